// Stand-in for ShareSDK's Yixin plug-in (cn.sharesdk.yixin.utils): the activity Yixin calls back into; no Yixin app here, so nothing arrives.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    // Called with a message sent from the Yixin app; subclasses override it.
    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
