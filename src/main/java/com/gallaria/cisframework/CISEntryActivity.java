/*
 * Handles an incoming URL: it records it, runs the devtool check, starts the launcher activity,
 * forwards the URL to CISNative when available, and then finishes itself.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class CISEntryActivity extends Activity {

    /**
     * Every received data string, including null, is appended in arrival order and never removed.
     */
    public static ArrayList<String> urls = new ArrayList<String>();
    public static String lastURL = null;

    public void Log(String text) {
        CISApplication.LogD("CISNativeAndroid", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urls.add(intent.getDataString());
        lastURL = intent.getDataString();
        // The devtool URL is processed before the main activity is started, so verified flags are
        // already set when it is created.
        CISApplication.HandleURLQuery(lastURL);
        String packName = getApplicationContext().getPackageName();
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packName);
        String mainActName = launchIntent.getComponent().getClassName();
        try {
            Class activityClass = Class.forName(mainActName);
            Intent mainIntent = new Intent(this, activityClass);
            startActivity(mainIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if ((lastURL != null) && (CISApplication.nativeImpl != null)) {
            CISApplication.nativeImpl.Send_OnURLQuery(lastURL);
        }
        finish();
    }
}
