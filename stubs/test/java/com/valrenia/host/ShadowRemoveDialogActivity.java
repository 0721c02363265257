/*
 * Stand-in for the Android host's Activity.removeDialog: on Android it dismisses the dialog before it
 * forgets it; Robolectric only forgets it, leaving waiting dialogs on screen. This shadow dismisses first.
 */
package com.valrenia.host;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowRemoveDialogActivity extends ShadowActivity {

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null)
			dialog.dismiss();
		super.removeDialog(id);
	}
}
