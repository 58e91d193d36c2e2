/*
 * Shows the user's devices, fetched from the server, in a swipeable list where each row can open
 * its device, start Wi-Fi reconfiguration when offline, be renamed inline, or switch between
 * standby and auto. The activity keeps a delete mode in mIsDelStatus, mDelDevId and mDelDevView. A
 * long-press enters it, and resetAddDelStatus leaves it, which runs on scroll, back, refresh,
 * start, row swipe-open, deletion and any tap outside the add/delete button. Row holders share the
 * static flag SwipeViewHolder.mIsEditing, which blocks taps and long-presses everywhere while any
 * row is being renamed. The list reloads on every onStart and pull-to-refresh, and each reload
 * replaces the adapter's whole list.
 */
package com.vellero.airpurifier.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.IqeggA;
import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.controltoggleview.ControlToggleView;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.DeviceItem;
import com.vellero.airpurifier.bean.IndexPollingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.adddevice.AddDeviceActivity;
import com.vellero.airpurifier.ui.activity.user.GuideActivity;
import com.vellero.airpurifier.ui.dialog.ConfirmDialog;
import com.vellero.airpurifier.ui.dialog.NegativePositiveCalllback;
import com.vellero.airpurifier.ui.pupupwindow.DevManageMenuPopupWindow;
import com.vellero.airpurifier.ui.widget.EmptyView;
import com.vellero.airpurifier.ui.widget.ItemDivider;
import com.vellero.airpurifier.ui.widget.swipe.OnSwipeItemClickListener;
import com.vellero.airpurifier.ui.widget.swipe.OnSwipeItemLongClickListener;
import com.vellero.airpurifier.ui.widget.swipe.SwipeLayout;
import com.vellero.airpurifier.ui.widget.swipe.SwipeRecyclerViewAdapter;
import com.vellero.airpurifier.ui.widget.swipe.SwipeRecyclerViewHolder;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.BgColorUtils;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The activity serves as the list's click and long-click listener and the refresh delegate, and
 * the adapter is built with it in both listener roles.
 */
@IqeggALayout(R.layout.acitivity_devmanage)
public class DevManageActivity extends BaseActivity implements OnSwipeItemClickListener, OnSwipeItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Intent extra keys read by checkPushInfo; only a non-blank KEY_EXTRAS value leads to
     * setDialog.
     */
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    private static final String TAG = DevManageActivity.class.getSimpleName();
    @IqeggAView(R.id.iv_devmanage_menu)
    private ImageView mMenuIv;
    @IqeggAView(R.id.btn_devmanage_add_del)
    private TextView mAddDelBtn;
    @IqeggAView(R.id.emptyview)
    private EmptyView mEmptyview;
    @IqeggAView(R.id.rl_devmanage_refresh)
    private BGARefreshLayout mRefreshLayout;
    @IqeggAView(R.id.rv_devmanage_device)
    private RecyclerView mDeviceRv;
    private DevManageMenuPopupWindow mMenuPw;
    private DeviceAdapter mDeviceAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Delete mode is true from a successful long-press until resetAddDelStatus; while it is true,
     * the add/delete button reads as delete and acts on mDelDevId.
     */
    private boolean mIsDelStatus;
    /**
     * Holds the m_code of the long-pressed device. It is not cleared on reset, but onClick only
     * reads it while mIsDelStatus is true.
     */
    private String mDelDevId;
    /**
     * Holds the highlighted content view of the long-pressed row; it is set back to white and
     * nulled before any new highlight, so at most one row is grey.
     */
    private View mDelDevView;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // initUmeng runs only when the launching intent carries the guide extra set to true; the
        // default false skips it.
        if (getIntent().getBooleanExtra(GuideActivity.EXTRA_FROM_GUIDE, false)) {
            mApp.initUmeng(this);
            Logger.i(TAG, "检测友盟升级");
        }
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDeviceRv.setLayoutManager(mLinearLayoutManager);
        mDeviceRv.addItemDecoration(new ItemDivider(this));
        mDeviceAdapter = new DeviceAdapter(this);
        mDeviceRv.setAdapter(mDeviceAdapter);
        // Loading more is declined in onBGARefreshLayoutBeginLoadingMore, so only pull-to-refresh
        // starts reloads from this layout.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, false));
        // Push extras are checked once, at creation; the device list itself is loaded in onStart,
        // which follows.
        checkPushInfo();
    }

    @Override
    protected void setListener() {
        // Any scroll event while delete mode is on ends it, removing the highlight and turning the
        // button back to add.
        mDeviceRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mIsDelStatus) {
                    resetAddDelStatus();
                }
            }
        });
        mRefreshLayout.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Delete mode is cleared before the reload, since the reload replaces the rows that the
        // highlighted view and saved id refer to.
        if (mIsDelStatus) {
            resetAddDelStatus();
        }
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (mIsDelStatus) {
            resetAddDelStatus();
        }
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so this list has no paging.
        return false;
    }

    private void loadData() {
        Logger.i(TAG, "uid = " + SPUtil.getUid());
        // All four outcomes call endRefreshing, so the pull header stops whether the fetch came
        // from onStart or from a pull.
        ApiClient.getDevList(new ApiResponseHandler<List<DeviceItem>>(this, true) {
            @Override
            public Type getType() {
                // TypeToken keeps the full generic type List<DeviceItem> for Gson parsing, which a
                // plain class literal would lose to erasure.
                return new TypeToken<List<DeviceItem>>() {
                }.getType();
            }

            @Override
            public void onSuccess(List<DeviceItem> content) {
                mRefreshLayout.endRefreshing();
                // A null or empty list shows the empty view and hands the adapter an empty list,
                // so the adapter never gets null.
                if (content != null && !content.isEmpty()) {
                    mEmptyview.showContentView();
                    mDeviceAdapter.setDatas(content);
                } else {
                    mEmptyview.showEmptyView();
                    mDeviceAdapter.setDatas(new ArrayList<DeviceItem>());
                }
            }

            @Override
            public void onFailure(int result, String message) {
                // The super call keeps the base handler's failure handling, and the override only
                // adds stopping the refresh.
                super.onFailure(result, message);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onJsonError(String response) {
                super.onJsonError(response);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onNetError() {
                super.onNetError();
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; only when delete mode is off does it reach
        // mApp.exitWithDoubleClick.
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            mApp.exitWithDoubleClick();
        }
    }

    /**
     * Does nothing if the menu was never created.
     */
    public void closeMenuPw() {
        if (mMenuPw != null) {
            mMenuPw.dismiss();
        }
    }

    public void showMenuPw() {
        // The popup is built on first show, anchored to the menu icon, and the same instance is
        // reused afterwards.
        if (mMenuPw == null) {
            mMenuPw = new DevManageMenuPopupWindow(this, mMenuIv);
        }
        mMenuPw.show();
    }

    @Override
    public void onItemClick(View v, int position) {
        // In delete mode a tap on a row only cancels the mode and never opens a device.
        if (mIsDelStatus) {
            resetAddDelStatus();
        } else {
            // Opening also requires that the row is not swiped open and that no row in the list is
            // being renamed.
            if (!mIsDelStatus && !mDeviceAdapter.isOpen(position) && !SwipeViewHolder.mIsEditing) {
                DeviceItem deviceItem = mDeviceAdapter.getItemMode(position);
                // 记录下当前选中的devid和devname
                SPUtil.setDevid(deviceItem.m_code);
                SPUtil.setDeviceName(deviceItem.devname);
                // The id and name are saved before either branch. Online devices open
                // MainActivity, and offline ones get the Wi-Fi reconfigure dialog.
                if (deviceItem.online == APIConstants.INT.ONLINE) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    showConfigWifiDialog();
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Delete mode starts only under the same conditions that allow opening. Returning true
        // consumes the long-press, and returning false leaves it unhandled.
        if (!mIsDelStatus && !mDeviceAdapter.isOpen(position) && !SwipeViewHolder.mIsEditing) {
            // 清除选中效果
            if (mDelDevView != null) {
                mDelDevView.setBackgroundResource(android.R.color.white);
                mDelDevView = null;
            }
            // 设置选中效果
            mDelDevView = view.findViewById(R.id.ll_item_device_realcontent);
            mDelDevView.setBackgroundResource(R.color.core_gray_item_pressed);
            // This id is what the red button later deletes. For example, long-press the second row
            // and then tap delete, and that row's m_code goes to deleteDevice.
            mDelDevId = mDeviceAdapter.getItemMode(position).m_code;
            mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_red);
            mAddDelBtn.setText(R.string.del_dev_with_x);
            mIsDelStatus = true;
            return true;
        }
        return false;
    }

    private void change2addDevice() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        // Adding uses operation type ADD_NEW_DEV; the offline dialog path below uses CONF_WIFI.
        intent.putExtra(AddDeviceActivity.OPERATION_TYPE, AddDeviceActivity.ADD_NEW_DEV);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // 如果是阻塞编辑状态，则不做任何点击事件
        if (!SwipeViewHolder.mIsEditing) {
            // 如果是删除状态, 就点击任何地方都会取消状态
            if (mIsDelStatus == true && v.getId() != R.id.btn_devmanage_add_del) {
                resetAddDelStatus();
            } else {
                // With delete mode on, only the add/delete button gets here. With it off, that
                // button adds a device, the same as the add icon.
                switch (v.getId()) {
                    case R.id.iv_devmanage_menu:
                        showMenuPw();
                        break;

                    case R.id.btn_devmanage_add_del:
                        if (mIsDelStatus) {
                            // An empty saved id sends no request, and delete mode stays on.
                            if (!TextUtils.isEmpty(mDelDevId)) {
                                deleteDevice(mDelDevId);
                            }
                        } else {
                            change2addDevice();
                        }
                        break;

                    case R.id.iv_devmanage_adddev:
                        change2addDevice();
                        break;
                }
            }
        }
    }

    private void showConfigWifiDialog() {
        // Cancel does nothing, and the positive button opens AddDeviceActivity in CONF_WIFI mode.
        // The row holders also call this when the toggle is used on an offline device.
        new ConfirmDialog(this, R.string.cancel, R.string.devmanage_confwifi_positive)
                .setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onPositive(Object obj) {
                        Intent intent = new Intent(DevManageActivity.this, AddDeviceActivity.class);
                        intent.putExtra(AddDeviceActivity.OPERATION_TYPE, AddDeviceActivity.CONF_WIFI);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).setMsg(R.string.devmanage_confwifi_tip)
                .show();
    }

    /**
     * Every outcome leaves delete mode; only success also reloads the list so the removed row
     * disappears.
     */
    private void deleteDevice(String devid) {
        ApiClient.deleteDev(devid, new ApiResponseHandler<String>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<String>() {
                }.getType();
            }

            @Override
            public void onSuccess(String content) {
                mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_blue);
                mAddDelBtn.setText(R.string.add_new_dev_with_plus);
                mIsDelStatus = false;
                loadData();
                resetAddDelStatus();
            }

            @Override
            public void onNetError() {
                super.onNetError();
                resetAddDelStatus();
            }

            @Override
            public void onJsonError(String response) {
                super.onJsonError(response);
                resetAddDelStatus();
            }

            @Override
            public void onFailure(int result, String message) {
                super.onFailure(result, message);
                resetAddDelStatus();
            }
        });
    }

    /**
     * Public because row holders call it when a row swipes open. It restores the blue add button
     * and clears the highlight, while mDelDevId is left as is and ignored until the next
     * long-press.
     */
    public void resetAddDelStatus() {
        if (mDelDevView != null) {
            mDelDevView.setBackgroundResource(android.R.color.white);
            mDelDevView = null;
        }
        mAddDelBtn.setBackgroundResource(R.drawable.selector_btn_rect_blue);
        mAddDelBtn.setText(R.string.add_new_dev_with_plus);
        mIsDelStatus = false;
    }


    /**
     * 检测是否有推送
     */
    private void checkPushInfo() {
        getIntent().getStringExtra(KEY_MESSAGE);
        String extras = getIntent().getStringExtra(KEY_EXTRAS);
        // Only a non-blank extras string opens a dialog; null, empty or whitespace-only extras do
        // nothing.
        if (StringUtils.isNotBlank(extras)) {
            setDialog(extras);
        }
    }

    /**
     * Adapter that hands each holder the activity and itself, so rows can reset delete mode and
     * close themselves with closeItem.
     */
    private static class DeviceAdapter extends SwipeRecyclerViewAdapter<DeviceItem, SwipeRecyclerViewHolder> {

        private DevManageActivity mDevManageActivity;

        public DeviceAdapter(DevManageActivity devManageActivity) {
            super(devManageActivity, devManageActivity);
            this.mDevManageActivity = devManageActivity;
        }

        @Override
        public SwipeRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, viewGroup, false);
            return new SwipeViewHolder(itemView, mOnItemClickListener, mOnItemLongClickListener, mDevManageActivity, this);
        }
    }

    /**
     * Binds one DeviceItem per row. It supports inline renaming through the edit button or the
     * keyboard's Go action, and switching between standby and auto through the toggle's
     * before-change callbacks.
     */
    private static class SwipeViewHolder extends SwipeRecyclerViewHolder<DeviceItem> implements TextView.OnEditorActionListener, ControlToggleView.BeforeControlToggleViewChangeListener {
        /**
         * Static, so one row in rename mode blocks row taps, long-presses and activity clicks
         * everywhere. It is set true when editing starts, and false on finish, on row close or on
         * a successful rename.
         */
        public static boolean mIsEditing = false;

        @IqeggAView(R.id.tv_item_device_name)
        private TextView mNameTv;
        @IqeggAView(R.id.et_item_device_name)
        private EditText mNameEt;
        @IqeggAView(R.id.tv_item_device_pm25)
        private TextView mPm25Tv;
        @IqeggAView(R.id.tv_item_device_status)
        private TextView mStatusTv;
        @IqeggAView(R.id.tv_item_device_pollute)
        private TextView mPolluteTv;
        @IqeggAView(R.id.ctv_item_device_toggle)
        private ControlToggleView mToggleCtv;
        @IqeggAView(R.id.btn_item_device_edit)
        private Button mEditBtn;

        /**
         * The item bound by the last fillData. Rename and mode changes write into it, so a rebind
         * shows the new values without a reload.
         */
        private DeviceItem mDeviceItem;
        private DevManageActivity mDevManageActivity;
        private DeviceAdapter mDeviceAdapter;

        public SwipeViewHolder(View itemView, OnSwipeItemClickListener onItemClickListener, OnSwipeItemLongClickListener onItemLongClickListener, DevManageActivity devManageActivity, DeviceAdapter deviceAdapter) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            // Fields are filled from itemView here, before any listener is attached, because the
            // lines below dereference them.
            IqeggA.injectViewField2Obj(this, itemView);
            mDeviceAdapter = deviceAdapter;
            mDevManageActivity = devManageActivity;
            // swipeLayout comes from the base holder, and registering this holder routes its open
            // and close events to onOpen and onClose.
            swipeLayout.addSwipeListener(this);
            mNameEt.setOnEditorActionListener(this);
            mEditBtn.setOnClickListener(this);
            mToggleCtv.setBeforeChangeListener(this);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // 滑出时，将已删除的设备给关闭
            mDevManageActivity.resetAddDelStatus();
            // 打开item的时候，强制闪烁按钮
            YoYo.with(Techniques.Flash).duration(500).playOn(mEditBtn);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // 关闭时，关闭软键盘
            KeyboardUtil.closeKeyboard(mDevManageActivity);
            // Closing a row drops an unsaved rename: the text goes back to the stored name, the
            // field is disabled and the shared editing flag is cleared.
            mEditBtn.setText(R.string.edit);
            mNameEt.setText(mDeviceItem.devname);
            mNameEt.setEnabled(false);
            mIsEditing = false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Go action is acted on, but true is returned for every action, marking each
            // as handled.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                String newName = mNameEt.getText().toString().trim();
                // Names are trimmed first, so "  Room  " matches a stored "Room". An unchanged
                // name just leaves edit mode and closes the row without a request.
                if (newName.equals(mDeviceItem.devname)) {
                    mNameEt.setEnabled(false);
                    mIsEditing = false;
                    YoYo.with(Techniques.FlipInX).duration(500).playOn(mEditBtn);
                    mEditBtn.setText(R.string.edit);
                    mDeviceAdapter.closeItem(position);
                } else if (newName.length() > 20 || newName.length() == 0) {
                    // A trimmed name that is empty or longer than 20 characters gets a toast, and
                    // edit mode stays on; for example, 21 characters fails and 20 passes.
                    ToastUtil.makeText(R.string.devname_verification_tip);
                } else {
                    KeyboardUtil.closeKeyboard(mDevManageActivity);
                    // Edit mode ends only in setDevName's success handler, so if the request
                    // fails, the field stays editable.
                    setDevName(newName);
                }
            }
            return true;
        }

        @Override
        protected void onClickChild(View v) {
            // The enabled state of the name field is this row's edit mode. When enabled, the
            // button acts as Finish and runs the same checks as onEditorAction; when disabled, it
            // starts editing.
            if (mNameEt.isEnabled()) {
                String newName = mNameEt.getText().toString().trim();
                if (newName.equals(mDeviceItem.devname)) {
                    mNameEt.setEnabled(false);
                    mIsEditing = false;
                    YoYo.with(Techniques.FlipInX).duration(500).playOn(mEditBtn);
                    mEditBtn.setText(R.string.edit);
                    mDeviceAdapter.closeItem(position);
                } else if (newName.length() > 20 || newName.length() == 0) {
                    ToastUtil.makeText(R.string.devname_verification_tip);
                } else {
                    KeyboardUtil.closeKeyboard(mDevManageActivity);
                    setDevName(newName);
                }
            } else {
                YoYo.with(Techniques.FlipInX).duration(500).playOn(mEditBtn);
                mEditBtn.setText(R.string.finish);
                mNameEt.setEnabled(true);
                mIsEditing = true;
                KeyboardUtil.openKeyboard(mDevManageActivity, mNameEt);
                // Focus and cursor move after a 500 ms delay posted on the current thread's
                // looper. For the name "Kitchen", the selection goes to index 7, the end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置光标到尾部
                        mNameEt.requestFocus();
                        mNameEt.setSelection(mNameEt.getText().toString().length());
                    }
                }, 500);
            }
        }

        @Override
        public int getSwipeLayoutId() {
            return R.id.sl_item_device_swipe;
        }

        @Override
        public void fillData(DeviceItem deviceItem, int position) {
            mDeviceItem = deviceItem;
            // 设备名字
            mNameTv.setText(mDeviceItem.devname);
            mNameEt.setText(mDeviceItem.devname);
            // The toggle is reset to unchecked on each bind because holders are recycled; only the
            // auto and manual statuses check it again.
            mToggleCtv.setChecked(false);
            // 判断是否在线
            if (mDeviceItem.online == APIConstants.INT.ONLINE) {
                mToggleCtv.setVisibility(View.VISIBLE);
                // 判断开关模式
                if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_STANDBY) {
                    mStatusTv.setText(R.string.standby);
                } else if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_AUTO) {
                    mToggleCtv.setChecked(true);
                    mStatusTv.setText(R.string.auto_mode);
                } else if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_MANUAL) {
                    mToggleCtv.setChecked(true);
                    mStatusTv.setText(R.string.manual_mode);
                } else if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_UPDATE_FIRMWARE) {
                    // During a firmware update the toggle is hidden, so the user cannot start a
                    // mode change from this row.
                    mToggleCtv.setVisibility(View.GONE);
                    mStatusTv.setText(R.string.update_firmware);
                }
                // PM2.5
                mPm25Tv.setText(mDeviceItem.pm25 + "");

                // 污染
                mPolluteTv.setText(BgColorUtils.getQualityTip(mDeviceItem.pm25));

                // 污染背景
                mPolluteTv.setBackgroundResource(BgColorUtils.getTipShape(mDeviceItem.pm25));
            } else {
                // Offline rows hide the toggle and show "?" and unknown in place of readings, so a
                // recycled holder never keeps old numbers.
                mToggleCtv.setVisibility(View.GONE);
                // PM2.5
                mPm25Tv.setText("?");

                // 污染
                mPolluteTv.setText(R.string.unknown);

                // 污染背景
                mPolluteTv.setBackgroundResource(R.drawable.shape_suggestion_tip_standby);
                mStatusTv.setText(R.string.non_networked);
            }
        }

        public void setDevName(final String devname) {
            // Sends the row's m_code with the new name. Only on success are the field, the label
            // and the cached item updated and the row closed.
            ApiClient.setDevname(mDeviceItem.m_code, devname, new ApiResponseHandler<String>(mDevManageActivity, true) {
                @Override
                public Type getType() {
                    return new TypeToken<String>() {
                    }.getType();
                }

                @Override
                public void onSuccess(String content) {
                    mNameEt.setEnabled(false);
                    mIsEditing = false;
                    mEditBtn.setText(R.string.edit);
                    mNameTv.setText(devname);
                    mDeviceItem.devname = devname;
                    // getAdapterPosition gives the row's position when the response arrives, not
                    // the position at bind time.
                    mDeviceAdapter.closeItem(getAdapterPosition());
                }
            });
        }

        @Override
        public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
            // Runs before the toggle turns on. Standby requests auto, a firmware update shows a
            // toast, and any other online status sends nothing; an offline device opens the Wi-Fi
            // dialog.
            if (mDeviceItem.online == APIConstants.INT.ONLINE) {
                if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_STANDBY) {
                    setAutoOrStandby(APIConstants.STRING.RUNSTATUS_AUTO);
                } else if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_UPDATE_FIRMWARE) {// 如果设备在升级, 则无法修改
                    ToastUtil.makeText(R.string.firmware_upgrade_dialog_title);
                }
            } else {
                mDevManageActivity.showConfigWifiDialog();
            }
        }

        @Override
        public void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView) {
            // Runs before the toggle turns off: only an auto or manual device sends standby, and
            // an offline device opens the Wi-Fi dialog.
            if (mDeviceItem.online == APIConstants.INT.ONLINE) {
                if (mDeviceItem.status == APIConstants.INT.RUNSTATUS_AUTO || mDeviceItem.status == APIConstants.INT.RUNSTATUS_MANUAL) {
                    setAutoOrStandby(APIConstants.STRING.RUNSTATUS_STANDBY);
                }
            } else {
                mDevManageActivity.showConfigWifiDialog();
            }
        }

        private void setAutoOrStandby(final String operate) {
            ApiClient.setAutoOrStandby(mDeviceItem.m_code, operate, new ApiResponseHandler<IndexPollingBean>(mDevManageActivity, true) {
                @Override
                public Type getType() {
                    return new TypeToken<IndexPollingBean>() {
                    }.getType();
                }

                @Override
                public void onSuccess(IndexPollingBean content) {
                    // The UI and cached status follow the operate string that was sent, not the
                    // response body; any value other than standby is recorded as auto.
                    if (operate.equals(APIConstants.STRING.RUNSTATUS_STANDBY)) {
                        mToggleCtv.setChecked(false);
                        mStatusTv.setText(R.string.standby);
                        mDeviceItem.status = APIConstants.INT.RUNSTATUS_STANDBY;
                    } else {
                        mToggleCtv.setChecked(true);
                        mStatusTv.setText(R.string.auto_mode);
                        mDeviceItem.status = APIConstants.INT.RUNSTATUS_AUTO;
                    }

                }
            });
        }
    }
}
