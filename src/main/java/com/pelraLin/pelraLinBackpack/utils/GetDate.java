package com.pelraLin.pelraLinBackpack.utils;

public class GetDate {

	// maps a month name to its zero-based, two-digit index

	public String returnMonth(String month){
		// Stays null when nothing matches; pad then hands null to Integer.parseInt, which throws
		// NumberFormatException.
		String monthName = null;
		// The short names Date.toGMTString gives match, ignoring case. A null month throws
		// NullPointerException.
		if(month.equalsIgnoreCase("Jan")){
			monthName = "0";
		}else if(month.equalsIgnoreCase("Feb")){
			monthName = "1";
		}
		else if(month.equalsIgnoreCase("Mar")){
			monthName = "2";
		}
		else if(month.equalsIgnoreCase("Apr")){
			monthName = "3";
		}
		else if(month.equalsIgnoreCase("May")){
			monthName = "4";
		}
		else if(month.equalsIgnoreCase("Jun")){
			monthName = "5";
		}
		else if(month.equalsIgnoreCase("Jul")){
			monthName = "6";
		}
		else if(month.equalsIgnoreCase("Aug")){
			monthName = "7";
		}
		else if(month.equalsIgnoreCase("Sep")){
			monthName = "8";
		}
		else if(month.equalsIgnoreCase("Oct")){
			monthName = "9";
		}
		else if(month.equalsIgnoreCase("Nov")){
			monthName = "10";
		}
		else if(month.equalsIgnoreCase("Dec")){
			monthName = "11";
		}
		return pad(monthName);
	}

	private static String pad(String c1) {

		int c=Integer.parseInt(c1);

		// Example: "4" becomes "04", "11" stays "11".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

}
