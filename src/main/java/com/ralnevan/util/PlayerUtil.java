/*
 * Static sound controller for a game: initPlayer builds one SoundPool and loads three asset
 * sounds, then public calls play a looping background sound or one-shot effects. The looping
 * stream id is kept so that it can later be paused, resumed or stopped. Each playback call catches
 * NullPointerException, so every call before initPlayer or after releasePlayer does nothing.
 */
package com.ralnevan.util;

import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class PlayerUtil{
	private static SoundPool player = null;
	private static int boatSound = 0;
	private static int coinSound = 0;
	private static int overSound = 0;
	/**
	 * Stream id of the looping sound from playVoice; 0 until boatVoice runs.
	 */
	private static int boatStream = 0;
	public static void initPlayer(SoundPool.OnLoadCompleteListener listener){
		// Runs only once until releasePlayer clears player; a later call does not change the
		// listener.
		if(player == null){
			// At most 3 sounds play at the same time on the music stream.
			player = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
			try {
				boatSound = player.load(IFGAppParams.getAppContext().getAssets().openFd("background.wav"),0);
				coinSound = player.load(IFGAppParams.getAppContext().getAssets().openFd("coin.wav"),0);
				overSound = player.load(IFGAppParams.getAppContext().getAssets().openFd("gameover.wav"),0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.setOnLoadCompleteListener(listener);
		}
	}
	public static void releasePlayer(){
		if(player != null){
			player.release();
			player = null;
		}
	}
	public static void gameOverVoice(){
		pauseBoatVoice();
		playVoiceOnce(overSound);
	}
	public static void coinGotVoice(){
		playVoiceOnce(coinSound);
	}
	public static void boatVoice(){
		boatStream = playVoice(boatSound);
	}
	public static void stopBoatVoice(){
		stopVoice(boatStream);
	}
	public static void pauseBoatVoice(){
		pauseVoice(boatStream);
	}
	public static void resumeBoatVoice(){
		resumeVoice(boatStream);
	}
	/**
	 * 无限循环播放
	 * @param soundID
	 */
	private static int playVoice(int soundID){
		try{
			// Loop -1 repeats until stopped. Priority 1 ranks above the one-shot sounds. The
			// stream id it returns is what pause, resume and stop take.
			return player.play(soundID, 2, 2, 1, -1, 1f);
		}catch(NullPointerException e){
		}
		return 0;
	}
	/**
	 * Takes a stream id, not a sound id, despite the parameter name.
	 */
	private static void resumeVoice(int soundID){
		try{
			player.resume(soundID);
		}catch(NullPointerException e){
		}
	}
	private static void pauseVoice(int soundID){
		try{
			player.pause(soundID);
		}catch(NullPointerException e){
		}
	}
	public static void stopVoice(int soundID){
		try{
			player.stop(soundID);
		}catch(NullPointerException e){
		}
	}
	private static void playVoiceOnce(int soundID){
		try{
			// Priority 0 and loop 0 play the sound once.
			player.play(soundID, 2, 2, 0, 0, 1f);
		}catch(NullPointerException e){
		}
	}
}
