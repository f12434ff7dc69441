package com.cyrivia.pinsanlang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowViewGroup;

import android.os.Looper;
import android.widget.TabHost;

import com.cyrivia.pinserver.PinServer;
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
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static PinServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = PinServer.start(0);
			System.setProperty("pinsanlang.server", "http://localhost:" + server.port());
		}
	}

	/** Lets the main looper and the app's worker threads run until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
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
		UserInfo user = new UserInfo("", name, password, String.format("139%08d", (System.nanoTime() % 100000000L + 100000000L) % 100000000L),
				"帅哥", "80后", "未设置", "CN", "11", "北京", "你好", "徒步", "", "1", null, "");
		return new Operaton().putRegisteUserInfo("Register", jsonBiz.putRegUserDataToJson(user));
	}
}
