/*
 * Checks the dev-tool action stream. Each action change goes out as a UnitTestEmitAction message,
 * which emitted() flattens to "action=status data". With s_devTool set, a social init reports
 * Inited entries and then Pending ones, and a share marks the matching actions Touched. Without
 * the dev tool, nothing is emitted. Triggers made before Init are held and replayed as Touched
 * once Init runs.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitTestActionsTest extends AppTestBase {
    private static final String TW = "com.gallaria.twitter";
    private static final String INIT = msg(TW, "SDKInit_Social", 1, "\"category\":4");
    private static final String SHARE = msg(TW, "ShareContent", 2, "\"socialType\":11,\"shareType\":1,\"content\":{}");

    /**
     * Reads every action message in send order, so the indexes used below are positions in the
     * whole stream.
     */
    private List<String> emitted() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject m : sent("UnitTestEmitAction")) {
            out.add(m.getString("action") + "=" + m.getJSONObject("status").getString("data"));
        }
        return out;
    }

    @Test
    public void socialActionsGoInitedPendingTouched() throws Exception {
        CISApplication.s_devTool = true;
        launch();
        send(INIT);
        // Action names take the form category/protocol/action, for example
        // "Social/com.gallaria.twitter/ShareContent_ShareImage_AppInstalled".
        String p = "Social/" + TW + "/";
        List<String> init = emitted();
        // Twelve messages: indexes 0 and 6 are the first and last Inited entries checked, and
        // indexes 7 and 11 the first and last Pending ones.
        assertEquals(12, init.size());
        assertEquals(p + "ShareContent_ShareImage_AppInstalled=Inited", init.get(0));
        assertEquals(p + "ShareContentResult_Canceled=Inited", init.get(6));
        assertEquals(p + "ShareContent_ShareImage_AppInstalled=Pending", init.get(7));
        assertEquals(p + "ShareContentResult_Canceled=Pending", init.get(11));
        send(SHARE);
        // The share touches the AppNotInstalled branch and then the Failed result, right after the
        // twelve init messages.
        assertEquals(Arrays.asList(p + "ShareContent_ShareImage_AppNotInstalled=Touched", p + "ShareContentResult_Failed=Touched"),
                emitted().subList(12, 14));
        // The Failed action's status carries an error with code 4.
        assertEquals(4, lastSent("UnitTestEmitAction").getJSONObject("status").getJSONObject("error").getInt("code"));
        CISUnitTest.KillAction("ShareContentResult_Canceled", TW, "Social");
        CISUnitTest.KillAction("ShareContentResult_Failed", TW, "Social");
        CISUnitTest.TriggerAction("ShareContent_ShareText_AppInstalled", TW, "Social");
        CISUnitTest.AwakeAction("Unknown", TW, "Social");
        // After the kills, the trigger and the awake of an unknown name, the second init adds only
        // the Canceled action's Inited and Pending entries.
        send(INIT);
        assertEquals(Arrays.asList(p + "ShareContentResult_Canceled=Inited", p + "ShareContentResult_Canceled=Pending"),
                emitted().subList(14, emitted().size()));
    }

    @Test
    public void actionsStayQuietWithoutTheDevTool() throws Exception {
        launch();
        send(INIT);
        send(SHARE);
        // Made-up names with the dev tool off: the share still answers with ShareContentResult,
        // but no action message is sent.
        CISUnitTest.InitAndAwakeAction("a", "p", "c");
        CISUnitTest.TriggerAction("a", "p", "c");
        assertNotNull(lastSent("ShareContentResult"));
        assertTrue(sent("UnitTestEmitAction").isEmpty());
    }

    @Test
    public void triggersBeforeInitAreReplayedAsTouched() throws Exception {
        // The application's onCreate already ran Init; this puts back the state before it.
        Field inited = CISUnitTest.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        CISApplication.s_devTool = true;
        // Both triggers arrive before Init, so nothing is sent yet; the error given here is kept
        // for the replay.
        CISUnitTest.TriggerAction("a", "p", "c", APIError.create(3, "e", 3));
        CISUnitTest.TriggerAction("b", "p", "c");
        assertTrue(sent("UnitTestEmitAction").isEmpty());
        CISUnitTest.Init();
        // The second Init must not replay the held triggers a second time.
        CISUnitTest.Init();
        // After Init, this kill and the new trigger add nothing beyond the two replayed Touched
        // entries.
        CISUnitTest.KillAction("a", "p", "c");
        CISUnitTest.TriggerAction("b", "p", "c");
        assertEquals(Arrays.asList("c/p/a=Touched", "c/p/b=Touched"), emitted());
        // The first replayed entry keeps the error code 3 that was given with trigger a.
        assertEquals(3, sent("UnitTestEmitAction").get(0).getJSONObject("status").getJSONObject("error").getInt("code"));
    }
}
