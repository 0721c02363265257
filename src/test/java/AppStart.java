import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric as the Android host. It creates the application from the manifest, creates the
 * service that the application asks for, opens the launcher activity, runs the main looper and prints
 * the visible screen's texts. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The application's onCreate has already run, and a service it started is only recorded,
		// so it is built and started here.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			// The service class comes from the manifest entry the intent resolves to.
			ResolveInfo info = app.getPackageManager().resolveService(started, 0);
			Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
			// startCommand with flags 0 and startId 1, as a first start.
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Runs the posts queued during start-up before the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A hidden view and all its children are skipped. Edit fields print as [text|hint].
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof EditText)
			System.out.println("[" + ((EditText) v).getText() + "|" + ((EditText) v).getHint() + "]");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
