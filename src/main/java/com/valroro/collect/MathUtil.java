/*
 * Static numeric helpers, mostly thin pass-throughs to java.lang.Math, plus a shared Random and a
 * rounding rule of its own.
 */
package com.valroro.collect;

import java.util.Random;

public class MathUtil extends RefCounted
{
	public static double besselJ0(double d)
	{
		return 0;
	}
	
	public static double besselJ1(double d)
	{
		return 0;
	}
	
	public static double besselY0(double d)
	{
		return 0;
	}
	
	public static double besselY1(double d)
	{
		return 0;
	}
	
	public static double besselJn(int a, double b)
	{
		return 0;
	}
	
	public static double besselYn(int a, double b)
	{
		return 0;
	}

	public static boolean isNaN(double d)
	{
		return Double.isNaN(d);
	}

	/**
	 * Clears the sign bit, giving a value from 0 to Integer.MAX_VALUE.
	 */
	public static int nextPositiveInt()
	{
		return random.nextInt() & ~(1 << 31);
	}

	/**
	 * Limits value to [0, max]: -3 gives 0, and 15 with max 10 gives 10. A negative max always
	 * yields 0.
	 */
	public static int clampNonNegative(int value, int max)
	{
		return Math.max(0, Math.min(value, max));
	}

	public static double sqrt(double d)
	{
		return Math.sqrt(d);
	}

	public static int abs(int i)
	{
		return Math.abs(i);
	}

	/**
	 * Compares chars by their UTF-16 code unit values.
	 */
	public static char min(char a, char b)
	{
		return (char)Math.min(a, b);
	}

	public static char max(char a, char b)
	{
		return (char)Math.max(a, b);
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static float min(float a, float b)
	{
		return Math.min(a, b);
	}

	public static float max(float a, float b)
	{
		return Math.max(a, b);
	}

	public static double min(double a, double b)
	{
		return Math.min(a, b);
	}

	public static double max(double a, double b)
	{
		return Math.max(a, b);
	}

	/**
	 * Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3, where Math.round would give -2.
	 */
	public static double round(double d)
	{
		return d < 0 ? Math.ceil(d - 0.5) : Math.floor(d + 0.5);
	}

	public static double floor(double d)
	{
		return Math.floor(d);
	}

	public static double ceil(double d)
	{
		return Math.ceil(d);
	}

	public static double abs(double d)
	{
		return Math.abs(d);
	}

	public static double exp(double d)
	{
		return Math.exp(d);
	}

	public static double pow(double d1, double d2)
	{
		return Math.pow(d1, d2);
	}
	public static double log(double d)
	{
		return Math.log(d);
	}

	public static double log10(double d)
	{
		return Math.log10(d);
	}

	/**
	 * Java's remainder keeps the sign of d1, so mod(-7, 3) is -1.
	 */
	public static double mod(double d1, double d2)
	{
		return d1 % d2;
	}

	public static double sin(double d)
	{
		return Math.sin(d);
	}

	public static double cos(double d)
	{
		return Math.cos(d);
	}

	public static double tan(double d)
	{
		return Math.tan(d);
	}

	public static double asin(double d)
	{
		return Math.asin(d);
	}

	public static double acos(double d)
	{
		return Math.acos(d);
	}

	public static double atan(double d)
	{
		return Math.atan(d);
	}

	public static double atan2(double d1, double d2)
	{
		return Math.atan2(d1, d2);
	}

	public static double sinh(double d)
	{
		return Math.sinh(d);
	}

	public static double cosh(double d)
	{
		return Math.cosh(d);
	}

	public static double tanh(double d)
	{
		return Math.tanh(d);
	}

	/**
	 * One Random shared by every call to nextPositiveInt.
	 */
	private static Random random = new Random();
}
