/*
 * Connects the framework's message dispatcher to a TradPlus interstitial ad, which is used as a
 * rewarded video. onActivityCreated keeps the activity and registers this object under PROTOCOL,
 * so it must run before any message arrives. An SDKInit or SDKReInit message then builds the ad
 * object in Init, and the SDK's canLoad callback sets m_canLoad and starts the first load. Load,
 * show and readiness requests run on the UI thread and are answered through the base class's Send_
 * and Ret_ helpers. After each dismissal, the finish message carries a reward flag and an
 * id#id#channel string, and another ad is loaded.
 */
package com.gallaria.tradplus;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;
import com.google.gson.Gson;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.network.CanLoadListener;

import java.util.HashMap;
import java.util.Hashtable;

public class CISTradPlus extends CISTradPlusProtocol implements ICIScustomSDK {

    private static final String TAG = "CISTradPlus";
    /**
     * The single ad object, null before Init and after the activity is destroyed. Every method
     * outside Init that uses it checks it for null first.
     */
    private TradPlusInterstitialExt m_rewardVideo;
    /**
     * Set by onActivityCreated; Init and every runOnUiThread call dereference it, so they rely on
     * that callback having run.
     */
    private Activity m_mainActivity;
    private String m_unitId;
    /**
     * Last known readiness. A load success sets it true, and Receive_IsVideoAdReady refreshes it
     * from isReady() on the UI thread; a failed load leaves it unchanged.
     */
    private boolean m_isReady;
    /**
     * Becomes true only in the canLoad callback that follows loadConfig, and nothing sets it back
     * to false. Load and show requests refuse to work until it is true.
     */
    private boolean m_canLoad = false;
    /**
     * Cleared just before each show and set by the reward callback, so the next dismissal reports
     * whether that show granted a reward.
     */
    private boolean m_onVideoReward = false;

    /**
     * Translates the adapter's channel name into the name used in the finish message; a name with
     * no entry passes through unchanged.
     */
    private final Hashtable<String, String> ChannelMappingDict = new Hashtable<String, String>() {
        {
            put("unityads", "UnityAds");
            put("ironsource", "IronSource");
            put("audience-network", "FacebookAd");
            put("applovin", "Applovin");
            put("Mintegral", "Mobvista");
            put("admob", "AdMob");
            put("mopub", "MoPub");
            put("adcolony", "ADCOLONY");
            put("tapjoy", "Tapjoy");
            put("vungle", "Vungle");
            put("Tencent Ads", "GDTAd");
            put("Pangle(cn)", "Toutiao");
            put("Pangle", "Toutiao");
            put("Kuaishou Ads", "KuaiShou");
            put("Sigmob", "SigMob");
        }};

    @Override
    public void onActivityCreated(Activity activity) {
        m_mainActivity = activity;
        // This registration is what routes messages for PROTOCOL to processMessage and
        // processMessageCall.
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
    }

    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Releasing and nulling the ad makes later load, show, readiness and report requests
        // return early on their null checks.
        if (m_rewardVideo != null) {
            m_rewardVideo.onDestroy();
            m_rewardVideo = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    void Receive_SDKInit(HashMap initConfig) {
        Init(initConfig);
    }

    /**
     * Reads the unit id and app id from the init map, starts the SDK, then builds a new ad object.
     * The canLoad listener is set before loadConfig is called, and that callback, not Init itself,
     * issues the first load.
     */
    private void Init(HashMap initConfig) {
        m_unitId = (String) initConfig.get("unitid");

        String tradplusAppID = (String) initConfig.get("tradplusAppID");
        TradPlus.invoker().initSDK(m_mainActivity, tradplusAppID);
        CISApplication.LogD(TAG, "Receive_SDKInit: " + m_unitId + " tradplusAppID = " + tradplusAppID);

        // A re-init releases the ad object it replaces.
        if (m_rewardVideo != null) {
            m_rewardVideo.onDestroy();
        }
        m_rewardVideo = new TradPlusInterstitialExt(m_mainActivity, m_unitId);

        m_rewardVideo.setCanLoadListener(new CanLoadListener() {
            @Override
            public void canLoad() {//实例化完成可load，开始load ad
                m_canLoad = true;
                LoadAd();
            }
        });

        m_rewardVideo.loadConfig();

        m_rewardVideo.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial tradPlusInterstitial) {
            }

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial tradPlusInterstitial) {
                CISApplication.LogD(TAG, "load succeeded:" + tradPlusInterstitial.getAdUnitId());
                // Reports the SDK's ad unit id as the placement, not the name given with the load
                // request.
                Send_OnVideoAdLoad(true, tradPlusInterstitial.getAdUnitId());
                m_isReady = true;
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial tradPlusInterstitial, TradPlusErrorCode tradPlusErrorCode) {
                CISApplication.LogE(TAG, "load failed. Error Message:" + tradPlusErrorCode.getErrormessage());
                CISApplication.LogE(TAG, "load failed. Error Code:" + tradPlusErrorCode.getCode());
                // A failed load is not retried here and does not clear m_isReady.
                Send_OnVideoAdLoad(false, tradPlusInterstitial.getAdUnitId());
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial tradPlusInterstitial) {
                CISApplication.LogD(TAG, "showVideo:" + tradPlusInterstitial.getChannelName());
                // The show event carries the configured unit id from Init.
                Send_OnVideoAdShow(m_unitId);
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial tradPlusInterstitial) {
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial tradPlusInterstitial) {

                CISApplication.LogD(TAG, "dismiss success load another ad:" + m_onVideoReward);
                // Starts as the placement id of the ad source that served the ad; the index 4
                // branch below may replace it.
                String unitId = tradPlusInterstitial.getAdSourcePlacementId();
                String channelName = tradPlusInterstitial.getChannelName();     //adapter的channelName
                if (ChannelMappingDict.containsKey(channelName)) {
                    channelName = ChannelMappingDict.get(channelName);
                }

                // If the config lookup throws, this keeps the literal text "null". A missing key
                // gives a real null, which string concatenation also prints as "null".
                String appid = "null";
                try {
                    appid = (String) tradPlusInterstitial.getConfig().get("appId");
                    CISApplication.LogD(TAG, new Gson().toJson(tradPlusInterstitial.getConfig()));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                // unitidRef == 0 puts the unit id first, appidRef == 0 puts the unit id second
                int unitidRef = 0;
                int appidRef = 1;
                String rawChannelName = tradPlusInterstitial.getChannelName();
                int index = -1;
                // Turns the raw adapter name into an index for the second switch; unknown names
                // keep -1 and reach its default branch.
                switch (rawChannelName) {
                    case "unityads":  index = 0; break;
                    case "ironsource": index = 1; break;
                    case "audience-network": index = 2; break;
                    case "applovin": index = 3; break;
                    case "Mintegral": index = 4; break;
                    case "admob": index = 5; break;
                    case "mopub": index = 6; break;
                    case "adcolony": index = 7; break;
                    case "tapjoy": index = 8; break;
                    case "vungle": index = 9; break;
                    case "Tencent Ads": index = 10; break;
                    case "Pangle(cn)": index = 11; break;
                    case "Pangle": index = 12; break;
                    case "Kuaishou Ads": index = 13; break;
                    case "Sigmob": index = 14; break;
                    case "Cross Promotion": index = 15; break;
                    default: break;
                }
                // Indexes 0–1 give appid#appid, 2–4 give unit#unit, and every other index gives
                // unit#appid. Example with unit "u1", appId "a1" and mapped channel "X": index 0
                // yields "a1#a1#X", index 3 yields "u1#u1#X", and index 7 yields "u1#a1#X".
                switch (index) {
                    case 0:
                    case 1:
                        unitidRef = 1;
                        appidRef = 1;
                        break;
                    case 2:
                    case 3:
                        unitidRef = 0;
                        appidRef = 0;
                        break;
                    case 4:
                        try {
                            // If this lookup throws, unitId keeps the ad source placement id.
                            unitId = (String) tradPlusInterstitial.getConfig().get("unitId");
                        } catch (Exception e) {
                        }
                        unitidRef = 0;
                        appidRef = 0;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    default:
                        unitidRef = 0;
                        appidRef = 1;
                        break;
                }
                String reward = (unitidRef == 0 ? unitId : appid) + "#" + (appidRef == 0 ? unitId : appid) + "#" + channelName;
                // The flag is false unless onInterstitialRewarded fired after the last show began.
                // The next ad is requested right away so a later show can find one ready.
                Send_OnVideoAdFinish(m_onVideoReward, reward);
                LoadAd();

            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial tradPlusInterstitial, String currencyName, int amount) {
                m_onVideoReward = true;
                Log.d(TAG, "reward");
            }
        });

    }

    /**
     * Runs the same path as the first init; m_canLoad keeps its earlier value rather than waiting
     * for the new object's canLoad callback.
     */
    private void SDKReInit(HashMap initConfig) {
        Init(initConfig);
    }

    @Override
    void Receive_InitPlacements(String[] placements) {

    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory cat) {
        return Ret_GetSDKIdRet("TradPlusAdSDKInfo");
    }

    @Override
    public void processMessage(String methodID, CISApiDispatcher.CISApiMessage message) {
        // The base class handles the shared protocol methods first, then this switch handles the
        // two names only this class adds; other names pass through both switches with no effect.
        super.processMessage(methodID, message);

        try {
            switch (methodID) {
                case "SDKReInit":
                    SDKReInit(message.getProperty("data", HashMap.class));
                    break;
                case "ReportQueryAd":
                    ReportQueryAd();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(message.Protocol, "ProcessMsg - " + methodID + "\n " + e);
            e.printStackTrace();
        }
    }

    /**
     * Tells the SDK that an ad scenario was entered, using an empty scenario id; does nothing when
     * no ad object exists.
     */
    private void ReportQueryAd() {
        if (m_rewardVideo == null) {
            return;
        }

        CISApplication.LogD(TAG, "ReportQueryAd");
        m_rewardVideo.entryAdScenario("");
    }

    @Override
    void Receive_LoadVideoAd(String name) {

        // Replies at once with false before the ad can load, or with true when an ad is already
        // loaded. Otherwise the reply comes later from the load listener, carrying the SDK's unit
        // id instead of name.
        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "try loadAd");
                if (m_rewardVideo == null || !m_canLoad) {
                    Log.d(TAG, "load ad refused: not inited");
                    Send_OnVideoAdLoad(false, name);
                    return;
                }

                if (m_rewardVideo.isReady()) {
                    Log.d(TAG, "load ad refused:  already ready");
                    Send_OnVideoAdLoad(true, name);
                    return;
                }

                LoadAd();

            }
        });
    }

    /**
     * Runs the load on the UI thread (immediately if already on it) and checks for null there,
     * because the ad may be released between the request and the run.
     */
    private void LoadAd() {
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "loadAd");
                if (m_rewardVideo == null) {
                    return;
                }

                m_rewardVideo.load();
            }
        });
    }

    @Override
    void Receive_ShowVideoAd(String name) {
        // This check runs on the caller's thread; the null and readiness checks run on the UI
        // thread.
        if (!m_canLoad) {
            Send_OnVideoAdFinish(false, m_unitId);
            return;
        }

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                if (m_rewardVideo == null) {
                    return;
                }

                if (m_rewardVideo.isReady()) {
                    m_onVideoReward = false;
                    Log.d(TAG, "show ad");
                    m_rewardVideo.show();
                } else {
                    // When no ad is ready, a load is started and failure is reported with
                    // m_unitId. A shown ad instead reports through onInterstitialShown and
                    // onInterstitialDismissed, and a null ad object sends no reply.
                    LoadAd();
                    Send_OnVideoAdFinish(false, m_unitId);
                    return;
                }
            }
        });
    }

    @Override
    CISApiDispatcher.CISApiMessage Receive_IsVideoAdReady(String placement) {

        // The refresh runs on the UI thread. The value returned below is the one m_isReady holds
        // when this method reaches its return, which can come from an earlier load or refresh.
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_rewardVideo != null) {
                    m_isReady = m_rewardVideo.isReady();
                }
                CISApplication.LogD(TAG, "isready trad: " + m_isReady);
            }
        });

        return Ret_IsVideoAdReadyRet(m_isReady);
    }
}
