package com.ralnevan.util;

public class TimeExcutorTest {
    private static long time = 0L;
    private static String testTag = "time_excute";

    /**
     * This stores the start time, but neither endTimer overload reads it.
     */
    public static void initTimer(){
        time = System.currentTimeMillis();

    }

    public static void endTimer(String tag){
    }

    public static void endTimer(){
    }
}
