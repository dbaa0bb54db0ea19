package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

/**
 * Angle conversion and normalization helpers.
 */
public class Angles extends RefCounted {
	/**
	 * Converts radians to degrees.
	 * @param theta input angle in radians.
	 * @return angle in degrees.
	 */
	public static double radiansToDegrees(double theta) {
		// Dividing by this constant (2*pi) first and then scaling by 360 gives degrees; for
		// example pi radians gives 0.5 * 360 = 180.
		double angleInDegrees = theta / 6.28318530717958;
		angleInDegrees *= 360;
		return angleInDegrees;
	}

	/**
	 * Adjusts a degree angle by a delta and normalizes the result to [0, 360).
	 * @param theta input angle in degrees.
	 * @param dTheta angle delta in degrees.
	 * @param offset true to add the delta, false to subtract it.
	 * @return adjusted angle in degrees.
	 */
	public static double offsetAngle(double theta, double dTheta, boolean offset) {
		// The delta's sign is picked before normalizing, so results always land in [0, 360); for
		// example 350 plus 20 gives 370, which becomes 10.
		theta += offset ? dTheta : -dTheta;
		return normalizeDegrees(theta, true);
	}

	/**
	 * Normalizes a radian angle.
	 * @param theta input angle in radians.
	 * @param offset whether to offset or zero-center the range.
	 * @return normalized angle in radians.
	 */
	public static double normalizeRadians(double theta, boolean offset) {
		// With offset true the range is [0, 2*pi); with false it is [-pi, pi). The upper bound is
		// exclusive in both cases.
		double lowerBound = offset ? 0.0 : -3.14159265358979;
		double upperBound = offset ? 6.28318530717958 : 3.14159265358979;
		// These loops step one full turn at a time, so a very large input takes many passes. NaN
		// fails both tests and is returned unchanged.
		while (theta < lowerBound) {
			theta += 6.28318530717958;
		}
		while (theta >= upperBound) {
			theta -= 6.28318530717958;
		}
		return theta;
	}

	/**
	 * Converts degrees to radians.
	 * @param theta input angle in degrees.
	 * @return angle in radians.
	 */
	public static double degreesToRadians(double theta) {
		// The inverse of radiansToDegrees; for example 180 / 360 = 0.5, and 0.5 * 2*pi gives pi.
		double radians = theta / 360;
		radians *= 6.28318530717958;
		return radians;
	}

	/**
	 * Normalizes a degree angle.
	 * @param degreeAngle input angle in degrees.
	 * @param infinityFlag whether to offset or zero-center the range.
	 * @return normalized angle in degrees.
	 */
	public static double normalizeDegrees(double degreeAngle, boolean infinityFlag) {
		// With the flag true the range is [0, 360); with false it is [-180, 180). For example, 180
		// with false becomes -180.
		double lowerBound = infinityFlag ? 0 : (-180);
		double upperBound = infinityFlag ? 360 : 180;
		while (degreeAngle < lowerBound) {
			degreeAngle += 360;
		}
		while (degreeAngle >=upperBound) {
			degreeAngle -=360;
		}
		return degreeAngle;
	}
}
