/*
 * Checks with Robolectric that the launcher, set up with no earlier state of its own, ends up
 * asking to start WelcomePagerActivity.
 */
package com.cyrivia.pinsanlang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.telmelio.welcome.WelcomePagerActivity;

/** The app starts: the launcher on a first run goes on to the welcome guide. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesToTheWelcomeGuide() {
		LoadingstartActivity start = Robolectric.setupActivity(LoadingstartActivity.class);
		// The next screen may be started after setup returns, so the test polls until an intent is
		// queued, then takes it off the queue to check it.
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(WelcomePagerActivity.class.getName(), next.getComponent().getClassName());
	}
}
