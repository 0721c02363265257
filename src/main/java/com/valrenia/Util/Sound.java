package com.valrenia.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.valrenia.R;
import com.valrenia.sdk.util.Log;

import java.util.HashMap;

/**
 * Prompt sounds by id; one player per id, released when it ends or is stopped.
 */
public class Sound {

	/**
	 * Index = sound id. Id 13, the incoming call alert, has no file here and rings the phone's
	 * ringtone.
	 */
	private static final int[] SOUNDS = {
			R.raw.sound_media_me_on, // 0 talk start
			R.raw.sound_media_me_off, // 1 talk end
			R.raw.sound_media_other_on, // 2 listen start
			R.raw.sound_media_other_off, // 3 listen end
			R.raw.sound_media_knock, // 4
			R.raw.sound_media_error, // 5 talk denied
			R.raw.sound_callbegin, // 6 session up
			R.raw.sound_callend, // 7 session released
			R.raw.sound_callerror, // 8
			R.raw.sound_call_dial, // 9 outgoing ring
			R.raw.sound_media_talk_prepare, // 10 talk button
			R.raw.sound_media_rec_play_start, // 11 record start
			R.raw.sound_media_rec_play_stop, // 12 record play stop
	};

	/**
	 * Holds the player now playing for each id. A player leaves this map before or as it is
	 * released.
	 */
	private static HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	public static void playSound(int id, Context context) {
		playSound(id, false, context);
	}

	/**
	 * Restarts the sound if it is already playing.
	 */
	public static void playSound(final int id, boolean loop, Context context) {
		// Stopping first releases any older player for the same id, so one id never has two live
		// players.
		stopSound(id);
		MediaPlayer mp;
		// Every id from SOUNDS.length up plays the default ringtone. Ids must not be negative.
		if (id < SOUNDS.length)
			mp = MediaPlayer.create(context, SOUNDS[id]);
		else
			mp = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		// create returns null when the sound cannot be prepared. Nothing is stored then, and
		// nothing plays.
		if (mp == null) {
			Log.e(Sound.class, "playSound: no player for " + id);
			return;
		}
		mp.setLooping(loop);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// Removes the entry only while it still holds this player, so a newer player for
				// the same id stays tracked.
				if (players.get(id) == player)
					players.remove(id);
				player.release();
			}
		});
		players.put(id, mp);
		mp.start();
	}

	public static void stopSound(int id) {
		MediaPlayer mp = players.remove(id);
		if (mp != null) {
			mp.stop();
			mp.release();
		}
	}

	public static boolean soundIsPlaying(int id) {
		MediaPlayer mp = players.get(id);
		return mp != null && mp.isPlaying();
	}

	public static void vibrate(int ms, Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}
}
