/*
 * Drives the 我的 screens and push handling through Robolectric against a live server, one fresh
 * user per test. loggedIn registers that user and stores its id, name and password in the
 * preferences, so every activity built afterwards treats it as logged in. The tests check the
 * intents a screen starts, its texts and toasts, the preference counters, and the stored user
 * record, which user() reads back through Operaton. Push messages arrive as app broadcasts. Badge
 * views are reached through static Contant fields, which freshProcess clears after every test.
 * onServer points the pinsanlang.server property at a local HttpServer for scripted replies, and
 * leftBeforeTheReply uses it to destroy a screen while its request is held.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.push.Utils;
import com.sun.net.httpserver.HttpServer;
import com.telmelio.bean.Contant;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;

/**
 * The "我的" (me) jobs J55-J66 and the push messages, against the server stand-in. The main tabs
 * run on the real TabHost: Robolectric's TabHost shadow keeps the tab indicators out of the
 * TabWidget, where MainTabActivity looks for them.
 */
public class WodeJobsTest extends AppTestBase {
	/**
	 * Static, so it keeps counting across all tests in this JVM. Joined with the low five digits
	 * of System.nanoTime, it gives each test a distinct user name, for example h7me3_48213.
	 */
	private static int users;
	private Application app;
	/**
	 * The id register returned. fromMe sends it as the LOGIN_ID extra, and the server lookups in
	 * the tests use it.
	 */
	private String uid;
	private String uname;

	/** As in a fresh process: no push rows, no badges bound to earlier screens. */
	@After
	public void freshProcess() {
		// pushMsgList is static, so rows pushed in one test would otherwise appear in the next
		// test's reminder list and counts.
		Utils.pushMsgList.clear();
		// Once nulled, an assertion on a badge throws NullPointerException unless a screen in the
		// current test has set that field again.
		Contant.WodeTuandui = Contant.PinleZhaoji = Contant.PinleJiaru = Contant.IndexTopRightbadge = null;
	}

	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		// Also called here, so even the first test starts with empty push rows and badge fields.
		freshProcess();
		uname = "h7me" + (++users) + "_" + System.nanoTime() % 100000;
		uid = register(uname, "pw1234");
		// Written before any screen starts, so every activity built later reads this user as
		// logged in. The password is the one just registered.
		SharedPrefsUtil.putValue(app, "LOGIN_ID", uid);
		SharedPrefsUtil.putValue(app, "LOGIN_NAME", uname);
		SharedPrefsUtil.putValue(app, "PASSWORD", "pw1234");
		SharedPrefsUtil.putValue(app, "ISFIRST", false);
	}

	/**
	 * setup() drives create, start, post-create, resume and visible, so the returned activity
	 * already has its views laid out.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The id here is the same one loggedIn stored under LOGIN_ID in the preferences.
	 */
	private Intent fromMe() {
		return new Intent().putExtra("LOGIN_ID", uid);
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue. Each call returns the
	 * following start, or null when none is left, so tests call it exactly once per click.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Robolectric records started intents without launching them, so only the component's class
	 * name is compared.
	 */
	private static void assertOpens(Intent i, Class<?> cls) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	/**
	 * A missing view gives NullPointerException and a non-TextView gives ClassCastException, and
	 * either fails the test at that step.
	 */
	private static String tv(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view, so it also finds views inside hosted fragments, such as the 我的
	 * tab inside MainTabActivity.
	 */
	private static String text(Activity a, int id) {
		return tv(a.getWindow().getDecorView(), id);
	}

	/**
	 * The text is read again on every poll, so this also works for views filled in after a server
	 * reply.
	 */
	private static void waitText(Activity a, int id, String expected) {
		waitUntil(() -> expected.equals(text(a, id)));
	}

	/**
	 * performClick returns true only when a click listener is attached, so a view with no handler
	 * also fails here.
	 */
	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Reads the user record straight from the server and parses it with jsonBiz, so tests compare
	 * what was stored, not what the screen shows.
	 */
	private static UserInfo user(String id) {
		return new jsonBiz().getUserInfoFromJson(new Operaton().getUserInfoFromServer("UserProcess", "GETINFO_BYUID", id));
	}

	/** Taps list row i: the row view is handed to the list's item listener. */
	private static void tapRow(ListView list, int i) {
		// The id argument is also set to i, so a listener that reads the id gets the position.
		list.performItemClick(row(list, i), i, i);
	}

	private static View row(ListView list, int i) {
		// A fresh view is built with no convertView. It reflects the adapter's current data but is
		// not the view attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	private static void idle() {
		// Runs the main looper's queued work, so receivers and posted UI updates have finished
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers a push message through the push stand-in's broadcast. */
	private void push(String json) {
		// setPackage limits delivery to this app's receivers. The payload is passed through q, so
		// the JSON can be written with single quotes.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, q(json)));
		idle();
	}

	/** JSON written with ' for ". */
	private static String q(String json) {
		// For example {'a':'1'} becomes {"a":"1"}. Every apostrophe is replaced, including any
		// inside a value.
		return json.replace('\'', '"');
	}

	private static String firstId(String json, String key) {
		// Only quoted all-digit values match, and find takes the first one in the text. For
		// example "post_id":"42" yields 42.
		Matcher m = Pattern.compile("\"" + key + "\":\"(\\d+)\"").matcher(json);
		// The response is the failure message, so a response without the key is shown in full.
		assertTrue(json, m.find());
		return m.group(1);
	}

	/** a asks b to be friends, b agrees. */
	private static void befriend(String a, String b) {
		Operaton op = new Operaton();
		// Sends an ADD_REQ message from a to b.
		op.putMsgInfoToServer("MsgProcess", "SMS_POST", q("{'from_id':'" + a + "','to_id':'" + b + "','msgflg':'ADD_REQ','msg_info':'hi'}"));
		// The first post_id in b's received list is taken as the request just sent.
		String req = firstId(op.getSMSListFromServer("MsgProcess", "GET_MSGLIST", "TO_ID", b), "post_id");
		// Marks that message ACK_REQ. The server must answer exactly OK.
		assertEquals("OK", op.updateFLGByMsgID("MsgProcess", "UPD_SMSFLG", req, "ACK_REQ"));
	}

	private static String postLyq(String poster, String code, String title) {
		// Posts to circle code as poster, then returns the first i_post_id in poster's own list.
		// The callers post with freshly registered users.
		new Operaton().putMsgInfoToServer("MsgProcess", "LYQ_POST", q("{'i_poster_id':'" + poster
				+ "','i_original_post_id':'POSTER','i_lvq_code':'" + code + "','i_lyq_title':'" + title + "','i_msgflg':'1'}"));
		return firstId(new Operaton().getMsgListFromServer("LyqProcess", "GET_WODELIST", poster), "i_post_id");
	}

	private static String postShai(String poster, String cls, String info) {
		// Same as postLyq for a shai post, whose location is always 西湖. The id is the first
		// post_id in the poster's list.
		new Operaton().putMsgInfoToServer("MsgProcess", "SHAI_POST", q("{'poster_id':'" + poster
				+ "','post_flg':'1','original_post_id':'POSTER','qun_cls':'" + cls + "','post_info':'" + info + "','location':'西湖'}"));
		return firstId(new Operaton().getMsgListFromServer("ShaiProcess", "GET_WODELIST", poster), "post_id");
	}

	private interface Step {
		/**
		 * Like Runnable, but allowed to throw checked exceptions, so lambdas can block on latches.
		 */
		void run() throws Exception;
	}

	private interface Reply {
		/**
		 * Maps the raw request body to the text sent back.
		 */
		String to(String request) throws Exception;
	}

	/** While run runs, the app's requests go to a server of the test's own, which answers each form body as reply says. */
	private static void onServer(Reply reply, Step run) throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		own.createContext("/", ex -> {
			try {
				// The body is decoded as UTF-8 and the reply is encoded as UTF-8 with its exact
				// byte length. This matters for Chinese text: 上海 is 2 chars but 6 bytes.
				byte[] b = reply.to(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception e) {
				// A Reply that throws becomes an IOException, the only checked type the handler
				// may throw. The finally still closes the exchange.
				throw new java.io.IOException(e);
			} finally {
				ex.close();
			}
		});
		own.start();
		// The previous value is kept so the finally can put it back, and later requests in the
		// same test then reach the usual server again.
		String server = System.getProperty("pinsanlang.server");
		System.setProperty("pinsanlang.server", "http://localhost:" + own.getAddress().getPort());
		try {
			run.run();
		} finally {
			System.setProperty("pinsanlang.server", server);
			// stop(0) closes at once, without waiting for open exchanges.
			own.stop(0);
		}
	}

	/** Opens a screen and destroys it while the server holds its request; then the reply comes and is handled. */
	private void leftBeforeTheReply(String reply, Callable<ActivityController<?>> open) throws Exception {
		// asked opens when the request reaches the server. left opens once the screen is
		// destroyed, which lets the held reply go out.
		CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
		try {
			onServer(request -> {
				asked.countDown();
				// The await's result is ignored, so after 15 seconds the reply is sent even if the
				// screen was not destroyed.
				left.await(15, TimeUnit.SECONDS);
				return reply;
			}, () -> {
				ActivityController<?> screen = open.call();
				// Fails unless the screen actually sent a request within 15 seconds, so a late
				// reply really is covered.
				assertTrue(asked.await(15, TimeUnit.SECONDS));
				// Robolectric's controller needs the lifecycle steps in this order to reach
				// destroyed from resumed.
				screen.pause().stop().destroy();
				// The reply is released only after destroy, so it is handled against a dead
				// screen. settle runs next, so that handling takes place inside this test.
				left.countDown();
				settle();
			});
		} finally {
			// Opened again here, so a failed assertion does not leave the server thread waiting
			// the full 15 seconds.
			left.countDown();
		}
	}

	// J55
	@Test
	public void meTabShowsTheProfileItsMenuAndTheFriendsBadge() throws Exception {
		// Preset before the tab starts, so the badge must show the stored count, padded with
		// spaces as " 3 ".
		SharedPrefsUtil.putValue(app, "TUANDUI_COUNT", 3);
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 8));
		// The name comes from the server, so the later checks wait until it is shown.
		waitText(main, R.id.wode_name, uname);
		assertEquals("你好", text(main, R.id.wode_sentence));
		assertEquals(View.VISIBLE, Contant.WodeTuandui.getVisibility());
		assertEquals(" 3 ", Contant.WodeTuandui.getText().toString());

		// views[k] must open screens[k]. The profile row and the sentence box both open
		// Wode01PersonActivity.
		int[] views = { R.id.wode_face, R.id.wode_profile, R.id.wode_sentencebox, R.id.wode_dengji, R.id.wode_dongtai,
				R.id.wode_liebibao, R.id.wode_fabu, R.id.wode_shoucang, R.id.wode_alarm, R.id.wode_setting };
		Class<?>[] screens = { Wode00AccountActivity.class, Wode01PersonActivity.class, Wode01PersonActivity.class,
				Wode02LevelActivity.class, Wode03DongtaiActivity.class, Wode04FriendMainActivity.class, Wode05FabuActivity.class,
				Wode06ShoucangActivity.class, Wode07TipsActivity.class, Wode08SettingActivity.class };
		for (int k = 0; k < views.length; k++) {
			// Each click queues one intent and next consumes it, which keeps the pairs aligned. A
			// view that starts nothing gives null, and assertOpens then fails.
			click(main, views[k]);
			assertOpens(next(main), screens[k]);
		}

		// back from a 我的 page starts the tabs again: the new 我的 tab shows the badge as well
		Wode00AccountActivity account = start(Wode00AccountActivity.class, fromMe());
		click(account, R.id.navi_back_btn);
		// The back button's intent is started as a new MainTabActivity, as the app would start it.
		MainTabActivity again = start(MainTabActivity.class, next(account));
		waitText(again, R.id.wode_name, uname);
		// The same parent proves Contant.WodeTuandui now points to the new tab's badge and not the
		// old screen's.
		assertEquals(again.findViewById(R.id.box_pinyoutuandui).getParent(), Contant.WodeTuandui.getParent());
		assertEquals(View.VISIBLE, Contant.WodeTuandui.getVisibility());

		// the tab gone before the server answers that it has no such user: the answer is dropped
		leftBeforeTheReply("EMPTY", () -> {
			// A bare FragmentActivity host, so the only request involved is the one
			// FragmentWodeIndex sends.
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentWodeIndex()).commit();
			// Runs the transaction now, so the fragment builds its view and its request goes out
			// before asked is awaited.
			host.get().getSupportFragmentManager().executePendingTransactions();
			return host;
		});
	}

	// J56
	@Test
	public void accountPageChangesTheAvatarAndLogsOut() {
		Wode00AccountActivity account = start(Wode00AccountActivity.class, fromMe());
		waitText(account, R.id.wode_txt_name, uname);

		// a local picture is picked, cropped and uploaded
		click(account, R.id.w00_person_face);
		// Item 0 of the latest dialog is the choice that leads to the ACTION_GET_CONTENT picker
		// checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = next(account);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Simulates the picker returning a content Uri. The activity answers by starting the crop
		// intent.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = next(account);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap face = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The cropped 320x320 bitmap comes back in the "data" extra.
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		waitUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The image view must end up holding the bitmap the crop returned.
		assertEquals(face, ((BitmapDrawable) ((ImageView) account.findViewById(R.id.wode_img_face)).getDrawable()).getBitmap());
		// The upload reached the server, which now stores a photo path under /Pinsanlang/upload/.
		assertTrue(user(uid).getPhoto().contains("/Pinsanlang/upload/"));

		// log out: back to the login screen, the push binding stopped
		SharedPrefsUtil.putValue(app, "PUSH_BIND", true);
		click(account, R.id.btn_quit);
		Intent quit = next(account);
		// The quit button opens the edit screen with ITEM_ID 50, and the next steps show that this
		// screen performs the logout.
		assertEquals(50, quit.getIntExtra("ITEM_ID", 0));
		assertTrue(account.isFinishing());
		Wode00AccountEditActivity edit = start(Wode00AccountEditActivity.class, quit);
		assertEquals("注销退出", text(edit, R.id.wode_id_title));
		click(edit, R.id.wode_id_btn_submit);
		waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertOpens(next(edit), Wode00AccountLoginActivity.class);
		// The default is true, so a missing key keeps the wait going. Only an explicit false
		// passes.
		waitUntil(() -> !SharedPrefsUtil.getValue(app, "PUSH_BIND", true));
		assertEquals("", SharedPrefsUtil.getValue(app, "LOGIN_ID", ""));
		assertTrue(edit.isFinishing());
		// the next start stays logged out
		assertOpens(next(start(LoadingstartActivity.class, new Intent())), Wode00AccountLoginActivity.class);
		// The server also records the user as logged out.
		assertEquals("0", user(uid).getLogin_status());
	}

	// J57
	@Test
	public void editNicknameEmailAndPhoneWithTheirChecks() {
		Wode00AccountActivity account = start(Wode00AccountActivity.class, fromMe());
		waitText(account, R.id.wode_txt_name, uname);
		click(account, R.id.w00_person_name);
		Intent req = next(account);
		Wode00AccountEditActivity edit = start(Wode00AccountEditActivity.class, req);
		assertEquals("修改：我的昵称", text(edit, R.id.wode_id_title));
		assertEquals(uname, text(edit, R.id.wode_id_item));
		// Appends x to the current name, so the change is easy to trace on the screen and on the
		// server.
		setText(edit, R.id.wode_id_item, uname + "x");
		click(edit, R.id.wode_id_btn_submit);
		waitUntil(edit::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not deliver a finished activity's result to its caller, so the result
		// code and intent are handed back by hand.
		shadowOf(account).receiveResult(req, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(uname + "x", text(account, R.id.wode_txt_name));
		assertEquals(uname + "x", user(uid).getUsername());

		// a phone number over 12 digits is refused, and so is an empty e-mail
		click(account, R.id.w00_person_phone);
		Wode00AccountEditActivity phone = start(Wode00AccountEditActivity.class, next(account));
		// 13 digits, one more than the 12 allowed.
		setText(phone, R.id.wode_id_item, "1390000000012");
		click(phone, R.id.wode_id_btn_submit);
		assertTrue(ShadowToast.showedToast("电话号码长度超长"));
		// showedToast looks at every toast shown, while the latest toast is a different one. So
		// this submit shows the length toast first and then 还没有设置资料信息.
		assertEquals("还没有设置资料信息", ShadowToast.getTextOfLatestToast());
		click(account, R.id.w00_person_email);
		Wode00AccountEditActivity email = start(Wode00AccountEditActivity.class, next(account));
		assertEquals("修改：我的邮箱", text(email, R.id.wode_id_title));
		setText(email, R.id.wode_id_item, "");
		// Cleared, so the e-mail check sees only the toasts from its own submit.
		ShadowToast.reset();
		click(email, R.id.wode_id_btn_submit);
		assertEquals("还没有设置资料信息", ShadowToast.getTextOfLatestToast());
		// Pending work runs first, so a delayed finish would show up in the next check.
		idle();
		assertFalse(phone.isFinishing() || email.isFinishing());
		// The refused e-mail never reached the server, which still holds 未设置.
		assertEquals("未设置", user(uid).getEmail());
	}

	// J58
	@Test
	public void personalPageShowsTheProfileAndChangesTheCity() throws Exception {
		Wode01PersonActivity person = start(Wode01PersonActivity.class, fromMe());
		waitText(person, R.id.wode_txt_sex, "帅哥");
		assertEquals("80后", text(person, R.id.wode_txt_age));
		assertEquals("北京", text(person, R.id.wode_txt_zone));
		assertEquals("你好", text(person, R.id.wode_txt_sentence));
		assertEquals("徒步", text(person, R.id.wode_txt_hobby));

		click(person, R.id.w01_person_zone);
		Intent req = next(person);
		CityLocate1Activity picker = start(CityLocate1Activity.class, req);
		// Row 1 of the picker gives 上海, as the next assertion shows.
		tapRow((ListView) picker.findViewById(R.id.list_view), 1);
		shadowOf(person).receiveResult(req, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("上海", text(person, R.id.wode_txt_zone));
		// The city is saved asynchronously, so the server record is polled.
		waitUntil(() -> "上海".equals(user(uid).getCity()));

		// the server failing: a city it did not store is not shown; a profile it did not give still opens the sex editor
		onServer(request -> "SERVERERROR", () -> {
			click(person, R.id.w01_person_zone);
			Intent again = next(person);
			CityLocate1Activity other = start(CityLocate1Activity.class, again);
			tapRow((ListView) other.findViewById(R.id.list_view), 2);
			shadowOf(person).receiveResult(again, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
			waitUntil(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
			// The failed update leaves the old city on screen and does not show row 2's city.
			assertEquals("上海", text(person, R.id.wode_txt_zone));
			Wode01PersonActivity down = start(Wode01PersonActivity.class, fromMe());
			waitUntil(() -> "网络服务错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			click(down, R.id.w01_person_sex);
			// The editor still opens from a page whose profile never loaded.
			start(Wode01PersonEditActivity.class, next(down));
		});
		// The real server is back in use here and still holds the city saved before the failure.
		assertEquals("上海", user(uid).getCity());

		// the page left while its profile is on the way
		String profile = new Operaton().getUserInfoFromServer("UserProcess", "GETINFO_BYUID", uid);
		leftBeforeTheReply(profile, () -> Robolectric.buildActivity(Wode01PersonActivity.class, fromMe()).setup());
	}

	// J59
	@Test
	public void editSexAgeAndSignatureAnEmptyOneRefused() {
		Wode01PersonActivity person = start(Wode01PersonActivity.class, fromMe());
		waitText(person, R.id.wode_txt_sex, "帅哥");
		int[] rows = { R.id.w01_person_sex, R.id.w01_person_age, R.id.w01_person_sentense };
		// 0 marks the sentence row, which is edited through text and not a button.
		int[] choices = { R.id.btn_2, R.id.btn_4, 0 };
		for (int k = 0; k < rows.length; k++) {
			click(person, rows[k]);
			Intent req = next(person);
			Wode01PersonEditActivity edit = start(Wode01PersonEditActivity.class, req);
			if (k == 0) {
				// The editor starts with the button for the user's current sex checked.
				assertTrue(((RadioButton) edit.findViewById(R.id.btn_1)).isChecked());
			}
			if (choices[k] != 0) {
				edit.findViewById(choices[k]).performClick();
			} else {
				assertEquals("你好", text(edit, R.id.person_4sentence));
				setText(edit, R.id.person_4sentence, "");
				click(edit, R.id.btn_submit);
				assertEquals("还没有设置资料", ShadowToast.getTextOfLatestToast());
				// The refused submit neither finishes the editor nor leaves a progress dialog
				// showing.
				assertFalse(edit.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
				setText(edit, R.id.person_4sentence, "一起去看海");
			}
			click(edit, R.id.btn_submit);
			waitUntil(edit::isFinishing);
			assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
			// The editors finish with result code 200, which is handed back as the result.
			assertEquals(200, shadowOf(edit).getResultCode());
			shadowOf(person).receiveResult(req, 200, shadowOf(edit).getResultIntent());
		}
		assertEquals("美女", text(person, R.id.wode_txt_sex));
		assertEquals("90后", text(person, R.id.wode_txt_age));
		assertEquals("一起去看海", text(person, R.id.wode_txt_sentence));
		UserInfo u = user(uid);
		// Joined into one string, so a single failure reports all three fields.
		assertEquals("美女|90后|一起去看海", u.getSex() + "|" + u.getAgelevel() + "|" + u.getSentence());
		click(person, R.id.w01_person_sentense);
		assertEquals("一起去看海", text(start(Wode01PersonEditActivity.class, next(person)), R.id.person_4sentence));

		// a sex neither label checks no button, and a submit without a choice is refused; a
		// sentence longer than the page shows goes whole to its editor
		Operaton op = new Operaton();
		// 保密 matches neither sex label, and the sentence is 15 chars long. Both are written
		// straight to the server.
		op.updateUserInfoByUID("UserProcess", "UPDATE", uid, "I_SEX", "保密");
		op.updateUserInfoByUID("UserProcess", "UPDATE", uid, "I_SENTENCE", "一二三四五六七八九十一二三四五");
		Wode01PersonActivity again = start(Wode01PersonActivity.class, fromMe());
		// The page shows the first 12 chars plus "...": 15 chars become 一二三四五六七八九十一二....
		waitText(again, R.id.wode_txt_sentence, "一二三四五六七八九十一二...");
		click(again, R.id.w01_person_sex);
		Wode01PersonEditActivity sex = start(Wode01PersonEditActivity.class, next(again));
		// Nothing is checked, so submitting is refused.
		click(sex, R.id.btn_submit);
		assertEquals("还没有设置资料", ShadowToast.getTextOfLatestToast());
		assertFalse(sex.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		click(again, R.id.w01_person_sentense);
		// The editor gets all 15 chars, not the shortened text.
		assertEquals("一二三四五六七八九十一二三四五", text(start(Wode01PersonEditActivity.class, next(again)), R.id.person_4sentence));
	}

	// J60
	@Test
	public void hobbiesAndInterestTagsAreEditedFromThePersonalPage() throws Exception {
		Wode01PersonActivity person = start(Wode01PersonActivity.class, fromMe());
		waitText(person, R.id.wode_txt_hobby, "徒步");
		click(person, R.id.w01_person_hobby);
		Intent req = next(person);
		Wode02UserTagActivity tags = start(Wode02UserTagActivity.class, req);
		ViewGroup flow = (ViewGroup) tags.findViewById(R.id.user_taglist);
		// The tag list is filled after its load, which gives ten tag views.
		waitUntil(() -> flow.getChildCount() == 10);
		assertEquals("徒步", text(tags, R.id.person_5hobby));
		// Taps children 0 and 4. The saved REMARK1 below holds the two tags, each prefixed with
		// ##.
		flow.getChildAt(0).performClick();
		flow.getChildAt(4).performClick();
		setText(tags, R.id.person_5hobby, "徒步和摄影");
		// one of the two saves fails, then the other: neither submit returns as saved
		String[] failing = { "I_REMARK1" };
		// Any request whose body contains the failing field name gets NG, and all others get OK.
		onServer(request -> request.contains(failing[0]) ? "NG" : "OK", () -> {
			click(tags, R.id.select_btn);
			// The first round completes before the failing field is switched.
			settle();
			failing[0] = "I_HOBBY";
			click(tags, R.id.select_btn);
			settle();
		});
		assertFalse(tags.isFinishing());
		// On the real server again, so this submit saves both fields and finishes.
		click(tags, R.id.select_btn);
		waitUntil(tags::isFinishing);
		shadowOf(person).receiveResult(req, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		assertEquals("徒步和摄影", text(person, R.id.wode_txt_hobby));
		ViewGroup shown = (ViewGroup) person.findViewById(R.id.user_taglist);
		// Only the two selected tags are shown, and the second is 骑行.
		assertEquals(2, shown.getChildCount());
		assertEquals("骑行", ((TextView) shown.getChildAt(1)).getText().toString());
		assertEquals("##摄影##骑行", user(uid).getRemark1());
		assertEquals("徒步和摄影", user(uid).getHobby());

		// a hobby longer than the page shows goes whole to its editor
		new Operaton().updateUserInfoByUID("UserProcess", "UPDATE", uid, "I_HOBBY", "徒步和摄影还有骑行和露营和登山");
		Wode01PersonActivity again = start(Wode01PersonActivity.class, fromMe());
		// The same rule as the sentence applies: a 15-char hobby is shown as its first 12 chars
		// plus "...".
		waitText(again, R.id.wode_txt_hobby, "徒步和摄影还有骑行和露营...");
		click(again, R.id.w01_person_hobby);
		assertEquals("徒步和摄影还有骑行和露营和登山", text(start(Wode02UserTagActivity.class, next(again)), R.id.person_5hobby));
	}

	// J61
	@Test
	public void levelPageShowsTheCurrentLevelsPicture() {
		Wode02LevelActivity level = start(Wode02LevelActivity.class, fromMe());
		waitText(level, R.id.wode02_myscore, "行者");
		ImageView l1 = (ImageView) level.findViewById(R.id.img_L1);
		// getCreatedFromResId identifies which drawable resource the level image was made from.
		assertEquals(R.drawable.wode_pinlvdengji_xingzhe, shadowOf(l1.getDrawable()).getCreatedFromResId());
		// Only the current level's image is set. The next level's image has no drawable.
		assertNull(((ImageView) level.findViewById(R.id.img_L2)).getDrawable());
		click(level, R.id.navi_back_btn);
		assertTrue(level.isFinishing());
	}

	// J66
	@Test
	public void settingsPageKeepsTheFriendRemindersSwitch() {
		Wode08SettingActivity settings = start(Wode08SettingActivity.class, new Intent());
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.mTogBtn_haoyou);
		// The switch is on the first time the page opens.
		assertTrue(toggle.isChecked());
		// Turns the switch off. The reopened page below proves the off state was kept.
		toggle.performClick();
		click(settings, R.id.navi_back_btn);
		assertTrue(settings.isFinishing());

		// off after reopening: a private message is not reminded; on again, it is
		ToggleButton again = (ToggleButton) start(Wode08SettingActivity.class, new Intent()).findViewById(R.id.mTogBtn_haoyou);
		assertFalse(again.isChecked());
		push("{'item1':'CHAT'}");
		// With reminders off, a CHAT push leaves TUANDUI_COUNT at 0.
		assertEquals(0, SharedPrefsUtil.getValue(app, "TUANDUI_COUNT", 0));
		again.performClick();
		push("{'item1':'CHAT'}");
		// Once the switch is on again, the same push raises the count to 1.
		assertEquals(1, SharedPrefsUtil.getValue(app, "TUANDUI_COUNT", 0));
	}

	// J62
	@Test
	public void friendsFeedListsTheirPostsShaiAndGroupsEachRowOpeningIt() {
		String friend = register("h7fr" + System.nanoTime() % 100000, "pw");
		// friend sends the request and the logged-in user agrees, so friend's posts appear in the
		// feed.
		befriend(friend, uid);
		String lyq = postLyq(friend, "F_YLCH", "吃遍成都");
		String shai = postShai(friend, "F_PFN", "火锅真好吃");
		// A group is created by friend as well, which makes three items in all.
		new Operaton().putQunInfoToServer("QunProcess", q("{'owner_id':'" + friend
				+ "','qun_title':'周末爬山','qun_needNM':'3','qun_getNM':'1','qun_cls':'F_PWN','qun_country':'CN','qun_city':'杭州'}"), "1", "");

		Wode03DongtaiActivity feed = start(Wode03DongtaiActivity.class, fromMe());
		waitText(feed, R.id.w03_subtitle, "共有3条动态");
		ListView list = (ListView) feed.findViewById(R.id.dongtai_listview);
		// Rows are in reverse order of posting. The group made last is row 0, and the circle post
		// made first is row 2.
		assertEquals("在 杭州 创建『拼玩群』", tv(row(list, 0), R.id.info_cls) + " " + tv(row(list, 0), R.id.sub_cls));
		assertEquals("周末爬山", tv(row(list, 0), R.id.dongtai_title));
		assertEquals("『一路吃货圈』 发帖", tv(row(list, 2), R.id.sub_cls));

		tapRow(list, 0);
		assertOpens(next(feed), QunDetailsActivity.class);
		// Tapping a row also finishes the feed. Its list can still be tapped here because the
		// activity object stays alive.
		assertTrue(feed.isFinishing());
		tapRow(list, 1);
		Intent i = next(feed);
		assertOpens(i, ShaiDetailsActivity.class);
		// Both extras are joined, so one assertion checks the post id and its code.
		assertEquals(shai + "F_PFN", i.getStringExtra("POST_ID") + i.getStringExtra("SHAI_CODE"));
		tapRow(list, 2);
		i = next(feed);
		assertOpens(i, LyqDetailsActivity.class);
		assertEquals(lyq + "F_YLCH", i.getStringExtra("POST_ID") + i.getStringExtra("LYQ_CODE"));
	}

	// J65
	@Test
	public void remindersListTheWelcomeAndPushedRowsEachOpeningWhatItNames() {
		// the welcome row comes from registering: the interest tags screen skipped
		Wode02UserTagActivity tags = start(Wode02UserTagActivity.class, new Intent().putExtra("PAGE_FLAG", 14));
		click(tags, R.id.skip_btn);
		// Four reply pushes and one of an unknown type. The subtitle's 5 rows are the welcome row
		// plus these four, so SOMETHING adds none.
		push("{'item1':'LYQ_REPLY','item2':'7','item3':'F_YLCH','item5':'阿强'}");
		push("{'item1':'SYS_REPLY','item2':'8','item3':'F_PFN','item5':'阿珍'}");
		push("{'item1':'QUN_FAYAN','item2':'9','item3':'F_PWN','item4':'周末爬山','item5':'阿强'}");
		push("{'item1':'QUN_REPLY','item2':'9','item3':'F_PWN','item4':'周末爬山','item5':'阿珍'}");
		push("{'item1':'SOMETHING'}");

		// opened from the 江湖 bell
		Wode09MyDongtaiActivity inbox = start(Wode09MyDongtaiActivity.class,
				new Intent().putExtra("SCREEN_CODE", 4).putExtra("Q_CLS", "F_PFG"));
		// Opened with SCREEN_CODE 4 and Q_CLS F_PFG, the values the bell sends.
		waitText(inbox, R.id.w03_subtitle, "共有5条动态");
		ListView list = (ListView) inbox.findViewById(R.id.dongtai_listview);
		// Row 1 is the LYQ_REPLY push, so the welcome row is row 0 and the pushed rows follow in
		// arrival order. That puts QUN_FAYAN at row 3.
		View lyqRow = row(list, 1);
		assertEquals("阿强回复了你在驴友圈『一路吃货圈』的发言",
				tv(lyqRow, R.id.friend_name) + tv(lyqRow, R.id.info_cls) + tv(lyqRow, R.id.sub_cls) + tv(lyqRow, R.id.txtlabel));
		assertEquals("在你创建的 周末爬山『拼玩群』上发言", tv(row(list, 3), R.id.info_cls) + tv(row(list, 3), R.id.sub_cls)
				+ tv(row(list, 3), R.id.txtlabel));
		// the welcome row scrolled off and reused for a reply shows its circle and label
		View reused = list.getAdapter().getView(1, row(list, 0), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.sub_cls).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.txtlabel).getVisibility());

		// each tapped row is read and leaves the list
		int[] taps = { 0, 0, 1, 0, 0 };
		Class<?>[] screens = { Wode01PersonActivity.class, LyqDetailsActivity.class, QunDetailsActivity.class,
				ShaiDetailsActivity.class, QunDetailsActivity.class };
		String[] extras = { "LOGIN_ID", "LYQ_CODE", "Q_ID", "SHAI_CODE", "Q_ID" };
		String[] values = { uid, "F_YLCH", "9", "F_PFN", "9" };
		for (int k = 0; k < taps.length; k++) {
			tapRow(list, taps[k]);
			Intent i = next(inbox);
			assertOpens(i, screens[k]);
			assertEquals(values[k], i.getStringExtra(extras[k]));
			// After tap k the list has 4 - k rows: tap 0 leaves 4, and tap 4 leaves 0.
			waitText(inbox, R.id.w03_subtitle, "共有" + (4 - k) + "条动态");
		}
		// Reading every row also empties the shared push list.
		assertEquals(0, Utils.pushMsgList.size());
	}

	// push: CHAT, ADD_REQ, CREATER, MEMBER and the replies
	@Test
	public void pushesRaiseTheirCountersAndTheBadgesThatShowThem() {
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 8));
		waitText(main, R.id.wode_name, uname);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// idle then lets the tab's fragment set its badge fields in Contant.
		tabs.getChildAt(0).performClick(); // 拼上了: the created / joined boxes
		idle();
		// Started so that its private-message and friend-request badges exist.
		start(Wode04FriendMainActivity.class, fromMe());

		push("{'item1':'ADD_REQ'}");
		assertEquals(1, SharedPrefsUtil.getValue(app, "JIAPIN_COUNT", 0));
		assertEquals(" 1 ", Contant.Wode04jiapinbadge.getText().toString());
		// ADD_REQ raises JIAPIN_COUNT and shows only its own badge. The private-message badge
		// stays hidden.
		assertEquals(View.VISIBLE, Contant.Wode04jiapinbadge.getVisibility());
		assertTrue(Contant.Wode04sixinbadge.getVisibility() != View.VISIBLE);
		push("{'item1':'CHAT'}");
		push("{'item1':'CHAT'}");
		assertEquals(2, SharedPrefsUtil.getValue(app, "SIXIN_COUNT", 0));
		// 1 ADD_REQ plus 2 CHAT make 3 for the 我的 friends counter.
		assertEquals(3, SharedPrefsUtil.getValue(app, "TUANDUI_COUNT", 0));
		assertEquals(" 2 | 1 | 3 ", Contant.Wode04sixinbadge.getText() + "|" + Contant.Wode04jiapinbadge.getText() + "|"
				+ Contant.WodeTuandui.getText());
		assertEquals(View.VISIBLE, Contant.WodeTuandui.getVisibility());
		assertEquals(View.VISIBLE, Contant.WodeBottom.getVisibility());

		// CREATER raises PINLE_COUNT, and MEMBER below raises JIARU_COUNT.
		push("{'item1':'CREATER','item2':'21'}");
		assertEquals(1, SharedPrefsUtil.getValue(app, "PINLE_COUNT", 0));
		assertEquals(" 1 ", Contant.PinleZhaoji.getText().toString());
		assertEquals(View.VISIBLE, Contant.PinleZhaoji.getVisibility());
		assertEquals(View.VISIBLE, Contant.MainTabPinle.getVisibility());
		push("{'item1':'MEMBER','item2':'22'}");
		push("{'item1':'MEMBER','item2':'23'}");
		assertEquals(2, SharedPrefsUtil.getValue(app, "JIARU_COUNT", 0));
		assertEquals(" 2 ", Contant.PinleJiaru.getText().toString());
		// A preferences file per group, named from item2 (MEMBER_QUN22 here). The default is true,
		// so only an explicit false passes.
		assertFalse(app.getSharedPreferences("MEMBER_QUN22", 0).getBoolean("MEMBER_QUNREAD", true));

		tabs.getChildAt(1).performClick(); // 江湖: its bell counts the reminder rows
		idle();
		push("{'item1':'LYQ_REPLY','item2':'7','item3':'F_YLCH','item5':'阿强'}");
		push("{'item1':'QUN_REPLY','item2':'9','item3':'F_PWN','item4':'爬山','item5':'阿珍'}");
		// Both reply pushes are counted on the bell, which shows " 2 ".
		assertEquals(" 2 ", Contant.IndexTopRightbadge.getText().toString());
		assertEquals(View.VISIBLE, Contant.IndexTopRightbadge.getVisibility());
		assertEquals(View.VISIBLE, Contant.IndexBottombadge.getVisibility());
	}

	// push: a tapped notification
	@Test
	public void tappedNotificationOpensTheUpdateScreenOrTheStart() {
		// Case k sends custom[k] as custom content. null sends the click with no extra at all.
		String[] custom = { "{'updateTip':'1'}", "{'other':'1'}", null };
		Class<?>[] opens = { Wode07Tips1_checkupdateActivity.class, null, LoadingstartActivity.class };
		for (int k = 0; k < custom.length; k++) {
			Intent click = new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName());
			app.sendBroadcast(custom[k] == null ? click : click.putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, q(custom[k])));
			idle();
			// Read from the application's shadow, because the receiver starts screens from the app
			// context and not from an activity.
			Intent i = shadowOf(app).getNextStartedActivity();
			if (opens[k] == null) {
				// Custom content with no updateTip starts nothing.
				assertNull(i);
			} else {
				assertOpens(i, opens[k]);
				// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			}
		}
	}

	// J63
	@Test
	public void myPostsListMyTravelCircleAndShaiPostsEachRowOpeningIt() {
		String lyq = postLyq(uid, "F_ZYQX", "骑行川藏");
		String shai = postShai(uid, "F_PCH", "拼车去机场");
		// Another user's post under the same code, which must not appear among mine.
		postLyq(register("h7ot" + System.nanoTime() % 100000, "pw"), "F_ZYQX", "别人的帖子");
		twoTabsOpenTheirPosts(Wode05FabuActivity.class, lyq, "骑行川藏", shai, "F_PCH");
	}

	// J64
	@Test
	public void myCollectionListsCollectedPostsEachRowOpeningIt() {
		String other = register("h7ot" + System.nanoTime() % 100000, "pw");
		String lyq = postLyq(other, "F_SYFS", "拍星空");
		String shai = postShai(other, "F_PXL", "川西小环线");
		// Posted but not collected, so it must not appear in the list.
		postLyq(other, "F_SYFS", "没收藏的");
		Operaton op = new Operaton();
		// SUCESS is the exact text the server must return.
		assertEquals("SUCESS", op.updateMsgSub("LyqProcess", "COMMENT", "SHOUCANG", uid, lyq));
		assertEquals("SUCESS", op.updateMsgSub("ShaiProcess", "COMMENT", "SHOUCANG", uid, shai));
		twoTabsOpenTheirPosts(Wode06ShoucangActivity.class, lyq, "拍星空", shai, "F_PXL");
	}

	/**
	 * The first tab lists circle posts and btn2 switches to shai posts. Each must hold exactly the
	 * one expected row.
	 */
	private void twoTabsOpenTheirPosts(Class<? extends Activity> cls, String lyq, String title, String shai, String shaiCode) {
		Activity a = start(cls, fromMe());
		ListView lyqList = (ListView) a.findViewById(R.id.lyq_huatilistview);
		// The adapter is set once the load completes, so its count is checked only after that.
		waitUntil(() -> lyqList.getAdapter() != null);
		assertEquals(1, lyqList.getAdapter().getCount());
		assertEquals(title, tv(row(lyqList, 0), R.id.lyq_title));
		tapRow(lyqList, 0);
		Intent i = next(a);
		assertOpens(i, LyqDetailsActivity.class);
		assertEquals(lyq, i.getStringExtra("POST_ID"));
		assertTrue(a.isFinishing());

		// The first tap finished the screen, so a new one is started for the shai tab.
		a = start(cls, fromMe());
		a.findViewById(R.id.btn2).performClick();
		ListView shaiList = (ListView) a.findViewById(R.id.shai_topiclistview);
		waitUntil(() -> shaiList.getAdapter() != null);
		assertEquals(1, shaiList.getAdapter().getCount());
		// Shai rows open through the click_box inside the row, not through a list item click.
		row(shaiList, 0).findViewById(R.id.click_box).performClick();
		i = next(a);
		assertOpens(i, ShaiDetailsActivity.class);
		assertEquals(shai + shaiCode, i.getStringExtra("POST_ID") + i.getStringExtra("SHAI_CODE"));
	}

	// J63: a pulled list ends its own refresh
	@Test
	public void pullingTheShaiListOfMyPostsEndsItsRefresh() {
		Wode05FabuActivity fabu = start(Wode05FabuActivity.class, fromMe());
		// The user has no posts, so the first load ends with the no-data toast.
		waitUntil(() -> ShadowToast.showedToast("没有符合条件的数据"));
		fabu.findViewById(R.id.btn2).performClick();
		// The pull view is the shai list's parent.
		PullToRefreshView pull = (PullToRefreshView) fabu.findViewById(R.id.shai_topiclistview).getParent();
		TextView header = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		long t = SystemClock.uptimeMillis();
		// Touch goes down at y 100, then moves from 200 to 1100 in steps of 100, ten moves, and is
		// released at 1100: a 1000-pixel drag down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int y = 200; y <= 1100; y += 100) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 50, 1100, 0));
		// Right after release the header shows the refreshing label. The wait then passes only
		// once it returns to the pull label, meaning the refresh was ended.
		assertEquals(app.getString(R.string.headerefresh), header.getText().toString());
		waitUntil(() -> app.getString(R.string.pull_to_refresh_pull_label).equals(header.getText().toString()));
	}
}
