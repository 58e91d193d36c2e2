/*
 * Drives the sign-in screens in Robolectric against the local cloud server and checks both the
 * screens and what ends up stored. Each test first seeds state directly, either an account in
 * cloud.accounts or a saved login through SPUtil, then types into fields and clicks as a user
 * would. Form checks answer at once. Anything that needs a cloud reply is awaited with waitUntil,
 * on a toast, a disabled button or the activity finishing. Only then do the assertions read
 * SPUtil, the cloud's maps or the next started activity.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends CloudTestCase {

    /**
     * The phone that addAccount files the seeded account under and that the tests log in, register
     * and reset with; unlike 2380000000 it passes the login form's phone check.
     */
    private static final String PHONE = "13800000001";

    /**
     * Runs AuthActivity through its whole start-up with the from-welcome flag set, so backing out
     * of the login form leads to WelcomeActivity; register picks which form is shown first.
     */
    private AuthActivity openAuth(boolean register) {
        Intent intent = new Intent().putExtra(AuthActivity.EXTRA_IS_FROM_WELCOME, true)
                .putExtra(AuthActivity.EXTRA_IS_REGISTER, register);
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /**
     * Replaces the field's text without key events; the id must name an EditText in the activity's
     * current layout, or the call fails on null.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The click returns before any network reply, so callers wait for a toast or for the screen to
     * finish whenever the cloud must answer.
     */
    private void login(AuthActivity auth, String phone, String pwd) {
        type(auth, R.id.et_login_phone, phone);
        type(auth, R.id.et_login_pwd, pwd);
        auth.findViewById(R.id.btn_login_login).performClick();
    }

    /**
     * Puts uid "1" with the given password straight into the cloud's account map, skipping
     * registration; both login and the auth hash check in CloudServer.account read this entry.
     */
    private void addAccount(String password) {
        cloud.accounts.put(PHONE, new CloudServer.Account("1", PHONE, password));
    }

    @Test
    public void loginChecksTheFormThenStoresTheLoginAndOpensTheDeviceList() {
        addAccount("secret1");
        AuthActivity auth = openAuth(false);
        // A bad phone or a five-character password is refused before any call, so these toasts are
        // asserted at once with no wait.
        login(auth, "2380000000", "secret1");
        assertEquals(auth.getString(R.string.invalid_phone_tip), lastToast());
        login(auth, PHONE, "12345");
        assertEquals(auth.getString(R.string.invalid_pwd_tip), lastToast());

        // A wrong password has to reach the cloud, so its toast is awaited; a refused login must
        // store no uid.
        login(auth, PHONE, "wrong12");
        waitUntil(() -> "wrong phone number or password".equals(lastToast()));
        assertFalse(SPUtil.hasUid());

        // With the right password the screen finishes, saves uid "1" from the seeded account and
        // the phone, and starts the device list.
        login(auth, PHONE, "secret1");
        waitUntil(auth::isFinishing);
        assertEquals("1", SPUtil.getUid());
        assertEquals(PHONE, SPUtil.getPhone());
        assertEquals(DevManageActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerSendsACodeThenRegistersAndLogsIn() {
        AuthActivity auth = openAuth(true);
        type(auth, R.id.et_register_phone, PHONE);
        Button send = auth.findViewById(R.id.btn_register_sendvcode);
        send.performClick();
        // The send button turns disabled once the code request goes out, and the code is then read
        // from smsCodes, the cloud's record of the last code per phone.
        waitUntil(() -> !send.isEnabled());
        String code = cloud.smsCodes.get(PHONE);

        // Types a code sure to differ from the sent one: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(auth, R.id.et_register_vcode, code.equals("000000") ? "111111" : "000000");
        type(auth, R.id.et_register_pwd, "secret1");
        type(auth, R.id.et_register_cpwd, "secret1");
        auth.findViewById(R.id.btn_register_register).performClick();
        waitUntil(() -> "wrong verification code".equals(lastToast()));
        // No account was seeded in this test, so an empty map shows the refused code created
        // nothing.
        assertTrue(cloud.accounts.isEmpty());

        // Only the code is retyped; the phone and both passwords typed earlier stay in their
        // fields.
        type(auth, R.id.et_register_vcode, code);
        auth.findViewById(R.id.btn_register_register).performClick();
        waitUntil(auth::isFinishing);
        assertEquals("secret1", cloud.accounts.get(PHONE).password);
        // Registering also logs in: the stored uid must be the uid the cloud gave the new account.
        assertEquals(cloud.accounts.get(PHONE).uid, SPUtil.getUid());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCode() {
        addAccount("secret1");
        AuthActivity auth = openAuth(false);
        // The forgot-password link opens FindpwdActivity over the login screen, which stays alive
        // for the logins at the end.
        auth.findViewById(R.id.tv_login_forgetpwd).performClick();
        FindpwdActivity find = next(auth, FindpwdActivity.class);
        type(find, R.id.et_findpwd_phone, PHONE);
        find.findViewById(R.id.btn_findpwd_sendvcode).performClick();
        // No code was sent before in this test, so the key appearing marks the send as handled.
        waitUntil(() -> cloud.smsCodes.containsKey(PHONE));
        type(find, R.id.et_findpwd_vcode, cloud.smsCodes.get(PHONE));
        type(find, R.id.et_findpwd_pwd, "secret2");
        type(find, R.id.et_findpwd_cpwd, "secret2");
        find.findViewById(R.id.btn_findpwd_ok).performClick();
        waitUntil(find::isFinishing);
        assertEquals(find.getString(R.string.recover_success), lastToast());

        // The old password now fails and the new one works, which shows the cloud's entry itself
        // was changed.
        login(auth, PHONE, "secret1");
        waitUntil(() -> "wrong phone number or password".equals(lastToast()));
        login(auth, PHONE, "secret2");
        waitUntil(auth::isFinishing);
    }

    @Test
    public void changePasswordSendsTheAuthParamsThenLogsInAgain() {
        addAccount("secret1");
        // The stored phone, password and uid match the seeded account, so the auth hash the app
        // sends passes CloudServer.account.
        SPUtil.saveLoginInfo(PHONE, "secret1", "1");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.eet_change_old_pwd, "secret1");
        type(change, R.id.eet_change_new_pwd, "secret3");
        type(change, R.id.eet_change_confirm_pwd, "secret3");
        change.findViewById(R.id.btn_changepwd_commit).performClick();
        waitUntil(change::isFinishing);
        assertEquals("secret3", cloud.accounts.get(PHONE).password);
        // The stored password changes too, so later auth hashes are built with secret3.
        assertEquals("secret3", SPUtil.getString("password"));
    }

    @Test
    public void logoutFromTheDeviceListMenuClearsTheLoginAndOpensTheLoginScreen() {
        addAccount("secret1");
        SPUtil.saveLoginInfo(PHONE, "secret1", "1");
        // The device list opens with a login and a saved device id; logout must clear both.
        SPUtil.setDevid("A0C8D1E2F301");
        DevManageActivity list = Robolectric.buildActivity(DevManageActivity.class).setup().get();
        list.findViewById(R.id.iv_devmanage_menu).performClick();
        // The menu icon opens a popup window holding the logout entry, and its click raises a
        // confirm dialog whose positive button does the logout.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_devmanage_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();

        assertFalse(SPUtil.hasUid());
        assertNull(SPUtil.getDevid());
        // The device list must start the login screen and finish itself, so back cannot return to
        // it.
        AuthActivity auth = next(list, AuthActivity.class);
        assertTrue(list.isFinishing());
        assertEquals(auth.getString(R.string.login),
                ((TextView) auth.findViewById(R.id.custom_titlebar_tv_name)).getText().toString());
    }

    @Test
    public void theTitleBarAndBackSwitchBetweenLoginAndRegister() {
        AuthActivity auth = openAuth(false);
        TextView title = auth.findViewById(R.id.custom_titlebar_tv_name);
        // The title bar's function button switches to the register form and renames the title.
        auth.findViewById(R.id.custom_titlebar_tv_function).performClick();
        assertEquals(auth.getString(R.string.register), title.getText().toString());
        // The first back returns from register to login; the second leaves for WelcomeActivity,
        // because this screen was opened from welcome.
        auth.onBackPressed();
        assertEquals(auth.getString(R.string.login), title.getText().toString());
        auth.onBackPressed();
        next(auth, WelcomeActivity.class);

        // Without the from-welcome extra, back only shows the exit tip and starts nothing.
        AuthActivity root = Robolectric.buildActivity(AuthActivity.class).setup().get();
        root.onBackPressed();
        assertEquals(root.getString(R.string.exit_tip), lastToast());
        assertNull(shadowOf(root).getNextStartedActivity());
    }
}
