package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for iFlytek's speech synthesis: no voice is made; playing a text reports its begin
 * and end at once.
 */
public class SynthesizerPlayer {
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void setVoiceName(String name) {
	}

	public void setSpeed(int speed) {
	}

	public void setVolume(int volume) {
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		if (listener != null) {
			listener.onPlayBegin();
			listener.onEnd(null);
		}
	}

	public void cancel() {
	}

	public void destory() {
	}
}
