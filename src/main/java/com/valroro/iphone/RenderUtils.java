package com.valroro.iphone;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing helpers of the document screens: shared paints, paths and rectangles (reused while
 * pooling is on), unit conversions (1 inch = 72 points = 1440 twips) and small value helpers.
 */
public final class RenderUtils {
	private static final int TWIPS_PER_INCH = 1440;
	private static final int POINTS_PER_INCH = 72;

	private static boolean poolingEnabled = true;
	private static Paint fillPaint;
	private static Paint strokePaint;
	private static Paint solidPaint;
	private static Path path;
	private static final ArrayList<RectF> rects = new ArrayList<RectF>();

	private RenderUtils() {
	}

	public static void setPoolingEnabled(boolean enabled) {
		poolingEnabled = enabled;
		if (!enabled) reset();
	}

	/** Drops the pooled objects. */
	public static void reset() {
		fillPaint = null;
		strokePaint = null;
		solidPaint = null;
		path = null;
		rects.clear();
	}

	/** An anti-aliased fill paint, cleared of earlier settings. */
	public static Paint obtainFillPaint() {
		Paint p = poolingEnabled && fillPaint != null ? fillPaint : new Paint();
		p.reset();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		if (poolingEnabled) fillPaint = p;
		return p;
	}

	public static Paint obtainStrokePaint(int color, float width) {
		Paint p = poolingEnabled && strokePaint != null ? strokePaint : new Paint();
		p.reset();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		p.setStrokeWidth(width);
		if (poolingEnabled) strokePaint = p;
		return p;
	}

	public static Paint obtainSolidPaint(int color) {
		Paint p = poolingEnabled && solidPaint != null ? solidPaint : new Paint();
		p.reset();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		if (poolingEnabled) solidPaint = p;
		return p;
	}

	/** An empty path. */
	public static Path obtainPath() {
		Path p = poolingEnabled && path != null ? path : new Path();
		p.reset();
		if (poolingEnabled) path = p;
		return p;
	}

	public static void moveTo(Path p, float x, float y) {
		p.moveTo(x, y);
	}

	public static void lineTo(Path p, float x, float y) {
		p.lineTo(x, y);
	}

	public static RectF obtainRect() {
		if (poolingEnabled && !rects.isEmpty()) {
			RectF r = rects.remove(rects.size() - 1);
			r.setEmpty();
			return r;
		}
		return new RectF();
	}

	public static void recycleRect(RectF r) {
		if (poolingEnabled && r != null) rects.add(r);
	}

	public static float inchesToPoints(float inches) {
		return inches * POINTS_PER_INCH;
	}

	public static double inchesToPoints(double inches) {
		return inches * POINTS_PER_INCH;
	}

	public static float pointsToInches(float points) {
		return points / POINTS_PER_INCH;
	}

	/** Twips to inches. */
	public static double minutesToDays(double twips) {
		return twips / TWIPS_PER_INCH;
	}

	/** Inches to twips. */
	public static double daysToMinutes(double inches) {
		return inches * TWIPS_PER_INCH;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float maxOf(float a, float b) {
		return Math.max(a, b);
	}

	public static float minOf(float a, float b) {
		return Math.min(a, b);
	}

	public static int minInt(int a, int b) {
		return Math.min(a, b);
	}

	public static boolean isNotNull(Object o) {
		return o != null;
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean exists(Object o) {
		return o != null;
	}

	public static <T> T last(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** The view's position within its root view, into location[0] and location[1]. */
	public static void getLocationInRoot(View view, int[] location) {
		view.getLocationInWindow(location);
		int[] root = new int[2];
		view.getRootView().getLocationInWindow(root);
		location[0] -= root[0];
		location[1] -= root[1];
	}
}
