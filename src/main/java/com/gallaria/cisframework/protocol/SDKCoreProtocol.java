/*
 * Builds a "ret" reply under the caller's protocol name, carrying the config string as "value"
 * only when it is non-null.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.CISApiDispatcher;

public class SDKCoreProtocol {

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKConfigRet(String configString, String protocol) {
        CISApiDispatcher.CISApiMessage ret = CISApiDispatcher.CISApiMessage.create(protocol, "ret");
        if (configString != null) {
            ret.putProperty("value", configString);
        }
        return ret;
    }
}
