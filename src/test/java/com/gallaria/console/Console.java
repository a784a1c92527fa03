package com.gallaria.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.gallaria.cisframework.CISActivity;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISEntryActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the Android host, standard input is the game's C# side.
 * One line a step (send, call, query, open, install, grant, answer, click, result, broadcast,
 * resume, alarms); after each, what the device shows is printed.
 */
public class Console {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private Application app;
        private int dialogs, toasts;
        private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

        @Test
        public void play() throws Exception {
            app = RuntimeEnvironment.getApplication();
            ActivityController<CISActivity> controller = Robolectric.buildActivity(CISActivity.class).setup();
            ShadowActivity activity = shadowOf(controller.get());
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] w = line.split(" +");
                String rest = line.substring(w[0].length()).trim();
                try {
                    switch (w[0]) {
                        case "send": CISApiDispatcher.CISAPIProtocol_Receive(rest); break;
                        case "call": System.out.println("answer " + CISApiDispatcher.CISAPIProtocol_Receive_Call(rest)); break;
                        case "query": System.out.println("protocols " + CISApiDispatcher.CISAPIProtocol_QueryProtocols(rest)); break;
                        case "open": Robolectric.buildActivity(CISEntryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(rest))).setup(); break;
                        case "install":
                            PackageInfo info = new PackageInfo();
                            info.packageName = rest;
                            shadowOf(app.getPackageManager()).installPackage(info);
                            break;
                        case "grant": shadowOf(app).grantPermissions(w[1]); break;
                        case "answer":
                            ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
                            boolean granted = w[1].equals("granted");
                            if (!granted && !w[1].equals("denied")) throw new IllegalArgumentException("granted or denied?");
                            int[] results = new int[request.requestedPermissions.length];
                            java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                            if (granted) shadowOf(app).grantPermissions(request.requestedPermissions);
                            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                            break;
                        case "click":
                            int button = w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                                    : w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : 0;
                            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                            break;
                        case "result":
                            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
                            activity.receiveResult(started.intent, Integer.parseInt(w[1]), extras(new Intent(), w));
                            break;
                        case "broadcast": app.sendBroadcast(extras(new Intent(w[1]).setPackage(app.getPackageName()), w)); break;
                        case "resume": controller.pause().resume(); break;
                        case "alarms":
                            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) alarms.fireAlarm(alarm);
                            break;
                        default: throw new IllegalArgumentException("unknown verb");
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    show();
                } catch (Exception e) {
                    System.out.println("cannot do: " + line + " (" + e + ")");
                }
            }
        }

        /** Puts the key=value words after the second into the intent as string extras. */
        private static Intent extras(Intent intent, String[] w) {
            for (int i = 2; i < w.length; i++) {
                String[] kv = w[i].split("=", 2);
                if (kv.length < 2) throw new IllegalArgumentException("key=value? " + w[i]);
                intent.putExtra(kv[0], kv[1]);
            }
            return intent;
        }

        /** Prints the dialogs, toasts, started activities and notifications that are new since the last call. */
        private void show() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                Dialog d = shown.get(dialogs);
                if (!(d instanceof AlertDialog)) { System.out.println("dialog " + d); continue; }
                AlertDialog a = (AlertDialog) d;
                ShadowAlertDialog s = shadowOf(a);
                System.out.println("dialog title=" + s.getTitle() + " message=" + s.getMessage() + " buttons="
                        + a.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|" + a.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                        + "|" + a.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
            }
            List<Toast> shownToasts = shadowOf(app).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
            }
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("activity action=" + i.getAction() + " data=" + i.getDataString() + " package=" + i.getPackage()
                        + " component=" + (i.getComponent() == null ? null : i.getComponent().flattenToShortString()) + " extras=" + i.getExtras());
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (notifications.add(n)) {
                    System.out.println("notification title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }
}
