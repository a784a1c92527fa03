package com.gallaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallaria.cisframework.CISActivity;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs each test on the application that Robolectric creates from the manifest with the shipped
 * config, reads what is sent to the game from the UnityPlayer stand-in's lines, and clears the
 * framework's static registries afterwards, so that no test sees an earlier test's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Captured lines that start with this prefix are messages to the game; the JSON follows the
     * prefix.
     */
    private static final String SENT = "UnitySendMessage CIS.API.APIDispatcher.OnReceiveMsg ";
    private PrintStream stdout;
    private ByteArrayOutputStream captured;
    protected ActivityController<CISActivity> controller;
    /** The dispatcher's next-id override as the app starts with it, read before any test sends. */
    private static Object startNextSendMsgId;
    private static boolean startRead;

    @Before
    public void captureGameMessages() throws Exception {
        // Read once per JVM, before the first test sends, so every test restores the value the app
        // started with, not one an earlier test set.
        if (!startRead) {
            startNextSendMsgId = field("com.gallaria.cisframework.CISApiDispatcher", "s_nextSendMsgId").get(null);
            startRead = true;
        }
        stdout = System.out;
        captured = new ByteArrayOutputStream();
        // Autoflush is on, so each printed line is in captured at once.
        System.setOut(new PrintStream(captured, true));
    }

    @After
    public void resetStatics() throws Exception {
        // Restored before the reflective resets, so an exception in them can't leave System.out
        // captured.
        System.setOut(stdout);
        // Cleared in place, not replaced, so the classes keep holding the same collection objects.
        clear("com.gallaria.cisframework.CISApiDispatcher", "s_receiverDic", "s_protocolCategories");
        set("com.gallaria.cisframework.CISApiDispatcher", "s_nextSendMsgId", startNextSendMsgId);
        set("com.gallaria.cisframework.CISApiDispatcher", "msgid", 0L);
        for (String protocol : new String[] {"Supply", "Social", "Login", "SMS"}) {
            clear("com.gallaria.cisframework.protocol." + protocol + "Protocol", "SDKProtocolDict");
        }
        clear("com.gallaria.cisframework.CISEntryActivity", "urls");
        for (String flag : new String[] {"s_devTool", "s_logVerb", "s_sdkDbg", "s_autoDbg"}) {
            set("com.gallaria.cisframework.CISApplication", flag, false);
        }
        set("com.gallaria.cisframework.CISApplication", "s_sharedPref", null);
        set("com.gallaria.cisframework.CISApplication", "mainActivityClass", null);
        set("com.gallaria.cisframework.CISNative", "m_packageManager", null);
        set("com.gallaria.cisframework.CISNative", "settingPageListener", null);
        set("com.gallaria.cisframework.CISActivity", "s_nativeInterface", null);
        set("com.gallaria.cisframework.CISUnitTest", "inited", false);
        set("com.gallaria.cisframework.CISUnitTest", "sentUnitTestsStubDict", null);
        set("com.gallaria.cisframework.CISUnitTest", "cachedActions", null);
        set("com.gallaria.twitter.CISTwitter", "msgID", null);
        // FileProvider caches each authority's roots, which name the test's own files dir.
        clear("androidx.core.content.FileProvider", "sCache");
    }

    /**
     * Looks up a declared static field and opens it. A renamed or missing field throws, which
     * fails the test run.
     */
    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    /**
     * Each named field must hold a Map or a List. Any other type fails the cast, and a null field
     * throws on clear.
     */
    private static void clear(String className, String... names) throws Exception {
        for (String name : names) {
            Object value = field(className, name).get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((List<?>) value).clear();
            }
        }
    }

    protected CISApplication app() {
        return CISApplication.mApplication;
    }

    /** Builds and sets up the launcher activity, as the system starts the app. */
    protected CISActivity launch() {
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // controller is kept so tests can drive later lifecycle steps.
        controller = Robolectric.buildActivity(CISActivity.class).setup();
        return controller.get();
    }

    protected void idle() {
        // Runs the tasks queued on the main looper, so work a handler posted has run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void send(String json) {
        // An event gets no answer. Idling lets whatever the receivers post run before the test
        // reads sent().
        CISApiDispatcher.CISAPIProtocol_Receive(json);
        idle();
    }

    protected JSONObject call(String json) throws JSONException {
        // A call answers synchronously. Null means no receiver answered or the message was
        // dropped.
        String answer = CISApiDispatcher.CISAPIProtocol_Receive_Call(json);
        return answer == null ? null : new JSONObject(answer);
    }

    /** A message for the protocol with the method, id and extra fields given as JSON members. */
    protected static String msg(String protocol, String method, long id, String fields) {
        // For example, msg("t.p", "m", 5, null) gives {"@PRTO":"t.p","@MET":"m","@MID":5}. fields
        // is inserted verbatim, so it must be valid JSON members.
        return "{\"@PRTO\":\"" + protocol + "\",\"@MET\":\"" + method + "\",\"@MID\":" + id
                + (fields == null || fields.isEmpty() ? "" : "," + fields) + "}";
    }

    /** Every message sent to the game so far, oldest first. */
    protected List<JSONObject> sent() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        // Parses everything captured since this test began, so counts include earlier messages
        // from the same test.
        for (String line : captured.toString().split("\n")) {
            if (line.startsWith(SENT)) {
                messages.add(new JSONObject(line.substring(SENT.length())));
            }
        }
        return messages;
    }

    /** The messages with the method that were sent to the game. */
    protected List<JSONObject> sent(String method) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : sent()) {
            if (method.equals(message.optString("@MET"))) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** The last message with the method that was sent to the game, or null. */
    protected JSONObject lastSent(String method) throws JSONException {
        List<JSONObject> messages = sent(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
