/*
 * Screen for the device's access list. A switch decides whether anyone may control the device;
 * when it is off, a list of allowed phone numbers is shown with add, delete and hand-over actions.
 * BaseSettingActivity loads the settings and calls handleData, which sets the switch and, through
 * handleIsControl, fetches the user list. Each change is sent through ApiClient first, and the
 * screen changes only in the success callbacks, which reload the list, redraw or close the screen.
 * The tag on the show-all link records whether the short or the full list is on screen, and
 * handleUsers reads it whenever new data arrives.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.dialog.AddUserDialog;
import com.vellero.airpurifier.ui.dialog.GiveupPermissionDialog;
import com.vellero.airpurifier.ui.dialog.NegativePositiveCalllback;
import com.vellero.airpurifier.ui.widget.SettingViewWithToggle;
import com.vellero.airpurifier.utils.APIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;

@IqeggALayout(R.layout.activity_acl)
public class AclActivity extends BaseSettingActivity implements SettingViewWithToggle.BeforeControlToggleViewChangeListener, BGAOnItemChildClickListener {
    private static final String TAG = AclActivity.class.getSimpleName();
    /**
     * Tag values kept on mShowAlluserTv: SHOW_ALL means the full list is on screen, SHOW_PART
     * means only the first two users are shown.
     */
    private static final int SHOW_ALL = 1000;
    private static final int SHOW_PART = 1001;
    @IqeggAView(R.id.svt_acl_anyone_control)
    private SettingViewWithToggle mAnyoneControlSvt;
    @IqeggAView(R.id.ll_managecontrol_usercontainer)
    private LinearLayout mUserContainerLl;
    @IqeggAView(R.id.tv_managecontrol_show_alluser)
    private TextView mShowAlluserTv;
    @IqeggAView(R.id.ll_managecontrol_withbtn_container)
    private LinearLayout mWithBtnContainerLl;
    @IqeggAView(R.id.lv_managecontrol_user)
    private ListView mUserLv;
    @IqeggAView(R.id.tv_managecontrol_holder)
    private TextView mManageControlHolderTv;
    private UserAdapter mUserAdapter;
    /**
     * Last list received from the server; null until loadUser first succeeds.
     */
    private ArrayList<String> mAllUsers;
    /**
     * Either the very same list as mAllUsers when it has at most two entries, or a new list
     * holding its first two.
     */
    private ArrayList<String> mPartUsers;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mUserAdapter = new UserAdapter(this);
        mUserAdapter.setOnItemChildClickListener(this);
        mUserLv.setAdapter(mUserAdapter);
        // Start in the short view; handleUsers and the link's click both read this tag, so it must
        // be set before any data arrives.
        mShowAlluserTv.setTag(SHOW_PART);
    }

    @Override
    protected void setListener() {
        mAnyoneControlSvt.setBeforeControlToggleViewChangeListener(this);
    }

    @Override
    protected void handleData(SettingBean settingBean) {
        // The switch must be set before handleIsControl, which reads it to decide whether to show
        // the user section and load the list.
        mAnyoneControlSvt.setChecked(settingBean.privctrl == APIConstants.INT.ACL_ANYONE_CONTROL);
        handleIsControl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                // The dialog's positive result is cast to String and used as the phone number of
                // the new master user.
                final GiveupPermissionDialog giveupPermissionDialog = new GiveupPermissionDialog(this);
                giveupPermissionDialog.setNegativePositiveCalllback(new NegativePositiveCalllback() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive(Object result) {
                        changeMasterUser((String) result);
                    }
                });
                giveupPermissionDialog.show();
                break;
            case R.id.tv_setting_adduser:
                final AddUserDialog addUserDialog = new AddUserDialog(this);
                addUserDialog.setNegativePositiveCalllback(new NegativePositiveCalllback() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive(Object result) {
                        // A successful add reloads the whole list from the server rather than
                        // inserting the number locally.
                        addUser((String) result);
                    }
                });
                addUserDialog.show();
                break;
            case R.id.tv_managecontrol_show_alluser:
                // Flips between the two views; e.g. with five users in the short view, a tap shows
                // all five, sets the tag to SHOW_ALL and the text to show_partuser.
                if (mShowAlluserTv.getTag().equals(SHOW_ALL)) {
                    mShowAlluserTv.setText(R.string.show_alluser);
                    mShowAlluserTv.setTag(SHOW_PART);
                    mUserAdapter.setDatas(mPartUsers);
                } else if (mShowAlluserTv.getTag().equals(SHOW_PART)) {
                    mShowAlluserTv.setText(R.string.show_partuser);
                    mShowAlluserTv.setTag(SHOW_ALL);
                    mUserAdapter.setDatas(mAllUsers);
                }
                break;
        }
    }

    /**
     * Three cases: no users shows the placeholder text; one or two users shows them all with the
     * link hidden; more than two keeps the current tag, so a reload after an add or delete stays
     * in the view the user picked.
     */
    private void handleUsers() {
        if (mAllUsers == null || mAllUsers.size() == 0) {
            mUserContainerLl.setVisibility(View.GONE);
            mManageControlHolderTv.setVisibility(View.VISIBLE);
        } else {
            if (mAllUsers.size() <= 2) {
                mManageControlHolderTv.setVisibility(View.GONE);
                mUserContainerLl.setVisibility(View.VISIBLE);
                mShowAlluserTv.setVisibility(View.GONE);

                mPartUsers = mAllUsers;
                mUserAdapter.setDatas(mPartUsers);
            } else {
                mManageControlHolderTv.setVisibility(View.GONE);
                mUserContainerLl.setVisibility(View.VISIBLE);
                mShowAlluserTv.setVisibility(View.VISIBLE);

                // E.g. users [a, b, c] give the short list [a, b], with c shown only in the full
                // view.
                mPartUsers = new ArrayList<>();
                mPartUsers.add(mAllUsers.get(0));
                mPartUsers.add(mAllUsers.get(1));

                if (mShowAlluserTv.getTag().equals(SHOW_ALL)) {
                    mShowAlluserTv.setText(R.string.show_partuser);
                    mUserAdapter.setDatas(mAllUsers);
                } else {
                    mShowAlluserTv.setText(R.string.show_alluser);
                    mUserAdapter.setDatas(mPartUsers);
                }
            }
        }
    }

    private void handleIsControl() {
        // When anyone may control, the user section is hidden and no list is fetched; otherwise
        // the section shows and a fresh list is requested.
        if (mAnyoneControlSvt.getChecked()) {
            mWithBtnContainerLl.setVisibility(View.GONE);
        } else {
            mWithBtnContainerLl.setVisibility(View.VISIBLE);
            loadUser();
        }
    }

    /**
     * Adapter drawing one phone number per row; only the delete view in each row reports clicks,
     * which reach onItemChildClick.
     */
    private static class UserAdapter extends BGAAdapterViewAdapter<String> {

        public UserAdapter(Context context) {
            super(context, R.layout.item_user);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
            viewHolderHelper.setItemChildClickListener(R.id.tv_item_user_delete);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, String model) {
            viewHolderHelper.setText(R.id.tv_item_user_phone, model);
        }
    }

    private void loadUser() {
        // The TypeToken tells the handler to parse the body as a list of strings; onSuccess
        // replaces mAllUsers and redraws through handleUsers.
        ApiClient.getAclUsers(new ApiResponseHandler<ArrayList<String>>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<ArrayList<String>>() {
                }.getType();
            }

            @Override
            public void onSuccess(ArrayList<String> content) {
                mAllUsers = content;
                handleUsers();
            }
        });
    }

    private void changeMasterUser(String phone) {
        // On success the screen closes without reloading the list.
        ApiClient.changeMasterUser(phone, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                finish();
            }
        });
    }

    private void addUser(String phone) {
        ApiClient.addAclUser(phone, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                loadUser();
            }
        });
    }

    public void deleteUser(String phone) {
        ApiClient.deleteAclUser(phone, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                loadUser();
            }
        });
    }

    /**
     * isctrl is the value sent to the server; on success the tag returns to the short view, the
     * switch is flipped with toggle(), and handleIsControl then hides the list or reloads it.
     */
    private void setIsAnyoneControl(int isctrl) {
        ApiClient.setIsAnyoneControl(isctrl, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                mShowAlluserTv.setTag(SHOW_PART);
                mAnyoneControlSvt.toggle();
                handleIsControl();
            }
        });
    }

    @Override
    public void controlToggleViewBeforeChecked(SettingViewWithToggle settingViewWithToggle) {
        // Checking sends ACL_ANYONE_CONTROL and unchecking ACL_NOT_ANYONE_CONTROL, matching the
        // checked state that handleData shows.
        setIsAnyoneControl(APIConstants.INT.ACL_ANYONE_CONTROL);
    }

    @Override
    public void controlToggleViewBeforeUnChecked(SettingViewWithToggle settingViewWithToggle) {
        setIsAnyoneControl(APIConstants.INT.ACL_NOT_ANYONE_CONTROL);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        // position indexes the adapter's current data, which is mPartUsers or mAllUsers depending
        // on the view on screen.
        deleteUser(mUserAdapter.getItem(position));
    }
}
