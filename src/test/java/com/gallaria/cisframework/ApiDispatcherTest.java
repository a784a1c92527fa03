/*
 * Drives CISApiDispatcher through its static entry points. A call is answered by the first
 * registered receiver that returns a message, an event goes to each receiver, a category query
 * lists the protocol names registered for it, and the native side stamps ids on the messages it
 * sends to the game. Malformed or unroutable input must reach no receiver and send nothing.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApiDispatcherTest extends AppTestBase {
    @Test
    public void bridgeAnswersCallsEventsAndCategoryQueries() throws Exception {
        launch();
        // Facebook's own receiver gives no GetSDKId answer, so the Social router's answer comes back.
        JSONObject id = call(msg("com.gallaria.facebook", "GetSDKId", 1, "\"category\":4"));
        assertEquals("FacebookSocialSDKInfo", id.getString("id"));
        assertEquals("com.gallaria.social", id.getString("@PRTO"));
        // Over the com.gallaria.twitter protocol, socialType 11 is answered later as a
        // ShareContentResult message. That message keeps the request's @MID of 77, and its error
        // code here is 4.
        send(msg("com.gallaria.twitter", "ShareContent", 77, "\"socialType\":11,\"shareType\":1,\"content\":{}"));
        JSONObject result = lastSent("ShareContentResult");
        assertEquals(77, result.getLong("@MID"));
        assertEquals(4, result.getJSONObject("result").getJSONObject("error").getInt("code"));
        CISApplication.nativeImpl.Send_OnURLQuery("a://b");
        // Messages the native side starts on its own get negative ids, unlike the positive ids in
        // the game's requests here.
        assertTrue(lastSent("OnURLQuery").getLong("@MID") < 0);
        // query compares the names as sets, so their order is not fixed; Login and an unknown
        // category both give an empty array.
        assertEquals(set("com.gallaria.gms.games", "com.gallaria.localNotification"), query("Supply"));
        assertEquals(set("com.gallaria.twitter", "com.gallaria.facebook"), query("Social"));
        assertEquals("[]", CISApiDispatcher.CISAPIProtocol_QueryProtocols("Login"));
        assertEquals("[]", CISApiDispatcher.CISAPIProtocol_QueryProtocols("Nothing"));
    }

    @Test
    public void firstCallAnswerWinsEventsReachAllAndBadMessagesAreDropped() throws Exception {
        List<String> log = new ArrayList<>();
        CISApiDispatcher.CISApiProtocol b = receiver(log, "b", true);
        CISApiDispatcher.RegistReceiver("t.p", receiver(log, "a", false));
        // b is registered twice but is asked only once. c would answer as well but is never asked,
        // because b's answer already ends the call.
        CISApiDispatcher.RegistReceiver("t.p", b);
        CISApiDispatcher.RegistReceiver("t.p", b);
        CISApiDispatcher.RegistReceiver("t.p", receiver(log, "c", true));
        assertEquals("b", call(msg("t.p", "m", 5, null)).getString("@MET"));
        assertEquals(Arrays.asList("a call m", "b call m"), log);
        log.clear();
        // An event goes to every receiver in registration order. Each receiver sees the message id
        // through MsgCtx while it runs, and afterwards MsgCtx is null again.
        send(msg("t.p", "e", 6, null));
        assertEquals(Arrays.asList("a event e 6", "b event e 6", "c event e 6"), log);
        assertNull(CISApiDispatcher.MsgCtx());
        log.clear();
        // Each of the following must fail quietly: a protocol with no receivers, text that isn't
        // JSON, a message without @MID, one without @MET, and an empty string. None may reach a
        // receiver or send anything to the game.
        assertNull(call(msg("t.q", "m", 7, null)));
        send(msg("t.q", "e", 8, null));
        assertNull(call("{not json"));
        send("{not json");
        assertNull(call("{\"@PRTO\":\"t.p\",\"@MET\":\"m\"}"));
        send("{\"@PRTO\":\"t.p\",\"@MID\":9}");
        assertNull(call(""));
        assertTrue(log.isEmpty());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void nativeIdsCountDownAndNextSendIdAppliesOnce() throws Exception {
        // Without an override, ids count down from -1.
        CISApplication.nativeImpl.Send_OnURLQuery("u0");
        CISApplication.nativeImpl.Send_OnURLQuery("u1");
        // The override applies to the next message only. The counter still moves on underneath it,
        // so the message after that gets -4, not -3.
        CISApiDispatcher.SetNextSendMsgId(9);
        CISApplication.nativeImpl.Send_OnURLQuery("u2");
        CISApplication.nativeImpl.Send_OnURLQuery("u3");
        List<Long> ids = new ArrayList<>();
        for (JSONObject m : sent("OnURLQuery")) {
            ids.add(m.getLong("@MID"));
        }
        assertEquals(Arrays.asList(-1L, -2L, 9L, -4L), ids);
    }

    private static Set<String> query(String category) throws Exception {
        JSONArray a = new JSONArray(CISApiDispatcher.CISAPIProtocol_QueryProtocols(category));
        Set<String> s = new HashSet<>();
        for (int i = 0; i < a.length(); i++) {
            s.add(a.getString(i));
        }
        // Equal sizes show that no protocol name is listed twice.
        assertEquals(a.length(), s.size());
        return s;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    /**
     * Logs each call and event under the receiver's name. A receiver that answers returns a
     * message whose method is its own name, so the test can tell which receiver answered the call.
     */
    private static CISApiDispatcher.CISApiProtocol receiver(List<String> log, String name, boolean answers) {
        return new CISApiDispatcher.CISApiProtocol() {
            public void processMessage(String method, CISApiDispatcher.CISApiMessage m) {
                log.add(name + " event " + method + " " + CISApiDispatcher.MsgCtx().MessageId);
            }

            public CISApiDispatcher.CISApiMessage processMessageCall(String method, CISApiDispatcher.CISApiMessage m) {
                log.add(name + " call " + method);
                return answers ? CISApiDispatcher.CISApiMessage.create("t.p", name) : null;
            }
        };
    }
}
