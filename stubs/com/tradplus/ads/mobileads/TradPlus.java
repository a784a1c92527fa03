// Stand-in for the TradPlus ads SDK (com.tradplus.ads): SDK set-up; there is no ad network to register with here.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.util.Log;

public class TradPlus {

    private static final TradPlus INSTANCE = new TradPlus();

    public static TradPlus invoker() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appId) {
        Log.d("TradPlus", "initSDK " + appId);
    }
}
