/*
 * Drives CISLocalNotification through protocol messages and checks what it leaves in Robolectric's
 * shadow AlarmManager and NotificationManager and in the default shared preferences. Scheduling
 * sets one RTC_WAKEUP alarm per notification id, and the test finds each alarm by its
 * PendingIntent request code. The ids are stored as a JSON array under "<package>:alarms". Firing
 * an alarm posts its notification and removes its id from that array. Because mCisActivity is
 * static, it is cleared after each test and also in the middle of one, to act as a process that
 * was killed before the alarm fired.
 */
package com.gallaria.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.gallaria.AppTestBase;
import com.gallaria.cisframework.Defines;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

public class CISLocalNotificationTest extends AppTestBase {
    private static final String P = "com.gallaria.localNotification";

    @After
    public void forgetActivity() throws Exception {
        // The field is static, so without this reset an activity launched by one test would still
        // be set when the next test starts.
        Field f = CISLocalNotification.class.getDeclaredField("mCisActivity");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void schedule(int id, long delay) {
        // delay is in seconds: a delay of 60 must trigger 60,000 ms later. notificationId is the
        // same as the message id, and sound is sent as an empty string.
        send(msg(P, "LocalNotification_ScheduleNotification", id, "\"delay\":" + delay
                + ",\"title\":\"T" + id + "\",\"text\":\"X" + id + "\",\"notificationId\":" + id + ",\"sound\":\"\""));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String savedIds() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(app().getPackageName() + ":alarms", null);
    }

    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // Alarms are matched on the request code, which must equal the notification id.
            // Returns null when no alarm has that id, so a caller that reads a field of the result
            // fails with NullPointerException.
            if (shadowOf(a.operation).getRequestCode() == id) {
                return a;
            }
        }
        return null;
    }

    private static void assertBetween(long low, long value, long high) {
        assertTrue(value + " not in [" + low + ", " + high + "]", low <= value && value <= high);
    }

    @Test
    public void sdkIdAndInitAnswerOnlyUnderSupply() throws Exception {
        int supply = Defines.ProtocolCategory.Supply.getValue();
        assertEquals("LocalNotificationSupplementarySDKInfo",
                call(msg(P, "GetSDKId", 1, "\"category\":" + supply)).getString("id"));
        // Any category other than Supply, here 4, makes GetSDKId answer null, and SDKInit_Supply
        // then sends no SDKInitResult at all.
        assertNull(call(msg(P, "GetSDKId", 2, "\"category\":4")));
        send(msg(P, "SDKInit_Supply", 3, "\"category\":4"));
        assertTrue(sent("SDKInitResult").isEmpty());
        send(msg(P, "SDKInit_Supply", 4, "\"category\":" + supply));
        JSONObject init = lastSent("SDKInitResult");
        assertEquals("com.gallaria.supply", init.getString("@PRTO"));
        assertEquals("LocalNotificationSupplementarySDKInfo", init.getString("sdkId"));
        assertTrue(init.getBoolean("success"));
    }

    @Test
    public void alarmFiresNotificationAndDropsItsId() throws Exception {
        launch();
        // before and after bracket both schedule calls because the trigger time is read from the
        // clock somewhere between them; a 60 s delay must land in [before + 60000, after + 60000].
        long before = System.currentTimeMillis();
        schedule(7, 60);
        schedule(8, 30L * 24 * 3600);
        long after = System.currentTimeMillis();
        assertEquals("[7,8]", savedIds());
        ScheduledAlarm alarm = alarmFor(7);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertBetween(before + 60_000L, alarm.triggerAtTime, after + 60_000L);
        // 30 days is 2,592,000 s, or 2,592,000,000 ms. That is above Integer.MAX_VALUE, so this
        // bound holds only if the milliseconds are computed as a long.
        assertBetween(before + 2_592_000_000L, alarmFor(8).triggerAtTime, after + 2_592_000_000L);

        alarms().fireAlarm(alarm);
        idle();
        Notification n = notifications().getNotification(7);
        assertEquals("T7", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("X7", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("[8]", savedIds());
        // an alarm that fires after the process was killed finds no activity set
        forgetActivity();
        alarms().fireAlarm(alarmFor(8));
        idle();
        // The notification is still posted with the activity reset, so an alarm that fires does
        // not need a live activity.
        assertEquals("T8", notifications().getNotification(8).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cleanAllCancelsAlarmsAndShowingNotifications() throws Exception {
        launch();
        schedule(1, 10);
        alarms().fireAlarm(alarmFor(1));
        idle();
        schedule(2, 20);
        schedule(3, 30);
        // Alarm 1 has fired and shows one notification, while 2 and 3 are still scheduled, so
        // clean-all must remove both kinds.
        assertEquals(1, notifications().getAllNotifications().size());
        send(msg(P, "LocalNotification_CleanAllNotifications", 9, null));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(notifications().getAllNotifications().isEmpty());
        // Clean-all must leave an empty array, not remove the key.
        assertEquals("[]", savedIds());
    }

    @Test
    public void permissionFollowsNotificationsEnabled() throws Exception {
        String ask = msg(P, "LocalNotification_HasLocalNotificationPermission", 5, null);
        assertTrue(call(ask).getBoolean("permission"));
        // The permission answer follows areNotificationsEnabled and is read again on each call.
        notifications().setNotificationsEnabled(false);
        assertFalse(call(ask).getBoolean("permission"));
    }
}
