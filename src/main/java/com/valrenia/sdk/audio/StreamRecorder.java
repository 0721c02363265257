/*
 * Captures PCM audio from the microphone on a single worker thread that runs its own Looper.
 * recorderRun only stores the format and starts that thread, and the AudioRecord itself is created
 * anew each time an ACTION_RECORD message is handled. The caller-side methods set the shared
 * mRecording flag and post ACTION_RECORD or ACTION_EXIT to the thread's handler. While recording,
 * the thread reads 320-byte blocks, hands each one to the StreamRecorderListener and
 * StreamData.computeWaveVolume, and rebuilds the recorder after repeated failed reads.
 */
package com.valrenia.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrenia.sdk.util.Log;

public class StreamRecorder
{
	private int mSetSampleRateInHz = 8000;
	private int mSetChannelConfig =AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int mSetAudioFormat =AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord mAudioRecord = null;
	private RecordThread mAudioThread = new RecordThread();
	/**
	 * Created on the worker thread and read by caller threads; it is null until RecordThread.run
	 * has set it.
	 */
	private volatile Handler mAudioRecordHandler = null;
	private volatile boolean mRecording = false;
	private StreamRecorderListener listener = null;
	private StreamDataWaveListener dataWaveListener = null;

	private final int ACTION_RECORD = 1;
	private final int ACTION_EXIT = 2;

	public StreamRecorder(StreamRecorderListener listener)
	{
		super();
		this.listener = listener;
	}

	public void setDataWaveListener(StreamDataWaveListener listener)
	{
		this.dataWaveListener = listener;
	}
	
	/**
	 * Can run only once per instance, because the thread cannot be started twice.
	 */
	public void recorderRun(int sampleRateInHz, int channelConfig, int audioFormat)
	{
		mSetSampleRateInHz = sampleRateInHz;
		mSetChannelConfig = channelConfig;
		mSetAudioFormat = audioFormat;
		mAudioThread.start();
	}

	/**
	 * The exit message is handled after any running record loop has ended, since both run on the
	 * same looper.
	 */
	public void recorderRunFinish()
	{
		mRecording = false;
		if (mAudioRecordHandler != null)
		{
			Message msg = new Message();
			msg.what = ACTION_EXIT;
			mAudioRecordHandler.sendMessage(msg);
		} else
		{
			Log.i(StreamRecorder.class, "[ERROR] mAudioRecordHandler is null!! [uninit]");
		}
	}

	/**
	 * If the handler does not exist yet, the request is only logged and no recording starts.
	 */
	public void recorderStart()
	{
		Log.i(StreamRecorder.class, "[recorderStart] mAudioThread State=[" + mAudioThread.getState() + "]");
		mRecording = true;
		if (mAudioRecordHandler != null)
		{
			Message msg = mAudioRecordHandler.obtainMessage();
			msg.what = ACTION_RECORD;
			mAudioRecordHandler.sendMessage(msg);
		} else
		{
			Log.i(StreamRecorder.class, "[ERROR] mAudioRecordHandler is null!! [start]");
		}
	}

	/**
	 * The record loop sees the cleared flag after its current read and sleep, then stops and
	 * releases the recorder.
	 */
	public void recorderStop()
	{
		Log.i(StreamRecorder.class, "[recorderStop]");
		mRecording = false;
	}

	private class RecordThread extends Thread
	{
		@Override
		public void run()
		{
			Looper.prepare();
			mAudioRecordHandler = new Handler(Looper.myLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case ACTION_RECORD:
					{
						Log.i(StreamRecorder.class, "[StreamRecorder] Start recorder!");
						try
						{
							int retry = 0;
							// The buffer size is derived from the playback minimum for the same
							// format and then multiplied by ten.
							int intSize = AudioTrack.getMinBufferSize(mSetSampleRateInHz, mSetChannelConfig, mSetAudioFormat);
							// a recorder left from an earlier start (not initialized, or ended by an
							// exception) is released before it is replaced
							if (mAudioRecord != null)
								mAudioRecord.release();
							mAudioRecord = new AudioRecord(AudioSource.MIC, mSetSampleRateInHz, 
									mSetChannelConfig, mSetAudioFormat, 10 * intSize);
							StreamData data = new StreamData();
							// At the default 8000 Hz 16-bit mono, each 320-byte read holds 20 ms
							// of audio.
							data.audioData = new byte[320];
							if(mAudioRecord.getState()==AudioRecord.STATE_INITIALIZED)
							{
								Log.i(StreamRecorder.class, "[mAudioRecord startRecording to startRecording]");
								mAudioRecord.startRecording();
								Log.i(StreamRecorder.class, "[mAudioRecord startRecording to startRecording -end]");
							}
							else
							{
								// A recorder that failed to initialize skips the loop entirely.
								mRecording = false;
							}
							StreamData.computeWaveVolumeReset(dataWaveListener);
							while (mRecording)
							{
								int lenSend = mAudioRecord.read(data.audioData, 0, 320);
								if (lenSend > 0)
								{
									retry = 0;
									data.audioDataLen = lenSend;
									// The listener receives the same StreamData and buffer on
									// every read, and the next read overwrites that buffer.
									listener.onRecordDataPut(data);
									StreamData.computeWaveVolume(data.audioData);
								} else
								{
									// Counts consecutive failed reads; any successful read resets
									// the count to 0.
									retry++;
									Log.i(StreamRecorder.class, "[StreamRecorder looper read buf fail retry = " +retry+"]");
								}
								// The 31st consecutive failure, about 310 ms of sleeps plus read
								// time, replaces the recorder with a new one.
								if (retry > 30)
								{
									Log.i(StreamRecorder.class, "[ERROR][StreamRecorder recorder reset!!!!]");
									mAudioRecord.release();
									mAudioRecord = new AudioRecord(AudioSource.MIC, mSetSampleRateInHz, 
											mSetChannelConfig, mSetAudioFormat, 10 * intSize);
									mAudioRecord.startRecording();
									retry = 0;
								}
								try
								{
									// A pause of 10 ms between reads.
									Thread.sleep(10);
								}
								catch (Exception e)
								{

								}
							}
							StreamData.computeWaveVolumeReset(null);
							// Only an initialized recorder is stopped and released here; otherwise
							// release is left to the next start or ACTION_EXIT.
							if(mAudioRecord.getState()==AudioRecord.STATE_INITIALIZED)
							{
								Log.i(StreamRecorder.class, "[mAudioRecord stop & release!!]");
								mAudioRecord.stop();
								mAudioRecord.release();
								mAudioRecord = null;
							}
						} catch (Exception e)
						{
							Log.i(StreamRecorder.class, "[ERROR][StreamRecorder recorder EXCEPTION!!!!]" +e.toString());
						}
						Log.i(StreamRecorder.class, "[StreamRecorder] Stop recorder!");
						break;
					}
					case ACTION_EXIT:
					{
						Looper.myLooper().quit();
						try
						{
							// After a normal stop mAudioRecord is already null, so this call
							// throws a NullPointerException, which the catch discards.
							mAudioRecord.release();
							mAudioRecord = null;
						}
						catch(Exception e)
						{
							
						}
						Log.i(StreamRecorder.class, "[StreamRecorder thread END!!]");
						break;
					}
					}
				}
			};
			Log.i(StreamRecorder.class, "[StreamRecorder looper END]");
			Looper.loop();
		}
	}

}
