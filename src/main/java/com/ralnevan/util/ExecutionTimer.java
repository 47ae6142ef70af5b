/*
 * Keeps one process-wide start time in milliseconds, set by initTimer from the wall clock and
 * shared by every caller.
 */
package com.ralnevan.util;

public class ExecutionTimer {
    private static long time = 0L;
    private static String timerTag = "time_execute";

    public static void initTimer(){
        time = System.currentTimeMillis();

    }

    public static void endTimer(String tag){
    }

    public static void endTimer(){
    }
}
