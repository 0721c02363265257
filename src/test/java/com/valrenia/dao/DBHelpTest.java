/*
 * Robolectric tests of DBHelp, a local store kept per user id. The first test checks three things:
 * channels and the user record saved under one id stay hidden under another id, they come back
 * field for field, and saving an empty channel list leaves nothing to load. The second test checks
 * message paging within one channel, and that update and delete affect only the message they name.
 */
package com.valrenia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelpTest {

	/**
	 * Each test instance builds its own DBHelp on the Robolectric application, and close() shuts
	 * it after every test.
	 */
	private final DBHelp db = new DBHelp(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	@Test
	public void channelsAndUserRoundTripForTheirOwnUserOnly() {
		db.DbSetUID(1001);
		AirChannel ch = new AirChannel();
		ch.setId("C1");
		ch.setDisplayName("Team");
		ch.setDescription("desc");
		ch.setCreatorId("1002");
		ch.setMaxNumber(30);
		ch.setMemberCount(2);
		ch.setRoomType(3);
		db.ChannelDbSave(Arrays.asList(ch));
		AirContact user = new AirContact();
		user.setIpocId("1001");
		user.setDisplayName("Alice");
		db.UserDbSet(user);

		// Under user id 1002, the channel and profile saved for 1001 must not show. Loading into a
		// fresh AirContact must not yield id 1001.
		db.DbSetUID(1002);
		assertTrue(db.ChannelDbLoad().isEmpty());
		AirContact other = new AirContact();
		db.UserDbLoad(other);
		assertNotEquals("1001", other.getIpocId());

		db.DbSetUID(1001);
		AirChannel back = db.ChannelDbLoad().get(0);
		// All seven channel fields are compared as one list, so a field lost on save or load fails
		// the test.
		assertEquals(Arrays.asList("C1", "Team", "desc", "1002", 30, 2, 3), Arrays.asList(back.getId(), back.getDisplayName(),
				back.getDescription(), back.getCreatorId(), back.getMaxNumber(), back.getMemberCount(), back.getRoomType()));
		AirContact me = new AirContact();
		db.UserDbLoad(me);
		assertEquals("Alice", me.getDisplayName());
		// Saving an empty list is expected to replace what was stored rather than add to it, so
		// afterwards no channel loads.
		db.ChannelDbSave(new ArrayList<AirChannel>());
		assertTrue(db.ChannelDbLoad().isEmpty());
	}

	@Test
	public void messagesLoadNewestPageOldestFirst() {
		db.DbSetUID(1001);
		for (int i = 1; i <= 5; i++) {
			AirMessage m = new AirMessage();
			m.setMessageCode("m" + i);
			m.setBody("text" + i);
			// Message 3 goes to C2, so C1 holds m1, m2, m4 and m5 in that order.
			db.MessageDbAppend(i == 3 ? "C2" : "C1", m);
		}
		// As used here the arguments are (channel, offset from the newest, count). Offset 0 with
		// count 2 gives the newest two, m4 and m5, listed oldest first. Offset 2 with count 2
		// skips those and gives m1 and m2, since m3 is in C2.
		assertEquals(Arrays.asList("m4", "m5"), codes(db.MessageDbLoad("C1", 0, 2)));
		assertEquals(Arrays.asList("m1", "m2"), codes(db.MessageDbLoad("C1", 2, 2)));
		// With count 1 the page holds only the newest message in C1, which is m5.
		AirMessage m5 = db.MessageDbLoad("C1", 0, 1).get(0);
		m5.setState(4);
		db.MessageDbUpdate(m5);
		db.MessageDbDelete("C1", "m4");
		List<AirMessage> left = db.MessageDbLoad("C1", 0, 9);
		// After m4 is deleted, a page of 9 returns the three messages left, oldest first. The next
		// two checks confirm that the update set m5's state to 4 and kept its body.
		assertEquals(Arrays.asList("m1", "m2", "m5"), codes(left));
		assertEquals(4, left.get(2).getState());
		assertEquals("text5", left.get(2).getBody());
	}

	private static List<String> codes(List<AirMessage> msgs) {
		List<String> codes = new ArrayList<String>();
		for (AirMessage m : msgs)
			codes.add(m.getMessageCode());
		return codes;
	}
}
