/*
 * Drives the app's 江湖 tab, hot-city screens, older home screen, category submenu, tips menu
 * screens, city picker and cache menu through Robolectric, and checks each tap by the intent it
 * starts. Before each test, one registered user is logged in through shared preferences and push
 * reminder state is reset. After each test, the located-city system property is cleared. Small
 * helpers open a fully set-up activity, take the next started intent, read a label and drain the
 * main looper. groupsTabFor reopens MainTabActivity from a captured intent and waits until its
 * groups tab shows the expected city.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmelio.bean.Contant;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.viewUtils.FloatScrollView;

/**
 * The 江湖 tab, the hot cities, the tips menu and its screens (update, help, feedback, recommend,
 * about, agreement), the city picker, the located city, the older home screens and the cache menu.
 * The main tabs run on the real TabHost (Robolectric's shadow puts the indicators outside its
 * TabWidget).
 */
public class JianghuTipsJobsTest extends AppTestBase {
	private static final String NAME = "h9江湖客";
	/**
	 * Static, so registration runs once per test run and every later test method logs in as the
	 * same account.
	 */
	private static String userId;
	private Context ctx;

	@Before
	public void loggedIn() {
		ctx = RuntimeEnvironment.getApplication();
		// Only the first test registers; later ones reuse the stored id, so the user's data
		// (groups, feedback) carries across tests.
		if (userId == null) {
			userId = register(NAME, "h9pass");
		}
		// These keys are written before any screen opens, so every activity built afterwards reads
		// a logged-in user.
		SharedPrefsUtil.putValue(ctx, "LOGIN_ID", userId);
		SharedPrefsUtil.putValue(ctx, "LOGIN_NAME", NAME);
		SharedPrefsUtil.putValue(ctx, "PASSWORD", "h9pass");
		SharedPrefsUtil.putValue(ctx, "ISFIRST", false);
		// as in a new process: no reminders received, the bell's badge not built yet
		Utils.pushMsgList.clear();
		Contant.IndexTopRightbadge = null;
	}

	/**
	 * setup() drives the activity through create, start and resume, so its views are laid out and
	 * clickable when returned.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive starts rather than the same one twice.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	private static String text(Activity a, int id) {
		// Throws if the id is missing or the view is not a TextView, which fails the test at the
		// lookup rather than at the comparison.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs whatever is queued on the main looper, such as a sent broadcast, so its effects are
		// visible to the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main tabs as login opens them (SCREEN_CODE 9: the 江湖 tab). */
	private MainTabActivity jianghu() {
		MainTabActivity main = open(MainTabActivity.class, new Intent(ctx, MainTabActivity.class).putExtra("SCREEN_CODE", 9));
		// SCREEN_CODE 9 must select tab index 1; index 0 is the groups tab used by groupsTabFor.
		assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		return main;
	}

	/** The groups tab (tab 0) of a MainTabActivity shows city. */
	private MainTabActivity groupsTabFor(Intent intent, String city) {
		MainTabActivity groups = open(MainTabActivity.class, intent);
		assertEquals(0, ((TabHost) groups.findViewById(android.R.id.tabhost)).getCurrentTab());
		// Polled because the city label is filled after setup returns; a wrong city makes
		// waitUntil give up and fail.
		waitUntil(() -> city.equals(text(groups, R.id.pin_city)));
		return groups;
	}

	private Intent tips(int row) {
		// The tips screen gets LOGIN_ID so each row can pass it on, which tipsMenu checks.
		Wode07TipsActivity tips = open(Wode07TipsActivity.class, new Intent(ctx, Wode07TipsActivity.class).putExtra("LOGIN_ID", userId));
		tips.findViewById(row).performClick();
		return next(tips);
	}

	@After
	public void locatedCityAgain() {
		// Without this, a city set by one test would leak into the next test's located city.
		System.clearProperty("pinsanlang.location.city");
	}

	/** J51: pictures, the bell and its badge, the boxes, the icon row docking on scroll. */
	@Test
	public void jianghuTab() {
		// The located city is given with 市, but the groups tab is later expected to show "西安", so
		// the suffix is dropped on the way.
		System.setProperty("pinsanlang.location.city", "西安市");
		// A 北京 group is created first so the 北京 groups tab has a row to find by name.
		qun(userId, "h9北京胡同游", "北京", "");
		MainTabActivity main = jianghu();
		int[] pics = { R.id.top_img, R.id.qun_img1, R.id.qun_img2, R.id.qun_img3, R.id.shai_img, R.id.lyq_img };
		// All six pictures load asynchronously; the wait ends only when every ImageView has a
		// drawable.
		waitUntil(() -> {
			for (int id : pics) {
				if (((ImageView) main.findViewById(id)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// a reminder pushed to the app counts on the bell
		View bell = main.findViewById(R.id.tixingbtn_box);
		// setPackage makes the broadcast reach only this app's receiver; the JSON payload carries
		// one reminder.
		ctx.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(ctx.getPackageName())
				.putExtra("message_string", "{\"item1\":\"WELCOME\",\"item2\":\"欢迎来到拼三郎\",\"item3\":\"\"}"));
		idle();
		// The badge shares the bell's parent, so it was attached next to the bell when the
		// reminder arrived.
		assertSame(bell.getParent(), Contant.IndexTopRightbadge.getParent());
		assertEquals(View.VISIBLE, Contant.IndexTopRightbadge.getVisibility());
		assertEquals("1", Contant.IndexTopRightbadge.getText().toString().trim());

		// Each row holds the view to tap, the class it must start, the expected SCREEN_CODE (0
		// also covers "absent", since getIntExtra defaults to 0) and the expected Q_CLS (null when
		// absent).
		Object[][] boxes = { { R.id.tixingbtn_box, Wode09MyDongtaiActivity.class, 4, "F_PFG" },
				{ R.id.ico_box1, MainTabActivity.class, 15, "F_PFG" }, { R.id.ico_box2, MainTabActivity.class, 15, "F_PFN" },
				{ R.id.ico_box3, MainTabActivity.class, 15, "F_PXL" }, { R.id.ico_box4, MainTabActivity.class, 15, "F_PCH" },
				{ R.id.ico_box5, MainTabActivity.class, 15, "F_PWN" }, { R.id.qun_leftbottombox, MainTabActivity.class, 15, "F_PWN" },
				{ R.id.qun_righttopbox, IndexWorldCityActivity.class, 0, null },
				{ R.id.qun_rightbottombox, IndexChinaCityActivity.class, 0, null },
				{ R.id.shai_imgbox, FragmentShaiIndex.class, 0, null }, { R.id.lvq_imgbox, MainTabActivity.class, 7, "F_LYQ" } };
		Intent categoryBox = null;
		Intent beijingBox = null;
		// Boxes are tapped in order, and next() consumes one intent per tap, so a tap that started
		// two activities would shift every later check.
		for (Object[] b : boxes) {
			main.findViewById((Integer) b[0]).performClick();
			Intent i = next(main);
			assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
			assertEquals(b[2], i.getIntExtra("SCREEN_CODE", 0));
			assertEquals(b[3], i.getStringExtra("Q_CLS"));
			// b[0] is a boxed Integer; equals with the autoboxed id compares values, not identity.
			if (b[0].equals(R.id.ico_box3)) {
				categoryBox = i;
			}
			if (b[0].equals(R.id.qun_leftbottombox)) {
				beijingBox = i;
			}
		}
		// a category box opens the groups tab for the located city, the bottom left box 北京's
		groupsTabFor(categoryBox, "西安");
		// Kept so the next wait can look for the group created earlier in this test.
		MainTabActivity beijing = groupsTabFor(beijingBox, "北京");
		waitUntil(() -> find(beijing.getWindow().getDecorView(), "h9北京胡同游") != null);

		// scrolled past 140 the icon row docks at the top, and back again when scrolled up
		FloatScrollView scroll = (FloatScrollView) main.findViewById(R.id.myScrollView);
		View row = main.findViewById(R.id.icoboxlist);
		assertSame(main.findViewById(R.id.top_icobox2), row.getParent());
		// The assertions follow straight away, so the row must move between its two holders during
		// scrollTo itself: 200 docks it at the top, 100 returns it.
		scroll.scrollTo(0, 200);
		assertSame(main.findViewById(R.id.top_icobox1), row.getParent());
		scroll.scrollTo(0, 100);
		assertSame(main.findViewById(R.id.top_icobox2), row.getParent());
	}

	/** J52: a hot Chinese or world city opens the groups tab for that city. */
	@Test
	public void hotCitiesOpenTheGroupsTabOfTheCity() {
		MainTabActivity main = jianghu();
		main.findViewById(R.id.qun_rightbottombox).performClick();
		// The captured intent is turned into a real activity so its own buttons can be tapped.
		IndexChinaCityActivity china = open(IndexChinaCityActivity.class, next(main));
		china.findViewById(R.id.imgbox3).performClick();
		groupsTabFor(next(china), "桂林");

		main.findViewById(R.id.qun_righttopbox).performClick();
		IndexWorldCityActivity world = open(IndexWorldCityActivity.class, next(main));
		world.findViewById(R.id.more_img4).performClick();
		groupsTabFor(next(world), "首尔");
		// The back button finishes the world-city screen instead of starting another one.
		world.findViewById(R.id.navi_back_btn).performClick();
		assertTrue(world.isFinishing());
	}

	/** J13: the older home screen: located city, changing it (picker 100), the seven boxes. */
	@Test
	public void olderHomeScreen() {
		// With the city property unset, this screen is expected to show 北京.
		IndexActivity index = open(IndexActivity.class, new Intent(ctx, IndexActivity.class));
		waitUntil(() -> index.findViewById(R.id.city).getVisibility() == View.VISIBLE);
		assertEquals("北京", text(index, R.id.city));

		index.findViewById(R.id.location_change).performClick();
		Intent pick = next(index);
		assertEquals(100, pick.getIntExtra("ITEM_ID", 0));
		CityLocate1Activity picker = open(CityLocate1Activity.class, pick);
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		// The row is looked up in the same array the picker lists, so the test follows any
		// reordering of that array.
		int hz = java.util.Arrays.asList(ctx.getResources().getStringArray(R.array.zonedroplist)).indexOf("杭州");
		list.performItemClick(null, hz, hz);
		// Robolectric does not pass results between activities by itself, so the picker's code and
		// data are handed back to the home screen with the original request.
		shadowOf(index).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("杭州", text(index, R.id.city));
		assertEquals("切换成功", ShadowToast.getTextOfLatestToast());

		int[] boxes = { R.id.boxXianlu, R.id.boxPinfan, R.id.boxPinwan, R.id.boxPinfang, R.id.boxPinche, R.id.boxQuan, R.id.boxShai };
		// codes and classes run parallel to boxes, e.g. boxQuan gives SCREEN_CODE 7 with F_LYQ and
		// boxShai gives 6 with F_SYS.
		int[] codes = { 1, 2, 3, 4, 5, 7, 6 };
		String[] classes = { "F_PXL", "F_PFN", "F_PWN", "F_PFG", "F_PCH", "F_LYQ", "F_SYS" };
		Intent first = null;
		for (int k = 0; k < boxes.length; k++) {
			index.findViewById(boxes[k]).performClick();
			Intent i = next(index);
			assertEquals(MainTabActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(codes[k], i.getIntExtra("SCREEN_CODE", 0));
			assertEquals(classes[k], i.getStringExtra("Q_CLS"));
			// Q_CITY stays 北京 even though the label was just switched to 杭州.
			assertEquals("北京", i.getStringExtra("Q_CITY"));
			assertTrue(i.getBooleanExtra("FROM_INDEX", false));
			// Keeps the first box's intent (线路, code 1) for the groups-tab check after the loop.
			first = first == null ? i : first;
		}
		groupsTabFor(first, "北京");
	}

	/** J85: the located city (location stand-in), first while locating, then from the application. */
	@Test
	public void locatedCityOnTheHomeScreen() {
		// a fix without an address leaves the city unknown
		System.setProperty("pinsanlang.location.city", "");
		// Kept as a controller so this screen can be paused and stopped before the next one opens.
		org.robolectric.android.controller.ActivityController<IndexActivity> none = Robolectric.buildActivity(IndexActivity.class,
				new Intent(ctx, IndexActivity.class)).setup();
		waitUntil(() -> none.get().findViewById(R.id.city).getVisibility() == View.VISIBLE);
		// A lookup with an empty city leaves the application's city empty while the screen still
		// shows its label.
		assertEquals("", ((UILApplication) ctx).getBDcity());
		none.pause().stop();

		System.setProperty("pinsanlang.location.city", "成都市");
		// The finally block clears the property even if an assertion fails midway.
		try {
			IndexActivity index = open(IndexActivity.class, new Intent(ctx, IndexActivity.class));
			// Right after setup the city is still being located: the progress spinner shows and
			// the label is hidden.
			assertEquals(View.VISIBLE, index.findViewById(R.id.load_progress).getVisibility());
			assertEquals(View.GONE, index.findViewById(R.id.city).getVisibility());
			waitUntil(() -> index.findViewById(R.id.city).getVisibility() == View.VISIBLE);
			assertEquals("成都", text(index, R.id.city));
			assertEquals(View.GONE, index.findViewById(R.id.load_progress).getVisibility());

			// A second home screen shows the city at once, without the progress step, because the
			// first lookup already stored it on the application.
			IndexActivity again = open(IndexActivity.class, new Intent(ctx, IndexActivity.class));
			assertEquals(View.VISIBLE, again.findViewById(R.id.city).getVisibility());
			assertEquals("成都", text(again, R.id.city));
		} finally {
			System.clearProperty("pinsanlang.location.city");
		}
	}

	/** J14: the category submenu: a category opens the groups tab for its city; taps on and off it. */
	@Test
	public void categorySubmenu() {
		MainTabSubActivity sub = open(MainTabSubActivity.class, new Intent(ctx, MainTabSubActivity.class));
		int[] items = { R.id.submenu_pinxianlu, R.id.submenu_pinfan, R.id.submenu_pinwan, R.id.submenu_pinfang, R.id.submenu_pinche };
		for (int k = 0; k < items.length; k++) {
			ImageView item = (ImageView) sub.findViewById(items[k]);
			assertNotNull(item.getDrawable());
			item.performClick();
			Intent i = next(sub);
			// The five items map to SCREEN_CODE 1 to 5 in the order listed.
			assertEquals(k + 1, i.getIntExtra("SCREEN_CODE", 0));
			// Only the fourth item, 拼房, is followed through to its groups tab, which must show 大理.
			if (k == 3) {
				assertEquals("F_PFG", i.getStringExtra("Q_CLS"));
				groupsTabFor(i, "大理");
			}
		}
		// A tap on the popup itself only shows a hint and leaves the screen open.
		sub.findViewById(R.id.popup_submenu).performClick();
		assertEquals("提示：点击窗口外部关闭窗口！", ShadowToast.getTextOfLatestToast());
		assertTrue(!sub.isFinishing());
		long t = SystemClock.uptimeMillis();
		// A down event at (10, 10), outside the popup, must finish the screen.
		sub.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(sub.isFinishing());
	}

	/** J76: the tips menu opens each of its screens. */
	@Test
	public void tipsMenu() {
		// rows and screens are parallel arrays; the about row has its own id.
		int[] rows = { R.id.tb_row1, R.id.tb_row2, R.id.tb_row3, R.id.tb_row4, R.id.tb_aboutus };
		Class<?>[] screens = { Wode07Tips1_checkupdateActivity.class, Wode07Tips2_helpActivity.class,
				Wode07Tips3_feedbackActivity.class, Wode07Tips4_sendtoActivity.class, Wode07Tips5_aboutusActivity.class };
		for (int k = 0; k < rows.length; k++) {
			Intent i = tips(rows[k]);
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			assertEquals(userId, i.getStringExtra("LOGIN_ID"));
		}
	}

	/** J77: check for updates: up to date, and a newer version on the server than the one installed. */
	@Test
	public void checkForUpdates() {
		Intent check = tips(R.id.tb_row1);
		Wode07Tips1_checkupdateActivity upd = open(Wode07Tips1_checkupdateActivity.class, check);
		assertEquals("当前版本: 1.0", text(upd, R.id.app_version));
		waitUntil(() -> text(upd, R.id.app_title).equals("已是最新版本"));

		// Lowering the installed versionCode to 0 makes the server's version newer; the same
		// intent then opens a second check screen.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
		Wode07Tips1_checkupdateActivity older = open(Wode07Tips1_checkupdateActivity.class, check);
		waitUntil(() -> text(older, R.id.app_title).startsWith("发现新版本: 1.0"));
	}

	/** J78: the help page, and back. */
	@Test
	public void help() {
		Wode07Tips2_helpActivity help = open(Wode07Tips2_helpActivity.class, tips(R.id.tb_row2));
		help.findViewById(R.id.navi_back_btn).performClick();
		assertTrue(help.isFinishing());
	}

	/** J79: the feedback list, writing a feedback (SEND_FLAG 30) that then shows, a pull, rating the app. */
	@Test
	public void feedback() {
		Intent open = tips(R.id.tb_row3);
		Wode07Tips3_feedbackActivity empty = open(Wode07Tips3_feedbackActivity.class, open);
		// Before any feedback is posted, the list load reports no matching data.
		waitUntil(() -> "没有符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));

		empty.findViewById(R.id.feedback_box).performClick();
		Intent write = next(empty);
		// SEND_FLAG 30 puts the reply screen in feedback mode, and POST_ID carries the user's own
		// id.
		assertEquals(30, write.getIntExtra("SEND_FLAG", 0));
		assertEquals(userId, write.getStringExtra("POST_ID"));
		SendMsgReplyActivity reply = open(SendMsgReplyActivity.class, write);
		((EditText) reply.findViewById(R.id.sendedit)).setText("希望能按城市搜索拼群");
		reply.findViewById(R.id.sendmsg_submit).performClick();
		// The reply screen starts the feedback list only after the server answers, so the wait
		// peeks without consuming the intent.
		waitUntil(() -> shadowOf(reply).peekNextStartedActivity() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		Wode07Tips3_feedbackActivity fb = open(Wode07Tips3_feedbackActivity.class, next(reply));
		ListView list = (ListView) fb.findViewById(R.id.feedback_listview);
		// Exactly one row, the feedback just sent.
		waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("希望能按城市搜索拼群", ((TextView) row.findViewById(R.id.feed_huati_info)).getText().toString().trim());
		assertEquals(NAME, ((TextView) row.findViewById(R.id.feed_huati_postname)).getText().toString());
		assertEquals("大家说(0)", ((TextView) row.findViewById(R.id.feed_subtitle)).getText().toString());

		// a pull shows it refreshing, then folds back and says so; a second pull works again
		View pull = fb.findViewById(R.id.msg_pull_refresh_view);
		TextView header = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		for (int k = 0; k < 2; k++) {
			pullDown(pull);
			assertEquals(ctx.getString(R.string.headerefresh), header.getText().toString());
			// The toast is reset so the wait cannot match the toast left by the previous pull.
			ShadowToast.reset();
			waitUntil(() -> "刷新完毕".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(ctx.getString(R.string.pull_to_refresh_pull_label), header.getText().toString());
		}

		fb.findViewById(R.id.pingfen_box).performClick();
		Intent market = next(fb);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.cyrivia.pinsanlang", market.getDataString());
		// FLAG_ACTIVITY_NEW_TASK must be set on the market intent.
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Sends a down event at y 60, then 32 moves from y 80 to 700 in steps of 20, then an up event
	 * at 700: a 640-pixel drag, all stamped with one time.
	 */
	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
		for (int y = 80; y <= 700; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** J80: recommend the app: its text goes to the share chooser. */
	@Test
	public void recommend() {
		Wode07Tips4_sendtoActivity send = open(Wode07Tips4_sendtoActivity.class, tips(R.id.tb_row4));
		send.findViewById(R.id.btn_submit).performClick();
		Intent chooser = next(send);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent sits inside the chooser under EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ctx.getString(R.string.sharemsgtips), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** J81: about us, from the server's contact info. */
	@Test
	public void aboutUs() {
		Wode07Tips5_aboutusActivity about = open(Wode07Tips5_aboutusActivity.class, tips(R.id.tb_aboutus));
		// The contact fields are filled only after the server answers, so the wait keys on the
		// phone label being non-empty.
		waitUntil(() -> text(about, R.id.t_tel).length() > 0);
		assertEquals("三郎热线: 400-000-0000", text(about, R.id.t_tel));
		assertEquals("客服QQ: 10000", text(about, R.id.t_qq));
		assertEquals("官方微信: pinsanlang", text(about, R.id.t_weixin));
		assertEquals("客服邮箱: kefu@example.com", text(about, R.id.t_kefu));
	}

	/** J82/J83: the agreement from the tips menu in the web page screen; the agreement screen by its intent. */
	@Test
	public void agreement() {
		Wode07TipsActivity tips = open(Wode07TipsActivity.class, new Intent(ctx, Wode07TipsActivity.class).putExtra("LOGIN_ID", userId));
		tips.findViewById(R.id.tb_xieyi).performClick();
		// The agreement row starts its screen later, so the wait peeks rather than consuming the
		// intent.
		waitUntil(() -> shadowOf(tips).peekNextStartedActivity() != null);
		Intent page = next(tips);
		assertEquals(WebpageViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the path is checked, so the server host is not fixed here.
		assertTrue(page.getStringExtra("URL_STRING").endsWith("/Pinsanlang/protocol.html"));
		assertEquals("HTML", page.getStringExtra("URL_TYPE"));
		WebpageViewActivity web = open(WebpageViewActivity.class, page);
		// The web view must load exactly the URL it was given.
		assertEquals(page.getStringExtra("URL_STRING"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		Wode07Tips6_XieyiActivity xieyi = open(Wode07Tips6_XieyiActivity.class, new Intent(ctx, Wode07Tips6_XieyiActivity.class));
		xieyi.findViewById(R.id.navi_back_btn).performClick();
		assertTrue(xieyi.isFinishing());
	}

	/** J84: the city picker answers each caller with its ITEM_ID as result code and the CITY. */
	@Test
	public void cityPickerAnswersEachCaller() {
		Intent base = new Intent(ctx, CityLocate1Activity.class);
		// Each caller is told apart only by ITEM_ID, from 100 to 500.
		Intent[] calls = { new Intent(base).putExtra("ITEM_ID", 100).putExtra("ITEM_CONTENT", "北京"), // IndexActivity
				new Intent(base).putExtra("ITEM_ID", 200).putExtra("Q_COUNTRY", "CN"), // groups tab
				new Intent(base).putExtra("ITEM_ID", 300), // personal profile
				new Intent(base).putExtra("ITEM_ID", 400), // register step 2
				new Intent(base).putExtra("ITEM_ID", 500).putExtra("ITEM_CONTENT", "") }; // shai post
		String[] cities = ctx.getResources().getStringArray(R.array.zonedroplist);
		for (int k = 0; k < calls.length; k++) {
			CityLocate1Activity picker = open(CityLocate1Activity.class, calls[k]);
			((ListView) picker.findViewById(R.id.list_view)).performItemClick(null, k + 1, k + 1);
			assertEquals(100 * (k + 1), shadowOf(picker).getResultCode());
			assertEquals(cities[k + 1], shadowOf(picker).getResultIntent().getStringExtra("CITY"));
			// The picker finishes as soon as a city is chosen.
			assertTrue(picker.isFinishing());
		}
		// Reopened with ITEM_CONTENT 北京, which the title shows as the current city.
		CityLocate1Activity picker = open(CityLocate1Activity.class, calls[0]);
		assertEquals("当前城市: 北京", text(picker, R.id.title));
		picker.findViewById(R.id.navi_back_btn).performClick();
		// Leaving by back, without a pick, cancels and returns no data.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}

	/** J16: the options menu of a BaseActivity screen clears the image caches. */
	@Test
	public void clearImageCaches() throws Exception {
		Wode07Tips2_helpActivity help = open(Wode07Tips2_helpActivity.class, new Intent(ctx, Wode07Tips2_helpActivity.class));
		// The menu is filled by calling onCreateOptionsMenu directly, since no action bar is
		// shown.
		RoboMenu menu = new RoboMenu(help);
		help.onCreateOptionsMenu(menu);
		assertEquals("清除内存缓存", menu.findItem(R.id.item_clear_memory_cache).getTitle().toString());
		assertEquals("清除磁盘缓存", menu.findItem(R.id.item_clear_disc_cache).getTitle().toString());

		ImageLoader loader = ImageLoader.getInstance();
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Put straight into the memory cache so clearing it has something to remove.
		loader.getMemoryCache().put("h9_4x4", bmp);
		// save returns true only if the bitmap was written to the disk cache.
		assertTrue(loader.getDiskCache().save("http://h9.example/a.png", bmp));
		help.onOptionsItemSelected(menu.findItem(R.id.item_clear_memory_cache));
		assertNull(loader.getMemoryCache().get("h9_4x4"));
		help.onOptionsItemSelected(menu.findItem(R.id.item_clear_disc_cache));
		File cached = loader.getDiskCache().get("http://h9.example/a.png");
		// After clearing, the entry is either gone from the cache or its file no longer exists.
		assertTrue(cached == null || !cached.exists());
	}
}
