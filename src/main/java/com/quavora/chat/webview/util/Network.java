/*
 * Classifies the active connection as None when nothing is connected, Wifi, or for mobile networks
 * a generation picked from the telephony subtype; other transports give Unknown.
 */
package com.quavora.chat.webview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型
 */
public class Network {

    public enum NetWorkType {
        None, Wifi, Net2G, Net3G, Net4G, Unknown
    }

    public static NetWorkType getNetworkType(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when no
        // network is active, which is treated as None.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected also rules out a network that exists but is still connecting.
        if (info == null || !info.isConnected()) {
            return NetWorkType.None;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.Wifi;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetWorkType.Unknown;
        }
        // Only LTE maps to 4G, so any subtype not listed here, including newer ones, returns
        // Unknown rather than a generation.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType.Net2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetWorkType.Net3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkType.Net4G;
            default:
                return NetWorkType.Unknown;
        }
    }
}
