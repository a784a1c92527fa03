/*
 * Reads the asset named AutobuildNativeConfig into one static JSON object when an application is
 * supplied, then answers string lookups whose JSON key is the group and key joined by a hyphen.
 * Init must run before GetString, and all callers share this static state. Read or parse failures
 * are only logged, so lookups then return null.
 */
package com.gallaria.android.nativeconfig;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AutobuildConfigHelper {

	private static Application m_app;
	private static JSONObject m_jobj;
	/**
	 * Set true once Init gets an application, even if the asset failed to load or parse.
	 */
	private static boolean IsInited = false;	
	
	public static void Init(Activity pactivity) {
		Init(pactivity.getApplication());
	}
	
	public static void Init(Application papp) {		
		if (papp != null) {  
			m_app = papp;
			LoadRes();
			IsInited = true;
		} else {
			Log.d("[Autobuild]", "Init error");
		}
	}
	
	private static void LoadRes() {
		try {
			AssetManager am = m_app.getAssets();
			InputStream in = am.open("AutobuildNativeConfig");
			InputStreamReader inputStreamReader = new InputStreamReader(in);  
			BufferedReader br = new BufferedReader(inputStreamReader);  
			String line;  
			StringBuilder builder = new StringBuilder();
			while ((line = br.readLine()) != null) {  
				builder.append(line);  
				builder.append('\n');  
			}  
			br.close();
			String res = builder.toString();
			try {
				m_jobj = new JSONObject(res);
			} catch (JSONException ex) {
				ex.printStackTrace();
				Log.d("[Autobuild]", ex.getMessage());
			}
			Log.d("[Autobuild]", "load res done!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("[Autobuild]", e.getMessage());
		}  
	}
	
	public static String GetString(String grp, String key) {
		String ret = null;
		if (m_jobj == null) {
			Log.d("[Autobuild]", "m_jobj is null");
		} else {
			try {
				// For example, group "ui" and key "title" read the entry "ui-title".
				String name = grp + "-" + key;
				Log.d("[Autobuild]", "read string:" + name);
				// A missing entry throws, is caught below, and the method returns null.
				ret = m_jobj.getString(name);
			} catch (JSONException ex) {
				ex.printStackTrace();    
				Log.d("[Autobuild]", ex.getMessage());
			}  
		}
		return ret;
	}
}
