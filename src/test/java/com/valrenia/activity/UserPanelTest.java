/*
 * Opening the right-hand panel from the main screen shows the user's name, Alice, and id, 1001.
 */
package com.valrenia.activity;

import static com.valrenia.activity.ChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.AppTestCase;
import com.valrenia.R;

import org.junit.Test;

public class UserPanelTest extends AppTestCase {

	@Test
	public void userPanelShowsNameAndId() {
		MainActivity main = login("1001", "secret1");
		main.findViewById(R.id.talk_menu_right_button).performClick();
		assertTrue(main.viewControllerSlideView.mainView.isRightShow());
		// The name is trimmed before comparison, as the label may carry extra spaces.
		assertEquals("Alice", text(main, R.id.talk_tv_user_name).trim());
		assertEquals("1001", text(main, R.id.talk_tv_user_id));
	}
}
