package com.ct.bri.wifi.sdk.daemon.sniff;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ct.bri.wifi.sdk.daemon.proto.AccessPointInfo;
import com.ct.bri.wifi.sdk.daemon.proto.ConnectionInfo;

/**
 * Reads the device's wifi connection for the header and footer of a scan report.
 */
final class WifiHelper
{
    private static final String NO_BSSID = "00:00:00:00:00:00";
    private static WifiManager wifiManager;

    private WifiHelper() {
    }

    static void init(Context paramContext) {
        wifiManager = (WifiManager) paramContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The current connection: wifi state as code, ssid, bssid, and the addresses DHCP gave;
     * unknown values are empty.
     */
    static ConnectionInfo getConnectionInfo() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        return ConnectionInfo.newBuilder()
                .setCode(wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState())
                .setSsid(info == null || info.getSSID() == null ? "" : info.getSSID())
                .setBssid(info == null || info.getBSSID() == null ? "" : info.getBSSID())
                .setIpAddress(info == null ? "" : ipToString(info.getIpAddress()))
                .setGateway(dhcp == null ? "" : ipToString(dhcp.gateway))
                .setDnsServer(dhcp == null ? "" : ipToString(dhcp.dns1))
                .setSubnetMask(dhcp == null ? "" : ipToString(dhcp.netmask))
                .build();
    }

    /**
     * This device. The builder's setters write name, vendor, model and bssid (the device's wifi
     * MAC address).
     */
    static AccessPointInfo getDeviceInfo() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return AccessPointInfo.newBuilder()
                .setDeviceId(orEmpty(Build.DEVICE))
                .setSessionId(orEmpty(Build.MANUFACTURER))
                .setToken(orEmpty(Build.MODEL))
                .setUserId(mac == null ? NO_BSSID : mac)
                .build();
    }

    // IPv4 addresses come as an int with the first byte lowest.
    private static String ipToString(int paramInt) {
        return (paramInt & 0xFF) + "." + (paramInt >> 8 & 0xFF) + "." + (paramInt >> 16 & 0xFF) + "." + (paramInt >> 24 & 0xFF);
    }

    private static String orEmpty(String paramString) {
        return paramString == null ? "" : paramString;
    }
}
