/*
 * Switches audio output between speaker and earpiece from the main screen and checks that
 * AudioManager and the ear button's icon follow. A tap on the ear button moves to earpiece mode:
 * MODE_IN_COMMUNICATION with the speakerphone off and the off icon. A full camera-key press (down
 * then up) then goes back to speaker mode: MODE_NORMAL, speakerphone on and the on icon.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.valrenia.AppTestCase;
import com.valrenia.R;

import org.junit.Test;

public class SpeakerTest extends AppTestCase {

	@Test
	public void earButtonAndCameraKeySwitchRouteAndIcon() {
		MainActivity main = login("1001", "secret1");
		AudioManager am = app.getSystemService(AudioManager.class);
		ImageView ear = (ImageView) main.findViewById(R.id.talk_iv_volume_ear);
		// Speaker output is the starting route, so one click moves to the earpiece.
		ear.performClick();
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
		assertFalse(am.isSpeakerphoneOn());
		assertEquals(R.drawable.menu_speak_off, shadowOf(ear.getDrawable()).getCreatedFromResId());

		// Both the down and up events are sent, as for a real key press; the toggle is asserted
		// after the pair.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
		assertEquals(AudioManager.MODE_NORMAL, am.getMode());
		assertTrue(am.isSpeakerphoneOn());
		assertEquals(R.drawable.menu_speak_on, shadowOf(ear.getDrawable()).getCreatedFromResId());
	}
}
