/*
 * Holds one gift type as parsed from JSON, with every value kept as a string. gifts and unicode
 * are private, and this class declares no accessors for them.
 */
package com.ralnevan.data;

import java.util.List;

public class GiftType extends VerifyInfo{
	
	public  String  id   = null;
    public  String  name = null;
    public  String  total  = null;
    public  String  description   = null;
    public  String  remain  = null;
    public  String  pic = null;
    public  String  logo   = null;
    public  String  expire   = null;
    public  String  probability   = null;
    public  String  created_at   = null;
    private List<Gift>  gifts =null;
    private String  unicode   = null;
    
    
}
