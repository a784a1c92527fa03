// Stand-in for ShareSDK's Alipay plug-in (cn.sharesdk.alipay.share): the activity Alipay calls back into; plain Activity here.
package cn.sharesdk.alipay.share;

import android.app.Activity;

public class AlipayHandlerActivity extends Activity {
}
