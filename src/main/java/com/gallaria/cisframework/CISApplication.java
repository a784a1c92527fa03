/*
 * Loads framework settings at start-up and creates configured SDK objects, then forwards
 * application and launcher-activity lifecycle events to them. LoadConfigData reads the asset
 * CISFrameworkData and passes its text through RC4.Encrypt, keyed with the package name. It parses
 * the resulting JSON into a global config map and a per-package SDK table. attachBaseContext
 * creates SDKs that implement ICISAttachBaseContext, and onCreate creates the rest, appends a
 * CISNative receiver and calls onCreate on each in list order. A signed devtoolui URL can switch
 * debug flags, which are saved to shared preferences and restored on a later main-process start
 * when autodbg was saved true.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.gallaria.cisframework.protocol.SocialProtocol;
import com.gallaria.cisframework.utility.RSAUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most helpers are static and reach instance state through mApplication, so they only work after
 * attachBaseContext has stored this instance there.
 */
public class CISApplication extends Application {
    /**
     * Set first thing in attachBaseContext; GetConfigData checks it for null, but getSDKObject and
     * getSharedPrefernce dereference it directly.
     */
    public static CISApplication mApplication = null;

    public static String LOG_TAG = "CISFramework";
    /**
     * Keyed by each SDK entry's "package" string, and the value is the whole entry, including its
     * "instancing" flag and "data" object. Because this is a HashMap, SDKs are created in hash
     * order, not in the order of the JSON array.
     */
    private HashMap<String, JSONObject> mSDKdata;
    /**
     * Top-level "config" values as strings; a value that getString cannot read is stored as null,
     * which GetConfigData then returns like a found key.
     */
    public HashMap<String, String> mConfig;
    /**
     * Every SDK here receives onCreate and the main activity's lifecycle calls in list order;
     * CISNative is appended last in onCreate.
     */
    public List<ICIScustomSDK> mSDKs;
    /**
     * Loaded by name in attachBaseContext; if that fails, it is filled in from the first launcher
     * activity that onActivityCreated sees.
     */
    public static Class<?> mainActivityClass;
    public static String mainActivityName;
    public static SocialProtocol socialImpl;
    public static CISNative nativeImpl;
    private static CISActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Process-wide string store behind setGlobalData and getGlobalData; a missing key and a key
     * stored with null both read back as null.
     */
    public static HashMap<String, String> globalData = new HashMap<String, String>();

    public static final String KEY_NATIVE_REFERRAL_ID = "cis.native.data.referral_id";
    public static final String KEY_NATIVE_REFERRAL_CODE = "cis.native.data.referral_code";

    /**
     * s_devTool becomes true only after a signed devtool URL verifies, or when LoadDevToolSettings
     * finds autodbg saved as true.
     */
    public static  boolean s_devTool = false;
    private static boolean s_logVerb = false;
    private static boolean s_sdkDbg = false;
    private static boolean s_autoDbg = false;
    /**
     * Used as query parameter names in ProcessDevTool; the preference keys written and read later
     * are literal strings with the same text.
     */
    private static final String KEY_LOGVERB = "logverb";
    private static final String KEY_SDK_DBG="sdkdbg";
    private static final String KEY_AUTODBG = "autodbg";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.d(LOG_TAG, "attachBaseContext");
        mApplication = this;
        Log(LOG_TAG, "=====Entry=====");
        String data = LoadConfigData(base);
        // autobuild-nativelog turns on verbose LogD output before the parsed text is logged, and
        // the match is exact: "true" enables it, "True" does not.
        String nativeLog = GetConfigData("autobuild-nativelog");
        if (nativeLog != null && nativeLog.equals("true"))
        {
            s_logVerb = true;
            Log(LOG_TAG, "logVerb");
        }
        LogD(LOG_TAG, "NativeData:" + data);

        String multiDexEnable = GetConfigData("autobuild-MultiDex");
        // The MultiDex check matches only "True" with a capital T, unlike the lowercase "true"
        // checked for nativelog above.
        if (multiDexEnable != null && multiDexEnable.equals("True")) {
            MultiDex.install(this);
            Log(LOG_TAG, "install multidex");
        }
        String packName = base.getPackageName();
        PackageManager packageManager = base.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packName);
        // The launcher activity's class name decides which activity's lifecycle events reach the
        // SDKs, and it is also handed to the crash hook.
        mainActivityName = launchIntent.getComponent().getClassName();
        Log(LOG_TAG, "packagename :" + packName);
        Log(LOG_TAG, "main activity classname:" + mainActivityName);

        ClassLoader appClsLoader = getClassLoader();


        if (mainActivityClass == null) {
            try {
                mainActivityClass = appClsLoader.loadClass(mainActivityName);
                Log(LOG_TAG, "main activity class:" + mainActivityClass.toString());
            } catch (Exception e) {
                LogE(LOG_TAG, "main activity class load fail");
            }
        }


        // The list is created before the process check so that onCreate in a non-main process
        // still has a list to append to.
        mSDKs = new ArrayList<ICIScustomSDK>();

        // In a non-main process, the crash hook and attachBaseContext SDKs are skipped, and only
        // multi-process SDKs are created later, in onCreate.
        if (!isMainProcess(base))
        {
            return;
        }


        InitXCrash(base);

        if (mSDKdata != null) {
            Iterator<String> sdkIter = mSDKdata.keySet().iterator();
            while (sdkIter.hasNext()) {
                String key = sdkIter.next();
                JSONObject sdkObj = mSDKdata.get(key);
                try {
                    if (sdkObj == null) {
                        LogE(LOG_TAG, "get sdkerror " + key);
                    }
                    // An entry whose "instancing" is false is skipped. An entry without that key
                    // makes getBoolean throw JSONException, and the catch skips it as well.
                    if (sdkObj.getBoolean("instancing") == false) {
                        Log(LOG_TAG, "skip instancing " + key);
                        continue;
                    }
                } catch (Exception e) {
                    LogE(LOG_TAG, "get instancing error " + e);
                    continue;
                }
                try {
                    Class<?> cls = appClsLoader.loadClass(key);
                    if (cls == null) {
                        LogE(LOG_TAG, "sdk class not found:" + key);
                    } else {
                        Object obj = cls.newInstance();
                        // Only classes that also implement ICISAttachBaseContext are kept at this
                        // stage; other instances are dropped here and created again in onCreate.
                        if (obj instanceof ICISAttachBaseContext) {
                            LogD(LOG_TAG, "create sdk success:" + key);
                            mSDKs.add((ICIScustomSDK) obj);
                        }
                    }
                } catch (Exception e) {
                    LogE(LOG_TAG, "create sdk: " + key + " error:" + e.getMessage() + " " + e.getStackTrace());
                }
            }
        }
        // Each kept SDK gets attachBaseContext with this application. A failure is logged, and the
        // remaining SDKs are still called.
        Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
        while (sdkItor.hasNext()) {
            ICIScustomSDK sdk = sdkItor.next();
            LogD(LOG_TAG, "call attachBaseContext " + sdk.getClass().getName());
            try {
                if (sdk instanceof ICISAttachBaseContext) {
                    ((ICISAttachBaseContext) sdk).attachBaseContext(this);
                }
            } catch (Exception e) {
                LogE(LOG_TAG, "call attachBaseContext exception:" + e.getMessage());
            }

        }

    }
    /**
     * Set as soon as the crash class loads, before its method lookup, so RegisterXCrash can run
     * even if InitAttachBaseContext could not be called.
     */
    private static Class cls_xcrash = null;
    /**
     * Uses reflection so the framework runs without the crash class on the classpath. It calls the
     * static InitAttachBaseContext(Context, Class) with mainActivityClass, which may still be null
     * if loading it failed.
     */
    private static void InitXCrash(Context base) {
        Class xcrash = null;
        try
        {
            xcrash = Class.forName("com.gallaria.xcrash.CISXcrash");
        }
        catch (ClassNotFoundException e)
        {
            CISApplication.Log("CISXCrash", "not enabled");
            return;
        }
        try {
            if (xcrash != null) {
                cls_xcrash = xcrash;
                Method m = xcrash.getMethod("InitAttachBaseContext", Context.class, Class.class);
                if (m != null) {
                    m.invoke(null, base, mainActivityClass);
                }
            }
        }catch (Exception e){
            CISApplication.LogE("CISXCrash", e);
        }
    }
    /**
     * Calls the crash class's static Register() only when the intent carries the string extra
     * shortcut equal to "xcrash". A null intent falls back to the activity's own launch intent.
     */
    private static void RegisterXCrash(Activity act, Intent intent) {

        if (cls_xcrash == null) {
            return;
        }
        if (act == null) {
            return;
        }
        String shortcut = null;
        if (intent == null)
        {
            intent = act.getIntent();
        }
        shortcut = intent.getStringExtra("shortcut");
        if (shortcut == null)
            return;
        if (!shortcut.equals("xcrash"))
        {
            return;
        }
        try {
            Class xcrash = cls_xcrash;
            if (xcrash != null) {
                Method m = xcrash.getMethod("Register");
                if (m != null) {
                    m.invoke(null);
                }
            }
        }catch (Exception e){
            CISApplication.LogE("CISXCrash", e);
        }
    }




    /**
     * Returns the raw JSON entry for a package name, typed as Object, or null when no config was
     * parsed or the name is absent.
     */
    public static Object getSDKObject(String name)
    {
        if (mApplication.mSDKdata == null)
        {
            return null;
        }
        if (mApplication.mSDKdata.containsKey(name)) {
            return mApplication.mSDKdata.get(name);
        }
        return null;
    }


    public static void setGlobalData(String key, String val)
    {
        LogD(LOG_TAG, "set globalData " + key + " val:" + val);
        globalData.put(key, val);
    }

    public static String getGlobalData(String key)
    {
        LogD(LOG_TAG, "get globalData " + key);
        if (globalData.containsKey(key))
        {
           return globalData.get(key);
        }
        return null;
    }

    /**
     * Log and LogE always write; LogD writes only when s_logVerb is set. All of them prefix the
     * tag with "CIS-".
     */
    public static void Log(String tag, String log) {
        Log.d("CIS-" + tag, log);
    }

    public static void LogD(String tag, String log) {
        if (s_logVerb == true) {
            Log.d("CIS-" + tag, log);
        }
    }

    /**
     * With check false this logs unconditionally; with check true it behaves like the two-argument
     * LogD.
     */
    public static void LogD(String tag, String log, boolean check)
    {
        if (check == true) {
            if (s_logVerb == false)
                return;
        }
        Log.d("CIS-" + tag, log);
    }

    public static void LogE(String tag, String log) {
        Log.e("CIS-" + tag, log);
    }

    public static void LogE(String tag, String log, Throwable t) {
        Log.e("CIS-" + tag, log, t);
    }
    /**
     * Unlike the other overloads, this one prefixes the tag with "[CIS]" rather than "CIS-", so
     * tag CISXCrash logs as "[CIS]CISXCrash".
     */
    public static void LogE(String tag, Exception e) {
        Log.e("[CIS]"+tag, e.toString());
    }
    private void ParseUUID() {
        // Any non-null build-config value is cast to String and stored in CISNative.CIS_BUILD_UUID
        // for later use.
        Object uuidValue = CISNative.getBuildConfigValue(this, "CIS_BUILD_UUID");
        if (uuidValue != null) {
            String uuid = (String) uuidValue;
            Log(LOG_TAG, "CIS_BUILD_UUID: "+uuid);
            CISNative.CIS_BUILD_UUID = uuid;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(LOG_TAG, "onCreate");

        ParseUUID();


        boolean isMain = isMainProcess(getApplicationContext());
        if (isMain) {

            // Restoring saved switches first lets a saved logverb take effect before the reloaded
            // config text is logged.
            LoadDevToolSettings();
            // Parses the asset a second time, replacing mSDKdata and mConfig with fresh maps. The
            // SDK objects already created are unaffected.
            LogD("ConfigData", LoadConfigData(mApplication));

            CISUnitTest.Init();
        }

        // Collects SDKs that implement ICISMutltiProcessSDK so that onCreateInAllProcesses can run
        // after every SDK's onCreate.
        ArrayList<ICISMutltiProcessSDK> multiProcessSdks = new ArrayList<ICISMutltiProcessSDK>();
        ClassLoader appClsLoader = getClassLoader();

        if (mSDKdata != null) {
            Iterator<String> sdkIter = mSDKdata.keySet().iterator();
            while (sdkIter.hasNext()) {
                String key = sdkIter.next();
                JSONObject sdkObj = mSDKdata.get(key);
                try {
                    if (sdkObj == null) {
                        LogE(LOG_TAG, "get sdkerror " + key);
                    }
                    if (sdkObj.getBoolean("instancing") == false) {
                        Log(LOG_TAG, "skip instancing " + key);
                        continue;
                    }
                } catch (Exception e) {
                    LogE(LOG_TAG, "get instancing error " + e);
                    continue;
                }
                try {
                    Class<?> cls = appClsLoader.loadClass(key);
                    if (cls == null) {
                        LogE(LOG_TAG, "sdk class not found:" + key);
                    } else {
                        boolean multiProcess = false;
                        // getInterfaces lists only interfaces declared directly on this class. A
                        // class that gets ICISMutltiProcessSDK through a superclass or a
                        // sub-interface is treated as single-process.
                        Class<?>[] interfaces = cls.getInterfaces();
                        for (Class<?> iface : interfaces ) {
                            if (iface == ICISMutltiProcessSDK.class) {
                                multiProcess = true;
                                break;
                            }
                        }
                        // Single-process SDKs are created only in the main process. An instance
                        // that implements ICISAttachBaseContext is discarded here, because
                        // attachBaseContext already added one.
                        if (multiProcess == false) {
                            if (isMain) {
                                Object obj = cls.newInstance();
                                if (obj instanceof ICIScustomSDK) {
                                    if (obj instanceof ICISAttachBaseContext) {
                                        // already created in attachBaseContext
                                    } else {

                                        LogD(LOG_TAG, "create sdk success:" + key);
                                        mSDKs.add((ICIScustomSDK) obj);
                                    }
                                } else {
                                    LogE(LOG_TAG, "create sdk success failed(not impl interface):" + key);
                                }
                            }
                        } else {
                            // The cast throws if the class is not also an ICIScustomSDK, and the
                            // catch below then drops that SDK. In the main process an
                            // ICISAttachBaseContext SDK keeps the instance made in attachBaseContext.
                            Object obj = cls.newInstance();
                            // Finds the existing instance by exact class, so the multi-process
                            // list and mSDKs share one object. In other processes,
                            // attachBaseContext added nothing, so the new instance is added.
                            if (isMain && obj instanceof ICISAttachBaseContext) {
                                for (ICIScustomSDK sdk : mSDKs) {
                                    if (sdk.getClass() == cls) {
                                        obj = sdk;
                                    }
                                }
                            } else {
                                mSDKs.add((ICIScustomSDK) obj);
                            }
                            multiProcessSdks.add((ICISMutltiProcessSDK)obj);
                            Log(LOG_TAG, "create sdk success:" + key);
                        }

                    }
                } catch (Exception e) {
                    LogE(LOG_TAG, "create sdk: " + key + " error:" + e.getMessage()+ " " + e.getStackTrace());
                }
            }

        } else {
            LogE(LOG_TAG, "no sdk data");
        }
        // Always added after the configured SDKs, so CISNative receives onCreate and lifecycle
        // calls last. It is also registered with CISApiDispatcher under its PROTOCOL name.
        nativeImpl = new CISNative();
        mSDKs.add(nativeImpl);
        CISApiDispatcher.RegistReceiver(CISNative.PROTOCOL, nativeImpl);

        CISProtocolVerify verifyImpl = new CISProtocolVerify();
        CISApiDispatcher.RegistReceiver(CISProtocolVerify.PROTOCOL, verifyImpl);



        // An SDK whose onCreate throws is logged, but it stays in mSDKs and still receives
        // activity callbacks.
        Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
        while (sdkItor.hasNext()) {
            ICIScustomSDK sdk = sdkItor.next();
            LogD(LOG_TAG, "call onCreate " + sdk.getClass().getName());
            try {
                sdk.onCreate(this);
            } catch (Exception e) {
                LogE(LOG_TAG, "call oncrate exception:" + e.getMessage());
            }


        }

        Iterator<ICISMutltiProcessSDK> itor = multiProcessSdks.iterator();
        while (itor.hasNext()) {
            ICISMutltiProcessSDK sdk = itor.next();
            // Only multi-process SDKs that also implement ICIScustomSDK1 get
            // onCreateInAllProcesses, with isMain telling them which process they run in.
            if (sdk instanceof ICIScustomSDK1)
            {
                try {
                    ((ICIScustomSDK1) sdk).onCreateInAllProcesses(this, isMain);
                } catch (Exception e) {
                    LogE(LOG_TAG, "call onCreateInAllProcesses exception:" + e.getMessage());
                }
            }

        }
        // Registered last, so SDKs are fully created before any activity callback reaches them.
        mActivityLifecycleCallbacks = new CISActivityLifecycleCallbacks(mainActivityName);
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);


    }


    /**
     * Lets the main activity pass a new intent to the crash hook. With null, the activity's
     * original intent is checked instead.
     */
    public static void onMainActivityNewIntent(Activity act , Intent i/*nullable*/) {
        RegisterXCrash(act, i);
    }

    /**
     * Returns null when the application is not yet attached, when the key is absent, or when the
     * stored value is null.
     */
    public static String GetConfigData(String key) {
        if (mApplication == null) {
            CISApplication.LogE(LOG_TAG, "get config error: app is null");
            return null;
        }
        if (!mApplication.mConfig.containsKey(key)) {
            CISApplication.LogE(LOG_TAG, "get config error: "+key+" data not found");
            return null;
        }
        return mApplication.mConfig.get(key);
    }
    /**
     * Reads a value from the named SDK's "data" object. getString turns non-string values into
     * text, so {"appId": 123} gives "123". A missing "data" object falls into the outer catch and
     * returns null.
     */
    public static String GetConfigData(String sdkName, String key) {
        if (mApplication == null) {
            CISApplication.LogE(LOG_TAG, "get config error: app is null");
            return null;
        }
        if (!mApplication.mSDKdata.containsKey(sdkName)) {
            CISApplication.LogE(LOG_TAG, "get config error: "+sdkName+" data not found");
            return null;
        }
        JSONObject data = null;
        String result = null;
        try {
            data = mApplication.mSDKdata.get(sdkName).getJSONObject("data");
            if (!data.has(key))
            {
                CISApplication.LogE(LOG_TAG, "get config error: data for key "+key+" in "+sdkName+" not found");
                return null;
            }
            try {
                result = data.getString(key);
                CISApplication.LogD(LOG_TAG, "get config success:"+key);
            } catch (JSONException e) {

                CISApplication.LogE(LOG_TAG, "not data:" + key + " p:" + sdkName);
                return null;
            }

            return result;
        } catch (Exception e) {
        }
        return null;


    }


    /**
     * Reads the whole asset using a buffer sized by available(). It returns the transformed text,
     * or null when the asset could not be read.
     */
    private String LoadConfigData(Context base) {
        String jsonStr = null;
        try {
            InputStream is = getAssets().open("CISFrameworkData");
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            jsonStr = new String(buffer);
            LogD(LOG_TAG,jsonStr);
            // What gets parsed as JSON is the output of RC4.Encrypt keyed with this app's package
            // name, not the raw asset bytes.
            jsonStr = RC4.Encrypt(jsonStr, base.getPackageName());
            LogD(LOG_TAG,jsonStr);
            // The maps are created only after a successful read. A JSON error part-way through
            // keeps whatever config and SDK entries were already added.
            mSDKdata = new HashMap<String, JSONObject>();
            mConfig = new HashMap<String, String>();
            try {
                JSONObject obj = new JSONObject(jsonStr);
                JSONObject config = obj.getJSONObject("config");
                Iterator<String> itor = config.keys();
                while (itor.hasNext()) {
                    String cfgKey = itor.next();
                    String cfgVal = null;
                    try {
                        cfgVal = config.getString(cfgKey);
                    } catch (JSONException e) {
                        cfgVal = null;
                        e.printStackTrace();
                    }
                    mConfig.put(cfgKey, cfgVal);
                }
                JSONArray objs = obj.getJSONArray("sdk");
                for (int i = 0; i < objs.length(); ++i) {
                    JSONObject jobj = objs.getJSONObject(i);
                    if (jobj != null) {
                        if (!jobj.isNull("data")) {
                            JSONObject data = jobj.getJSONObject("data");
                            LogD(LOG_TAG, data.toString());
                        }
                        // A missing "package" throws and stops the loop, dropping all later
                        // entries. A repeated package name overwrites the earlier entry.
                        String pack = jobj.getString("package");
                        mSDKdata.put(pack, jobj);
                        LogD(LOG_TAG, "add sdk " + pack);
                    }


                }

            } catch (JSONException e) {

                LogE(LOG_TAG, "json parse exception:" + e.getMessage());
            }
        } catch (IOException ex) {
            LogE(LOG_TAG, "load data exception: " + ex.getMessage());
        }
        Log.d(LOG_TAG, "Load data done!");
        return jsonStr;

    }


    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * Looks up this pid among the running processes. It returns "" when the list is null or the
     * pid is not listed.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                processName = proInfo.processName;
                break;
            }
        }
        return processName;
    }

    public boolean isMainProcess(Context cxt) {

        // The main process is the one named exactly like the package. A ":name" process, or a
        // failed lookup that gives "", counts as non-main.
        return cxt.getPackageName().equals(getProcessName(cxt));
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * Only URLs whose host is exactly "devtoolui" go on to signature checking; null, empty and
     * other hosts are ignored.
     */
    protected static void HandleURLQuery(String url) {
        if ((url == null) || (url.equals("")))
            return;

        Uri uri = Uri.parse(url);
        if (uri == null)
        {
            return;
        }
        CISApplication.LogD(LOG_TAG, uri.toString());
        String host = uri.getHost();
        if ((host != null) && (host.equals("devtoolui")))
        {
            ProcessDevTool(uri);
        }
    }

    public static boolean getIsDevTool() {
        return s_devTool;
    }

    public static boolean getLogVerb() {
        return s_logVerb;
    }

    public static boolean getSDKDbg() {
        return s_sdkDbg;
    }

    private static SharedPreferences s_sharedPref = null;
    /**
     * Opens the private "ciscfg" preferences once and caches them, so this needs mApplication to
     * be set.
     */
    public static SharedPreferences getSharedPrefernce() {
        if (s_sharedPref == null) {
            s_sharedPref = mApplication.getSharedPreferences("ciscfg", Context.MODE_PRIVATE);
        }
        return s_sharedPref;
    }

    /**
     * Applies devtool switches only when the "sign" parameter verifies with the embedded RSA key
     * against the URL text up to "&sign=", and reads them from that signed text alone. A "sign"
     * that is the first parameter is therefore never found.
     */
    protected static void ProcessDevTool(Uri uri) {

        String data = uri.toString();
        String decoded = null;
        int pos = data.indexOf("&sign=");
        if (pos < 0) {
            return;
        }
        // For a URL ending in "?logverb=true&sign=S", subdata is the same text up to and including
        // "logverb=true", and that text is what the signature must cover.
        String subdata = data.substring(0, pos);
        try {
            // getQueryParameter already decodes the value once; Uri.decode then decodes it a
            // second time before verification.
            decoded = Uri.decode(uri.getQueryParameter("sign"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (decoded == null) {
            return;
        }
        if (!RSAUtil.create("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvGRBDqj0zzWx3ocSOHjB8z8W7TTdgZqQFoz39NRrZ3b7etpQ0W1wxHHrW30hftiMQXITd7UFpL7t4M0cOQHwSvLdN+XpfhfJlqWl9ia5uby9DNTenlhbmv+ijP3C9YyWu63mgTzjEPxl2H2KWqaomd2nuOApCtn+nm+qg17SgjQIDAQAB").verify(decoded, subdata))
        {
            return;
        }
        CISApplication.Log("DevTool", subdata);
        uri = Uri.parse(subdata);

        // Any verified URL enables devtool mode, even one that carries none of the three switches.
        s_devTool = true;

        Set<String> params = uri.getQueryParameterNames();
        // An absent parameter leaves its flag unchanged, while a present one is true only for the
        // exact text "true". For example, "sdkdbg=1" clears it.
        if (params.contains(KEY_SDK_DBG))
        {
            String value = uri.getQueryParameter(KEY_SDK_DBG);
            if (value != null && value.equals("true"))
            {
                s_sdkDbg = true;
            }
            else
            {
                s_sdkDbg = false;
            }
        }
        if (params.contains(KEY_LOGVERB))
        {
            String value = uri.getQueryParameter(KEY_LOGVERB);
            if (value != null && value.equals("true"))
            {
                s_logVerb = true;
            }
            else
            {
                s_logVerb = false;
            }
        }
        if (params.contains(KEY_AUTODBG))
        {
            String value = uri.getQueryParameter(KEY_AUTODBG);
            if (value != null && value.equals("true"))
            {
                s_autoDbg = true;
            }
            else
            {
                s_autoDbg = false;
            }
        }

        // All three flags are saved, including ones this URL did not change. apply() writes
        // asynchronously.
        SharedPreferences shared = getSharedPrefernce();
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("autodbg", s_autoDbg);
        editor.putBoolean("logverb", s_logVerb);
        editor.putBoolean("sdkdbg", s_sdkDbg);
        editor.apply();

        // Relies on nativeImpl, which exists only after this process's onCreate has run.
        ShowDevInfo();

    }

    protected static void ShowDevInfo() {
        // Builds a three-line summary such as "sdkdbg:true", "logverb:false" and "autodbg:true",
        // then shows it as a toast through CISNative.
        String devInfo = String.format("%s:%s \n %s:%s \n %s:%s \n", KEY_SDK_DBG, s_sdkDbg, KEY_LOGVERB, s_logVerb, KEY_AUTODBG, s_autoDbg);
        CISApplication.LogD(LOG_TAG, devInfo);
        CISApplication.nativeImpl.Receive_ShowToast("DevTool", devInfo);

    }
    protected static void LoadDevToolSettings()
    {
        SharedPreferences shared = getSharedPrefernce();
        // logverb and sdkdbg are restored only when autodbg was saved as true. Otherwise, the
        // flags keep their current values, and s_logVerb may already be on from nativelog.
        s_autoDbg = shared.getBoolean("autodbg", false);
        if (s_autoDbg)
        {
            s_logVerb = shared.getBoolean("logverb", false);
            s_sdkDbg = shared.getBoolean("sdkdbg", false);
            s_devTool = true;
        }
    }

    /**
     * An inner class, so it iterates the owning application's mSDKs. Each callback acts only when
     * the activity's class name exactly equals mainActName, and compareTo returning 0 means equal.
     */
    public class CISActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        public String mainActName;
        public CISActivityLifecycleCallbacks(String activityName) {
            mainActName = activityName;
            // A null name becomes "", which no class name equals, so every callback then returns
            // without doing anything.
            if (mainActName == null)
            {
                mainActName = "";
            }
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // On the main activity's creation, this checks the crash shortcut, fills in
            // mainActivityClass if needed, and notifies each SDK separately, so one failure does
            // not stop the rest.
            if (activity.getClass().getName().compareTo(mainActName) == 0) {
                RegisterXCrash(activity, null);
                if (CISApplication.mainActivityClass == null) {
                    CISApplication.mainActivityClass = activity.getClass();
                }
                Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
                while (sdkItor.hasNext()) {
                    ICIScustomSDK sdk = sdkItor.next();
                    try {
                        LogD(LOG_TAG, "on activity create:" + sdk);
                        sdk.onActivityCreated(activity);
                    } catch (Exception e) {
                        LogE(LOG_TAG, "call activity oncreate failed:" + e.getMessage());
                    }
                }

                // With autodbg saved as true, the flag summary toast appears each time the main
                // activity is created.
                if (s_autoDbg)
                {
                    ShowDevInfo();
                }
            }



        }


        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.getClass().getName().compareTo(mainActName) != 0)
            {
                return;
            }
            // Unlike onActivityCreated, the start, resume, pause, stop and destroy callbacks do
            // not catch exceptions, so one SDK throwing stops the calls to the SDKs after it.
            Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
            while (sdkItor.hasNext()) {
                ICIScustomSDK sdk = sdkItor.next();
                sdk.onActivityStarted(activity);
            }
        }


        @Override
        public void onActivityResumed(Activity activity) {
            LogD(LOG_TAG, "onActivityResume");
            if (activity.getClass().getName().compareTo(mainActName)!=0) {
                return;
            }

            Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
            while (sdkItor.hasNext()) {
                ICIScustomSDK sdk = sdkItor.next();
                sdk.onActivityResumed(activity);
            }
        }


        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().getName().compareTo(mainActName)!=0) {
                return;
            }

            Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
            while (sdkItor.hasNext()) {
                ICIScustomSDK sdk = sdkItor.next();
                sdk.onActivityPaused(activity);
            }

        }


        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getClass().getName().compareTo(mainActName)!=0) {
                return;
            }


            Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
            while (sdkItor.hasNext()) {
                ICIScustomSDK sdk = sdkItor.next();
                sdk.onActivityStopped(activity);
            }
        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }



        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.getClass().getName().compareTo(mainActName) != 0) {
                return;
            }

            Iterator<ICIScustomSDK> sdkItor = mSDKs.iterator();
            while (sdkItor.hasNext()) {
                ICIScustomSDK sdk = sdkItor.next();
                sdk.onActivityDestroyed(activity);
            }
        }
    }
}
