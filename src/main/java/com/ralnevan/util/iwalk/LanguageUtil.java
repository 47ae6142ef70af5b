/*
 * Reads and changes the locale in the application's resource configuration, reached through
 * IFGAppParams' app context. switchLanguage rotates through three locales, and updateLanguage sets
 * one from its string form. Both write back with updateConfiguration and the current display
 * metrics, so resources loaded afterwards use the new locale.
 */
package com.ralnevan.util.iwalk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ralnevan.util.IFGAppParams;

import java.util.Locale;

/**
 * 语言选择
 *
 */
public class LanguageUtil {
	
	/**
	 * 轮流选择系统的所有语言。China->Chinese->English
	 */
	public static Locale switchLanguage()  
	{  
		// 获得res资源对象  
		Resources resources = IFGAppParams.getAppContext().getResources(); 
	    // 获得设置对象  
	    Configuration config = resources.getConfiguration();  
	    // 获得屏幕参数：主要是分辨率，像素等。  
	    DisplayMetrics dm = resources.getDisplayMetrics();  
	   
	    // The rotation runs CHINA to CHINESE to ENGLISH and back to CHINA. Any other current
	    // locale, such as French, matches no branch and is written back and returned unchanged.
	    if (Locale.CHINA.equals(config.locale)) { //中文环境下
	        config.locale = Locale.CHINESE;
	    } else if(Locale.CHINESE.equals(config.locale)){
	    	config.locale = Locale.ENGLISH;
	    } else if(Locale.ENGLISH.equals(config.locale)){
	    	config.locale = Locale.CHINA;
	    }
	    
	    // 应用用户选择语言 
	    resources.updateConfiguration(config, dm);  
	    return config.locale;
	}  
	
	/**
	 * 更新应用程序语言
	 */
	public static void updateLanguage(String language)  
	{  
		// 获得res资源对象  
		Resources resources = IFGAppParams.getAppContext().getResources(); 
	    // 获得设置对象  
	    Configuration config = resources.getConfiguration();  
	    // 获得屏幕参数：主要是分辨率，像素等。  
	    DisplayMetrics dm = resources.getDisplayMetrics();  
	   
	    // language is compared with Locale.toString: "zh_CN" for CHINA, "zh" for CHINESE, "en" for
	    // ENGLISH. Any other string leaves the locale as it was, but updateConfiguration still
	    // runs.
	    if (Locale.CHINA.toString().equals(language)) { //中文环境下
	        config.locale = Locale.CHINA;
	    } else if(Locale.CHINESE.toString().equals(language)){
	    	config.locale = Locale.CHINESE;
	    } else if(Locale.ENGLISH.toString().equals(language)){
	    	config.locale = Locale.ENGLISH;
	    }
	    
	    // 应用用户选择语言 
	    resources.updateConfiguration(config, dm);  
	}  
	
	
	/**
	 * 获得系统当前使用的语言
	 */
	public static Locale getLanguage(){
		// 获得res资源对象  
		Resources resources = IFGAppParams.getAppContext().getResources();
	    // 获得设置对象
	    Configuration config = resources.getConfiguration();  
	    return config.locale;
	}
}
