package com.pelraLin.pelraLinBackpack.utils;

// Skeleton: filled by the Profile issue.
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return null;
	}
}
