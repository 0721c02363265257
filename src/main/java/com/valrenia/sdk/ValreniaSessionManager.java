/*
 * Acts as one process-wide facade over SessionController, AudioRtpController and related
 * controllers for placing, answering and ending dialog and channel sessions and for push-to-talk.
 * Commands go straight to the controllers. Events come back through the SessionListener,
 * SessionMediaListener, SessionIncomingListener and StreamDataWaveListener methods implemented
 * here, which forward them to whichever app listeners are set. Setting a listener registers this
 * object with the matching controller, and for most listeners clearing it unregisters. Most
 * session and media events first push the session's current media button state to the media
 * listener and then send the specific event.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.audio.StreamDataWaveListener;
import com.valrenia.sdk.audio.StreamPlayer;
import com.valrenia.sdk.controller.AudioRtpController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.SessionIncomingListener;
import com.valrenia.sdk.listener.SessionListener;
import com.valrenia.sdk.listener.SessionMediaListener;

import java.util.ArrayList;
import java.util.List;

public class ValreniaSessionManager implements SessionListener, SessionMediaListener, SessionIncomingListener, StreamDataWaveListener
{
	/**
	 * Created eagerly when the class is initialised, so getInstance never returns null and needs
	 * no lock.
	 */
	private static ValreniaSessionManager mInstance = new ValreniaSessionManager();
	public static final int SPECIAL_NUMBER_DISPATCHER = 0x65;
	
	/**
	 * App-side targets. Every forwarder in this class checks its field for null, so an unset
	 * listener simply drops that family of events.
	 */
	private OnSessionIncomingListener onSessionIncomingListener = null;
	private OnSessionListener onSessionListener = null;
	private OnMediaListener onMediaListener = null;
	private OnMediaWaveListener onMediaWaveListener = null;
	private OnChannelSessionListener onChannelSessionListener = null;
	
	private ValreniaSessionManager()
	{
	}
	
	public static ValreniaSessionManager getInstance()
	{
		return mInstance;
	}
	
	/**
	 * The controller is given this manager rather than l, so the field decides who hears
	 * IncomingCallAlertStart and IncomingCallAlertStop. Passing null unhooks the manager from
	 * SessionController.
	 */
	public void setOnSessionIncomingListener(OnSessionIncomingListener l)
	{
		if (l == null)
		    SessionController.SetIncomingListener(null);
		else
			SessionController.SetIncomingListener(this);
		onSessionIncomingListener = l;
	}
	
	/**
	 * Same pattern as the incoming listener, for the SessionListener slot that carries dialog,
	 * presence and channel connect events.
	 */
	public void setOnSessionListener(OnSessionListener l)
	{
		if (l == null)
		    SessionController.SetSessionListener(null);
		else
			SessionController.SetSessionListener(this);
		onSessionListener = l;
	}

	/**
	 * SessionController's media slot also carries the channel-manager shut-up and kick-out events.
	 * It is therefore cleared only when both this and the channel listener are null. For example,
	 * clearing the media listener while a channel listener is set keeps this manager registered.
	 */
	public void setOnMediaListener(OnMediaListener l)
	{
		if (l == null && onChannelSessionListener == null)
		    SessionController.SetSessionMediaListener(null);
		else
			SessionController.SetSessionMediaListener(this);
		onMediaListener = l;
	}
	
	/**
	 * Wave values reach onAudioDataWaveChange only while this manager is registered with
	 * AudioRtpController.
	 */
	public void setOnMediaWaveListener(OnMediaWaveListener l)
	{
		if (l == null)
			AudioRtpController.setAudioWaveListener(null);
		else
			AudioRtpController.setAudioWaveListener(this);
		onMediaWaveListener = l;
	}
	
	/**
	 * When a media listener is already set, the manager is registered in the media slot. Otherwise
	 * this call registers it.
	 */
	public void setOnMediaChannelListener(OnChannelSessionListener l)
	{
		if (onMediaListener == null)
		    SessionController.SetSessionMediaListener(this);
		onChannelSessionListener = l;
	}
	
	/**
	 * Sets a static flag on StreamPlayer, so it applies to all players, and nothing in this class
	 * clears it.
	 */
	public void setAudioAmplifierEnable()
	{
		StreamPlayer.amplifierEnabled = true;
	}
	
	public void setMediaLargeNatEnable()
	{
		AirEngine.serviceConfigMediaNatLargeEnable();
	}

    /**
     * The no-argument overload below leaves the choice of path to ResRecordController.
     */
    public void setMediaRealtimeRecordPath(String path)
    {
        ResRecordController.setRecordRealtimePath(path);
    }

    public void setMediaRealtimeRecordPath()
    {
        ResRecordController.setRecordRealtimePath();
    }

	public boolean isSessionDialogRunning()
	{
		return SessionController.isSessionDialogRunning();
	}
	
	/**
	 * Dials an existing session, then pushes its button state right away so the UI can update
	 * before any controller event. The session is dereferenced whenever a media listener is set.
	 */
	public AirSession SessionCall(AirSession session)
	{
		SessionController.SessionDialogCall(session);
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		return session;
	}
	
	/**
	 * SessionMatch turns the user list into a session, which is then dialled as in the overload
	 * above. Callers should keep the returned session for later calls such as SessionBye or
	 * TalkRequest.
	 */
	public AirSession SessionCall(List<AirContact> users)
	{
		AirSession session = SessionController.SessionMatch(users);
		SessionController.SessionDialogCall(session);
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		return session;
	}
	
	/**
	 * Differs from the plain call only in passing 1 as the extra SessionDialogCall argument. code
	 * and display go to SessionMatchSpecial unchanged.
	 */
	public AirSession SessionCallSpecial(int code, String display)
	{
		AirSession session = SessionController.SessionMatchSpecial(code, display);
		SessionController.SessionDialogCall(session, 1);
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		return session;
	}
	
	public AirSession SessionCallSpecial(AirSession session)
	{
		SessionController.SessionDialogCall(session, 1);
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		return session;
	}
	
	/**
	 * Channel entry returns the controller's session directly and pushes no button state here.
	 * Progress is reported through sessionChannelConnecting and sessionChannelConnect.
	 */
	public AirSession SessionCall(String channelCode)
	{
		return SessionController.SessionChannelEnter(channelCode);
	}

    /**
     * The channel branch calls SessionChannelExit, which takes no session argument. Only the
     * dialog branch passes the session itself.
     */
    public void SessionBye(AirSession session)
    {
		if (session == null)
			return;
        // type 1 is a channel session, anything else is a dialog
        if (session.getType() == AirSession.TYPE_CHANNEL)
            SessionController.SessionChannelExit();
        else
            SessionController.SessionDialogBye(session);
    }

    /**
     * Listeners hear the button state and then onSessionEstablishing before the controller
     * accepts. The established notice is sent separately by sessionDialogEstablish.
     */
    public void SessionIncomingAccept(AirSession session)
    {
		if (onMediaListener != null)
	        onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionEstablishing(session);
        SessionController.SessionDialogIncomingAccept(session);
    }
    
    /**
     * Reject and busy differ only in the controller call they make, and neither notifies listeners
     * here.
     */
    public void SessionIncomingReject(AirSession session)
    {
        SessionController.SessionDialogIncomingReject(session);
    }
    
    public void SessionIncomingBusy(AirSession session)
    {
        SessionController.SessionDialogIncomingBusy(session);
    }
    
    public AirSession SessionFindByCode(String sessionCode)
    {
        return SessionController.sessionFindByCode(sessionCode);
    }
    
    /**
     * An unknown code returns early, and only TYPE_DIALOG sessions reach SessionDialogRemove.
     */
    public void SessionRemove(String sessionCode)
    {
        AirSession session = SessionController.sessionFindByCode(sessionCode);
		if (session == null)
			return;
        if (session.getType() == AirSession.TYPE_DIALOG)
            SessionController.SessionDialogRemove(session);
        else if (session.getType() == AirSession.TYPE_CHANNEL)
            ; // channel sessions are left in place
    }
    
    public void sessionMemberUpdate(List<AirContact> users)
    {
    	SessionController.SessionDialogMemberUpdate(users);
    }
    
    public void setSessionDialogAnswerMode(int mode)
    {
    	SessionController.SessionDialogAnswerMode(mode);
    }
    
    /**
     * Controller event for a dialog being up. It is always reported with isOk set to true, after
     * the button state.
     */
    @Override
	public void sessionDialogEstablish(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionEstablished(session, true);
	}

	@Override
	public void sessionDialogMemberUpdate(AirSession session, List<AirContact> users, boolean isUpdated)
	{
		if (onSessionListener != null)
			onSessionListener.onSessionMemberUpdate(session, users, isUpdated);
	}

	/**
	 * Reported as onSessionEstablishing, the same event that SessionIncomingAccept and
	 * sessionChannelConnecting send.
	 */
	@Override
	public void sessionDialogOutgoingCall(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionEstablishing(session);
	}

	@Override
	public void sessionDialogOutgoingRinging(AirSession session)
	{
		if (onSessionListener != null)
			onSessionListener.onSessionOutgoingRinging(session);
	}
	
	@Override
	public void sessionPresenceEvent(AirSession session, List<AirContact> users, List<AirContact> usersAbnormal)
	{
		if (onSessionListener != null)
			onSessionListener.onSessionPresence(session, users, usersAbnormal);
	}
	
	/**
	 * The controller's reason is passed through as is. Channel disconnects use
	 * SESSION_RELEASE_REASON_GENERAL instead.
	 */
	@Override
	public void sessionDialogRelease(AirSession session, int reason)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionReleased(session, reason);
	}
	
	/**
	 * Required by one of the implemented listener interfaces. Together with setCurrentSession it
	 * reads and writes the current session kept in SessionController.
	 */
	@Override
	public AirSession getCurrentSession() 
	{
		return SessionController.getCurrentSession();
	}
	
	public void setCurrentSession(AirSession session)
	{
		SessionController.setCurrentSession(session);
	}
	
	/**
	 * Performs the same lookup as SessionFindByCode.
	 */
	public AirSession getSessionByCode(String sessionCode)
	{
		return SessionController.sessionFindByCode(sessionCode);
	}
	
	public List<AirSession> getSessionList()
	{
		return SessionController.SessionListVisibleGet();
	}
	
	/**
	 * The connect result is passed on as isOk: true when the channel was entered, false when
	 * entering it failed.
	 */
	@Override
	public void sessionChannelConnect(boolean result, AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionEstablished(session, result);
	}
	
	/**
	 * Channel connecting maps to onSessionEstablishing, matching the outgoing dialog path.
	 */
	@Override
	public void sessionChannelConnecting(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionEstablishing(session);
	}
	
	/**
	 * Always reported with SESSION_RELEASE_REASON_GENERAL, since this event carries no reason.
	 */
	@Override
	public void sessionChannelDisconnect(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onSessionListener != null)
			onSessionListener.onSessionReleased(session, AirSession.SESSION_RELEASE_REASON_GENERAL);
	}
	
	/**
	 * Incoming alerts go only to the incoming listener. isAutoAcceptMode is forwarded unchanged.
	 */
	@Override
	public void IncomingCallAlertStart(AirSession session, AirContact user, boolean isAutoAcceptMode)
	{
		if (onSessionIncomingListener != null)
		    onSessionIncomingListener.onSessionIncomingAlertStart(session, user, isAutoAcceptMode);
	}
	
	@Override
	public void IncomingCallAlertStop(AirSession session)
	{
		if (onSessionIncomingListener != null)
		    onSessionIncomingListener.onSessionIncomingAlertStop(session);
	}
	
	/**
	 * Press-down half of push-to-talk, returning SessionController's result as is. TalkRelease is
	 * its pair.
	 */
	public boolean TalkRequest(AirSession session) 
	{
		return SessionController.VoicePressDown(session);
	}

	public void TalkRelease(AirSession session) 
	{
		SessionController.VoicePressUp(session);
	}

	/**
	 * Hands a whole press to VoicePress in one call instead of separate down and up calls.
	 */
	public boolean TalkButtonClick(AirSession session) 
	{
		return SessionController.VoicePress(session);
	}

	/**
	 * Forwards the raw state from the controller without reading any session.
	 */
	@Override
	public void mediaButtonState(int state)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(state);
	}

	/**
	 * The session argument is dropped, so listeners receive only the queue.
	 */
	@Override
	public void mediaQueue(AirSession session, ArrayList<AirContact> queue)
	{
		if (onMediaListener != null)
			onMediaListener.onMediaQueue(queue);
	}

	@Override
	public void mediaQueueInConfirm(AirSession session, boolean canListen)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
	}

	@Override
	public void mediaQueueOutConfirm(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
	}

	@Override
	public void mediaSpeakTip(String displayName)
	{
	}

	/**
	 * Each media-state forwarder sends the session's button state first and the specific callback
	 * second. The listener therefore sees the new button state before the state change.
	 */
	@Override
	public void mediaStateListen(AirSession session, AirContact user)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
			onMediaListener.onMediaStateListen(user);
	}

	@Override
	public void mediaStateListenEnd(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaStateListenEnd();
	}

	@Override
	public void mediaStateTalk(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaStateTalk();
	}

	@Override
	public void mediaStateTalkDeny(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaStateTalkDeny();
	}

	@Override
	public void mediaStateTalkEnd(AirSession session)
	{
		if (onMediaListener != null)
		    onMediaListener.onMediaButtonState(session.getMediaButtonState());
		if (onMediaListener != null)
		    onMediaListener.onMediaStateTalkEnd();
	}

	/**
	 * The wave value is passed on unchanged.
	 */
	@Override
	public void onAudioDataWaveChange(int valueWave)
	{
		if (onMediaWaveListener != null)
		    onMediaWaveListener.onMediaAudioWaveChanged(valueWave);
	}
	
	/**
	 * Acts only when the session is non-null, in SESSION_STATE_DIALOG, and the user is non-null.
	 * Otherwise nothing happens and nothing is reported. The controller receives only the user's
	 * id and display name, not the session.
	 */
	public void ChannelSessionManageShutup(AirSession session, AirContact user)
	{
		if (session != null)
		{
			if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG)
			{
				if (user == null)
					return;
				SessionController.channelManagerShutup(user.getIpocId(), user.getDisplayName());
			}
		}
	}
	
	/**
	 * Uses the same guards as the shut-up method, then calls channelManagerKick with the user's id
	 * and display name.
	 */
	public void ChannelSessionManageKickout(AirSession session, AirContact user)
	{
		if (session != null)
		{
			if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG)
			{
				if (user == null)
					return;
				SessionController.channelManagerKick(user.getIpocId(), user.getDisplayName());
			}
		}
	}
	
	/**
	 * Unlike shut-up and kick-out, this notifies the channel listener itself right after the
	 * controller call. The second argument to channelManagerSettingHung is always false.
	 */
	public void ChannelSessionSetSilence(AirSession session, boolean isSilence)
	{
		if (session != null)
		{
			if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG)
			{
				SessionController.channelManagerSettingHung(isSilence, false);
				if (onChannelSessionListener != null)
					onChannelSessionListener.onChannelSessionSetSilence(session, isSilence);
			}
		}
	}

	/**
	 * isMe is passed on as the listener's isEffectiveKick.
	 */
	@Override
	public void mediaManagerShutup(AirSession session, boolean isMe, AirContactTiny userShutup)
	{
		if (onChannelSessionListener != null)
			onChannelSessionListener.onChannelSessionManagerShutup(session, isMe, userShutup);
	}

	@Override
	public void mediaManagerKickout(AirSession session, boolean isMe, AirContactTiny userKickout)
	{
		if (onChannelSessionListener != null)
			onChannelSessionListener.onChannelSessionManagerKickout(session, isMe, userKickout);
	}
}
