/*
 * Callbacks for starting and stopping game sounds and for game state updates that carry an
 * AirGame.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirGame;

/**
 * Game sounds and game state.
 */
public interface GameListener {

	boolean onSoundStart(int type, boolean loop);
	void onSoundStop(int type);
	void eventGame(int mode, int duration, AirGame game);
	void eventGameNotifier(AirGame game);
}
