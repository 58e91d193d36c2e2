/*
 * Stand-in cloud, m=user: accounts and verification codes. It cannot send an SMS: each code it
 * makes is printed on standard output, where whoever runs it can read it.
 */
package cloud;

import cloud.CloudServer.Account;
import cloud.CloudServer.CloudException;
import cloud.CloudServer.Request;

import java.security.SecureRandom;
import java.util.Collections;

public class UserApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	private UserApi() {
	}

	static void register(CloudServer cloud) {
		cloud.on("user", "login", request -> {
			Account account = cloud.accounts.get(request.param("phone"));
			if (account == null || !account.password.equals(request.param("password"))) {
				throw new CloudException(1, "wrong phone number or password");
			}
			return Collections.singletonMap("uid", account.uid);
		});
		cloud.on("user", "reg_first", request -> sendCode(cloud, request, false));
		cloud.on("user", "resent_sms", request -> sendCode(cloud, request, false));
		cloud.on("user", "reg_last", request -> {
			String phone = request.param("phone");
			checkCode(cloud, request);
			Account account = new Account(String.valueOf(cloud.accounts.size() + 1), phone, request.param("password"));
			cloud.accounts.put(phone, account);
			cloud.smsCodes.remove(phone);
			return Collections.singletonMap("uid", account.uid);
		});
		cloud.on("user", "forget_passwor_sms", request -> sendCode(cloud, request, true));
		cloud.on("user", "reset_pass", request -> {
			checkCode(cloud, request);
			cloud.accounts.get(request.param("phone")).password = request.param("password");
			cloud.smsCodes.remove(request.param("phone"));
			return "password reset";
		});
		cloud.on("user", "check_code", request -> checkCode(cloud, request));
		cloud.on("user", "check_pass_sms", request -> checkCode(cloud, request));
		cloud.on("user", "edit_password", request -> {
			Account account = cloud.account(request);
			if (!account.phone.equals(request.param("phone")) || !account.password.equals(request.param("password"))) {
				throw new CloudException(1, "wrong old password");
			}
			account.password = request.param("newpassword");
			return "password changed";
		});
	}

	/** Makes a 6-digit code for the phone: a new one for registering, an account's for a reset. */
	private static String sendCode(CloudServer cloud, Request request, boolean forAccount) throws CloudException {
		String phone = request.param("phone");
		if (forAccount != cloud.accounts.containsKey(phone)) {
			throw new CloudException(1, forAccount ? "this phone number is not registered" : "this phone number is already registered");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		cloud.smsCodes.put(phone, code);
		System.out.println("cloud: SMS code for " + phone + ": " + code);
		return "code sent to " + phone;
	}

	private static String checkCode(CloudServer cloud, Request request) throws CloudException {
		if (!request.param("code").equals(cloud.smsCodes.get(request.param("phone")))) {
			throw new CloudException(1, "wrong verification code");
		}
		return "code accepted";
	}
}
