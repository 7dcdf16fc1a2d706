package com.jalratia.voice;

/**
 * Preference keys, the memo folder and the recording cap. COLOR_DEFAUT is the fallback theme colour
 * used when SHARED_COLOR is unset. Each screen and dialog passes it straight to Color.parseColor,
 * so it must stay in a form that method accepts.
 */
public class ConstantValue {

	public static final int BANNER_AD_HEIGHT = 50;
	public static final int BANNER_AD_WIDTH = 320;
	public static final int IAB_LEADERBOARD_HEIGHT = 50;
	public static final int IAB_LEADERBOARD_WIDTH = 728;
	public static final int MED_BANNER_HEIGHT = 50;
	public static final int MED_BANNER_WIDTH = 480;
	
	public static final String SHARED_COLOR = "SHARED_COLOR";
	public static final String SHARED_COUNT_FILE = "SHARED_COUNT_FILE"; 
	public static final String SHARED_COUNT = "SHARED_COUNT";
	public static final String FORESLASH ="/";
	public static final int TIME_MAX = 120;
	public static final String REP_NAME="AudioMemo";
	public static final String SHARED_LISTE_SOUND = "SHARED_LISTE_SOUND";
	public static final String SHARED_LOCALISATION = "SHARED_LOCALISATION";
	public static final String COLOR_DEFAUT = "#10a9c8";
	public static final String ANDROID_RESOURCE = "android.resource://";
	public static final int APK_FOR_MARKET = 3;
	public static final String PREFERENCE_SHAKE_ON = "PREFERENCE_SHAKE_ON";

}
