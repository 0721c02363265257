/*
 * Works the long-press menu of C1's message rows: a send refused while offline is resent, a
 * received text is copied, one row is deleted and then all of them. The helpers type and send
 * text, long-press a row by index to get its menu dialog, and pick a menu item by its accountName
 * label. shownAndStored compares the shown rows with the messages loaded from the database as
 * body/state pairs, so each step can check that the screen and the store agree.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.application.MainApplication;
import com.valrenia.sdk.engine.ShadowAirNative;
import com.valrenia.sdk.entity.AirMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageMenuTest extends AppTestCase {

	private MainActivity main;
	private ListView lv;

	/**
	 * Needs main to have been set by the test first.
	 */
	private void send(String text) {
		((EditText) main.findViewById(R.id.EditText)).setText(text);
		main.findViewById(R.id.send).performClick();
		idle();
	}


	/** Shown rows and stored messages of C1, as body/state. */
	private String shownAndStored() {
		// Header rows are skipped; the store is read from offset 0 for up to 100 messages. A
		// result such as [lost/5] [lost/5] means one shown row and one stored message, both in
		// state 5.
		List<String> shown = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			AirMessage m = (AirMessage) lv.getItemAtPosition(i);
			shown.add(m.getBody() + "/" + m.getState());
		}
		List<String> stored = new ArrayList<String>();
		for (AirMessage m : MainApplication.db_proxy.MessageDbLoad("C1", 0, 100))
			stored.add(m.getBody() + "/" + m.getState());
		return shown + " " + stored;
	}

	private List<String> sent() {
		List<String> texts = new ArrayList<String>();
		for (ShadowAirNative.Msg m : ShadowAirNative.messages())
			texts.add(m.from + ":" + m.text);
		return texts;
	}

	/** Long-presses the row and returns its menu. */
	private AlertDialog menu(int index) {
		// The index is shifted past the headers and the position is selected so its row is laid
		// out; the child is then found relative to the first visible position, and the listener is
		// called directly.
		int pos = index + lv.getHeaderViewsCount();
		lv.setSelection(pos);
		idle();
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, lv.getItemIdAtPosition(pos));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void choose(int index, String item) {
		ListView items = menu(index).getListView();
		// Clicks every entry whose label matches; if none matches, nothing is clicked and only
		// idle runs.
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(((java.util.Map<?, ?>) items.getItemAtPosition(i)).get("accountName")))
				items.performItemClick(null, i, i);
		idle();
	}

	@Test
	public void refusedSendIsResentThenCopyDeleteAndDeleteAll() {
		main = login("1001", "secret1");
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		lv = (ListView) main.findViewById(R.id.lv_message);
		network(false);
		send("lost");
		// While offline nothing reaches the engine, and the message is kept in state 5 both on
		// screen and in the database.
		assertEquals(0, sent().size());
		assertEquals("[lost/5] [lost/5]", shownAndStored());

		network(true);
		// The failed row's menu has four entries, Resend among them; a received row's menu has
		// three.
		assertEquals(4, menu(0).getListView().getCount());
		choose(0, "Resend");
		assertEquals("[1001:lost]", sent().toString());
		// Resend adds a second copy in state 4 and leaves the failed copy in place.
		assertEquals("[lost/5, lost/4] [lost/5, lost/4]", shownAndStored());

		ShadowAirNative.farSendText("1002", "C1", "from Bob");
		idle();
		assertEquals(3, menu(2).getListView().getCount());
		choose(2, "Copy");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("from Bob", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Deleting index 0 removes the failed copy and leaves the resent row and the received row.
		choose(0, "Delete");
		assertEquals("[lost/4, from Bob/4] [lost/4, from Bob/4]", shownAndStored());

		// Delete all asks for confirmation, and the positive button empties both the list and the
		// store.
		choose(1, "Delete all");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[] []", shownAndStored());
	}
}
