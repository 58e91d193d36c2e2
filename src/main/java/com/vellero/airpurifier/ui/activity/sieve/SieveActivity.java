/*
 * Shows the remaining life of the filter (lw) and the dust box (jcd), and the days until the next
 * one-touch clean. Each reset, empty or clean request goes through a ConfirmDialog and then an
 * ApiClient call. A successful reset or empty calls getLive, which fetches a SieveBean and passes
 * it to setData to redraw the widgets and tips; getLive also runs on every onStart. A successful
 * start-clean request shows mAutoCleanDialog, whose end callback refetches and whose cancel
 * callback calls stopAutoClean. A failed reset, empty or stop opens the offline alert through
 * showAlert.
 */
package com.vellero.airpurifier.ui.activity.sieve;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.SieveBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.dialog.AutoCleanDialog;
import com.vellero.airpurifier.ui.dialog.ConfirmDialog;
import com.vellero.airpurifier.ui.dialog.EndAndCancelCallback;
import com.vellero.airpurifier.ui.dialog.NegativePositiveCalllback;
import com.vellero.airpurifier.ui.widget.DustBoxView;
import com.vellero.airpurifier.ui.widget.StrainerView;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.SPUtil;

import java.lang.reflect.Type;

/**
 * 滤网、集尘盒、一键清洁 界面
 */
@IqeggALayout(R.layout.activity_sieve)
public class SieveActivity extends BaseActivity {
    private static final String TAG = SieveActivity.class.getSimpleName();

    @IqeggAView(R.id.sv_sieve_lw)
    private StrainerView mLwSv; // 过滤网
    @IqeggAView(R.id.dbv_sieve_jcd)
    private DustBoxView mJchDbv;

    @IqeggAView(R.id.tv_sieve_sieve_top_tip)
    private TextView mSieveTopTipTv;
    @IqeggAView(R.id.tv_sieve_sieve_bottom_tip)
    private TextView mSieveBottomTipTv;
    @IqeggAView(R.id.tv_sieve_dustbox_top_tip)
    private TextView mDustboxTopTipTv;
    @IqeggAView(R.id.tv_sieve_dustbox_bottom_tip)
    private TextView mDustboxBottomTipTv;
    @IqeggAView(R.id.tv_sieve_autoclean_tip)
    private TextView mAutocleanTipTv;

    /**
     * Replaced by a new dialog on each reset, empty or clean tap, so it always holds the most
     * recently shown one.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Created once in processLogic and shown again on each successful startAutoClean.
     */
    private AutoCleanDialog mAutoCleanDialog;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mAutoCleanDialog = new AutoCleanDialog(this, true);
        mAutoCleanDialog.setEndAndCancelCallback(new EndAndCancelCallback() {
            @Override
            public void onEnd() {
                getLive(); // 重新拉取数据 更新界面
            }

            @Override
            public void onCancel() {
                stopAutoClean();
            }
        });

    }

    @Override
    protected void onStart() {
        // Because the fetch runs here, it also runs again when the user comes back from the
        // purchase page opened by the title-bar button.
        super.onStart();
        // 每次进入页面时重新拉取滤网/集尘盒的寿命
        getLive();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                Intent intent = new Intent();
                // Opens Constants.BUY_SIEVE with ACTION_VIEW, so another app that handles that URI
                // shows the purchase page.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.BUY_SIEVE));
                startActivity(intent);
                break;
            case R.id.tv_sieve_reset_sieve:
                // Only the positive button acts; Cancel closes the dialog without sending
                // anything.
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm);
                mConfirmDialog.setMsg(R.string.sieve_prompt_change_lw);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onPositive(Object o) {
                        replaceSieve();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_sieve_reset_dustbox:
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm);
                mConfirmDialog.setMsg(R.string.sieve_prompt_change_jcd);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onPositive(Object o) {
                        dumpJcd();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_sieve_start_autoclean:
                // Uses confirm_start instead of confirm as the positive label; the flow is
                // otherwise the same as the two cases above.
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm_start);
                mConfirmDialog.setMsg(R.string.sieve_prompt_start_auto);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onPositive(Object o) {
                        startAutoClean();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                mConfirmDialog.show();
                break;
        }
    }

    /**
     * Each tip picks its red string when the value is 5 or less and its blue one otherwise, then
     * fills in the value and renders it as HTML. For example, lw.last of 5 selects
     * sieve_top_tip_red, while 6 keeps the blue text.
     */
    private void setData(SieveBean sieve) {
        // Both widgets get the raw last values, which also feed the two top tips below.
        mLwSv.setData(sieve.lw.last);
        mJchDbv.setData(sieve.jcd.last);

        // 滤网顶部提示
        String sieveTopTip = getString(R.string.sieve_top_tip_blue);
        if (sieve.lw.last <= 5) {
            sieveTopTip = getString(R.string.sieve_top_tip_red);
        }
        // The value is passed already joined with a percent sign, so the format receives text such
        // as 42%. The day tips below pass bare numbers.
        mSieveTopTipTv.setText(Html.fromHtml(String.format(sieveTopTip, sieve.lw.last + "%")));

        // 滤网底部提示
        String sieveBottomTip = getString(R.string.sieve_bottom_tip_blue);
        if (sieve.lw.days <= 5) {
            sieveBottomTip = getString(R.string.sieve_bottom_tip_red);
        }
        mSieveBottomTipTv.setText(Html.fromHtml(String.format(sieveBottomTip, sieve.lw.days)));

        // 集尘盒顶部提示
        String dustboxTopTip = getString(R.string.dustbox_top_tip_blue);
        if (sieve.jcd.last <= 5) {
            dustboxTopTip = getString(R.string.dustbox_top_tip_red);
        }
        mDustboxTopTipTv.setText(Html.fromHtml(String.format(dustboxTopTip, sieve.jcd.last + "%")));

        // 集尘盒底部提示
        String dustboxBottomTip = getString(R.string.dustbox_bottom_tip_blue);
        if (sieve.jcd.days <= 5) {
            dustboxBottomTip = getString(R.string.dustbox_bottom_tip_red);
        }
        mDustboxBottomTipTv.setText(Html.fromHtml(String.format(dustboxBottomTip, sieve.jcd.days)));

        // 一键清洁
        String autocleanTipTv = getString(R.string.autoclean_tip_blue);
        // The clean tip uses nextdaynum.days with the same threshold of 5.
        if (sieve.nextdaynum.days <= 5) {
            autocleanTipTv = getString(R.string.autoclean_tip_red);
        }
        mAutocleanTipTv.setText(Html.fromHtml(String.format(autocleanTipTv, sieve.nextdaynum.days)));

    }

    private void getLive() {
        // The handler parses the response into a SieveBean using the Type from getType, then
        // passes it to onSuccess.
        ApiClient.getLive(new ApiResponseHandler<SieveBean>(this, true) {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass captures SieveBean as a Gson Type.
                return new TypeToken<SieveBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(SieveBean sieve) {
                setData(sieve);
            }
        });
    }

    /**
     * 一键清洁
     */
    private void startAutoClean() {
        // This is the only call here that sends the device id, read from SPUtil. mAutoCleanDialog
        // appears only after the request succeeds; failures go to the base handler because
        // onFailure is not overridden.
        ApiClient.startAutoClean(SPUtil.getDevid(), new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String result) {
                mAutoCleanDialog.show();
            }
        });
    }

    /**
     * 取消一键清洁
     */
    private void stopAutoClean() {
        // Called only from the auto-clean dialog's cancel callback. On success the data is
        // refetched; on failure the offline alert is shown.
        ApiClient.stopAutoClean(new ApiStringResponseHandler(this, false) {
            @Override
            public void onSuccess(String result) {
                getLive(); // 重新拉取数据 更新界面
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                showAlert(R.string.device_offline_tip);
            }
        });
    }

    /**
     * 倾倒集尘盒
     */
    private void dumpJcd() {
        // Same flow as replaceSieve, except that it empties the dust box.
        ApiClient.dumpJcd(new ApiStringResponseHandler(this, false) {
            @Override
            public void onSuccess(String result) {
                getLive(); // 重新拉取数据 更新界面
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                showAlert(R.string.device_offline_tip); // 离线
            }
        });
    }

    /**
     * 更换过滤网
     */
    private void replaceSieve() {
        // Refetches on success so the filter's life redraws. On failure it shows the offline
        // alert, whose OK closes this screen.
        ApiClient.replaceSieve(new ApiStringResponseHandler(this, false) {
            @Override
            public void onSuccess(String result) {
                getLive(); // 重新拉取数据 更新界面
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                showAlert(R.string.device_offline_tip); // 离线
            }
        });
    }

    /**
     * 显示AlertDialog
     */
    public void showAlert(int msgId) {
        // mAlertDialog comes from BaseActivity and must exist before any failure arrives. The
        // isShowing check stops a second failure from re-registering the callback and reshowing
        // the dialog while one is already up.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    // Result code CHANGE_TO_DEV_MANAGE is returned to the caller, then the screen
                    // closes once OK is tapped.
                    setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
                    finish();
                }
            });
            mAlertDialog.setMsg(msgId);
            mAlertDialog.show();
        }
    }

}
