/*
 * Classifies the device's active network as Wi-Fi, mobile, unreachable or unknown and, on Android
 * N and later, reports changes as NetworkStatusChange events. The constructor fetches the
 * ConnectivityManager and registers a default-network callback. That callback's onAvailable and
 * onLost both re-read the status through getNetworkStatus and forward it via
 * CISApplication.nativeImpl unless it is Unknown. getNetworkStatus can also be called directly for
 * a one-off reading.
 */
package com.gallaria.cisframework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public final class CISNetworkManager {
    private static final String TAG = "CISNetwork";
    private Context m_ctx;
    private ConnectivityManager m_connectiveMgr;
    public CISNetworkManager(Context ctx) {
        m_ctx = ctx;
        if (m_connectiveMgr == null) {
            m_connectiveMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // registerDefaultNetworkCallback needs API 24 (N); on older devices no callback is
            // registered, so no change events are sent and only direct getNetworkStatus calls
            // report the status.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        CISApplication.Log(TAG, "network Available");
                        // The Network argument is not inspected; the status is recomputed from
                        // whatever network is active when the callback runs.
                        SendNetworkStatusChange();
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        CISApplication.Log(TAG, "network lost");
                        SendNetworkStatusChange();
                    }
                };
                m_connectiveMgr.registerDefaultNetworkCallback(callback);
            }
        }
    }

    private void SendNetworkStatusChange() {
        final Defines.CISNetworkStatus networkStatus = getNetworkStatus();
        // Unknown, which covers an active network that is neither Wi-Fi nor mobile, is dropped
        // instead of being sent.
        if (networkStatus != Defines.CISNetworkStatus.Unknown) {
            CISApplication.nativeImpl.Send_NetworkStatusChange(networkStatus);
        }
    }

    /**
     * Maps the active network: none gives NotReachable, TYPE_WIFI gives LocalAreaNetwork,
     * TYPE_MOBILE gives CarrierNetwork, and any other type, for example Ethernet, stays Unknown.
     */
    public Defines.CISNetworkStatus getNetworkStatus() {
        Defines.CISNetworkStatus networkStatus = Defines.CISNetworkStatus.Unknown;
        NetworkInfo activeNetwork = m_connectiveMgr.getActiveNetworkInfo();
        if (activeNetwork == null) {
            networkStatus = Defines.CISNetworkStatus.NotReachable;
        }
        else{
            int type = activeNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkStatus = Defines.CISNetworkStatus.LocalAreaNetwork;
            }
            else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkStatus = Defines.CISNetworkStatus.CarrierNetwork;
            }
        }
        return networkStatus;
    }
}
