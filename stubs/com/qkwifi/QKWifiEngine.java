/*
 * Stand-in for the QK smart-config library (not served), which broadcasts the router's SSID and
 * password to a purifier's Wi-Fi module. There is no module to reach here, so it sends nothing;
 * the other engine (MMWifiEngine) and the server polling carry on as they would.
 */
package com.qkwifi;

public class QKWifiEngine {

    /**
     * @param ipAddress the phone's IPv4 address as WifiInfo.getIpAddress() gives it
     */
    public void startConfWifi(String ssid, String pwd, int ipAddress) {
    }

    public void stopConfWifi() {
    }
}
