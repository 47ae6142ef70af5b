/*
 * Callback contract that a step detector invokes once for each detected step.
 */
package com.ralnevan.pedometer.service;

//计步监听接口
public interface StepListener {
	public void onStep();
}
