/*
 * Checks under Robolectric that ScreenRecordService is declared in the manifest and that it enters
 * the foreground with notification id 1 on channel "1". The notification and channel must carry
 * the app name, and the channel must have high importance. The instance handed out through its
 * binder must be the service itself, and after pause, resume and stop the service must leave the
 * foreground and stop itself.
 */
package com.gallaria.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.gallaria.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenRecordServiceTest extends AppTestBase {
    @Test
    public void startPostsTheForegroundNotificationAndStopEndsIt() {
        // buildService creates the service directly, so only this lookup fails when the manifest
        // lacks the service entry; resolveService gives null in that case.
        assertNotNull(app().getPackageManager().resolveService(new Intent(app(), ScreenRecordService.class), 0));
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // a null intent (a restart by the system) has no screen-capture grant: only the notification runs
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        String title = service.getString(R.string.app_name);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1", notification.getChannelId());
        NotificationChannel channel = ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("1");
        assertEquals(title, channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // The binder is cast to RecordBinder, so onBind must return that type even for an empty
        // Intent.
        ScreenRecordService bound = ((ScreenRecordService.RecordBinder) service.onBind(new Intent())).getRecordService();
        assertSame(service, bound);
        // pause and resume only have to run without throwing on a service that never got a capture
        // grant; only the effects of stop are checked.
        bound.pause();
        bound.resume();
        bound.stop();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
