/*
 * Plain data holder for one check-in code with its name, picture, time and id.
 */
package com.ralnevan.data;

public class CheckInCode {

	public String code = null;
	public long time = 0L;
    public String name = null;
    public String pic = null;
    public int id = 0;
}
