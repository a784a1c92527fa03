/*
 * Drives the verify protocol, whose calls answer with the values they receive. The round trip
 * through the dispatcher must keep primitives, arrays, lists, maps, enums, nested models and
 * result wrappers intact. A second test checks that missing fields, an unknown enum value and an
 * unknown method get no answer, and that a send gives no outgoing message. A third test checks
 * that cis.test answers only after the private s_sdkDbg flag is set and the app is launched again.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

public class ProtocolVerifyTest extends AppTestBase {
    private static final String P = "com.gallaria.protocol.verify";
    /**
     * One model JSON reused as a struct value, a class value and the data of a generic result, so
     * all three paths parse the same shape.
     */
    private static final String MODEL = "{\"fieldStr\":\"f\",\"fieldInt\":5,\"vecary\":[0.5,1.5],\"tbl\":{\"x\":\"y\"}}";

    @Test
    public void verifyCallsEchoWhatTheyGet() throws Exception {
        // 9000000000 is above the int range, so longval comes back intact only if it travels as a
        // long.
        JSONObject p = call(msg(P, "VerifyPrimitive", 1,
                "\"intval\":7,\"boolval\":true,\"floatval\":1.5,\"doubleval\":2.25,\"longval\":9000000000,\"strval\":\"s\""));
        assertEquals(7, p.getInt("intval"));
        assertTrue(p.getBoolean("boolval"));
        // A delta of 0 works because 1.5 and 2.25 are exactly representable in binary floating
        // point.
        assertEquals(1.5, p.getDouble("floatval"), 0);
        assertEquals(2.25, p.getDouble("doubleval"), 0);
        assertEquals(9000000000L, p.getLong("longval"));
        assertEquals("s", p.getString("strval"));
        JSONObject c = call(msg(P, "VerifyComplex", 2,
                "\"intary\":[1,2],\"strary\":[\"a\"],\"intlist\":[3],\"strlist\":[\"b\",\"c\"],\"hashtbl\":{\"k\":\"v\"}"));
        assertEquals("[1,2]", c.getJSONArray("intary").toString());
        assertEquals("[\"a\"]", c.getJSONArray("strary").toString());
        assertEquals("[3]", c.getJSONArray("intlist").toString());
        assertEquals("[\"b\",\"c\"]", c.getJSONArray("strlist").toString());
        assertEquals("v", c.getJSONObject("hashtbl").getString("k"));
        JSONObject d = call(msg(P, "VerifyDataModel", 3, "\"enumval\":1,\"structval\":" + MODEL + ",\"classval\":" + MODEL));
        assertEquals(1, d.getInt("enumval"));
        assertEquals("f", d.getJSONObject("structval").getString("fieldStr"));
        assertEquals(1.5, d.getJSONObject("classval").getJSONArray("vecary").getDouble(1), 0);
        assertEquals("y", d.getJSONObject("classval").getJSONObject("tbl").getString("x"));
        // -1 is accepted as an enum value and echoed back, while 7 in the next test gets no
        // answer.
        assertEquals(-1, call(msg(P, "VerifyDataModel", 4, "\"enumval\":-1")).getInt("enumval"));
        JSONObject r = call(msg(P, "VerifyAPIResult", 5, "\"data\":\"hello\"")).getJSONObject("result");
        assertTrue(r.getBoolean("success"));
        assertEquals("hello", r.getString("data"));
        JSONObject t = call(msg(P, "VerifyAPIResultT", 6, "\"data\":" + MODEL)).getJSONObject("result");
        assertTrue(t.getBoolean("success"));
        assertEquals(5, t.getJSONObject("data").getInt("fieldInt"));
    }

    @Test
    public void verifyCallsWithMissingOrUnknownValuesAnswerNothing() throws Exception {
        // intval is absent, so the call is expected to give no reply at all rather than a default
        // value.
        assertNull(call(msg(P, "VerifyPrimitive", 1, "\"boolval\":true")));
        assertNull(call(msg(P, "VerifyDataModel", 2, "\"enumval\":7")));
        assertNull(call(msg(P, "VerifyNothing", 3, null)));
        // A send with the same kind of missing fields must not produce any outgoing message
        // either.
        send(msg(P, "VerifyPrimitive", 4, "\"intval\":1"));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void cisTestAnswersOnlyWithSdkDebug() throws Exception {
        launch();
        assertNull(call(msg("cis.test", "call", 1, null)));
        // Sets the private static flag by reflection; the test launches again before expecting
        // cis.test to answer.
        Field sdkDbg = CISApplication.class.getDeclaredField("s_sdkDbg");
        sdkDbg.setAccessible(true);
        sdkDbg.set(null, true);
        launch();
        // The call method's reply names its method "callresp" in @MET; the unknown method "other"
        // gets no reply.
        assertEquals("callresp", call(msg("cis.test", "call", 2, null)).getString("@MET"));
        assertNull(call(msg("cis.test", "other", 3, null)));
        send(msg("cis.test", "hello", 4, null));
        send(msg("cis.test", "hello", 5, null));
        JSONObject reply = lastSent("messagenative");
        // Each hello send gets one messagenative reply; the last one carries message id 5, from
        // the second send.
        assertEquals(2, sent("messagenative").size());
        assertEquals(5, reply.getLong("@MID"));
        assertEquals("android java", reply.getString("str"));
        assertEquals(11, reply.getInt("int"));
    }
}
