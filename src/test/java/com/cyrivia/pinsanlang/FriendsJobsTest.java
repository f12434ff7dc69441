/*
 * Drives the friends screens under Robolectric with real users registered on PinServer. It covers
 * the friend list and its counters, friend requests and their answers, user search, chat, the
 * profile's request, message and removal actions, the older SMS screen, and the failure toasts.
 * Helpers log a user in by writing the preferences the app reads, seed server data through
 * Operaton, start activities through Robolectric, and follow the intent a screen has just fired.
 * Lists are read through their laid-out rows after waitUntil, because answers reach the screens
 * only through the main looper.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telmelio.bean.Contant;
import com.telmelio.bean.SMSMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.FlowLayout;

/** Friends, friend requests, private messages and chat (jobs J67-J75), two users on the server stand-in. */
public class FriendsJobsTest extends AppTestBase {

	/** Logs a user in on this device as login does. */
	private static void login(String id, String name) {
		// Preferences are written through the application context, which all started activities
		// share, so switching users between screens takes just another call.
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		SharedPrefsUtil.putValue(ctx, "LOGIN_ID", id);
		SharedPrefsUtil.putValue(ctx, "LOGIN_NAME", name);
		SharedPrefsUtil.putValue(ctx, "PASSWORD", "pw");
		// Clears ISFIRST, as login does.
		SharedPrefsUtil.putValue(ctx, "ISFIRST", false);
	}

	/** Posts a message from one user to another as i_ProfileSMSActivity does. */
	private static void post(String from, String to, String flg, String text) {
		// Every field other than sender, receiver, flag, text and "0" for clicked is left empty.
		SMSMsg m = new SMSMsg("", from, to, flg, text, "0", "", "", "", "", "", "", "");
		assertEquals("SUCESS", new Operaton().putMsgInfoToServer("MsgProcess", "SMS_POST", jsonBiz.putSMSMsgDataToJson(m)));
	}

	/** a asks b and b accepts: they are friends. */
	private static void befriend(String a, String b) {
		post(a, b, "ADD_REQ", "");
		// Reads the receiver's messages by TO_ID and marks every ADD_REQ from a as ACK_REQ, which
		// is how a request is accepted; each update must answer OK.
		for (SMSMsg m : new jsonBiz().getSMSlistFromJson(new Operaton().getSMSListFromServer("MsgProcess", "GET_MSGLIST", "TO_ID", b))) {
			if (m.getFrom_id().equals(a) && m.getMsgflg().equals("ADD_REQ")) {
				assertEquals("OK", new Operaton().updateFLGByMsgID("MsgProcess", "UPD_SMSFLG", m.getPost_id(), "ACK_REQ"));
			}
		}
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume and makes the window visible, so the activity's
		// views are laid out once this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the given one just asked for, with its intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be followed only once; a wrong target fails here.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The new screen gets the same intent, so the extras chosen by the first screen carry
		// over.
		return start(cls, next);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The laid-out row at position i, once the list has it. */
	private static View row(ListView list, int i) {
		// getChildAt counts laid-out children, so i equals the list position only while the list
		// is scrolled to its top, as these short lists are.
		waitUntil(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	private static int sexIcon(View row) {
		// Robolectric records the resource a drawable was loaded from, which tells the male icon
		// from the female one.
		return shadowOf(((ImageView) row.findViewById(R.id.friend_sex)).getDrawable()).getCreatedFromResId();
	}

	private static void clickRow(ListView list, int i) {
		// Fires the list's item-click listener as a tap would, with the row view, its position and
		// its id.
		list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
	}

	private static Wode04FriendActionActivity messages(int flag) {
		// MSG_FLG picks the list: 10 for requests received, 20 for answers to one's own requests,
		// 30 for private messages, matching what the friends screen's buttons send.
		Intent it = new Intent().putExtra("MSG_FLG", flag);
		Wode04FriendActionActivity act = start(Wode04FriendActionActivity.class, it);
		ListView list = act.findViewById(R.id.addreq_listview);
		// Returns only after the first load has put at least one item in the adapter, so callers
		// can read rows right away.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return act;
	}

	@Test
	public void j67_friendsListWithCountersAndButtons() {
		String a = register("h8甲67", "pw"), b = register("h8乙67", "pw");
		befriend(a, b);
		login(a, "h8甲67");
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		// Counter values the badges should show; the friends screen reads them when it starts.
		SharedPrefsUtil.putValue(ctx, "JIAPIN_COUNT", 2);
		SharedPrefsUtil.putValue(ctx, "SIXIN_COUNT", 1);
		Wode04FriendMainActivity act = start(Wode04FriendMainActivity.class, new Intent().putExtra("LOGIN_ID", a));
		TextView subtitle = act.findViewById(R.id.w04_subtitle);
		// The subtitle changes only after the friend list has arrived from the server, so this
		// wait also means the list is loaded.
		waitUntil(() -> subtitle.getText().toString().equals("你已和1位小伙伴成为拼友"));
		ListView list = act.findViewById(R.id.friend_listview);
		assertEquals("h8乙67", text(row(list, 0), R.id.friend_name));
		// The badges are static fields of Contant and show the count with a space on each side.
		assertEquals(" 2 ", Contant.Wode04jiapinbadge.getText().toString());
		assertEquals(View.VISIBLE, Contant.Wode04jiapinbadge.getVisibility());
		assertEquals(" 1 ", Contant.Wode04sixinbadge.getText().toString());
		// b's answer to a's request is an unread reply: the counter over the replies button
		waitUntil(() -> act.badge2.getVisibility() == View.VISIBLE);
		// The counter over the replies button counts one unread reply.
		assertEquals("1", act.badge2.getText().toString());

		act.findViewById(R.id.add_req_btn).performClick();
		// Each button is checked through the MSG_FLG of the intent it fires;
		// getNextStartedActivity consumes that intent, so the next check sees the next one.
		assertEquals(10, shadowOf(act).getNextStartedActivity().getIntExtra("MSG_FLG", 0));
		// Opening the requests list resets its counter to 0 and hides its badge; the
		// private-messages button does the same for its own badge further down.
		assertEquals(0, SharedPrefsUtil.getValue(ctx, "JIAPIN_COUNT", -1));
		assertEquals(View.GONE, Contant.Wode04jiapinbadge.getVisibility());
		act.findViewById(R.id.add_reply_btn).performClick();
		assertEquals(20, shadowOf(act).getNextStartedActivity().getIntExtra("MSG_FLG", 0));
		act.findViewById(R.id.send_msg_btn).performClick();
		assertEquals(30, shadowOf(act).getNextStartedActivity().getIntExtra("MSG_FLG", 0));
		assertEquals(View.GONE, Contant.Wode04sixinbadge.getVisibility());
		act.findViewById(R.id.search_input_box).performClick();
		assertEquals(Wode04SearchResultMainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// A friend row opens the profile with SEND_FLAG 30 and the friend's id.
		clickRow(list, 0);
		Intent profile = shadowOf(act).getNextStartedActivity();
		assertEquals(30, profile.getIntExtra("SEND_FLAG", 0));
		assertEquals(b, profile.getStringExtra("PERSON_ID"));
	}

	@Test
	public void j68_requestsAcceptedOrRefusedAndTheSendersSeeTheReply() {
		String a = register("h8甲68", "pw"), b = register("h8乙68", "pw"), c = register("h8丙68", "pw");
		// Two requests to b, one with a note and one without, sent in this order so that c's is
		// the newer.
		post(a, b, "ADD_REQ", "一起去西藏");
		post(c, b, "ADD_REQ", "");
		login(b, "h8乙68");
		Wode04FriendActionActivity act = messages(10);
		assertEquals("加拼请求", text(act.getWindow().getDecorView(), R.id.w04_title));
		ListView list = act.findViewById(R.id.addreq_listview);
		View rc = row(list, 0), ra = row(list, 1); // newest first
		// A request with an empty note shows a placeholder text instead.
		assertEquals("h8丙68", text(rc, R.id.f_name));
		assertEquals("TA什么也没说", text(rc, R.id.f_msg_info));
		assertEquals("向你发出加拼请求", text(ra, R.id.f_msg_title));
		assertEquals("一起去西藏", text(ra, R.id.f_msg_info));

		// Agreeing sends the answer to the server, confirms with a toast, then rewrites the row as
		// handled and hides its buttons.
		ra.findViewById(R.id.f_agree_img).performClick();
		waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> text(row(list, 1), R.id.f_msg_title).equals("你已同意了h8甲68的加拼请求"));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.f_btn_box).getVisibility());
		// a row that showed a handled request, reused while scrolling, shows the next one as it is
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// The view built for the agreed row, passed as convertView for c's still pending row, must
		// show the pending background again.
		assertEquals(0xFFEEF6FB, ((ColorDrawable) reused.findViewById(R.id.msg_box).getBackground()).getColor());
		// Refusing c's request; the count reaches 2 because ShadowToast counts every toast shown
		// in this test.
		row(list, 0).findViewById(R.id.f_refuse_img).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> text(row(list, 0), R.id.f_msg_title).equals("你已拒绝了h8丙68的加拼请求"));
		// The other way round: the refused row's view, reused for the agreed row, must show the
		// note text again.
		reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.f_msg_info).getVisibility());

		// the senders see the answers; a and b are now friends, c is not
		login(a, "h8甲68");
		// a and c each see b's answer as the first row of their reply lists, worded differently
		// for agreeing and refusing.
		Wode04FriendActionActivity replies = messages(20);
		assertEquals("h8乙68已同意了你的加拼请求", text(row(replies.findViewById(R.id.addreq_listview), 0), R.id.f_msg_title));
		login(c, "h8丙68");
		replies = messages(20);
		assertEquals("h8乙68已拒绝了你的加拼请求", text(row(replies.findViewById(R.id.addreq_listview), 0), R.id.f_msg_title));
		login(b, "h8乙68");
		// Started without a LOGIN_ID extra, and still expected to list the friends of the user
		// logged in through the preferences.
		Wode04FriendMainActivity friends = start(Wode04FriendMainActivity.class, new Intent());
		TextView subtitle = friends.findViewById(R.id.w04_subtitle);
		waitUntil(() -> subtitle.getText().toString().equals("你已和1位小伙伴成为拼友"));
		// Only a is listed, so refusing c created no friendship.
		assertEquals("h8甲68", text(row(friends.findViewById(R.id.friend_listview), 0), R.id.friend_name));
	}

	@Test
	public void j68_privateMessagesReceivedEachOpensTheChat() {
		String a = register("h8甲68m", "pw"), b = register("h8乙68m", "pw");
		post(a, b, "CHAT", "明天几点出发？");
		login(b, "h8乙68m");
		Wode04FriendActionActivity act = messages(30);
		assertEquals("拼友私信", text(act.getWindow().getDecorView(), R.id.w04_title));
		View r = row(act.findViewById(R.id.addreq_listview), 0);
		assertEquals("h8甲68m", text(r, R.id.f_name));
		assertEquals("TA私信你", text(r, R.id.f_msg_title));
		assertEquals("明天几点出发？", text(r, R.id.f_msg_info));
		// The reply button on a private message opens the chat with its sender; follow checks the
		// target.
		r.findViewById(R.id.f_reply_img).performClick();
		Wode04ChatActivity chat = follow(act, Wode04ChatActivity.class);
		ListView list = chat.findViewById(R.id.listview);
		// The chat loads the history between the two users, here the single message, with the
		// sender's name on the row.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("明天几点出发？", text(row(list, 0), R.id.tv_chatcontent));
		assertEquals("h8甲68m", text(row(list, 0), R.id.tv_username));
	}

	@Test
	public void j69_searchUsersByName() {
		String a = register("h8查找甲", "pw");
		// The second user's sex is changed on the server through the I_SEX field code before the
		// search.
		new Operaton().updateUserInfoByUID("UserProcess", "UPDATE", register("h8查找乙", "pw"), "I_SEX", "美女");
		login(a, "h8查找甲");
		Wode04SearchResultMainActivity act = start(Wode04SearchResultMainActivity.class, new Intent().putExtra("LOGIN_ID", a));
		SearchView search = act.findViewById(R.id.search_view_id);
		View mainbox = act.findViewById(R.id.result_mainbox), nothing = act.findViewById(R.id.result_null);
		// setQuery with submit true runs the search as pressing search would, and idle runs
		// whatever that posted; blank text must neither search nor show a toast.
		search.setQuery("   ", true); // blank: not searched
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, mainbox.getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		search.setQuery("h8查找", true);
		TextView title = act.findViewById(R.id.result_title);
		waitUntil(() -> mainbox.getVisibility() == View.VISIBLE);
		// Both users match the shared name prefix and are listed in registration order.
		assertEquals("为你找到2个符合条件的拼友", title.getText().toString());
		ListView list = act.findViewById(R.id.result_listview);
		assertEquals("h8查找甲", text(row(list, 0), R.id.friend_name));
		// The level stored at registration is shown by its name with a label prefix, and the city
		// is shown the same way.
		assertEquals("拼级:行者", text(row(list, 0), R.id.friend_level));
		assertEquals("所在地:北京", text(row(list, 0), R.id.friend_location));
		// the sex as registration stores it (帅哥 / 美女) picks the icon
		assertEquals(R.drawable.male, sexIcon(row(list, 0)));
		assertEquals(R.drawable.female, sexIcon(row(list, 1)));
		clickRow(list, 1);
		Intent profile = shadowOf(act).getNextStartedActivity();
		assertEquals(i_ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// A search result opens the profile with SEND_FLAG 10, as for someone who is not yet a
		// friend, and with the id from the row's friend_id field.
		assertEquals(10, profile.getIntExtra("SEND_FLAG", 0));
		assertEquals(text(row(list, 1), R.id.friend_id), profile.getStringExtra("PERSON_ID"));

		// With no match the screen shows a toast and the empty-result view, and hides the result
		// box again.
		search.setQuery("h8没有这个人", true);
		waitUntil(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("没有符合条件的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, mainbox.getVisibility());
	}

	@Test
	public void j70_chatHistoryAsBubblesAndASentMessageShowsOnBothSides() throws InterruptedException {
		String a = register("h8甲70", "pw"), b = register("h8乙70", "pw");
		post(b, a, "CHAT", "早上好");
		login(a, "h8甲70");
		// The OBJ_* extras describe the chat partner and the FROM_* extras the logged-in user.
		Intent it = new Intent().putExtra("OBJ_ID", b).putExtra("OBJ_NAME", "h8乙70").putExtra("OBJ_IMG", "")
				.putExtra("FROM_NAME", "h8甲70").putExtra("FROM_IMG", "");
		Wode04ChatActivity chat = start(Wode04ChatActivity.class, it);
		ListView list = chat.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("早上好", text(row(list, 0), R.id.tv_chatcontent));
		assertEquals(0, list.getAdapter().getItemViewType(0)); // the partner's, on the left
		// an empty box sends nothing; a volume key keeps the chat
		chat.findViewById(R.id.btn_send).performClick();
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(chat.isFinishing());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上见");
		chat.findViewById(R.id.btn_send).performClick();
		// The sent message is added to the list at once, before the server answers; the count also
		// proves that the earlier empty send added nothing.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("晚上见", text(row(list, 1), R.id.tv_chatcontent));
		assertEquals(1, list.getAdapter().getItemViewType(1)); // mine, on the right
		// The upload runs in the background, so the test waits until the server has the message.
		waitUntil(() -> new Operaton().getChatMsgFromServer("MsgProcess", "GET_CHATLIST", b, a).contains("晚上见"));
		// settle lets the remaining workers finish; exactly 2 messages on the server then means
		// the send was stored only once.
		settle();
		assertEquals(2, new jsonBiz().getSMSlistFromJson(new Operaton().getChatMsgFromServer("MsgProcess", "GET_CHATLIST", b, a)).size());

		login(b, "h8乙70");
		Intent back = new Intent().putExtra("OBJ_ID", a).putExtra("OBJ_NAME", "h8甲70").putExtra("OBJ_IMG", "")
				.putExtra("FROM_NAME", "h8乙70").putExtra("FROM_IMG", "");
		Wode04ChatActivity other = start(Wode04ChatActivity.class, back);
		ListView list2 = other.findViewById(R.id.listview);
		waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
		// From b's side the roles swap: b's own greeting is type 1, and a's reply is type 0 with
		// a's name.
		assertEquals(1, list2.getAdapter().getItemViewType(0));
		assertEquals("晚上见", text(row(list2, 1), R.id.tv_chatcontent));
		assertEquals("h8甲70", text(row(list2, 1), R.id.tv_username));
		assertEquals(0, list2.getAdapter().getItemViewType(1));
	}

	@Test
	public void j71_j72_profileThenFriendRequestWithANote() {
		String a = register("h8甲71", "pw"), b = register("h8乙71", "pw");
		Operaton op = new Operaton();
		// Profile fields are changed on the server through field codes before the profile is
		// opened.
		op.updateUserInfoByUID("UserProcess", "UPDATE", b, "I_SEX", "美女");
		op.updateUserInfoByUID("UserProcess", "UPDATE", b, "I_CITY", "成都市");
		// A 17-character sentence; the profile shows only its first 15 characters.
		op.updateUserInfoByUID("UserProcess", "UPDATE", b, "I_SENTENCE", "一二三四五六七八九十一二三四五六七");
		// Hobbies stored as one "##"-separated string: the first fills i_hobby, and each one
		// becomes a tag in the FlowLayout.
		op.updateUserInfoByUID("UserProcess", "UPDATE", b, "I_REMARK1", "##徒步##摄影");
		login(a, "h8甲71");
		// as a group's member grid opens it
		Intent it = new Intent().putExtra("SEND_FLAG", 10).putExtra("PERSON_ID", b).putExtra("LOGIN_ID", a);
		i_ProfileActivity act = start(i_ProfileActivity.class, it);
		TextView name = act.findViewById(R.id.i_name);
		waitUntil(() -> name.getText().toString().equals("h8乙71"));
		View v = act.getWindow().getDecorView();
		assertEquals(b, text(v, R.id.i_id));
		// The registration level shown by its name; the age shown is the one sent at registration.
		assertEquals("行者", text(v, R.id.i_level));
		assertEquals("80后", text(v, R.id.i_age));
		assertEquals("成都市", text(v, R.id.i_location));
		assertEquals("美女", text(v, R.id.i_sex));
		assertEquals("一二三四五六七八九十一二三四五", text(v, R.id.i_sentence));
		assertEquals("徒步", text(v, R.id.i_hobby));
		FlowLayout tags = act.findViewById(R.id.user_taglist);
		assertEquals(2, tags.getChildCount());
		assertEquals("摄影", ((TextView) tags.getChildAt(1)).getText().toString());
		// The two are not friends yet, so the left button offers a friend request.
		assertEquals("加为拼友", text(v, R.id.i_left_btntxt));

		act.findViewById(R.id.i_left_btn).performClick();
		// The profile finishes itself as it opens the message form.
		assertTrue(act.isFinishing());
		i_ProfileSMSActivity sms = follow(act, i_ProfileSMSActivity.class);
		View s = sms.getWindow().getDecorView();
		assertEquals("拼友验证", text(s, R.id.sms_title));
		assertEquals("申请和h8乙71成为拼友", text(s, R.id.sms_subtitle));
		((EditText) sms.findViewById(R.id.sms_msginfo)).setText("我是甲");
		sms.findViewById(R.id.btn_submit).performClick();
		// The form finishes only after the server has accepted the request, and a toast confirms
		// it; a method reference serves as the condition.
		waitUntil(sms::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		login(b, "h8乙71");
		View r = row(messages(10).findViewById(R.id.addreq_listview), 0);
		assertEquals("h8甲71", text(r, R.id.f_name));
		// The note typed in the form is what b sees in the request list.
		assertEquals("我是甲", text(r, R.id.f_msg_info));
	}

	@Test
	public void j73_privateMessageFromTheProfile() {
		String a = register("h8甲73", "pw"), b = register("h8乙73", "pw");
		login(a, "h8甲73");
		// as a shai post's poster face opens it (no LOGIN_ID)
		i_ProfileActivity act = start(i_ProfileActivity.class, new Intent().putExtra("SEND_FLAG", 10).putExtra("PERSON_ID", b));
		TextView name = act.findViewById(R.id.i_name);
		waitUntil(() -> name.getText().toString().equals("h8乙73"));
		// The right button opens the private-message form for the profile's user.
		act.findViewById(R.id.i_right_btn).performClick();
		i_ProfileSMSActivity sms = follow(act, i_ProfileSMSActivity.class);
		assertEquals("私信发送", text(sms.getWindow().getDecorView(), R.id.sms_title));
		assertEquals("说点悄悄话给h8乙73", text(sms.getWindow().getDecorView(), R.id.sms_subtitle));
		((EditText) sms.findViewById(R.id.sms_msginfo)).setText("周末去爬山吗");
		sms.findViewById(R.id.btn_submit).performClick();
		waitUntil(sms::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		login(b, "h8乙73");
		// The message lands in b's private-message list, flag 30.
		View r = row(messages(30).findViewById(R.id.addreq_listview), 0);
		assertEquals("h8甲73", text(r, R.id.f_name));
		assertEquals("周末去爬山吗", text(r, R.id.f_msg_info));
	}

	@Test
	public void j74_removeAFriendFromTheFriendsList() {
		String a = register("h8甲74", "pw"), b = register("h8乙74", "pw");
		befriend(a, b);
		login(a, "h8甲74");
		Wode04FriendMainActivity friends = start(Wode04FriendMainActivity.class, new Intent().putExtra("LOGIN_ID", a));
		ListView list = friends.findViewById(R.id.friend_listview);
		clickRow(list, 0);
		// A click on the friend row, followed through its intent, opens the profile as the app
		// would.
		i_ProfileActivity profile = follow(friends, i_ProfileActivity.class);
		TextView name = profile.findViewById(R.id.i_name);
		waitUntil(() -> name.getText().toString().equals("h8乙74"));
		// Between friends the left button offers removal instead of a request.
		assertEquals("解除拼友", text(profile.getWindow().getDecorView(), R.id.i_left_btntxt));
		profile.findViewById(R.id.i_left_btn).performClick();
		i_ProfileSMSActivity sms = follow(profile, i_ProfileSMSActivity.class);
		assertEquals("解除拼友", text(sms.getWindow().getDecorView(), R.id.sms_title));
		// Removal takes no note, so the text box is hidden but keeps its space.
		assertEquals(View.INVISIBLE, sms.findViewById(R.id.sms_msginfo).getVisibility());
		sms.findViewById(R.id.btn_submit).performClick();
		// peek leaves the intent in the queue, so follow can take it below.
		waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		// After a removal the form opens the friend list again.
		Wode04FriendMainActivity after = follow(sms, Wode04FriendMainActivity.class);
		waitUntil(() -> "没有符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
		// The reloaded list is empty and says so with a toast, and the server's friend list for b
		// is EMPTY too.
		assertEquals(0, ((ListView) after.findViewById(R.id.friend_listview)).getCount());
		assertEquals("EMPTY", new Operaton().getSMSListFromServer("MsgProcess", "GET_FRIENDLIST", "BOTH_ID", b));
	}

	@Test
	public void j75_oldSmsScreenSendsAMessage() {
		String a = register("h8甲75", "pw"), b = register("h8乙75", "pw");
		login(a, "h8甲75");
		// The older screen takes TO_ID, TO_NAME and FROM_ID instead of PERSON_ID.
		Intent it = new Intent().putExtra("SEND_FLAG", 10).putExtra("TO_ID", b).putExtra("TO_NAME", "h8乙75").putExtra("FROM_ID", a);
		wode04FriendSMSActivity act = start(wode04FriendSMSActivity.class, it);
		assertEquals("好友验证", text(act.getWindow().getDecorView(), R.id.sms_title));
		// Its title and subtitle differ from those of i_ProfileSMSActivity for the same flag.
		assertEquals("申请和h8乙75成为拼友：", text(act.getWindow().getDecorView(), R.id.sms_subtitle));
		((EditText) act.findViewById(R.id.sms_msginfo)).setText("老页面发来的");
		act.findViewById(R.id.btn_submit).performClick();
		waitUntil(act::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		login(b, "h8乙75");
		// Although the form is titled as a friend request, what it sends shows up in b's private
		// messages, flag 30.
		View r = row(messages(30).findViewById(R.id.addreq_listview), 0);
		assertEquals("老页面发来的", text(r, R.id.f_msg_info));
	}

	@Test
	public void failuresAreToldAndKeepTheScreen() {
		String a = register("h8甲err", "pw"), b = register("h8乙err", "pw");
		login(a, "h8甲err");
		// a message to a user the server does not have
		Intent it = new Intent().putExtra("SEND_FLAG", 20).putExtra("FROM_ID", a).putExtra("TO_ID", "999999").putExtra("TO_NAME", "无名");
		// SEND_FLAG 20 is the private-message form, and 999999 is an id that no user on the server
		// has.
		i_ProfileSMSActivity sms = start(i_ProfileSMSActivity.class, it);
		sms.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// On failure the form stays open, so the text can be sent again.
		assertFalse(sms.isFinishing());
		// removing someone who is not a friend
		it = new Intent().putExtra("SEND_FLAG", 30).putExtra("FROM_ID", a).putExtra("TO_ID", b).putExtra("TO_NAME", "h8乙err");
		// SEND_FLAG 30 asks the server to end a friendship; here there is none to end.
		i_ProfileSMSActivity dis = start(i_ProfileSMSActivity.class, it);
		dis.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// No screen follows a failed removal.
		assertEquals(null, shadowOf(dis).getNextStartedActivity());
		// a request answered elsewhere (b's other device) after the list was loaded
		post(a, b, "ADD_REQ", "");
		// b loads the list while the request is still pending; it is answered on the server only
		// afterwards, so the list on screen is out of date.
		login(b, "h8乙err");
		Wode04FriendActionActivity act = messages(10);
		SMSMsg req = (SMSMsg) ((ListView) act.findViewById(R.id.addreq_listview)).getAdapter().getItem(0);
		new Operaton().updateFLGByMsgID("MsgProcess", "UPD_SMSFLG", req.getPost_id(), "DNY_REQ");
		// Agreeing to a request that is no longer pending fails on the server, and the screen
		// reports this with its own toast.
		row(act.findViewById(R.id.addreq_listview), 0).findViewById(R.id.f_agree_img).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("处理消息失败", ShadowToast.getTextOfLatestToast());
	}
}
