/*
 * Schedules one-shot local notifications through AlarmManager and posts them when the alarm fires.
 * setAlarm aims each alarm at this same class as a BroadcastReceiver, whose onReceive builds the
 * notification from the intent's title, text and id. Every scheduled id is also kept as a JSON
 * array in the default SharedPreferences, under the package name followed by ":alarms", so
 * cancelAllAlarms can reach alarms set in an earlier process; ids are dropped when their alarm
 * fires or is cancelled. The protocol handlers are reached through SupplyProtocol once onCreate
 * registers this instance, and they use the activity stored by onActivityCreated as context.
 */
package com.gallaria.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;
import com.gallaria.cisframework.protocol.SupplyProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CISLocalNotification extends BroadcastReceiver implements ICIScustomSDK, SupplyProtocol.ISupplyProtocol
        , SupplyProtocol.ISupplyLocalNotificationProtocol{

    private static final String TAG = "CISLocalNotification";
    public static final String PROTOCOL = "com.gallaria.localNotification";
    /**
     * Suffix of the preference key; getAlarmIds builds the same key from a literal, so both must
     * change together.
     */
    private static final String alarmsKey = ":alarms";
    /**
     * Set in onActivityCreated. Until then the protocol handlers pass null, and setAlarm and
     * cancelAllAlarms do nothing.
     */
    private static Activity mCisActivity;

    // --- SupplyProtocol.ISupplyProtocol ---(begin)
    @Override
    public void Receive_SDKInit(HashMap cisSDKInfo, Defines.ProtocolCategory protocolCategory) {
        // A successful init is reported only for the Supply category; for any other category
        // nothing is sent.
        if (protocolCategory == Defines.ProtocolCategory.Supply){
            SupplyProtocol.Send_SDKInitResult(SupplyProtocol.SupplementarySDKEnum.LocalNotificationSupplementarySDKInfo
                    .name(), true, null);
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory protocolCategory) {
        // Other categories get null.
        if (protocolCategory == Defines.ProtocolCategory.Supply) {
            return SupplyProtocol.Ret_GetSDKIdRet(SupplyProtocol.SupplementarySDKEnum.LocalNotificationSupplementarySDKInfo
                    .name());
        }
        return null;
    }
    // --- SupplyProtocol.ISupplyProtocol ---(end)

    // --- SupplyProtocol.ISupplyLocalNotificationProtocol ---(begin)
    @Override
    public CISApiDispatcher.CISApiMessage Receive_LocalNotification_HasLocalNotificationPermission() {
        // Reads the app-wide notification switch through the application, so it answers even
        // before onActivityCreated.
        return SupplyProtocol.Ret_LocalNotification_HasLocalNotificationPermissionRet(
                NotificationManagerCompat.from(CISApplication.mApplication).areNotificationsEnabled());
    }

    @Override
    public void Receive_LocalNotification_RegisterNotification() {

    }

    @Override
    public void Receive_LocalNotification_ScheduleNotification(int delay, String title, String description, int notificationId, String repeatType) {
        // The id is both the alarm's request code and the notification id, so scheduling the same
        // id again replaces the earlier alarm.
        CISLocalNotification.setAlarm(CISLocalNotification.mCisActivity, delay, title, description, notificationId);
    }

    @Override
    public void Receive_LocalNotification_CleanAllNotifications() {
        // Alarms are cancelled and removed from the stored list first; then every notification
        // this app is showing is removed, not only those posted here.
        CISLocalNotification.cancelAllAlarms(CISLocalNotification.mCisActivity);
        CISLocalNotification.clearShowingNotifications(CISLocalNotification.mCisActivity);
    }

    // --- SupplyProtocol.ISupplyLocalNotificationProtocol ---(end)

    @Override
    public void onReceive(Context context, Intent intent) {
        CISApplication.LogD(TAG,"java: Broadcast received");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the notification is built and posted,
        // and is released right after.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.gallaria.localNotification:CISLocalNotification");

        wakeLock.acquire();

        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("text");
        // 100000 is used when the intent carries no id.
        int notificationId = intent.getIntExtra("id", 100000);
        showNotification(title, description, notificationId, context);

        wakeLock.release();

        // The fired id leaves the stored list so cancelAllAlarms no longer tries to cancel it.
        removeAlarmId(context, notificationId);
    }

    public void showNotification(String title, String description, int notificationId, Context context) {
        // After the process was killed no activity is set, and the launcher activity is opened.
        Class<?> activityClass = CISLocalNotification.mCisActivity != null
                ? CISLocalNotification.mCisActivity.getClass() : CISApplication.mainActivityClass;
        // Nothing is posted when neither an activity nor mainActivityClass is known, or when
        // context is null.
        if(activityClass != null) {
            if(context != null) {
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("title", title).putExtra("text", description).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                // With request code 0 and FLAG_UPDATE_CURRENT all notifications share one
                // PendingIntent whose extras the latest call replaces, so tapping any of them
                // opens the activity with the newest title and text.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cis_notify_channelId")
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setPriority(4)
                        .setContentIntent(pendingIntent);
                NotificationManager manager = (NotificationManager)(context.getSystemService("notification"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists leaves its user-changed settings in
                    // place, so doing it on every post is harmless.
                    NotificationChannel notificationChannel = new NotificationChannel("cis_notify_channelId", "cis_notify_channel", NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(notificationChannel);
                }
                // Posting with an id that is already shown replaces that notification.
                manager.notify(notificationId, builder.build());
            }
        }
    }

    public static void setAlarm(Context context,int delaySec,String title,String description, int notificationId) {
        if (context == null)
            return;
        CISApplication.LogD(TAG,"java: setAlarm from native" + " delay: " + delaySec + "s, title: " + title + ", content: " + description);
        // RTC_WAKEUP uses wall-clock time and wakes the device; with delaySec 90 the alarm is due
        // at now plus 90,000 ms, and on API 19 and later set() may deliver it somewhat late.
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, CISLocalNotification.class).putExtra("title", title).putExtra("text", description).putExtra("id", notificationId);
        // Request code notificationId keeps alarms with different ids apart; a repeat with the
        // same id updates this PendingIntent, and set() then replaces the alarm that used it.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The delay is in seconds, converted to milliseconds as a long.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delaySec * 1000L), contentIntent);
        CISApplication.LogD(TAG,"java: Alarm set from native");
        // Stored after scheduling so cancelAllAlarms can find it.
        CISLocalNotification.saveAlarmId(context, notificationId);
    }

    public static void clearShowingNotifications(Context context) {
        if (context == null)
            return;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        // Removes every notification the app is showing.
        notificationManager.cancelAll();
    }

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, CISLocalNotification.class);
        // Request code 0 with no extras matches only an alarm scheduled with notificationId 0,
        // because extras are ignored when PendingIntents are compared; the stored id list is left
        // unchanged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static List<Integer> getAlarmIds(Context context) {
        List<Integer> ids = new ArrayList();

        try {
            // A missing key yields "[]" and so an empty list; on unreadable JSON the exception is
            // printed and the ids read so far are returned.
            String alarmsString = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getPackageName() + ":alarms", "[]");
            JSONArray alarms = new JSONArray(alarmsString);
            for (int i = 0; i < alarms.length(); i++) {
                int id = alarms.getInt(i);
                ids.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    private static void saveAlarmIds(Context context, List<Integer> ids) {
        // Produces text such as "[3,7]".
        JSONArray idJsonArray = new JSONArray(ids);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String key = context.getPackageName() + CISLocalNotification.alarmsKey;
        editor.putString(key, idJsonArray.toString());
        // apply() writes to disk later but updates the in-memory preferences at once, so the read
        // below already shows the new list.
        editor.apply();
        CISApplication.LogD(TAG,"java: saveAlarmIds: " + preferences.getString(key, "[]"));
    }

    private static void saveAlarmId(Context context, int id) {
        List<Integer> ids = CISLocalNotification.getAlarmIds(context);
        // contains compares boxed values, so each id is stored once; an id already present causes
        // no write.
        if (!ids.contains(id)) {
            ids.add(id);
            CISLocalNotification.saveAlarmIds(context, ids);
        }
    }

    private static void removeAlarmId(Context context, int id) {
        if (context == null)
            return;

        List<Integer> oldIds = CISLocalNotification.getAlarmIds(context);
        List<Integer> newIds = new ArrayList();

        for (int i = 0; i < oldIds.size(); i++) {
            // The Integer is unboxed, so values are compared, and every copy of the id is dropped:
            // [3,7,3] without 3 becomes [7]. The list is rewritten even when nothing matched.
            if (oldIds.get(i) != id)
                newIds.add(oldIds.get(i));
        }

        CISLocalNotification.saveAlarmIds(context, newIds);
    }

    public static void cancelAllAlarms(Context context) {
        if (context == null)
            return;

        // One bare intent serves every id, because PendingIntent matching ignores the extras
        // setAlarm added, so only the request code must agree.
        Intent intent = new Intent(context, CISLocalNotification.class);

        List<Integer> ids = CISLocalNotification.getAlarmIds(context);
        // Each call rewrites the stored list through removeAlarmId while the loop walks the copy
        // read above, so the stored list ends empty.
        for (int id : ids) {
            CISLocalNotification.cancelAlarmById(context, intent, id);
        }
    }

    /**
     * Builds the bare intent for the three-argument overload; a null context does nothing.
     */
    public static void cancelAlarmById(Context context, int id) {
        if (context == null)
            return;

        Intent intent = new Intent(context, CISLocalNotification.class);
        CISLocalNotification.cancelAlarmById(context, intent, id);
    }

    public static void cancelAlarmById(Context context, Intent intent, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this id and makes a new one;
        // the alarm is cancelled through it and the new one is cancelled too, leaving none active
        // for this id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.cancel(pendingIntent);
        pendingIntent.cancel();

        // The id is dropped from the stored list even when no alarm was pending.
        removeAlarmId(context, id);
    }

    // --- ICIScustomSDK ---(begin)
    @Override
    public void onCreate(Application application) {
        CISApplication.LogD(TAG,"java: onCreate(app)");
        // Registers this instance for the "com.gallaria.localNotification" protocol when the
        // application is created.
        SupplyProtocol.RegisterProtocol(PROTOCOL, this);
    }

    @Override
    public void onActivityCreated(Activity cisActivity) {
        CISApplication.LogD(TAG,"java: onActivityCreated(activity)");
        // A later activity replaces the earlier one; showNotification prefers its class over
        // mainActivityClass.
        CISLocalNotification.mCisActivity = cisActivity;
    }
    // --- ICIScustomSDK ---(end)

    // --- Lifecycles ---(begin)
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * mCisActivity is not cleared here, so it keeps the last activity passed to onActivityCreated.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    // --- Lifecycles ---(end)
}
