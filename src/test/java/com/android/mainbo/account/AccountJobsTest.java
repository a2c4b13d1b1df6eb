package com.android.mainbo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.ChooseTagByLoginActivity;
import com.android.mainbo.activity.FindPassWordActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.Register2Activity;
import com.android.mainbo.activity.RegisterActivity;
import com.android.mainbo.activity.SettingActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.WelcomeActivity;
import com.android.mainbo.bean.User;
import com.android.mainbo.db.helper.UserDbHelper;
import com.android.mainbo.db.utils.DbUtils;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account: welcome, login, register, tags, find password, logout. */
public class AccountJobsTest extends JobTest {

	/** The User table's helper is a singleton that outlives the test's app: empty it after each test. */
	@After
	public void clearUserTable() {
		UserDbHelper.getInstance(MainApplication.getInstance()).deleteAllUser();
	}

	@Test
	public void welcomeOpensHomeAsGuestOrForwardsStoredLogin() throws Exception {
		// With no stored login the welcome screen starts nothing until the user chooses.
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		click(welcome, R.id.welcome_look_tv);
		assertEquals(View.VISIBLE, menu(next(welcome, HomeActivity.class), R.id.tv_toLogin).getVisibility());

		// Storing only a user id is enough for the welcome screen to start home without any click.
		loggedInAs(1);
		final HomeActivity home = next(Robolectric.setupActivity(WelcomeActivity.class), HomeActivity.class);
		assertEquals(View.GONE, menu(home, R.id.tv_toLogin).getVisibility());
		// The nickname arrives through a request, so the test waits for it instead of checking
		// once.
		waitFor(() -> "李老师".equals(((TextView) menu(home, R.id.tv_username)).getText().toString()));
	}

	@Test
	public void loginKeepsUserAndWrongPasswordStaysLoggedOut() throws Exception {
		LoginActivity login = openLogin();
		EditText pwd = (EditText) login.findViewById(R.id.et_login_pwd);
		// Two taps on the toggle show the password and then hide it again.
		click(login, R.id.login_forget_togglebtn);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.login_forget_togglebtn);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		// With no username typed, the check fails locally and no request is sent.
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.toast_user_name_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_username, "13800000002");
		type(login, R.id.et_login_pwd, "654321");
		click(login, R.id.login_btn);
		// settle lets the login request's answer arrive before the toast is read.
		settle();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(IntentUtils.isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.login_btn);
		next(login, HomeActivity.class);
		assertTrue(login.isFinishing());
		SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
		// A successful login stores the id, phone and nickname in preferences and the user in the
		// local table.
		assertEquals(2, prefs.getInt("USERID", -1));
		assertEquals("13800000002", prefs.getString("USERNAME", ""));
		assertEquals("王老师", prefs.getString("NICKNAME", ""));
		assertEquals("王老师", UserDbHelper.getInstance(login).loadUser(2).getNickName());
	}

	@Test
	public void registerWithPhoneCodeAndPassword() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		click(welcome, R.id.welcome_register_btn);
		RegisterActivity register = next(welcome, RegisterActivity.class);
		String phone = "13700000001";
		type(register, R.id.et_phone, phone);
		click(register, R.id.btn_submit);
		Register2Activity register2 = next(register, Register2Activity.class);
		assertEquals("已发送验证码到手机：" + phone, text(register2.getWindow().getDecorView(), R.id.tv_phone_tip));
		// The send button stays unclickable while the countdown runs.
		assertFalse(register2.findViewById(R.id.btn_send_yzm).isClickable());

		// A wrong code is rejected in the activity itself, before any request is made.
		type(register2, R.id.et_yzm, "1");
		type(register2, R.id.et_pwd, "abc123");
		click(register2, R.id.btn_submit);
		assertEquals("必须填写正确的验证码", ShadowToast.getTextOfLatestToast());

		// Idling 61 s of looper time lets the countdown run out and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(register2.getWindow().getDecorView(), R.id.btn_send_yzm));
		assertTrue(register2.findViewById(R.id.btn_send_yzm).isClickable());
		click(register2, R.id.btn_send_yzm);
		settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// Reads the activity's private code field by reflection, the value that typed codes are
		// compared against.
		type(register2, R.id.et_yzm, ReflectionHelpers.getField(register2, "code"));
		click(register2, R.id.btn_submit);
		ChooseTagByLoginActivity tags = next(register2, ChooseTagByLoginActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(IntentUtils.isLogin());
		// Registering logs the new user in and opens tag choice, titled with the phone number.
		assertEquals("您的账号为: " + phone, text(tags.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void chooseTagsAfterRegisterThenDetailThenHome() throws Exception {
		int uid = register();
		loggedInAs(uid);
		ChooseTagByLoginActivity choose = Robolectric.setupActivity(ChooseTagByLoginActivity.class);
		// Submitting with nothing selected only shows a toast.
		click(choose, R.id.btn_submit);
		assertEquals("您选择的标签为空，请重新选择", ShadowToast.getTextOfLatestToast());

		ViewGroup tags = (ViewGroup) choose.findViewById(R.id.fl_tags);
		tags.getChildAt(0).performClick();
		tags.getChildAt(2).performClick();
		String first = ((TextView) tags.getChildAt(0)).getText().toString();
		String third = ((TextView) tags.getChildAt(2)).getText().toString();
		click(choose, R.id.btn_submit);
		settle();
		// Checks through the backend, not the UI, that exactly the two chosen tags were saved, in
		// display order.
		JSONObject mine = call("user_myTags", "uid", uid);
		assertEquals(2, mine.getJSONArray("list").length());
		assertEquals(first, mine.getJSONArray("list").getJSONObject(0).getString("tagName"));
		assertEquals(third, mine.getJSONArray("list").getJSONObject(1).getString("tagName"));

		final ShowUserDetailActivity detail = next(choose, ShowUserDetailActivity.class);
		// The detail screen fills this field from a request, so the test waits for it.
		waitFor(() -> "未上传".equals(text(detail.getWindow().getDecorView(), R.id.tv_certification_state)));
		click(detail, R.id.left_back_lay);
		next(detail, HomeActivity.class);
	}

	@Test
	public void findPasswordResetsItForLogin() throws Exception {
		int uid = register();
		String phone = call("user_getUserInfo", "uid", uid).getJSONObject("user").getString("username");
		LoginActivity login = openLogin();
		click(login, R.id.findpassword_tv);
		FindPassWordActivity find = next(login, FindPassWordActivity.class);
		type(find, R.id.et_phone, phone);
		click(find, R.id.btn_send_yzm);
		settle();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_yzm, "1");
		type(find, R.id.et_pwd, "newpw1");
		click(find, R.id.btn_submit);
		assertEquals("必须填写正确的验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_yzm, ReflectionHelpers.getField(find, "code"));
		click(find, R.id.btn_submit);
		settle();
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// A successful reset closes the screen, and the earlier login screen is reused below.
		assertTrue(find.isFinishing());

		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_pwd, "newpw1");
		click(login, R.id.login_btn);
		next(login, HomeActivity.class);
		// Logging in with the new password identifies the same user that was registered.
		assertEquals(uid, IntentUtils.getUserId());
	}

	@Test
	public void logoutClearsLoginAndHomeShowsGuest() throws Exception {
		// A stored login, username and local user row are set up directly, so logout has something
		// to clear.
		loggedInAs(3);
		SharedPreferencesUtils.getInstance().putString("USERNAME", "13800000003");
		User user = new User();
		user.setId(3L);
		user.setUsername("13800000003");
		DbUtils.insertToUserDb(MainApplication.getInstance(), user, null);
		HomeActivity home = next(Robolectric.setupActivity(WelcomeActivity.class), HomeActivity.class);
		menu(home, R.id.set_layout).performClick();
		SettingActivity setting = next(home, SettingActivity.class);
		click(setting, R.id.tv_logout);
		// The dialog's negative button is the one that logs out.
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Confirming the row exists beforehand lets the later empty check show that logout deleted
		// it.
		assertFalse(UserDbHelper.getInstance(setting).loadAllUser().isEmpty());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the click before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(IntentUtils.isLogin());
		assertEquals("", SharedPreferencesUtils.getInstance().getString("USERNAME", ""));
		assertTrue(UserDbHelper.getInstance(setting).loadAllUser().isEmpty());
		// After logout the settings screen starts home, which shows the guest menu.
		HomeActivity guest = next(setting, HomeActivity.class);
		assertEquals(View.VISIBLE, menu(guest, R.id.tv_toLogin).getVisibility());
		assertEquals(View.GONE, menu(guest, R.id.tv_username).getVisibility());
	}

	private static LoginActivity openLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		click(welcome, R.id.welcome_login_btn);
		return next(welcome, LoginActivity.class);
	}

	/** A view of home's side menu (the topic rows hold views with the same ids). */
	private static View menu(HomeActivity home, int id) {
		return home.findViewById(R.id.menu_frame).findViewById(id);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Setting text directly runs the field's filters and watchers, but no key events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
