/*
 * Shows remaining values for the two parts keyed "lw" and "jcd", plus the days until the next
 * auto-clean, for the current device, and lets the user reset either counter or start and stop
 * auto-clean. Each time the screen starts, getLive posts the device id, parses a
 * BaseBean<SieveBean> with Gson and passes the content to setData, which fills the two widgets and
 * five tip texts. Reset and auto-clean actions go through a ConfirmDialog first and then post to
 * the server. On success they refresh through getLive, except that starting auto-clean opens
 * mAutoCleanDialog, whose end or cancel callback later leads to getLive or stopAutoClean. Failures
 * in those actions go through showAlert, which closes the screen with a result code once the user
 * confirms.
 */
package com.vellero.airpurifier.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.BaseBean;
import com.vellero.airpurifier.bean.SieveBean;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.dialog.AutoCleanDialog;
import com.vellero.airpurifier.ui.dialog.ConfirmDialog;
import com.vellero.airpurifier.ui.dialog.EndAndCancelCallback;
import com.vellero.airpurifier.ui.dialog.NegativePositiveCalllback;
import com.vellero.airpurifier.ui.widget.DustBoxView;
import com.vellero.airpurifier.ui.widget.StrainerView;
import com.vellero.airpurifier.engine.ApiParamsBuilder;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SimpleResponseHandler;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

@LoonLayout(R.layout.activity_sieve)
public class SieveActivity extends BaseActivity {
    /**
     * Passed to every SimpleResponseHandler and Logger call, so log lines from all four requests
     * carry this class's simple name.
     */
    private static final String TAG = SieveActivity.class.getSimpleName();

    @LoonView(R.id.sv_sieve_lw)
    private StrainerView mLwSv;
    @LoonView(R.id.dbv_sieve_jcd)
    private DustBoxView mJchDbv;
    @LoonView(R.id.tv_sieve_sieve_top_tip)
    private TextView mSieveTopTipTv;
    @LoonView(R.id.tv_sieve_sieve_bottom_tip)
    private TextView mSieveBottomTipTv;
    @LoonView(R.id.tv_sieve_dustbox_top_tip)
    private TextView mDustboxTopTipTv;
    @LoonView(R.id.tv_sieve_dustbox_bottom_tip)
    private TextView mDustboxBottomTipTv;
    @LoonView(R.id.tv_sieve_autoclean_tip)
    private TextView mAutocleanTipTv;

    /**
     * Replaced by a new instance on every button press, so only the latest dialog and its callback
     * stay referenced and no state carries over between presses.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Built once in processLogic and reused; startAutoClean only calls show on it, so it relies on
     * this field already being set.
     */
    private AutoCleanDialog mAutoCleanDialog;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The callback is wired here once rather than on each start, so every later show of the
        // same dialog reports back through the same two paths.
        mAutoCleanDialog = new AutoCleanDialog(this, true);
        mAutoCleanDialog.setEndAndCancelCallback(new EndAndCancelCallback() {
            @Override
            public void onEnd() {
                // When the dialog reports its end, the values are fetched again so the tips show
                // the state after cleaning.
                getLive();
            }

            @Override
            public void onCancel() {
                // Cancelling sends operate "off"; stopAutoClean refreshes the values itself when
                // the server accepts it.
                stopAutoClean();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than once at creation reloads the figures every time the
        // screen comes back to the foreground, for example after returning from the page opened by
        // the title bar button.
        getLive();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function: // 打开淘宝购物页面
                // An implicit ACTION_VIEW intent, so the system chooses which installed app opens
                // the Constants.BUY_SIEVE address.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(Constants.BUY_SIEVE);
                intent.setData(content_url);
                startActivity(intent);
                break;
            // The two reset cases differ only in their message and in the type value passed to
            // doUnSetLive; onNegative is empty, so choosing cancel sends nothing.
            case R.id.tv_sieve_reset_sieve:
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm);
                mConfirmDialog.setMsg(R.string.sieve_prompt_change_lw);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive(Object obj) {
                        doUnSetLive("lw");
                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_sieve_reset_dustbox:
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm);
                mConfirmDialog.setMsg(R.string.sieve_prompt_change_jcd);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive(Object obj) {
                        doUnSetLive("jcd");
                    }
                });
                mConfirmDialog.show();
                break;
            // Confirming only sends the start request; mAutoCleanDialog opens later, and only if
            // the server answers with result 0.
            case R.id.tv_sieve_start_autoclean:
                mConfirmDialog = new ConfirmDialog(this, R.string.cancel, R.string.confirm_start);
                mConfirmDialog.setMsg(R.string.sieve_prompt_start_auto);
                mConfirmDialog.setBtnCallback(new NegativePositiveCalllback() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive(Object obj) {
                        startAutoClean();
                    }
                });
                mConfirmDialog.show();
                break;
        }
    }

    /**
     * Each of the five tips starts from a blue string resource and switches to the red one when
     * its value is 5 or below, then fills the single placeholder with String.format and renders
     * the text as HTML. For example, lw.last of 5 picks the red top tip showing "5%", while 6
     * keeps it blue. lw, jcd and nextdaynum are dereferenced directly, so each must be present in
     * the response.
     */
    private void setData(SieveBean sieve) {
        mLwSv.setData(sieve.lw.last);
        mJchDbv.setData(sieve.jcd.last);
        String topTip = getString(R.string.sieve_top_tip_blue);
        if (sieve.lw.last <= 5) {
            topTip = getString(R.string.sieve_top_tip_red);
        }
        // The percent sign is appended to the argument rather than written into the format, so the
        // placeholder receives text such as "42%"; a literal % inside the format string would have
        // to be written as %%.
        mSieveTopTipTv.setText(Html.fromHtml(String.format(topTip, sieve.lw.last + "%")));

        String bottomTip = getString(R.string.sieve_bottom_tip_blue);
        if (sieve.lw.days <= 5) {
            bottomTip = getString(R.string.sieve_bottom_tip_red);
        }
        // Day counts are passed as plain numbers with no unit added here.
        mSieveBottomTipTv.setText(Html.fromHtml(String.format(bottomTip, sieve.lw.days)));

        // topTip and bottomTip are reused, but each is reassigned before its check, so an earlier
        // red or blue choice never carries into the dust box or auto-clean tips.
        topTip = getString(R.string.dustbox_top_tip_blue);
        if (sieve.jcd.last <= 5) {
            topTip = getString(R.string.dustbox_top_tip_red);
        }
        mDustboxTopTipTv.setText(Html.fromHtml(String.format(topTip, sieve.jcd.last + "%")));

        bottomTip = getString(R.string.dustbox_bottom_tip_blue);
        if (sieve.jcd.days <= 5) {
            bottomTip = getString(R.string.dustbox_bottom_tip_red);
        }
        mDustboxBottomTipTv.setText(Html.fromHtml(String.format(bottomTip, sieve.jcd.days)));

        bottomTip = getString(R.string.autoclean_tip_blue);
        // The auto-clean tip uses the same 5-day threshold as the two parts.
        if (sieve.nextdaynum.days <= 5) {
            bottomTip = getString(R.string.autoclean_tip_red);
        }
        mAutocleanTipTv.setText(Html.fromHtml(String.format(bottomTip, sieve.nextdaynum.days)));
    }

    /**
     * A result other than 0 is treated as an error and its server message is shown as a toast.
     * Unlike the three action requests, errors here only show a toast and never close the screen.
     */
    private void getLive() {
        mAsyncHttpClient.post("https://api.airpurifier.example/interface.php?m=app&a=get_live", ApiParamsBuilder.getParamsContainDevid(),
                new SimpleResponseHandler(this, TAG, true) {

                    @Override
                    public void success(String t) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            // The anonymous TypeToken subclass keeps the generic argument
                            // SieveBean at runtime; parsing with BaseBean.class alone would lose
                            // it, and getContent would not yield a SieveBean.
                            Type type = new TypeToken<BaseBean<SieveBean>>() {
                            }.getType();
                            BaseBean<SieveBean> bean = gson.fromJson(t, type);
                            if (bean.getResult() != 0) {
                                ToastUtil.makeText(bean.getMessage());
                            } else {
                                setData(bean.getContent());
                            }
                        } catch (JsonSyntaxException e) {
                            // Only malformed JSON reaches this branch, and the raw response is not
                            // logged here, unlike the other three requests.
                            ToastUtil.makeText(R.string.server_error);
                        }

                    }

                    @Override
                    public void failure() {
                        ToastUtil.makeText(R.string.network_operate_failure_tip);
                    }
                });
    }

    /**
     * Sends operate "on" along with the device id parameters. Result 0 opens mAutoCleanDialog; any
     * other result logs the server message and shows the device-offline alert, which closes the
     * screen once the user taps OK.
     */
    private void startAutoClean() {
        RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        params.put(APIParamsKey.OPERATE, "on");
        mAsyncHttpClient.post("https://api.airpurifier.example/interface.php?m=app&a=auto_clean", params,
                new SimpleResponseHandler(this, TAG, true) {

                    @Override
                    public void success(String t) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            Type type = new TypeToken<BaseBean<String>>() {
                            }.getType();
                            BaseBean<String> bean = gson.fromJson(t, type);
                            if (bean.getResult() != 0) {
                                Logger.w(TAG, bean.getMessage());
                                showAlert(R.string.device_offline_tip);
                            } else {
                                mAutoCleanDialog.show();
                            }
                        } catch (JsonSyntaxException e) {
                            Logger.e(TAG, "startAutoClean:\n" + t);
                            showAlert(R.string.server_error);
                        }
                    }

                    @Override
                    public void failure() {
                        Logger.e(TAG, "failure startAutoClean");
                        showAlert(R.string.network_operate_failure_tip);
                    }
                });
    }

    /**
     * Posts to the same endpoint as startAutoClean with operate "off"; unlike the start request,
     * success reloads the values through getLive instead of opening a dialog, and its handler is
     * built with false rather than true.
     */
    private void stopAutoClean() {
        RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        params.put(APIParamsKey.OPERATE, "off");
        mAsyncHttpClient.post("https://api.airpurifier.example/interface.php?m=app&a=auto_clean", params,
                new SimpleResponseHandler(this, TAG, false) {

                    @Override
                    public void success(String t) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            Type type = new TypeToken<BaseBean<String>>() {
                            }.getType();
                            BaseBean<String> bean = gson.fromJson(t, type);
                            if (bean.getResult() != 0) {
                                Logger.w(TAG, bean.getMessage());
                                showAlert(R.string.device_offline_tip);
                            } else {
                                // The refresh after a successful stop brings the next auto-clean
                                // day count back in line with the server.
                                getLive();
                            }
                        } catch (JsonSyntaxException e) {
                            Logger.e(TAG, "stopAutoClean:\n" + t);
                            showAlert(R.string.server_error);
                        }
                    }

                    @Override
                    public void failure() {
                        Logger.e(TAG, "failure stopAutoClean");
                        showAlert(R.string.network_operate_failure_tip);
                    }
                });
    }

    /**
     * paramType is always "lw" or "jcd", passed from the two confirm dialogs in onClick and sent
     * as the TYPE parameter.
     */
    private void doUnSetLive(String paramType) {
        RequestParams params = ApiParamsBuilder.getParamsContainDevid();
        params.put(APIParamsKey.TYPE, paramType);
        mAsyncHttpClient.post("https://api.airpurifier.example/interface.php?m=app&a=unsetlive", params,
                new SimpleResponseHandler(this, TAG, true) {

                    @Override
                    public void success(String t) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            Type type = new TypeToken<BaseBean<String>>() {
                            }.getType();
                            BaseBean<String> bean = gson.fromJson(t, type);
                            if (bean.getResult() != 0) {
                                Logger.w(TAG, bean.getMessage());
                                showAlert(R.string.device_offline_tip);
                            } else {
                                // On success the content is a string from the server, shown as a
                                // toast before the values are fetched again so the reset part's
                                // figures update.
                                ToastUtil.makeText(bean.getContent());
                                getLive();
                            }
                        } catch (JsonSyntaxException e) {
                            Logger.e(TAG, "doUnSetLive:\n" + t);
                            showAlert(R.string.server_error);
                        }
                    }

                    @Override
                    public void failure() {
                        Logger.e(TAG, "failure doUnSetLive");
                        showAlert(R.string.network_operate_failure_tip);
                    }
                });
    }

    /**
     * The isShowing check means that when several requests fail close together, only the first
     * message is shown and later ones are dropped. Confirming any alert returns
     * Constants.resultCode.CHANGE_TO_DEV_MANAGE to the caller and closes this screen, so every
     * failure path of the three actions leaves the screen.
     */
    public void showAlert(int msg) {
        if (!mAlertDialog.isShowing()) {
            // The callback is set again on every call, so the result code and finish always apply
            // to the alert that is currently shown.
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
                    finish();
                }
            });
            mAlertDialog.setMsg(msg);
            mAlertDialog.show();
        }
    }
}
