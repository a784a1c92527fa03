// Stand-in for the TradPlus ads SDK (com.tradplus.ads): loads and shows interstitials for one ad unit.
// No ad network here: a load gets no fill unless a test called setFill. Callbacks are posted to the main looper.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.network.CanLoadListener;

import java.util.Map;

public class TradPlusInterstitialExt extends TradPlusInterstitial {

    private static String fillChannelName;
    private static String fillPlacementId;
    private static Map<String, String> fillConfig;
    private static boolean fillRewarded;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CanLoadListener canLoadListener;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean rewarded;

    public TradPlusInterstitialExt(Context context, String adUnitId) {
        super(adUnitId);
    }

    // Test hook: the ad every later load gets (channelName null: no fill again).
    public static void setFill(String channelName, String adSourcePlacementId, Map<String, String> config,
            boolean rewarded) {
        fillChannelName = channelName;
        fillPlacementId = adSourcePlacementId;
        fillConfig = config;
        fillRewarded = rewarded;
    }

    public void setCanLoadListener(CanLoadListener canLoadListener) {
        this.canLoadListener = canLoadListener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // The unit's config is local here, so it is ready at once.
    public void loadConfig() {
        handler.post(() -> {
            if (canLoadListener != null) {
                canLoadListener.canLoad();
            }
        });
    }

    public void load() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (fillChannelName == null) {
                listener.onInterstitialFailed(this, TradPlusErrorCode.NO_FILL);
                return;
            }
            channelName = fillChannelName;
            adSourcePlacementId = fillPlacementId;
            config = fillConfig;
            rewarded = fillRewarded;
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onInterstitialShown(this);
            if (rewarded) {
                // No reward item is configured offline.
                listener.onInterstitialRewarded(this, null, 0);
            }
            listener.onInterstitialDismissed(this);
        });
    }

    // Reports that the user reached a place where an ad could be shown; only statistics, none kept here.
    public void entryAdScenario(String sceneId) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        canLoadListener = null;
        ready = false;
    }
}
