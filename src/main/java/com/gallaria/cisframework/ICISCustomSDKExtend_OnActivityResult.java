package com.gallaria.cisframework;

import android.content.Intent;

/**
 * 重写该方法可以在Activity的OnActivityResult中调用
 */

public interface ICISCustomSDKExtend_OnActivityResult extends ICIScustomSDK{

    /**
     * 重写该方法可以在Activity的OnActivityResult中调用
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
