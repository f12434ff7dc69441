/*
 * Drives the app screen by screen, the way a launch would go, and records each screen. It starts
 * the launcher activity with a MAIN intent. It then advances the paused main looper until that
 * screen starts another activity or about ten seconds of looper time pass. Next it prints the
 * visible text, saves a PNG of the window, and repeats with the intent that screen started. The
 * chain ends after the third screen or at the first screen that starts nothing.
 */
package com.cyrivia.pinsanlang;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app as its launcher does, against the running server stand-in (setting
 * pinsanlang.server, default http://localhost:8080), and follows the screens it opens: prints what
 * each shows and saves a screenshot under target/screens/. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		Class<? extends Activity> screen = LoadingstartActivity.class;
		// The bound n <= 3 stops the walk even if every screen keeps starting another one.
		for (int n = 1; screen != null && n <= 3; n++) {
			Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
			Intent next = null;
			// Up to 100 rounds of 100 ms looper time, so a screen gets ten seconds to move on; the
			// real 20 ms sleep gives work on other threads wall-clock time to post back.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				// getNextStartedActivity also removes the intent it returns, so each screen's
				// start is read once.
				next = shadowOf(activity).getNextStartedActivity();
			}
			show(n, activity);
			intent = next;
			// The next screen's class is loaded by name from the started intent's component.
			screen = next == null ? null : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	// Runs after visible(), so the decor view has been laid out and has the width and height the
	// bitmap is sized from.
	private static void show(int n, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
		// Creates target/screens on the first run; later runs overwrite files with the same number
		// and class name.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	// Depth-first walk that skips a non-visible view and its whole subtree, so text inside a GONE
	// container is never printed.
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text are left out, so only lines with content appear.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
