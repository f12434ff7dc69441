/*
 * Base for the app's Robolectric tests. It starts one PinServer per JVM and points the app at it
 * through a system property, runs the main looper only when a test advances it, and after each
 * test waits for the app's worker threads to finish. Helpers wait for a condition, register users
 * and create groups directly on the server, and find a visible TextView by its text. Subclasses
 * share the server, so data builds up across tests and classes, and each test uses its own names.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowViewGroup;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrivia.pinserver.PinServer;
import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM; the app
 * reaches it through the setting pinsanlang.server. The main tabs run on the real TabHost:
 * Robolectric's TabHost shadow adds the tab indicators to the TabHost instead of its TabWidget,
 * where MainTabActivity looks for them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public abstract class AppTestBase {
	// An empty shadow replaces the default TabHost shadow; with no @Implementation methods the
	// real TabHost code runs, and extending ShadowViewGroup keeps the ViewGroup shadowing.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Likewise an empty shadow, so the real TabSpec methods run.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Static, so the server is started once and shared by every subclass run in this JVM.
	private static PinServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the server pick a free port, which port() reads back for the property.
			server = PinServer.start(0);
			System.setProperty("pinsanlang.server", "http://localhost:" + server.port());
		}
	}

	/**
	 * Lets the screens' worker threads end and their answers (some delayed) reach the screens, so
	 * that none reaches a later test; an answer may start further workers, hence the rounds. The app
	 * keeps its screens until they are destroyed.
	 */
	@After
	public void settle() throws InterruptedException {
		// Up to five rounds. A round that finds a live worker joins it and then runs the main
		// looper so its answer is delivered; the loop ends after a round that finds none. Example:
		// one worker whose answer starts another takes three rounds, and the third finds nothing.
		boolean working = true;
		for (int round = 0; round < 5 && working; round++) {
			working = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Java names threads created without a name "Thread-" plus a number, so this picks
				// out such workers and leaves named threads, such as the main and runner threads,
				// alone.
				if (t.getName().startsWith("Thread-") && t.isAlive()) {
					working = true;
					// Each join is capped at 15 s, so a stuck thread cannot hold up the suite for
					// longer than that.
					t.join(15000);
				}
			}
			// In PAUSED mode posted work runs only when the test advances the looper; 5 s of
			// looper time also covers answers posted with a delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
	}

	/** Lets the main looper and the app's worker threads run until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// A real-time deadline of 15 s, separate from the looper time advanced in the meantime.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Advances the looper clock by 100 ms per pass so delayed posts become due, then
			// checks the condition; the 10 ms sleep gives worker threads real time to reach the
			// server.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Registers a user on the server as RegisterStep2Activity does; returns the new user id. */
	protected static String register(String name, String password) {
		// The phone number is "139" plus eight digits taken from nanoTime. Adding 10^8 before the
		// second modulo keeps the value non-negative, since nanoTime may be negative: a remainder
		// of -4217 becomes 99995783, giving 13999995783. The return value is that of
		// putRegisteUserInfo, which is the new id, or "EXIST" for a taken name, as DataLayerTest
		// shows.
		UserInfo user = new UserInfo("", name, password, String.format("139%08d", (System.nanoTime() % 100000000L + 100000000L) % 100000000L),
				"帅哥", "80后", "未设置", "CN", "11", "北京", "你好", "徒步", "", "1", null, "");
		return new Operaton().putRegisteUserInfo("Register", jsonBiz.putRegUserDataToJson(user));
	}

	/** A group of the owner (need 3, can join 5), sent to the server as the create screen sends it; returns its id. */
	protected static String qun(String owner, String title, String city, String tel) {
		QunDetailsInfo q = new QunDetailsInfo("", owner, "", "", title, tel, "3", "5", "", "", "", "带好水", "周末一起去",
				new ArrayList<UserInfo>(), new ArrayList<QunMsg>(), "", "F_PWN", "CN", city, "");
		Operaton op = new Operaton();
		assertEquals("SUCESS", op.putQunInfoToServer("QunProcess", jsonBiz.putQunDetailsToJson(q), "1", ""));
		// The create call returns no id, so the owner's groups (list code "1") are fetched and the
		// first one with this title is taken. Titles must therefore be unique per owner, and when
		// none is found the method fails with the title.
		for (QunSimpleInfo s : new jsonBiz().getQunSimpleFromJson(op.putPinleRequestToServer("PinleProcess", "1", owner))) {
			if (s.getQun_title().equals(title)) {
				return s.getQunid();
			}
		}
		throw new AssertionError(title);
	}

	protected static TextView find(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE parts are
		// never matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Exact full-text match; Buttons can match too, since they are TextViews.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		// Searches depth-first in child order, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
