/*
 * Base of the tests that need the stub server. JUnit starts a new StubServer before each test and
 * stops it afterwards, so no server state passes between tests. The static helpers work around
 * Robolectric's main looper, which runs queued work only when it is idled. waitFor polls a
 * condition while idling the looper, and page finds the survey page on show. The two next-start
 * helpers each return one started activity and clear the rest, so a later call sees only later
 * starts.
 */
package com.zallebex.onderzoek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Runs each test in Robolectric against a fresh stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: requests run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from now; past it the test fails with an AssertionError
        // instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the request threads time to run between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view of the survey page that the user sees. */
    public static View page(FragmentActivity survey) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : survey.getSupportFragmentManager().getFragments()) {
            // The first fragment whose user-visible hint is set is taken as the page on show.
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No page shown");
    }

    /** The next activity started; forgets the other starts listed so far. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        return next;
    }

    /** Waits for the next activity started for a result; forgets the other starts listed so far. */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity activity) {
        // Peeking leaves the entry in place, so the wait does not consume it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return next;
    }
}
