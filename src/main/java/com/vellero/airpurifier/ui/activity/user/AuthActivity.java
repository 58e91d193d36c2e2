/*
 * Hosts the login and registration fragments in one container and switches between them, retitling
 * the title bar each time. Two intent extras choose the mode. When opened from the welcome screen,
 * the fragment it opened with is the root, and going back from it starts WelcomeActivity and
 * finishes. Otherwise login is the root, its back arrow is hidden, and back on it calls
 * mApp.exitWithDoubleClick. mCurrentFragment records the shown fragment, and the back and function
 * handlers compare it by reference with the two lazily created fragments to decide where to go
 * next.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.fragment.LoginFragment;
import com.vellero.airpurifier.ui.fragment.RegisterFragment;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.utils.KeyboardUtil;

@IqeggALayout(R.layout.activity_auth)
public class AuthActivity extends BaseActivity {

    private static final String TAG = AuthActivity.class.getSimpleName();

    public static final String EXTRA_IS_FROM_WELCOME = "EXTRA_IS_FROM_WELCOME";
    public static final String EXTRA_IS_REGISTER = "EXTRA_IS_REGISTER";

    @IqeggAView(R.id.titleBar)
    private EggTitleBar mTitleBar;

    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;
    private Fragment mCurrentFragment;

    private boolean mIsFromWelcome = false;
    private boolean mIsRegister = false;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Both extras fall back to the field defaults, so a bare intent gives false and false:
        // login is shown with no back arrow.
        mIsFromWelcome = getIntent().getBooleanExtra(EXTRA_IS_FROM_WELCOME, mIsFromWelcome);
        mIsRegister = getIntent().getBooleanExtra(EXTRA_IS_REGISTER, mIsRegister);
        if (mIsFromWelcome) {
            if (mIsRegister) {
                changeToRegister();
            } else {
                changeToLogin();
            }
        } else {
            mTitleBar.hiddenBack();
            changeToLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                handleClickBack();
                break;
            case R.id.custom_titlebar_tv_function:
                handleClickFunction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleClickBack();
    }

    /**
     * Coming from welcome with register as the entry, back on the register fragment leaves for
     * WelcomeActivity, while back on login returns to register; a login entry mirrors this.
     * Outside welcome mode, back from register returns to login and hides the arrow again.
     */
    private void handleClickBack() {
        if (mIsFromWelcome) {
            if (mIsRegister) {
                if (mCurrentFragment == mRegisterFragment) {
                    startActivity(new Intent(this, WelcomeActivity.class));
                    finish();
                } else {
                    changeToRegister();
                }
            } else {
                if (mCurrentFragment == mLoginFragment) {
                    startActivity(new Intent(this, WelcomeActivity.class));
                    finish();
                } else {
                    changeToLogin();
                }
            }
        } else {
            if (mCurrentFragment == mLoginFragment) {
                mApp.exitWithDoubleClick();
            } else {
                mTitleBar.hiddenBack();
                changeToLogin();
            }
        }
    }

    private void handleClickFunction() {
        if (mIsFromWelcome) {
            if (mCurrentFragment == mLoginFragment) {
                changeToRegister();
            } else {
                changeToLogin();
            }
        } else {
            if (mCurrentFragment == mLoginFragment) {
                // Outside welcome mode the back arrow is shown only while the register fragment is
                // up, since login is the root there.
                mTitleBar.showBack();
                changeToRegister();
            } else {
                mTitleBar.hiddenBack();
                changeToLogin();
            }
        }
    }

    public void changeToLogin() {
        // Created once and then reused, so the reference checks against mCurrentFragment stay
        // valid across any number of switches.
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
        }
        mTitleBar.setTitleName(R.string.login);
        mTitleBar.setFunctionName(R.string.register);
        changeToFragment(mLoginFragment);
    }

    public void changeToRegister() {
        if (mRegisterFragment == null) {
            mRegisterFragment = new RegisterFragment();
        }
        mTitleBar.setTitleName(R.string.register);
        mTitleBar.setFunctionName(R.string.login);
        changeToFragment(mRegisterFragment);
    }

    private void changeToFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment the container already holds, so only one of the two is
        // attached at a time.
        ft.replace(R.id.fl_auth_content, fragment);
        ft.commit();
        // Set straight after commit, which is scheduled rather than run at once, so a quick
        // following click already sees the new fragment.
        mCurrentFragment = fragment;

        // Closes any keyboard left open by the previous fragment's input fields.
        KeyboardUtil.closeKeyboard(this);
    }

}
