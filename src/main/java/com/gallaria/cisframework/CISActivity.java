/*
 * Main Unity activity that fans Android lifecycle callbacks out to the SDK objects in
 * CISApplication.mApplication.mSDKs and to the native side. Activity results reach SDKs through
 * two listener interfaces. New intents and permission results are delivered by looking up a public
 * method by name and exact signature with reflection. Permission results also reach
 * CISApplication.nativeImpl and, once SetNativeProxy has been called, the static
 * CISNativeInterface proxy; in SDK debug mode onCreate registers a test protocol on
 * CISApiDispatcher.
 */
package com.gallaria.cisframework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CISActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static, so it is shared across activity instances; it stays null until SetNativeProxy is
     * called, and permission results skip it while null.
     */
    private static CISNativeInterface s_nativeInterface;

    public static void SetNativeProxy(CISNativeInterface proxy) {
        s_nativeInterface = proxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CISApplication.LogD(CISApplication.LOG_TAG,"cis activity");
        // Only in SDK debug mode; lets the C# side exercise both the one-way and the call paths
        // under the "cis.test" protocol.
        if ( CISApplication.getSDKDbg()) {
            CISApiDispatcher.RegistReceiver("cis.test", new TestProtocol());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CISApplication.LogD("[CIS]", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // An SDK implementing both interfaces gets only the ICISCustomSDKExtend_OnActivityResult
        // call, because that check comes first.
        for (ICIScustomSDK sdk : CISApplication.mApplication.mSDKs) {
            if (sdk instanceof ICISCustomSDKExtend_OnActivityResult) {
                ((ICISCustomSDKExtend_OnActivityResult)sdk).onActivityResult(requestCode, resultCode, data);
            }
            else if ( sdk instanceof ICIScustomSDK1 ) {
                ((ICIScustomSDK1)sdk).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CISApplication.LogD("[CIS]", "onConfigurationChanged");
        // Sent before super.onConfigurationChanged, with a null argument.
        if ( CISApplication.nativeImpl != null ) {
            CISApplication.nativeImpl.Send_ActivityOnConfigurationChange(null);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CISApplication.LogD("[CIS]", "on new Intent");
        super.onNewIntent(intent);
        // CISApplication is told about the intent before any SDK is.
        CISApplication.onMainActivityNewIntent(CISActivity.this, intent);
        for (ICIScustomSDK sdk : CISApplication.mApplication.mSDKs) {
            Class sdkClass = sdk.getClass();
            try {
                // getMethod finds only public methods, inherited ones included; an SDK without
                // onNewIntent(Intent) throws NoSuchMethodException, which the catch below swallows
                // so the loop moves on, and an exception thrown inside the SDK's own method is
                // swallowed the same way.
                Method onNewIntentMethod = sdkClass.getMethod("onNewIntent", Intent.class);
                if (onNewIntentMethod != null) {
                    onNewIntentMethod.invoke(sdk, intent);
                }
            } catch (Exception e ) {

            }

        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
    {
        if ( CISApplication.nativeImpl != null ) {
            CISApplication.nativeImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (s_nativeInterface != null) {
            // The proxy gets both arrays wrapped in one PermissionData, index-aligned: result[i]
            // is the grant state of permission[i].
            CISNativeInterface.PermissionData data = new CISNativeInterface.PermissionData();
            data.permission = permissions;
            data.result = grantResults;
            s_nativeInterface.onPermissionResult(requestCode, data);
        }

        // Same reflective probe as onNewIntent, with the exact signature (int, String[], int[]);
        // SDKs whose signature differs are silently skipped, and the native side, told above, too.
        for (ICIScustomSDK sdk : CISApplication.mApplication.mSDKs) {
            if (sdk == CISApplication.nativeImpl) {
                continue;
            }
            Class sdkClass = sdk.getClass();
            try {
                Method onReq = sdkClass.getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                if (onReq != null) {
                    onReq.invoke(sdk, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through this activity's content resolver.
     */
    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static class TestProtocol implements  CISApiDispatcher.CISApiProtocol
    {
        @Override
        public void processMessage(String method, CISApiDispatcher.CISApiMessage msg) {
            CISApplication.LogD("CIS","APIProtocol Test message: " + method);
            Map<String, Object> data = new HashMap<>();
            data.put("str", "android java");
            data.put("int", 11);
            CISApiDispatcher.SendMessage("cis.test","messagenative", data, msg.MessageId );
        }

        @Override
        public CISApiDispatcher.CISApiMessage processMessageCall(String method, CISApiDispatcher.CISApiMessage msg) {
            if (method.equals("call")) {
                return CISApiDispatcher.CISApiMessage.create("cis.test","callresp", null, null);
            }
            return null;
        }
    }
}
