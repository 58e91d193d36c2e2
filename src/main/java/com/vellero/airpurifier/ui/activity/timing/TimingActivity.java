/*
 * Lists the user's timed open and close actions and lets each one be switched on or off, edited or
 * deleted. The list is reloaded from the server each time the activity starts and after each
 * toggle or delete. It is sorted so open entries come before close entries, then shown through
 * TimingAdapter with a section title on the first row of each group and a floating header that
 * follows the first visible row. A long press arms delete mode, kept in mIsDelStatus, mDelTid and
 * mDelDevView; the add/delete button then deletes that tid, while scrolling, back or any other
 * click only leaves delete mode.
 */
package com.vellero.airpurifier.ui.activity.timing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.controltoggleview.ControlToggleView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Timing;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.EmptyView;
import com.vellero.airpurifier.ui.widget.ItemDivider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@IqeggALayout(R.layout.activity_timing)
public class TimingActivity extends BaseActivity implements BGAOnItemChildClickListener, BGAOnItemChildLongClickListener {
    private static final String TAG = TimingActivity.class.getSimpleName();

    @IqeggAView(R.id.rv_timming)
    private RecyclerView mTimmingRv;
    @IqeggAView(R.id.tv_timing_listtitle)
    private TextView mHeadindexTitleTv;
    @IqeggAView(R.id.btn_timing_add_del)
    private Button mAddDelBtn;
    @IqeggAView(R.id.emptyview)
    private EmptyView mEmptyview;

    /**
     * Delete-mode state: whether it is armed, the tid to delete and the highlighted row to
     * restore; resetAddDelStatus clears the flag and the row but leaves mDelTid.
     */
    private boolean mIsDelStatus;
    private int mDelTid;
    private View mDelDevView;
    private TimingAdapter mTimingAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<Timing> mTimings;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mTimmingRv.setLayoutManager(mLinearLayoutManager);
        mTimmingRv.addItemDecoration(new ItemDivider(this));
        mTimingAdapter = new TimingAdapter(this);
        mTimingAdapter.setOnItemChildClickListener(this);
        mTimingAdapter.setOnItemChildLongClickListener(this);
        mTimmingRv.setAdapter(mTimingAdapter);
    }

    /**
     * Runs on first display and on every return, e.g. from AddTimingActivity, so new or edited
     * timings appear; any armed delete mode is dropped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getTimingOpList();
        if (mIsDelStatus) {
            resetAddDelStatus();
        }
    }

    /**
     * Floating header: hidden while the adapter is empty; otherwise it shows the section label of
     * the given row, e.g. the shutdown label once the first visible row is a close entry.
     */
    private void handleHeadindexTitle(int position) {
        if (mTimingAdapter.getItemCount() == 0) {
            mHeadindexTitleTv.setVisibility(View.GONE);
        } else {
            mHeadindexTitleTv.setVisibility(View.VISIBLE);
            mHeadindexTitleTv.setText(mTimingAdapter.getSectionForPosition(position));
        }
    }

    @Override
    protected void setListener() {
        // Any scroll cancels delete mode and moves the floating header to the first visible row.
        mTimmingRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mIsDelStatus) {
                    resetAddDelStatus();
                }
                handleHeadindexTitle(mLinearLayoutManager.findFirstVisibleItemPosition());
            }
        });
    }


    /**
     * In delete mode, every click except on the add/delete button only cancels the mode; outside
     * it, the add/delete button and the add icon both open an empty AddTimingActivity.
     */
    @Override
    public void onClick(View v) {
        if (mIsDelStatus && v.getId() != R.id.btn_timing_add_del) {
            resetAddDelStatus();
        } else {
            switch (v.getId()) {
                case R.id.custom_titlebar_iv_back:
                    finish();
                    break;
                case R.id.btn_timing_add_del:
                    if (mIsDelStatus) {
                        delTimeOperate();
                    } else {
                        startActivity(new Intent(this, AddTimingActivity.class));
                    }
                    break;
                case R.id.iv_timming_adddev:
                    startActivity(new Intent(this, AddTimingActivity.class));
                    break;
            }
        }
    }

    /**
     * While delete mode is armed, back only cancels it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            super.onBackPressed();
        }
    }

    private void getTimingOpList() {
        ApiClient.getTimmingList(new ApiResponseHandler<List<Timing>>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<List<Timing>>() {
                }.getType();
            }

            // Only a null body shows the empty view; a non-null list, even an empty one, shows the
            // content view.
            @Override
            public void onSuccess(List<Timing> content) {
                if (content != null) {
                    mEmptyview.showContentView();
                    allocTimeList(content);
                } else {
                    mEmptyview.showEmptyView();
                    allocTimeList(new ArrayList<Timing>());
                }
            }
        });
    }

    /**
     * Collections.sort is stable, so open entries move ahead of close entries while each group
     * keeps the server's order, and any other operation compares equal to everything; this
     * grouping lets the adapter find each section's first row.
     */
    private void allocTimeList(List<Timing> list) {
        Collections.sort(list, new Comparator<Timing>() {
            @Override
            public int compare(Timing lhs, Timing rhs) {
                if ("open".equals(lhs.operate) && "close".equals(rhs.operate)) {
                    return -1;
                }
                if ("close".equals(lhs.operate) && "open".equals(rhs.operate)) {
                    return 1;
                }
                return 0;
            }
        });
        mTimings = list;
        mTimingAdapter.setDatas(mTimings);
        handleHeadindexTitle(0);
    }

    /**
     * Deletes the armed tid; on success it leaves delete mode and reloads the list.
     */
    private void delTimeOperate() {
        ApiClient.deleteTimming(mDelTid, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                resetAddDelStatus();
                getTimingOpList();
            }
        });
    }

    /**
     * Restores the highlighted row's background and the button's blue add look; it works when
     * nothing is armed because the row is null-checked.
     */
    private void resetAddDelStatus() {
        if (mDelDevView != null) {
            mDelDevView.setBackgroundResource(R.drawable.selector_list_item);
            mDelDevView = null;
        }
        mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_blue);
        mAddDelBtn.setText(R.string.add_timingplan_with_plus);
        mIsDelStatus = false;
    }

    /**
     * Maps the switch state to 1 or 0 for the server and reloads the list on success, so each
     * toggle is redrawn from the returned status.
     */
    private void closeOrOpenTimming(int tid, boolean status) {
        ApiClient.closeOrOpenTimming(tid, status ? 1 : 0, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                getTimingOpList();
            }
        });
    }

    /**
     * A row tap cancels delete mode if it is armed; otherwise it opens the editor with the row's
     * Timing under "timing", which AddTimingActivity reads to enter update mode.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View v, int position) {
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            Intent intent = new Intent(this, AddTimingActivity.class);
            intent.putExtra("timing", mTimingAdapter.getItem(position));
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View v, int position) {
        // Restores the row an earlier long press armed, then highlights the pressed row and arms
        // delete mode for its tid; returning true marks the long press as handled.
        resetAddDelStatus();
        mDelDevView = v;
        mDelDevView.setBackgroundResource(R.color.core_gray_item_pressed);
        mDelTid = mTimingAdapter.getItem(position).tid;
        mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_red);
        mAddDelBtn.setText(R.string.del_timingplan_with_x);
        mIsDelStatus = true;
        return true;
    }

    /**
     * Static, so it reaches the activity only through mTimingActivity, which it uses for resources
     * and toggle callbacks; the section labels and cycle names are read once in the constructor.
     */
    private static class TimingAdapter extends BGARecyclerViewAdapter<Timing> {
        private TimingActivity mTimingActivity;
        private String mStartup;
        private String mShutdown;
        private String[] mTimeingCycles;

        public TimingAdapter(TimingActivity timingActivity) {
            super(timingActivity.mTimmingRv, R.layout.item_timing);
            mTimingActivity = timingActivity;
            mStartup = mTimingActivity.getString(R.string.timing_startup);
            mShutdown = mTimingActivity.getString(R.string.timing_shutdown);
            mTimeingCycles = mTimingActivity.getResources().getStringArray(R.array.timing_cycle);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
            // Clicks and long presses on the row content go to the activity's item-child
            // listeners.
            viewHolderHelper.setItemChildClickListener(R.id.rl_item_timing_content);
            viewHolderHelper.setItemChildLongClickListener(R.id.rl_item_timing_content);
        }

        @Override
        public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Timing model) {
            // A row shows the section title only when it is the first row with its operation, e.g.
            // for [open, open, close] rows 0 and 2 show titles.
            String section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolderHelper.setVisibility(R.id.tv_item_timing_title, View.VISIBLE);
                viewHolderHelper.setText(R.id.tv_item_timing_title, section);
            } else {
                viewHolderHelper.setVisibility(R.id.tv_item_timing_title, View.GONE);
            }
            viewHolderHelper.setText(R.id.tv_item_timing_time, model.time);
            ControlToggleView operateCtv = viewHolderHelper.getView(R.id.ctv_item_timing_operate);
            // The switch shows status 1 as on; the listener below keeps this row's model in
            // finalTiming and sends the requested state for its tid.
            operateCtv.setChecked(1 == model.status);
            final Timing finalTiming = model;
            operateCtv.setBeforeChangeListener(new ControlToggleView.BeforeControlToggleViewChangeListener() {
                @Override
                public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
                    // 打开
                    mTimingActivity.closeOrOpenTimming(finalTiming.tid, true);
                }

                @Override
                public void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView) {
                    // 关闭
                    mTimingActivity.closeOrOpenTimming(finalTiming.tid, false);
                }
            });

            StringBuilder sb = new StringBuilder();
            // Each day number from isloop indexes the cycle names and values outside 0..7 are
            // skipped, e.g. "1,3" shows the names at indices 1 and 3, each followed by a space.
            String[] repeats = model.isloop.split(",");
            for (String day : repeats) {
                int cycle = Integer.parseInt(day);
                if (cycle >= 0 && cycle <= 7) {
                    sb.append(mTimeingCycles[cycle] + " ");
                }
            }
            viewHolderHelper.setText(R.id.tv_item_timing_repeat, sb.toString());
        }


        /**
         * Any operation other than "close" falls under the startup label.
         */
        public String getSectionForPosition(int position) {
            String section = mStartup;
            if ("close".equals(mDatas.get(position).operate)) {
                section = mShutdown;
            }
            return section;
        }

        /**
         * Maps a label back to its operation and returns the first row that has it, or -1 if none;
         * because allocTimeList's sort groups the list, that row is the start of its group.
         */
        private int getPositionForSection(String section) {
            String operate = "open";
            if (section.equals(mShutdown)) {
                operate = "close";
            }
            for (int i = 0; i < getItemCount(); i++) {
                if (operate.equals(mDatas.get(i).operate)) {
                    return i;
                }
            }

            return -1;
        }
    }
}
