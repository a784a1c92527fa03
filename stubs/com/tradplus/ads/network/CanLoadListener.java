// Stand-in for the TradPlus ads SDK (com.tradplus.ads): told when an ad unit's config is ready and ads may be loaded.
package com.tradplus.ads.network;

public interface CanLoadListener {
    void canLoad();
}
