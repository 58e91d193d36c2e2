/*
 * Wraps the system Wi-Fi and connectivity services behind one process-wide instance. It turns
 * Wi-Fi on and off, starts scans, reads the current network's BSSID, SSID, IP and gateway, and
 * joins networks. connectWifi disconnects from the current network and builds or reuses a saved
 * configuration whose keys match the security type found in the scan result's capabilities. It
 * then adds, saves, enables and reconnects that configuration. Readers query WifiManager or
 * ConnectivityManager afresh on each call.
 */
package com.vellero.airpurifier.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class NetManager {
    /**
     * Created once by getInstance; the context passed to the first call is kept, and the contexts
     * passed to later calls are ignored.
     */
    private static NetManager mInstance;
    private Context mContext;
    private WifiManager mWifiManager;

    private static final String OPEN = "Open";
    private static final String WEP = "WEP";
    private static final String WPA = "WPA";
    private static final String[] SECURITY_MODES = {WEP, WPA};


    private NetManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(
                Context.WIFI_SERVICE);
        mWifiManager.getScanResults();
    }

    public static NetManager getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (NetManager.class) {
                if (mInstance == null) {
                    mInstance = new NetManager(context);
                }
            }
        }
        return mInstance;
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public boolean openWifi() {
        // Returns false without calling the system when Wi-Fi is already on, so false does not
        // always mean failure.
        return !isWifiEnabled() && mWifiManager.setWifiEnabled(true);
    }

    public boolean closeWifi() {
        return isWifiEnabled() && mWifiManager.setWifiEnabled(false);
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectionManager = getConnectivityManager();
        NetworkInfo mWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi == null ? false : mWifi.isConnected();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    public String getCurrentBSSID() {
        // Stays "" when Wi-Fi is not connected, so callers get an empty string rather than null in
        // that case.
        String bssid = "";
        if (isWifiConnected()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            bssid = wifiInfo.getBSSID();
        }
        return bssid;
    }

    public String getCurrentSSID() {
        String ssid = "";
        if (isWifiConnected()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            ssid = getSSID(wifiInfo.getSSID());
        }
        return ssid;
    }

    private String getSSID(String connectedSSID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the system reports text SSIDs wrapped in double quotes, so "Home" in
            // quotes becomes Home; on earlier versions the value is returned untouched.
            if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
                return connectedSSID.substring(1, connectedSSID.length() - 1);
            }
        }
        return connectedSSID;
    }

    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    public String getCurrentIpAddressConnected() {
        int ipval = getCurrentIpAddressConnectedInt();

        String ipaddress = String.format("%d.%d.%d.%d", (ipval & 0xff), (ipval >> 8 & 0xff),
                (ipval >> 16 & 0xff), ipval >> 24 & 0xff)
                .toString();

        return ipaddress;

    }

    public int getCurrentIpAddressConnectedInt() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Read without first checking that Wi-Fi is connected.
        return wifiInfo.getIpAddress();
    }

    public InetAddress getLocalInetAddress() throws UnknownHostException {
        try {
            // A dotted numeric address is parsed without a DNS lookup; any UnknownHostException is
            // rethrown unchanged.
            return InetAddress.getByName(getCurrentIpAddressConnected());
        } catch (UnknownHostException e) {

            throw e;
        }
    }

    public String getGatewayIpAddress() {
        // The gateway comes from the DHCP info and uses the same low-byte-first layout as the IP
        // address above.
        int gatwayVal = mWifiManager.getDhcpInfo().gateway;
        String gateAddr = String.format("%d.%d.%d.%d", (gatwayVal & 0xff), (gatwayVal >> 8 & 0xff),
                (gatwayVal >> 16 & 0xff), gatwayVal >> 24 & 0xff)
                .toString();
        return gateAddr;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectionManager = getConnectivityManager();

        NetworkInfo info = connectionManager.getActiveNetworkInfo();
        return info == null ? false : info.isAvailable();
    }

    public ConnectivityManager getConnectivityManager() {
        ConnectivityManager connectionManager = (ConnectivityManager) mContext.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        return connectionManager;
    }


    public boolean startScan() {
        return isWifiEnabled() && mWifiManager.startScan();
    }

    public int getNetworkId() {
        if (isWifiConnected()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            return wifiInfo.getNetworkId();
        } else {
            return -1;
        }
    }

    public void disconnectWifi() {
        int oldNetworkId = getNetworkId();
        if (oldNetworkId != -1) {
            // Disabling the current network first keeps the system from rejoining it straight
            // after the disconnect.
            mWifiManager.disableNetwork(oldNetworkId);
        }
        mWifiManager.disconnect();
    }

    public void connectSavedWifi(String ssid) {
        // The ssid is compared as given with the stored SSIDs, so pass it in the quoted form that
        // connectWifi stores.
        WifiConfiguration wc = checkWifiConfigurationExist(ssid);
        if (wc != null) {
            mWifiManager.enableNetwork(wc.networkId, true);
            mWifiManager.reconnect();
        }
    }

    public boolean connectWifi(ScanResult result, String password) {
        boolean success;

        disconnectWifi();

        // Saved configurations keep the SSID quoted, so Home becomes "Home" here for both the
        // lookup and the new entry.
        String ssid = "\"" + result.SSID + "\"";
        String sm = getScanResultSecurity(result);

        WifiConfiguration wc = checkWifiConfigurationExist(ssid);

        if (wc == null) {
            wc = new WifiConfiguration();
        } else {
            // A saved entry for an open network is removed from the system list before the new one
            // is added; for WEP or WPA the saved entry's object is reused and overwritten.
            if (OPEN.equalsIgnoreCase(sm)) {
                mWifiManager.removeNetwork(wc.networkId);
            }
        }

        // Clearing every bit set stops flags left in a reused entry from mixing with the ones set
        // below.
        wc.allowedAuthAlgorithms.clear();
        wc.allowedGroupCiphers.clear();
        wc.allowedKeyManagement.clear();
        wc.allowedPairwiseCiphers.clear();
        wc.allowedProtocols.clear();
        wc.SSID = ssid;

        if (OPEN.equalsIgnoreCase(sm)) {
            wc.wepKeys[0] = "\"\"";
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.wepTxKeyIndex = 0;
        } else if (WEP.equalsIgnoreCase(sm)) {
            wc.hiddenSSID = true;
            wc.wepKeys[0] = "\"" + password + "\"";
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.wepTxKeyIndex = 0;
        } else if (WPA.equalsIgnoreCase(sm)) {
            wc.preSharedKey = "\"" + password + "\"";
            wc.hiddenSSID = true;
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wc.status = WifiConfiguration.Status.ENABLED;
        }

        int networkId = mWifiManager.addNetwork(wc);
        // Each step runs only if the one before it succeeded: addNetwork returns -1 on failure,
        // then come save, enable with the flag that disables other networks, and reconnect; any
        // false ends the chain and the method returns false.
        success = networkId != -1 && mWifiManager.saveConfiguration() &&
                mWifiManager.enableNetwork(networkId, true)
                && mWifiManager.reconnect();
        return success;
    }

    /**
     * Returns the first saved network whose quoted SSID matches, or null. With Wi-Fi off there is
     * no list of saved networks, and so no match.
     */
    private WifiConfiguration checkWifiConfigurationExist(String ssid) {
        WifiConfiguration result = null;
        List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
        if (wifiList == null) {
            return null;
        }
        for (WifiConfiguration mWifiConfiguration : wifiList) {
            if (ssid.equals(mWifiConfiguration.SSID)) {
                result = mWifiConfiguration;
                break;
            }
        }
        return result;
    }

    private String getScanResultSecurity(ScanResult scanResult) {
        String cap = scanResult.capabilities;
        // Searches the array backwards, so capabilities like "[WPA2-PSK-CCMP][ESS]" give WPA,
        // "[WEP][ESS]" gives WEP, and "[ESS]" falls through to Open.
        for (int i = SECURITY_MODES.length - 1; i >= 0; i--) {
            if (cap.contains(SECURITY_MODES[i])) {
                return SECURITY_MODES[i];
            }
        }

        return OPEN;
    }
}
