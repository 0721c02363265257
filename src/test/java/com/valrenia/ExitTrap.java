package com.valrenia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.valrenia.activity.MainActivity;

import java.security.Permission;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app ends itself with System.exit (MainActivity.onLogout). A security manager turns that call into an
 * exception, so the test sees the exit and its status while the JVM lives on (surefire's argLine allows a security manager).
 */
public final class ExitTrap {

	/** An Error, so that the engine's catch of Exception around its event dispatch lets it through. */
	private static final class Exit extends Error {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** Runs the code and returns the status it exited with; fails if it did not exit. */
	public static int run(Runnable code) {
		SecurityManager before = System.getSecurityManager();
		// The empty checkPermission overrides let installing the manager and all other calls go
		// on; only exit is stopped.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			code.run();
		} catch (RuntimeException | Error e) {
			// The exit may come wrapped as the cause of another exception, so the whole chain is
			// searched.
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof Exit)
					return ((Exit) t).status;
			throw e;
		} finally {
			// The previous manager is restored even when the code throws.
			System.setSecurityManager(before);
		}
		// Reached only when the code returned without exiting.
		fail("the app did not exit");
		return -1;
	}

	/** Menu exit, the exit dialog's auto-login box set as given, Exit: returns the exit status. */
	public static int exitApp(MainActivity main, boolean autoLogin) {
		shadowOf(main).clickMenuItem(R.id.talk_menu_exit);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) shadowOf(dialog).getView()).setChecked(autoLogin);
		return run(() -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppTestCase.idle();
		});
	}
}
