package com.iflytek.speech;

/**
 * Stand-in for iFlytek's playback listener.
 */
public interface SynthesizerPlayerListener {
	public void onBufferPercent(int percent, int beginPos, int endPos);

	public void onEnd(SpeechError error);

	public void onPlayBegin();

	public void onPlayPaused();

	public void onPlayPercent(int percent, int beginPos, int endPos);

	public void onPlayResumed();
}
