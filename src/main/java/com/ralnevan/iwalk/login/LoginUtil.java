package com.ralnevan.iwalk.login;

/**
 * Login, logout and content sharing that a login implementation provides.
 */
public interface LoginUtil {	
	public void loginIn();//登陆
	public void loginOut();//注销
  	public void shareContent();//分享内容  
}
