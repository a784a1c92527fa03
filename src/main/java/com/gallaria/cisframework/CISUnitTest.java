/*
 * Tracks a status for each protocol and action pair in a debug-tool unit test flow and reports
 * every status change to native code as a success result carrying the new status. Actions move
 * from Inited to Pending to Touched, and KillAction moves Pending back to Inited. Each change is
 * sent through Send_UnitTestEmitAction under a name of the form category/protocol/action. Triggers
 * that arrive before Init are queued and replayed by Init, while the other methods read the status
 * map that Init creates, so Init must run before them whenever s_devTool is set.
 */
package com.gallaria.cisframework;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CISUnitTest {
    private final static String TAG = "CISUnitTest";
    /**
     * Maps each protocol to a map of action to status. It stays null until Init, and an absent
     * entry means the action was never registered.
     */
    private static HashMap<String, HashMap<String, Defines.CISNativeUnitTestStatus>> sentUnitTestsStubDict = null;
    private static boolean inited = false;
    /**
     * Triggers received before Init, kept in arrival order for replay; it is null when nothing is
     * queued and again after Init has run.
     */
    private static ArrayList<CachedAction> cachedActions = null;

    private static class CachedAction {
        public String action = null;
        public String protocol = null;
        public String category = null;
        public APIError error = null;

        public CachedAction(String action, String protocol, String category, APIError error) {
            this.action = action;
            this.protocol = protocol;
            this.category = category;
            this.error = error;
        }
    }

    public static void Init() {
        if (inited)
            return;

        sentUnitTestsStubDict = new HashMap<>();
        if (cachedActions != null) {
            // Each queued trigger is replayed as Touched with its stored error, whatever its
            // registration state. The action is then recorded as Touched, and its protocol entry
            // is created if needed, so a later InitAction for it only logs that it exists.
            for (CachedAction cache : cachedActions) {
                APIResult<Defines.CISNativeUnitTestStatus> ret = APIResult.Success(Defines.CISNativeUnitTestStatus.Touched);
                ret.error = cache.error;
                CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(cache.action, cache.protocol, cache.category), ret);
                if (sentUnitTestsStubDict.get(cache.protocol) == null) {
                    sentUnitTestsStubDict.put(cache.protocol, new HashMap<String, Defines.CISNativeUnitTestStatus>());
                }
                sentUnitTestsStubDict.get(cache.protocol).put(cache.action, Defines.CISNativeUnitTestStatus.Touched);
            }
        }
        // Clearing the queue and then setting inited means later triggers take the direct path and
        // are not queued again.
        cachedActions = null;
        inited = true;
    }

    /**
     * Registers a new action as Inited. An action already present in any status is left unchanged
     * and only logged.
     */
    public static void InitAction(String action, String protocol, String category) {
        if (!CISApplication.s_devTool)
            return;

        if (sentUnitTestsStubDict.get(protocol) == null) {
            sentUnitTestsStubDict.put(protocol, new HashMap<String, Defines.CISNativeUnitTestStatus>());
        }
        if (sentUnitTestsStubDict.get(protocol).get(action) == null) {
            CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(action, protocol, category),
                    APIResult.Success(Defines.CISNativeUnitTestStatus.Inited));
            sentUnitTestsStubDict.get(protocol).put(action, Defines.CISNativeUnitTestStatus.Inited);
        } else {
            Log.e(TAG, String.format("protocol: %s, action %s already exist. return.", protocol, action));
        }
    }

    public static void InitAndAwakeAction(String action, String protocol, String category) {
        if (!CISApplication.s_devTool)
            return;

        if (sentUnitTestsStubDict.get(protocol) == null) {
            sentUnitTestsStubDict.put(protocol, new HashMap<String, Defines.CISNativeUnitTestStatus>());
        }
        // Accepts an unknown or Inited action and moves it straight to Pending; a Pending or
        // Touched action stays as it is and is logged.
        if (sentUnitTestsStubDict.get(protocol).get(action) == null
                || sentUnitTestsStubDict.get(protocol).get(action) == Defines.CISNativeUnitTestStatus.Inited) {
            CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(action, protocol, category), APIResult.Success(Defines.CISNativeUnitTestStatus.Pending));
            sentUnitTestsStubDict.get(protocol).put(action, Defines.CISNativeUnitTestStatus.Pending);
        } else {
            Log.e(TAG, String.format("protocol: %s, action %s already exist. return.", protocol, action));
        }
    }

    public static void AwakeAction(String action, String protocol, String category) {
        // Only an Inited action is moved to Pending. Anything else, including an unregistered
        // protocol, is ignored without a log.
        if (CISApplication.s_devTool && sentUnitTestsStubDict.get(protocol) != null
                && sentUnitTestsStubDict.get(protocol).get(action) == Defines.CISNativeUnitTestStatus.Inited) {
            CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(action, protocol, category), APIResult.Success(Defines.CISNativeUnitTestStatus.Pending));
            sentUnitTestsStubDict.get(protocol).put(action, Defines.CISNativeUnitTestStatus.Pending);
        }
    }

    public static void KillAction(String action, String protocol, String category) {
        if (!CISApplication.s_devTool)
            return;

        if (sentUnitTestsStubDict.get(protocol) == null) {
            CISApplication.LogE(TAG, String.format("Awake Unregiest Action: %s, protocol: %s, category %s", action, protocol, category));
            return;
        }

        // Only a Pending action is reset to Inited, so it can be awakened again; other statuses
        // are left alone.
        if (sentUnitTestsStubDict.get(protocol).get(action) == Defines.CISNativeUnitTestStatus.Pending) {
            CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(action, protocol, category),
                    APIResult.Success(Defines.CISNativeUnitTestStatus.Inited));
            sentUnitTestsStubDict.get(protocol).put(action, Defines.CISNativeUnitTestStatus.Inited);
        }
    }

    public static void TriggerAction(String action, String protocol, String category) {
        // Reports the trigger with no error attached.
        TriggerAction(action, protocol, category, null);
    }

    public static void TriggerAction(String action, String protocol, String category, APIError error) {
        if (!CISApplication.s_devTool)
            return;

        // The status is always reported as Touched with success. An error, when given, is attached
        // to that same result and does not change the status.
        APIResult<Defines.CISNativeUnitTestStatus> ret = APIResult.Success(Defines.CISNativeUnitTestStatus.Touched);
        ret.error = error;

        if (inited) {
            if (sentUnitTestsStubDict.get(protocol) == null) {
                CISApplication.LogE(TAG, String.format("Trigger Unregiest Action: %s, protocol: %s, category %s", action, protocol, category));
                return;
            }

            // A known protocol whose action is not Pending, for example still Inited or already
            // Touched, is ignored silently, so each awake allows one reported trigger.
            if (sentUnitTestsStubDict.get(protocol).get(action) == Defines.CISNativeUnitTestStatus.Pending) {
                CISApplication.nativeImpl.Send_UnitTestEmitAction(BuildActionName(action, protocol, category), ret);
                sentUnitTestsStubDict.get(protocol).put(action, Defines.CISNativeUnitTestStatus.Touched);
            }
        } else {
            DelayTriggerAction(action, protocol, category, error);
        }
    }

    private static void DelayTriggerAction(String action, String protocol, String category, APIError error) {
        if (cachedActions == null) {
            cachedActions = new ArrayList<>();
        }

        cachedActions.add(new CachedAction(action, protocol, category, error));
    }

    private static String BuildActionName(String action, String protocol, String category) {
        // Joins the parts in category, protocol, action order: category "net", protocol
        // "com.gallaria.protocol.verify" and action "VerifyPrimitive" give
        // "net/com.gallaria.protocol.verify/VerifyPrimitive".
        return String.format("%s/%s/%s", category, protocol, action);
    }
}
