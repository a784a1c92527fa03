// Stand-in for the TradPlus ads SDK (com.tradplus.ads): an interstitial ad unit and the ad source that filled it.
package com.tradplus.ads.mobileads;

import java.util.Map;

public class TradPlusInterstitial {

    final String adUnitId;
    // Set from the fill when an ad loads.
    String channelName;
    String adSourcePlacementId;
    Map<String, String> config;

    TradPlusInterstitial(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAdSourcePlacementId() {
        return adSourcePlacementId;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoad(TradPlusInterstitial ad);

        void onInterstitialLoaded(TradPlusInterstitial ad);

        void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial ad);

        void onInterstitialClicked(TradPlusInterstitial ad);

        void onInterstitialDismissed(TradPlusInterstitial ad);

        void onInterstitialRewarded(TradPlusInterstitial ad, String currencyName, int amount);
    }
}
