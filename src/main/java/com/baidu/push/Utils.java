/*
 * Holds push state shared across the app, in static fields and in SharedPreferences, and turns
 * unread counts into badge updates. Each updatePointer method pairs a count badge, with text like
 * " 3 ", with an optional tab badge. All badges go through showBadge. It shows a badge for a count
 * above zero, hides it otherwise, and ignores a badge that is still null because its screen has
 * not built it yet. The ID getters return "" when nothing has been stored.
 */
package com.baidu.push;

import android.content.Context;

import com.telmelio.bean.Contant;
import com.telmelio.bean.StringList;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.viewUtils.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送的公用部分：绑定的user id和channel id，收到的推送消息，以及各处提醒徽章的刷新。
 */
public class Utils {

	// 本次运行收到的推送消息（欢迎、回复、群发言）
	public static List<StringList> pushMsgList = new ArrayList<StringList>();
	// 推送回调的日志
	public static String logStringCache = "";
	// 百度推送的user id和channel id
	public static String StringUid = "";
	public static String StringCHid = "";

	// 保存是否已绑定
	public static void setBind(Context context, boolean flag) {
		// Stored under PUSH_BIND; the UID and channel ID below use PUSH_UID and PUSH_CHID in the
		// same preferences.
		SharedPrefsUtil.putValue(context, "PUSH_BIND", flag);
	}

	public static String getUID(Context context) {
		return SharedPrefsUtil.getValue(context, "PUSH_UID", "");
	}

	public static void setUID(Context context, String uid) {
		SharedPrefsUtil.putValue(context, "PUSH_UID", uid);
	}

	public static String getChannelID(Context context) {
		return SharedPrefsUtil.getValue(context, "PUSH_CHID", "");
	}

	public static void setChannelID(Context context, String chid) {
		SharedPrefsUtil.putValue(context, "PUSH_CHID", chid);
	}

	/**
	 * 半角转全角：空格变为全角空格，其他可见ASCII字符（! 到 ~）变为对应的全角字符。
	 */
	public static String ToQuanjiao(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\u007f') {
				// Works on a char copy, so input is not modified; null input throws at
				// toCharArray. Example: '!' (33) plus 65248 gives 65281, the full-width '!'.
				// Characters outside the range from space to '~', including ones that are already
				// full width, are left as they are.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	// 回复提醒：首页右上角显示条数，底部标签显示标记
	public static void updatePointerByReply(Context context, int replyCount) {
		showCount(Contant.IndexTopRightbadge, replyCount);
		// The bottom tab gets blank text, so it shows only a mark, while the top-right badge
		// carries the number.
		showBadge(Contant.IndexBottombadge, replyCount, "  ");
	}

	// 私信提醒，连同拼友团队的总数
	public static void updatePointerBySixin(Context context, int sixinCount, int tuanduiCount) {
		showCount(Contant.Wode04sixinbadge, sixinCount);
		// The team badge takes the total passed in by the caller; it is not derived from
		// sixinCount.
		updateTuandui(tuanduiCount);
	}

	// 加拼请求提醒，连同拼友团队的总数
	public static void updatePointerByJiapin(Context context, int jiapinCount, int tuanduiCount) {
		showCount(Contant.Wode04jiapinbadge, jiapinCount);
		updateTuandui(tuanduiCount);
	}

	// 召集的拼乐有新动态：拼乐页召集按钮显示条数，底部标签显示标记
	public static void updateCreatePointer(Context context, int pinleCount) {
		showCount(Contant.PinleZhaoji, pinleCount);
		showBadge(Contant.MainTabPinle, pinleCount, "   ");
	}

	// 加入的拼乐有新动态
	public static void updateJoinPointer(Context context, int jiaruCount) {
		showCount(Contant.PinleJiaru, jiaruCount);
	}

	// 我的页面拼友团队显示条数，底部标签显示标记
	private static void updateTuandui(int tuanduiCount) {
		showCount(Contant.WodeTuandui, tuanduiCount);
		showBadge(Contant.WodeBottom, tuanduiCount, "  ");
	}

	// 显示条数，如3显示为" 3 "
	private static void showCount(BadgeView badge, int count) {
		showBadge(badge, count, " " + String.valueOf(count) + " ");
	}

	// 计数大于0时显示徽章，否则隐藏；界面还没建立徽章时不处理
	private static void showBadge(BadgeView badge, int count, String text) {
		if (badge == null) {
			return;
		}
		// Zero and negative counts both hide the badge, so passing 0 clears a previously shown
		// count.
		if (count > 0) {
			badge.setText(text);
			badge.show(true);
		} else {
			badge.hide(true);
		}
	}
}
