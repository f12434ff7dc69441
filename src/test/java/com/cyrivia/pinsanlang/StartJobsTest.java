/*
 * End-to-end tests that build the app's real activities under Robolectric and let them talk to the
 * server named by the pinsanlang.server property. Accounts are created through the inherited
 * register helper, and the inherited waitUntil polls for replies that arrive on other threads. The
 * tests share process-wide state: saved preferences, the latest toast, ShadowLog, the static
 * Utils.pushMsgList and the server-side Store. Each test therefore clears the log or list it
 * asserts on, and restores any Store or property value it changes. Screen hand-offs are checked as
 * started intents rather than by running the next activity.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.cyrivia.pinserver.Store;
import com.telmelio.bean.Contant;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.welcome.WelcomePagerActivity;

/**
 * Start, welcome, login, register, push binding, main tabs and version check (J1-J12). The main
 * tabs run on the real TabHost: Robolectric's own TabHost shadow adds the tab indicators to the
 * TabHost instead of its TabWidget, where MainTabActivity looks for them.
 */
public class StartJobsTest extends AppTestBase {
	/**
	 * Every preference read and write in these tests goes through this one application context.
	 */
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** The saved account, as login stores it. */
	private static void saveAccount(String name, String password, String id) {
		SharedPrefsUtil.putValue(ctx(), "LOGIN_NAME", name);
		SharedPrefsUtil.putValue(ctx(), "PASSWORD", password);
		SharedPrefsUtil.putValue(ctx(), "LOGIN_ID", id);
		// Stored as a boolean, matching the getValue(..., true) read in the login test.
		SharedPrefsUtil.putValue(ctx(), "ISFIRST", false);
	}

	/**
	 * Waits using peek, which leaves the intent queued, then takes it with get, which removes it;
	 * a second call therefore waits for a later start.
	 */
	private static Intent next(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Compares the class name only, so the extras and flags of the intent do not matter here.
	 */
	private static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/**
	 * nanoTime can be negative, so the value is reduced modulo 10^8, shifted by 10^8 and reduced
	 * again to land in 0..99999999. For example, a remainder of -4321 becomes 99995679 and gives
	 * "13899995679"; 4321 gives "13800004321". The result is always 11 digits.
	 */
	private static String phone() {
		return String.format("138%08d", (System.nanoTime() % 100000000L + 100000000L) % 100000000L);
	}

	private static UserInfo userOnServer(String id) {
		// Reads the account back from the server by id, so the tests check what was stored, not
		// what the screen showed.
		return new jsonBiz().getUserInfoFromJson(new Operaton().getUserInfoFromServer("UserProcess", "GETINFO_BYUID", id));
	}

	/** Starts the launcher with the saved account; returns the screen it goes on to. */
	private static Intent autoLogin() {
		// setupActivity runs the activity through create, start and resume; the redirect comes
		// later, once the server answers.
		LoadingstartActivity start = Robolectric.setupActivity(LoadingstartActivity.class);
		return next(start);
	}

	@Test
	public void j1AutoLoginWithTheSavedAccountOpensTheGroupsTab() {
		String id = register("h4auto", "secret1");
		saveAccount("h4auto", "secret1", id);
		Intent main = autoLogin();
		assertOpens(MainTabActivity.class, main);
		// Auto-login passes SCREEN_CODE 15, while the login screen and the tag page pass 9 in the
		// tests below.
		assertEquals(15, main.getIntExtra("SCREEN_CODE", 0));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// the screen closed in the delay after the server's answer: nothing follows
		ShadowLog.clear();
		// A second launcher is built only to be torn down while its delayed redirect is still
		// pending.
		ActivityController<LoadingstartActivity> left = Robolectric.buildActivity(LoadingstartActivity.class).setup();
		// The "ID return==" log line marks the point where the server has answered.
		waitUntil(() -> ShadowLog.getLogsForTag("APP").stream().anyMatch(l -> l.msg.startsWith("ID return==")));
		left.pause().stop().destroy();
		// Four seconds of looper time runs any delayed post; the empty queue below shows a
		// destroyed start screen opens nothing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void j1FailedAutoLoginGoesToTheLoginScreenWithItsToast() {
		register("h4autobad", "secret1");
		// Three failures, each of which lands on the login screen with its own toast: a wrong
		// password, a name that was never registered, and no server at port 1.
		saveAccount("h4autobad", "wrong99", "2");
		assertOpens(Wode00AccountLoginActivity.class, autoLogin());
		assertEquals("密码错误，请重新登录", ShadowToast.getTextOfLatestToast());

		saveAccount("h4nobody", "secret1", "2");
		assertOpens(Wode00AccountLoginActivity.class, autoLogin());
		assertEquals("用户已过期,重新登录", ShadowToast.getTextOfLatestToast());

		// The property is restored in finally, so later tests reach the real server again even if
		// an assertion fails.
		String server = System.getProperty("pinsanlang.server");
		System.setProperty("pinsanlang.server", "http://localhost:1");
		try {
			assertOpens(Wode00AccountLoginActivity.class, autoLogin());
			assertEquals("连接超时,重新登录", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("pinsanlang.server", server);
		}
	}

	@Test
	public void j2WelcomeGuideLeadsToTheLoginScreen() {
		WelcomePagerActivity welcome = Robolectric.setupActivity(WelcomePagerActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.vp_activity);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last of the four pages without animation; the idle then lets the pager's
		// posted work run before the button click.
		pager.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		welcome.findViewById(R.id.btn_touch_go).performClick();
		assertOpens(Wode00AccountLoginActivity.class, shadowOf(welcome).getNextStartedActivity());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void j3LoginWithNameAndPassword() {
		String id = register("h4login", "secret1");
		Wode00AccountLoginActivity login = Robolectric.setupActivity(Wode00AccountLoginActivity.class);
		EditText name = (EditText) login.findViewById(R.id.wode_login_name);
		EditText pswd = (EditText) login.findViewById(R.id.wode_login_pswd);
		Button submit = (Button) login.findViewById(R.id.wode_btn_submit);

		// Checks run in order: an empty name is reported first, and the password is checked only
		// after a name is entered.
		submit.performClick();
		assertEquals("对不起，用户名不能为空", String.valueOf(name.getError()));
		name.setText("h4login");
		submit.performClick();
		assertEquals("对不起，密码不能为空", String.valueOf(pswd.getError()));

		pswd.setText("wrong99");
		submit.performClick();
		// A wrong password is reported by a toast after the server replies, so this waits instead
		// of asserting at once.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		pswd.setText("secret1");
		submit.performClick();
		Intent main = next(login);
		assertOpens(MainTabActivity.class, main);
		assertEquals(9, main.getIntExtra("SCREEN_CODE", 0));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(id, SharedPrefsUtil.getValue(ctx(), "LOGIN_ID", ""));
		assertEquals("h4login", SharedPrefsUtil.getValue(ctx(), "LOGIN_NAME", ""));
		// The default true means a missing ISFIRST key would fail this assertion.
		assertFalse(SharedPrefsUtil.getValue(ctx(), "ISFIRST", true));
		assertTrue(login.isFinishing());
	}

	@Test
	public void j3NameCheckOnLeavingTheField() throws InterruptedException {
		register("h4known", "secret1");
		Wode00AccountLoginActivity login = Robolectric.setupActivity(Wode00AccountLoginActivity.class);
		EditText name = (EditText) login.findViewById(R.id.wode_login_name);
		EditText pswd = (EditText) login.findViewById(R.id.wode_login_pswd);

		// Moving focus from the name field to the password starts the name check on the server.
		name.requestFocus();
		name.setText("h4ghost");
		pswd.requestFocus();
		waitUntil(() -> name.getError() != null);
		assertEquals("用户h4ghost不存在", name.getError().toString());
		// For an unknown name, the error is set and focus goes back to the name field.
		assertTrue(name.hasFocus());

		name.setError(null);
		name.setText("h4known");
		pswd.requestFocus();
		// Both conditions are needed, because the log line can appear before the focus change has
		// been posted to the main thread.
		waitUntil(() -> pswd.hasFocus() && ShadowLog.getLogsForTag("APP").stream().anyMatch(l -> l.msg.endsWith("Check ==> EXIST")));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(name.getError());
		assertTrue(pswd.hasFocus());

		// focus left the name for the login button: the answer moves it to the password on the main thread
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			name.requestFocus();
			login.findViewById(R.id.wode_btn_submit).requestFocus();
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// Checks that moving focus from a thread other than the main thread did not throw anywhere
		// during settle.
		assertNull(crash[0]);
		assertTrue(pswd.hasFocus());
	}

	@Test
	public void j3bLoginHelpAndJ3cOnToRegistering() {
		Wode00AccountLoginActivity login = Robolectric.setupActivity(Wode00AccountLoginActivity.class);
		login.findViewById(R.id.wode_faq_btn).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		// The dialog text must equal the login_help resource exactly.
		assertEquals(login.getString(R.string.login_help), ((TextView) tip.findViewById(R.id.tip_msg)).getText().toString());
		tip.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(tip.isShowing());

		login.findViewById(R.id.wode_register_btn).performClick();
		// Registration begins at step 0, and the login screen finishes behind it.
		assertOpens(RegisterStep0Activity.class, shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}

	@Test
	public void j4RegisterStep0VerifiesThePhoneBySms() {
		RegisterStep0Activity step0 = Robolectric.setupActivity(RegisterStep0Activity.class);
		EditText phone = (EditText) step0.findViewById(R.id.reg_et_phone);
		EditText pin = (EditText) step0.findViewById(R.id.et_pin_confirm);
		Button getPin = (Button) step0.findViewById(R.id.req_pin_btn);
		Button nextBtn = (Button) step0.findViewById(R.id.reg_btn_submit);

		phone.setText("1380000");
		getPin.performClick();
		// Rejected locally before any request, because the 7-digit number fails the phone check.
		assertEquals("请输入正确的手机号", String.valueOf(phone.getError()));

		String taken = phone();
		// Registers the number directly through Operaton, so the code request for it meets an
		// existing account.
		new Operaton().putRegisteUserInfo("Register", jsonBiz.putRegUserDataToJson(new UserInfo("", "h4phone", "secret1",
				taken, "帅哥", "80后", "未设置", "CN", "11", "北京", "", "", "", "1", "", "")));
		phone.setText(taken);
		getPin.performClick();
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		String mine = phone();
		phone.setText(mine);
		// Clearing the log first means the lines searched below come only from this request.
		ShadowLog.clear();
		getPin.performClick();
		waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getPin.isEnabled());
		assertTrue(getPin.getText().toString().endsWith("秒后重新获取"));
		// the code reaches the phone by SMS only, not the app's answer; the server checks what is typed
		String code = Store.smsCode(mine);
		// reduce((a, b) -> b) keeps the last matching log line, which is the latest SMS request.
		String sms = ShadowLog.getLogsForTag("APP").stream().filter(l -> l.msg.contains("SMSProcess ==> "))
				.reduce((a, b) -> b).get().msg;
		assertFalse(sms.contains(code));

		assertFalse(nextBtn.isEnabled());
		// Any text enables the next button; "000" is enough, and the server rejects it afterwards.
		pin.setText("000");
		assertTrue(nextBtn.isEnabled());
		nextBtn.performClick();
		waitUntil(() -> "输入的验证码有误".equals(String.valueOf(pin.getError())));
		pin.setText(code);
		nextBtn.performClick();
		Intent step1 = next(step0);
		assertOpens(RegisterStep1Activity.class, step1);
		// The verified phone is passed on to step 1 as an extra.
		assertEquals(mine, step1.getStringExtra("MAP_LOGIN_PHONE"));
	}

	@Test
	public void j5RegisterStep1NameAndPassword() {
		register("h4taken", "secret1");
		Intent in = new Intent(ctx(), RegisterStep1Activity.class).putExtra("MAP_LOGIN_PHONE", "13812345678");
		RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class, in).setup().get();
		EditText name = (EditText) step1.findViewById(R.id.reg_et_username);
		EditText pswd = (EditText) step1.findViewById(R.id.reg_et_password);
		EditText again = (EditText) step1.findViewById(R.id.reg_et_pwd_confirm);
		Button nextBtn = (Button) step1.findViewById(R.id.reg_btn_submit);

		// Validation order: empty name, then empty password, then length (the 5-character "12345"
		// fails), then the two passwords differing.
		nextBtn.performClick();
		assertEquals("对不起，用户名不能为空", String.valueOf(name.getError()));
		name.setText("h4new");
		nextBtn.performClick();
		assertEquals("对不起，密码不能为空", String.valueOf(pswd.getError()));
		pswd.setText("12345");
		nextBtn.performClick();
		assertEquals("密码太短很不安全，长度不能小于6位", String.valueOf(pswd.getError()));
		pswd.setText("secret1");
		again.setText("secret2");
		nextBtn.performClick();
		assertEquals("两次输入的密码不同", String.valueOf(again.getError()));
		// None of the failed checks started step 2.
		assertNull(shadowOf(step1).getNextStartedActivity());

		name.requestFocus();
		name.setText("h4taken");
		pswd.requestFocus();
		// The empty-name error starts with different text, so this prefix waits for the server's
		// answer about an existing name.
		waitUntil(() -> String.valueOf(name.getError()).startsWith("用户名"));
		assertEquals("用户名h4taken已存在", name.getError().toString());

		name.setText("h4new");
		again.setText("secret1");
		nextBtn.performClick();
		// No wait is needed: step 1 starts step 2 during the click, without a server call.
		Intent step2 = shadowOf(step1).getNextStartedActivity();
		assertOpens(RegisterStep2Activity.class, step2);
		assertEquals("h4new", step2.getStringExtra("MAP_LOGIN_USERNAME"));
		assertEquals("secret1", step2.getStringExtra("MAP_LOGIN_USERPSWD"));
		assertEquals("13812345678", step2.getStringExtra("MAP_LOGIN_PHONE"));
	}

	/**
	 * Gives step 2 the extras step 1 would send, with a new phone on each call, so only the name
	 * can clash.
	 */
	private static RegisterStep2Activity step2(String name) {
		Intent in = new Intent(ctx(), RegisterStep2Activity.class).putExtra("MAP_LOGIN_USERNAME", name)
				.putExtra("MAP_LOGIN_USERPSWD", "secret1").putExtra("MAP_LOGIN_EMAIL", "未设置")
				.putExtra("MAP_LOGIN_PHONE", phone());
		return Robolectric.buildActivity(RegisterStep2Activity.class, in).setup().get();
	}

	@Test
	public void j6RegisterStep2CreatesTheAccountAndTheNextStartLogsIn() {
		RegisterStep2Activity step2 = step2("h4reg");
		((Spinner) step2.findViewById(R.id.reg_sex_spinner)).setSelection(1);
		((Spinner) step2.findViewById(R.id.reg_age_spinner)).setSelection(3);
		((EditText) step2.findViewById(R.id.reg_et_sentence)).setText("说走就走");
		((EditText) step2.findViewById(R.id.reg_et_hobbys)).setText("骑行");

		step2.findViewById(R.id.city_box).performClick();
		Intent city = shadowOf(step2).getNextStartedActivity();
		assertOpens(CityLocate1Activity.class, city);
		// The chosen city comes back as the result for request code 400 and is shown in city_name.
		shadowOf(step2).receiveResult(city, 400, new Intent().putExtra("CITY", "大理"));
		assertEquals("大理", ((TextView) step2.findViewById(R.id.city_name)).getText().toString());

		step2.findViewById(R.id.upload_box).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the picture dialog requests a gallery image; the returned content URI then
		// leads to a crop request, whose result carries a 320x320 bitmap in "data".
		shadowOf(pick).clickOnItem(0);
		Intent gallery = shadowOf(step2).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(step2).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(step2).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(step2).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));

		step2.findViewById(R.id.reg_btn_submit).performClick();
		Intent tags = next(step2);
		assertOpens(Wode02UserTagActivity.class, tags);
		assertEquals(14, tags.getIntExtra("PAGE_FLAG", 0));
		// Registration saved the new account's id in the preferences; the server record for that
		// id is checked below.
		String id = SharedPrefsUtil.getValue(ctx(), "LOGIN_ID", "");
		UserInfo user = userOnServer(id);
		assertEquals("h4reg", user.getUsername());
		// Spinner positions 1 and 3 come back from the server as these sex and age values.
		assertEquals("美女", user.getSex());
		assertEquals("90后", user.getAgelevel());
		assertEquals("大理", user.getCity());
		assertEquals("说走就走", user.getSentence());
		assertTrue(user.getPhoto().contains("/Pinsanlang/upload/"));
		assertEquals("行者", new Contant().getLevelNameByCode(user.getUserlevel()));

		// registering the same name again is refused
		RegisterStep2Activity again = step2("h4reg");
		again.findViewById(R.id.reg_btn_submit).performClick();
		waitUntil(() -> "用户已经存在".equals(ShadowToast.getTextOfLatestToast()));

		// the next start logs the new user in
		Intent main = autoLogin();
		assertOpens(MainTabActivity.class, main);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j7AgreementOpensFromRegistration() {
		RegisterStep2Activity step2 = step2("h4agree");
		step2.findViewById(R.id.protocal_box).performClick();
		Intent page = next(step2);
		assertOpens(WebpageViewActivity.class, page);
		// Only the path is checked, so the host taken from pinsanlang.server does not matter.
		assertTrue(page.getStringExtra("URL_STRING").endsWith("/Pinsanlang/protocol.html"));
		assertEquals("HTML", page.getStringExtra("URL_TYPE"));
		// registration stays open for the user's return
		assertFalse(step2.isFinishing());
	}

	@Test
	public void j8InterestTagsAfterRegisteringOrSkip() {
		String id = register("h4tags", "secret1");
		saveAccount("h4tags", "secret1", id);
		Intent in = new Intent(ctx(), Wode02UserTagActivity.class).putExtra("PAGE_FLAG", 14);
		Wode02UserTagActivity tags = Robolectric.buildActivity(Wode02UserTagActivity.class, in).setup().get();
		// With PAGE_FLAG 14 the skip button shows and person_5hobby is hidden.
		assertEquals(View.VISIBLE, tags.findViewById(R.id.skip_btn).getVisibility());
		assertEquals(View.GONE, tags.findViewById(R.id.person_5hobby).getVisibility());
		android.view.ViewGroup chips = (android.view.ViewGroup) tags.findViewById(R.id.user_taglist);
		// The ten tags load after the screen is built, so the clicks wait until all chips exist.
		waitUntil(() -> chips.getChildCount() == 10);
		assertEquals("摄影", ((TextView) chips.getChildAt(0)).getText().toString());
		chips.getChildAt(0).performClick();
		chips.getChildAt(1).performClick();
		chips.getChildAt(2).performClick();
		// The third tag is tapped twice, which turns it back off; the remark below lists only the
		// first two, each preceded by "##".
		chips.getChildAt(2).performClick();
		// Cleared just before saving, so index 0 holds the message that the tag selection adds.
		Utils.pushMsgList.clear();
		tags.findViewById(R.id.select_btn).performClick();
		Intent main = next(tags);
		assertOpens(MainTabActivity.class, main);
		assertEquals(9, main.getIntExtra("SCREEN_CODE", 0));
		assertEquals("##摄影##徒步", userOnServer(id).getRemark1());
		assertEquals("WELCOME", Utils.pushMsgList.get(0).getItem1());

		Wode02UserTagActivity skip = Robolectric.buildActivity(Wode02UserTagActivity.class, in).setup().get();
		android.view.ViewGroup skipChips = (android.view.ViewGroup) skip.findViewById(R.id.user_taglist);
		waitUntil(() -> skipChips.getChildCount() == 10);
		skip.findViewById(R.id.skip_btn).performClick();
		assertEquals(9, shadowOf(skip).getNextStartedActivity().getIntExtra("SCREEN_CODE", 0));
		assertTrue(skip.isFinishing());
		// Cleared again so the static list does not carry into other tests.
		Utils.pushMsgList.clear();
	}

	@Test
	public void j9GuestBrowsesThenGetsTheRegisterPrompt() {
		WelcomePagerActivity welcome = Robolectric.setupActivity(WelcomePagerActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.vp_activity);
		pager.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		welcome.findViewById(R.id.tvInNew).performClick();
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertOpens(MainTabActivity.class, main);
		assertEquals(9, main.getIntExtra("SCREEN_CODE", 0));
		// Entering as a guest stores LOGIN_ID "1".
		assertEquals("1", SharedPrefsUtil.getValue(ctx(), "LOGIN_ID", ""));

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(1, host.getCurrentTab());
		host.getTabWidget().getChildAt(3).performClick();
		// As a guest, tapping tab 3 keeps tab 1 selected and shows the registration prompt
		// instead.
		assertEquals(1, host.getCurrentTab());
		Dialog join = ShadowDialog.getLatestDialog();
		assertEquals(tabs.getString(R.string.registerplease), ((TextView) join.findViewById(R.id.tip_msg)).getText().toString());
		join.findViewById(R.id.dialog_button_ok).performClick();
		assertOpens(RegisterStep1Activity.class, shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void j10PushIdsReachTheServerAfterLogin() {
		String id = register("h4push", "secret1");
		saveAccount("h4push", "secret1", id);
		ShadowLog.clear();
		autoLogin();
		// Waits for the log line that reports the push ids were sent, then checks the stored
		// PUSH_UID matches Utils.getUID.
		waitUntil(() -> ShadowLog.getLogsForTag("APP").stream().anyMatch(l -> l.msg.endsWith("PushManager ==> OK")));
		String uid = SharedPrefsUtil.getValue(ctx(), "PUSH_UID", "");
		assertFalse(uid.isEmpty());
		assertEquals(uid, Utils.getUID(ctx()));
		assertFalse(Utils.getChannelID(ctx()).isEmpty());
	}

	@Test
	public void j11MainTabHostTabsBadgesAndBack() {
		String id = register("h4tabs", "secret1");
		saveAccount("h4tabs", "secret1", id);
		// The badge counts and the one queued push message are set before the activity is built,
		// because the badges below are checked right after setup.
		SharedPrefsUtil.putValue(ctx(), "PINLE_COUNT", 2);
		SharedPrefsUtil.putValue(ctx(), "TUANDUI_COUNT", 0);
		Utils.pushMsgList.clear();
		Utils.pushMsgList.add(new com.telmelio.bean.StringList());
		Intent in = new Intent(ctx(), MainTabActivity.class).putExtra("SCREEN_CODE", 15);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, in).setup().get();
		// Emptied once setup has read it, so other tests do not see the entry.
		Utils.pushMsgList.clear();
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(4, host.getTabWidget().getTabCount());
		assertEquals(0, host.getCurrentTab());
		assertEquals("驴友圈", ((TextView) host.getTabWidget().getChildAt(2).findViewById(R.id.textview)).getText().toString());
		// The badge views are read through static fields on Contant, which the activity sets.
		assertEquals(View.VISIBLE, Contant.MainTabPinle.getVisibility());
		assertEquals(View.VISIBLE, Contant.IndexBottombadge.getVisibility());
		assertEquals(View.GONE, Contant.WodeBottom.getVisibility());

		host.getTabWidget().getChildAt(3).performClick();
		assertEquals(3, host.getCurrentTab());
		host.getTabWidget().getChildAt(0).performClick();
		assertEquals(0, host.getCurrentTab());

		// a submenu category picked three times leaves one groups page over the tabs
		View pxl = new View(tabs);
		pxl.setId(R.id.submenu_pinxianlu);
		for (int i = 0; i < 3; i++) {
			tabs.onClick(pxl);
			// Idling after each click lets the fragment transaction commit before the next one.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Three picks still leave exactly one added groups fragment.
		assertEquals(1, tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentPinqunIndex && f.isAdded()).count());

		// The first back press only shows a toast; the activity keeps running.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出拼三郎", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void j12VersionCheckOpensTheUpdateScreenOnlyForANewerVersion() {
		Intent in = new Intent(ctx(), MainTabActivity.class).putExtra("SCREEN_CODE", 15);
		ShadowLog.clear();
		// Only create() runs, so the check must start from creation; the "server version" log line
		// marks its end.
		MainTabActivity same = Robolectric.buildActivity(MainTabActivity.class, in).create().get();
		waitUntil(() -> ShadowLog.getLogsForTag("UPD").stream().anyMatch(l -> l.msg.startsWith("server version")));
		assertNull(shadowOf(same).getNextStartedActivity());

		// The server now reports version "2.0"; it is reset in finally so other tests get the
		// default answer.
		Store.setVersion("2", "2.0");
		try {
			MainTabActivity newer = Robolectric.buildActivity(MainTabActivity.class, in).create().get();
			Intent update = next(newer);
			assertOpens(Wode07Tips1_checkupdateActivity.class, update);
			Activity screen = Robolectric.buildActivity(Wode07Tips1_checkupdateActivity.class, update).setup().get();
			TextView title = (TextView) screen.findViewById(R.id.app_title);
			// The update screen fetches the new version and shows it in its title, so this waits
			// for the text.
			waitUntil(() -> title.getText().toString().startsWith("发现新版本: 2.0"));
		} finally {
			Store.setVersion(null, null);
		}
	}
}
