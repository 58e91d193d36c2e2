/*
 * Lets the user create a new timed open/close schedule or edit an existing one, then sends it to
 * the server. processLogic fills the hour and minute wheels and wires the listeners. When a Timing
 * arrives in the intent extra "timing", it switches to edit mode and restores that timing's
 * operation, repeat days and time. The check listeners keep mOpreate and mLoopMap in step with the
 * radio group and the day boxes, and addTiming reads those plus the wheel positions to build the
 * request. A successful reply closes the screen, while any failure shows the shared alert, whose
 * OK also closes it with a result code.
 */
package com.vellero.airpurifier.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.BaseBean;
import com.vellero.airpurifier.bean.Tid;
import com.vellero.airpurifier.bean.Timing;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.ui.widget.wheel.WheelView;
import com.vellero.airpurifier.ui.widget.wheel.adapters.WheelViewAdapter;
import com.vellero.airpurifier.engine.ApiParamsBuilder;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SimpleResponseHandler;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LoonLayout(R.layout.activity_addtiming)
public class AddTimingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = AddTimingActivity.class.getSimpleName();
    @LoonView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @LoonView(R.id.wv_addtiming_hour)
    private WheelView mHourWv;
    @LoonView(R.id.wv_addtiming_minute)
    private WheelView mMinuteWv;
    @LoonView(R.id.rg_addtiming_open_close)
    private RadioGroup mOpenCloseRg;
    @LoonView(R.id.rb_addtiming_open)
    private RadioButton mOpenRb;
    @LoonView(R.id.rb_addtiming_close)
    private RadioButton mCloseRb;
    @LoonView(R.id.cb_addtiming_monday)
    private CheckBox mMondayCb;
    @LoonView(R.id.cb_addtiming_tuesday)
    private CheckBox mTuesdayCb;
    @LoonView(R.id.cb_addtiming_wednesday)
    private CheckBox mWednesdayCb;
    @LoonView(R.id.cb_addtiming_thursday)
    private CheckBox mThursdayCb;
    @LoonView(R.id.cb_addtiming_friday)
    private CheckBox mFridayCb;
    @LoonView(R.id.cb_addtiming_saturday)
    private CheckBox mSaturdayCb;
    @LoonView(R.id.cb_addtiming_weekday)
    private CheckBox mWeekdayCb;
    /**
     * Day boxes indexed by day number minus one: index 0 holds day 1 (the Monday box) and index 6
     * holds day 7, matching the numbers stored in isloop.
     */
    private CheckBox[] mCheckBoxes;
    /**
     * Selected repeat days, keyed and valued by the same day number 1..7; a key is present only
     * while its box is checked, so toggling a box repeatedly never leaves a duplicate.
     */
    private Map<Integer, Integer> mLoopMap;
    private List<String> hourList;
    private List<String> minuteList;
    /**
     * Operation sent with the request; it starts as "open" and is changed only by the radio group
     * listener.
     */
    private String mOpreate = "open";
    /**
     * True when editing an existing timing, which makes addTiming send type "edit" plus mTid
     * instead of "add".
     */
    private boolean mIsUpdate;
    private int mTid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs.
        setContentView(R.layout.activity_addtiming);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mCheckBoxes = new CheckBox[7];
        mCheckBoxes[0] = mMondayCb;
        mCheckBoxes[1] = mTuesdayCb;
        mCheckBoxes[2] = mWednesdayCb;
        mCheckBoxes[3] = mThursdayCb;
        mCheckBoxes[4] = mFridayCb;
        mCheckBoxes[5] = mSaturdayCb;
        mCheckBoxes[6] = mWeekdayCb;
        mLoopMap = new HashMap<Integer, Integer>();
        hourList = new ArrayList<String>();
        // Zero-padded labels "00".."23" make a wheel index equal the hour it shows, e.g. index 7
        // is "07"; the minute list below does the same for 0..59.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        minuteList = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
        mHourWv.setWheelViewAdapter(new WheelViewAdapter(this, hourList));
        mHourWv.setCurrentItem(0);
        mMinuteWv.setWheelViewAdapter(new WheelViewAdapter(this, minuteList));
        mMinuteWv.setCurrentItem(0);
        Timing timing = getIntent().getParcelableExtra("timing");
        // Listeners are attached before the saved timing is restored, so the setChecked calls
        // below fire onCheckedChanged and fill mOpreate and mLoopMap; restoring first would leave
        // the map empty, and an edit would then save no repeat days.
        setListener();
        if (timing != null) {
            mIsUpdate = true;
            mTitleBar.setTitleName(R.string.timing_alter);
            if (TextUtils.equals("open", timing.getOperate())) {
                mOpenRb.setChecked(true);
            } else {
                mCloseRb.setChecked(true);
            }
            // isloop holds comma-separated day numbers 1..7, or "0" for no repeat
            String[] loop = timing.getIsloop().split(",");
            for (String lp : loop) {
                int num = Integer.parseInt(lp);
                if (num != 0) {
                    // Day n checks box n-1, so "1,5" checks Monday and Friday; every entry must be
                    // a number from 0 to 7, and a non-numeric entry makes parseInt throw.
                    mCheckBoxes[num - 1].setChecked(true);
                }
            }
            // The time is expected as "HH:mm"; because the labels are padded, "07:30" selects hour
            // index 7 and minute index 30.
            String[] time = timing.getTime().split(":");
            mHourWv.setCurrentItem(Integer.parseInt(time[0]));
            mMinuteWv.setCurrentItem(Integer.parseInt(time[1]));
            mTid = timing.getTid();
        } else {
            mIsUpdate = false;
        }
    }

    @Override
    protected void setListener() {
        mOpenCloseRg.setOnCheckedChangeListener(this);
        mMondayCb.setOnCheckedChangeListener(this);
        mTuesdayCb.setOnCheckedChangeListener(this);
        mWednesdayCb.setOnCheckedChangeListener(this);
        mThursdayCb.setOnCheckedChangeListener(this);
        mFridayCb.setOnCheckedChangeListener(this);
        mSaturdayCb.setOnCheckedChangeListener(this);
        mWeekdayCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // The title bar's back icon leaves without saving, and its function button submits the
        // timing.
        switch (view.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                addTiming();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any other checked id, including -1 when the group is cleared, leaves mOpreate unchanged.
        switch (id) {
            case R.id.rb_addtiming_open:
                mOpreate = "open";
                break;
            case R.id.rb_addtiming_close:
                mOpreate = "close";
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each day box adds or removes only its own day number in mLoopMap; addTiming later reads
        // the map in day order, so the order of clicks does not matter.
        switch (compoundButton.getId()) {
            case R.id.cb_addtiming_monday:
                if (isChecked) {
                    mLoopMap.put(1, 1);
                } else {
                    mLoopMap.remove(1);
                }
                break;
            case R.id.cb_addtiming_tuesday:
                if (isChecked) {
                    mLoopMap.put(2, 2);
                } else {
                    mLoopMap.remove(2);
                }
                break;
            case R.id.cb_addtiming_wednesday:
                if (isChecked) {
                    mLoopMap.put(3, 3);
                } else {
                    mLoopMap.remove(3);
                }
                break;
            case R.id.cb_addtiming_thursday:
                if (isChecked) {
                    mLoopMap.put(4, 4);
                } else {
                    mLoopMap.remove(4);
                }
                break;
            case R.id.cb_addtiming_friday:
                if (isChecked) {
                    mLoopMap.put(5, 5);
                } else {
                    mLoopMap.remove(5);
                }
                break;
            case R.id.cb_addtiming_saturday:
                if (isChecked) {
                    mLoopMap.put(6, 6);
                } else {
                    mLoopMap.remove(6);
                }
                break;
            case R.id.cb_addtiming_weekday:
                if (isChecked) {
                    mLoopMap.put(7, 7);
                } else {
                    mLoopMap.remove(7);
                }
                break;
            default:
                break;
        }
    }

    private void addTiming() {
        StringBuilder sb = new StringBuilder();
        String loop = "0";
        // With no day selected the request sends "0", meaning the timing does not repeat.
        if (mLoopMap == null || mLoopMap.size() == 0) {
            loop = "0";
        } else {
            // Days are walked 1..7 in order so the list comes out sorted: checking Friday and then
            // Monday gives "1,5,", which the substring below trims to "1,5". The map is non-empty
            // in this branch, so there is always a trailing comma to remove.
            for (int i = 1; i < 8; i++) {
                if (mLoopMap.containsKey(i)) {
                    sb.append(mLoopMap.get(i) + ",");
                }
            }
            loop = sb.toString().substring(0, sb.toString().length() - 1);
        }

        RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        if (mIsUpdate) {
            params.put(APIParamsKey.TYPE, "edit");
            params.put(APIParamsKey.TID, mTid);
        } else {
            params.put(APIParamsKey.TYPE, "add");
        }

        // The wheel positions index into the label lists, giving a padded "HH:mm" value such as
        // "08:05".
        params.put(APIParamsKey.TIMELINE, hourList.get(mHourWv.getCurrentItem()) + ":" + minuteList.get(mMinuteWv.getCurrentItem()));
        params.put(APIParamsKey.ISLOOP, loop);
        params.put(APIParamsKey.OPERATE, mOpreate);
        params.put(APIParamsKey.STATUS, "1");
        // Reply handling: result 0 closes the screen, a non-zero result logs the server message
        // and shows the offline tip, unparsable JSON shows the server-error tip, and a transport
        // failure shows the network tip.
        mAsyncHttpClient.post("https://api.airdevice.example/interface.php?m=app&a=time_operate", params, new SimpleResponseHandler(this, TAG, true) {
            @Override
            public void success(String json) {
                Gson gson = new GsonBuilder().create();
                try {
                    // Edit replies are parsed with a string payload and add replies with a Tid
                    // payload; in both branches only the result code is checked.
                    if (mIsUpdate) {
                        Type type = new TypeToken<BaseBean<String>>() {
                        }.getType();
                        BaseBean<String> bean = gson.fromJson(json, type);
                        if (bean.getResult() != 0) {
                            Logger.w(TAG, bean.getMessage());
                            showAlert(R.string.device_offline_tip);
                        } else {
                            finish();
                        }
                    } else {
                        Type type = new TypeToken<BaseBean<Tid>>() {
                        }.getType();
                        BaseBean<Tid> bean = gson.fromJson(json, type);

                        if (bean.getResult() != 0) {
                            Logger.w(TAG, bean.getMessage());
                            showAlert(R.string.device_offline_tip);
                        } else {
                            finish();
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // The raw reply body is logged so the unparsable content can be inspected.
                    Logger.e(TAG, "addTiming:\n" + json);
                    showAlert(R.string.server_error);
                }
            }


            @Override
            public void failure() {
                Logger.e(TAG, "failure addTiming");
                showAlert(R.string.network_operate_failure_tip);
            }
        });
    }

    /**
     * Does nothing while the dialog is already showing. OK always sets result
     * CHANGE_TO_DEV_MANAGE and closes the screen, whichever message was shown.
     */
    public void showAlert(int msgResId) {
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
                    finish();
                }
            });
            mAlertDialog.setMsg(msgResId);
            mAlertDialog.show();
        }
    }
}
