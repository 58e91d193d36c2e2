/*
 * Runs a phone-side Wi-Fi set-up for an air purifier. The flow first confirms that the purifier's
 * own hotspot, named from a prefix plus the device id, is visible. It then takes a home network
 * and password from the user, joins the purifier hotspot and hands the home network details to
 * MMEngineerEngine. The engine reports through onMMEngineerSuccess or onMMEngineerFailure; on
 * success the phone rejoins the home network and polls the server each second until the device is
 * activated or online, then returns RESULT_CODE_SUCCESS. Each waiting step is a Runnable reposted
 * on one Handler, and the bounded ones share the counter mRetryCount.
 */
package com.vellero.airpurifier.ui.activity.adddevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Online;
import com.vellero.airpurifier.bean.Status;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.SetUpPollHandler;
import com.vellero.airpurifier.mmwifi.MMEngineerEngine;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.dialog.ConfigureWifiDialog;
import com.vellero.airpurifier.ui.dialog.EndAndCancelCallback;
import com.vellero.airpurifier.ui.dialog.LoadingDialog;
import com.vellero.airpurifier.ui.widget.TriangeTextView;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.NetManager;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：配置工程师模式Activity
 */
@IqeggALayout(R.layout.activity_engineer)
public class EngineerModeActivity extends BaseActivity implements MMEngineerEngine.MMEngineerEnginerListener, AdapterView.OnItemClickListener {
    public static final String TAG = EngineerModeActivity.class.getSimpleName();

    /**
     * Public and not final, so other code can change it. getAirpurifierSsid appends mDeviceid to
     * it, and only an exact SSID match counts when scanning for the hotspot.
     */
    public static String AIRPURIFIER_SSID_PREFIX = "vellero-";

    @IqeggAView(R.id.et_engineer_conf_pwd)
    private EditText mPwdTv;
    @IqeggAView(R.id.tv_engineer_conf_ssid)
    private TextView mSsidTv;
    @IqeggAView(R.id.cb_engineer_remember_pwd)
    private CheckBox mRememberPwdCb;
    @IqeggAView(R.id.ll_engineer_ssid)
    private LinearLayout mSSidLl;
    /**
     * mTipContainerLv and mConfContainerLv are shown one at a time; change2tip and change2conf
     * swap them.
     */
    @IqeggAView(R.id.ll_engineer_tipcontainer)
    private LinearLayout mTipContainerLv;
    @IqeggAView(R.id.ll_engineer_confcontainer)
    private LinearLayout mConfContainerLv;
    /**
     * Target of the shake and flash animations played when the purifier hotspot cannot be found.
     */
    @IqeggAView(R.id.ll_engineer_tipanim)
    private LinearLayout mTipanimLl;

    /**
     * Paces both the hotspot scan retries and the server polling that follows a successful
     * configuration.
     */
    private static final int POLLING_TIME = 1000;// 轮询间隔
    /**
     * With the first check made after 500 ms, up to 11 hotspot scans run, the last at about 10.5
     * s. The same bound caps the 2 s checks for joining the hotspot, which run at most 11 times
     * over about 22 s.
     */
    private static final int RETRY_COUNT = 10;// 检测净化器热点的次数
    /**
     * Counts only error replies, bad JSON and network errors. A successful reply that says not yet
     * activated or not online reposts without counting, so those waits end only through success or
     * the dialog callbacks.
     */
    private static final int NET_FAILURE_RETRY_COUNT = 15;// 网络情况不好的时候,网络请求重试的次数

    /**
     * Intent extra keys, read once in processLogic.
     */
    public static final String EXTRA_USERHOME_SSID = "EXTRA_USERHOME_SSID";
    public static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
    public static final String EXTRA_IS_CONF_WIFI = "EXTRA_IS_CONF_WIFI";
    /**
     * Shown for the whole configuration run. Its end callback is handled as a timeout failure, and
     * its cancel callback removes the pending steps.
     */
    private ConfigureWifiDialog mConfigureWifiDialog;
    private String mDeviceid = "";
    private Handler mHandler = new Handler();
    /**
     * Each retrying step sets this to 0 before its first post. The steps run one after another, so
     * a single counter serves them all.
     */
    private int mRetryCount = 0;
    /**
     * True selects the online check after configuration; false selects the activation poll.
     */
    private boolean mIsConfWifi = false;
    private String mUserhomeSsid;
    /**
     * Passphrase used to join the purifier hotspot in connect2AirpurifierWifi.
     */
    private static final String SSID_PASSWORD = "marvellwm";
    /**
     * Encoded by setSecurityAndChannel and passed with mChannel to startConfig.
     */
    private int mSecurity = 0;
    private int mChannel = 0;
    /**
     * Index i holds the centre frequency in MHz of 2.4 GHz channel i, with 0 as filler at index 0,
     * so indexOf yields the channel number directly. For example, 2437 sits at index 6, which is
     * channel 6. A frequency not in the list, such as any 5 GHz one, gives -1.
     */
    private ArrayList<Integer> mChannelsFrequency = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));

    /**
     * Sent with setResult when handleConfSuccess finishes the activity.
     */
    public static int RESULT_CODE_SUCCESS = 1;
    private NetManager mNetManager;
    private MMEngineerEngine mMMEngineerEngine;
    /**
     * Captured when the hotspot is found, before the phone leaves the home network. Once the phone
     * joins the purifier hotspot, the Wi-Fi receiver rewrites mSsidTv with the hotspot's SSID.
     */
    private String mSelectSsid;
    /**
     * Read in startConfWifi before any network change, for the same reason; the receiver also
     * rewrites mPwdTv.
     */
    private String mSelectPwd;

    private LoadingDialog mLoadingDialog;
    private PopupWindow mSsidPopWindow;
    private View mSSidRootView;
    private ListView mSsidLv;
    private SsidAdapter mSsidAdapter;
    /**
     * The same list handed to the adapter, so positions in onItemClick index straight into it.
     */
    private List<ScanResult> mScanResults;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mDeviceid = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        mIsConfWifi = getIntent().getBooleanExtra(EXTRA_IS_CONF_WIFI, false);
        mUserhomeSsid = getIntent().getStringExtra(EXTRA_USERHOME_SSID);
        Logger.i(TAG, "mDeviceid:" + mDeviceid);
        Logger.i(TAG, "mUserhomeSsid:" + mUserhomeSsid);

        mNetManager = NetManager.getInstance(this);
        mMMEngineerEngine = new MMEngineerEngine(this, this);

        // Registered before the first SSID read so that later network changes refresh the SSID and
        // password fields; onDestroy unregisters it.
        registWifiChangeBroadcastReceiver();

        String ssid = mNetManager.getCurrentSSID();
        mSsidTv.setText(ssid);
        // A saved password for the current SSID pre-checks the remember box. The password field
        // itself is filled only by the receiver or by a pick from the list.
        if (!TextUtils.isEmpty(SPUtil.getString(ssid))) {
            mRememberPwdCb.setChecked(true);
        }

        mConfigureWifiDialog = new ConfigureWifiDialog(this);

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void setListener() {
        mConfigureWifiDialog.setEndAndCancelCallback(new EndAndCancelCallback() {

            @Override
            public void onEnd() {
                // onEnd goes through the full failure path with the timeout message, so the engine
                // stops and the failure screen opens.
                onMMEngineerFailure(getString(R.string.conf_wifi_timeout_tip));
            }

            @Override
            public void onCancel() {
                // 取消配置
                mHandler.removeCallbacks(mCheckAirpurifierExistTask);
                // Unlike a failure, cancelling opens no failure screen and shows no toast.
                mHandler.removeCallbacks(mCheckConnectAirpurifierTask);
                mMMEngineerEngine.stopConfig();
                mHandler.removeCallbacks(mCheckOnlineTask);
                mHandler.removeCallbacks(mActivationTask);
            }
        });

        mPwdTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, and only GO starts the
                // configuration.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    startConfWifi();
                }
                return true;
            }
        });
    }

    private void registWifiChangeBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mWifiStatusBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in processLogic. The receiver is registered for the
        // whole life of the activity. No queued task runs after it, and the set-up ends with it.
        unregisterReceiver(mWifiStatusBroadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
        mMMEngineerEngine.stopConfig();
        mConfigureWifiDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_engineer_conf_ssid:
                selectSsid();
                break;
            case R.id.btn_engineer_conf_start:
                startConfWifi();
                break;
            case R.id.btn_engineer_finish_operate:
                handleFinishStepOne();
                break;
            // The title-bar back icon behaves the same as the back key.
            case R.id.custom_titlebar_iv_back:
                handleBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * True when the purifier hotspot shows up in the scan results. Each call also asks for a new
     * scan.
     */
    private boolean isInEngineerMode() {
        return getAirpurifierScanResult() != null;
    }

    /**
     * Asks NetManager to scan, then searches the results it holds for the exact SSID from
     * getAirpurifierSsid. It returns the first match, or null if there is none.
     */
    private ScanResult getAirpurifierScanResult() {
        mNetManager.startScan();
        List<ScanResult> scanResults = mNetManager.getScanResults();
        ScanResult result = null;
        String airpurifierSsid = getAirpurifierSsid();
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.equals(airpurifierSsid)) {
                result = scanResult;
                break;
            }
        }
        return result;
    }

    /**
     * Wi-Fi must be on before the hotspot can be searched for. If it is off, it is switched on and
     * its state is polled every 3 s while the loading dialog shows.
     */
    private void handleFinishStepOne() {
        if (!mNetManager.isWifiEnabled()) {
            mNetManager.openWifi();
            mLoadingDialog.setMsg(getString(R.string.wifi_enabling));
            mLoadingDialog.show();
            mHandler.postDelayed(mCheckWifiEnablingTask, 3000);
        } else {
            handleBeforeChange2Conf();
        }
    }

    /**
     * Goes straight to the configuration form when the hotspot is already visible. Otherwise it
     * checks again after 3 s, and mCheckEngineerModeTask allows one more try.
     */
    private void handleBeforeChange2Conf() {
        if (isInEngineerMode()) {
            change2conf();
        } else {
            mLoadingDialog.setMsg(R.string.checking_engineer_mode);
            mLoadingDialog.show();
            mRetryCount = 0;
            mHandler.postDelayed(mCheckEngineerModeTask, 3000);
        }
    }

    private Runnable mCheckWifiEnablingTask = new Runnable() {
        @Override
        public void run() {
            // Any state other than enabling, including disabled, ends the wait and moves on to the
            // hotspot check.
            if (mNetManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                mHandler.postDelayed(mCheckWifiEnablingTask, 3000);
            } else {
                mLoadingDialog.dismiss();
                handleBeforeChange2Conf();
            }
        }
    };

    private Runnable mCheckEngineerModeTask = new Runnable() {
        @Override
        public void run() {
            if (isInEngineerMode()) { // 进入工程师模式
                mLoadingDialog.dismiss();
                change2conf();
            } else {
                // The first check in handleBeforeChange2Conf runs at once, then this task checks
                // at 3 s and 6 s before giving up.
                if (mRetryCount < 1) { // 重试一次
                    mRetryCount++;
                    mHandler.postDelayed(mCheckEngineerModeTask, 3000);
                } else { // 进入工程师模式失败
                    mLoadingDialog.dismiss();
                    vibrate();
                    // Both animations run at the same time on the tip area, together with the
                    // vibration, to signal that the hotspot was not found.
                    YoYo.with(Techniques.Shake).duration(2000).playOn(mTipanimLl);
                    YoYo.with(Techniques.Flash).duration(2000).playOn(mTipanimLl);
                }
            }
        }
    };

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 200 ms buzz from the system vibrator.
        vibrator.vibrate(200);
    }

    private void change2tip() {
        mTipContainerLv.setVisibility(View.VISIBLE);
        mConfContainerLv.setVisibility(View.GONE);
    }

    private void change2conf() {
        mConfContainerLv.setVisibility(View.VISIBLE);
        mTipContainerLv.setVisibility(View.GONE);
    }

    /**
     * Builds the popup once and reuses it afterwards. Each showing refreshes the list from the
     * current scan results.
     */
    private void selectSsid() {
        if (mSsidPopWindow != null) {
            showSsidPopWindow();
        } else {
            mSSidRootView = View.inflate(this, R.layout.popwindow_ssid, null);

            mSsidLv = (ListView) mSSidRootView.findViewById(R.id.lv_ssid);
            mSsidLv.setOnItemClickListener(this);
            mSSidRootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The popup is focusable, so the back key reaches this listener and closes
                        // only the popup, not the activity.
                        mSsidPopWindow.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            });

            // The popup takes the width of the SSID row and sizes its height to the list.
            mSsidPopWindow = new PopupWindow(mSSidRootView, mSSidLl.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mSsidPopWindow.setFocusable(true);
            mSsidPopWindow.setBackgroundDrawable(new ColorDrawable(0));

            showSsidPopWindow();
        }
    }

    private void showSsidPopWindow() {
        if (mSsidAdapter == null) {
            mSsidAdapter = new SsidAdapter(this);
        }

        // Taken fresh on each showing so that the list matches the latest scan.
        mScanResults = mNetManager.getScanResults();
        ScanResult scanResult = null;
        // Keeps the last SSID that contains the device id, that is, the purifier's own hotspot, so
        // it cannot be picked as the home network. Only that one entry is removed.
        for (ScanResult sr : mScanResults) {
            if (sr.SSID.contains(mDeviceid)) {
                scanResult = sr;
            }
        }
        if (scanResult != null) {
            mScanResults.remove(scanResult);
        }

        mSsidAdapter.setDatas(mScanResults);
        mSsidLv.setAdapter(mSsidAdapter);
        // A negative y offset equal to the row height places the popup over the SSID row instead
        // of below it.
        mSsidPopWindow.showAsDropDown(mSSidLl, 0, -mSSidLl.getHeight());
    }

    private void closeSsidPopWindow() {
        if (mSsidPopWindow != null) {
            mSsidPopWindow.dismiss();
        }
    }

    /**
     * Shared by the GO key and the start button. The password is trimmed, so leading and trailing
     * spaces are dropped.
     */
    private void startConfWifi() {
        KeyboardUtil.closeKeyboard(this);

        mSelectPwd = mPwdTv.getText().toString().trim();

        if (mNetManager.isWifiEnabled()) { // wifi连接开启的状态下才可以配置
            mConfigureWifiDialog.show();
            // Security and channel are read here, while the shown SSID is still the home network.
            setSecurityAndChannel();
            mRetryCount = 0;
            // The first hotspot check runs after 500 ms, and later checks run every POLLING_TIME.
            mHandler.postDelayed(mCheckAirpurifierExistTask, 500);
        } else {
            ToastUtil.makeText(R.string.wifi_enabling_tip);
            // This branch only switches Wi-Fi on; the user has to start again once it is up.
            mNetManager.openWifi();
        }
    }

    private void setSecurityAndChannel() {
        List<ScanResult> scanResults = mNetManager.getScanResults();
        // Only the network whose SSID is the shown one gives mSecurity and mChannel.
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.equals(mSsidTv.getText().toString().trim())) {
                String sec = scanResult.capabilities;
                // 安全类型：4 WPA2，3 WPA，1 WEP，0 无
                if (sec.contains("WPA2")) {
                    mSecurity = 4;
                } else if (sec.contains("WPA")) {
                    mSecurity = 3;
                } else if (sec.contains("WEP")) {
                    mSecurity = 1;
                } else {
                    mSecurity = 0;
                }
                // For example, 2412 MHz gives channel 1. If no scan entry matches, mSecurity and
                // mChannel keep their earlier values, which start at 0.
                mChannel = mChannelsFrequency.indexOf(scanResult.frequency);
            }
        }
    }

    private Runnable mCheckAirpurifierExistTask = new Runnable() {
        @Override
        public void run() {
            ScanResult scanResult = getAirpurifierScanResult();
            if (scanResult != null) {
                mSelectSsid = mSsidTv.getText().toString().trim();
                // An empty SSID field ends this attempt with a toast, and no retry is posted.
                if (!TextUtils.isEmpty(mSelectSsid)) {
                    connect2AirpurifierWifi(scanResult);
                } else {
                    ToastUtil.makeText(R.string.engineer_ssid_null_tip);
                }
            } else {
                if (mRetryCount < RETRY_COUNT) {// 重试RETRY_COUNT次
                    mRetryCount++;
                    Logger.i(TAG, "检测净化器热点" + mRetryCount + "次");
                    mHandler.postDelayed(mCheckAirpurifierExistTask, POLLING_TIME);
                } else {
                    // After RETRY_COUNT misses, the dialog closes and the instructions view comes
                    // back.
                    handleConnectAirpurifierFailure();
                }
            }
        }
    };

    private void connect2AirpurifierWifi(ScanResult scanResult) {
        // Joins the purifier hotspot with the fixed passphrase. A false return fails at once;
        // otherwise the join is checked after 2 s.
        if (!mNetManager.connectWifi(scanResult, SSID_PASSWORD)) {
            Logger.i(TAG, "连接净化器热点失败");
            handleConnectAirpurifierFailure();
        } else {
            mRetryCount = 0;
            mHandler.postDelayed(mCheckConnectAirpurifierTask, 2000);
        }
    }

    private Runnable mCheckConnectAirpurifierTask = new Runnable() {
        @Override
        public void run() {
            // The engine starts only once the phone's current SSID equals the hotspot SSID. It
            // uses the SSID and password captured before the network changed.
            if (mNetManager.getCurrentSSID().equals(getAirpurifierSsid())) {
                Logger.i(TAG, "开始配置" + mNetManager.getCurrentSSID());
                // 连上了净化器发的热点
                mMMEngineerEngine.startConfig(mSelectSsid, mSelectPwd, mSecurity, mChannel);
            } else {
                if (mRetryCount < RETRY_COUNT) {// 重试RETRY_COUNT次
                    mRetryCount++;
                    Logger.i(TAG, "检测是否连接到净化器热点" + mRetryCount + "次");
                    mHandler.postDelayed(mCheckConnectAirpurifierTask, 2000);
                } else {
                    Logger.i(TAG, "检测RETRY_COUNT次后，还是未连接到净化器发出的热点");
                    handleConnectAirpurifierFailure();
                }
            }
        }
    };

    /**
     * Shared exit for hotspot scan and join failures; the engine has not been started at either
     * point.
     */
    private void handleConnectAirpurifierFailure() {
        mConfigureWifiDialog.dismiss();
        change2tip();
    }

    /**
     * On connect, the SSID field shows the joined network and the password field shows that
     * network's saved password, if any. On disconnect, both fields are cleared. This also fires
     * while the flow joins the purifier hotspot and later rejoins the home network.
     */
    private void handleNetworkStateChanged(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo.isConnected()) {// 已经连接上了
            Logger.i(TAG, "连接到" + mNetManager.getCurrentSSID());
            String ssid = mNetManager.getCurrentSSID();
            mSsidTv.setText(ssid);
            mPwdTv.setText(SPUtil.getString(ssid));
        } else {// 未连接上
            mSsidTv.setText("");
            mPwdTv.setText("");
            Logger.i(TAG, "未连接WiFi");
        }
    }

    private BroadcastReceiver mWifiStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:// wifi连接上与否
                    handleNetworkStateChanged(intent);
                    break;
            }
        }
    };

    private String getAirpurifierSsid() {
        return AIRPURIFIER_SSID_PREFIX + mDeviceid;
    }

    private void handleBackPressed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onMMEngineerSuccess() {
        // 连回家里的路由
        if (!TextUtils.isEmpty(mUserhomeSsid)) {
            // The SSID is wrapped in double quotes, the form Android uses for SSIDs in saved Wi-Fi
            // configurations.
            mNetManager.connectSavedWifi("\"" + mUserhomeSsid + "\"");
        }

        // The password is stored under the home SSID only after the device has accepted the
        // configuration. Unchecking the box deletes any stored one.
        if (mRememberPwdCb.isChecked()) {
            SPUtil.putString(mSelectSsid, mSelectPwd);
        } else {
            SPUtil.remove(mSelectSsid);
        }

        mRetryCount = 0;

        // Both branches poll the server every POLLING_TIME, starting from a zero failure count.
        if (mIsConfWifi) {
            mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
        } else {
            mHandler.postDelayed(mActivationTask, POLLING_TIME);
        }
    }

    @Override
    public void onMMEngineerFailure(String msg) {
        // Stops the server polling, the join check and the engine before the failure is reported.
        mRetryCount = 0;
        mHandler.removeCallbacks(mCheckOnlineTask);
        mHandler.removeCallbacks(mActivationTask);
        mHandler.removeCallbacks(mCheckConnectAirpurifierTask);
        mConfigureWifiDialog.dismiss();

        mMMEngineerEngine.stopConfig();

        // 密码错误时信息里包含"auth_failed"
        if (!TextUtils.isEmpty(msg) && msg.contains("auth_failed")) {
            // A wrong password only shows a toast and keeps this screen, so the user can retype
            // it. Any other message opens ConfFailureActivity marked as coming from engineer mode.
            ToastUtil.makeText(R.string.wifi_pwd_error);
        } else {
            Intent failureIntent = new Intent(this, ConfFailureActivity.class);
            failureIntent.putExtra(ConfFailureActivity.IS_FROM_ENGINEER, true);
            startActivity(failureIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeSsidPopWindow();
        // The adapter shows mScanResults itself, so the position maps directly to the chosen
        // entry.
        String ssid = mScanResults.get(position).SSID;
        mSsidTv.setText(ssid);
        String pwd = SPUtil.getString(ssid);
        // The box mirrors whether a password is stored for the picked SSID, and the cursor moves
        // to the end of that password.
        mRememberPwdCb.setChecked(!TextUtils.isEmpty(pwd));
        mPwdTv.setText(pwd);
        mPwdTv.setSelection(mPwdTv.getText().toString().length());
    }

    private Runnable mActivationTask = new Runnable() {
        @Override
        public void run() {
            // Asks the server whether the device is activated. ACTIVATION_SUCCESS ends the flow
            // and ACTIVATION_FAILURE polls again; any other status posts nothing more.
            ApiClient.activation(mDeviceid, new SetUpPollHandler<Status>(EngineerModeActivity.this, mConfigureWifiDialog) {
                @Override
                public Type getType() {
                    return new TypeToken<Status>() {
                    }.getType();
                }

                @Override
                public void onSuccess(Status status) {
                    if (status != null) {
                        if (status.status == APIConstants.INT.ACTIVATION_SUCCESS) {// 配置成功
                            handleConfSuccess();
                        } else if (status.status == APIConstants.INT.ACTIVATION_FAILURE) {// 未配置
                            mHandler.postDelayed(mActivationTask, POLLING_TIME);
                        }
                    }
                }

                @Override
                public void onFailure(int result, String message) {
                    // With NET_FAILURE_RETRY_COUNT at 15, the 16th failed call closes the dialog
                    // and shows the error. The failures need not be in a row, because successful
                    // replies do not reset the count.
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mActivationTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(message);
                    }
                }

                @Override
                public void onJsonError(String response) {
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mActivationTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(R.string.server_error);
                    }
                }

                @Override
                public void onNetError() {
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mActivationTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(R.string.connect_fail);
                    }
                }
            });
        }
    };

    private Runnable mCheckOnlineTask = new Runnable() {
        @Override
        public void run() {
            // Same polling pattern as mActivationTask, except that any reply other than ONLINE
            // keeps polling.
            ApiClient.checkOnline(mDeviceid, new SetUpPollHandler<Online>(EngineerModeActivity.this, mConfigureWifiDialog) {
                @Override
                public Type getType() {
                    return new TypeToken<Online>() {
                    }.getType();
                }

                @Override
                public void onSuccess(Online online) {
                    if (online != null) {
                        if (online.online == APIConstants.INT.ONLINE) {// 配置成功
                            handleConfSuccess();
                        } else {
                            mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
                        }
                    }
                }

                @Override
                public void onFailure(int result, String message) {
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(message);
                    }
                }

                @Override
                public void onJsonError(String response) {
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(R.string.server_error);
                    }
                }

                @Override
                public void onNetError() {
                    if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
                        mRetryCount++;
                        mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
                    } else {
                        mConfigureWifiDialog.dismiss();
                        ToastUtil.makeText(R.string.connect_fail);
                    }
                }
            });
        }
    };

    /**
     * Common end point for both polls. It closes the dialog, drops any pending repost and returns
     * RESULT_CODE_SUCCESS to the caller.
     */
    private void handleConfSuccess() {
        mConfigureWifiDialog.dismiss();
        mHandler.removeCallbacks(mActivationTask);
        mHandler.removeCallbacks(mCheckOnlineTask);

        setResult(RESULT_CODE_SUCCESS);
        finish();
    }

    /**
     * Rows of the SSID popup, each filled from one ScanResult.
     */
    private static class SsidAdapter extends BGAAdapterViewAdapter<ScanResult> {

        public SsidAdapter(Context context) {
            super(context, R.layout.item_ssid);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, ScanResult scanResult) {
            TriangeTextView ssidTtv = viewHolderHelper.getView(R.id.ttv_item_ssid);
            // Only the first row shows the triangle icon. The else branch clears the icon on
            // recycled rows.
            if (position == 0) {
                ssidTtv.setTriangeIconVisible(true);
            } else {
                ssidTtv.setTriangeIconVisible(false);
            }
            ssidTtv.setText(scanResult.SSID);
        }
    }
}
