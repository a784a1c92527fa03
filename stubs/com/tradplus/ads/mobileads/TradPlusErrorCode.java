// Stand-in for the TradPlus ads SDK (com.tradplus.ads): why an ad request failed.
package com.tradplus.ads.mobileads;

public enum TradPlusErrorCode {
    NO_FILL("No ad fill");

    private final String message;

    TradPlusErrorCode(String message) {
        this.message = message;
    }

    public String getCode() {
        return name();
    }

    public String getErrormessage() {
        return message;
    }
}
