/*
 * Adds nothing: all behaviour comes from the inherited Alipay handler activity.
 */
package com.gallaria.haywirehospital.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

public class ShareEntryActivity  extends AlipayHandlerActivity {

}
