/*
 * Drives the travel-circle and shai screens under Robolectric against a live server whose base URL
 * comes from the "pinsanlang.server" system property. Each test seeds topics, shai, replies and
 * comments directly through Operaton calls. It then starts activities with hand-built intents and
 * checks views, toasts, dialogs and the intents each screen starts next. The @Before method
 * registers a fresh user, writes the login preferences every later screen starts with, and
 * installs Album so a picked picture resolves to a file. Shared state is limited to the static
 * users counter, the server's data and the app's shared preferences, which login rewrites mid-test
 * when a user switch is needed.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.telmelio.bean.LyqMsg;
import com.telmelio.bean.ShaiMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.sendmsgutils.faceAdapter;

/**
 * The travel-circle (J36-J42) and shai (J43-J50) jobs against the server stand-in. The main tabs
 * run on the real TabHost (Robolectric's shadow puts the indicators outside its TabWidget).
 */
public class LyqShaiJobsTest extends AppTestBase {
	/** The album: the picture the user picks is one of the server stand-in's PNG files. */
	public static class Album extends ContentProvider {
		/**
		 * Returning true marks the provider as created, so the resolver hands queries to it.
		 */
		@Override public boolean onCreate() { return true; }
		/**
		 * Every URI is reported as a PNG, whatever its path or id.
		 */
		@Override public String getType(Uri u) { return "image/png"; }
		/**
		 * The write operations do nothing, because the tests only read from this provider.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		/**
		 * The URI, selection and sort order are all ignored. The result has exactly one row
		 * holding one value, so the caller's projection must name a single column, and that column
		 * then carries the file path.
		 */
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			// The relative path is resolved against the test run's working directory, so the file
			// must exist there when a picked picture is read.
			c.addRow(new Object[] { new File("stubs/server/static/lyq_F_ZJCY.png").getAbsolutePath() });
			return c;
		}
	}

	/**
	 * This counter is static because JUnit makes a new instance for each test. It keeps counting
	 * across tests in one run, which makes user names and the category code in j50 differ from
	 * test to test.
	 */
	private static int users;
	private Application app;
	private String uid;
	private String uname;

	@Before
	public void loggedIn() {
		app = RuntimeEnvironment.getApplication();
		// For the third test of a run, with nanoTime ending in 12345, the name would be
		// "h6u3_12345". The nanoTime remainder keeps names from colliding with users left on the
		// server by earlier runs.
		uname = "h6u" + (++users) + "_" + (System.nanoTime() % 100000);
		// register is inherited, and its result is used throughout as the user's id, for example
		// as PERSON_ID and as the poster.
		uid = register(uname, "pw1234");
		login(uid);
		// These preferences are written before any activity starts in the test, so every screen
		// built afterwards starts with this user signed in.
		SharedPrefsUtil.putValue(app, "LOGIN_NAME", uname);
		SharedPrefsUtil.putValue(app, "PASSWORD", "pw1234");
		SharedPrefsUtil.putValue(app, "ISFIRST", false);
		Robolectric.setupContentProvider(Album.class, "media");
	}

	// ------------------------------------------------------------------ helpers

	private void login(String id) { SharedPrefsUtil.putValue(app, "LOGIN_ID", id); }
	/**
	 * setup() drives the activity through create, start, postCreate, resume and visible, so its
	 * views are laid out when the activity is returned.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }
	/**
	 * Each call removes one intent from the activity's queue of started intents, and returns null
	 * once the queue is empty.
	 */
	private static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }
	/**
	 * performClick returns false when the view has no click listener, so this assertion also fails
	 * on a button that has nothing attached.
	 */
	private static void click(Activity a, int id) { assertTrue(a.findViewById(id).performClick()); }
	private static void type(Activity a, int id, String t) { ((EditText) a.findViewById(id)).setText(t); }
	/**
	 * Precondition: the field must already carry an error, because getError() on a field with none
	 * would make toString() fail.
	 */
	private static String error(Activity a, int id) { return ((EditText) a.findViewById(id)).getError().toString(); }
	private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
	/**
	 * The lookup searches the whole decor view, so it also finds views outside the content area.
	 */
	private static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }
	/**
	 * This polls until the latest toast matches t. Callers reset ShadowToast first whenever the
	 * same text may already be showing, so that only a new toast satisfies the wait.
	 */
	private static void waitToast(String t) { waitUntil(() -> t.equals(ShadowToast.getTextOfLatestToast())); }
	private static void send(Activity reply, String t) {
		type(reply, R.id.sendedit, t);
		// The reset clears any earlier "发送成功" toast, so the wait below only passes once this
		// particular send has been acknowledged.
		ShadowToast.reset();
		click(reply, R.id.sendmsg_submit);
		waitToast("发送成功");
	}
	/**
	 * This returns 0 while no adapter is attached, so waitUntil conditions can safely poll before
	 * the list's data has arrived.
	 */
	private static int count(AdapterView<?> l) { return l.getAdapter() == null ? 0 : l.getAdapter().getCount(); }
	/** Row i as the list shows it. */
	private static View row(AdapterView<?> l, int i) { return l.getAdapter().getView(i, null, l); }
	/**
	 * Position and id are both i. The row is freshly built by the adapter, not taken from the
	 * visible children, so rows scrolled off screen can be tapped too.
	 */
	private static void tapRow(AdapterView<?> l, int i) { l.performItemClick(row(l, i), i, i); }
	/**
	 * The expected picture URLs are built from this same value, so they match whatever server the
	 * run points at.
	 */
	private static String server() { return System.getProperty("pinsanlang.server"); }
	/**
	 * The cast fails unless the view's layout params carry margins. In the pull views here, a top
	 * margin of 0 means the header is fully shown and a negative value means it is tucked away.
	 */
	private static int margin(View v) { return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin; }
	/**
	 * Arguments are read in key/value pairs. For example, extras("A", "1", "B", "2") puts A=1 and
	 * B=2. An odd count fails on the last key.
	 */
	private static Intent extras(String... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** The next screen a opens of class c (MainTabActivity also starts its own checks). */
	private static Intent nextOf(Activity a, Class<?> c) {
		// Intents are consumed until one targets class c. Any other intents started before it,
		// such as the main tab screen's own checks, are discarded.
		Intent i = next(a);
		while (i != null && !i.getComponent().getClassName().equals(c.getName())) i = next(a);
		// The assertion fails if c was never started. In that case the whole queue has already
		// been drained.
		assertTrue("no " + c.getSimpleName(), i != null);
		return i;
	}

	private static View tabView(FragmentActivity main, String tab) {
		android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
		// The fragment is looked up by its tab label. The wait covers both the fragment being
		// attached and its view being created, because either may still be pending right after
		// setup.
		waitUntil(() -> fm.findFragmentByTag(tab) != null && fm.findFragmentByTag(tab).getView() != null);
		return fm.findFragmentByTag(tab).getView();
	}

	/** Pulls the list inside a PullToRefreshView down (refresh) or, scrolled to its end, up (more). */
	private static void pull(ViewGroup pullView, ListView list, boolean up) {
		// Selecting the last row puts the list at its end, which a pull-up needs in order to count
		// as "load more".
		if (up) list.setSelection(count(list) - 1);
		// Idling the main looper lets the selection and layout settle before any touches are
		// dispatched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// For an upward pull, y runs from 400 down to 0 in steps of -100. For a downward pull it
		// runs from 100 to 500. In both cases the finger travels 400 pixels in total.
		int from = up ? 400 : 100, step = up ? -100 : 100;
		long t = SystemClock.uptimeMillis();
		// All events share the down time t and have event times from t up to t+5, so the gesture
		// reads as one quick continuous drag.
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int k = 1; k <= 4; k++) pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 50, from + k * step, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 50, from + 4 * step, 0));
	}

	/** The colour in the middle of an image view is about rgb. */
	private static void assertColour(int rgb, ImageView v) {
		// The cast fails unless the drawable is already a decoded bitmap, which is why j37 waits
		// for a BitmapDrawable before checking colour.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Shifts of 0, 8 and 16 compare the blue, green and red bytes in turn, and alpha is
		// ignored. For example, a pixel 0xFFE63A35 against 0xE53935 differs by 1 in both red and
		// green and by 0 in blue, so it passes.
		for (int sh = 0; sh <= 16; sh += 8) assertTrue(Integer.toHexString(p), Math.abs((p >> sh & 255) - (rgb >> sh & 255)) <= 8);
	}

	/** The user picks the album picture with the screen's add-picture button. */
	private static void pickPicture(Activity a, int addImg) {
		click(a, addImg);
		// Item 0 of the chooser dialog is the album entry, which fires an ACTION_GET_CONTENT
		// request that is checked next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		Intent pick = next(a);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The result URI uses the "media" authority, so Album answers it. The trailing id 7 plays
		// no part because Album ignores it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	private static void assertRegisterPrompt(Activity a, int id) {
		// The dialog shown before the click is kept, so the check below proves that the click
		// produced a new, showing dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, id);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != before && d.isShowing());
		assertEquals(a.getString(R.string.registerplease), text(d.getWindow().getDecorView(), R.id.tip_msg));
		// No screen may start. A guest gets only the prompt.
		assertNull(next(a));
	}

	/** Stores a topic (orig "POSTER") or a reply to topic orig; returns the poster's newest topic. */
	private static String lyq(String poster, String orig, String code, String title, String flg, String remark) {
		// For a topic the body is "正文" plus the title; for a reply it is the title alone. flg and
		// remark are passed through unchanged; remark carries "##"-prefixed picture URLs in j39.
		new Operaton().putMsgInfoToServer("MsgProcess", "LYQ_POST", jsonBiz.putLyqMsgDataToJson(
				new LyqMsg("", poster, orig, code, title, orig.equals("POSTER") ? "正文" + title : title, "0", flg, "", "", remark, "", "", "")));
		// The returned id is the first i_post_id in the poster's own list, so it is the topic just
		// stored only if that list puts the newest first.
		return firstId(new Operaton().getMsgListFromServer("LyqProcess", "GET_WODELIST", poster), "i_post_id");
	}

	/** A shai (orig "POSTER") or a comment on shai orig; returns the poster's newest shai. */
	private static String shai(String poster, String orig, String cls, String info, String remark) {
		// The fourth field is "1" for a shai and "2" for a comment, chosen by whether orig is
		// "POSTER".
		new Operaton().putMsgInfoToServer("MsgProcess", "SHAI_POST", jsonBiz.putShaiMsgDataToJson(new ShaiMsg("", poster, "",
				orig.equals("POSTER") ? "1" : "2", orig, cls, info, "小王", "西湖", "", "", "", "", "", remark, "")));
		return firstId(new Operaton().getMsgListFromServer("ShaiProcess", "GET_WODELIST", poster), "post_id");
	}

	private static String firstId(String json, String key) {
		// The value must be a quoted run of digits right after the key with no spaces. For
		// example, {"post_id":"42"} gives "42", while a numeric or spaced value finds nothing and
		// returns "".
		Matcher m = Pattern.compile("\"" + key + "\":\"(\\d+)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** The list id of activity a, once it shows rows. */
	private static ListView rows(Activity a, int id) {
		// This waits until the list has at least one row. Tests that need an exact count then wait
		// or assert again themselves.
		ListView l = (ListView) a.findViewById(id);
		waitUntil(() -> count(l) > 0);
		return l;
	}

	private static ListView topicRows(Activity d) { return rows(d, R.id.lyq_huatilistview); }
	private static ListView shaiRows(Activity d) { return rows(d, R.id.shai_details_listview); }

	private LyqDetailsActivity openTopic(String postId, String poster) {
		// LYQ_CODE is always F_ZXXX, even for topics posted to another circle.
		LyqDetailsActivity d = start(LyqDetailsActivity.class, extras("POST_ID", postId, "POST_NAME", poster, "LYQ_CODE", "F_ZXXX"));
		topicRows(d);
		return d;
	}

	private ShaiDetailsActivity openShai(String postId) {
		ShaiDetailsActivity d = start(ShaiDetailsActivity.class, extras("SHAI_CODE", "F_ALL", "POST_ID", postId));
		shaiRows(d);
		return d;
	}

	// ------------------------------------------------------------------ travel circles

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j36TwelveCirclesWithTheirPostCounts() throws InterruptedException {
		// SCREEN_CODE 6 lands on the tab labelled "驴友圈", whose fragment holds the circle grid.
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 6));
		GridView grid = (GridView) tabView(main, "驴友圈").findViewById(R.id.lyq_maingridview);
		waitUntil(() -> count(grid) == 12);
		assertEquals("徒步穿越圈", text(row(grid, 5), R.id.lyq_main_title));
		// The count is read before posting, so the test does not depend on how many topics earlier
		// runs left in this circle.
		int before = Integer.parseInt(text(row(grid, 5), R.id.lyq_main_postnumber));
		assertColour(0xE53935, (ImageView) row(grid, 0).findViewById(R.id.lyq_titleimg));

		lyq(uid, "POSTER", "F_TBCY", "一起走", "1", "");
		// A second main screen is needed because the first one already holds its loaded counts and
		// would not show the new post.
		MainTabActivity again = start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 7).putExtra("Q_CLS", "F_LYQ"));
		GridView grid2 = (GridView) tabView(again, "驴友圈").findViewById(R.id.lyq_maingridview);
		waitUntil(() -> count(grid2) == 12);
		// One new topic raises the shown count by exactly one. For example, "3" becomes "4".
		assertEquals(String.valueOf(before + 1), text(row(grid2, 5), R.id.lyq_main_postnumber));

		tapRow(grid2, 5);
		assertEquals("F_TBCY", nextOf(again, LyqTopicActivity.class).getStringExtra("LYQ_CODE"));
		// Tapping a circle stores its header picture URL in preferences as well as starting the
		// topic list.
		assertEquals(server() + "/Pinsanlang/static/lyq_F_TBCY.png", SharedPrefsUtil.getValue(app, "TOPIMG_URL", ""));
		assertTrue(tabView(again, "驴友圈").findViewById(R.id.shai_title_box).performClick());
		nextOf(again, FragmentShaiIndex.class);

		// a thirteenth circle, with the first icon again
		com.cyrivia.pinserver.Store.setMoreLyq(com.google.gson.JsonParser.parseString("[{\"lyq_code\": \"F_XKQ\", \"lyq_name\": \"新开圈\", \"lyq_imgpath\": \"\", \"lyq_desc\": \"\"}]").getAsJsonArray());
		try {
			GridView grid3 = (GridView) tabView(start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 6)), "驴友圈").findViewById(R.id.lyq_maingridview);
			waitUntil(() -> count(grid3) == 13);
			assertEquals("新开圈", text(row(grid3, 12), R.id.lyq_main_title));
			// The new circle is expected to show the same colour as row 0's icon.
			assertColour(0xE53935, (ImageView) row(grid3, 12).findViewById(R.id.lyq_titleimg));
		} finally {
			com.cyrivia.pinserver.Store.setMoreLyq(null);
		}

		// the user leaves before the circles arrive
		com.cyrivia.pinserver.Store.hold(true);
		try {
			Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 6)).setup().pause().stop().destroy();
		} finally {
			com.cyrivia.pinserver.Store.hold(false);
		}
		// The test passes only if nothing fails after the destroyed screen's request is let
		// through.
		settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j37TopicsTenAtATimeMoreOnPullingUpWithTheirTags() {
		String code = "F_YZYZ";
		// Ten plain topics are posted first, then four flagged ones. That posting order is why the
		// flagged topics are the newest and come first.
		for (int i = 1; i <= 10; i++) lyq(uid, "POSTER", code, "旧帖" + i, "1", "");
		String[] flags = { "10", "20", "30", "40" };
		for (String f : flags) lyq(uid, "POSTER", code, "标签" + f, f, "");
		// Splitting on "i_post_id" gives one more piece than there are ids, so for 14 topics there
		// are 15 pieces and a total of 14. Earlier runs may have added more, which is why the
		// later checks use Math.min(20, total).
		int total = new Operaton().getMsgListFromServer("LyqProcess", "GET_TOPICLIST", code).split("\"i_post_id\"").length - 1;
		// The controller is kept so the same activity can later go through pause, stop, restart
		// and resume.
		org.robolectric.android.controller.ActivityController<LyqTopicActivity> shown = Robolectric.buildActivity(LyqTopicActivity.class, extras("LYQ_CODE", code)).setup();
		LyqTopicActivity topics = shown.get();
		ListView list = (ListView) topics.findViewById(R.id.lyq_topiclistview);
		waitUntil(() -> count(list) == 10);
		// newest first: 人气(40) 活动(30) 特价(20) 置顶(10), then the plain ones
		int[] tagColours = { 0x8E24AA, 0x43A047, 0xFB8C00, 0xE53935 };
		for (int i = 0; i < 4; i++) {
			assertEquals(Utils.ToQuanjiao("标签" + flags[3 - i]), text(list.getChildAt(i), R.id.lyq_title));
			ImageView tag = (ImageView) list.getChildAt(i).findViewById(R.id.tag_flag);
			// The tag picture arrives asynchronously, so the test waits for it to be decoded
			// before its colour is read.
			waitUntil(() -> tag.getDrawable() instanceof BitmapDrawable);
			assertEquals(View.VISIBLE, tag.getVisibility());
			assertColour(tagColours[i], tag);
		}
		// A plain topic's tag is INVISIBLE rather than GONE, so it keeps its space in the row.
		assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.tag_flag).getVisibility());

		pull((ViewGroup) topics.findViewById(R.id.msg_pull_refresh_view), list, true);
		long t = System.currentTimeMillis();
		// idleFor advances the looper's clock by 1.1 seconds and runs whatever falls due. The
		// wall-clock check then shows the pull's handling does not block for real time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the pull's answer, on the main thread
		assertTrue("the screen stood still", System.currentTimeMillis() - t < 3000);
		// The second page brings at most ten more rows, giving 20 when the circle holds that many
		// topics.
		waitUntil(() -> count(list) == Math.min(20, total));

		// home, and back to the list
		shown.pause().stop().restart().resume();
		// After coming back from the home screen, the same list object keeps its second page
		// instead of reloading from the first.
		assertEquals(list, topics.findViewById(R.id.lyq_topiclistview));
		assertEquals(Math.min(20, total), count(list));

		tapRow(list, 0);
		Intent details = nextOf(topics, LyqDetailsActivity.class);
		// Row 0 must be the first topic the server lists for the circle, and it is sent on as
		// POST_ID.
		assertEquals(firstId(new Operaton().getMsgListFromServer("LyqProcess", "GET_TOPICLIST", code), "i_post_id"),
				details.getStringExtra("POST_ID"));
		assertEquals(uname, details.getStringExtra("POST_NAME"));

		// pulling up before the topics arrive
		com.cyrivia.pinserver.Store.hold(true);
		try {
			LyqTopicActivity early = start(LyqTopicActivity.class, extras("LYQ_CODE", code));
			pull((ViewGroup) early.findViewById(R.id.msg_pull_refresh_view), (ListView) early.findViewById(R.id.lyq_topiclistview), true);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		} finally {
			com.cyrivia.pinserver.Store.hold(false);
		}
	}

	@Test
	public void j38PostATopicWithTitleTextEmoticonAndPicture() {
		LyqTopicActivity topics = start(LyqTopicActivity.class, extras("LYQ_CODE", "F_ZXXX"));
		click(topics, R.id.lyq_post_btn);
		SendMsgLyqActivity send = start(SendMsgLyqActivity.class, next(topics));
		assertEquals("发帖: 走心修行圈", text(send, R.id.lyq_sendmsg_title));
		// Validation checks the title first and then the body, so each empty field is reported on
		// its own click.
		click(send, R.id.sendmsg_submit);
		assertEquals("还没输入发帖标题哦", error(send, R.id.sendedit_title));
		type(send, R.id.sendedit_title, "修行路上" + uname);
		click(send, R.id.sendmsg_submit);
		assertEquals("还没输入发帖内容哦", error(send, R.id.sendedit));

		type(send, R.id.sendedit, "今天走了二十公里");
		// With the eight-character body typed, the remaining-length counter shows "172".
		assertEquals("172", text(send, R.id.tv_text_limit));
		click(send, R.id.sendmsg_face);
		// Emoticon 10 is inserted into the body as exactly one ImageSpan. Its img tag appears
		// later in the stored text.
		tapRow((GridView) send.findViewById(R.id.start_grid), 10);
		EditText body = (EditText) send.findViewById(R.id.sendedit);
		assertEquals(1, body.getText().getSpans(0, body.length(), ImageSpan.class).length);
		// a picture from a provider that answers with no file path is not added
		click(send, R.id.sendmsg_addimg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// No provider is registered for the "docs" authority, so the picture cannot be resolved.
		// The screen reports this with a toast and adds nothing.
		shadowOf(send).receiveResult(next(send), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/document/7")));
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count((GridView) send.findViewById(R.id.msg_photo_gridview)));
		pickPicture(send, R.id.sendmsg_addimg);
		assertEquals(1, count((GridView) send.findViewById(R.id.msg_photo_gridview)));
		click(send, R.id.sendmsg_submit);
		waitToast("发布成功");

		// After publishing, the send screen starts the topic list, which is then opened with that
		// same intent.
		ListView list = (ListView) start(LyqTopicActivity.class, next(send)).findViewById(R.id.lyq_topiclistview);
		waitUntil(() -> count(list) > 0);
		assertEquals(Utils.ToQuanjiao("修行路上" + uname), text(row(list, 0), R.id.lyq_title));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lyq_includeimg).getVisibility());
		String stored = new Operaton().getMsgListFromServer("LyqProcess", "GET_WODELIST", uid);
		// The server returns JSON, so the quotes around the emoticon's src come back escaped as
		// backslash-quote.
		assertTrue(stored, stored.contains("<img src=\\\"" + faceAdapter.express[10] + "\\\">"));
		// The picked picture was uploaded and is referenced from the stored text as "##" followed
		// by an upload URL on the same server.
		assertTrue(stored, stored.contains("##" + server() + "/Pinsanlang/upload/"));
	}

	@Test
	public void j39ReadATopicAndItsRepliesPicturesFullScreen() {
		String pic = server() + "/Pinsanlang/static/lyq_F_ZXXX.png";
		// A remark of "##" plus a URL attaches that picture to the topic. It is shown in the top
		// row's msg_postimg grid.
		String id = lyq(uid, "POSTER", "F_ZXXX", "看日出", "1", "##" + pic);
		lyq(register(uname + "b", "pw"), id, "", "我也去<img src='face/smile.gif'/>", "2", "");
		lyq(uid, id, "", "<img src=\"" + faceAdapter.express[0] + "\">好的", "2", "");
		LyqDetailsActivity d = openTopic(id, uname);
		ListView list = topicRows(d);
		// The list holds the topic itself plus its two replies, one row each.
		assertEquals(3, count(list));
		View top = row(list, 0), floor1 = row(list, 1), floor2 = row(list, 2);
		assertEquals("看日出", text(top, R.id.lyq_huati_title));
		assertEquals("1", text(top, R.id.lyq_huati_clicked));
		// The subtitle counts replies, not rows, so it reads 2.
		assertEquals("回帖(2)", text(top, R.id.lyq_subtitle));
		assertEquals(View.VISIBLE, top.findViewById(R.id.lyq_huati_msgflg).getVisibility());
		// An img tag that is not one of the app's emoticons still leaves the text before it in
		// place.
		assertTrue(text(floor1, R.id.lyq_huati_info).startsWith("我也去")); // a picture of no id of this build
		assertEquals("2楼", text(floor2, R.id.lyq_huati_clicked));
		assertEquals(View.VISIBLE, floor2.findViewById(R.id.lyq_huati_msgflg).getVisibility()); // 楼主
		// The emoticon takes up exactly one character before the text, so "好的" starts at index 1.
		assertEquals(1, text(floor2, R.id.lyq_huati_info).indexOf("好的")); // after the emoticon

		tapRow((GridView) top.findViewById(R.id.msg_postimg), 0);
		Intent pager = nextOf(d, ImagePagerActivity.class);
		assertEquals(pic, pager.getStringArrayExtra("IMG_URL")[0]);
		assertEquals(0, pager.getIntExtra("IMG_POSITION", -1));

		// rows that showed another item before (the list reuses them)
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.reply_box).getVisibility());
		View again = list.getAdapter().getView(0, row(list, 1), list);
		assertEquals(View.VISIBLE, again.findViewById(R.id.lyq_huati_title).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.dianji_ico).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, row(list, 1), list).findViewById(R.id.lyq_huati_msgflg).getVisibility());

		// twenty entries: ten, and the other ten on pulling up
		for (int i = 3; i < 20; i++) lyq(uid, id, "", "第" + i + "条", "2", "");
		LyqDetailsActivity d2 = openTopic(id, uname);
		ListView list2 = topicRows(d2);
		assertEquals(10, count(list2));
		pull((ViewGroup) d2.findViewById(R.id.msg_pull_refresh_view), list2, true);
		long t = System.currentTimeMillis();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the pull's answer, on the main thread
		assertTrue("the screen stood still", System.currentTimeMillis() - t < 3000);
		// The second page adds exactly ten entries, so all twenty are shown.
		assertEquals(20, count(list2));

		// a post that is gone: pulling up finds nothing more
		LyqDetailsActivity gone = start(LyqDetailsActivity.class, extras("POST_ID", "999999", "POST_NAME", uname, "LYQ_CODE", "F_ZXXX"));
		waitToast("没有符合条件的数据");
		// After the reset, the next wait can only pass on a new toast raised by the pull itself.
		ShadowToast.reset();
		pull((ViewGroup) gone.findViewById(R.id.msg_pull_refresh_view), (ListView) gone.findViewById(R.id.lyq_huatilistview), true);
		waitToast("没有符合条件的数据");
	}

	@Test
	public void j40ReplyToATopicAndToAFloor() {
		String other = uname + "c";
		String id = lyq(register(other, "pw"), "POSTER", "F_ZXXX", "求同行", "1", "");
		LyqDetailsActivity d = openTopic(id, other);
		click(d, R.id.lyq_details_pinglunbox);
		Intent req = next(d);
		// SEND_FLAG 10 marks a reply from the travel-circle details screen. The details screen
		// finishes itself when the reply screen starts.
		assertEquals(10, req.getIntExtra("SEND_FLAG", 0));
		assertTrue(d.isFinishing());
		SendMsgReplyActivity reply = start(SendMsgReplyActivity.class, req);
		assertEquals("回复" + other, text(reply, R.id.send_msg_title));
		click(reply, R.id.sendmsg_submit);
		assertEquals("还没输入内容哦", error(reply, R.id.sendedit));
		send(reply, "我去");
		// The reply screen starts the details screen again, and that new one is where the reply is
		// checked.
		LyqDetailsActivity d2 = start(LyqDetailsActivity.class, next(reply));
		ListView list = topicRows(d2);
		assertEquals(2, count(list));
		// A reply is stored as "回复", the addressee, ": ", the text and a newline.
		assertEquals("回复" + other + ": 我去\n", text(row(list, 1), R.id.lyq_huati_info));
		assertEquals(uname, text(row(list, 1), R.id.lyq_huati_postname));

		// a floor's own reply box names that floor's poster
		assertTrue(row(list, 1).findViewById(R.id.reply_box).performClick());
		SendMsgReplyActivity reply2 = start(SendMsgReplyActivity.class, next(d2));
		assertEquals("回复" + uname, text(reply2, R.id.send_msg_title));
		send(reply2, "好");
		ListView list3 = topicRows(start(LyqDetailsActivity.class, next(reply2)));
		assertEquals(3, count(list3));
		// The second reply is the second floor, matching the "2楼" label on the third row.
		assertEquals("2楼", text(row(list3, 2), R.id.lyq_huati_clicked));
		assertEquals("回复" + uname + ": 好\n", text(row(list3, 2), R.id.lyq_huati_info));
	}

	@Test
	public void j41CollectAndUncollectATopic() {
		String id = lyq(register(uname + "d", "pw"), "POSTER", "F_ZXXX", "收藏我", "1", "");
		// POST_NAME "x" has no bearing on collecting. Only POST_ID and the logged-in user matter.
		LyqDetailsActivity d = openTopic(id, "x");
		assertEquals("收藏", text(d, R.id.lyq_shoucangtxt));
		click(d, R.id.lyq_details_shoucangbox);
		waitToast("已收藏");

		LyqDetailsActivity again = openTopic(id, "x");
		assertEquals("已收藏", text(again, R.id.lyq_shoucangtxt));
		click(again, R.id.lyq_details_shoucangbox);
		waitToast("已取消收藏");
		assertEquals("收藏", text(again, R.id.lyq_shoucangtxt));
		// After uncollecting, the user's collection list on the server is "EMPTY".
		assertEquals("EMPTY", new Operaton().getMsgListFromServer("LyqProcess", "GET_WODESHOUCANG", uid));
	}

	@Test
	public void j42ThePostersProfile() {
		String poster = register(uname + "e", "pw");
		String id = lyq(poster, "POSTER", "F_ZXXX", "看我", "1", "");
		lyq(uid, id, "", "看到了", "2", "");
		LyqDetailsActivity d = openTopic(id, uname + "e");
		ListView list = topicRows(d);
		// The topic row's face opens the poster's profile, with SEND_FLAG 10 set.
		assertTrue(row(list, 0).findViewById(R.id.lyq_posterface).performClick());
		Intent profile = nextOf(d, i_ProfileActivity.class);
		assertEquals(poster, profile.getStringExtra("PERSON_ID"));
		assertEquals(10, profile.getIntExtra("SEND_FLAG", 0));
		assertTrue(row(list, 1).findViewById(R.id.lyq_posterface).performClick());
		// The reply row's face opens the replier's profile, which here is the current user. next()
		// suffices because the earlier profile intent was already consumed.
		assertEquals(uid, next(d).getStringExtra("PERSON_ID"));
	}

	// ------------------------------------------------------------------ shai

	@Test
	public void j43FeaturedShaiListFromJianghuAndCirclesPullToRefresh() {
		String id = shai(uid, "POSTER", "F_ALL", "湖边晒太阳", "");
		// SCREEN_CODE 9 lands on the "江湖" tab, whose picture box opens the featured shai list.
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SCREEN_CODE", 9));
		assertTrue(tabView(main, "江湖").findViewById(R.id.shai_imgbox).performClick());
		FragmentShaiIndex shai = start(FragmentShaiIndex.class, nextOf(main, FragmentShaiIndex.class));
		ListView list = (ListView) shai.findViewById(R.id.shai_listview);
		waitUntil(() -> count(list) > 0);
		View mine = list.getChildAt(0);
		assertEquals(Utils.ToQuanjiao("湖边晒太阳"), text(mine, R.id.shai_postinfo));
		assertEquals("西湖", text(mine, R.id.shai_postlocation));
		// A shai without a picture hides its picture grid entirely.
		assertEquals(View.GONE, mine.findViewById(R.id.shai_postimg).getVisibility());

		// pulled down and then up, the list closes its header and then its footer again
		ViewGroup pullView = (ViewGroup) shai.findViewById(R.id.pull_refresh_view);
		// The pull view's first child is the header whose top margin shows how far it is open.
		View header = pullView.getChildAt(0);
		pull(pullView, list, false);
		// Right after the drag the header is fully open. It then closes back to a negative margin
		// once the refresh ends.
		assertEquals(0, margin(header));
		waitUntil(() -> margin(header) < 0);
		int closed = margin(header);
		pull(pullView, list, true);
		// Pulling up pushes the margin below its closed value to reveal the footer, then returns
		// it to exactly where it was closed.
		assertTrue(margin(header) < closed);
		waitUntil(() -> margin(header) == closed);

		assertTrue(mine.findViewById(R.id.click_box).performClick());
		assertEquals(id, nextOf(shai, ShaiDetailsActivity.class).getStringExtra("POST_ID"));
		click(shai, R.id.lyq_title_box);
		// The circle button in the title bar goes back to the main screen with SCREEN_CODE 7.
		assertEquals(7, next(shai).getIntExtra("SCREEN_CODE", 0));
	}

	@Test
	public void j44PostAShaiWithTextFriendsPlaceAndPicture() {
		FragmentShaiIndex shai = start(FragmentShaiIndex.class, new Intent());
		click(shai, R.id.shai_post_btn);
		SendMsgShaiActivity send = start(SendMsgShaiActivity.class, next(shai));
		assertEquals("我要晒: 我的拼果", text(send, R.id.shai_post_title));
		// The dialog shown while the list loads is kept here. After the failed submits it must
		// still be the latest, proving validation opened no new dialog.
		Dialog listLoading = ShadowDialog.getLatestDialog();
		click(send, R.id.shai_submit);
		// The place is checked before the text, so the place error shows first.
		assertEquals("还没输入拼地名哦", error(send, R.id.shai_post_location));
		type(send, R.id.shai_post_location, "鼓浪屿");
		click(send, R.id.shai_submit);
		assertEquals("还没输入晒的内容哦", error(send, R.id.shai_post_edit));
		assertTrue(listLoading == ShadowDialog.getLatestDialog());

		// the place is chosen from the city list instead
		click(send, R.id.shai_city);
		Intent pickCity = next(send);
		CityLocate1Activity city = start(CityLocate1Activity.class, pickCity);
		tapRow((ListView) city.findViewById(R.id.list_view), 1);
		// The city screen's result is passed back to the send screen by hand, because nothing here
		// delivers it automatically.
		shadowOf(send).receiveResult(pickCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		String chosen = app.getResources().getStringArray(R.array.zonedroplist)[1];
		assertEquals(chosen, text(send, R.id.shai_post_location));

		type(send, R.id.shai_post_edit, "晒晒我的海");
		type(send, R.id.shai_post_friends, "阿花");
		pickPicture(send, R.id.sendmsg_addimg);
		// a picture from the documents picker, whose answer has no file path, is not added
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
		// For this URI the resolver returns a cursor whose only path value is null. The picture
		// therefore cannot be read, and the one from pickPicture stays the only one.
		shadowOf(app.getContentResolver()).setCursor(doc, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return null; }
			@Override public void close() { }
		});
		click(send, R.id.sendmsg_addimg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(send).receiveResult(next(send), Activity.RESULT_OK, new Intent().setData(doc));
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count((GridView) send.findViewById(R.id.msg_photo_gridview)));
		click(send, R.id.shai_submit);
		waitToast("发布成功");
		// Result code 1 is what lets the screen that started the send screen reload its list.
		assertEquals(1, shadowOf(send).getResultCode());

		ListView list = (ListView) start(FragmentShaiIndex.class, new Intent()).findViewById(R.id.shai_listview);
		waitUntil(() -> count(list) > 0);
		View mine = row(list, 0);
		assertEquals(Utils.ToQuanjiao("晒晒我的海"), text(mine, R.id.shai_postinfo));
		assertEquals(chosen, text(mine, R.id.shai_postlocation));
		assertEquals("阿花", text(mine, R.id.shai_friends));
		// The published shai carries exactly one picture.
		assertEquals(1, count((GridView) mine.findViewById(R.id.shai_postimg)));
	}

	@Test
	public void j45ReadAShaiAndItsComments() {
		String pic = server() + "/Pinsanlang/static/lyq_F_YLCH.png";
		String other = uname + "f";
		String id = shai(uid, "POSTER", "F_ALL", "吃了一碗面", "##" + pic);
		// The other user's comment has no picture and is stored with its text only.
		shai(register(other, "pw"), id, "", "看着好吃", "");
		ShaiDetailsActivity d = openShai(id);
		ListView list = shaiRows(d);
		assertEquals(2, count(list));
		View post = row(list, 0), comment = row(list, 1);
		assertEquals("吃了一碗面", text(post, R.id.shai_postinfo));
		assertEquals("评论", text(comment, R.id.subtitle));
		assertEquals(other, text(comment, R.id.shai_details_postername));
		assertEquals("看着好吃\n", text(comment, R.id.shai_details_postinfo));
		// The comment counter on the details screen counts comments only, not the shai's own row.
		assertEquals("评论(1)", text(d, R.id.shai_pingluntxt));

		tapRow((GridView) post.findViewById(R.id.shai_postimg), 0);
		Intent pager = nextOf(d, ImagePagerActivity.class);
		assertEquals(pic, pager.getStringArrayExtra("IMG_URL")[0]);
		assertTrue(comment.findViewById(R.id.shai_details_posterface).performClick());
		nextOf(d, i_ProfileActivity.class);

		// a comment whose picture is not one of the app's emoticons shows a placeholder for it
		shai(uid, id, "", "真香<img src='face/smile.gif'/>", "");
		ListView again = shaiRows(openShai(id));
		assertEquals(3, count(again));
		assertTrue(text(row(again, 2), R.id.shai_details_postinfo).startsWith("真香"));
	}

	@Test
	public void j46CommentOnAShaiAndReplyToAComment() {
		String other = register(uname + "g", "pw");
		String id = shai(other, "POSTER", "F_ALL", "新买的帐篷", "");
		ShaiDetailsActivity d = openShai(id);
		click(d, R.id.shai_details_pinglunbox);
		Intent req = next(d);
		// SEND_FLAG 20 marks a comment on a shai, and the reply screen titles it "我要评论".
		assertEquals(20, req.getIntExtra("SEND_FLAG", 0));
		SendMsgReplyActivity reply = start(SendMsgReplyActivity.class, req);
		assertEquals("我要评论", text(reply, R.id.send_msg_title));
		send(reply, "真不错");
		// Handing the reply screen's result to the details screen makes it reload, which brings
		// the comment in.
		shadowOf(d).receiveResult(req, shadowOf(reply).getResultCode(), null);
		ListView list = shaiRows(d);
		waitUntil(() -> count(list) == 2);
		assertEquals("真不错\n", text(row(list, 1), R.id.shai_details_postinfo));
		assertEquals("评论(1)", text(d, R.id.shai_pingluntxt));

		// Switching LOGIN_ID to the shai's poster lets the reply come from someone else without
		// registering again.
		login(other);
		ShaiDetailsActivity d2 = openShai(id);
		ListView list2 = shaiRows(d2);
		// A comment's own box addresses its commenter, so the reply is titled with the first
		// user's name.
		assertTrue(row(list2, 1).findViewById(R.id.shai_comment_box).performClick());
		Intent req2 = next(d2);
		SendMsgReplyActivity reply2 = start(SendMsgReplyActivity.class, req2);
		assertEquals("回复" + uname, text(reply2, R.id.send_msg_title));
		send(reply2, "谢谢");
		shadowOf(d2).receiveResult(req2, shadowOf(reply2).getResultCode(), null);
		waitUntil(() -> count(list2) == 3);
		assertEquals("回复" + uname + ": 谢谢\n", text(row(list2, 2), R.id.shai_details_postinfo));
		assertEquals(uname + "g", text(row(list2, 2), R.id.shai_details_postername));

		// ten comments at first; pulled up, the rest come at once, and again after a reply
		for (int i = 0; i < 10; i++) shai(uid, id, "", "第" + i + "条", "");
		ShaiDetailsActivity d3 = openShai(id);
		ListView list3 = shaiRows(d3);
		assertEquals(10, count(list3));
		ViewGroup pullView = (ViewGroup) d3.findViewById(R.id.msg_pull_refresh_view);
		pull(pullView, list3, true);
		long pulled = System.currentTimeMillis();
		// A single pull-up brings all three remaining comments at once, within three seconds.
		waitUntil(() -> count(list3) == 13);
		assertTrue(System.currentTimeMillis() - pulled < 3000);
		click(d3, R.id.shai_details_pinglunbox);
		Intent req3 = next(d3);
		SendMsgReplyActivity reply3 = start(SendMsgReplyActivity.class, req3);
		send(reply3, "再来");
		shadowOf(d3).receiveResult(req3, shadowOf(reply3).getResultCode(), null);
		// After a new comment is posted, the list reloads back to its first ten.
		waitUntil(() -> count(list3) == 10);
		pull(pullView, list3, true);
		// Pulling up then shows all fourteen comments.
		waitUntil(() -> count(list3) == 14);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j47LikeAShaiOncePerVisit() {
		String id = shai(register(uname + "h", "pw"), "POSTER", "F_ALL", "点个赞", "");
		ShaiDetailsActivity d = openShai(id);
		// The first tap likes the shai, and the label changes at once.
		click(d, R.id.shai_details_dianzanbox);
		assertEquals("已点赞", text(d, R.id.shai_dianzantxt));
		assertColour(0xE53935, (ImageView) d.findViewById(R.id.shai_dianzanimg));
		click(d, R.id.shai_details_dianzanbox);
		// A second tap on the same screen only shows a toast, so one visit adds at most one like.
		assertEquals("已点赞了哦", ShadowToast.getTextOfLatestToast());
		// The server count may lag behind the screen, so the test polls until it reads 1.
		waitUntil(() -> new Operaton().getMsgdetailsFromServer("ShaiProcess", "GET_SHAIDETAILS", id, uid).contains("\"dianzan_count\":\"1\""));
		assertEquals("点赞(1)", text(openShai(id), R.id.shai_dianzantxt));
	}

	@Test
	public void j48CollectAndUncollectAShai() {
		String id = shai(register(uname + "i", "pw"), "POSTER", "F_ALL", "收藏这个", "");
		ShaiDetailsActivity d = openShai(id);
		assertEquals("收藏", text(d, R.id.shai_shoucangtxt));
		click(d, R.id.shai_details_shoucangbox);
		waitToast("已收藏");
		ShaiDetailsActivity again = openShai(id);
		assertEquals("已收藏", text(again, R.id.shai_shoucangtxt));
		click(again, R.id.shai_details_shoucangbox);
		waitToast("已取消收藏");
		assertEquals("收藏", text(again, R.id.shai_shoucangtxt));
		assertEquals("EMPTY", new Operaton().getMsgListFromServer("ShaiProcess", "GET_WODESHOUCANG", uid));
	}

	@Test
	public void j49TheZhuanshaiButton() {
		String id = shai(register(uname + "j", "pw"), "POSTER", "F_ALL", "转一下", "");
		// Reposting bumps the count shown when the shai is opened again.
		click(openShai(id), R.id.shai_details_zhuanfabox);
		waitToast("已转发");
		assertEquals("转晒(1)", text(openShai(id), R.id.shai_zhuanfatxt));
	}

	@Test
	public void j50ACategoryListStartedByItsIntent() {
		// The users counter gives each test run's category its own code, so the category starts
		// out empty.
		Intent category = extras("SHAI_CODE", "F_H6" + users, "SHAI_NAME", "拼饭");
		ShaiTopicActivity empty = start(ShaiTopicActivity.class, category);
		waitToast("没有符合条件的数据");
		// With no data, the pull view is hidden altogether.
		assertEquals(View.GONE, empty.findViewById(R.id.msg_pull_refresh_view).getVisibility());

		// the first topic, posted from the empty list, shows there
		click(empty, R.id.shai_post_btn);
		Intent first = next(empty);
		SendMsgShaiActivity send0 = start(SendMsgShaiActivity.class, first);
		type(send0, R.id.shai_post_location, "成都");
		type(send0, R.id.shai_post_edit, "火锅局");
		click(send0, R.id.shai_submit);
		waitToast("发布成功");
		// Passing the send screen's result back makes the empty list reload, so it shows the first
		// topic and becomes visible again.
		shadowOf(empty).receiveResult(first, shadowOf(send0).getResultCode(), null);
		waitUntil(() -> count((ListView) empty.findViewById(R.id.shai_topic_listview)) == 1);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.msg_pull_refresh_view).getVisibility());

		ShaiTopicActivity topic = start(ShaiTopicActivity.class, category);
		// The title is built from the SHAI_NAME extra.
		assertEquals("小拼果: 拼饭", text(topic, R.id.shai_topic_title));
		ListView list = (ListView) topic.findViewById(R.id.shai_topic_listview);
		waitUntil(() -> count(list) == 1);
		assertEquals(Utils.ToQuanjiao("火锅局"), text(row(list, 0), R.id.shai_postinfo));

		// pulled down, the header closes again
		ViewGroup pullView = (ViewGroup) topic.findViewById(R.id.msg_pull_refresh_view);
		pull(pullView, list, false);
		waitToast("加载完毕");
		// After the downward refresh finishes, the header's margin is back below zero.
		assertTrue(margin(pullView.getChildAt(0)) < 0);

		click(topic, R.id.shai_post_btn);
		Intent req = next(topic);
		SendMsgShaiActivity send = start(SendMsgShaiActivity.class, req);
		assertEquals("我要晒: 拼饭", text(send, R.id.shai_post_title));
		type(send, R.id.shai_post_location, "成都");
		type(send, R.id.shai_post_edit, "烤鱼局");
		click(send, R.id.shai_submit);
		waitToast("发布成功");
		shadowOf(topic).receiveResult(req, shadowOf(send).getResultCode(), null);
		waitUntil(() -> count(list) == 2);
		// The newest topic comes first in the list.
		assertEquals(Utils.ToQuanjiao("烤鱼局"), text(row(list, 0), R.id.shai_postinfo));

		// twelve topics all show; pulled up, none shows twice and the list says it is complete
		for (int i = 0; i < 10; i++) shai(uid, "POSTER", "F_H6" + users, "第" + i + "局", "");
		ShaiTopicActivity all = start(ShaiTopicActivity.class, category);
		ListView rows = (ListView) all.findViewById(R.id.shai_topic_listview);
		waitUntil(() -> count(rows) == 12);
		pull((ViewGroup) all.findViewById(R.id.msg_pull_refresh_view), rows, true);
		// Two seconds of looper time give the pull-up its answer.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// The pull-up adds no duplicates and ends with the "all loaded" toast.
		assertEquals(12, count(rows));
		assertEquals("数据加载完了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuestGetsTheRegisterPrompt() {
		String topic = lyq(uid, "POSTER", "F_ZXXX", "游客看", "1", "");
		String post = shai(uid, "POSTER", "F_ALL", "游客晒", "");
		// LOGIN_ID "1" is what makes the screens treat the user as a guest.
		login("1");
		// Every write action, whether posting, commenting, liking or collecting, shows the
		// register prompt instead of starting a screen.
		assertRegisterPrompt(start(LyqTopicActivity.class, extras("LYQ_CODE", "F_ZXXX")), R.id.lyq_post_btn);
		LyqDetailsActivity d = openTopic(topic, uname);
		assertRegisterPrompt(d, R.id.lyq_details_pinglunbox);
		assertRegisterPrompt(d, R.id.lyq_details_shoucangbox);
		assertRegisterPrompt(start(FragmentShaiIndex.class, new Intent()), R.id.shai_post_btn);
		assertRegisterPrompt(start(ShaiTopicActivity.class, extras("SHAI_CODE", "F_ALL", "SHAI_NAME", "全部")), R.id.shai_post_btn);
		ShaiDetailsActivity s = openShai(post);
		assertRegisterPrompt(s, R.id.shai_details_pinglunbox);
		assertRegisterPrompt(s, R.id.shai_details_dianzanbox);
		assertRegisterPrompt(s, R.id.shai_details_shoucangbox);

		// The prompt's OK button leads to the first registration screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		nextOf(s, RegisterStep1Activity.class);
	}
}
