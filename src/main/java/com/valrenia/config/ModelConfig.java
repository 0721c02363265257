/*
 * Holds device-model settings as mutable static fields with defaults: empty strings, key code 0,
 * unspecified orientation and a visible PTT button. MainApplication reads amplifierEnabled at
 * startup to decide whether to enable the audio amplifier.
 */
package com.valrenia.config;

import android.content.pm.ActivityInfo;
import android.view.View;

public class ModelConfig {
	public static String model = "";
	public static String pttAction = "";
	public static boolean pttVolumeEnable = true;
	public static int pttKeycode = 0;
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public static int pttButtonVisibility = View.VISIBLE;
	public static boolean resgisterEnable = false;
	public static boolean isCanBack = true;
	public static boolean allowUp = false;
	public static boolean amplifierEnabled = false;
	public static boolean funcControlCenter = true;
}
