/*
 * Pairs a display string with an int color code; the constants share values, with WHITE and NONE
 * at 0 and RED and NG at 6.
 */
package com.prirorex.tp.test;

public class ColorText {
	public static final int WHITE = 0;
	public static final int PASS = 1;
	public static final int NONE = 0;
	public static final int RED = 6;
	public static final int NG = 6;
	
	public String strText = "0";
	public int iColor = 0;	

	public ColorText(String strText, int iColor) {
		this.strText = strText;
		this.iColor = iColor;		
	}
	
}
