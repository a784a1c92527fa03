/*
 * Sends com.gallaria.native.android requests through the dispatcher and checks the answers and
 * events against Robolectric's shadows of the system services. It covers preferences, device and
 * OS facts, root and emulator checks, URL opening, runtime permissions with their rationale and
 * settings dialogs, toasts, clipboard, network status and configuration changes. Calls return an
 * answer directly, while sends produce events that are read back from what was sent to the game.
 * Several answers change once an activity has been launched.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.gallaria.AppTestBase;
import com.gallaria.haywirehospital.BuildConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class CISNativeTest extends AppTestBase {
    private static final String P = "com.gallaria.native.android";
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String PKG = "com.gallaria.haywirehospital";

    /**
     * s_isDeviceRooted keeps a root-check result between calls; setting it back to null stops one
     * test's answer from carrying into the next.
     */
    @After
    public void clearRootCache() throws Exception {
        Field f = CISNative.class.getDeclaredField("s_isDeviceRooted");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Makes a synchronous call with message id 1 and parses the answer, which is null when no
     * answer comes back.
     */
    private JSONObject c(String method, String fields) throws Exception {
        return call(msg(P, method, 1, fields));
    }

    /**
     * Sends the same kind of message as an event, and the main looper is idled so that work queued
     * by the event has finished.
     */
    private void s(String method, String fields) {
        send(msg(P, method, 1, fields));
    }

    @Test
    public void sharedPrefSetThenGet() throws Exception {
        // The value lands in the "ciscfg" preferences file, checked directly below. A missing key
        // gives an answer without a value member, not a null answer.
        s("SharedPrefSet", "\"key\":\"k\",\"value\":\"v\"");
        assertEquals("v", c("SharedPrefGet", "\"key\":\"k\"").getString("value"));
        assertEquals("v", app().getSharedPreferences("ciscfg", 0).getString("k", null));
        assertFalse(c("SharedPrefGet", "\"key\":\"none\"").has("value"));
    }

    @Test
    public void deviceAndOsFacts() throws Exception {
        // Before any activity is launched the rotation status is -1. After launch it is 0 until
        // the accelerometer rotation setting is 1.
        assertEquals(-1, c("GetRotationLockStatus", null).getInt("code"));
        CISActivity activity = launch();
        assertTrue(c("NativeIsSupport", null).getBoolean("supported"));
        assertEquals(30, c("GetAppTargetSDKVersion", null).getInt("version"));
        assertEquals("15", c("GetOSVersionRelease", null).getString("version"));
        assertEquals(35, c("GetOSVersionSDK", null).getInt("version"));
        // The version code is answered as a string, while the SDK levels are numbers.
        assertEquals("1", c("GetVersionCode", null).getString("version"));
        JSONObject locale = c("GetLocaleInfo", null).getJSONObject("info");
        assertEquals(Locale.getDefault().getLanguage(), locale.getString("Language"));
        assertEquals(Locale.getDefault().getCountry(), locale.getString("Country"));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4096;
        mi.availMem = 1024;
        // The shadowed MemoryInfo of 4096 total and 1024 available comes back unchanged under
        // memoryInfo.data.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        JSONObject memory = c("GetMemoryInfo", null).getJSONObject("memoryInfo");
        assertTrue(memory.getBoolean("success"));
        assertEquals(4096, memory.getJSONObject("data").getLong("totalMem"));
        assertEquals(1024, memory.getJSONObject("data").getLong("availMem"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                c("GetExternalStorageDirectory", null).getString("path"));
        // With no primary storage volume the path is an empty string. After a primary volume is
        // added at /storage/emulated/0 its directory is answered, and the list is then reset so
        // the volume doesn't stay for later calls.
        assertEquals("", c("GetPrimaryStorageVolumePath", null).getString("path"));
        StorageManager storage = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File("/storage/emulated/0"),
                "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        assertEquals("/storage/emulated/0", c("GetPrimaryStorageVolumePath", null).getString("path"));
        shadowOf(storage).resetStorageVolumeList();
        assertEquals(0, c("GetRotationLockStatus", null).getInt("code"));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals(1, c("GetRotationLockStatus", null).getInt("code"));
        assertEquals(BuildConfig.CIS_BUILD_UUID, c("GetBuildUUID", null).getString("uuid"));
    }

    @Test
    public void deviceChecks() throws Exception {
        CISActivity activity = launch();
        ShadowBuild.setTags("test-keys");
        assertTrue(c("GetIsDeviceRooted", null).getBoolean("result"));
        ShadowBuild.setTags("release-keys");
        // Still true after the tags change, because the result kept in s_isDeviceRooted is used
        // again.
        assertTrue(c("GetIsDeviceRooted", null).getBoolean("result"));

        // With nothing able to handle a dial intent the device counts as an emulator. A handler
        // for tel: clears that, and a generic fingerprint makes it an emulator again even with the
        // handler present.
        assertTrue(c("IsSimulator", null).getBoolean("isSimulator"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), new ResolveInfo());
        assertFalse(c("IsSimulator", null).getBoolean("isSimulator"));
        ShadowBuild.setFingerprint("generic/sdk/x86");
        assertTrue(c("IsSimulator", null).getBoolean("isSimulator"));

        // Only the presence of connected is checked; no VPN state is set up in this test.
        assertTrue(c("GetIsVPNConnected", null).has("connected"));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(c("GetIsPackageInstalled", "\"bundleId\":\"com.example.other\"").getBoolean("isInstalled"));
        assertFalse(c("GetIsPackageInstalled", "\"bundleId\":\"com.example.none\"").getBoolean("isInstalled"));

        assertTrue(c("GetAllowBackgroundIntent", null).getBoolean("allow"));
        // With app op 10021 set to MODE_IGNORED for this app's uid and package, allow turns false.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10021, Process.myUid(), PKG, AppOpsManager.MODE_IGNORED);
        assertFalse(c("GetAllowBackgroundIntent", null).getBoolean("allow"));

        // Without READ_PHONE_STATE the answer is a failure with the NoPermission code and rawcode
        // -1. Once the permission is granted, the shadow's IMEI comes back as data.
        JSONObject refused = c("GetIMEI", null).getJSONObject("result");
        assertFalse(refused.getBoolean("success"));
        assertEquals(Defines.APICommonError.NoPermission.getValue(), refused.getJSONObject("error").getLong("code"));
        assertEquals(-1, refused.getJSONObject("error").getLong("rawcode"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        JSONObject granted = c("GetIMEI", null).getJSONObject("result");
        assertTrue(granted.getBoolean("success"));
        assertEquals("356938035643809", granted.getString("data"));
    }

    @Test
    public void canOpenAndOpenUrl() throws Exception {
        CISActivity activity = launch();
        assertFalse(c("CanOpenURL", "\"url\":\"\"").getBoolean("result"));
        assertFalse(c("CanOpenURL", "\"url\":\"nohandler://x\"").getBoolean("result"));
        assertTrue(c("CanOpenURL", "\"url\":\"cisgame://open\"").getBoolean("result"));

        // The options are appended as query parameters (a=1&b=2). newTask true makes
        // FLAG_ACTIVITY_NEW_TASK the intent's only flag, and newTask false leaves no flags.
        s("OpenURL", "\"url\":\"cisgame://open\",\"options\":{\"a\":\"1\",\"b\":\"2\"},\"newTask\":true");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cisgame://open?a=1&b=2", started.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals(CISEntryActivity.class.getName(), started.getComponent().getClassName());
        s("OpenURL", "\"url\":\"cisgame://plain\",\"newTask\":false");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cisgame://plain", started.getDataString());
        assertEquals(0, started.getFlags());
        // A URL with no handler starts nothing.
        s("OpenURL", "\"url\":\"nohandler://x\",\"newTask\":true");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkAndRequestPermission() throws Exception {
        CISActivity activity = launch();
        // status uses the platform's values: -1 for denied and 0 for granted.
        assertEquals(-1, c("CheckPermission", "\"permission\":\"" + CAMERA + "\"").getInt("status"));
        shadowOf(app()).grantPermissions(CAMERA);
        assertEquals(0, c("CheckPermission", "\"permission\":\"" + CAMERA + "\"").getInt("status"));

        // The message's code goes into the system request and comes back in OnRequestPermission,
        // with the permissions and their results as parallel arrays.
        s("RequestPermission", "\"permissions\":[\"" + CAMERA + "\"],\"code\":7");
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(7, new String[] {CAMERA}, new int[] {0});
        JSONObject result = lastSent("OnRequestPermission");
        assertEquals(7, result.getInt("code"));
        assertEquals(CAMERA, result.getJSONArray("permission").getString(0));
        assertEquals(0, result.getJSONArray("result").getInt(0));
    }

    /**
     * As the tests below check, message1 is shown in the rationale dialog and message2 in the
     * dialog that leads to the app's settings page.
     */
    private void requestRational(int code) {
        s("RequestPermissionRational", "\"permission\":\"" + CAMERA + "\",\"title\":\"T\",\"message1\":\"why\","
                + "\"message2\":\"go to settings\",\"confirmBtnTxt1\":\"OK\",\"confirmBtnTxt2\":\"Open\","
                + "\"cancelBtnTxt\":\"No\",\"code\":" + code);
    }

    /**
     * Idling after the click lets work that the click posted to the main looper run.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void rationaleDialogRoutesItsResult() throws Exception {
        CISActivity activity = launch();
        // When a rationale should be shown, the request opens a dialog with message1 and the
        // title. The negative button then reports Cancel with the request's code.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        requestRational(9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("why", shadowOf(dialog).getMessage().toString());
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        JSONObject cancel = lastSent("OnRequestPermissionRational");
        assertEquals(9, cancel.getInt("code"));
        assertEquals(Defines.AndroidPermissionStatus.Cancel.getValue(), cancel.getInt("result"));

        requestRational(9);
        // The positive button makes the system request with the same code. Its result comes back
        // as OnRequestPermissionRational with the single permission and its result, -1 for denied.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(9, new String[] {CAMERA}, new int[] {-1});
        JSONObject denied = lastSent("OnRequestPermissionRational");
        assertEquals(CAMERA, denied.getString("permission"));
        assertEquals(-1, denied.getInt("result"));

        // Once the permission is held, no new dialog is shown; the newest dialog is still the
        // earlier one.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(app()).grantPermissions(CAMERA);
        requestRational(10);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachPermissionResultIsReportedOnceByItsRoute() throws Exception {
        CISActivity activity = launch();
        // A result for a code that didn't come through the rationale path is reported as a plain
        // OnRequestPermission.
        activity.onRequestPermissionsResult(7, new String[] {CAMERA}, new int[] {0});
        assertEquals(1, sent("OnRequestPermission").size());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        requestRational(9);
        click(AlertDialog.BUTTON_POSITIVE);
        // Code 9 came through the rationale path, so its result is reported only as
        // OnRequestPermissionRational and not also as OnRequestPermission.
        activity.onRequestPermissionsResult(9, new String[] {CAMERA}, new int[] {0});
        assertEquals(1, sent("OnRequestPermissionRational").size());
        assertEquals(1, sent("OnRequestPermission").size());
        // the rational code was used up: a later result for it is a plain one
        activity.onRequestPermissionsResult(9, new String[] {CAMERA}, new int[] {0});
        assertEquals(1, sent("OnRequestPermissionRational").size());
        assertEquals(9, lastSent("OnRequestPermission").getInt("code"));
        // an interrupted request delivers empty arrays: reported as Cancel
        requestRational(8);
        click(AlertDialog.BUTTON_POSITIVE);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertEquals(Defines.AndroidPermissionStatus.Cancel.getValue(), lastSent("OnRequestPermissionRational").getInt("result"));
    }

    @Test
    public void settingsDialogReportsOnceOnResume() throws Exception {
        CISActivity activity = launch();
        // never asked: the rationale and the system prompt, not the settings page
        requestRational(11);
        assertEquals("why", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        // After a denied result, and with the shadow still not asking for a rationale, the next
        // request shows message2.
        activity.onRequestPermissionsResult(1, new String[] {CAMERA}, new int[] {-1});
        requestRational(11);
        assertEquals("go to settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the app details settings page for this package in a new task.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PKG, settings.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
        // Nothing is sent while the settings page is open. The first resume afterwards reports
        // Denied with the request's code, and a second pause and resume sends nothing more.
        assertEquals(1, sent("OnRequestPermissionRational").size());
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(2, sent("OnRequestPermissionRational").size());
        JSONObject denied = lastSent("OnRequestPermissionRational");
        assertEquals(11, denied.getInt("code"));
        assertEquals(Defines.AndroidPermissionStatus.Denied.getValue(), denied.getInt("result"));

        requestRational(12);
        click(AlertDialog.BUTTON_POSITIVE);
        // A permission granted while the settings page is open makes the next resume report 0 for
        // code 12.
        shadowOf(app()).grantPermissions(CAMERA);
        controller.pause().resume();
        assertEquals(12, lastSent("OnRequestPermissionRational").getInt("code"));
        assertEquals(0, lastSent("OnRequestPermissionRational").getInt("result"));

        shadowOf(activity).clearNextStartedActivities();
        // OpenAppPreference opens the same settings page without going through a permission
        // request.
        s("OpenAppPreference", null);
        assertEquals("package:" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void nativeProxyGetsEachPermissionResult() {
        CISActivity activity = launch();
        final Object[] got = new Object[2];
        // The proxy gets the raw request code and a PermissionData that holds the same permission
        // and result arrays.
        CISActivity.SetNativeProxy((code, data) -> {
            got[0] = code;
            got[1] = data;
        });
        activity.onRequestPermissionsResult(5, new String[] {CAMERA}, new int[] {0});
        assertEquals(5, got[0]);
        CISNativeInterface.PermissionData data = (CISNativeInterface.PermissionData) got[1];
        assertArrayEquals(new String[] {CAMERA}, data.permission);
        assertArrayEquals(new int[] {0}, data.result);
    }

    @Test
    public void showToastAndAndroidToast() throws Exception {
        // Without a launched activity, ShowToast shows no dialog. After launch it shows an alert
        // with the title and message, and a request with no message member shows no new dialog.
        s("ShowToast", "\"title\":\"Hi\",\"message\":\"There\"");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        s("ShowToast", "\"title\":\"Hi\",\"message\":\"There\"");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hi", shadowOf(dialog).getTitle().toString());
        assertEquals("There", shadowOf(dialog).getMessage().toString());
        s("ShowToast", "\"title\":\"Only title\"");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // isShort picks LENGTH_SHORT or LENGTH_LONG. A request without isShort shows nothing, so
        // the toast count stays at two.
        s("ShowAndroidToast", "\"message\":\"short\",\"isShort\":true");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        s("ShowAndroidToast", "\"message\":\"long\",\"isShort\":false");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        s("ShowAndroidToast", "\"message\":\"no flag\"");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void pasteBoardSetThenGet() throws Exception {
        launch();
        // An empty clipboard gives no answer at all, so c returns null. After SetPasteBoardString
        // reports success, the same text is read back under ret.
        assertNull(c("GetPasteBoardString", null));
        assertTrue(c("SetPasteBoardString", "\"content\":\"copied\"").getJSONObject("ret").getBoolean("success"));
        assertEquals("copied", c("GetPasteBoardString", null).getString("ret"));
    }

    @Test
    public void networkStatusAndChangeEvents() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The status is 1 before any active network is set, 2 for a connected Wi-Fi network and 0
        // once the active network is null.
        assertEquals(1, c("GetNetworkStatus", null).getInt("status"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, c("GetNetworkStatus", null).getInt("status"));
        // The native side registers at least one network callback. Firing onAvailable on them
        // sends NetworkStatusChange with the current status.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(2, lastSent("NetworkStatusChange").getInt("status"));
        int count = sent("NetworkStatusChange").size();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            // onLost while an Ethernet network is still active sends no further change event,
            // whereas onLost with no active network sends status 0.
            cb.onLost(ShadowNetwork.newInstance(1));
        }
        assertEquals(count, sent("NetworkStatusChange").size());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, c("GetNetworkStatus", null).getInt("status"));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(ShadowNetwork.newInstance(1));
        }
        assertEquals(0, lastSent("NetworkStatusChange").getInt("status"));
    }

    @Test
    public void signatureCrashAndConfigurationChange() throws Exception {
        CISActivity activity = launch();
        SigningInfo signing = new SigningInfo();
        // The signing certificate built from "abcd" is logged under CIS-CISNative as
        // "GetAppSignature: abcd", and nothing is logged under the protocol's own tag.
        shadowOf(signing).setSignatures(new Signature[] {new Signature("abcd")});
        shadowOf(signing).setPastSigningCertificates(new Signature[] {new Signature("abcd")});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG).signingInfo = signing;
        ShadowLog.clear();
        s("GetPackageSignature", null);
        assertTrue(ShadowLog.getLogsForTag(P).isEmpty());
        assertEquals("GetAppSignature: abcd", ShadowLog.getLogsForTag("CIS-CISNative").get(0).msg);

        // Receiving StartToCrash doesn't throw; the work it posts throws ArithmeticException when
        // the main looper runs, and idle passes that exception up.
        CISApiDispatcher.CISAPIProtocol_Receive(msg(P, "StartToCrash", 1, null));
        assertTrue(ShadowLog.getLogsForTag(P).isEmpty());
        assertThrows(ArithmeticException.class, this::idle);

        // A configuration change is forwarded to the game as ActivityOnConfigurationChange with no
        // json member.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertNotNull(lastSent("ActivityOnConfigurationChange"));
        assertFalse(lastSent("ActivityOnConfigurationChange").has("json"));
    }

    @Test
    public void testTransferClassEchoesTheDeviceInfo() throws Exception {
        // The info object is echoed back; IDFA, which is left out of the request, is also absent
        // from the answer.
        JSONObject info = c("TestTransferClass", "\"info\":{\"IMEI\":\"860\",\"AdID\":\"ad-1\"}").getJSONObject("info");
        assertEquals("860", info.getString("IMEI"));
        assertEquals("ad-1", info.getString("AdID"));
        assertFalse(info.has("IDFA"));
    }
}
