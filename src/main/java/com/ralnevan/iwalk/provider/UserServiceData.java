/*
 * Holds the step-service state that is kept as one database row, along with the table and column
 * names the manager uses to read and write it.
 */
package com.ralnevan.iwalk.provider;

public class UserServiceData {
	
	public int id = 0;
    /**
     * This field is private so it changes only through the three step methods below;
     * currentStepAdded adds exactly one, so 41 becomes 42.
     */
    private long savedsteps = 0l;//持久化每次计步结果
    public long accumulatedSteps = 0l;//累计步数
    public long accumulatedStamp = 0l;//累计步数时间戳
    public boolean gps = false;
    public int gpsInt = 0;
    public int currentType = 0;

    private String hearts = "0";
    
    public String getHearts() {
		return hearts;
	}

	public void setHearts(String hearts) {
		this.hearts = hearts;
	}
    
    public static String TABLENAME = "UserServiceData";
    public static String ID = "ID";
    public static String SAVESTEPS = "SAVESTEPS";
    public static String ACCUMULATEDSTEPS = "ACCUMULATEDSTEPS";
    public static String ACCUMULATEDSTAMP = "ACCUMULATEDSTAMP";
    public static String GPS = "GPS";
    public static String HEART = "HEART";
    public static String PATHKEEPER = "PATHKEEPER";
    
    public long getCurrentSteps(){
    	return savedsteps;
    }
    
    public void setCurrentSteps(long steps){
    	savedsteps = steps;
    }

    public void currentStepAdded(){
    	savedsteps += 1;
    }

}
