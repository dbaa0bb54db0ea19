/*
 * Builds TextLayout objects for one RichText and measures text with them. createLayout sizes a
 * layout from a path, splits the source into runs and passes on the factory's exclusion
 * rectangles. measure runs the full line layout inside a width-by-height rectangle and reads the
 * size off the last line.
 */
package com.valroro.layout;

import android.graphics.Path;
import android.graphics.RectF;

import com.valroro.iphone.FloatPair;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;

import java.util.ArrayList;

/**
 * LayoutFactory class build text layouts
 */
public class LayoutFactory {

	//文字段落信息
	RichText source;
	//排除区域列表
	ArrayList<FloatRect> exclusions;

	//工厂初始化，创建文字段落布局工厂
	public LayoutFactory(RichText source) {
		this.source = source;
		// New layouts start with no exclusion list, so each one adopts this list and all of them
		// share it.
		this.exclusions = new ArrayList<FloatRect>();
	}

	//创建布局工厂
	public static LayoutFactory create(RichText source) {
		return new LayoutFactory(source);
	}

	//静态测量文字布局长宽
	public static FloatPair measure(LayoutFactory layoutFactory, TextRange textPos, FloatPair size, RangeHolder overFlow) {
		//平面矩形
		Path path = new Path();
		RectF p = new RectF(0, 0, size.x, size.y);
		path.addRect(p, Path.Direction.CW);
		TextLayout layout = layoutFactory.createLayout(textPos.start, textPos.length, path);
		//布局完成后，取最后一行的右下角作为尺寸
		layout.layoutLines();
		Line line = ActivationPolicyHandler.last(TextLayout.getLines(layout));
		// No lines, as for empty text, gives a size of 0 by 0.
		float w = line != null ? line.bounds.right : 0, h = line != null ? line.bounds.bottom : 0;
		return new FloatPair(w, h);
	}

	//创建文字布局
	public TextLayout createLayout(int leftLine, int numLines, Path shape) {
		TextLayout layout = new TextLayout(this.source, leftLine, numLines, shape);	// init layout
		layout.layout(source);	// split into runs
		layout.setExclusions(this.exclusions);
		return layout;
	}
}
