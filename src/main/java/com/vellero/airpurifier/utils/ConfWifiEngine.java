/*
 * Hands a Wi-Fi password, with the connected network's BSSID, SSID and integer IP address read
 * from NetManager, to two engines at once. A multicast lock is held while they run: startConfWifi
 * takes the lock and starts both engines, and stopConfWifi stops both and then releases the lock.
 */
package com.vellero.airpurifier.utils;

import android.net.wifi.WifiManager;

import com.vellero.airpurifier.mmwifi.MMWifiEngine;
import com.qkwifi.QKWifiEngine;

/**
 * 连接引擎
 */
public class ConfWifiEngine {
    private NetManager mNetManager;
    private WifiManager.MulticastLock mMulticastLock;
    private MMWifiEngine mMMWifiEngine;
    private QKWifiEngine mQKWifiEngine;

    public ConfWifiEngine(NetManager netManager) {
        mNetManager = netManager;
        mMulticastLock = mNetManager.getWifiManager().createMulticastLock("multicastlock_confwifiengine");
        mMMWifiEngine = new MMWifiEngine();
        mQKWifiEngine = new QKWifiEngine();
    }

    public void startConfWifi(String pwd) {
        mMulticastLock.acquire();
        mMMWifiEngine.startConfWifi(pwd, mNetManager.getCurrentBSSID());
        // BSSID and SSID come back as empty strings when Wi-Fi is not connected, so start only
        // after the phone has joined the network.
        mQKWifiEngine.startConfWifi(mNetManager.getCurrentSSID(), pwd, mNetManager.getCurrentIpAddressConnectedInt());
    }

    public void stopConfWifi() {
        mMMWifiEngine.stopConfWifi();
        mQKWifiEngine.stopConfWifi();

        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
        }
    }
}
