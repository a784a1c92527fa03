package com.gallaria.cisframework;

import android.content.Context;

/**
 * 只需要在SDK主类中实现，主类的对象会自动持有。
 * 重写该方法可在Application离开onCreate之前，SDK获取到上下文Context环境
 */

public interface ICISAttachBaseContext extends ICIScustomSDK {

    /**
     * 重写该方法可在Application的attachBaseContext方法调用
     */
    void attachBaseContext(Context context);
}
