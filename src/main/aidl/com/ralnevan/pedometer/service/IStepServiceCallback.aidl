package com.ralnevan.pedometer.service;

interface IStepServiceCallback {
	void stepsChanged(int value, long stepstamp);
}
