/*
 * A serializable pair of doubles that is written as "X,Y" and can be read back from a delimited
 * string.
 */
package com.evvavio.utlis;

import java.io.Serializable;

public class Vector2d implements Serializable {

	private static final long serialVersionUID = 1L;
	public double X;
	public double Y;

	public Vector2d(double x, double y) {
		X = x;
		Y = y;
	}

	public String toString()
	{
		return String.valueOf(X) + "," + String.valueOf(Y);
	}
	
	public void fromString(String strInput, String splitChar)
	{
		// splitChar is a regular expression, so "." or "|" must be escaped. With fewer than two
		// parts, X and Y keep their old values, and non-numeric parts throw NumberFormatException.
		String[] strSplit = strInput.split(splitChar);
		if (strSplit.length >= 2)
		{
			X = Double.parseDouble(strSplit[0]);
			Y = Double.parseDouble(strSplit[1]);
		}
	}
	
}
