/*
 * Checks that GetDate.returnMonth maps each short month name to a two-digit number.
 */
package com.pelraLin.pelraLinBackpack.utils;

import static org.junit.Assert.assertEquals;

import com.pelraLin.pelraLinBackpack.AppTest;

import org.junit.Test;

public class GetDateTest extends AppTest {

	/** Repeat dates a blog post from Date.toGMTString, whose months are these short names. */
	@Test
	public void knowsEveryShortMonthName() {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		for (int i = 0; i < 12; i++)
			assertEquals(String.format("%02d", i), new GetDate().returnMonth(months[i]));
	}
}
