package com.android.mainbo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Base of the job tests: a fresh backend stand-in for each test, with the server setting pointing
 * at it, and waiting for Volley's answers, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	private static StandInServer server;
	private int finished;

	@Before
	public void pointAtStandIn() throws Exception {
		server = StandInServer.start(0);
		System.setProperty(MainApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
		MainApplication.getInstance().getRequestQueue()
				.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
					@Override
					public void onRequestFinished(Request<Object> request) {
						finished++;
					}
				});
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** The stand-in's base address, as the app's code would name it after the server setting. */
	protected static String serverUrl() {
		return "http://127.0.0.1:" + server.port();
	}

	/** Stores a login as LoginActivity does for the seed user uid. */
	protected static void loggedInAs(int uid) {
		SharedPreferencesUtils.getInstance().putInt("USERID", uid);
	}

	/** Runs the main looper until n more requests have been answered (10 s at most). */
	protected void awaitResponses(final int n) throws Exception {
		final int target = finished + n;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finished >= target;
			}
		});
	}

	/** Runs the main looper until cond holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
