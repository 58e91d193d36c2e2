/*
 * Edits one timed open or close action. It builds hour and minute wheels, prefills them when a
 * Timing arrives under the "timing" extra, tracks the chosen operation and repeat days as the user
 * changes the controls, and on submit either updates the stored tid or adds a new entry. The
 * checkbox listener keeps mLoopMap in step with the seven day boxes. Submit reads only that map,
 * the operation string and the wheels' current items. A received Timing puts the screen in update
 * mode; without one it adds, and either request closes the activity on success.
 */
package com.vellero.airpurifier.ui.activity.timing;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Tid;
import com.vellero.airpurifier.bean.Timing;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.ui.widget.wheel.WheelView;
import com.vellero.airpurifier.ui.widget.wheel.adapters.WheelViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IqeggALayout(R.layout.activity_addtiming)
public class AddTimingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = AddTimingActivity.class.getSimpleName();

    @IqeggAView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @IqeggAView(R.id.rg_addtiming_open_close)
    private RadioGroup mOpenCloseRg;
    @IqeggAView(R.id.rb_addtiming_close)
    private RadioButton mCloseRb;
    @IqeggAView(R.id.rb_addtiming_open)
    private RadioButton mOpenRb;
    @IqeggAView(R.id.cb_addtiming_monday)
    private CheckBox mMondayCb;
    @IqeggAView(R.id.cb_addtiming_tuesday)
    private CheckBox mTuesdayCb;
    @IqeggAView(R.id.cb_addtiming_wednesday)
    private CheckBox mWednesdayCb;
    @IqeggAView(R.id.cb_addtiming_thursday)
    private CheckBox mThursdayCb;
    @IqeggAView(R.id.cb_addtiming_friday)
    private CheckBox mFridayCb;
    @IqeggAView(R.id.cb_addtiming_saturday)
    private CheckBox mSaturdayCb;
    @IqeggAView(R.id.cb_addtiming_weekday)
    private CheckBox mWeekdayCb;
    @IqeggAView(R.id.wv_addtiming_hour)
    private WheelView mHourWv;
    @IqeggAView(R.id.wv_addtiming_minute)
    private WheelView mMinuteWv;

    /**
     * Day boxes in day-number order: the box at index n-1 stands for day number n, so the seventh
     * box is day 7; the prefill step depends on this order.
     */
    private CheckBox[] mCheckBoxes;
    /**
     * Operation sent on submit; it stays "open" unless the radio group reports the close button.
     */
    private String mOpreate = "open";
    /**
     * Set of checked day numbers, stored with key equal to value; the checkbox listener adds and
     * removes entries and submit reads them.
     */
    private Map<Integer, Integer> mLoopMap;
    /**
     * True when a Timing was passed in; it makes submit choose update over add, with mTid as the
     * id to update.
     */
    private boolean mIsUpdate;
    private int mTid;

    /**
     * Zero-padded labels whose index equals their value, e.g. index 7 holds "07", so wheel
     * positions convert directly to and from hours and minutes.
     */
    private List<String> hourList;
    private List<String> minuteList;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mCheckBoxes = new CheckBox[]{
                mMondayCb,
                mTuesdayCb,
                mWednesdayCb,
                mThursdayCb,
                mFridayCb,
                mSaturdayCb,
                mWeekdayCb
        };
        mLoopMap = new HashMap<>();
        hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(String.valueOf(i));
            }
        }
        minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(String.valueOf(i));
            }
        }
        mHourWv.setWheelViewAdapter(new WheelViewAdapter(this, hourList));
        mHourWv.setCurrentItem(0);
        mMinuteWv.setWheelViewAdapter(new WheelViewAdapter(this, minuteList));
        mMinuteWv.setCurrentItem(0);
        Timing timing = getIntent().getParcelableExtra("timing");
        // Listeners are attached before the prefill below, so checking a radio button or day box
        // there also updates mOpreate and mLoopMap; in the other order the map would stay empty
        // and submit would send "0" for an edited timing.
        setListener();
        if (timing != null) {
            mIsUpdate = true;
            mTitleBar.setTitleName(R.string.timing_alter);
            if ("open".equals(timing.operate)) {
                mOpenRb.setChecked(true);
            } else {
                mCloseRb.setChecked(true);
            }
            // isloop is a comma-separated list of day numbers where 0 is skipped, e.g. "1,3"
            // checks the boxes at indices 0 and 2.
            String[] loop = timing.isloop.split(",");
            for (String lp : loop) {
                int parseInt = Integer.parseInt(lp);
                if (parseInt != 0) {
                    mCheckBoxes[parseInt - 1].setChecked(true);
                }
            }

            // time is "HH:MM"; because list index equals value, "07:30" puts the hour wheel on
            // item 7 and the minute wheel on item 30.
            String[] tm = timing.time.split(":");
            mHourWv.setCurrentItem(Integer.parseInt(tm[0]));
            mMinuteWv.setCurrentItem(Integer.parseInt(tm[1]));

            mTid = timing.tid;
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

    /**
     * The back icon closes without saving; the title bar's function text triggers submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                submit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_addtiming_open:
                mOpreate = "open";
                break;
            case R.id.rb_addtiming_close:
                mOpreate = "close";
                break;
        }
    }

    /**
     * Each day box maps to a fixed number from 1 to 7; checking adds that number to mLoopMap and
     * unchecking removes it, so the map tracks the boxes once listeners are attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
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
        }
    }

    /**
     * Encodes the checked days in ascending order along with the wheel positions, then sends them
     * with the operation.
     */
    private void submit() {
        StringBuilder sb = new StringBuilder();
        String loop = "0";
        // With no day checked the loop string stays "0". Otherwise, e.g. days 1 and 3 build "1,3,"
        // and the substring drops the trailing comma to give "1,3".
        if (mLoopMap != null && mLoopMap.size() != 0) {
            for (int i = 1; i < 8; i++) {
                if (mLoopMap.containsKey(i)) {
                    sb.append(mLoopMap.get(i) + ",");
                }
            }
            loop = sb.toString().substring(0, sb.toString().length() - 1);
        }
        // e.g. hour item 8 and minute item 5 give "08:05".
        String timeline = hourList.get(mHourWv.getCurrentItem()) + ":" + minuteList.get(mMinuteWv.getCurrentItem());
        if (mIsUpdate) {
            // Update path: sends the stored tid with the new values and closes the screen once the
            // request succeeds.
            ApiClient.updateTimming(mTid, timeline, loop, mOpreate, new ApiStringResponseHandler(this, true) {
                @Override
                public void onSuccess(String content) {
                    finish();
                }
            });
        } else {
            // Add path: the response body is parsed as a Tid through the TypeToken type, and
            // onSuccess only closes the screen.
            ApiClient.addTimming(timeline, loop, mOpreate, new ApiResponseHandler<Tid>(this, true) {
                @Override
                public Type getType() {
                    return new TypeToken<Tid>() {
                    }.getType();
                }

                @Override
                public void onSuccess(Tid content) {
                    finish();
                }
            });
        }


    }
}
