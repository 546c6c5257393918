package com.pelraLin.pelraLinBackpack.utils;

import java.util.Date;

public class Repeat {
	
	private static String added_dte;

	public static String time() 
	{
		// toGMTString splits on spaces into day, short month name, year and time, always in GMT
		// rather than local time.
		String currentDate = new Date().toGMTString();
		String[] current = currentDate.split(" ");
		String month = current[1];
		
		GetDate monthReturn = new GetDate();
		String NewDate = current[0] + "-" + monthReturn.returnMonth(month) + "-" + current[2] + " " + current[3];
		
		added_dte = NewDate;
		return added_dte;
	}
	
}
