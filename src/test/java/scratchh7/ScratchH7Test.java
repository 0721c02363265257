package scratchh7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrenia.R;
import com.valrenia.activity.*;
import com.valrenia.sdk.*;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.*;
import com.valrenia.sdk.util.IOoperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ScratchH7Test.App.class)
public class ScratchH7Test {
	public static class App extends com.valrenia.application.MainApplication {
		@Override public android.content.ComponentName startService(Intent i) { return null; }
	}
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static String toast() { return ShadowToast.getTextOfLatestToast(); }

	@Test
	public void register() {
		ShadowAirNative.reset();
		RegisterPrepareActivity a = Robolectric.buildActivity(RegisterPrepareActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText("13800000000");
		a.findViewById(R.id.btn_waiting).performClick(); idle();
		String code = ShadowAirNative.tempCode("13800000000");
		System.out.println("code " + code + " toast " + toast());
		((EditText) a.findViewById(R.id.temp_code)).setText(code);
		((EditText) a.findViewById(R.id.et_name)).setText("Neu");
		((EditText) a.findViewById(R.id.et_password)).setText("secret1");
		a.findViewById(R.id.next).performClick(); idle();
		System.out.println("toast " + toast() + " finishing " + a.isFinishing() + " id " + new IOoperate().getString("USER_ID"));
		assertTrue(a.isFinishing());
	}

	void login() {
		ShadowAirNative.reset();
		Robolectric.buildService(com.valrenia.services.AirServices.class).create();
		ShadowAirNative.addAccount("1001", "pass123", "Me");
		ShadowAirNative.addAccount("1002", "pass123", "Bob");
		ShadowAirNative.addAccount("1003", "pass123", "Cat");
		ShadowAirNative.addAccount("1004", "pass123", "Dan");
		ShadowAirNative.addChannel("C1", "Team", "1001", "1002", "1003", "1004");
		ValreniaAccount.getInstance().Login("1001", "pass123"); idle();
		ValreniaChannel.getInstance().ChannelListGet(3); idle();
	}

	@Test
	public void channels() {
		login();
		System.out.println("channels " + ValreniaChannel.getInstance().getChannels().size() + " members " + ValreniaChannel.getInstance().getChannels().get(0).MembersGet().size());
		ChannelCreateActivity a = Robolectric.buildActivity(ChannelCreateActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.talk_lv_contact);
		System.out.println("candidates " + lv.getAdapter().getCount());
		((EditText) a.findViewById(R.id.talk_et_channel_name)).setText("Mine");
		lv.setItemChecked(0, true);
		a.findViewById(R.id.talk_btn_channel_create).performClick(); idle();
		System.out.println("create: " + toast() + " finishing " + a.isFinishing());
		AirChannel mine = null;
		for (AirChannel c : ValreniaChannel.getInstance().getChannels()) if (c.getDisplayName().equals("Mine")) mine = c;
		System.out.println("mine " + mine.getId() + " members " + mine.MembersGet().size());

		Intent it = new Intent().putExtra("type", 1).putExtra("roomId", mine.getId());
		it.setClassName("com.valrenia", ChannelCreateActivity.class.getName());
		ChannelCreateActivity b = Robolectric.buildActivity(ChannelCreateActivity.class, it).setup().get();
		lv = (ListView) b.findViewById(R.id.talk_lv_contact);
		System.out.println("add candidates " + lv.getAdapter().getCount() + " name visible " + (b.findViewById(R.id.talk_layout_channel_edit).getVisibility() == View.VISIBLE));
		b.findViewById(R.id.talk_btn_channel_create).performClick(); idle();
		System.out.println("add none: " + toast());
		lv.setItemChecked(1, true);
		b.findViewById(R.id.talk_btn_channel_create).performClick(); idle();
		System.out.println("add: " + toast() + " finishing " + b.isFinishing() + " members " + mine.MembersGet().size());

		it = new Intent().putExtra("type", 2).putExtra("roomId", mine.getId()).putExtra("roomName", "Mine");
		it.setClassName("com.valrenia", ChannelCreateActivity.class.getName());
		ChannelCreateActivity c = Robolectric.buildActivity(ChannelCreateActivity.class, it).setup().get();
		EditText et = (EditText) c.findViewById(R.id.talk_et_channel_name);
		System.out.println("rename prefilled " + et.getText());
		et.setText("Ours");
		c.findViewById(R.id.talk_btn_channel_create).performClick(); idle();
		System.out.println("rename: " + toast() + " finishing " + c.isFinishing() + " name " + ValreniaChannel.getInstance().ChannelGetByCode(mine.getId()).getDisplayName());
	}

	@Test
	public void tempSession() {
		login();
		java.util.List<AirContact> users = new java.util.ArrayList<AirContact>();
		users.add(ValreniaChannel.getInstance().getChannels().get(0).MembersFind("1002"));
		AirSession s = ValreniaSessionManager.getInstance().SessionCall(users);
		// like AirServices.switchToSessionTemp
		Intent it = new Intent().putExtra("sessionCode", s.getSessionCode()).putExtra("isCall", false);
		it.setClassName("com.valrenia", TempSessionActivity.class.getName());
		ActivityController<TempSessionActivity> ctl = Robolectric.buildActivity(TempSessionActivity.class, it).setup();
		TempSessionActivity t = ctl.get();
		idle();
		System.out.println("state " + s.getSessionState() + " members " + s.getMemberAll().size());
		ListView lvm = (ListView) t.findViewById(R.id.talk_lv_session_member);
		System.out.println("rows " + lvm.getAdapter().getCount());
		TempSessionSelectedActivity p = Robolectric.buildActivity(TempSessionSelectedActivity.class).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.talk_lv_contact);
		System.out.println("invite candidates " + lv.getAdapter().getCount());
		lv.setItemChecked(0, true);
		p.findViewById(R.id.talk_btn_session_call).performClick(); idle();
		System.out.println("after invite finishing " + p.isFinishing() + " members " + s.getMemberAll().size() + " rows " + lvm.getAdapter().getCount() + " toast " + toast());
		// measure list so rows exist, then click a row
		lvm.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lvm.layout(0, 0, 480, 800);
		int pos = -1;
		for (int i = 0; i < lvm.getAdapter().getCount(); i++) {
			Object o = lvm.getAdapter().getItem(i);
			if (o instanceof AirContact && !((AirContact) o).getIpocId().equals("1001")) { pos = i; break; }
		}
		View row = lvm.getChildAt(pos - lvm.getFirstVisiblePosition());
		lvm.performItemClick(row, pos, pos);
		System.out.println("row click: vAdd " + t.findViewById(R.id.talk_session_member_add).getVisibility() + " talk btn " + t.findViewById(R.id.talk_btn_session_request).getVisibility());
		t.findViewById(R.id.talk_btn_session_cancel).performClick();
		System.out.println("cancel: vAdd " + t.findViewById(R.id.talk_session_member_add).getVisibility() + " talk btn " + t.findViewById(R.id.talk_btn_session_request).getVisibility());
		lvm.layout(0, 0, 480, 800); row = lvm.getChildAt(pos - lvm.getFirstVisiblePosition());
		lvm.performItemClick(row, pos, pos);
		System.out.println("selected " + ((android.widget.CheckBox) row.findViewById(R.id.talk_cb_group_member)).isChecked());
		t.findViewById(R.id.talk_btn_session_call).performClick(); idle();
		System.out.println("call: vAdd " + t.findViewById(R.id.talk_session_member_add).getVisibility() + " toast " + toast());
		t.onMediaKeyDown(2, null); idle();
		System.out.println("media key 2: button state " + s.getMediaButtonState() + " media " + s.getMediaState());
		t.onMediaKeyDown(2, null); idle();
		System.out.println("media key 2 again: button state " + s.getMediaButtonState() + " media " + s.getMediaState());
	}
}
