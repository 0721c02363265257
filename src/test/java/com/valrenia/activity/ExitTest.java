/*
 * Opens the exit confirmation from the main menu and checks its title and that its checkbox starts
 * ticked. It then exits through ExitTrap and asserts that the main activity finishes and the
 * account stops running.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.valrenia.AppTestCase;
import com.valrenia.ExitTrap;
import com.valrenia.R;
import com.valrenia.sdk.ValreniaAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitTest extends AppTestCase {

	@Test
	public void menuExitLogsOutAndEndsTheApp() {
		MainActivity main = login("1001", "secret1");
		shadowOf(main).clickMenuItem(R.id.talk_menu_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.talk_exit_tip), shadowOf(dialog).getTitle().toString());
		// The dialog's custom view is the checkbox itself, and it starts ticked.
		assertTrue(((CheckBox) shadowOf(dialog).getView()).isChecked());
		// The test expects exitApp to return 0 for this exit, with true matching the checkbox's
		// default.
		assertEquals(0, ExitTrap.exitApp(main, true));
		assertTrue(main.isFinishing());
		assertFalse(ValreniaAccount.getInstance().isAccountRunning());
	}
}
