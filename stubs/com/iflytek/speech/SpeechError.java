package com.iflytek.speech;

/**
 * Stand-in for iFlytek's speech error.
 */
public class SpeechError {
}
