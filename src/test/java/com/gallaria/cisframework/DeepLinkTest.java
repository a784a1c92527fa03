package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.gallaria.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeepLinkTest extends AppTestBase {
    private static final String NATIVE = "com.gallaria.native.android";

    /**
     * Asserts that the manifest's intent filter routes the URL to CISEntryActivity before the
     * activity is built, so a changed filter fails here rather than later.
     */
    private CISEntryActivity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(CISEntryActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CISEntryActivity.class, intent).setup().get();
    }

    @Test
    public void linkIsSentStartsTheLauncherAndIsListed() throws Exception {
        CISEntryActivity entry = open("cisgame://invite?code=42");
        assertEquals("cisgame://invite?code=42", lastSent("OnURLQuery").getString("url"));
        assertEquals(CISActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
        open("cisgame://shop");
        // Records build up across separate entries: the first link opened is index 0, and the
        // second is index 1.
        JSONArray urls = call(msg(NATIVE, "GetURLQueryRecords", 1, null)).getJSONArray("urls");
        assertEquals(2, urls.length());
        assertEquals("cisgame://invite?code=42", urls.getString(0));
        assertEquals("cisgame://shop", urls.getString(1));
    }

    @Test
    public void devToolLinkWithoutAValidSignChangesNothing() throws Exception {
        launch();
        // A long sign made of one repeated letter, given two trailing '=' characters below; like
        // the short and empty signs, it must not be accepted.
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < 170; i++) {
            sign.append('A');
        }
        String[] queries = {"sdkdbg=true&logverb=true&autodbg=true", "sdkdbg=true&sign=AAAA", "sign=AAAA&sdkdbg=true",
            "sdkdbg=true&sign=", "sdkdbg=true&autodbg=true&sign=" + sign + "=="};
        for (String query : queries) {
            open("cisgame://devtoolui?" + query);
        }
        // Every link is still reported as a URL query, even though none is accepted as a dev-tool
        // command.
        assertEquals(queries.length, sent("OnURLQuery").size());
        assertFalse(call(msg(NATIVE, "GetDevToolStatus", 2, null)).getBoolean("enable"));
        assertFalse(call(msg(NATIVE, "GetSDKDebugValue", 3, null)).getBoolean("ret"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An empty "ciscfg" preference file shows that no dev-tool setting was persisted.
        assertTrue(app().getSharedPreferences("ciscfg", 0).getAll().isEmpty());
    }
}
