/*
 * Drop-down list of the user's devices, laid over an anchor view at the anchor's width. findView
 * and setListener wire up a title and a list, and processLogic attaches an adapter. setDatas then
 * fills the list and shows the stored current device name as the title. Tapping the title closes
 * the window. Tapping an online device stores its code and name through SPUtil and asks
 * MainActivity to switch to it, while tapping an offline device only closes the window. The
 * adapter shows each device's name and a status badge styled by online state and run mode.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.DeviceItem;
import com.vellero.airpurifier.ui.activity.MainActivity;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.UIUtil;

import java.util.List;

/**
 * 首页设备列表
 */
public class MainDevicePopupWindow extends BasePopupWindow implements AdapterView.OnItemClickListener {

    private TextView mTitleTv;
    private ListView mDeviceLv;
    private DeviceAdapter mDeviceAdapter;

    public MainDevicePopupWindow(AppCompatActivity activity, View anchorView) {
        // The width is read from the anchor's measured width at construction, and show reads it
        // again.
        super(activity, R.layout.popwindow_device, anchorView, anchorView.getMeasuredWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void findView() {
        mTitleTv = (TextView) getContentView().findViewById(R.id.tv_device_currentName);
        mDeviceLv = (ListView) getContentView().findViewById(R.id.lv_device_data);
    }

    @Override
    protected void setListener() {
        // This uses the views found in findView, so findView must have run first.
        mDeviceLv.setOnItemClickListener(this);
        mTitleTv.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // setDatas calls into this adapter, so setDatas works only after processLogic has run.
        mDeviceAdapter = new DeviceAdapter(mActivity);
        mDeviceLv.setAdapter(mDeviceAdapter);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setDatas(List<DeviceItem> deviceItems) {
        mDeviceAdapter.setDatas(deviceItems);
        // The title comes from stored settings, not from the list. It shows the device chosen
        // last, even if that device is not in deviceItems.
        mTitleTv.setText(SPUtil.getDeviceName());
    }

    public void show() {
        // The width is read again on each show so the window matches the anchor's current width.
        // The y offset of minus the anchor's height lines the window's top up with the anchor's
        // top, so the window covers the anchor.
        setWidth(mAnchorView.getMeasuredWidth());
        showAsDropDown(mAnchorView, 0, -mAnchorView.getHeight());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
        // 10 dp is converted to pixels for the screen's density, for example 30 px at a density of
        // 3.
        marginLayoutParams.bottomMargin = (int) UIUtil.dp2px(mActivity, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes first, so it also goes away when an offline device is tapped.
        dismiss();
        DeviceItem deviceItem = mDeviceAdapter.getItem(position);
        // Offline devices are ignored. For an online device, the code and name are stored before
        // switchDevice is called on the host, and the host must be a MainActivity for that cast.
        if (deviceItem.online == APIConstants.INT.ONLINE) {
            SPUtil.setDevid(deviceItem.m_code);
            SPUtil.setDeviceName(deviceItem.devname);
            ((MainActivity) mActivity).switchDevice();
        }
    }

    /**
     * The class is static, so it holds no reference to the enclosing window.
     */
    private static class DeviceAdapter extends BGAAdapterViewAdapter<DeviceItem> {
        public DeviceAdapter(Context context) {
            super(context, R.layout.item_main_device);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, DeviceItem model) {
            viewHolderHelper.setText(R.id.tv_item_main_name, model.devname);
            // An online device gets a badge by run mode: standby uses the low-blue style, while
            // auto, manual and firmware update share one style with different text. An offline
            // device gets its own style whatever its status. In every branch the name colour
            // follows the badge.
            if (model.online == APIConstants.INT.ONLINE) {
                if (model.status == APIConstants.INT.RUNSTATUS_STANDBY) {
                    viewHolderHelper.setText(R.id.tv_item_main_device_status, mContext.getString(R.string.standby));
                    viewHolderHelper.getView(R.id.tv_item_main_device_status).setBackgroundResource(R.drawable.shape_suggestion_tip_standby_lowblue);
                    viewHolderHelper.setTextColorRes(R.id.tv_item_main_name, R.color.suggestion_tip_bg_standby_lowblue);
                } else if (model.status == APIConstants.INT.RUNSTATUS_AUTO) {
                    viewHolderHelper.setText(R.id.tv_item_main_device_status, mContext.getString(R.string.auto));
                    viewHolderHelper.getView(R.id.tv_item_main_device_status).setBackgroundResource(R.drawable.shape_maintitle_tip_you);
                    viewHolderHelper.setTextColorRes(R.id.tv_item_main_name, R.color.suggestion_tip_bg_you);
                } else if (model.status == APIConstants.INT.RUNSTATUS_MANUAL) {
                    viewHolderHelper.setText(R.id.tv_item_main_device_status, mContext.getString(R.string.manual));
                    viewHolderHelper.getView(R.id.tv_item_main_device_status).setBackgroundResource(R.drawable.shape_maintitle_tip_you);
                    viewHolderHelper.setTextColorRes(R.id.tv_item_main_name, R.color.suggestion_tip_bg_you);
                } else if (model.status == APIConstants.INT.RUNSTATUS_UPDATE_FIRMWARE) {
                    viewHolderHelper.setText(R.id.tv_item_main_device_status, mContext.getString(R.string.update_firmware));
                    viewHolderHelper.getView(R.id.tv_item_main_device_status).setBackgroundResource(R.drawable.shape_maintitle_tip_you);
                    viewHolderHelper.setTextColorRes(R.id.tv_item_main_name, R.color.suggestion_tip_bg_you);
                }
            } else {
                viewHolderHelper.setText(R.id.tv_item_main_device_status, mContext.getString(R.string.offline));
                viewHolderHelper.getView(R.id.tv_item_main_device_status).setBackgroundResource(R.drawable.shape_maintitle_tip_standby);
                viewHolderHelper.setTextColorRes(R.id.tv_item_main_name, R.color.suggestion_tip_bg_standby);
            }
        }
    }
}
