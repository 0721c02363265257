package com.valrenia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.activity.AccountActivity;
import com.valrenia.activity.MainActivity;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.services.AirServices;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootNetworkTest extends AppTestCase {


	@Test
	public void bootStartsTheServiceWhichLogsInWithTheStoredAccountOnceTheNetworkIsUp() {
		// Channel C2 is named Field and has 1001 as its only member. The list below is expected to
		// hold two channels, and opening the second shows this one with a single member.
		ShadowAirNative.addChannel("C2", "Field", "1001");
		IOoperate io = new IOoperate();
		io.putString(AccountActivity.KEY_ID, "1001");
		io.putString(AccountActivity.KEY_PWD, "secret1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Robolectric only records started services, so the service is then built and created by
		// hand from the same intent that boot sent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.valrenia.services.AirServices", start.getAction());
		Robolectric.buildService(AirServices.class, start).create();

		network(true);
		assertTrue(ValreniaAccount.getInstance().isAccountRunning());
		assertEquals("1001", ValreniaAccount.getInstance().getUserId());

		// Losing the network is expected to stop the engine while the account stays running, and
		// regaining it restarts the engine.
		network(false);
		assertFalse(ValreniaAccount.getInstance().isEngineRunning());
		network(true);
		assertTrue(ValreniaAccount.getInstance().isEngineRunning());
		MainActivity main = next(openLogin(), MainActivity.class);
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.network_tip).getVisibility());
		ListView channels = (ListView) main.findViewById(R.id.talk_lv_group);
		assertEquals(2, channels.getAdapter().getCount());
		// Clicking position 1 selects C2, so the title becomes Field and the member list holds
		// only 1001.
		channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 0);
		idle();
		assertEquals("Field", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(1, main.middleView.adapterMember.getCount());
	}
}
