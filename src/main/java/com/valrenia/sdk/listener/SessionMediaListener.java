/*
 * Callbacks for talk-floor media state in a session: talking and listening start and end, and a
 * denied talk request. They also carry an int button state, queue join confirmation and the queue
 * list, a speak tip, and manager kick-out and shut-up results naming the affected member.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;

import java.util.ArrayList;

public interface SessionMediaListener {

    void mediaStateTalk(AirSession session);

    void mediaStateTalkEnd(AirSession session);

    void mediaStateListen(AirSession session, AirContact from);

    void mediaStateListenEnd(AirSession session);

    void mediaStateTalkDeny(AirSession session);

    void mediaButtonState(int state);

    void mediaQueueInConfirm(AirSession session, boolean result);

    void mediaQueueOutConfirm(AirSession session);

    void mediaQueue(AirSession session, ArrayList<AirContact> list);

    void mediaSpeakTip(String to);

    void mediaManagerKickout(AirSession session, boolean result, AirContactTiny member);

    void mediaManagerShutup(AirSession session, boolean result, AirContactTiny member);
}
