/*
 * Builds a timestamp by splitting `Date.toGMTString()` on spaces and rejoining it as
 * day-month-year time, with the month mapped through `GetDate.returnMonth`.
 */
package com.pelraLin.pelraLinBackpack.utils;

import java.util.Date;

public class Repeat {
	
	public static String time() 
	{
		String currentDate = new Date().toGMTString();
		String[] current = currentDate.split(" ");
		String month = current[1];
		
		GetDate monthReturn = new GetDate();
		return current[0] + "-" + monthReturn.returnMonth(month) + "-" + current[2] + " " + current[3];
	}
	
}
