/*
 * Popup menu of account and app actions, shown full-width below an anchor view. Each of its seven
 * entries routes to onClick, which dismisses the menu first and then opens an information or
 * password screen, runs an app update check, or asks the user to confirm logout. The update check
 * sets the update agent's static options, registers a listener that turns the result into a dialog
 * or a toast, and then starts the check. A confirmed logout clears stored login data, opens the
 * auth screen and finishes the host activity.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.vellero.ContactVelleroActivity;
import com.vellero.airpurifier.ui.activity.vellero.InstructionActivity;
import com.vellero.airpurifier.ui.activity.vellero.OfficialWebsiteActivity;
import com.vellero.airpurifier.ui.activity.vellero.ProtocolActivity;
import com.vellero.airpurifier.ui.activity.user.AuthActivity;
import com.vellero.airpurifier.ui.activity.user.ChangePwdActivity;
import com.vellero.airpurifier.ui.dialog.ConfirmDialog;
import com.vellero.airpurifier.ui.dialog.NegativePositiveCalllback;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设备管理菜单
 */
public class DevManageMenuPopupWindow extends BasePopupWindow {
    public static final String TAG = DevManageMenuPopupWindow.class.getSimpleName();

    public DevManageMenuPopupWindow(AppCompatActivity activity, View dependentView) {
        // The popup spans the full screen width, and its height follows the layout content.
        super(activity, R.layout.popwindow_devmanage, dependentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setListener() {
        getContentView().findViewById(R.id.tv_devmanage_official_website).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_devmanage_instruction).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_devmanage_protocol).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_devmanage_contact_vellero).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_devmanage_changepwd).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_devmanage_check_app_version).setOnClickListener(this);
        // All seven entries share this window as their listener, so onClick tells them apart by
        // view id.
        getContentView().findViewById(R.id.tv_devmanage_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the menu whichever entry was tapped, so it is gone
        // before the update dialog or the logout dialog appears. An id not in the switch only
        // closes the menu.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_devmanage_official_website:
                mActivity.startActivity(new Intent(mActivity, OfficialWebsiteActivity.class));
                break;
            case R.id.tv_devmanage_instruction:
                mActivity.startActivity(new Intent(mActivity, InstructionActivity.class));
                break;
            case R.id.tv_devmanage_protocol:
                mActivity.startActivity(new Intent(mActivity, ProtocolActivity.class));
                break;
            case R.id.tv_devmanage_contact_vellero:
                mActivity.startActivity(new Intent(mActivity, ContactVelleroActivity.class));
                break;
            case R.id.tv_devmanage_changepwd:
                mActivity.startActivity(new Intent(mActivity, ChangePwdActivity.class));
                break;
            case R.id.tv_devmanage_check_app_version:
                checkNewVersion();
                break;
            case R.id.tv_devmanage_logout:
                showLogoutDialog();
                break;
        }
    }

    private void checkNewVersion() {
        Logger.i(TAG, "检测新版本");
        // 设置默认更新
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setDeltaUpdate(false);
        // Auto popup is turned off so the listener below decides what to show, and the check runs
        // only on Wi-Fi.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        // The listener is set again on every call. A status other than 0, 1 or 2 shows nothing.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtil.makeText(R.string.app_version_already_latest);
                        break;
                    case 2: // none wifi
                        ToastUtil.makeText(R.string.check_app_version_nowifi_tip);
                        break;
                }
            }
        });
        // This starts the check, and its result arrives later in onUpdateReturned on the listener
        // above.
        UmengUpdateAgent.update(mActivity);
    }

    /**
     * Cancel does nothing; only confirm leads to logout.
     */
    private void showLogoutDialog() {
        new ConfirmDialog(mActivity, R.string.cancel, R.string.confirm).setBtnCallback(new NegativePositiveCalllback() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive(Object obj) {
                logout();
            }
        }).setMsg(R.string.close_account_prompt).show();
    }

    /**
     * Stored login info is cleared before the auth screen starts. Finishing the host afterwards
     * means back navigation cannot return to it.
     */
    private void logout() {
        SPUtil.clearLoginInfo();
        mActivity.startActivity(new Intent(mActivity, AuthActivity.class));
        mActivity.finish();
    }

    public void show() {
        // With no offset, the menu's top edge sits at the anchor's bottom edge.
        showAsDropDown(mAnchorView, 0, 0);
    }
}
