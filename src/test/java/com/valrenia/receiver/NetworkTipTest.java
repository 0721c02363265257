/*
 * Checks that the main screen's network tip shows the warning string while the network is lost and
 * hides again once it returns.
 */
package com.valrenia.receiver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.activity.MainActivity;

import org.junit.Test;

public class NetworkTipTest extends AppTestCase {

	@Test
	public void lostNetworkShowsTheWarningUntilItComesBack() {
		MainActivity main = login("1001", "secret1");
		TextView tip = (TextView) main.findViewById(R.id.network_tip);
		assertEquals(View.GONE, tip.getVisibility());
		network(false);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(app.getString(R.string.talk_network_warning), tip.getText().toString());
		network(true);
		assertEquals(View.GONE, tip.getVisibility());
	}
}
