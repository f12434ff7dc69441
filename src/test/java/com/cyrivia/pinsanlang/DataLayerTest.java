/*
 * Exercises Operaton calls and jsonBiz conversions directly, without screens, against the
 * PinServer that AppTestBase starts. Each test registers users under its own names, because the
 * server keeps its data for the whole JVM. The tests check the results and the status words the
 * server returns for duplicates, wrong passwords, empty results and an unreachable address.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.bean.SMSMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;

/** The rules the jobs rest on, through Operaton and jsonBiz against the server stand-in. */
public class DataLayerTest extends AppTestBase {

	@Test
	public void registerThenLogIn() {
		String id = register("dl_user", "secret1");
		// The same name with a different password is still refused, so registration checks the
		// name alone.
		assertEquals("EXIST", register("dl_user", "other12"));
		// A successful login answers with the user id itself, not with a status word.
		assertEquals(id, Operaton.checkpassword("UserProcess", "LOGIN", "dl_user", "secret1"));
		assertEquals("PSWD_ERR", Operaton.checkpassword("UserProcess", "LOGIN", "dl_user", "wrong1"));
		assertEquals("ID_ERR", Operaton.checkpassword("UserProcess", "LOGIN", "dl_nobody", "secret1"));
		// The name check follows the registration rule: a taken name gives EXIST and a free one
		// NONE.
		assertEquals("EXIST", new Operaton().checkusername("Pinsanlang/Check", "dl_user"));
		assertEquals("NONE", new Operaton().checkusername("Pinsanlang/Check", "dl_nobody"));
		// registration sends level "11"; every screen that shows a level takes only F_L1..F_L12
		String info = new Operaton().getUserInfoFromServer("UserProcess", "GETINFO_BYUID", id);
		assertEquals("F_L1", new jsonBiz().getUserInfoFromJson(info).getUserlevel());
	}

	@Test
	public void createdGroupIsFoundBySearchAndInItsDetails() {
		String owner = register("dl_owner", "secret1");
		QunDetailsInfo qun = new QunDetailsInfo();
		qun.setQunid("");
		qun.setOwner_id(owner);
		qun.setOwner_name("");
		qun.setQun_title("西湖dl骑行周末");
		qun.setQun_contactNo("13900000000");
		qun.setQun_needNM("3");
		qun.setQun_getNM("1");
		qun.setQun_request("自带单车");
		qun.setQun_desc("环湖一圈");
		qun.setQun_cls("F_PWN");
		qun.setQun_status("");
		qun.setQun_country("CN");
		qun.setQun_city("杭州");
		Operaton op = new Operaton();
		// With flag "1", putQunInfoToServer creates the group from the JSON; the same method
		// searches when called with a city, "7" and a keyword.
		assertEquals("SUCESS", op.putQunInfoToServer("QunProcess", jsonBiz.putQunDetailsToJson(qun), "1", ""));

		List<QunSimpleInfo> found = new jsonBiz().getQunSimpleFromJson(op.putQunInfoToServer("QunProcess", "杭州", "7", "dl骑行"));
		// The keyword is only part of the title, and the search still finds exactly this one
		// group.
		assertEquals(1, found.size());
		assertEquals("西湖dl骑行周末", found.get(0).getQun_title());
		// A search with no hits returns the word EMPTY rather than an empty JSON list.
		assertEquals("EMPTY", op.putQunInfoToServer("QunProcess", "北京", "7", "dl骑行"));

		QunDetailsInfo details = new jsonBiz().getQunDetailsFromJson(
				op.getQunDetailsinfo("Pinsanlang/QunDetails", "ALL", found.get(0).getQunid(), owner));
		assertEquals(owner, details.getOwner_id());
		assertEquals("F_PWN", details.getQun_cls());
		// The status was sent empty; the server sets it to "1" for a new group.
		assertEquals("1", details.getQun_status());
	}

	@Test
	public void privateMessageReachesTheReceiverOnly() {
		String from = register("dl_from", "secret1");
		String to = register("dl_to", "secret1");
		SMSMsg msg = new SMSMsg();
		msg.setFrom_id(from);
		msg.setTo_id(to);
		msg.setMsgflg("CHAT");
		msg.setMsg_info("明天一起爬山?");
		msg.setClicked("0");
		msg.setRemark("");
		Operaton op = new Operaton();
		assertEquals("SUCESS", op.putMsgInfoToServer("MsgProcess", "SMS_POST", jsonBiz.putSMSMsgDataToJson(msg)));

		// The receiver's list of type CHAT returns the message with its text and sender as they
		// were sent.
		List<SMSMsg> inbox = new jsonBiz().getSMSlistFromJson(op.getSMSListFromServer("MsgProcess", "GET_MSGLIST", "CHAT", to));
		assertEquals(1, inbox.size());
		assertEquals("明天一起爬山?", inbox.get(0).getMsg_info());
		assertEquals(from, inbox.get(0).getFrom_id());
		// The sender's own list of received messages stays empty.
		assertEquals("EMPTY", op.getSMSListFromServer("MsgProcess", "GET_MSGLIST", "CHAT", from));
	}

	@Test
	public void unreachableServerGivesEachCallersFailureWord() {
		// The address is saved here and restored in finally, so later tests in the JVM reach the
		// server again.
		String server = System.getProperty("pinsanlang.server");
		// Port 1 on localhost, where no server is expected, so every call below fails to connect.
		System.setProperty("pinsanlang.server", "http://localhost:1");
		try {
			// Each call turns the failure into its own word, so a caller must check for the word
			// its call uses.
			assertEquals("NET_NETWORK_ERR", Operaton.checkpassword("UserProcess", "LOGIN", "a", "b"));
			assertEquals("NETWORK_ERROR", new Operaton().checkusername("Pinsanlang/Check", "a"));
			// On a failed fetch a user looks the same as one that was not found.
			assertEquals("EMPTY", new Operaton().getUserInfoFromServer("UserProcess", "GETINFO_BYUID", "2"));
			// getPinNumber still returns JSON that jsonBiz can read, with a non-empty first item.
			assertTrue(new jsonBiz().getStringItemFromJson(new Operaton().getPinNumber("Pinsanlang/SMSProcess", "13900000000"))
					.getItem1().length() > 0);
			assertNotEquals("SUCESS", new Operaton().putMsgInfoToServer("MsgProcess", "SMS_POST", "{}"));
		} finally {
			System.setProperty("pinsanlang.server", server);
		}
	}
}
