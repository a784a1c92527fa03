/*
 * A single Robolectric test run as a command-line driver: main runs Session through JUnitCore, and
 * Session.play launches CISActivity and then reads standard input one line at a time. Each line's
 * first word picks an action: either a dispatcher call or a change to the emulated device. After
 * each action the main looper is drained and show prints only what appeared since its previous
 * call. To do that, show keeps counters and an identity set in fields that last across the whole
 * loop. A line that throws prints a "cannot do" message and the loop moves on, so one bad step
 * does not end the session.
 */
package com.gallaria.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gallaria.cisframework.CISActivity;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISEntryActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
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
        // The Robolectric runner is created inside runClasses, so this property must already be
        // set at that point for it to take effect.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        // Stack traces go to standard error so that standard output carries only the device output
        // and the answers.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when the Session test passed, so a calling script can tell
        // whether the run failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private Application app;
        /**
         * This is the shadow of the activity that setup launched; the "answer" and "result" verbs
         * deliver results to it.
         */
        private ShadowActivity activity;
        /**
         * These count how many shown dialogs and toasts have been printed so far, and they double
         * as indexes into the growing shadow lists.
         */
        private int dialogs, toasts;
        /**
         * This set is keyed by object identity, so each Notification object is printed once even
         * if another one compares equal to it.
         */
        private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

        @Test
        public void play() throws Exception {
            app = RuntimeEnvironment.getApplication();
            // setup takes the activity through create, start and resume, and the controller is
            // kept so that "resume" can pause it and resume it again.
            ActivityController<CISActivity> controller = Robolectric.buildActivity(CISActivity.class).setup();
            activity = shadowOf(controller.get());
            // Whatever the launch itself put on screen is printed before any input is read.
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines that start with # are skipped without output.
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Runs of spaces split the words, while rest keeps everything after the verb with
                // its spacing intact. For example, "send  {\"a\": 1}" gives w[0]="send" and
                // rest="{\"a\": 1}".
                String[] w = line.split(" +");
                String rest = line.substring(w[0].length()).trim();
                try {
                    switch (w[0]) {
                        case "send": CISApiDispatcher.CISAPIProtocol_Receive(rest); break;
                        // Only call and query print the dispatcher's return value; send prints
                        // nothing of its own.
                        case "call": System.out.println("answer " + CISApiDispatcher.CISAPIProtocol_Receive_Call(rest)); break;
                        case "query": System.out.println("protocols " + CISApiDispatcher.CISAPIProtocol_QueryProtocols(rest)); break;
                        // Each "open" builds a fresh entry activity from a VIEW intent for the
                        // URI, and nothing keeps a reference to it.
                        case "open": Robolectric.buildActivity(CISEntryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(rest))).setup(); break;
                        case "install":
                            PackageInfo info = new PackageInfo();
                            info.packageName = rest;
                            // A bare PackageInfo is enough to make the package manager report that
                            // package as installed.
                            shadowOf(app.getPackageManager()).installPackage(info);
                            break;
                        // Only the single permission in w[1] is granted; if that word is missing,
                        // the index error goes to the catch below.
                        case "grant": shadowOf(app).grantPermissions(w[1]); break;
                        case "answer":
                            boolean granted = w[1].equals("granted");
                            // Only "granted" and "denied" are accepted, so a typo fails here
                            // before any permission state is touched.
                            if (!granted && !w[1].equals("denied")) throw new IllegalArgumentException("granted or denied?");
                            ShadowActivity.IntentForResult asked = lastStartedForResult(PackageManager.ACTION_REQUEST_PERMISSIONS);
                            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                            int[] results = new int[names.length];
                            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                            // Rationale is set to show after a denial and not after a grant, which
                            // is the state a later shouldShowRequestPermissionRationale check will
                            // read.
                            for (String name : names) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, !granted);
                            // The permissions are really granted so that later permission checks
                            // agree with the result delivered below.
                            if (granted) shadowOf(app).grantPermissions(names);
                            // The result carries the requested names and one code per name, the
                            // same extras a permission request result holds.
                            activity.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                            break;
                        case "click":
                            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                            if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog on screen");
                            // Any word other than positive or negative asks for id 0, which
                            // matches no button, so the null check below reports it.
                            Button button = dialog.getButton(w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                                    : w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : 0);
                            // A button that is hidden counts as missing, because clicking it would
                            // do something the screen does not offer.
                            if (button == null || button.getVisibility() != View.VISIBLE) throw new IllegalStateException("no such button");
                            button.performClick();
                            break;
                        case "result":
                            // w[1] must parse as the integer result code. Words from the third one
                            // on become string extras, and any pending request qualifies, whatever
                            // its action.
                            activity.receiveResult(lastStartedForResult(null).intent, Integer.parseInt(w[1]), extras(new Intent(), w));
                            break;
                        // The broadcast is limited to the app's own package, and w[1] is its
                        // action.
                        case "broadcast": app.sendBroadcast(extras(new Intent(w[1]).setPackage(app.getPackageName()), w)); break;
                        case "resume": controller.pause().resume(); break;
                        case "alarms":
                            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                            // The list is copied before firing, because a fired alarm can schedule
                            // or cancel alarms while the loop is still walking through them.
                            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) alarms.fireAlarm(alarm);
                            break;
                        default: throw new IllegalArgumentException("unknown verb");
                    }
                    // Idling runs the work posted to the main thread, so replies and screens
                    // posted through handlers are in place before show prints.
                    shadowOf(Looper.getMainLooper()).idle();
                    show();
                } catch (Exception e) {
                    // show is skipped after a failure, so anything this step did put on screen is
                    // printed after the next step that succeeds.
                    System.out.println("cannot do: " + line + " (" + e + ")");
                }
            }
        }

        /** Takes the activity last started for a result (with that action, if not null), dropping plain starts above it. */
        private ShadowActivity.IntentForResult lastStartedForResult(String action) {
            // A request code below zero marks a start that waits for no result. Those entries are
            // discarded until one that waits for a result is at the head.
            while (activity.peekNextStartedActivityForResult() != null && activity.peekNextStartedActivityForResult().requestCode < 0) {
                activity.getNextStartedActivityForResult();
            }
            ShadowActivity.IntentForResult last = activity.peekNextStartedActivityForResult();
            // When action is null, any waiting request matches. A mismatch throws and leaves the
            // entry queued, because it was only peeked.
            if (last == null || action != null && !action.equals(last.intent.getAction())) {
                throw new IllegalStateException("nothing waits for " + (action == null ? "a result" : action));
            }
            // The request is taken off the queue so that it can be answered only once.
            return activity.getNextStartedActivityForResult();
        }

        /** Puts the key=value words after the second into the intent as string extras. */
        private static Intent extras(Intent intent, String[] w) {
            // Words 0 and 1 hold the verb and the result code or action, so extras start at index
            // 2.
            for (int i = 2; i < w.length; i++) {
                // A limit of 2 keeps any further '=' in the value: "u=a=b" gives key "u" and value
                // "a=b". Values cannot contain spaces, because the line was split on them.
                String[] kv = w[i].split("=", 2);
                if (kv.length < 2) throw new IllegalArgumentException("key=value? " + w[i]);
                intent.putExtra(kv[0], kv[1]);
            }
            return intent;
        }

        /** Prints the dialogs, toasts, started activities and notifications that are new since the last call. */
        private void show() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Moving the counter forward through the shown list prints each dialog once, across
            // calls.
            for (; dialogs < shown.size(); dialogs++) {
                Dialog d = shown.get(dialogs);
                // A dialog that is not an AlertDialog has no title or buttons to read, so only its
                // toString is printed.
                if (!(d instanceof AlertDialog)) { System.out.println("dialog " + d); continue; }
                AlertDialog a = (AlertDialog) d;
                StringBuilder b = new StringBuilder("dialog title=" + shadowOf(a).getTitle() + " message=" + shadowOf(a).getMessage());
                String[] names = {"positive", "negative", "neutral"};
                for (int k = 0; k < 3; k++) {
                    // -1 - k gives -1, -2 and -3, which are BUTTON_POSITIVE, NEGATIVE and NEUTRAL;
                    // a button with empty text was never set and is skipped.
                    CharSequence text = a.getButton(-1 - k).getText();
                    if (text.length() > 0) b.append(" ").append(names[k]).append("=").append(text);
                }
                System.out.println(b);
            }
            List<Toast> shownToasts = shadowOf(app).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                // The toast's text is read by reflection from the field named "text" on its
                // shadow.
                System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
            }
            // getNextStartedActivity removes each start as it returns it, so every started
            // activity is printed only once.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("activity action=" + i.getAction() + " data=" + i.getDataString() + " package=" + i.getPackage()
                        + " component=" + (i.getComponent() == null ? null : i.getComponent().flattenToShortString()) + " extras=" + i.getExtras());
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // add returns false for a notification that was already printed, so it is skipped.
                if (notifications.add(n)) {
                    System.out.println("notification title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }
}
