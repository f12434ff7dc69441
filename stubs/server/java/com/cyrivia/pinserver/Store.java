/*
 * Stand-in of the app's own HTTP server (the Pinsanlang servlets): the state it keeps in memory and
 * the answer of every servlet/mode, as written down in shared/gaps/protocol.md. Operator data (travel
 * circles, version, contact, pages, slides, image pages, hot words) comes from stubs/server/data.json.
 */
package com.cyrivia.pinserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final JsonObject data;
	// 每行都是 key -> 字符串; 以 "_" 开头的 key 只在服务器内部用, 不发给客户端
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> pins = new HashMap<>();
	private final Map<String, Map<String, String>> pushes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> imageTypes = new HashMap<>();
	private final Map<String, Map<String, String>> quns = new LinkedHashMap<>();
	private final List<Map<String, String>> members = new ArrayList<>();
	private final List<Map<String, String>> events = new ArrayList<>();
	private final List<Map<String, String>> qunMsgs = new ArrayList<>();
	private final Map<String, Map<String, String>> lyqs = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> shais = new LinkedHashMap<>();
	private final Set<String> favourites = new LinkedHashSet<>(); // kind|userid|post_id
	private final Set<String> likes = new LinkedHashSet<>(); // userid|post_id
	private final Map<String, Map<String, String>> sms = new LinkedHashMap<>();
	private final List<Map<String, String>> feedbacks = new ArrayList<>();
	private final Random random = new Random();
	private int nextUser = 2, nextQun = 1, nextLyq = 1, nextShai = 1, nextSms = 1, nextFeed = 1, nextImg = 1, seq = 1;

	// 发到各手机号的最后一条验证码短信 (代替短信网关; 测试读它, 如同用户读短信)
	private static final Map<String, String> smsOut = new ConcurrentHashMap<>();

	// 发布了新版本时服务器答的版本号和版本名 (测试用); null 时答 data.json 的
	private static volatile String versionCode, versionName;

	/** Sets the version CHECK_VERSION answers (code null: the one in data.json). */
	public static void setVersion(String code, String name) {
		versionCode = code;
		versionName = name;
	}

	/** The last verification code texted to the phone, or null. */
	public static String smsCode(String phone) {
		return smsOut.get(phone);
	}

	// 运营者另开的圈子 (测试用), GET_TOPIC 接在 data.json 的之后答; null 时没有
	private static volatile JsonArray moreLyq;

	/** Sets the travel circles GET_TOPIC answers after those in data.json (null: none). */
	public static void setMoreLyq(JsonArray lyq) {
		moreLyq = lyq;
	}

	// 为 true 时先不答, 等改回 false (测试用: 答复到来前用户就离开了)
	private static boolean held;

	/** Holds every answer back until called again with false. */
	public static synchronized void hold(boolean h) {
		held = h;
		Store.class.notifyAll();
	}

	private static synchronized void waitWhileHeld() {
		while (held) {
			try {
				Store.class.wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public Store(JsonObject data) {
		this.data = data;
		// 游客账号, id 1 保留
		Map<String, String> guest = new LinkedHashMap<>();
		for (String k : USER_KEYS) {
			guest.put(k, "");
		}
		guest.putAll(row("userid", "1", "username", "游客", "userlevel", "F_L1", "country", "CN", "login_status", "0"));
		users.put("1", guest);
	}

	/** Answers one servlet call; base is http://host of the request. */
	public synchronized String handle(String servlet, Map<String, String> f, String base) {
		waitWhileHeld();
		String mode = f.getOrDefault("mode", "");
		switch (servlet) {
		case "UserProcess":
			return userProcess(mode, f);
		case "Check":
			return users(f.get("username")) != null ? "EXIST" : "NONE";
		case "SMSProcess":
			return f.containsKey("pin") ? checkPin(f.getOrDefault("phoneno", ""), f.get("pin")) : smsProcess(f.getOrDefault("phoneno", ""));
		case "Register":
			return register(f.get("json"));
		case "PushManager":
			pushes.put(f.getOrDefault("userid", ""), row("BD_UID", f.getOrDefault("bd_uid", ""), "BD_CHID", f.getOrDefault("bd_chid", "")));
			return "OK";
		case "VersionManager":
			if (mode.equals("CHECK_VERSION")) {
				Map<String, Object> v = urls(data.getAsJsonObject("version"), base);
				if (versionCode != null) {
					v.put("version_code", versionCode);
					v.put("version_name", versionName);
				}
				return json(v);
			}
			if (mode.equals("PROTOCAL")) {
				return json(urls(data.getAsJsonObject("protocol"), base));
			}
			return "EMPTY";
		case "FeedBackProcess":
			return feedbackList();
		case "ContactInfo":
			return json(urls(data.getAsJsonObject("contact"), base));
		case "getSearchHotword":
			return hotwords(f.getOrDefault("cls", ""));
		case "ImagePageProcess":
			return imagePages(f.getOrDefault("cls", ""), f.getOrDefault("flash_no", ""), base);
		case "PinIndex":
			return pinIndex(f, base);
		case "QunDetails":
			return qunDetailsServlet(mode, f.getOrDefault("qunid", ""), f.getOrDefault("userid", ""));
		case "QunProcess":
			return qunProcess(mode, f.getOrDefault("data", ""), f.getOrDefault("id", ""));
		case "UserJoinQuitQun":
			return joinQuit(mode, f.get("json"));
		case "PinleProcess":
			return pinle(mode, f.getOrDefault("userid", ""));
		case "MsgProcess":
			return msgProcess(mode, f);
		case "LyqProcess":
			return lyqProcess(mode, f, base);
		case "ShaiProcess":
			return shaiProcess(mode, f);
		case "FriendDongtai":
			return dongtai(f.getOrDefault("userid", ""));
		default:
			return null;
		}
	}

	/** Keeps an uploaded picture; returns the file name it is served under. */
	public synchronized String putImage(byte[] bytes, String ext, String type) {
		String name = (nextImg++) + ext;
		images.put(name, bytes);
		imageTypes.put(name, type);
		return name;
	}

	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	public synchronized String imageType(String name) {
		return imageTypes.get(name);
	}

	public String page(String name) {
		JsonElement e = data.getAsJsonObject("pages").get(name);
		return e == null ? null : e.getAsString();
	}

	// ---------------------------------------------------------------- users

	private String userProcess(String mode, Map<String, String> f) {
		switch (mode) {
		case "LOGIN": {
			Map<String, String> u = users(f.get("username"));
			if (u == null) {
				return "ID_ERR";
			}
			if (!u.get("password").equals(f.getOrDefault("password", ""))) {
				return "PSWD_ERR";
			}
			u.put("login_status", "1");
			return u.get("userid");
		}
		case "GETINFO_BYUID": {
			Map<String, String> u = users.get(f.getOrDefault("key", ""));
			return u == null ? "EMPTY" : json(userJson(u));
		}
		case "GETINFO_BYNAME": {
			String key = f.getOrDefault("key", "");
			List<Object> list = new ArrayList<>();
			for (Map<String, String> u : users.values()) {
				if (!u.get("userid").equals("1") && u.get("username").contains(key)) {
					list.add(userJson(u));
				}
			}
			return list(list);
		}
		case "UPDATE": {
			Map<String, String> u = users.get(f.getOrDefault("userid", ""));
			String col = ITEMS.get(f.getOrDefault("item", ""));
			if (u == null || col == null) {
				return "NG";
			}
			u.put(col, f.getOrDefault("value", ""));
			return "OK";
		}
		case "IDCHECK": {
			Map<String, String> q = quns.get(f.getOrDefault("qunid", ""));
			if (q == null) {
				return "EMPTY";
			}
			String uid = f.getOrDefault("userid", "");
			return json(row("item1", q.get("owner_id").equals(uid) ? "1" : "0", "item2", isMember(q.get("qunid"), uid) ? "1" : "0"));
		}
		default:
			return "EMPTY";
		}
	}

	private static final Map<String, String> ITEMS = Map.ofEntries(Map.entry("I_USER_NAME", "username"),
			Map.entry("I_EMAIL", "email"), Map.entry("I_PHONE_NO", "phoneno"), Map.entry("I_LOGIN_STATUS", "login_status"),
			Map.entry("I_IMG_PATH", "photo"), Map.entry("I_SEX", "sex"), Map.entry("I_AGE_LEVEL", "agelevel"),
			Map.entry("I_SENTENCE", "sentence"), Map.entry("I_HOBBY", "hobby"), Map.entry("I_CITY", "city"),
			Map.entry("I_REMARK1", "remark1"));

	private static final String[] USER_KEYS = { "userid", "username", "password", "phoneno", "sex", "agelevel", "email",
			"country", "city", "userlevel", "sentence", "hobby", "regtime", "photo", "login_status", "remark1" };

	private Map<String, String> users(String username) {
		for (Map<String, String> u : users.values()) {
			if (u.get("username").equals(username)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, Object> userJson(Map<String, String> u) {
		Map<String, Object> m = pick(u, USER_KEYS);
		m.put("password", "");
		return m;
	}

	private String name(String userid) {
		Map<String, String> u = users.get(userid);
		return u == null ? "" : u.get("username");
	}

	private String face(String userid) {
		Map<String, String> u = users.get(userid);
		return u == null ? "" : u.get("photo");
	}

	private String smsProcess(String phone) {
		for (Map<String, String> u : users.values()) {
			if (!phone.equals("") && u.get("phoneno").equals(phone)) {
				return json(row("item1", "TIP"));
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pins.put(phone, row("code", code, "time", now()));
		// 验证码只用短信发到手机, 不在回答里
		smsOut.put(phone, code);
		// No text message goes out from here: the code is only printed to standard output and kept
		// in smsOut.
		System.out.println("SMS to " + phone + ": " + code);
		return json(row("item1", "PIN"));
	}

	// 手机号和输入的验证码: OK 相符, NG 不符或没有发过
	private String checkPin(String phone, String pin) {
		Map<String, String> p = pins.get(phone);
		return json(row("item1", p != null && p.get("code").equals(pin) ? "OK" : "NG"));
	}

	private String register(String text) {
		JsonObject j = parse(text);
		if (j == null) {
			return "EXIST";
		}
		String name = s(j, "username"), phone = s(j, "phoneno");
		for (Map<String, String> u : users.values()) {
			if (u.get("username").equals(name) || (!phone.equals("") && u.get("phoneno").equals(phone))) {
				return "EXIST";
			}
		}
		String id = String.valueOf(nextUser++);
		Map<String, String> u = new LinkedHashMap<>();
		for (String k : USER_KEYS) {
			u.put(k, s(j, k));
		}
		u.put("userid", id);
		u.put("userlevel", "F_L1"); // 客户端发 "11", 新用户都是最低等级 F_L1
		u.put("regtime", now());
		u.put("remark1", "");
		users.put(id, u);
		return id;
	}

	// ---------------------------------------------------------------- operator data

	private String feedbackList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> fb : reversed(feedbacks)) {
			Map<String, Object> m = pick(fb, "post_id", "poster_id", "original_post_id", "feed_title", "msgflg", "feed_info",
					"feed_code", "cre_time", "upd_time", "remark");
			m.put("poster_name", name(fb.get("poster_id")));
			m.put("poster_img", face(fb.get("poster_id")));
			list.add(m);
		}
		return list(list);
	}

	private String hotwords(String cls) {
		JsonArray words = data.getAsJsonObject("hotwords").getAsJsonArray(cls);
		List<Object> list = new ArrayList<>();
		if (words != null) {
			for (int i = 0; i < words.size(); i++) {
				list.add(row("item1", String.valueOf(i + 1), "item2", words.get(i).getAsString(), "item3", ""));
			}
		}
		return list(list);
	}

	private String imagePages(String cls, String flashNo, String base) {
		JsonObject byCls = data.getAsJsonObject("imagepages").getAsJsonObject(cls);
		JsonArray pages = byCls == null ? null : byCls.getAsJsonArray(flashNo);
		List<Object> list = new ArrayList<>();
		if (pages != null) {
			for (JsonElement e : pages) {
				Map<String, Object> m = urls(e.getAsJsonObject(), base);
				m.put("img_cls", cls);
				m.put("img_flash_no", flashNo);
				list.add(m);
			}
		}
		return list(list);
	}

	// ---------------------------------------------------------------- quns

	private String pinIndex(Map<String, String> f, String base) {
		String keyword = f.getOrDefault("keyword", ""), cls = f.getOrDefault("cls", "");
		String country = f.getOrDefault("country", ""), city = f.getOrDefault("city", "");
		long since = keyword.equals("THREEDAY") ? System.currentTimeMillis() - 3 * DAY
				: keyword.equals("ONEWEEK") ? System.currentTimeMillis() - 7 * DAY : 0;
		List<Object> quninfo = new ArrayList<>();
		for (Map<String, String> q : reversed(quns.values())) {
			if ((cls.equals("") || cls.equals("F_ALL") || q.get("qun_cls").equals(cls))
					&& (country.equals("") || q.get("qun_country").equals(country))
					&& (city.equals("") || q.get("qun_city").equals(city)) && millis(q.get("createtime")) >= since) {
				quninfo.add(qunSimple(q, ""));
			}
		}
		List<Object> flash = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("flashimg")) {
			flash.add(urls(e.getAsJsonObject(), base));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flashimg", flash);
		m.put("quninfo", quninfo);
		return json(m);
	}

	private String qunDetailsServlet(String mode, String qunid, String userid) {
		Map<String, String> q = quns.get(qunid);
		if (q == null) {
			return "EMPTY";
		}
		if (mode.equals("ALL")) {
			return json(qunDetails(q, userid));
		}
		if (mode.equals("MEMBERLIST")) {
			List<Object> list = new ArrayList<>();
			for (String id : memberIds(qunid)) {
				list.add(userJson(users.get(id)));
			}
			return list(list);
		}
		return "EMPTY";
	}

	private String qunProcess(String mode, String text, String id) {
		switch (mode) {
		case "1": {
			JsonObject j = parse(text);
			if (j == null || !users.containsKey(s(j, "owner_id"))) {
				return "FAILED";
			}
			String qunid = String.valueOf(nextQun++);
			Map<String, String> q = new LinkedHashMap<>();
			q.put("qunid", qunid);
			for (String k : new String[] { "owner_id", "qun_title", "qun_contactNo", "qun_needNM", "qun_getNM", "qun_request",
					"qun_desc", "qun_cls", "qun_country", "qun_city" }) {
				q.put(k, s(j, k));
			}
			q.put("qun_status", "1");
			q.put("createtime", now());
			q.put("updatetime", now());
			q.put("_seen", "0");
			q.put("_seq", String.valueOf(seq++));
			quns.put(qunid, q);
			event(q, q.get("owner_id"), "1", "OWNER");
			return "SUCESS";
		}
		case "2": {
			JsonObject j = parse(text);
			Map<String, String> q = quns.get(id);
			if (j == null || q == null) {
				return "FAILED";
			}
			// 编辑页只发这几项有效 (owner_id/qun_cls/qun_status/qun_city 都是空)
			for (String k : new String[] { "qun_title", "qun_contactNo", "qun_needNM", "qun_getNM", "qun_request", "qun_desc" }) {
				q.put(k, s(j, k));
			}
			q.put("updatetime", now());
			return "SUCESS";
		}
		case "3": {
			JsonObject j = parse(text);
			Map<String, String> q = quns.get(id);
			if (j == null || q == null) {
				return "FAILED";
			}
			q.put("qun_status", s(j, "qun_status"));
			event(q, q.get("owner_id"), s(j, "qun_status"), "OWNER");
			return "SUCESS";
		}
		case "6": {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> e : reversed(events)) {
				if (e.get("qun_id").equals(id)) {
					Map<String, Object> m = pick(e, "qun_id", "owner_id", "member_id", "member_name", "member_status", "createtime", "remark");
					m.put("member_name", name(e.get("member_id")));
					list.add(m);
				}
			}
			return list(list);
		}
		case "7": {
			String city = text == null ? "" : text;
			List<Object> list = new ArrayList<>();
			for (Map<String, String> q : reversed(quns.values())) {
				if ((city.equals("") || city.equals("ALL") || q.get("qun_city").equals(city))
						&& (q.get("qun_title").contains(id) || q.get("qun_desc").contains(id) || q.get("qun_request").contains(id))) {
					list.add(qunSimple(q, ""));
				}
			}
			return list(list);
		}
		case "9": {
			Map<String, String> q = quns.get(id);
			return q == null ? "EMPTY" : json(qunDetails(q, ""));
		}
		default:
			return "FAILED";
		}
	}

	private String joinQuit(String mode, String text) {
		JsonObject j = parse(text);
		Map<String, String> q = j == null ? null : quns.get(s(j, "qun_id"));
		if (q == null) {
			return "NG";
		}
		String uid = s(j, "member_id"), qunid = q.get("qunid");
		Map<String, String> mem = null;
		for (Map<String, String> m : members) {
			if (m.get("qun_id").equals(qunid) && m.get("member_id").equals(uid)) {
				mem = m;
			}
		}
		switch (mode) {
		case "JOIN":
			if (mem != null && mem.get("member_status").equals("1")) {
				return "OK";
			}
			// 退出后24小时内不能加入该群
			if (mem != null && System.currentTimeMillis() - Long.parseLong(mem.get("_quit")) < DAY) {
				return "NG";
			}
			if (mem == null) {
				mem = row("qun_id", qunid, "member_id", uid);
				members.add(mem);
			}
			mem.put("member_status", "1");
			mem.put("createtime", now());
			event(q, uid, "1", "MEMBER");
			return "OK";
		case "QUIT":
			if (mem != null && mem.get("member_status").equals("1")) {
				mem.put("member_status", "2");
				mem.put("_quit", String.valueOf(System.currentTimeMillis()));
				event(q, uid, "2", "MEMBER");
			}
			return "OK";
		case "CLEAR":
			q.put("_seen", String.valueOf(seq));
			return "OK";
		default:
			return "NG";
		}
	}

	private String pinle(String mode, String userid) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> q : reversed(quns.values())) {
			if (mode.equals("1") ? q.get("owner_id").equals(userid) : mode.equals("2") && isMember(q.get("qunid"), userid)) {
				list.add(qunSimple(q, userid));
			}
		}
		return list(list);
	}

	private void event(Map<String, String> q, String memberId, String status, String remark) {
		events.add(row("qun_id", q.get("qunid"), "owner_id", q.get("owner_id"), "member_id", memberId, "member_status", status,
				"createtime", now(), "remark", remark, "_seq", String.valueOf(seq++)));
	}

	private boolean isMember(String qunid, String userid) {
		return memberIds(qunid).contains(userid);
	}

	private List<String> memberIds(String qunid) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> m : members) {
			if (m.get("qun_id").equals(qunid) && m.get("member_status").equals("1")) {
				ids.add(m.get("member_id"));
			}
		}
		return ids;
	}

	/** Badge count: for the owner, events and speeches by others since the last CLEAR. */
	private String unread(Map<String, String> q, String viewer) {
		if (!q.get("owner_id").equals(viewer)) {
			return "0";
		}
		int seen = Integer.parseInt(q.get("_seen")), n = 0;
		for (List<Map<String, String>> rows : List.of(events, qunMsgs)) {
			for (Map<String, String> r : rows) {
				if (r.get("qun_id").equals(q.get("qunid")) && !r.get("member_id").equals(viewer) && Integer.parseInt(r.get("_seq")) >= seen) {
					n++;
				}
			}
		}
		return String.valueOf(n);
	}

	private Map<String, Object> qunSimple(Map<String, String> q, String viewer) {
		Map<String, Object> m = pick(q, "qunid", "owner_id", "qun_title", "qun_needNM", "qun_getNM", "qun_cls", "qun_status",
				"createtime", "updatetime", "qun_country", "qun_city");
		Map<String, String> owner = users.getOrDefault(q.get("owner_id"), Map.of());
		m.put("owner_name", owner.getOrDefault("username", ""));
		m.put("owner_sex", owner.getOrDefault("sex", ""));
		m.put("owner_age", owner.getOrDefault("agelevel", ""));
		m.put("owner_level", owner.getOrDefault("userlevel", "F_L1"));
		m.put("imgpath", owner.getOrDefault("photo", ""));
		m.put("qun_memberCount", String.valueOf(memberIds(q.get("qunid")).size()));
		m.put("qun_remark", unread(q, viewer));
		return m;
	}

	private Map<String, Object> qunDetails(Map<String, String> q, String viewer) {
		String qunid = q.get("qunid");
		Map<String, Object> m = pick(q, "qunid", "owner_id", "qun_title", "qun_needNM", "qun_getNM", "qun_contactNo", "qun_status",
				"qun_request", "qun_desc", "qun_country", "qun_city", "qun_cls", "updatetime");
		m.put("owner_name", name(q.get("owner_id")));
		m.put("imgpath", face(q.get("owner_id")));
		List<String> ids = memberIds(qunid);
		m.put("qun_currentNM", String.valueOf(ids.size()));
		m.put("belong_cls", ids.contains(viewer) ? "1" : "0");
		m.put("qun_remark", unread(q, viewer));
		List<Object> mem = new ArrayList<>();
		for (String id : ids) {
			mem.add(row("userid", id, "username", name(id), "photo", face(id)));
		}
		m.put("qun_member", mem);
		List<Object> msgs = new ArrayList<>();
		for (Map<String, String> r : reversed(qunMsgs)) {
			if (r.get("qun_id").equals(qunid)) {
				// 读的一侧 img_path 是发言人头像, remark 是图片列表
				msgs.add(row("member_id", r.get("member_id"), "member_name", name(r.get("member_id")), "img_path", face(r.get("member_id")),
						"msg_info", r.get("msg_info"), "update_time", r.get("update_time"), "remark", r.get("images")));
			}
		}
		m.put("qun_msg", msgs);
		return m;
	}

	// ---------------------------------------------------------------- messages

	private String msgProcess(String mode, Map<String, String> f) {
		String userid = f.getOrDefault("userid", "");
		switch (mode) {
		case "LYQ_POST":
			return lyqPost(parse(f.get("json")));
		case "SHAI_POST":
			return shaiPost(parse(f.get("json")));
		case "SMS_POST":
			return smsPost(parse(f.get("json")));
		case "QUN_POST":
			return qunPost(parse(f.get("json")));
		case "FEED_POST": {
			JsonObject j = parse(f.get("json"));
			if (j == null) {
				return "FAILED";
			}
			Map<String, String> fb = new LinkedHashMap<>();
			for (String k : new String[] { "poster_id", "original_post_id", "feed_code", "feed_title", "feed_info", "clicked", "msgflg", "remark" }) {
				fb.put(k, s(j, k));
			}
			fb.put("post_id", String.valueOf(nextFeed++));
			fb.put("cre_time", now());
			fb.put("upd_time", now());
			feedbacks.add(fb);
			return "SUCESS";
		}
		case "GET_FRIENDLIST": {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> m : reversed(sms.values())) {
				if (m.get("msgflg").equals("ACK_REQ") && (m.get("from_id").equals(userid) || m.get("to_id").equals(userid))) {
					list.add(smsJson(m, m.get("from_id").equals(userid) ? m.get("to_id") : m.get("from_id")));
				}
			}
			return list(list);
		}
		case "GET_MSGCOUNT": {
			int req = 0, chat = 0, answers = 0;
			for (Map<String, String> m : sms.values()) {
				String flg = m.get("msgflg");
				if (m.get("to_id").equals(userid) && m.get("clicked").equals("0") && flg.equals("ADD_REQ")) {
					req++;
				} else if (m.get("to_id").equals(userid) && m.get("clicked").equals("0") && isChat(flg)) {
					chat++;
				} else if (m.get("from_id").equals(userid) && m.get("_seen").equals("0") && (flg.equals("ACK_REQ") || flg.equals("DNY_REQ"))) {
					answers++;
				}
			}
			return json(row("item1", String.valueOf(req), "item2", String.valueOf(chat), "item3", String.valueOf(answers)));
		}
		case "GET_MSGLIST": {
			String idtype = f.getOrDefault("idtype", "");
			List<Object> list = new ArrayList<>();
			List<Map<String, String>> shown = new ArrayList<>();
			for (Map<String, String> m : reversed(sms.values())) {
				String flg = m.get("msgflg");
				boolean answer = flg.equals("ACK_REQ") || flg.equals("DNY_REQ");
				if (idtype.equals("TO_ID") && m.get("to_id").equals(userid) && (flg.equals("ADD_REQ") || answer)) {
					list.add(smsJson(m, "ADDREQ"));
				} else if (idtype.equals("FROM_ID") && m.get("from_id").equals(userid) && answer) {
					list.add(smsJson(m, "REPLY"));
				} else if (idtype.equals("CHAT") && m.get("to_id").equals(userid) && isChat(flg)) {
					list.add(smsJson(m, "CHAT"));
				} else {
					continue;
				}
				shown.add(m);
			}
			for (Map<String, String> m : shown) {
				m.put(idtype.equals("FROM_ID") ? "_seen" : "clicked", "1");
			}
			return list(list);
		}
		case "UPD_SMSFLG": {
			Map<String, String> m = sms.get(f.getOrDefault("post_id", ""));
			String flag = f.getOrDefault("flag", "");
			if (m == null || !m.get("msgflg").equals("ADD_REQ") || !(flag.equals("ACK_REQ") || flag.equals("DNY_REQ"))) {
				return "NG";
			}
			m.put("msgflg", flag);
			m.put("upd_time", now());
			return "OK";
		}
		case "DIS_CHAT": {
			Map<String, String> m = friendship(f.getOrDefault("from_id", ""), f.getOrDefault("to_id", ""));
			if (m == null) {
				return "NG";
			}
			m.put("msgflg", "DIS_CHAT");
			m.put("upd_time", now());
			return "OK";
		}
		case "GET_CHATLIST": {
			String obj = f.getOrDefault("obj_id", "");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : sms.values()) {
				if (isChat(m.get("msgflg")) && ((m.get("from_id").equals(userid) && m.get("to_id").equals(obj))
						|| (m.get("from_id").equals(obj) && m.get("to_id").equals(userid)))) {
					rows.add(m);
				}
			}
			// 客户端只显示前10条: 发最新的10条, 按时间先后
			rows = rows.subList(Math.max(0, rows.size() - 10), rows.size());
			List<Object> list = new ArrayList<>();
			for (Map<String, String> m : rows) {
				list.add(smsJson(m, "CHAT"));
			}
			for (Map<String, String> m : rows) {
				if (m.get("to_id").equals(userid)) {
					m.put("clicked", "1");
				}
			}
			return list(list);
		}
		default:
			return "EMPTY";
		}
	}

	private static boolean isChat(String flg) {
		return flg.equals("CHAT") || flg.equals("SND_MSG");
	}

	private Map<String, String> friendship(String a, String b) {
		for (Map<String, String> m : sms.values()) {
			if (m.get("msgflg").equals("ACK_REQ") && ((m.get("from_id").equals(a) && m.get("to_id").equals(b))
					|| (m.get("from_id").equals(b) && m.get("to_id").equals(a)))) {
				return m;
			}
		}
		return null;
	}

	private String smsPost(JsonObject j) {
		if (j == null || !users.containsKey(s(j, "from_id")) || !users.containsKey(s(j, "to_id"))) {
			return "FAILED";
		}
		String from = s(j, "from_id"), to = s(j, "to_id"), flg = s(j, "msgflg");
		if (flg.equals("ADD_REQ")) {
			// 已是拼友, 或两人之间已有未处理的请求: 不重复
			if (friendship(from, to) != null) {
				return "SUCESS";
			}
			for (Map<String, String> m : sms.values()) {
				if (m.get("msgflg").equals("ADD_REQ") && ((m.get("from_id").equals(from) && m.get("to_id").equals(to))
						|| (m.get("from_id").equals(to) && m.get("to_id").equals(from)))) {
					return "SUCESS";
				}
			}
		}
		String id = String.valueOf(nextSms++);
		sms.put(id, row("post_id", id, "from_id", from, "to_id", to, "msgflg", flg, "msg_info", s(j, "msg_info"), "clicked", "0",
				"cre_time", now(), "upd_time", now(), "remark", s(j, "remark"), "_seen", "0"));
		return "SUCESS";
	}

	private Map<String, Object> smsJson(Map<String, String> m, String remark) {
		Map<String, Object> o = pick(m, "post_id", "from_id", "to_id", "msgflg", "msg_info", "clicked", "cre_time", "upd_time");
		o.put("remark", remark);
		o.put("fromid_name", name(m.get("from_id")));
		o.put("fromid_img", face(m.get("from_id")));
		o.put("toid_name", name(m.get("to_id")));
		o.put("toid_img", face(m.get("to_id")));
		return o;
	}

	private String qunPost(JsonObject j) {
		Map<String, String> q = j == null ? null : quns.get(s(j, "qun_id"));
		String uid = j == null ? "" : s(j, "member_id");
		if (q == null || !(q.get("owner_id").equals(uid) || isMember(q.get("qunid"), uid))) {
			return "";
		}
		// 写的一侧 img_path 是图片列表
		qunMsgs.add(row("qun_id", q.get("qunid"), "member_id", uid, "msg_flag", s(j, "msg_flag"), "msg_info", s(j, "msg_info"),
				"images", s(j, "img_path"), "update_time", now(), "_seq", String.valueOf(seq++)));
		if (q.get("owner_id").equals(uid) && s(j, "msg_flag").equals("1")) {
			event(q, uid, "4", "OWNER"); // 群主发言 = 召集开会
		}
		return "SUCESS";
	}

	// ---------------------------------------------------------------- travel circles (lyq)

	private String lyqPost(JsonObject j) {
		if (j == null || !users.containsKey(s(j, "i_poster_id"))) {
			return "";
		}
		String orig = s(j, "i_original_post_id");
		String code = s(j, "i_lvq_code");
		if (!orig.equals("POSTER")) {
			Map<String, String> main = lyqs.get(orig);
			if (main == null) {
				return "";
			}
			code = main.get("i_lvq_code");
		}
		String id = String.valueOf(nextLyq++);
		lyqs.put(id, row("i_post_id", id, "i_poster_id", s(j, "i_poster_id"), "i_original_post_id", orig, "i_lvq_code", code,
				"i_lyq_title", s(j, "i_lyq_title"), "i_lyq_info", s(j, "i_lyq_info"), "i_clicked", "0", "i_msgflg", s(j, "i_msgflg"),
				"i_remark", s(j, "i_remark"), "i_cre_time", now(), "i_upd_time", now(), "_seq", String.valueOf(seq++)));
		return "SUCESS";
	}

	private String lyqProcess(String mode, Map<String, String> f, String base) {
		String key = f.getOrDefault("key", ""), userid = f.getOrDefault("userid", ""), postId = f.getOrDefault("post_id", "");
		List<Object> list = new ArrayList<>();
		switch (mode) {
		case "GET_TOPIC":
			JsonArray circles = data.getAsJsonArray("lyq").deepCopy();
			if (moreLyq != null) {
				circles.addAll(moreLyq);
			}
			for (JsonElement e : circles) {
				Map<String, Object> m = urls(e.getAsJsonObject(), base);
				int n = 0;
				for (Map<String, String> p : lyqs.values()) {
					if (p.get("i_original_post_id").equals("POSTER") && p.get("i_lvq_code").equals(m.get("lyq_code"))) {
						n++;
					}
				}
				m.put("lyq_pages", String.valueOf(n));
				list.add(m);
			}
			return list(list);
		case "GET_TOPICLIST":
		case "GET_WODELIST":
			for (Map<String, String> p : reversed(lyqs.values())) {
				if (p.get("i_original_post_id").equals("POSTER") && p.get(mode.equals("GET_TOPICLIST") ? "i_lvq_code" : "i_poster_id").equals(key)) {
					list.add(lyqJson(p, p.get("i_msgflg")));
				}
			}
			return list(list);
		case "GET_WODESHOUCANG":
			for (String id : favouriteIds("LYQ", key)) {
				list.add(lyqJson(lyqs.get(id), lyqs.get(id).get("i_msgflg")));
			}
			return list(list);
		case "GET_POSTLIST": {
			Map<String, String> main = lyqs.get(postId);
			if (main == null) {
				return "EMPTY";
			}
			main.put("i_clicked", String.valueOf(Integer.parseInt(main.get("i_clicked")) + 1));
			list.add(lyqJson(main, "1"));
			for (Map<String, String> p : lyqs.values()) {
				if (p.get("i_original_post_id").equals(postId)) {
					list.add(lyqJson(p, p.get("i_poster_id").equals(main.get("i_poster_id")) ? "1" : "0")); // "1" = 楼主
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("shoucangFLG", favourites.contains("LYQ|" + userid + "|" + postId) ? "1" : "0");
			m.put("lyq_msg", list);
			return json(m);
		}
		case "COMMENT":
			return favourite("LYQ", lyqs.containsKey(postId), f.getOrDefault("flag", ""), userid, postId);
		default:
			return "EMPTY";
		}
	}

	private Map<String, Object> lyqJson(Map<String, String> p, String msgflg) {
		Map<String, Object> m = pick(p, "i_post_id", "i_original_post_id", "i_lyq_title", "i_clicked", "i_lyq_info", "i_poster_id",
				"i_lvq_code", "i_cre_time", "i_upd_time", "i_remark");
		m.put("i_msgflg", msgflg);
		m.put("i_lyq_code", p.get("i_lvq_code"));
		m.put("i_poster_name", name(p.get("i_poster_id")));
		m.put("i_poster_img", face(p.get("i_poster_id")));
		int n = 0;
		for (Map<String, String> r : lyqs.values()) {
			if (r.get("i_original_post_id").equals(p.get("i_post_id"))) {
				n++;
			}
		}
		m.put("i_pinglun_count", String.valueOf(n));
		return m;
	}

	// ---------------------------------------------------------------- shai

	private String shaiPost(JsonObject j) {
		if (j == null || !users.containsKey(s(j, "poster_id"))) {
			return "FAILED";
		}
		String orig = s(j, "original_post_id"), cls = s(j, "qun_cls");
		if (!orig.equals("POSTER")) {
			Map<String, String> main = shais.get(orig);
			if (main == null) {
				return "FAILED";
			}
			cls = main.get("qun_cls");
		}
		String id = String.valueOf(nextShai++);
		shais.put(id, row("post_id", id, "poster_id", s(j, "poster_id"), "post_flg", s(j, "post_flg"), "original_post_id", orig,
				"qun_cls", cls, "post_info", s(j, "post_info"), "friendname", s(j, "friendname"), "location", s(j, "location"),
				"remark1", s(j, "remark1"), "cre_time", now(), "upd_time", now(), "_zhuanfa", "0", "_seq", String.valueOf(seq++)));
		return "SUCESS";
	}

	private String shaiProcess(String mode, Map<String, String> f) {
		String key = f.getOrDefault("key", ""), userid = f.getOrDefault("userid", ""), postId = f.getOrDefault("post_id", "");
		List<Object> list = new ArrayList<>();
		switch (mode) {
		case "GET_JINGXUANLIST":
		case "GET_TOPICLIST":
		case "GET_WODELIST":
			for (Map<String, String> p : reversed(shais.values())) {
				boolean hit = mode.equals("GET_WODELIST") ? p.get("poster_id").equals(key)
						: key.equals("ALL") || key.equals("F_ALL") || p.get("qun_cls").equals(key);
				if (p.get("original_post_id").equals("POSTER") && hit) {
					list.add(shaiJson(p));
				}
			}
			return list(list);
		case "GET_WODESHOUCANG":
			for (String id : favouriteIds("SHAI", key)) {
				list.add(shaiJson(shais.get(id)));
			}
			return list(list);
		case "GET_SHAIDETAILS": {
			Map<String, String> p = shais.get(postId);
			if (p == null) {
				return "EMPTY";
			}
			Map<String, Object> m = shaiJson(p);
			m.remove("pinglun_count");
			if (p.get("remark1").equals("")) {
				m.put("remark1", "EMPTY"); // 详情页没有 "" -> "EMPTY" 的转换
			}
			m.put("shoucang_flg", favourites.contains("SHAI|" + userid + "|" + postId) ? "1" : "0");
			List<Object> pinglun = new ArrayList<>();
			pinglun.add(comment(p)); // 第0条是帖子本身
			for (Map<String, String> c : shais.values()) {
				if (c.get("original_post_id").equals(postId)) {
					pinglun.add(comment(c));
				}
			}
			m.put("pinglun", pinglun);
			return json(m);
		}
		case "COMMENT": {
			String flag = f.getOrDefault("flag", "");
			Map<String, String> p = shais.get(postId);
			if (flag.equals("DIANZAN") && p != null) {
				likes.add(userid + "|" + postId);
				return "SUCESS";
			}
			if (flag.equals("ZHUANFA") && p != null) {
				p.put("_zhuanfa", String.valueOf(Integer.parseInt(p.get("_zhuanfa")) + 1));
				return "SUCESS";
			}
			return favourite("SHAI", p != null, flag, userid, postId);
		}
		default:
			return "EMPTY";
		}
	}

	private Map<String, Object> shaiJson(Map<String, String> p) {
		String id = p.get("post_id");
		Map<String, Object> m = pick(p, "post_id", "poster_id", "post_flg", "original_post_id", "qun_cls", "post_info", "friendname",
				"location", "cre_time", "upd_time", "remark1");
		m.put("poster_name", name(p.get("poster_id")));
		m.put("poster_img", face(p.get("poster_id")));
		int n = 0, c = 0;
		for (String l : likes) {
			if (l.endsWith("|" + id)) {
				n++;
			}
		}
		for (Map<String, String> r : shais.values()) {
			if (r.get("original_post_id").equals(id)) {
				c++;
			}
		}
		m.put("dianzan_count", String.valueOf(n));
		m.put("zhuanfa_count", p.get("_zhuanfa"));
		m.put("pinglun_count", String.valueOf(c));
		return m;
	}

	private Map<String, Object> comment(Map<String, String> c) {
		Map<String, Object> m = pick(c, "post_id", "poster_id", "post_flg", "original_post_id", "qun_cls", "post_info", "cre_time");
		m.put("poster_name", name(c.get("poster_id")));
		m.put("poster_img", face(c.get("poster_id")));
		return m;
	}

	// ---------------------------------------------------------------- favourites, dongtai

	private String favourite(String kind, boolean exists, String flag, String userid, String postId) {
		if (!exists) {
			return "FAILED";
		}
		if (flag.equals("SHOUCANG")) {
			favourites.add(kind + "|" + userid + "|" + postId);
			return "SUCESS";
		}
		if (flag.equals("SHOUCANG_CANCEL")) {
			favourites.remove(kind + "|" + userid + "|" + postId);
			return "SUCESS";
		}
		return "FAILED";
	}

	/** Post ids the user favourited, newest favourite first. */
	private List<String> favouriteIds(String kind, String userid) {
		List<String> ids = new ArrayList<>();
		for (String fav : favourites) {
			if (fav.startsWith(kind + "|" + userid + "|")) {
				ids.add(0, fav.substring(fav.lastIndexOf('|') + 1));
			}
		}
		return ids;
	}

	private String dongtai(String userid) {
		Set<String> friends = new LinkedHashSet<>();
		for (Map<String, String> m : sms.values()) {
			if (m.get("msgflg").equals("ACK_REQ") && m.get("from_id").equals(userid)) {
				friends.add(m.get("to_id"));
			} else if (m.get("msgflg").equals("ACK_REQ") && m.get("to_id").equals(userid)) {
				friends.add(m.get("from_id"));
			}
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> p : lyqs.values()) {
			if (p.get("i_original_post_id").equals("POSTER") && friends.contains(p.get("i_poster_id"))) {
				rows.add(row("cls", "LYQ", "friend_id", p.get("i_poster_id"), "post_id", p.get("i_post_id"), "sub_cls", p.get("i_lvq_code"),
						"title", p.get("i_lyq_title"), "msgflag", p.get("i_msgflg"), "upd_time", p.get("i_cre_time"), "qun_city", "", "_seq", p.get("_seq")));
			}
		}
		for (Map<String, String> p : shais.values()) {
			if (p.get("original_post_id").equals("POSTER") && friends.contains(p.get("poster_id"))) {
				rows.add(row("cls", "SHAI", "friend_id", p.get("poster_id"), "post_id", p.get("post_id"), "sub_cls", p.get("qun_cls"),
						"title", p.get("post_info"), "msgflag", p.get("post_flg"), "upd_time", p.get("cre_time"), "qun_city", "", "_seq", p.get("_seq")));
			}
		}
		for (Map<String, String> q : quns.values()) {
			if (friends.contains(q.get("owner_id"))) {
				rows.add(row("cls", "QUN", "friend_id", q.get("owner_id"), "post_id", q.get("qunid"), "sub_cls", q.get("qun_cls"),
						"title", q.get("qun_title"), "msgflag", q.get("qun_status"), "upd_time", q.get("createtime"), "qun_city", q.get("qun_city"), "_seq", q.get("_seq")));
			}
		}
		rows.sort((a, b) -> Integer.parseInt(b.get("_seq")) - Integer.parseInt(a.get("_seq")));
		List<Object> list = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, Object> m = pick(r, "cls", "friend_id", "post_id", "sub_cls", "title", "msgflag", "upd_time", "qun_city");
			m.put("friend_name", name(r.get("friend_id")));
			m.put("friend_img", face(r.get("friend_id")));
			list.add(m);
		}
		return list(list);
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, r.getOrDefault(k, ""));
		}
		return m;
	}

	/** Operator record with every "/path" value turned into a URL on this server. */
	private static Map<String, Object> urls(JsonObject o, String base) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			String v = e.getValue().getAsString();
			m.put(e.getKey(), v.startsWith("/") ? base + v : v);
		}
		return m;
	}

	private static <T> List<T> reversed(java.util.Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	private static String json(Object o) {
		return GSON.toJson(o);
	}

	private static String list(List<Object> l) {
		return l.isEmpty() ? "EMPTY" : GSON.toJson(l);
	}

	private static JsonObject parse(String text) {
		try {
			JsonElement e = JsonParser.parseString(text == null ? "" : text);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A request value as text; absent or null is "". */
	private static String s(JsonObject j, String key) {
		JsonElement e = j.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
