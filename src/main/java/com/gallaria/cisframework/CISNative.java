/*
 * Bridges a cross-platform layer to Android. Dispatched protocol calls arrive as Receive_ methods
 * and are answered with Ret_ messages built by the base class, while results that come later go
 * out through Send_ callbacks. The lifecycle hooks must run first: onCreate stores the Application
 * and creates the network manager, and onActivityCreated stores the Activity that most calls then
 * use directly. Permission requests span several methods: the rationale dialog records request
 * codes or a settings-page target, and onRequestPermissionsResult or onActivityResumed later
 * reports the outcome. Static helpers for build config, root checks, toasts and dialogs can be
 * called without an instance.
 */
package com.gallaria.cisframework;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CISNative extends CISNativeAndroidProtocol implements ICIScustomSDK, ActivityCompat.OnRequestPermissionsResultCallback{
    private static String TAG = "CISNative";
    // Prefix of the shared preference that marks a permission as answered once.
    private static final String PERMISSION_ASKED = "permissionAsked:";
    /**
     * Holds the most recently created activity and is null until onActivityCreated runs.
     * Receive_ShowToast returns early on null, but most other users dereference it directly.
     */
    private Activity m_activity;
    /**
     * Set by onCreate and used for permission checks, system services and the package name, so it
     * must be assigned before any of those calls.
     */
    private Application m_app;
    /**
     * Created once, on the first onCreate; Receive_GetNetworkStatus reports Unknown while it is
     * still null.
     */
    private CISNetworkManager m_networkManager;
    /**
     * Request codes sent through the rationale dialog's positive button.
     * onRequestPermissionsResult uses membership here to pick the rationale callback and removes
     * one occurrence. Duplicates are kept, so a code added twice also routes the next result for
     * that code through the rationale path.
     */
    ArrayList<Integer> m_permissionRationalCodes = new ArrayList<>();
    /**
     * Cached root check result, where null means not yet computed. Because it is static, the check
     * runs once per process for all instances.
     */
    private static Boolean s_isDeviceRooted;
    /**
     * Receive_GetBuildUUID returns whatever is stored here, which is null until something assigns
     * it.
     */
    public static String CIS_BUILD_UUID;
    /**
     * Permission and request code saved when the user taps the open-settings button, so
     * onActivityResumed can re-check and report them. A second settings launch before returning
     * overwrites both values.
     */
    private String permissionOnCheck;
    private int codeOnRet;
    /**
     * Set true after the settings page is launched and cleared by the first onActivityResumed that
     * follows, so the result is reported once.
     */
    private boolean isSettingLaunched = false;
    /**
     * When non-null, this replaces the built-in app details launch on the settings branch of the
     * rationale dialog. It is static, so it is shared by every instance.
     */
    private static PermissionSettingPageListener settingPageListener;
    /**
     * Loads the class "<package>.BuildConfig" by reflection and reads a public static field. For
     * package com.example.app and fieldName DEBUG it reads com.example.app.BuildConfig.DEBUG as a
     * boxed Boolean. Any failure is logged and returns null: a missing class, a missing or
     * non-public field, or a non-static field (whose get(null) throws). Callers therefore cannot
     * tell a failure from a field whose value is null.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            // 查找自身包名路径下的BuildConfig
            CISApplication.LogD(TAG, "getBuildConfigValue: "+ context.getPackageName()+".BuildConfig");
            Class<?> clazz = Class.forName(context.getPackageName()+".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            String errorMessage = String.format("GetBuildConfig Failed:%s", fieldName);
            CISApplication.Log(TAG, errorMessage);
            return null;
        }
    }

    /**
     * Scans all network interfaces and treats an up interface whose name contains tun, ppp or pptp
     * (for example tun0 or ppp0) as a VPN. A down interface keeps the empty name, so it never
     * matches. A SocketException while listing interfaces yields false.
     */
    public boolean GetVPNConnected(){
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface intf : interfaces){
                String name = "";
                if(intf.isUp()){
                    name = intf.getName();
                }
                if(name.contains("tun") || name.contains("ppp") || name.contains("pptp")){
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static cache filled from the first activity that asks for it, so the first call needs a
     * non-null m_activity. Later calls, from any instance, reuse the same manager.
     */
    private static PackageManager m_packageManager;
    private PackageManager getPackageManager()
    {
        if (m_packageManager == null) {
            m_packageManager = m_activity.getPackageManager();
        }

        return m_packageManager;
    }

    /**
     * Uses the package manager cached by CISApplication.nativeImpl. Any successful lookup means
     * installed, and NameNotFoundException means not installed. On platform versions with package
     * visibility filtering, a package this app cannot see is also reported as not installed.
     */
    public static boolean IsPackageInstalled(String packageName)
    {
        PackageManager pm = CISApplication.nativeImpl.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Only logs the signatures and returns nothing. On P and later it logs the current signers
     * when there are several, and otherwise the single signer's full rotation history. Each
     * signature is logged as the hex characters from toChars. A failed package lookup is swallowed
     * silently.
     */
    public void GetAppSignature() {
        try {
            Signature[] signatures = null;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
                PackageInfo packageInfo = getPackageManager().getPackageInfo(m_activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if(signingInfo.hasMultipleSigners()){
                    signatures = signingInfo.getApkContentsSigners();
                } else {
                    signatures  = signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(m_activity.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            for (Signature signature : signatures) {
                String baseString = new String(signature.toChars());
                CISApplication.LogD(TAG, "GetAppSignature: "+ baseString);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Target SDK declared by this app's manifest, not the device's SDK level, which
     * GetOSVersionSDK returns.
     */
    public int GetAppTargetSDKVersion() {
        return m_app.getApplicationInfo().targetSdkVersion;
    }

    public String GetOSVersionRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public int GetOSVersionSDK() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * True only when some activity resolves ACTION_VIEW for the parsed URI. A null or empty string
     * returns false without querying the package manager.
     */
    public boolean CanOpenURL(String uriString) {
        boolean ret = false;

        if (uriString != null && !uriString.isEmpty())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);

            if (intent.resolveActivity(m_app.getApplicationContext().getPackageManager()) != null)
                ret = true;
        }
        CISApplication.LogD(TAG,"canopenurl: "+ret + " url:" + uriString);
        return ret;
    }

    /**
     * Snapshot of the default locale at call time. For en_US this gives Country "US", Language
     * "en" and an empty Variant; a language-only locale leaves Country empty.
     */
    public Defines.CISNativeLocaleInfo GetLocale(){
        Locale locale = Locale.getDefault();
        Defines.CISNativeLocaleInfo localeInfo = new Defines.CISNativeLocaleInfo();
        localeInfo.Country = locale.getCountry();
        localeInfo.DisplayName = locale.getDisplayName();
        localeInfo.Language = locale.getLanguage();
        localeInfo.Variant = locale.getVariant();
        return localeInfo;
    }

    /**
     * Replaces any earlier listener; passing null restores the built-in settings launch.
     */
    public static void RegisterSettingPageListener(PermissionSettingPageListener listener){
        settingPageListener = listener;
    }
    // Lifecycle

    @Override
    public void onCreate(Application application) {
        // m_app is replaced on every call, but the network manager is created only the first time.
        m_app = application;

        if (m_networkManager == null) {
            m_networkManager = new CISNetworkManager(application);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
       m_activity = activity;
    }

    // Protocols

    @Override
    CISApiDispatcher.CISApiMessage Receive_NativeIsSupport() {
        // Always answers true, so callers can probe whether this native side is present.
        return Ret_NativeIsSupportRet(true);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetAppTargetSDKVersion() {
        return Ret_GetAppTargetSDKVersionRet(GetAppTargetSDKVersion());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetOSVersionRelease() {
        return Ret_GetOSVersionReleaseRet(GetOSVersionRelease());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetOSVersionSDK() {
        return Ret_GetOSVersionSDKRet(GetOSVersionSDK());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_CanOpenURL(String uriString) {
        Log("Receive_CanOpenURL: " + uriString);
        return Ret_CanOpenURLRet(CanOpenURL(uriString));
    }

    @Override
    void Receive_ShowToast(String title, String message) {
        // Shows an AlertDialog with the title and message, not a Toast. It returns without showing
        // anything when no activity is stored yet or either string is null.
        if (m_activity == null)
            return;

        if (title == null || message == null)
            return;

        new AlertDialog.Builder(m_activity)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * Uses the application context, so it needs no activity. Like any Toast, it must be called on
     * a thread that has a Looper.
     */
    public static void ShowAndroidToast(final String message, final boolean isLengthShort) {
        Toast.makeText(CISApplication.mApplication, message, isLengthShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
    public static void ShowAndroidDialog(Activity activity, String title, String message) {
        if (activity == null)
            return;
        if (title == null || message == null)
            return;
        // Exceptions thrown while building or showing the dialog are logged and not propagated.
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .show();
        }catch (Exception ex){
            CISApplication.LogE("CISNative",ex);
        }

    }
    @Override
    void Receive_ShowAndroidToast(String message, boolean isLengthShort) {
        // Uses m_app, so it fails if onCreate has not run.
        Toast.makeText(m_app,message,isLengthShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetRotationLockStatus() {
        try {
            // The system setting is 1 when auto-rotate is on and 0 when rotation is locked; a
            // missing setting reads as 0. Any exception, such as a null m_activity, makes the
            // method return -1.
            int rotateStatus = Settings.System.getInt(m_activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            return Ret_GetRotationLockStatusRet(rotateStatus);
        }catch (Exception ex){
            CISApplication.LogE("CISNative",ex);
        }
        return Ret_GetRotationLockStatusRet(-1);
    }

    @Override
    void Receive_GetPackageSignature() {
        // Returns no message, because the signatures only go to the debug log.
        GetAppSignature();
    }

    @Override
    void Receive_SharedPrefSet(String key, String value) {
        try {
            // apply() updates the in-memory map at once and writes to disk later, so a following
            // Receive_SharedPrefGet sees the value. Errors are logged and dropped.
            CISApplication.getSharedPrefernce().edit().putString(key,value).apply();
        }catch (Exception ex){
            CISApplication.LogE("CISSharedPref",ex);
        }
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_SharedPrefGet(String key) {
        try{
            // Returns null when the key is absent or on any exception, for example a non-string
            // value stored under the same key.
            String ret =  CISApplication.getSharedPrefernce().getString(key,null);
            return Ret_SharedPrefGetRet(ret);
        }catch (Exception ex){
            CISApplication.LogE("CISSharedPref",ex);
        }
        return Ret_SharedPrefGetRet(null);
    }

    @Override
    void Receive_OpenURL(String uri, HashMap<String, String> params, boolean isOpenNewTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(params != null && params.size()>0){
            List<String> data = new ArrayList<String>();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                data.add(String.format("%s=%s",Uri.encode(entry.getKey()),Uri.encode(entry.getValue())));
            }
            // Keys and values are URL encoded, and joined to a query the uri may already have.
            uri += (uri.contains("?") ? "&" : "?") + TextUtils.join("&",data);
        }
        Uri contentUri = Uri.parse(uri);

        intent.setData(contentUri);
        ComponentName componentName = intent.resolveActivity(m_app.getApplicationContext().getPackageManager());
        CISApplication.LogD(TAG,"openURL comp:" + componentName);
        intent.setData(contentUri);
        // When nothing resolves, nothing is started and only a debug line is logged. setFlags
        // replaces all flags, so NEW_TASK is the only flag on the intent.
        if(componentName != null){
            intent.setComponent(componentName);
            if (isOpenNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            m_activity.startActivity(intent);
        } else {
            String canNotOpenURL = "can't openURL:" + uri;
            CISApplication.LogD(TAG,canNotOpenURL);
        }
    }

    @Override
    void Receive_RequestPermission(String[] permissions, int requestCode) {
        // The result arrives in onRequestPermissionsResult and goes to Send_OnRequestPermission,
        // unless the same code is also waiting in m_permissionRationalCodes.
        ActivityCompat.requestPermissions(m_activity, permissions, requestCode);
    }

    public boolean CheckPermissionGranted(String permission)
    {
        // Checked against the application context, returning true only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(m_app, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    void Receive_RequestPermissionRational(final String permission, String dialogTitle, String dialogRationaleMessage, String dialogSettingMessage, String positiveButtonText, String openSettingsButtonText, String negativeButtonText, final int code) {
        // When the permission is already granted, no dialog is shown and no callback is sent for
        // this code.
        if ((ContextCompat.checkSelfPermission(m_app, permission) != PackageManager.PERMISSION_GRANTED)) {
            AlertDialog.Builder dialog  = new AlertDialog.Builder(m_activity,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            if(dialogTitle != null && !dialogTitle.equals("")){
                dialog.setTitle(dialogTitle);
            }
            // This returns false both when the user has never been asked and when they chose not
            // to be asked again. Only a permission that was answered before goes to the settings page.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(m_activity, permission)
                    || !CISApplication.getSharedPrefernce().getBoolean(PERMISSION_ASKED + permission, false);

            if (showRationale){
                dialog.setMessage(dialogRationaleMessage);
                dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The code is registered before the request, so the result is reported
                        // through Send_OnRequestPermissionRational instead of
                        // Send_OnRequestPermission.
                        m_permissionRationalCodes.add(code);
                        ActivityCompat.requestPermissions(m_activity, new String[]{permission}, code);
                    }
                });
                dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing through the negative button reports Cancel and makes no
                        // system request.
                        Send_OnRequestPermissionRational(code, permission, Defines.AndroidPermissionStatus.Cancel.getValue());
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
            else{
                // Reached when the permission was answered before and the system will not show a
                // rationale, for example after the user chose not to be asked again. In that case
                // only the settings page can grant it.
                dialog.setMessage(dialogSettingMessage);
                dialog.setPositiveButton(openSettingsButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // These are saved before the launch so onActivityResumed knows which
                        // permission to re-check and which code to report.
                        permissionOnCheck = permission;
                        codeOnRet = code;

                        if(settingPageListener != null){
                            settingPageListener.LaunchPermissionSettingPage();
                        } else {
                            LaunchPermissionSettingPage();
                        }

                        // The flag is set after the launch call, and the resume that follows the
                        // return from settings reads it.
                        isSettingLaunched = true;
                        // Registers and fires the LaunchPermissionConfigPage action on the
                        // unit-test hooks for this protocol.
                        CISUnitTest.InitAndAwakeAction("LaunchPermissionConfigPage", PROTOCOL, "native");
                        CISUnitTest.TriggerAction("LaunchPermissionConfigPage", PROTOCOL, "native");
                    }
                });
                dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Send_OnRequestPermissionRational(code, permission, Defines.AndroidPermissionStatus.Cancel.getValue());
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_CheckPermission(String permission) {
        // Returns the raw checkSelfPermission value: 0 for granted and -1 for denied.
        return Ret_CheckPermissionRet(ContextCompat.checkSelfPermission(m_app, permission));
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetURLQueryRecords() {
        Log("[CISURLQuery]Pull up Receive_GetURLQueryRecords: ");

        // Logs every recorded URL and returns them as a String array. The records are not cleared,
        // so repeated calls return the same entries.
        Iterator<String> it = CISEntryActivity.urls.iterator();
        while(it.hasNext()){
            Log("[CISURLQuery] " + it.next());
        }
        Object[] arr = CISEntryActivity.urls.toArray();
        return Ret_GetURLQueryRecordsRet(Arrays.copyOf(arr,arr.length,String[].class));
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetExternalStorageDirectory() {
        try {
            // Any exception or a null directory gives an empty path.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                return Ret_GetExternalStorageDirectoryRet(file.getPath());
            }
        } catch (Exception e) {
            Log.e(TAG, "Receive_GetExternalStorageDirectory: ", e);
        }
        return Ret_GetExternalStorageDirectoryRet("");
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetPrimaryStorageVolumePath() {
        try {
            StorageManager storageManager = (StorageManager) m_app.getSystemService(Context.STORAGE_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StorageVolume volume = storageManager.getPrimaryStorageVolume();
                // getPath is looked up by name through reflection, so a failure to find or invoke
                // it lands in the catch. Below N, or on failure, the method returns an empty path.
                Method getPathMethod = StorageVolume.class.getMethod("getPath");
                String path = (String) getPathMethod.invoke(volume);
                return Ret_GetPrimaryStorageVolumePathRet(path);
            }
        }catch (Exception e){
            Log.e(TAG, "Receive_GetPrimaryStorageVolumePath: ",e);
        }
        return Ret_GetPrimaryStorageVolumePathRet("");
    }
    /**
     * Returns the package's uid, or 0 when the package is not found, after printing the stack
     * trace.
     */
    public int GetUIDFromPkgName(String pkgName) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true only when the reflected checkOpNoThrow reports MODE_ALLOWED for this uid and
     * package; any other mode gives false. Before KitKat, or when the reflective call fails, it
     * returns true.
     */
    public boolean GetAllowBackgroundIntent() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager aom = (AppOpsManager) m_app.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 通过反射调用隐藏的 checkOpNoThrow 查询 op 10021
                Method checkOpNoThrowMethod = aom.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Integer result = (Integer) checkOpNoThrowMethod.invoke(aom, 10021, android.os.Process.myUid(),
                        m_app.getPackageName());
                CISApplication.Log(TAG,"GetAllowBackgroundIntent:" + (result.intValue() == AppOpsManager.MODE_ALLOWED));
                return result.intValue() == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e(TAG,"GetAllowBackgroundIntent not support:"+e);
                return true;
            }
        }
        return true;
    }
    @Override
    CISApiDispatcher.CISApiMessage Receive_GetIsVPNConnected() {
        return Ret_GetIsVPNConnectedRet(GetVPNConnected());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetIsPackageInstalled(String bundleId) {
        return Ret_GetIsPackageInstalledRet(IsPackageInstalled(bundleId));
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetAllowBackgroundIntent() {
        return Ret_GetAllowBackgroundIntentRet(GetAllowBackgroundIntent());
    }
    @Override
    CISApiDispatcher.CISApiMessage Receive_GetIsDeviceRooted() {
        // Computed on first request and reused afterwards; see s_isDeviceRooted.
        if(s_isDeviceRooted == null){
            s_isDeviceRooted = isDeviceRooted();
        }
        CISApplication.LogD("DeviceRoot", s_isDeviceRooted.toString());
        return Ret_GetIsDeviceRootedRet(s_isDeviceRooted);
    }

    public static boolean isDeviceRooted() {
        // True if any check succeeds. Short-circuiting runs the cheap property check first and the
        // process spawn last.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // Build tags that contain test-keys mean the system image was signed with test keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        // True as soon as any listed su or superuser path exists.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Runs which for su and treats any output line as finding the binary. A missing which
            // binary or any other failure yields false. The process is destroyed in finally on
            // every path.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Opens this app's details page in system settings in a new task. GINGERBREAD is API 9, so the
     * else branch applies only below that level. It needs a non-null m_activity.
     */
    public void LaunchPermissionSettingPage(){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", m_app.getPackageName(), null));
        }
        else
        {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", m_app.getPackageName());
        }
        m_activity.startActivity(intent);
    }
    // ================================================
    //          Android Permission Callback
    // ================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String permission : permissions) {
            // Marking each permission as answered lets a later rationale dialog tell never asked
            // apart from don't ask again. For example, after the user denies with don't ask again,
            // shouldShowRequestPermissionRationale is false and this flag is true, so the settings
            // branch is chosen.
            CISApplication.getSharedPrefernce().edit().putBoolean(PERMISSION_ASKED + permission, true).apply();
        }
        if (m_permissionRationalCodes.contains(requestCode)) {
            // Boxing with Integer.valueOf makes remove(Object) remove the value. remove(int) would
            // remove by index instead.
            m_permissionRationalCodes.remove(Integer.valueOf(requestCode));

            // The rationale path always requests exactly one permission, so only index 0 is
            // reported. Empty arrays mean the request was interrupted, which is reported as Cancel.
            if (grantResults.length == 0) {
                Send_OnRequestPermissionRational(requestCode, null, Defines.AndroidPermissionStatus.Cancel.getValue());
            } else {
                Send_OnRequestPermissionRational(requestCode, permissions[0], grantResults[0]);
            }
        }
        else {
            // Codes not from the rationale path, such as those from Receive_RequestPermission, are
            // forwarded with their full arrays.
            Send_OnRequestPermission(requestCode, permissions, grantResults);
        }
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetMemoryInfo() {
        // Copies available memory, the low-memory threshold and total memory, all in bytes, into a
        // Success result.
        ActivityManager manager = (ActivityManager) m_activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        Defines.CISNativeMemoryInfo nativeMemoryInfo = new Defines.CISNativeMemoryInfo();
        nativeMemoryInfo.availMem = memoryInfo.availMem;
        nativeMemoryInfo.threshold = memoryInfo.threshold;
        nativeMemoryInfo.totalMem = memoryInfo.totalMem;
        return Ret_GetMemoryInfoRet(APIResult.Success(nativeMemoryInfo));
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetLocaleInfo() {
        return Ret_GetLocaleInfoRet(GetLocale());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetPasteBoardString() {
        ClipboardManager clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard has no primary clip, the method returns null rather than a Ret_
        // message.
        if(!clipboard.hasPrimaryClip()){
            return null;
        }
        ClipData cp = clipboard.getPrimaryClip();
        // Only the first item is read. coerceToText turns URI or intent items into text as well.
        String str = cp.getItemAt(0).coerceToText(m_activity.getApplicationContext()).toString();
        return Ret_GetPasteBoardStringRet(str);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_SetPasteBoardString(String str) {
        // Always reports Success; an exception from setPrimaryClip propagates to the caller
        // instead.
        APIResult apiResult = APIResult.Success();
        ClipboardManager clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("data",str);
        clipboard.setPrimaryClip(clipData);
        return Ret_SetPasteBoardStringRet(apiResult);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetDevToolStatus() {
        return Ret_GetDevToolStatusRet(CISApplication.getIsDevTool());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetBuildUUID() {
        return Ret_GetBuildUUIDRet(CIS_BUILD_UUID);
    }

    @Override
    void Receive_StartToCrash() {
        // Integer division by zero throws ArithmeticException, which crashes the app on purpose.
        // It runs on the main looper, outside the dispatcher's catch-all, as a real crash would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int t = 10 / 0;
            }
        });
    }

    @Override
    void Receive_OpenAppPreference() {
        // Unlike the settings branch of the rationale dialog, this ignores settingPageListener and
        // does not set isSettingLaunched, so no permission result is reported on return.
        LaunchPermissionSettingPage();
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_IsSimulator() {
        // True if any known emulator marker appears in the build properties.
        boolean isSimulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.BOARD.equals("QC_Reference_Phone") //bluestacks
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build") //MSI App Player
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equals("google_sdk");

        // When SDK debug is on, every property tested above is logged so a misclassified device
        // can be diagnosed.
        if(CISApplication.getSDKDbg()){
            CISApplication.LogD(TAG, "Build.FINGERPRINT = "+Build.FINGERPRINT);
            CISApplication.LogD(TAG, "Build.MODEL = "+Build.MODEL);
            CISApplication.LogD(TAG, "Build.BOARD = "+Build.BOARD);
            CISApplication.LogD(TAG, "Build.MANUFACTURER = "+Build.MANUFACTURER);
            CISApplication.LogD(TAG, "Build.HOST = "+Build.HOST);
            CISApplication.LogD(TAG, "Build.BRAND = "+Build.BRAND);
            CISApplication.LogD(TAG, "Build.DEVICE = "+Build.DEVICE);
            CISApplication.LogD(TAG, "Build.PRODUCT = "+Build.PRODUCT);
        }
        try{
            Intent intent = new Intent();
            // A device with no activity that handles a dial intent is also treated as a simulator.
            // If resolution throws, the property-based result is kept.
            intent.setData(Uri.parse("tel:" + "123456"));
            intent.setAction(Intent.ACTION_DIAL);
            if (intent.resolveActivity(getPackageManager()) == null) {
                isSimulator = true;
                CISApplication.LogD(TAG, "Resolve intent failed");
            } else {
                CISApplication.LogD(TAG, "Resolve intent success");
            }
        }catch (Exception ex){
            CISApplication.LogD(TAG, "Resolve intent error");
        }
        return Ret_IsSimulatorRet(isSimulator);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetSDKDebugValue() {
        CISApplication.LogD(TAG, "-> Receive_GetSDKDebugValue");
        return Ret_GetSDKDebugValueRet(CISApplication.getSDKDbg());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetNetworkStatus() {
        // Reports Unknown while the network manager has not been created.
        return Ret_GetNetworkStatusRet(m_networkManager == null ? Defines.CISNetworkStatus.Unknown : m_networkManager.getNetworkStatus());
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_TestTransferClass(Defines.CISNativeDeviceInfo deviceInfo) {
        // Echoes the received object so a transfer round trip can be checked.
        return Ret_TestTransferClassRet(deviceInfo);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetVersionCode() {
        // Stays null when the package lookup fails. On P and later the long code includes the
        // major part in its high 32 bits, so major 1 and code 5 give 4294967301.
        String versionCode = null;

        try {
            PackageInfo info = getPackageManager().getPackageInfo(m_activity.getPackageName(), 0);
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
                versionCode = Long.toString(info.getLongVersionCode());
            } else {
                versionCode = Integer.toString(info.versionCode);
            }

            CISApplication.LogD(TAG, "VersionCode: " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return Ret_GetVersionCodeRet(versionCode);
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetIMEI() {
        APIResult result;
        // Without READ_PHONE_STATE it returns NoPermission with -1. A SecurityException or any
        // other exception from the telephony call becomes OperationFailed carrying the exception
        // message.
        if (CheckPermissionGranted(Manifest.permission.READ_PHONE_STATE))
        {
            try {
                final TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);

                String imei;
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    imei = tm.getImei();
                } else {
                    imei = tm.getDeviceId();
                }

                result = APIResult.Success(imei);
            } catch (Exception e) {
                result = APIResult.Error(Defines.APICommonError.OperationFailed.getValue(), e.getMessage(), 0);
            }
        }
        else {
            result = APIResult.Error(Defines.APICommonError.NoPermission.getValue(), "permission not granted", -1);
        }

        return Ret_GetIMEIRet(result);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resume of any activity after the settings launch reports Granted or Denied for
        // the saved permission and code. The flag is cleared first, so later resumes report
        // nothing.
        if(isSettingLaunched){
            // 从设置页返回后只回报一次结果
            isSettingLaunched = false;
            if (ContextCompat.checkSelfPermission(m_app, permissionOnCheck) == PackageManager.PERMISSION_GRANTED) {
                Send_OnRequestPermissionRational(codeOnRet, permissionOnCheck,Defines.AndroidPermissionStatus.Granted.getValue());
            } else {
                Send_OnRequestPermissionRational(codeOnRet, permissionOnCheck,Defines.AndroidPermissionStatus.Denied.getValue());
            }
        }
    }

    /**
     * No work is needed on start, pause, stop or destroy.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * A host implements this to open its own settings page in place of
     * LaunchPermissionSettingPage. The same re-check runs on the next resume after the settings
     * page is launched.
     */
    public interface PermissionSettingPageListener {
        void LaunchPermissionSettingPage();
    }
}
