// Stand-in for ShareSDK's Yixin plug-in (cn.sharesdk.yixin.utils): a message from the Yixin app; the caller reads nothing from it.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
