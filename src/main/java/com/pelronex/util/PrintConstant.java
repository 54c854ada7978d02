/*
 * Holds two shared static final constants, an int and a string.
 */
package com.pelronex.util;

public class PrintConstant {

	public static final int defaultFont = 9;
	public static final String ACTION_BMP = "Action.com.edge.App.bmp";

}
