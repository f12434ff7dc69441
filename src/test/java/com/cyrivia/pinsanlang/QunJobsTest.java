/*
 * Drives the app's group screens end to end: each test registers users and creates groups through
 * the same Operaton and jsonBiz calls the app makes, then opens screens from intents, clicks views
 * by id and waits until background loads show up. The tests share state through SharedPrefsUtil
 * (the logged-in id and the unread counters), through the static badge views on Contant, and
 * through system properties that choose the server and the located city, so setup and teardown
 * reset the badges and the city. Helpers find a group by its visible title text, a dialog by the
 * start of its message, and a started screen by its class. A screen started for a result is
 * finished by hand: the child's result code and intent are copied back with receiveResult.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmelio.bean.Contant;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;

/**
 * The groups jobs J17–J35 and J86, from the 拼上了 tab or the screen that opens the next, with its
 * extras, against the server stand-in. The tabs run on the real TabHost (Robolectric's shadow keeps
 * the tab indicators out of the TabWidget).
 */
public class QunJobsTest extends AppTestBase {
	/**
	 * An absolute path to a real image in the source tree. The Gallery provider answers with it as
	 * the picked file's path, so the send screen reads an actual file.
	 */
	private static final String PICTURE = new File("src/main/res/drawable/mm1.png").getAbsolutePath();
	/**
	 * The start of the located-city dialog's message. The city is appended after it, and dialog()
	 * matches on this prefix.
	 */
	private static final String LOCATED = "当前定位拼地:";
	private Context ctx;

	@Before
	public void freshProcess() {
		// Taken again for every test so it always points at the current application.
		ctx = RuntimeEnvironment.getApplication();
		// a new process has not built the tab's badges yet
		Contant.PinleZhaoji = null;
		Contant.PinleJiaru = null;
	}

	@After
	public void locatedCityAgain() {
		// j18 sets this property. Clearing it keeps later tests from starting with a located city.
		System.clearProperty("pinsanlang.location.city");
	}

	/** J17: the slides and the groups of the tab's city, all and this week; pull to refresh; a cell opens its group. */
	@Test
	public void j17GroupGrid() {
		String me = login("h5j17");
		// qun returns the new group's id, which the click at the end must carry as Q_ID.
		String qun = qun(me, "J17周末爬山", "北京", "13912345678");
		Activity tab = tab();
		waitUntil(() -> row(tab, "J17周末爬山") != null);
		assertEquals("寻找3人 已有5人", text(row(tab, "J17周末爬山"), R.id.gridview_txt_info));
		// This group is made after the tab has loaded, so it only appears once the week filter
		// below reloads the grid.
		qun(me, "J17本周新群", "北京", "");
		click(tab, R.id.oneweek_box);
		waitUntil(() -> row(tab, "J17本周新群") != null);

		// While the pull refreshes, the view scrolls above its top (a negative scrollY) and then
		// springs back to zero. Waiting for both shows that the refresh started and ended.
		View pull = view(tab, R.id.gridview);
		pullDown(pull);
		waitUntil(() -> pull.getScrollY() < 0);
		waitUntil(() -> pull.getScrollY() == 0);

		row(tab, "J17周末爬山").performClick();
		assertEquals(qun, started(tab, QunDetailsActivity.class).getStringExtra("Q_ID"));
		// Opening a group from the tab finishes the tab.
		assertTrue(tab.isFinishing());
	}

	/** J18: the location stand-in's city reaches the tab, "确定" loads it; J19: the picked city's groups, or the empty box. */
	@Test
	public void j18j19City() throws InterruptedException {
		// The app reads this property as the located city. The tab then shows it as "成都", without
		// the trailing 市.
		System.setProperty("pinsanlang.location.city", "成都市");
		String me = login("h5j18");
		qun(me, "J18成都火锅", "成都", "");
		qun(me, "J19上海看展", "上海", "");
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		// SCREEN_CODE 15 opens the groups tab, the same as tab() does.
		var shown = Robolectric.buildActivity(MainTabActivity.class, new Intent(ctx, MainTabActivity.class).putExtra("SCREEN_CODE", 15)).setup();
		Activity tab = shown.get();
		// This waits for both the located-city dialog and the first grid or empty box, so the
		// assertions below do not race the load.
		firstLoad(tab);
		assertEquals(LOCATED + "成都", text(dialog(LOCATED), R.id.tip_msg));
		assertEquals("成都", text(tab, R.id.pin_city));
		click(dialog(LOCATED), R.id.dialog_button_ok);
		// After OK the dialog is no longer showing, so the prefix lookup finds nothing.
		assertNull(dialog(LOCATED));
		waitUntil(() -> row(tab, "J18成都火锅") != null);
		click(tab, R.id.city_box);
		// Position 1 of the picker is 上海, as the next assertion shows. Position 22 is a city where
		// no group was made, so the empty box and the quick-create button appear.
		pickCity(tab, 1);
		assertEquals("上海", text(tab, R.id.pin_city));
		toasted("切换成功");
		waitUntil(() -> row(tab, "J19上海看展") != null);
		click(tab, R.id.city_box);
		pickCity(tab, 22);
		waitUntil(() -> view(tab, R.id.nodata_box).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(tab, R.id.fast_cre_btn).getVisibility());
		// the tab is left while it loads again, and the load fails: its answer finds no screen
		offline(() -> {
			click(tab, R.id.total_box);
			shown.pause().stop().destroy();
			settle();
		});
	}

	/** J20: slide 1 opens its web page, slides 2 and 3 the image pages of 拼玩. */
	@Test
	public void j20BannerSlides() {
		login("h5j20");
		Activity tab = tab();
		// The placeholder image hides once the slides have loaded, and the slides can only be
		// clicked after that.
		waitUntil(() -> view(tab, R.id.wait_bkimg).getVisibility() == View.GONE);
		click(tab, R.id.img1);
		Intent web = started(tab, WebpageViewActivity.class);
		assertEquals("FLASH", web.getStringExtra("URL_TYPE"));
		var page = open(WebpageViewActivity.class, web);
		assertTrue(shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl().endsWith("/Pinsanlang/flash1.html"));
		assertEquals(View.VISIBLE, view(page, R.id.bottom_btn).getVisibility());
		click(page, R.id.navi_back_btn);
		assertTrue(page.isFinishing());

		click(tab, R.id.img3);
		Intent images = started(tab, Flash_ImageViewActivity.class);
		assertEquals("F_PWN", images.getStringExtra("PIN_CLS"));
		var pages = open(Flash_ImageViewActivity.class, images);
		assertEquals("拼玩", text(pages, R.id.page_title));
		ViewPager pager = (ViewPager) view(pages, R.id.view_pager);
		// The pager's adapter is set after a load. The "1/2" counter marks the first of two pages.
		waitUntil(() -> pager.getAdapter() != null && find(pager, "1/2") != null);
		// The counter label sits two levels below the page view, so its grandparent is the page
		// whose title is checked.
		View first = (View) find(pager, "1/2").getParent().getParent();
		assertEquals("一起去玩水", text(first, R.id.text_title));
		waitUntil(() -> view(first, R.id.loading_wait_box).getVisibility() == View.GONE);
	}

	/** J21: the groups I created and joined, their unread marks and counters, and back to the tab. */
	@Test
	public void j21MyGroups() {
		String owner = login("h5j21o");
		// The owner makes two groups that "me" then joins. Each MEMBER push marks one of them
		// unread, which gives the joined badge " 2 ".
		String b = qun(owner, "J21拼饭", "北京", ""), c = qun(owner, "J21拼车", "北京", "");
		String me = login("h5j21m");
		qun(me, "J21我召集的", "北京", "");
		join(b, owner, me);
		join(c, owner, me);
		push("MEMBER", b);
		push("MEMBER", c);
		Activity tab = tab();
		assertEquals(" 2 ", Contant.PinleJiaru.getText().toString());

		click(tab, R.id.create_qun_box);
		Intent created = started(tab, PinleQunListActivity.class);
		var shown = Robolectric.buildActivity(PinleQunListActivity.class, created).setup();
		var list = shown.get();
		assertEquals("召集的拼群", text(list, R.id.icreate_title));
		waitUntil(() -> row(list, "J21我召集的") != null);
		// back from another app, the list still shows its groups
		shown.pause().stop().restart().start().resume();
		assertNotNull(row(list, "J21我召集的"));

		click(tab, R.id.join_qun_box);
		Intent joined = started(tab, PinleQunListActivity.class);
		// an unread group counts once: a second tap on it leaves the counter
		for (int i = 0; i < 2; i++) {
			var mine = open(PinleQunListActivity.class, joined);
			waitUntil(() -> row(mine, "J21拼饭") != null);
			View row = row(mine, "J21拼饭");
			ListView rows = (ListView) row.getParent();
			// The ListView's own item click is used, so the adapter's click handling runs rather
			// than the row's.
			rows.performItemClick(row, rows.indexOfChild(row), 0);
			assertEquals(b, started(mine, QunDetailsActivity.class).getStringExtra("Q_ID"));
			assertEquals(1, SharedPrefsUtil.getValue(ctx, "JIARU_COUNT", 0));
			assertEquals(" 1 ", Contant.PinleJiaru.getText().toString());
			assertEquals(View.GONE, Contant.PinleZhaoji.getVisibility());
		}
		// a row that showed the unread group, reused for the read one, shows no unread mark
		var mine = open(PinleQunListActivity.class, joined);
		waitUntil(() -> row(mine, "J21拼车") != null);
		ListView rows = (ListView) row(mine, "J21拼车").getParent();
		// The adapter's order is not fixed, so this finds the index of 拼车, the group still unread.
		// If 拼车 is at position 0, then unread = 0 and the read 拼饭 is at 1.
		int unread = ((QunSimpleInfo) rows.getAdapter().getItem(0)).getQun_title().equals("J21拼车") ? 0 : 1;
		// The unread row is built fresh and shows the " 1 " mark. It is then handed back as
		// convertView for the read row, which must clear that mark.
		View reused = rows.getAdapter().getView(unread, null, rows);
		assertNotNull(find(reused, " 1 "));
		rows.getAdapter().getView(1 - unread, reused, rows);
		assertNull(find(reused, " 1 "));

		// back lands on the groups tab
		click(list, R.id.pinle_qunlist_bk_btn);
		var back = open(MainTabActivity.class, started(list, MainTabActivity.class));
		assertEquals(0, ((TabHost) view(back, android.R.id.tabhost)).getCurrentTab());
		waitUntil(() -> text(back, R.id.pin_city).equals("北京"));
	}

	/** J22: create a group from the tab: the help tips, a blank title refused, then the group shows in the grid; a guest is sent to register. */
	@Test
	public void j22CreateGroup() {
		login("h5j22");
		Activity tab = tab();
		// Creating a group needs the city, which is only known once the tab has loaded.
		waitUntil(() -> text(tab, R.id.pin_city).length() > 0);
		click(tab, R.id.jiahao_btn);
		var create = open(QunCreateMainActivity.class, started(tab, QunCreateMainActivity.class));
		assertEquals("在北京召集: 拼玩群", text(create, R.id.qun_edit_title));
		// Each help icon paired with the string its tip dialog shows.
		int[][] tips = { { R.id.title_help, R.string.pwn_topic }, { R.id.req_help, R.string.qun_req_tips }, { R.id.desc_help, R.string.pwn_string } };
		for (int[] tip : tips) {
			click(create, tip[0]);
			assertNotNull(dialog(ctx.getString(tip[1])));
		}
		EditText title = (EditText) view(create, R.id.qun_create_title);
		shadowOf(create).setCurrentFocus(title); // the user types in the title field
		click(create, R.id.qun_submit);
		assertEquals("还没有输入拼主题内容", title.getError().toString());
		title.setText("J22一起唱歌");
		// Two steps up and one down leave the count field at "1".
		click(create, R.id.btn_left_plus);
		click(create, R.id.btn_left_plus);
		click(create, R.id.btn_right_manus);
		assertEquals("1", text(create, R.id.qun_create_getnumber));
		click(create, R.id.qun_submit);
		toasted("创建成功");
		assertTrue(create.isFinishing());
		// Switching to all groups reloads the grid so that the new group appears.
		click(tab, R.id.total_box);
		waitUntil(() -> row(tab, "J22一起唱歌") != null);
		assertEquals("寻找2人 已有1人", text(row(tab, "J22一起唱歌"), R.id.gridview_txt_info));

		// A LOGIN_ID of "1" is treated as a guest, so the create button shows the register prompt
		// instead of the form.
		SharedPrefsUtil.putValue(ctx, "LOGIN_ID", "1");
		click(tab(), R.id.jiahao_btn);
		assertNotNull(dialog(ctx.getString(R.string.registerplease)));
	}

	/** J23: search groups by keyword in the city or everywhere, with the hot words. */
	@Test
	public void j23SearchGroups() {
		String me = login("h5j23");
		String here = qun(me, "J23登山北京", "北京", "");
		qun(me, "J23登山上海", "上海", "");
		Activity tab = tab();
		waitUntil(() -> text(tab, R.id.pin_city).length() > 0);
		click(tab, R.id.search_box);
		var search = open(QunSearchResultActivity.class, started(tab, QunSearchResultActivity.class));
		ViewGroup words = (ViewGroup) view(search, R.id.search_suggestions);
		waitUntil(() -> words.getChildCount() > 0);
		// Tapping a hot word toasts that word, here 爬山.
		words.getChildAt(0).performClick();
		toasted("爬山");

		SearchView box = (SearchView) view(search, R.id.search_view_id);
		// Passing true submits the query as well as filling it in.
		box.setQuery("J23登山", true);
		// By default only the tab's city is searched, so one group is found. city_btn2 widens the
		// search to every city, so both groups match.
		waitUntil(() -> "为您搜索到1符合条件的结果".equals(text(search, R.id.qun_result_txt)));
		click(search, R.id.city_btn2);
		box.setQuery("J23登山", true);
		waitUntil(() -> "为您搜索到2符合条件的结果".equals(text(search, R.id.qun_result_txt)));
		// A query with no match only toasts. The earlier results stay on screen, so the Beijing
		// row can still be found.
		box.setQuery("J23没有这个", true);
		toasted("没有符合条件的数据");
		View row = row(search, "J23登山北京");
		((ListView) row.getParent()).performItemClick(row, 0, 0);
		assertEquals(here, started(search, QunDetailsActivity.class).getStringExtra("Q_ID"));
	}

	/** J24: the details as owner, member and visitor, back where each belongs; J35: the profiles from the group. */
	@Test
	public void j24DetailsByRole() throws InterruptedException {
		String owner = login("h5j24o");
		String qun = qun(owner, "J24看电影", "北京", "13912345678");
		String member = login("h5j24m");
		join(qun, owner, member);
		String visitor = login("h5j24v");

		as(owner);
		var d = details(qun);
		// a pull on the messages refreshes them while the screen keeps answering
		pullDown(view(d, R.id.msg_pull_refresh_view));
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(System.nanoTime() - start < 3_000_000_000L);
		toasted("刷新完毕");
		assertEquals("拼玩|J24看电影", text(d, R.id.titleinfo));
		assertEquals("在拼中", text(d, R.id.pin_status));
		assertEquals("拼群成员(1)", text(d, R.id.qunmember_count));
		assertEquals("修改更新", text(d, R.id.txt_bottom_left));
		assertEquals(View.VISIBLE, view(d, R.id.qundetails_close_btn).getVisibility());
		// This opens the members grid. Its first cell is the one member who joined, as the count
		// "(1)" shows.
		click(d, R.id.qunmember_box);
		// J35: a member's cell and the owner's picture open their profiles
		GridView members = (GridView) view(d, R.id.member_gridview);
		waitUntil(() -> members.getChildCount() > 0);
		members.performItemClick(members.getChildAt(0), 0, 0);
		Intent profile = started(d, i_ProfileActivity.class);
		assertEquals(member, profile.getStringExtra("PERSON_ID"));
		click(d, R.id.ownerimg);
		assertEquals(owner, started(d, i_ProfileActivity.class).getStringExtra("PERSON_ID"));
		click(d, R.id.qundetail_navi_bk);
		// Back depends on the role. The owner goes to the list with LOAD_FLAG 10, a member to
		// LOAD_FLAG 20, and a visitor to the main tabs with SCREEN_CODE 15.
		assertEquals(10, started(d, PinleQunListActivity.class).getIntExtra("LOAD_FLAG", 0));

		as(member);
		var m = details(qun);
		assertEquals("退出拼群", text(m, R.id.txt_bottom_left));
		click(m, R.id.qundetail_navi_bk);
		assertEquals(20, started(m, PinleQunListActivity.class).getIntExtra("LOAD_FLAG", 0));

		as(visitor);
		var v = details(qun);
		assertEquals("加入拼群", text(v, R.id.txt_bottom_left));
		click(v, R.id.btn_bottom_right);
		toasted("加入群才能发言哦");
		click(v, R.id.qundetail_navi_bk);
		assertEquals(15, started(v, MainTabActivity.class).getIntExtra("SCREEN_CODE", 0));

		// no answer from the server: back still leads to the main tabs
		offline(() -> {
			// With no server, the details show the not-found toast and hide the bottom bar and the
			// activity button.
			var lost = open(QunDetailsActivity.class, new Intent(ctx, QunDetailsActivity.class).putExtra("Q_ID", qun));
			toasted("群信息不存在");
			assertEquals(View.GONE, ((View) view(lost, R.id.btn_bottom_left).getParent()).getVisibility());
			assertEquals(View.GONE, view(lost, R.id.show_dynamicinfo).getVisibility());
			click(lost, R.id.qundetail_navi_bk);
			assertEquals(15, started(lost, MainTabActivity.class).getIntExtra("SCREEN_CODE", 0));
		});
	}

	/** J25: a visitor joins and the members refresh; J26: then quits, and may not join again within a day. */
	@Test
	public void j25j26JoinAndQuit() {
		String qun = qun(login("h5j25o"), "J25打球", "北京", "");
		login("h5j25v");
		var d = details(qun);
		click(d, R.id.btn_bottom_left);
		// Joining asks first, and the cancel button of that dialog reads 取消.
		assertEquals("取消", text(dialog("火速加入"), R.id.dialog_button_cancel));
		click(dialog("火速加入"), R.id.dialog_button_ok);
		toasted("成功加入该群");
		assertEquals("退出该群", text(d, R.id.txt_bottom_left));
		// The member list reloads after the join, which shows the visitor counted.
		waitUntil(() -> "拼群成员(1)".equals(text(d, R.id.qunmember_count)));
		click(d, R.id.btn_bottom_left);
		click(dialog("确定退出该群吗？"), R.id.dialog_button_ok);
		toasted("成功退出该群");
		// Quitting a group finishes its details screen.
		assertTrue(d.isFinishing());
		var again = details(qun);
		assertEquals("加入拼群", text(again, R.id.txt_bottom_left));
		click(again, R.id.btn_bottom_left);
		click(dialog("火速加入"), R.id.dialog_button_ok);
		// A group just left cannot be joined again, so the server refuses and the failure toast
		// shows.
		toasted("加入群失败");
	}

	/** J27: the owner edits the group; J28: closes it and the details follow; J34: the status tips; a closed or full group refuses edits. */
	@Test
	public void j27j28j34OwnerEditsAndCloses() throws InterruptedException {
		String owner = login("h5j27");
		String qun = qun(owner, "J27游乐园", "北京", "");
		var d = details(qun);
		// a group that does not load closes the edit screen, with nothing to save
		offline(() -> {
			click(d, R.id.btn_bottom_left);
			var none = open(QunEditMainActivity.class, started(d, QunEditMainActivity.class));
			toasted("网络出现点小问题,稍后重试");
			assertTrue(none.isFinishing());
		});
		// a save that does not reach the server leaves the details as they were
		click(d, R.id.btn_bottom_left);
		var lost = open(QunEditMainActivity.class, started(d, QunEditMainActivity.class));
		// Submitting before the title has loaded would save an empty form, so this waits for the
		// old title first.
		waitUntil(() -> "J27游乐园".equals(text(lost, R.id.qun_create_title)));
		offline(() -> {
			click(lost, R.id.qun_submit);
			toasted("网络出现点小问题,稍后重试");
		});
		// A failed save neither finishes nor replaces the details screen.
		assertFalse(d.isFinishing());
		click(d, R.id.btn_bottom_left);
		var edit = open(QunEditMainActivity.class, started(d, QunEditMainActivity.class));
		waitUntil(() -> "J27游乐园".equals(text(edit, R.id.qun_create_title)));
		((EditText) view(edit, R.id.qun_create_title)).setText("J27欢乐谷");
		click(edit, R.id.btn_left_plus);
		// One step up raises the needed number to 4.
		assertEquals("4", text(edit, R.id.qun_create_neednumber));
		click(edit, R.id.qun_submit);
		// A successful save finishes the edit screen and starts a fresh details screen that shows
		// the new values.
		assertTrue(edit.isFinishing());
		var updated = open(QunDetailsActivity.class, started(edit, QunDetailsActivity.class));
		waitUntil(() -> "拼玩|J27欢乐谷".equals(text(updated, R.id.titleinfo)));
		assertEquals("4", text(updated, R.id.neednumber));
		click(updated, R.id.show_pinstatus);
		assertNotNull(dialog(ctx.getString(R.string.pin_zaipinzhong)));

		click(updated, R.id.qundetails_close_btn);
		// Closing opens the status screen for a result with request code 200. Its answer has to be
		// passed back by hand below.
		var request = shadowOf(updated).getNextStartedActivityForResult();
		assertEquals(200, request.requestCode);
		var modify = open(QunStatusModifyActivity.class, request.intent);
		// The force-close option is picked before any submit, the offline one included.
		click(modify, R.id.rd_force_close);
		// a change that does not reach the server keeps the screen, to try again
		offline(() -> {
			click(modify, R.id.qun_modify_btn_submit);
			toasted("网络出现点小问题,稍后重试");
		});
		assertFalse(modify.isFinishing());
		click(modify, R.id.qun_modify_btn_submit);
		waitUntil(modify::isFinishing);
		// The child's result is copied into the details screen, which then shows 已关闭 and hides the
		// close button.
		shadowOf(updated).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("已关闭", text(updated, R.id.pin_status));
		assertEquals(View.GONE, view(updated, R.id.qundetails_close_btn).getVisibility());
		var shut = details(qun);
		click(shut, R.id.show_pinstatus);
		assertNotNull(dialog(ctx.getString(R.string.pin_yiguanbi)));
		click(shut, R.id.btn_bottom_left);
		toasted("群已经关闭不可修改");
		// Status "2" is written straight to the server, so a fresh details screen refuses the edit
		// with the full message instead.
		status(qun, "2");
		click(details(qun), R.id.btn_bottom_left);
		toasted("群已经拼好了不可修改");

		// a group in progress: 已拼好 shows checked, and an untouched submit sends it
		String other = qun(owner, "J27动物园", "北京", "");
		var o = details(other);
		click(o, R.id.qundetails_close_btn);
		var full = open(QunStatusModifyActivity.class, shadowOf(o).getNextStartedActivityForResult().intent);
		// For a group still in progress, the status screen starts with 已拼好 checked. A submit
		// without touching anything therefore returns CHG_STATUS "2", and the server stores that
		// status.
		assertTrue(((RadioButton) view(full, R.id.rd_get_full)).isChecked());
		click(full, R.id.qun_modify_btn_submit);
		waitUntil(full::isFinishing);
		assertEquals("2", shadowOf(full).getResultIntent().getStringExtra("CHG_STATUS"));
		assertEquals("2", new jsonBiz().getQunDetailsFromJson(
				new Operaton().getQunDetailsinfo("Pinsanlang/QunDetails", "ALL", other, owner)).getQun_status());
	}

	/** J33: the owner's activity list (提醒): its badge counts the news, opening it clears them. */
	@Test
	public void j33ActivityList() throws InterruptedException {
		String owner = login("h5j33o");
		String qun = qun(owner, "J33骑行", "北京", "");
		join(qun, owner, login("h5j33m"));
		as(owner);
		// A CREATER push marks news for the owner. settle lets the details screen count it into
		// the badge.
		push("CREATER", qun);
		var d = details(qun);
		settle();
		// The badge is the second child of the button's parent; it has no id of its own.
		TextView badge = (TextView) ((ViewGroup) view(d, R.id.show_dynamicinfo).getParent()).getChildAt(1);
		assertEquals(" 1 ", badge.getText().toString());
		click(d, R.id.show_dynamicinfo);
		// The list appears in the screen's pop field, a popup shown by the tap.
		assertTrue(d.pop.isShowing());
		ListView list = d.pop.getContentView().findViewById(R.id.dynmsg_listview);
		waitUntil(() -> list.getAdapter() != null);
		// The newest entry comes first: the join is at 0 and the creation at 1.
		assertEquals("成员h5j33m加入了该群", text(list.getAdapter().getView(0, null, list), R.id.qun_tixingmsg));
		assertEquals("群主h5j33o创建了该群", text(list.getAdapter().getView(1, null, list), R.id.qun_tixingmsg));
		assertEquals(View.GONE, badge.getVisibility());
		// Opening the list clears the stored PINLE_COUNT and hides the badge. The server's remark
		// reaches "0" some time later, so that check waits.
		assertEquals(0, SharedPrefsUtil.getValue(ctx, "PINLE_COUNT", 0));
		waitUntil(() -> "0".equals(new jsonBiz().getQunDetailsFromJson(
				new Operaton().getQunDetailsinfo("Pinsanlang/QunDetails", "ALL", qun, owner)).getQun_remark()));
	}

	/** J29: a member posts text, an emoticon and a picture from the gallery; J86: the picture full screen. */
	@Test
	public void j29PostMessage() {
		String owner = login("h5j29o");
		String qun = qun(owner, "J29开会", "北京", "");
		join(qun, owner, login("h5j29m"));
		var d = details(qun);
		click(d, R.id.btn_bottom_right);
		var send = open(SendMsgQunActivity.class, started(d, SendMsgQunActivity.class));
		assertEquals("我要发言", text(send, R.id.sendmsg_title));
		EditText edit = (EditText) view(send, R.id.sendedit);
		click(send, R.id.sendmsg_submit);
		assertEquals("还没输入内容哦", edit.getError().toString());
		// 141 characters show "-1", which fits a limit of 140: 140 − 141 = −1. Over the limit, the
		// submit button is hidden.
		edit.setText(new String(new char[141]).replace('\0', '字'));
		assertEquals("-1", text(send, R.id.tv_text_limit));
		assertEquals(View.GONE, view(send, R.id.sendmsg_submit).getVisibility());
		edit.setText("明天八点集合");
		click(send, R.id.sendmsg_face);
		// The emoticon at grid position 10 is added to the text. With the 6 characters of text,
		// the remaining "133" fits the emoticon counting as one: 140 − 6 − 1 = 133.
		shadowOf((GridView) view(send, R.id.start_grid)).performItemClick(10);
		assertEquals("133", text(send, R.id.tv_text_limit));

		// Registers the Gallery provider under the authority used by the picked URIs below.
		Robolectric.buildContentProvider(Gallery.class).create("h5gallery");
		click(send, R.id.sendmsg_addimg);
		// Item 0 of the picture chooser opens the gallery and item 1 opens the camera.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		var gallery = shadowOf(send).getNextStartedActivityForResult();
		shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://h5gallery/1")));
		assertEquals(1, ((GridView) view(send, R.id.msg_photo_gridview)).getAdapter().getCount());
		click(send, R.id.sendmsg_addimg);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		var camera = shadowOf(send).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera answers with a bitmap in the "data" extra instead of a URI, and it still adds
		// a second picture.
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertEquals(2, ((GridView) view(send, R.id.msg_photo_gridview)).getAdapter().getCount());
		// a picked picture without a file, or a gallery that gives no answer, adds nothing
		for (String picked : new String[] { "content://h5gallery/nofile", "content://h5nogallery/1" }) {
			click(send, R.id.sendmsg_addimg);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			var again = shadowOf(send).getNextStartedActivityForResult();
			shadowOf(send).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertEquals(2, ((GridView) view(send, R.id.msg_photo_gridview)).getAdapter().getCount());
		}
		toasted("获取图片失败");
		click(send, R.id.sendmsg_submit);
		waitUntil(send::isFinishing);

		var shown = details(qun);
		View row = msgRow(shown, 0);
		TextView info = (TextView) view(row, R.id.msglist_info);
		assertTrue(info.getText().toString().startsWith("明天八点集合"));
		// The emoticon comes back as exactly one ImageSpan inside the text.
		assertEquals(1, ((Spanned) info.getText()).getSpans(0, info.length(), ImageSpan.class).length);
		GridView pictures = (GridView) view(row, R.id.msg_postimg);
		assertEquals(2, pictures.getAdapter().getCount());
		String url = pictures.getAdapter().getItem(0).toString();
		// Both pictures were uploaded, so the message holds server upload URLs and not local
		// paths.
		assertTrue(url.contains("/Pinsanlang/upload/"));
		assertTrue(pictures.getAdapter().getItem(1).toString().contains("/Pinsanlang/upload/"));
		// J86: the picture full screen
		waitUntil(() -> pictures.getChildCount() > 0);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		Intent full = started(shown, ImagePagerActivity.class);
		// The full-screen pager gets the same URL list and starts at the tapped position, 0.
		assertEquals(url, full.getStringArrayExtra("IMG_URL")[0]);
		assertEquals(0, full.getIntExtra("IMG_POSITION", -1));
		open(ImagePagerActivity.class, full);
	}

	/** J30: the owner replies to a member's message, a visitor may not; J31: or messages the member privately. */
	@Test
	public void j30ReplyToMember() {
		// g holds {qun, owner, member}, and the member's message is the first row.
		String[] g = talk("h5j30");
		var d = details(g[0]);
		View row = msgRow(d, 0);
		// The icon opens the row's sub boxes: sub_msgbox1 replies in the group, and sub_msgbox2
		// sends a private message.
		click(row, R.id.msgico_box);
		click(row, R.id.sub_msgbox1);
		Intent reply = started(d, SendMsgQunActivity.class);
		assertEquals(g[2], reply.getStringExtra("MEMBER_ID"));
		var send = open(SendMsgQunActivity.class, reply);
		assertEquals("回复h5j30m", text(send, R.id.sendmsg_title));
		((EditText) view(send, R.id.sendedit)).setText("八点见");
		click(send, R.id.sendmsg_submit);
		waitUntil(send::isFinishing);
		// Whitespace is stripped because the reply prefix and the text are laid out with spacing
		// between them.
		assertEquals("回复h5j30m八点见", text(msgRow(details(g[0]), 0), R.id.msglist_info).replaceAll("\\s", ""));

		// J31: a private message to the member
		click(row, R.id.sub_msgbox2);
		Intent sms = started(d, i_ProfileSMSActivity.class);
		assertEquals(20, sms.getIntExtra("SEND_FLAG", 0));
		assertEquals(g[1], sms.getStringExtra("FROM_ID"));
		assertEquals(g[2], sms.getStringExtra("TO_ID"));
		assertEquals("h5j30m", sms.getStringExtra("TO_NAME"));

		login("h5j30v");
		// The owner's reply is now the newest message, so the member's original is at row 1.
		View other = msgRow(details(g[0]), 1);
		click(other, R.id.msgico_box);
		click(other, R.id.sub_msgbox1);
		toasted("加入群才能回复哦");

		// an emoticon this build does not have leaves the message readable
		new Operaton().putMsgInfoToServer("MsgProcess", "QUN_POST",
				jsonBiz.putQunMsgDataToJson(new QunMsg(g[0], g[2], "", "", "1", "到了<img src=\"2130838503\">", "", null)));
		// The text before the tag must still show.
		assertTrue(text(msgRow(details(g[0]), 0), R.id.msglist_info).startsWith("到了"));
	}

	/** J32: call the owner, or message them when the number is missing or not valid. */
	@Test
	public void j32ContactOwner() {
		String owner = login("h5j32o");
		String good = qun(owner, "J32有电话", "北京", "13912345678");
		String none = qun(owner, "J32没电话", "北京", "");
		String bad = qun(owner, "J32错电话", "北京", "12345");
		String me = login("h5j32v");

		var d = details(good);
		click(d, R.id.image_phone);
		// OK on the number dialog starts a call intent with a tel: URI of that number.
		click(dialog("电话13912345678"), R.id.dialog_button_ok);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());

		var n = details(none);
		click(n, R.id.image_phone);
		// With no number, the dialog offers a private message, which opens the SMS screen from me
		// to the owner with SEND_FLAG 20.
		click(dialog("群主太懒，没有留下电话，可以私信联系："), R.id.dialog_button_ok);
		Intent sms = started(n, i_ProfileSMSActivity.class);
		assertEquals(20, sms.getIntExtra("SEND_FLAG", 0));
		assertEquals(me, sms.getStringExtra("FROM_ID"));
		assertEquals(owner, sms.getStringExtra("TO_ID"));
		assertEquals("h5j32o", sms.getStringExtra("TO_NAME"));

		click(details(bad), R.id.image_phone);
		// "12345" is flagged as not valid, and the dialog quotes it.
		assertNotNull(dialog("群主号码：12345疑似不正确，可以私信联系："));
	}

	// ------------------------------------------------------------ helpers

	/** The device's gallery: the picked picture's file path, as the media store answers; none for "nofile". */
	public static class Gallery extends ContentProvider {
		/**
		 * Returns one row with one column, whatever columns were asked for. The value is null for
		 * the path "/nofile", so the send screen gets no file path.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { uri.getPath().equals("/nofile") ? null : PICTURE });
			return c;
		}

		/**
		 * The other operations are never used by the tests and only return empty defaults.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Steps that may wait for the app's workers. */
	private interface Steps {
		/**
		 * Unlike Runnable, this may throw InterruptedException, so the steps can wait or settle
		 * inside offline().
		 */
		void run() throws InterruptedException;
	}

	/** Runs the steps with the server out of reach. */
	private static void offline(Steps steps) throws InterruptedException {
		// The current server is saved so the finally block can restore it even when an assertion
		// fails.
		String server = System.getProperty("pinsanlang.server");
		System.setProperty("pinsanlang.server", "http://localhost:1");
		// Old toasts are dropped so that toasted() inside the steps cannot match one shown before
		// going offline.
		ShadowToast.reset();
		try {
			steps.run();
		} finally {
			System.setProperty("pinsanlang.server", server);
		}
	}

	/** A finger drawn down the view from its top. */
	private static void pullDown(View pull) {
		// Each pair is an action and a y position. x stays at 50. The finger goes down near the
		// top, moves in two steps to 400, and lifts there.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] e : drag) {
			// Event time and meta state are 0. Only the action and position matter to the pull.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
	}

	/** Registers a user, logged in as the login screen leaves it. */
	private String login(String name) {
		// register comes from the base class, and the password is the same for every user. The new
		// id is returned, already logged in.
		return as(register(name, "pw123456"));
	}

	/**
	 * Switches the user the app sees by writing LOGIN_ID, and returns the id so calls can be
	 * chained.
	 */
	private String as(String id) {
		SharedPrefsUtil.putValue(ctx, "LOGIN_ID", id);
		return id;
	}

	private static void join(String qun, String owner, String uid) {
		// Joins through the app's own request and fails the test unless the server answers "OK".
		assertEquals("OK", new Operaton().updateJoinExitQun("UserJoinQuitQun", jsonBiz.putJoinExitQunDataToJson(qun, owner, uid), "JOIN"));
	}

	private static void status(String qun, String status) {
		// Writes only the group id and the status as JSON, the way the app sends a status change.
		new Operaton().putQunInfoToServer("QunProcess", "{\"qunid\":\"" + qun + "\",\"qun_status\":\"" + status + "\"}", "3", qun);
	}

	private static void post(String qun, String uid, String pictures) {
		// Posts the text "几点出发？" as the given user, with a pictures field that may be empty.
		new Operaton().putMsgInfoToServer("MsgProcess", "QUN_POST",
				jsonBiz.putQunMsgDataToJson(new QunMsg(qun, uid, "", pictures, "1", "几点出发？", "", null)));
	}

	/** A group of tag+"o" in which member tag+"m" has spoken; logged in as the owner. Returns {qun, owner, member}. */
	private String[] talk(String tag) {
		String owner = login(tag + "o");
		String qun = qun(owner, tag + "群", "北京", "");
		String member = login(tag + "m");
		join(qun, owner, member);
		// The member speaks before the owner logs back in, so tests start as the owner with the
		// member's message on screen.
		post(qun, member, "");
		as(owner);
		return new String[] { qun, owner, member };
	}

	/** Delivers a push message about the group, as the push service does. */
	private void push(String flag, String qun) {
		// The broadcast is aimed at the app's own package. Its JSON carries the flag in item1 and
		// the group id in item2.
		ctx.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(ctx.getPackageName())
				.putExtra("message_string", "{\"item1\":\"" + flag + "\",\"item2\":\"" + qun + "\"}"));
		// Idling the main looper delivers the broadcast before returning, so badges reflect it at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The groups tab as the start screen opens it after logging in. */
	private Activity tab() {
		return open(MainTabActivity.class, new Intent(ctx, MainTabActivity.class).putExtra("SCREEN_CODE", 15));
	}

	/** The tab's first load has arrived, as a user sees before answering the located city. */
	private static void firstLoad(Activity tab) {
		// Either a filled grid or the empty box counts as loaded. The dialog must also be showing,
		// since the tests answer it next.
		waitUntil(() -> dialog(LOCATED) != null && (((GridView) view(tab, R.id.gridviewid)).getCount() > 0
				|| view(tab, R.id.nodata_box).getVisibility() == View.VISIBLE));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so it is visible and loading.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private QunDetailsActivity details(String qun) {
		var d = open(QunDetailsActivity.class, new Intent(ctx, QunDetailsActivity.class).putExtra("Q_ID", qun));
		// The details are ready once the title is shown and the private member_flag is set. Before
		// that, the bottom button does not yet match the role.
		waitUntil(() -> text(d, R.id.titleinfo).length() > 0 && ReflectionHelpers.getField(d, "member_flag") != null);
		return d;
	}

	/** The next screen of that class the activity started. */
	private static Intent started(Activity from, Class<?> screen) {
		// A one-slot array, so the lambda can hand out the intent it took.
		Intent[] it = new Intent[1];
		// Each poll takes the next started intent. Intents for other screens are consumed and
		// skipped, so call this in the order the screens start.
		waitUntil(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null
				&& new ComponentName(from, screen).equals(it[0].getComponent()));
		return it[0];
	}

	/** Picks the city at that place in the picker the tab opened, and hands the result back. */
	private static void pickCity(Activity tab, int position) {
		Intent pick = started(tab, CityLocate1Activity.class);
		// The tab always asks the picker with ITEM_ID 200.
		assertEquals(200, pick.getIntExtra("ITEM_ID", 0));
		CityLocate1Activity picker = open(CityLocate1Activity.class, pick);
		shadowOf((ListView) view(picker, R.id.list_view)).performItemClick(position);
		// Copies the picker's result back into the tab, where it sets the city and reloads.
		shadowOf(tab).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static View msgRow(QunDetailsActivity d, int position) {
		ListView list = (ListView) view(d, R.id.qunmsglist_listview);
		// Waits until the list has laid out enough rows for that position.
		waitUntil(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/** The grid cell or list row of the group with that title. */
	private static View row(Activity list, String title) {
		// Searches every view in the window for that text. The cell or row is the text view's
		// grandparent, and null means the title is not shown.
		TextView t = find(list.getWindow().getDecorView(), title);
		return t == null ? null : (View) t.getParent().getParent();
	}

	/** The shown dialog whose message starts with that text. */
	private static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.tip_msg);
			// Only a dialog still showing counts, so a dismissed one makes this return null.
			if (d.isShowing() && t != null && t.getText().toString().startsWith(message)) {
				return d;
			}
		}
		return null;
	}

	private static void toasted(String text) {
		// Waits rather than asserting at once, because many toasts follow a background answer.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	private static View view(Object on, int id) {
		// Looks up the id in an Activity, a Dialog or a View, whichever is given, so the helpers
		// below accept all three.
		return on instanceof Activity ? ((Activity) on).findViewById(id)
				: on instanceof Dialog ? ((Dialog) on).findViewById(id) : ((View) on).findViewById(id);
	}

	private static void click(Object on, int id) {
		view(on, id).performClick();
	}

	private static String text(Object on, int id) {
		return ((TextView) view(on, id)).getText().toString();
	}
}
