/*
 * Shows the device's timing plans, fetched from the server, in one list split into an "open"
 * section and a "close" section, each led by a title row, with a header text that follows the
 * first visible row. Every onStart fetches the plans again, and allocTimeList sorts them into two
 * lists that the adapter shares by reference. A long press puts the screen in delete mode, storing
 * the row's tid and highlighting the row; the add/delete button then sends the delete, while other
 * taps, scrolling or back cancel it. Row switches post status changes, every successful change
 * fetches the list again, and error alerts end the activity through their OK button.
 */
package com.vellero.airpurifier.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.controltoggleview.ControlToggleView;
import cn.bingoogolapple.loonrecyclerview.LoonViewHolder;
import cn.bingoogolapple.loonrecyclerview.OnItemClickListener;
import cn.bingoogolapple.loonrecyclerview.OnItemLongClickListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.BaseBean;
import com.vellero.airpurifier.bean.Timing;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.widget.EmptyView;
import com.vellero.airpurifier.ui.widget.ItemDivider;
import com.vellero.airpurifier.engine.ApiParamsBuilder;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SimpleResponseHandler;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.loon.Loon;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@LoonLayout(R.layout.activity_timing)
public class TimingActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {

    private static final String TAG = TimingActivity.class.getSimpleName();
    @LoonView(R.id.emptyview)
    private EmptyView mEmptyview;

    @LoonView(R.id.rv_timming)
    private RecyclerView mTimmingRv;
    @LoonView(R.id.tv_timing_listtitle)
    private TextView mHeadindexTitleTv;
    @LoonView(R.id.btn_timing_add_del)
    private Button mAddDelBtn;

    private LinearLayoutManager mLinearLayoutManager;

    private ItemModeAdapter mTimingAdapter;
    /**
     * mIsDelStatus is true only between a long press and the next resetAddDelStatus; mDelTid is
     * the tid that delTimeOperate sends; mDelDevView is the row whose background was changed.
     */
    private boolean mIsDelStatus;
    private int mDelTid;
    /**
     * These two lists are handed to the adapter by reference in setDatas, so clearing them in
     * allocTimeList also empties the adapter's data until notifyDataSetChanged runs.
     */
    private ArrayList<Timing> mOpenTimings;
    private ArrayList<Timing> mCloseTimings;
    private View mDelDevView;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The adapter must exist before handleHeadindexTitle(0) runs below, because that method
        // reads its count; no data is set yet, so the count is 0 and the header starts hidden.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mTimmingRv.setLayoutManager(mLinearLayoutManager);
        mTimmingRv.addItemDecoration(new ItemDivider(this));

        mTimingAdapter = new ItemModeAdapter(this);
        mTimmingRv.setAdapter(mTimingAdapter);

        mOpenTimings = new ArrayList<Timing>();
        mCloseTimings = new ArrayList<Timing>();

        handleHeadindexTitle(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching on every start means plans added or edited in AddTimingActivity show up on
        // return; delete mode is cleared because the highlighted row view may be rebound to
        // another plan.
        getTimingOpList();
        if (mIsDelStatus) {
            resetAddDelStatus();
        }

    }

    /**
     * Hides the header text when the list has no rows; otherwise it shows the section of the given
     * position, e.g. with 2 open and 3 close plans, positions 0 to 2 give the startup title and 3
     * onward give the shutdown title.
     */
    private void handleHeadindexTitle(int position) {
        if (mTimingAdapter.getItemCount() == 0) {
            mHeadindexTitleTv.setVisibility(View.GONE);
        } else {
            mHeadindexTitleTv.setVisibility(View.VISIBLE);
            mHeadindexTitleTv.setText(mTimingAdapter.getHeadindexTitle(position));
        }
    }

    @Override
    protected void setListener() {
        // Scrolling cancels delete mode, because the highlighted view can be recycled for another
        // position while keeping the pressed background; the header then follows the first visible
        // position.
        mTimmingRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mIsDelStatus) {
                    resetAddDelStatus();
                }

                handleHeadindexTitle(mLinearLayoutManager.findFirstVisibleItemPosition());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // In delete mode any click other than the add/delete button only leaves delete mode and
        // does nothing else.
        if (mIsDelStatus && v.getId() != R.id.btn_timing_add_del) {
            resetAddDelStatus();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_timing_add_del:
                if (mIsDelStatus) { // 删除
                    delTimeOperate();
                } else { // 添加
                    startActivity(new Intent(this, AddTimingActivity.class));
                }
                break;
            case R.id.iv_timming_adddev:
                startActivity(new Intent(this, AddTimingActivity.class));
                break;
            case R.id.custom_titlebar_iv_back: // 返回
                finish();
                break;
        }
    }

    /**
     * Rebuilds both section lists in place from the server result; a plan whose operate is neither
     * "open" nor "close" is dropped and never shown.
     */
    private void allocTimeList(ArrayList<Timing> timings) {
        mOpenTimings.clear();
        mCloseTimings.clear();

        for (Timing timing : timings) {
            if ("open".equals(timing.getOperate())) {
                mOpenTimings.add(timing);
            } else if ("close".equals(timing.getOperate())) {
                mCloseTimings.add(timing);
            }
        }
        if (mOpenTimings.size() == 0 && mCloseTimings.size() == 0) {
            mHeadindexTitleTv.setVisibility(View.GONE);
        }
        mTimingAdapter.setDatas(mOpenTimings, mCloseTimings);

        handleHeadindexTitle(0);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only item rows register this activity as their listener, so the position here always
        // maps to a plan through getItem, which is passed under "timing" for editing.
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            Intent intent = new Intent(this, AddTimingActivity.class);
            intent.putExtra("timing", mTimingAdapter.getItem(position));
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // 长按删除; a row an earlier long press armed gets its background back
        resetAddDelStatus();
        // The row view is kept so resetAddDelStatus can restore its normal background later.
        mDelDevView = view;
        mDelDevView.setBackgroundResource(R.color.core_gray_item_pressed);

        // The tid is captured at press time, so the delete request targets this plan even if the
        // list is rebound before the button is pressed.
        mDelTid = mTimingAdapter.getItem(position).getTid();
        mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_red);
        mAddDelBtn.setText(R.string.del_timingplan_with_x);
        mIsDelStatus = true;

        return true;
    }

    @Override
    public void onBackPressed() { // 恢复添加按钮
        // Back first leaves delete mode; only a second press runs the normal back handling.
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Flattens the two lists into one row sequence: startup title, startup plans, shutdown title,
     * shutdown plans; a section and its title are left out when its list is null or empty, e.g. 2
     * startup and 3 shutdown plans give 2+3+2 = 7 rows.
     */
    private static class ItemModeAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_ITEM = 1000;
        private static final int VIEW_TYPE_STARTUP = 1001;
        private static final int VIEW_TYPE_SHUTDOWN = 1002;
        private TimingActivity mTimingActivity;
        protected List<Timing> mStartupTimings;
        protected List<Timing> mShutdownTimings;

        public ItemModeAdapter(TimingActivity timingActivity) {
            mTimingActivity = timingActivity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW_TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timing, parent, false);
                holder = new ItemModeViewHolder(itemView, mTimingActivity);
            } else if (viewType == VIEW_TYPE_STARTUP || viewType == VIEW_TYPE_SHUTDOWN) {
                View itemTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_timing_listtitle, parent, false);
                holder = new ItemTitleViewHolder(itemTitle);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            if (mStartupTimings == null || mStartupTimings.size() == 0) {
                return mShutdownTimings == null || mShutdownTimings.size() == 0 ? 0 : mShutdownTimings.size() + 1;
            }

            return (mShutdownTimings == null || mShutdownTimings.size() == 0) ? mStartupTimings.size() + 1 : mStartupTimings.size() + mShutdownTimings.size() + 2;
        }

        /**
         * Maps a row position to a plan by subtracting the title rows before it; with 2 startup
         * and 3 shutdown plans, position 1 gives startup[0], 2 gives startup[1], 3 is the shutdown
         * title, 4 gives shutdown[4-2-2] = shutdown[0] and 6 gives shutdown[2]. Callers pass only
         * item positions.
         */
        private Timing getItem(int position) {
            Timing timing;

            if (mStartupTimings == null || mStartupTimings.size() == 0) {
                if (mShutdownTimings == null || mShutdownTimings.size() == 0) {
                    timing = null;
                } else {
                    timing = mShutdownTimings.get(position - 1);
                }
            } else if (mShutdownTimings == null || mShutdownTimings.size() == 0) {
                timing = mStartupTimings.get(position - 1);
            } else if (position <= mStartupTimings.size()) {
                timing = mStartupTimings.get(position - 1);
            } else {
                timing = mShutdownTimings.get(position - mStartupTimings.size() - 2);
            }

            return timing;
        }

        /**
         * The shutdown title sits right after the last startup row, at index startup size + 1,
         * e.g. index 3 with 2 startup plans; every other non-zero position is an item row.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (mStartupTimings == null || mStartupTimings.size() == 0) {
                viewType = mShutdownTimings == null || mShutdownTimings.size() == 0 ? 0 : position == 0 ? VIEW_TYPE_SHUTDOWN : VIEW_TYPE_ITEM;
            } else if (mShutdownTimings == null || mShutdownTimings.size() == 0) {
                viewType = position == 0 ? VIEW_TYPE_STARTUP : VIEW_TYPE_ITEM;
            } else {
                viewType = position == 0 ? VIEW_TYPE_STARTUP : position == (mStartupTimings.size() + 1) ? VIEW_TYPE_SHUTDOWN : VIEW_TYPE_ITEM;
            }
            return viewType;
        }

        /**
         * Gives the section name for a row, used for the header text; the boundary position <
         * startup size + 1 means the shutdown title row itself, at startup size + 1, already gets
         * the shutdown name. With both lists empty the result is an empty string.
         */
        public String getHeadindexTitle(int position) {
            String title;
            if (mStartupTimings == null || mStartupTimings.size() == 0) {
                title = mShutdownTimings == null || mShutdownTimings.size() == 0 ? "" : mTimingActivity.getString(R.string.timing_shutdown);
            } else if (mShutdownTimings == null || mShutdownTimings.size() == 0) {
                title = mTimingActivity.getString(R.string.timing_startup);
            } else {
                title = (position < mStartupTimings.size() + 1 ? mTimingActivity.getString(R.string.timing_startup) : mTimingActivity.getString(R.string.timing_shutdown));
            }

            return title;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Title rows get a fixed section string; only item rows read a plan through getItem.
            int itemType = getItemViewType(position);
            if (itemType == VIEW_TYPE_STARTUP) {
                ((ItemTitleViewHolder) holder).setTitle(R.string.timing_startup);
            } else if (itemType == VIEW_TYPE_SHUTDOWN) {
                ((ItemTitleViewHolder) holder).setTitle(R.string.timing_shutdown);
            } else if (itemType == VIEW_TYPE_ITEM) {
                ItemModeViewHolder itemModeViewHolder = (ItemModeViewHolder) holder;
                itemModeViewHolder.fillData(getItem(position), position);
            }
        }

        /**
         * Stores the caller's lists without copying them, then rebinds every row.
         */
        public void setDatas(List<Timing> startupTimings, List<Timing> shutdownTimings) {
            mStartupTimings = startupTimings;
            mShutdownTimings = shutdownTimings;
            notifyDataSetChanged();
        }

    }

    /**
     * Binds one plan row; the activity is passed as both click and long-click listener, so its
     * onItemClick and onItemLongClick receive this row's position.
     */
    private static class ItemModeViewHolder extends LoonViewHolder<Timing> {

        @LoonView(R.id.tv_item_timing_time)
        private TextView timeTv;
        @LoonView(R.id.ctv_item_timing_operate)
        private ControlToggleView operateCtv;
        @LoonView(R.id.tv_item_timing_repeat)
        private TextView repeatTv;
        private TimingActivity mTimingActivity;
        private String[] mTimeingCycles;

        public ItemModeViewHolder(View itemView, TimingActivity timingActivity) {
            super(itemView, timingActivity, timingActivity); // 塞入点击监听者和长按事件
            // Fills the @LoonView fields from itemView; fillData uses them, so this must run
            // first.
            Loon.injectViewField2Obj(this, itemView);
            mTimingActivity = timingActivity;
            // The cycle labels are read once per holder and indexed by the numbers in a plan's
            // isloop string.
            mTimeingCycles = mTimingActivity.getResources().getStringArray(R.array.timing_cycle);
        }

        @Override
        public void fillData(Timing timing, int position) {
            timeTv.setText(timing.getTime());
            // Status 1 means the plan is on; any other value shows the switch off.
            operateCtv.setChecked(1 == timing.getStatus());
            final Timing finalTiming = timing;
            // The listener is replaced on every bind, so a recycled holder reports the tid of the
            // plan it now shows, held in finalTiming; the switch posts the change, and the list
            // refreshes only after the server accepts it.
            operateCtv.setBeforeChangeListener(new ControlToggleView.BeforeControlToggleViewChangeListener() {
                @Override
                public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
                    mTimingActivity.openCloseOperate(finalTiming.getTid(), true);
                }

                @Override
                public void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView) {
                    mTimingActivity.openCloseOperate(finalTiming.getTid(), false);
                }
            });

            StringBuilder sb = new StringBuilder();
            // isloop is a comma-separated list of cycle indices; each value from 0 to 7 adds its
            // label and a space, e.g. "1,3,5" gives labels 1, 3 and 5 with a trailing space, and
            // other values are skipped.
            String[] repeats = timing.getIsloop().split(",");
            int cycle;
            for (String day : repeats) {
                cycle = Integer.parseInt(day);
                if (cycle >= 0 && cycle <= 7) {
                    sb.append(mTimeingCycles[cycle] + " ");
                }
            }
            repeatTv.setText(sb.toString());
        }

    }

    private static class ItemTitleViewHolder extends RecyclerView.ViewHolder { // 定时标题

        private TextView mTitleTv;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);

            // The root of view_timing_listtitle is cast to TextView, so that layout's root must be
            // a TextView.
            mTitleTv = (TextView) itemView;
        }

        public void setTitle(String title) {
            mTitleTv.setText(title);
        }

        public void setTitle(int titleResId) {
            mTitleTv.setText(titleResId);
        }
    }

    // 获取定时列表
    private void getTimingOpList() {
        // The params come from ApiParamsBuilder; the response is read first with list content and,
        // if that fails, again with String content, which covers replies whose content is not an
        // array.
        final RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        mAsyncHttpClient.post("https://api.vendor.example/interface.php?m=app&a=get_timeOpList", params, new SimpleResponseHandler(this, TAG, true) {
            @Override
            public void success(String json) {
                Logger.i(TAG, "json:\n" + json);
                Gson gson = new GsonBuilder().create();
                try {
                    Type type = new TypeToken<BaseBean<ArrayList<Timing>>>() {
                    }.getType();
                    BaseBean<ArrayList<Timing>> schedulerBean = gson.fromJson(json, type);
                    // A non-zero result shows the server's message and leaves the current list as
                    // it was.
                    if (schedulerBean.getResult() != 0) {
                        ToastUtil.makeText(schedulerBean.getMessage());
                    } else {
                        mEmptyview.showContentView();

                        allocTimeList(schedulerBean.getContent());
                    }
                } catch (JsonSyntaxException e) {
                    try {
                        Type type = new TypeToken<BaseBean<String>>() {
                        }.getType();
                        BaseBean<String> schedulerBean = gson.fromJson(json, type);
                        if (schedulerBean.getResult() != 0) {
                            ToastUtil.makeText(schedulerBean.getMessage());
                        } else {
                            // A zero result with non-list content is treated as no plans: the
                            // empty view shows and both sections are cleared below, even when the
                            // result was non-zero.
                            mEmptyview.showEmptyView();
                        }
                        allocTimeList(new ArrayList<Timing>());
                    } catch (JsonSyntaxException e2) {
                        // Only a reply that fits neither shape reaches this toast.
                        ToastUtil.makeText(R.string.server_error);
                    }
                }

            }

            @Override
            public void failure() {
                ToastUtil.makeText(R.string.server_error);
            }
        });
    }

    // 删除定时
    private void delTimeOperate() {
        final RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        // The tid stored by the last long press picks the plan, and type "del" selects deletion.
        params.put(APIParamsKey.TID, mDelTid);
        params.put(APIParamsKey.TYPE, "del");
        mAsyncHttpClient.post("https://api.vendor.example/interface.php?m=app&a=time_operate", params, new SimpleResponseHandler(this, TAG, true) {
            @Override
            public void success(String json) {
                Logger.i(TAG, "json:\n" + json);
                Gson gson = new GsonBuilder().create();
                try {
                    Type type = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    BaseBean<String> schedulerBean = gson.fromJson(json, type);
                    // A non-zero result is logged and shown as the device-offline alert; success
                    // fetches the list again so the deleted row disappears.
                    if (schedulerBean.getResult() != 0) {
                        Logger.w(TAG, schedulerBean.getMessage());
                        showAlert(R.string.device_offline_tip);
                    } else {
                        getTimingOpList();
                    }
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "delTimeOperate:\n" + json);
                    showAlert(R.string.server_error);
                }

                // Delete mode ends after any reply that reached success, whatever its content, and
                // also on failure below.
                resetAddDelStatus();
            }

            @Override
            public void failure() {
                resetAddDelStatus();
                Logger.e(TAG, "failure delTimeOperate");
                showAlert(R.string.network_operate_failure_tip);
            }
        });
    }

    /**
     * Can be called when delete mode is not active; with no stored row, only the button is reset.
     * onItemLongClick relies on this to clear an earlier highlighted row before storing a new one.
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

    private void openCloseOperate(final int tid, boolean isOpen) {
        final RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        params.put(APIParamsKey.TID, tid);
        params.put(APIParamsKey.TYPE, "status");
        // The switch's new state is sent as 1 for on and 0 for off, together with type "status"
        // and the plan's tid.
        params.put(APIParamsKey.STATUS, isOpen ? 1 : 0);
        mAsyncHttpClient.post("https://api.vendor.example/interface.php?m=app&a=time_operate", params, new SimpleResponseHandler(this, TAG, true) {
            @Override
            public void success(String json) {
                Gson gson = new GsonBuilder().create();
                try {
                    Type type = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    BaseBean<String> schedulerBean = gson.fromJson(json, type);
                    if (schedulerBean.getResult() != 0) {
                        Logger.w(TAG, schedulerBean.getMessage());
                        showAlert(R.string.device_offline_tip);

                    } else {
                        // A successful change fetches the list again so every switch matches the
                        // server's state.
                        getTimingOpList();
                    }
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "openCloseOperate:\n" + json);
                    showAlert(R.string.server_error);
                }

            }

            @Override
            public void failure() {
                Logger.e(TAG, "failure openCloseOperate");
                showAlert(R.string.network_operate_failure_tip);
            }
        });
    }

    public void showAlert(int messageId) {
        // An alert that is already showing is left as it is, so later errors are dropped until it
        // closes.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    // Pressing OK returns CHANGE_TO_DEV_MANAGE to the caller and closes this
                    // screen, whichever error raised the alert.
                    setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
                    finish();
                }
            });
            mAlertDialog.setMsg(messageId);
            mAlertDialog.show();
        }
    }
}
