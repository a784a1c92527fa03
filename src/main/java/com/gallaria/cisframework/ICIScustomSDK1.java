package com.gallaria.cisframework;

import android.app.Application;
import android.content.Intent;

/**
 * 该类及常见更为复杂的多进程环境的回调
 */
public interface ICIScustomSDK1 extends ICIScustomSDK {

    /**
     * 应用是在所有进程中启动时，重写该函数可捕获Application Create事件，给SDK类注入它的主进程信息
     * 
     * @param bMainProcess 该函数如果实现了ICISMutltiProcessSDK，则bMainProcess永远为true
     */
    void onCreateInAllProcesses(Application application, boolean bMainProcess);

    /**
     * 重写该方法可以在Activity的OnActivityResult中被调用
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
