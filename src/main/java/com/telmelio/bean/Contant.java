/*
 * Holds app-wide constants and a small contact record: int codes for post kinds and circle
 * categories, lookups that turn a code string into an int or a Chinese display label, and static
 * badge views and a counter shared by every caller. Each lookup passes its string to a private
 * enum's valueOf and switches on the result, so the string must match an enum constant name
 * exactly. The instance fields name, sex, age, img and userid form a plain bean that the lookups
 * do not use.
 */
package com.telmelio.bean;

import com.telmelio.viewUtils.BadgeView;

public class Contant {

	public static final int FEED_POST = 30;
	public static final int LYQ_POST = 10;
	public static final int SHAI_POST = 20;

	// 国家
	public static final String COUNTRY = "CN";

	// 拼单圈子类别表
	public static final int F_PXL = 1;
	public static final int F_PFN = 2;
	public static final int F_PWN = 3;
	public static final int F_PFG = 4;
	public static final int F_PCH = 5;
	public static final int F_SYS = 6;
	public static final int F_LYQ = 7;
	public static final int F_WDE = 8;
	public static final int F_PLE = 9;

	public static final int F_SEX = 10;// 性别
	public static final int F_AGE = 11;// 年龄
	// 个性签名
	public static final int F_SENTENCE = 12;
	/**
	 * Stands apart from the 1 to 15 run of category codes, so it cannot collide with them.
	 */
	public static final int F_ZONE = 300;
	// 兴趣爱好
	public static final int F_HOBBY = 13;
	// 注册日期
	public static final int F_REG = 14;
	public static final int F_PALL = 15;

	/**
	 * Maps a circle code string to its int constant, e.g. "F_PCH" gives 5. "F_ALL" and any enum
	 * name without a case give 0. valueOf throws IllegalArgumentException for a string that is not
	 * an enum name and NullPointerException for null, so callers must pass an exact constant name.
	 */
	public int getQunIntByCode(String quncode) {
		int code_value = 0;
		// Case labels here are bankuai_Name enum constants, not the int fields of the same names;
		// each body then assigns the matching int field.
		switch (bankuai_Name.getQunName(quncode)) {
		case F_PXL:
			code_value = Contant.F_PXL;
			break;
		case F_PFN:
			code_value = Contant.F_PFN;
			break;
		case F_PWN:
			code_value = Contant.F_PWN;
			break;
		case F_PFG:
			code_value = Contant.F_PFG;
			break;
		case F_PCH:
			code_value = Contant.F_PCH;
			break;
		case F_SYS:
			code_value = Contant.F_SYS;
			break;
		case F_LYQ:
			code_value = Contant.F_LYQ;
			break;
		case F_WDE:
			code_value = Contant.F_WDE;
			break;
		case F_ALL:
			break;
		default:
			break;
		}
		return code_value;
	}

	/**
	 * Returns the Chinese label for a circle code; "F_WDE" has no case and yields the empty
	 * string. It throws the same exceptions as getQunIntByCode.
	 */
	public String getQunNameByCode(String quncode) {
		String str = "";
		switch (bankuai_Name.getQunName(quncode)) {
		case F_PXL:
			str = "拼线路";
			break;
		case F_PFN:
			str = "拼饭";
			break;
		case F_PWN:
			str = "拼玩";
			break;
		case F_PFG:
			str = "拼房";
			break;
		case F_PCH:
			str = "拼车";
			break;
		case F_SYS:
			str = "晒一晒";
			break;
		case F_LYQ:
			str = "驴友圈";
			break;
		case F_ALL:
			str = "全拼";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Its constant names are the only strings the two circle lookups accept; adding a category
	 * means adding a constant here and a case in each switch.
	 */
	private enum bankuai_Name {
		F_PXL, F_PFN, F_PWN, F_PFG, F_PCH, F_SYS, F_LYQ, F_WDE, F_ALL;
		public static bankuai_Name getQunName(String q_name) {
			return valueOf(q_name);
		}
	};

	/**
	 * Labels the twelve sub-circle codes; every lyq_Name constant has a case, so the empty default
	 * is reached only if a constant is added without one. Unknown strings throw from valueOf.
	 */
	public String getLyqNameByCode(String quancode) {
		String str = "";
		switch (lyq_Name.getlyqName(quancode)) {
		case F_YLCH:
			str = "一路吃货圈";
			break;
		case F_ZYQX:
			str = "自由骑行圈";
			break;
		case F_TBCY:
			str = "徒步穿越圈";
			break;
		case F_LYTX:
			str = "野外生存圈";
			break;
		case F_YZYZ:
			str = "优哉游哉圈";
			break;
		case F_RZJT:
			str = "人在囧途圈";
			break;
		case F_LYMX:
			str = "旅行梦想秀";
			break;
		case F_SYFS:
			str = "摄影发烧圈";
			break;
		case F_LSZL:
			str = "心跳探险圈";
			break;
		case F_ZXXX:
			str = "走心修行圈";
			break;
		case F_HYSJ:
			str = "环游世界圈";
			break;
		case F_ZJCY:
			str = "自驾车友圈";
			break;
		default:
			break;
		}
		return str;
	}

	private enum lyq_Name {
		F_YLCH, F_ZYQX, F_TBCY, F_LYTX, F_YZYZ, F_RZJT, F_LYMX, F_SYFS, F_LSZL, F_ZXXX, F_HYSJ, F_ZJCY;

		public static lyq_Name getlyqName(String quan_name) {
			return valueOf(quan_name);
		}
	};

	/**
	 * Turns a level code "F_L1" through "F_L12" into its title, e.g. "F_L3" gives "侠客". Matching
	 * is exact and case-sensitive, so "L3" or "f_l3" throws IllegalArgumentException.
	 */
	public String getLevelNameByCode(String level_code) {
		String str = "";
		switch (userLevel_Name.getLevelCode(level_code)) {
		case F_L1:
			str = "行者";
			break;
		case F_L2:
			str = "浪客";
			break;
		case F_L3:
			str = "侠客";
			break;
		case F_L4:
			str = "大侠";
			break;
		case F_L5:
			str = "豪侠";
			break;
		case F_L6:
			str = "高手";
			break;
		case F_L7:
			str = "掌门";
			break;
		case F_L8:
			str = "帮主";
			break;
		case F_L9:
			str = "盟主";
			break;
		case F_L10:
			str = "宗师";
			break;
		case F_L11:
			str = "至尊";
			break;
		case F_L12:
			str = "王者";
			break;
		default:
			break;
		}
		return str;
	}

	private enum userLevel_Name {
		F_L1, F_L2, F_L3, F_L4, F_L5, F_L6, F_L7, F_L8, F_L9, F_L10, F_L11, F_L12;
		public static userLevel_Name getLevelCode(String level_code) {
			return valueOf(level_code);
		}
	};

	/**
	 * Contact fields are all strings, including age, and the setters store them without parsing or
	 * checks.
	 */
	private String name;
	private String sex;
	private String age;
	private String img;
	private String userid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Contant(String name, String sex, String age, String img,
			String userid) {
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.img = img;
		this.userid = userid;
	}

	public Contant() {
	}

	/**
	 * Static, so one count is shared by all instances and all callers.
	 */
	public static int pinleCOUNT = 0;

	/**
	 * Static badge references let any screen reach another screen's badge; each holds whatever
	 * view was last assigned and is null until then.
	 */
	public static BadgeView IndexTopRightbadge;
	public static BadgeView IndexBottombadge;
	public static BadgeView WodeBottom;
	public static BadgeView WodeTuandui;
	public static BadgeView Wode04sixinbadge;
	public static BadgeView Wode04jiapinbadge;
	public static BadgeView PinleJiaru;
	public static BadgeView PinleZhaoji;
	public static BadgeView MainTabPinle;

}
