package com.gallaria.haywirehospital.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.sharesdk.yixin.utils.YixinHandlerActivity#onReceiveMessageFromYX
	 * (cn.sharesdk.yixin.utils.YXMessage)
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
		// Incoming messages are not handled.
	}

}
