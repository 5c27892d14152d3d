package com.talrilin.totalvolumecontrol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talrilin.totalvolumecontrol.TVCApplication;

/**
 * Utility class for network operations<br/>
 * <p/>
 * Checks the type and state of the active network connection.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Resolved once, when the class loads, from the application context.
     * TVCApplication.getContext() must therefore be ready before this class is first touched.
     */
    private static ConnectivityManager connMgr =
            (ConnectivityManager) TVCApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Fixed protocol switches; each one always returns the same value.
     */
    public static boolean useIPv6() {
        return false;
    }

    public static boolean isUDPEnabled() {
        return true;
    }

    public static boolean isTLSEnabled() {
        return false;
    }

    public static boolean isTCPEnabled() {
        return false;
    }

    /**
     * Switches read by the mobile and other-connection checks. EDGE, GPRS and other types count as
     * valid only while their flag is true.
     */
    public static final boolean USE_WIFI = true;
    public static final boolean USE_MOBILE_3G = true;
    public static final boolean USE_MOBILE_EDGE = true;
    public static final boolean USE_MOBILE_GPRS = true;
    public static final boolean USE_OTHER = true;

    /**
     * Gives you the connection status of your Device.<br>
     * <b>NOTE:</b>Better to do all the operation on background thread, touching the status every
     * time
     * will affect the device performance
     *
     * @return <code>true</code> if the active connection is a connected wifi or mobile data connection
     */
    public static boolean isOnline() {
        // Counts only connected wifi or mobile networks. An ethernet or other connected type gives
        // false here, while isValidConnection accepts it.
        NetworkInfo nwInfo = connMgr.getActiveNetworkInfo();
        if (nwInfo != null && (isWifiAvailable(nwInfo) || isMobileDataAvailable(nwInfo))) {
            return true;
        }
        return false;
    }

    /**
     * Of all the networks this app supports it checks if a wifi connection is available or not
     *
     * @return <code>true</code> if the current connection is wifi
     */
    public static boolean isWifiAvailable(NetworkInfo nwInfo) {
        // nwInfo must not be null. isOnline checks this before calling.
        if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return nwInfo.isConnected();
        }
        return false;
    }

    /**
     * Of all the networks this app supports it checks if a mobile data connection is available or
     * not
     *
     * @return <code>true</code> if the current connection is mobile data
     */
    public static boolean isMobileDataAvailable(NetworkInfo nwInfo) {
        if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return nwInfo.isConnected();
        }
        return false;
    }

    /**
     * Checks if the current connection is a valid wifi or not
     *
     * @param curConn the current active network connection
     * @return <code>true</code> if the current connection is a valid wifi connection
     */
    private static boolean isValidWifiConnection(NetworkInfo curConn) {
        // A null connection gives false instead of throwing.
        return !(null == curConn || curConn.getType() != ConnectivityManager.TYPE_WIFI) &&
                (curConn.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Checks if the current connection is a valid mobile connection or not
     *
     * @param curConn the current active network connection
     * @return <code>true</code> if the current connection is a valid mobile connection
     */
    private static boolean isValidMobileConnection(NetworkInfo curConn) {
        if (null != curConn && curConn.getType() == ConnectivityManager.TYPE_MOBILE) {
            Log.d(TAG, "Current mobile connection subtype = " + curConn.getSubtype());
            if (curConn.getState() == NetworkInfo.State.CONNECTED) {
                int subType = curConn.getSubtype();
                // Relies on the numeric order of the TelephonyManager subtype constants: UNKNOWN
                // 0, GPRS 1, EDGE 2, UMTS 3. Every higher value passes, including CDMA (4) and
                // 1xRTT (7).
                if (subType >= TelephonyManager.NETWORK_TYPE_UMTS) {
                    return true;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    // An unknown subtype is treated the same as GPRS.
                    return USE_MOBILE_GPRS;
                } else if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    return USE_MOBILE_EDGE;
                }
            }
        }
        // A mobile connection that is not in the CONNECTED state, or any other network type, gives
        // false.
        return false;
    }

    /**
     * Checks if the current connection is a valid unknown connection or not
     *
     * @param curConn the current active network connection
     * @return <code>true</code> if the current connection is a valid unknown connection
     */
    private static boolean isValidOtherConnection(NetworkInfo curConn) {
        if (null != curConn && curConn.getType() != ConnectivityManager.TYPE_MOBILE &&
                curConn.getType() != ConnectivityManager.TYPE_WIFI) {
            // Covers every type except mobile and wifi, such as ethernet. The USE_OTHER flag can
            // turn it off.
            return (USE_OTHER && curConn.getState() == NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    /**
     * Can be used to check if the active network connection is valid or not at any given instance<br/>
     * <b>It is better to start your operation only when a connection is valid</b>
     *
     * @param cmgr the active connection manager
     * @return <code>true</code> if the current connection is a valid & active network connection
     */
    public static boolean isValidConnection(ConnectivityManager cmgr) {
        boolean isNwOkay = false;
        NetworkInfo curConnection = cmgr.getActiveNetworkInfo();
        // Checks run in the order wifi, mobile, other. The types don't overlap, so at most one
        // check can pass.
        if (isValidWifiConnection(curConnection))
            isNwOkay = true;
        else if (isValidMobileConnection(curConnection))
            isNwOkay = true;
        else if (isValidOtherConnection(curConnection))
            isNwOkay = true;//Others
        return isNwOkay;
    }

    /**
     * Used to check if the given network is configured for use by this app or not
     *
     * @param curConnection the active network
     * @return <code>true</code> if the current connection is a valid & active network connection
     */
    public static boolean isValidConnection(NetworkInfo curConnection) {
        if (isValidWifiConnection(curConnection))
            return true;
        else if (isValidMobileConnection(curConnection))
            return true;
        else if (isValidOtherConnection(curConnection))
            return true;//Others
        return false;
    }

    /**
     * This is a helper function that can be used to determine if the current connection is valid or
     * not.<br/>
     *
     * @param context the application's Context
     * @return <code>true</code> if the current connection is a valid & active connection
     */
    public static boolean isValidConnection(Context context) {
        // Uses the given context's ConnectivityManager, not the one cached at class load.
        return isValidConnection(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
