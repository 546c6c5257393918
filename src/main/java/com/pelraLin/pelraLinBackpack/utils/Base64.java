/*
 * Returns the Base64 text of the bytes, with NO_WRAP leaving out the line breaks the Android
 * encoder would otherwise insert.
 */
package com.pelraLin.pelraLinBackpack.utils;

/**
 * Base64 text of bytes, as the server takes uploaded pictures: handed on to android.util.Base64,
 * on one line.
 */
public class Base64 
{
	public static String encodeBytes(byte[] source) 
	{
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
