/*
 * Plays PCM audio on an Android AudioTrack from a single worker thread that runs its own Looper,
 * so all playback work happens off the caller's thread. playerRun creates the track (and, if
 * amplifierEnabled, a Visualizer and an Equalizer boosted to full) and starts that thread.
 * playerStart, playerStop and playerRunFinish only set the shared mPlaying flag and post
 * ACTION_PLAY or ACTION_EXIT to the thread's handler. While playing, the thread pulls blocks from
 * the StreamPlayerListenr, writes them to the track, pads gaps with silent frames and feeds each
 * block to StreamData.computeWaveVolume.
 */
package com.valrenia.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

public class StreamPlayer
{
	/**
	 * Defaults only; playerRun overwrites all three before the track is built.
	 */
	private int mSetSampleRateInHz = 8000;
	private int mSetChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int mSetAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Milliseconds of audio in one 320-byte block; at the default 8000 Hz 16-bit mono, 320 bytes
	 * is 160 samples, which is 20 ms.
	 */
	private final int FRAME_TIME = 20;
	private AudioTrack mAudioTrack = null;
	private Visualizer mVisualizer = null;
	private Equalizer mEqualizer = null;
	private TrackThread mAudioThread = new TrackThread();
	/**
	 * Set on the worker thread and read from caller threads, hence volatile; it stays null until
	 * TrackThread.run has created it.
	 */
	private volatile Handler mAudioTrackHandler = null;
	private volatile boolean mPlaying = false;
	private StreamPlayerListenr listener = null;
	private StreamDataWaveListener dataWaveListener = null;

	private final int ACTION_PLAY = 1;
	private final int ACTION_EXIT = 2;

	/**
	 * Static, so it applies to every instance, and it is read both when effects are created and
	 * when they are released.
	 */
	public static boolean amplifierEnabled = false;

	public StreamPlayer(StreamPlayerListenr listener)
	{
		super();
		this.listener = listener;
	}

	public void setDataWaveListener(StreamDataWaveListener listener)
	{
		this.dataWaveListener = listener;
	}
	
	/**
	 * Can run only once per instance, because Thread.start throws if the thread was already
	 * started.
	 */
	public void playerRun(int sampleRateInHz, int channelConfig, int audioFormat)
	{
		mSetSampleRateInHz = sampleRateInHz;
		mSetChannelConfig = channelConfig;
		mSetAudioFormat = audioFormat;
		int intSize = AudioTrack.getMinBufferSize(mSetSampleRateInHz, mSetChannelConfig, mSetAudioFormat);
		// The stream buffer is five times the platform minimum for the chosen format.
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSetSampleRateInHz, mSetChannelConfig,
				mSetAudioFormat, 5 * intSize, AudioTrack.MODE_STREAM);

		if (amplifierEnabled)
		{
			mVisualizer = new Visualizer(mAudioTrack.getAudioSessionId());
			// Capture size is taken from the upper end of the allowed range.
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			mVisualizer.setEnabled(true);

			mEqualizer = new Equalizer(10, mAudioTrack.getAudioSessionId());
			mEqualizer.setEnabled(true);

			short bands = mEqualizer.getNumberOfBands();
			short maxEQLevel = mEqualizer.getBandLevelRange()[1];
			// Every band is set to the top of the equalizer's level range.
			for (short i = 0; i < bands; i++)
			{
				mEqualizer.setBandLevel(i, maxEQLevel);
			}
		}

		mAudioThread.start();
	}

	/**
	 * ACTION_EXIT queues behind a running ACTION_PLAY on the same looper, so clearing mPlaying
	 * first lets the play loop end before the exit is handled.
	 */
	public void playerRunFinish()
	{
		mPlaying = false;
		if (mAudioTrackHandler != null)
		{
			Message msg = new Message();
			msg.what = ACTION_EXIT;
			mAudioTrackHandler.sendMessage(msg);
		} else
		{
			Log.i(StreamPlayer.class, "[ERROR] mAudioTrackHandler is null!! [uninit]");
		}
	}

	/**
	 * If the worker thread has not yet created its handler, only the flag is set and the start
	 * request is lost.
	 */
	public void playerStart()
	{
		Log.i(StreamPlayer.class, "[playerStart]");
		mPlaying = true;
		if (mAudioTrackHandler != null)
		{
			Message msg = new Message();
			msg.what = ACTION_PLAY;
			mAudioTrackHandler.sendMessage(msg);
		} else
		{
			Log.i(StreamPlayer.class, "[ERROR] mAudioTrackHandler is null!! [start]");
		}
	}

	/**
	 * Only clears the flag; the play loop stops the track at its next check, and the thread stays
	 * alive for a later playerStart.
	 */
	public void playerStop()
	{
		Log.i(StreamPlayer.class, "[playerStop ]");
		mPlaying = false;
	}

	private class TrackThread extends Thread
	{
		@Override
		public void run()
		{
			Log.i(StreamPlayer.class, "[StreamPlayer thread BEGIN!!]");
			Looper.prepare();
			Log.i(StreamPlayer.class, "[StreamPlayer looper BEGIN]");
			// Every action is handled in order on this thread, so ACTION_PLAY blocks later
			// messages until its loop ends.
			mAudioTrackHandler = new Handler(Looper.myLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case ACTION_PLAY:
					{
						Log.i(StreamPlayer.class, "[StreamPlayer] Start player!");
						StreamData data = new StreamData();
						try
						{
							// Room for ten 320-byte frames.
							data.audioData = new byte[320 * 10];
							mAudioTrack.play();
							// The wave listener is static in StreamData, so it is shared with any
							// recorder running at the same time.
							StreamData.computeWaveVolumeReset(dataWaveListener);
							
							// ts marks the time at which the audio written so far runs out.
							long ts = Utils.getCurrentTimeInMillis();
							
							while (mPlaying)
							{
								// The listener fills data: a positive length is audio, -1 ends the
								// session, and any other value means no data is ready yet.
								listener.onPlayDataGet(data);
								if (data.audioDataLen > 0)
								{
									mAudioTrack.write(data.audioData, 0, data.audioDataLen);
									StreamData.computeWaveVolume(data.audioData);
									long now = Utils.getCurrentTimeInMillis();
									// ts becomes max(ts, now) plus 20 ms per whole 320-byte frame,
									// e.g. 960 bytes adds 3 × 20 = 60 ms.
									if (now > ts) ts = now;
									ts += (data.audioDataLen / 320) * FRAME_TIME;
									Log.i(StreamPlayer.class, "[StreamPlayer thread: ts+= "+((data.audioDataLen / 320) * FRAME_TIME)+"]");
									continue;
								}
								else if (data.audioDataLen == -1)
								{
									break;
								}
								
								try
								{
									// Polls every 5 ms; once the written audio has run out, a
									// 320-byte silent frame keeps the track fed and ts moves 20 ms
									// ahead.
									Thread.sleep(5);
									long now = Utils.getCurrentTimeInMillis();
									if (now - ts >= 0)
									{
										// Send empty frame
										for (int i=0; i<320; i++)
										{
											data.audioData[i] = 0;
										}
										data.audioDataLen = 320;
										mAudioTrack.write(data.audioData, 0, data.audioDataLen);
										StreamData.computeWaveVolume(data.audioData);
										Log.i(StreamPlayer.class, "[StreamPlayer thread: NO DATA!! Fill empty frame!]");
										ts = now + FRAME_TIME;
									}
								}
								catch (Exception e)
								{
								}
							}
							StreamData.computeWaveVolumeReset(null);
							mAudioTrack.stop();
						} catch (Exception e)
						{
							// a track that failed to initialize cannot be stopped either
							if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED)
								mAudioTrack.stop();
							Log.i(StreamPlayer.class, "[StreamPlayer thread EXCEPTION!!]"+e.toString());
						}
						Log.i(StreamPlayer.class, "[StreamPlayer] Stop player!");
						break;
					}
					case ACTION_EXIT:
					{
						// quit lets this message finish, after which Looper.loop returns and the
						// thread ends.
						Looper.myLooper().quit();
						if (amplifierEnabled)
						{
							mVisualizer.setEnabled(false);
							mEqualizer.setEnabled(false);
							mVisualizer.release();
							mEqualizer.release();
						}
						// Once released, the track cannot be played again by this instance.
						mAudioTrack.release();
						mAudioTrack = null;
						Log.i(StreamPlayer.class, "[StreamPlayer thread END!!]");
						break;
					}
					}
				}
			};
			Log.i(StreamPlayer.class, "[StreamPlayer looper END]");
			Looper.loop();
		}
	}

}
