package com.quaritia.util;

import org.openqa.selenium.Platform;

/**
 * 
 * Names the platform of this machine as Selenium does
 * 
 *
 */
public class OSValidator {

	/**
	 * One of WINDOWS, XP, VISTA, WIN8, MAC, UNIX, LINUX...
	 */
	public static String getOSName(){
		return Platform.getCurrent().name();
	}

}
