/*
 * Converts a three-letter month abbreviation into a zero-based month index written as two digits.
 * For example, "Mar" becomes "02" and "Nov" becomes "10".
 */
package com.pelraLin.pelraLinBackpack.utils;

public class GetDate {

	// maps a month name to its zero-based, two-digit index

	public String returnMonth(String month){
		String monthIndex = null;
		// The short names Date.toGMTString gives match, ignoring case. A null month throws
		// NullPointerException.
		if(month.equalsIgnoreCase("Jan")){
			monthIndex = "0";
		}else if(month.equalsIgnoreCase("Feb")){
			monthIndex = "1";
		}
		else if(month.equalsIgnoreCase("Mar")){
			monthIndex = "2";
		}
		else if(month.equalsIgnoreCase("Apr")){
			monthIndex = "3";
		}
		else if(month.equalsIgnoreCase("May")){
			monthIndex = "4";
		}
		else if(month.equalsIgnoreCase("Jun")){
			monthIndex = "5";
		}
		else if(month.equalsIgnoreCase("Jul")){
			monthIndex = "6";
		}
		else if(month.equalsIgnoreCase("Aug")){
			monthIndex = "7";
		}
		else if(month.equalsIgnoreCase("Sep")){
			monthIndex = "8";
		}
		else if(month.equalsIgnoreCase("Oct")){
			monthIndex = "9";
		}
		else if(month.equalsIgnoreCase("Nov")){
			monthIndex = "10";
		}
		else if(month.equalsIgnoreCase("Dec")){
			monthIndex = "11";
		}
		// An unmatched name leaves monthIndex null, and Integer.parseInt in pad then throws
		// NumberFormatException.
		return pad(monthIndex);
	}

	private static String pad(String monthIndex) {

		int index=Integer.parseInt(monthIndex);

		// Indexes 10 and 11 already have two digits. Indexes 0 through 9 get a leading zero, so
		// "9" becomes "09".
		if (index >= 10)
			return String.valueOf(index);
		else
			return "0" + String.valueOf(index);
	}

}
