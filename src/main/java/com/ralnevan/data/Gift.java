/*
 * Plain data holder for one gift with its id, name and probability text.
 */
package com.ralnevan.data;

public class Gift {

	public String gift_id = null;
	public String gift_name = null;
	public String probability = null;
}
