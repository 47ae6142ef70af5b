/*
 * Wraps one speech synthesizer player in a lazily built singleton that reads text aloud with a
 * fixed voice, speed and volume. startTTS and stopTTS flip the public hasStart flag; the listener
 * callbacks here are empty, so after playback ends by itself the flag stays true until stopTTS or
 * destroyTTS.
 */
package com.ralnevan.util;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

// 文本转语音
public class TTSUtil implements SynthesizerPlayerListener{

	private static TTSUtil instance = null;
	private final String APPID = "YOUR_APPID";
	private String role = "xiaoyan";
	private int speed = 50;
	private int Volume = 50;
	private SynthesizerPlayer mSynthesizerPlayer = null;
	public static boolean hasStart = false;

	private TTSUtil() {
		mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(IFGAppParams.getAppContext(), "appid="+APPID);
		// 设置发音人
		mSynthesizerPlayer.setVoiceName(role);
		// 设置语速
		mSynthesizerPlayer.setSpeed(speed);
		// 设置音量
		mSynthesizerPlayer.setVolume(Volume);
	}
	public static TTSUtil instance(){
		if(instance == null) {
			instance = new TTSUtil();
		}
		return instance;
	}
	
	public SynthesizerPlayer getSynthesizerPlayer(){
		return mSynthesizerPlayer;
	}
	
	public void startTTS(String source){
		// After destroyTTS the player is null, so a reference to the old object does nothing here;
		// only instance() builds a working one.
		if (mSynthesizerPlayer != null) {
			hasStart = true;
			// 开始合成
	        mSynthesizerPlayer.playText(source, null, this);
		}
	}
	
	public void stopTTS() {
		if(mSynthesizerPlayer != null) {
			hasStart = false;
			mSynthesizerPlayer.cancel();
		}
	}
	
	/**
	 * The destroyed player is let go with the singleton, so the next instance() builds a new one.
	 */
	public void destroyTTS() {
		if(mSynthesizerPlayer != null) {
			hasStart = false;
			mSynthesizerPlayer.destory();
			mSynthesizerPlayer = null;
			instance = null;
		}
	}
	
	@Override
	public void onBufferPercent(int arg0, int arg1, int arg2) {
		
	}
	@Override
	public void onEnd(SpeechError arg0) {
		
	}
	@Override
	public void onPlayBegin() {
		
	}
	@Override
	public void onPlayPaused() {
		
	}
	@Override
	public void onPlayPercent(int arg0, int arg1, int arg2) {
		
	}
	@Override
	public void onPlayResumed() {
		
	}
}
