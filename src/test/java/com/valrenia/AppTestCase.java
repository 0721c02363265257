package com.valrenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.valrenia.activity.AccountActivity;
import com.valrenia.activity.MainActivity;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.services.AirServices;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app as the host starts it: the application from the manifest, the service it starts, and the
 * engine stand-in with two members (1001 Alice, 1002 Bob) in channel C1. Each test class runs in its own
 * JVM (surefire reuseForks=false), since the SDK keeps its state in singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;
	protected AirServices service;

	@Before
	public void startApp() {
		// AsyncTasks run at once on the calling thread, so idle() sees their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reset before adding, so each test starts with the same two members and one channel.
		ShadowAirNative.reset();
		ShadowAirNative.addAccount("1001", "secret1", "Alice", "13800000001");
		ShadowAirNative.addAccount("1002", "secret2", "Bob", "13800000002");
		ShadowAirNative.addChannel("C1", "Team", "1001", "1002");
		app = RuntimeEnvironment.getApplication();
		// Starting the application only records the service; it is built here so tests can reach
		// it. It stays null when the application started none.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null)
			service = Robolectric.buildService(AirServices.class, started).create().startCommand(0, 1).get();
		idle();
	}

	/** The host's connectivity changes, and the change is broadcast as Android does. */
	protected void network(boolean up) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Wi-Fi, up or down; the broadcast then lets receivers react as they would on a device.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads and AsyncTasks post to it). */
	protected static void await(BooleanSupplier condition) {
		// Gives up after 5 s of wall time, polling every 10 ms.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idled before each check, so posts from other threads have run.
			idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher activity, after its start-up task has run (AsyncTasks run at once, on the caller's thread). */
	protected AccountActivity openLogin() {
		final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		idle();
		return activity;
	}

	protected static void typeLogin(Activity login, String id, String pwd) {
		((EditText) login.findViewById(R.id.talk_et_ipocid)).setText(id);
		((EditText) login.findViewById(R.id.talk_et_ipocpwd)).setText(pwd);
		login.findViewById(R.id.talk_btn_login).performClick();
		idle();
	}

	/** Starts the activity that the given one started last, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when no activity was started or it is of another class. Reading the intent takes
		// it from the queue.
		assertTrue("no activity started", intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login form and opens the main screen. */
	protected MainActivity login(String id, String pwd) {
		AccountActivity login = openLogin();
		typeLogin(login, id, pwd);
		MainActivity main = next(login, MainActivity.class);
		// Lets the main screen's own start-up posts run.
		idle();
		return main;
	}
}
