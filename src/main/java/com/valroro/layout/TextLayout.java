/*
 * Turns a RichText into runs and lines inside a rectangle and paints them on an Android Canvas.
 * layout must run first: it walks the text once and cuts a run at each break position, format
 * toggle, bidi run edge or whitespace character, measuring each run. layoutLines then fills lines
 * downward from bounds.top, splits a line into linked pieces around exclusion rectangles, aligns
 * every line with its paragraph's tab set and clears the run list. draw walks lines and runs,
 * painting highlights, shadows, glyphs, underlines, strikethrough and optional marks, with
 * coordinates multiplied by scale.
 */
package com.valroro.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.GradientUtils;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.StyledElement;

import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;

/**
 * 文字区域的分段信息，提供段落渲染，绘制和访问功能
 */
public class TextLayout {

	//文字区域
	public FloatRect bounds;

	//文字段落源信息
	RichText source;
	//文字段落分段信息，完成布局后清空
	ArrayList<Run> segments;
	//布局后的行信息
	ArrayList<Line> lines;
	//当前垂直位置
	float cursorY;
	//排除区域
	ArrayList<FloatRect> exclusions;
	//可用区域定义
	private ArrayList<FloatRect> freeRects = new ArrayList<FloatRect>();

	/**
	 * x and w hold the run's ascent and descent as addRun stored them, so w - x is the text
	 * height; the baseline first moves by a quarter of the ascent, 5 units up for an ascent of
	 * -20.
	 */
	private static void drawTextDecoration(Canvas ctx, Run run, CharFormat cf, float scale, float xpos, float baseline, int colorOverride) {
		float x = run.getLeftEdge() * scale, w = run.getRightEdge() * scale;
		float tw = run.getWidth() * scale;
		if (cf.scriptStyle != FormatEnums.ScriptPositionType._dsss_normal) {
			x *= 0.65f;
			w *= 0.65f;
		}

		// positioning
		baseline += x * 0.25f;

		// Thickness is 4% of the height and at least 1: ascent -20 and descent 5 give 25 * 0.04 =
		// 1 at scale 1, and 2 at scale 2.
		float lineThickness = ActivationPolicyHandler.maxOf(1.0f, (w - x) * 0.04f);
		Paint pen = ActivationPolicyHandler.obtainStrokePaint(colorOverride, lineThickness);

		if (cf.strikethrough == 1) {
			ctx.drawLine(xpos, baseline, xpos + tw, baseline, pen);
		} else if (cf.strikethrough == 2) {
			float k = lineThickness * 1.1f;
			ctx.drawLine(xpos, baseline - k, xpos + tw, baseline - k, pen);
			ctx.drawLine(xpos, baseline + k, xpos + tw, baseline + k, pen);
		}
	}

	public RichText getSource() {
		return source;
	}

	/**
	 * Returns the layout's own list, not a copy.
	 */
	public static ArrayList<Line> getLines(TextLayout inst) {
		return getVisibleLines(inst, true);
	}

	public static ArrayList<Line> getVisibleLines(TextLayout layout, boolean includeContinuations) {
		ArrayList<Line> result;
		if (includeContinuations) {
			result = layout.lines;
		} else {
			result = new ArrayList<Line>();
			for (int i = 0, cnt = layout.lines.size(); i < cnt; ++i) {
				Line line = layout.lines.get(i);
				if (!line.isContinuation()) {
					result.add(line);
				}
			}
		}
		return result;
	}

	public static void collectPositions(TextLayout layout, TextRange textPos, ArrayList<Point2F> outPositions) {
		collectPositions(layout, textPos, outPositions, false);
	}

	public static void collectPositions(TextLayout layout, TextRange textPos, ArrayList<Point2F> outPositions, boolean showLineBreak) {
		outPositions.clear();
		int cnt = layout.lines.size();
		ExtRectF bounds = layout.bounds;
		for (int i = 0; i < cnt; ++i) {
			if (i < textPos.start || i >= textPos.start + textPos.length) {	// outside of range
			} else {
				Line line = layout.lines.get(i);
				// scan to find previous line
				if (line.isContinuation() && !showLineBreak) {
					// A continuation piece reports the nearest earlier non-continuation line
					// unless showLineBreak is set; offsets are relative to the layout's top-left
					// corner.
					line = layout.findPreviousLine(line);
				}
				outPositions.add(Point2F.of(line.bounds.left - bounds.left, line.bounds.top - bounds.top));
			}
		}
	}

	private void drawRunMarks(Line line, Run run, float runHorzPosition, Canvas renderContext, float scale, int colorOverride, boolean renderNewLines) {
		if (renderNewLines) {
			// render tab arrow mark: >---------->
			Paint pen = ActivationPolicyHandler.obtainStrokePaint(0xFF6FB4DB, scale);
			float y = (line.bounds.top + line.getWidth() / 2) * scale;
			// The 5-unit shaft is centred in the run, in unscaled units until multiplied: a width
			// of 20 at x 100 spans 107.5 to 112.5.
			float x = ((run.getWidth() + 5f) / 2 + runHorzPosition) * scale;
			float x0 = x - 5f * scale, x1 = x;
			float k = 1.5f * scale, h = 2f * scale;	// arrowhead size and height
			Path p = ActivationPolicyHandler.obtainPath();
			p.moveTo(x0, y);
			p.lineTo(x1, y);
			if (line.rightToLeft) {
				p.moveTo(x0 + k, y - h);
				p.lineTo(x0, y);
				p.lineTo(x0 + k, y + h);
			} else {
				p.moveTo(x1 - k, y - h);
				p.lineTo(x1, y);
				p.lineTo(x1 - k, y + h);
			}
			renderContext.drawPath(p, pen);
		}

		// leaders
		if (run.leader != 0) {
			Paint pen = ActivationPolicyHandler.obtainStrokePaint(colorOverride, scale);
			float baseline = line.bounds.top;
			// Leader 3 is solid at top plus getWidth(), leader 2 is dashed halfway down, and
			// leader 1 is dotted on the baseline that draw uses, top - left.
			switch (run.leader) {
				case 3:
					baseline += line.getWidth();
					break;
				case 2:
					baseline += line.getWidth() / 2;
					pen.setPathEffect(new DashPathEffect(new float[]{3 * scale, 2 * scale}, 0));
					break;
				case 1:
					baseline += -line.left;
					pen.setPathEffect(new DashPathEffect(new float[]{scale, 2 * scale}, 0));
					break;
			}
			float y = baseline * scale;
			Path p = ActivationPolicyHandler.obtainPath();
			ActivationPolicyHandler.moveTo(p, (runHorzPosition + 2) * scale, y);
			ActivationPolicyHandler.lineTo(p, (runHorzPosition + run.getWidth() - 2) * scale, y);
			renderContext.drawPath(p, pen);
			pen.setPathEffect(null);
		}
	}

	/**
	 * Draws the underline. runHorzPosition and baseline arrive already scaled from drawRunGlyphs,
	 * while ascent and descent stay unscaled until the final call.
	 */
	private void drawRun(Canvas g, Renderer ctx, Line line, int runIndex, float scale, float runHorzPosition, float baseline, int colorOverride) {
		Run run = line.runs.get(runIndex);
		CharFormat styledRun = run.style;
		boolean hasDelegate = styledRun.isDelegateVisible();
		float lineDescent, lineAscent;
		// Plain runs take metrics from the renderer at unscaled size, and runs with a visible
		// delegate use the edges that hold their ascent and descent.
		if (!hasDelegate) {
			ctx.applyRunStyle(styledRun, styledRun.fontSize);
			lineAscent = ctx.getAscent();
			lineDescent = ctx.getDescent();
		} else {
			lineDescent = run.getRightEdge();
			lineAscent = run.getLeftEdge();
		}
		float y;
		if (hasDelegate && styledRun.isSubscript()) {
			// simple subscript
			lineAscent *= 0.65f;
			lineDescent *= 0.65f;
			// y lowers the underline by 35% of the descent, so a descent of 10 gives 3.5.
			y = run.getRightEdge() - lineDescent;
		} else if (!hasDelegate || !styledRun.isSuperscript() || styledRun.underline != FormatEnums.UnderlineType._dus_words) {
			// Starts false only for superscript runs and turns true once any neighbour is plain
			// text or not superscript.
			boolean sizeNeutral = !styledRun.isSuperscript();
			int runsCount;
			// calc line ascent and descent
			for (int q = runIndex - 1; q >= 0; --q) {
				Run rwa = line.runs.get(q);
				boolean flag = rwa.style.isDelegateVisible();
				// stop at subscripts
				if (flag && rwa.style.isSubscript()) {
					break;
				}
				if (!flag) {
					ctx.applyRunStyle(rwa.style, rwa.style.fontSize);
					lineAscent = Math.min(lineAscent, ctx.getAscent());
					lineDescent = Math.max(lineDescent, ctx.getDescent());
					sizeNeutral = true;
				} else {
					if (!rwa.style.isSuperscript()) {
						sizeNeutral = true;
					}
					lineAscent = Math.min(lineAscent, rwa.getLeftEdge());
					lineDescent = Math.max(lineDescent, rwa.getRightEdge());
				}
			}
			runsCount = line.runs.size();
			for (int q = runIndex + 1; q < runsCount; ++q) {
				Run rwa = line.runs.get(q);
				boolean flag = rwa.style.isDelegateVisible();
				if (flag && rwa.style.isSubscript()) {
					break;
				}
				if (!flag) {
					ctx.applyRunStyle(rwa.style, rwa.style.fontSize);
					lineAscent = Math.min(lineAscent, ctx.getAscent());
					lineDescent = Math.max(lineDescent, ctx.getDescent());
					sizeNeutral = true;
				} else {
					if (!rwa.style.isSuperscript()) {
						sizeNeutral = true;
					}
					lineAscent = Math.min(lineAscent, rwa.getLeftEdge());
					lineDescent = Math.max(lineDescent, rwa.getRightEdge());
				}
			}

			// use layout ascent, descent if possible
			if (sizeNeutral) {
				y = 0f;
			} else {
				// When every run in the scan is superscript, y is the run's ascent minus 65% of
				// the lowest ascent found.
				y = run.getLeftEdge() - lineAscent * 0.65f;
				lineAscent *= 0.65f;
				lineDescent *= 0.65f;
			}
		} else {
			// handle word superscript
			lineAscent *= 0.65f;
			lineDescent *= 0.65f;
			// With an ascent of -20, y = -20 + 13 = -7, which raises the underline.
			y = run.getLeftEdge() - lineAscent;
		}
		ctx.setColor(colorOverride);

		String text = null;
		// Only word underline passes the run's characters, with the renderer restyled at scaled
		// size; every other style passes null.
		if (styledRun.underline == FormatEnums.UnderlineType._dus_words) {
			text = source.getText().substring(run.start, run.start + run.length);
			ctx.applyRunStyle(styledRun, styledRun.fontSize * scale);
		}

		// render layout effects
		ctx.drawDecoration(text, styledRun.underline, run.getWidth() * scale, lineAscent * scale, lineDescent * scale, runHorzPosition, baseline + y * scale, g);
	}

	private void drawRunShadow(Canvas g, Renderer ctx, Line line, Run run, int runIndex, float runHorzPosition, float baseline, float scale) {
		CharFormat styledRun = run.style;
		StyledElement shadow = styledRun.shadow;
		// The distance scales fontSize by shadow.getOffsetY() / 72, and the angle is the negated
		// getOpacity() in degrees: size 36, offset 4 and 90 give sdx 0 and sdy -2.
		double mag = (float) (styledRun.fontSize * shadow.getOffsetY() / 72.0);
		double xfactor = Math.cos(Math.toRadians(-shadow.getOpacity())), yfactor = Math.sin(Math.toRadians(-shadow.getOpacity()));
		float sdx = (float) (mag * xfactor);
		float sdy = (float) (mag * yfactor);
		// A non-zero k with visible alpha draws five copies at a fifth of the alpha, one centred
		// and four shifted by k; alpha 255 becomes 51.
		float k = (float) (shadow.getOffsetX() / 3.0);

		int shadowColor = shadow.getPaint().getArgb();
		int opacity = Color.alpha(shadowColor) / 5;	// 20% opacity
		if (k != 0 && opacity != 0) {
			shadowColor = (opacity << 24) | (0x00FFFFFF & shadowColor);
			float dx = runHorzPosition + sdx;
			float dy = baseline + sdy;
			// With the shadow colour as override, drawRunGlyphs uses it for text, underline and
			// strikethrough, skips gradients and draws no tab marks.
			drawRunGlyphs(g, ctx, line, run, runIndex, dx, dy, scale, shadowColor, false);
			drawRunGlyphs(g, ctx, line, run, runIndex, dx, dy - k, scale, shadowColor, false);
			drawRunGlyphs(g, ctx, line, run, runIndex, dx, dy + k, scale, shadowColor, false);
			drawRunGlyphs(g, ctx, line, run, runIndex, dx - k, dy, scale, shadowColor, false);
			drawRunGlyphs(g, ctx, line, run, runIndex, dx + k, dy, scale, shadowColor, false);
		} else if (shadowColor != 0) {
			drawRunGlyphs(g, ctx, line, run, runIndex, runHorzPosition + sdx, baseline + sdy, scale, shadowColor, false);
		}
	}

	private void drawRunGlyphs(Canvas g, Renderer ctx, Line line, Run run, int runIndex, float runHorzPosition, float baseline, float scale, int colorOverride, boolean renderNewLines) {
		CharFormat styledRun = run.style;
		float baseMod = baseline;
		if (styledRun.scriptStyle != FormatEnums.ScriptPositionType._dsss_normal) {
			float descent = run.getRightEdge();
			float ascent = run.getLeftEdge();
			// handle run height
			if (styledRun.isSuperscript()) {
				// Superscript raises the baseline by 35% of the ascent (7 for -20), and other
				// script styles lower it by 35% of the descent.
				baseMod = baseline + ascent - ascent * 0.65f;
			} else {
				baseMod = baseline + descent - descent * 0.65f;
			}
		}
		float dx = runHorzPosition * scale;
		float dy = baseline * scale;
		// The scaled, script-adjusted baseline used for glyphs and strikethrough; dy keeps the
		// unadjusted one for the underline.
		float descent = baseMod * scale;

		// adjust render mode for layout effects
		if (styledRun.underline != FormatEnums.UnderlineType._dus_none) {
			int underlineColor = styledRun.underlineColor == 0 ? styledRun.color : styledRun.underlineColor;
			// The underline is drawn before the glyphs, in underlineColor, or in the text colour
			// when that is 0; a non-zero override wins.
			drawRun(g, ctx, line, runIndex, scale, dx, dy, colorOverride != 0 ? colorOverride : underlineColor);
		}
		int runOffset = run.start;
		int runCharsCount = run.length;
		String text = run.text;
		int textColor = colorOverride == 0 ? styledRun.color : colorOverride;
		// A single space or control character, or a single-character delegate run, draws no glyph
		// of its own; a delegate with text draws that text from offset 0.
		if (runCharsCount == 1 && (text.charAt(runOffset) <= ' ' || styledRun.runDelegate != null)) {
			if (run.tab) {
				drawRunMarks(line, run, runHorzPosition, g, scale, textColor, renderNewLines);
			}
			if (styledRun.runDelegate != null && styledRun.runDelegate.getText() != null) {
				text = styledRun.runDelegate.getText();
				runCharsCount = text.length();
				runOffset = 0;
			} else {
				runCharsCount = 0;
			}
		}

		if (runCharsCount > 0) {
			ctx.setColor(textColor);
			// drawRun can leave the renderer styled for neighbouring runs at unscaled size, so
			// this run's style is reapplied at scale.
			ctx.applyRunStyle(styledRun, styledRun.fontSize * scale);

			if (styledRun.gradient != null && colorOverride == 0) {
				// vertical offset
				ctx.setShader(createLineShader(scale, ctx, line, styledRun.gradient, descent));
			}
			if (run.rightToLeft) {
				ctx.drawText(text, runOffset, runOffset + runCharsCount, dx, descent, g);
			} else {
				ctx.drawText(text, runOffset, runOffset + runCharsCount, dx, descent, g);
			}
			if (styledRun.gradient != null && colorOverride == 0) {
				// The shader is cleared so that later text drawn with this renderer does not
				// inherit the gradient.
				ctx.setShader(null);
			}
		}

		if (styledRun.strikethrough > 0) {
			drawTextDecoration(g, run, styledRun, scale, dx, descent, textColor);
		}
	}

	public static Shader createLineShader(float scale, Renderer ctx, Line line, GradientFill gradient, float baseline) {
		// The fill spans the line's whole content width from its left edge, starting at baseline
		// plus ascent and as tall as the leading, so the gradient crosses the whole line rather
		// than one run.
		float fill_x = line.bounds.left * scale, fill_w = line.getContentWidth() * scale;
		float fill_h = ctx.getLeading();
		return GradientUtils.createShader(gradient, ExtRectF.fromLtwh(fill_x, baseline + ctx.getAscent(), fill_w, fill_h));
	}

	private Line findPreviousLine(Line inst) {
		// Returns null when no earlier line qualifies, including when inst is not in lines,
		// because indexOf gives -1.
		int idx = lines.indexOf(inst);
		--idx;
		while (idx >= 0) {
			inst = lines.get(idx);
			if (!inst.continuation) {
				return inst;
			}
			--idx;
		}
		return null;
	}

	private void drawParagraphMark(Canvas g, Renderer ctx, Run run, float runHorzPosition, float baseline, float scale) {
		String markStr = run.rightToLeft ? "\u21b3" : "\u21b2";
		if (run.isCarriageReturn()) {
			markStr = "\u00b6";
		}
		ctx.applyRunStyle(run.style, run.style.fontSize * scale);
		ctx.setColor(0xFF6FB4DB);
		float rightOffset = 0;
		if (run.rightToLeft) {
			rightOffset = ctx.measureText(markStr);
			runHorzPosition += run.getWidth();
		}
		// For right-to-left runs the mark ends at the run's right edge, because its measured width
		// is subtracted.
		ctx.drawText(markStr, 0, 1, runHorzPosition * scale - rightOffset, baseline * scale, g);
	}

	public void drawLineBreakMark(Line line, float scale, boolean renderNewLines, Canvas ctx) {
		String symbol = renderNewLines ? "\u00a4" : "\u00b6";
		// end-of-line marker
		ArrayList<Run> lastSegs = line.getRuns();
		// The line must hold at least one run, or get(size - 1) throws.
		Run lastRun = lastSegs.get(lastSegs.size() - 1);
		float height = lastRun.style.fontSize;
		if (height == 0) {
			// A zero font size falls back to the same value that is subtracted from the top to
			// find the baseline.
			height = -line.getLeft();
		}
		Renderer drw = ActivationPolicyHandler.getSharedRenderer();
		drw.applyStyle(lastRun.style, height * scale);
		drw.setColor(0xFF6FB4DB);
		// The mark follows the content on left-to-right lines and sits at the left bounds edge,
		// shifted left by its width, on right-to-left lines.
		float x = line.getBoundsLeft() + (line.rightToLeft ? 0 : line.getContentWidth());
		float y = line.getBoundsTop() - line.getLeft();
		drw.drawText(symbol, 0, 1, x * scale - (line.rightToLeft ? drw.measureText(symbol) : 0), y * scale, ctx);
	}

	public void draw(Canvas ctx, float scale, boolean renderNewLines) {
		Renderer drw = ActivationPolicyHandler.getSharedRenderer();
		int lineCnt = lines.size();
		for (int lineIndex = 0; lineIndex < lineCnt; ++lineIndex) {
			Line line = lines.get(lineIndex);
			// Runs advance left to right from the line's left edge by their widths, on the
			// baseline top minus line.left.
			float lineHorzPosition = line.bounds.left;
			float lineVertPosition = line.bounds.top - line.left;
			int runCount = line.runs.size();
			for (int runIndex = 0; runIndex < runCount; ++runIndex) {
				Run run = line.runs.get(runIndex);
				float runWidth = run.getWidth();
				// Zero and NaN widths skip drawing without advancing, and only line-break runs
				// before the last line get a paragraph mark.
				if (!(runWidth > 0)) {
					// render EOL mark
					if (renderNewLines && run.isLineBreak() && lineIndex + 1 < lineCnt) {
						drawParagraphMark(ctx, drw, run, lineHorzPosition, lineVertPosition, scale);
					}
					continue;
				}
				// highlight color
				CharFormat styledRun = run.style;
				// The highlight covers the run's width over the full line height, and the shadow
				// is drawn before the glyphs so that they paint over it.
				if (Color.alpha(styledRun.highlightColor) != 0) {
					Paint highlightPen = ActivationPolicyHandler.obtainSolidPaint(styledRun.highlightColor);
					ctx.drawRect(lineHorzPosition * scale, line.bounds.top * scale, (lineHorzPosition + runWidth) * scale, line.bounds.bottom * scale, highlightPen);
				}
				if (run.style.shadow != null) {
					drawRunShadow(ctx, drw, line, run, runIndex, lineHorzPosition, lineVertPosition, scale);
				}
				drawRunGlyphs(ctx, drw, line, run, runIndex, lineHorzPosition, lineVertPosition, scale, 0, renderNewLines);
				lineHorzPosition += runWidth;
			}
		}
	}

	/**
	 * Split source text into runs
	 */
	public void layout(RichText source) {
		String text = source.getText();
		int tlen = text.length();
		// With empty text no runs are made, so layoutLines builds no lines.
		if (tlen <= 0) {
			return;
		}

		// simple formatter
		CharFormat buf = new CharFormat();
		// buf gathers every toggle passed so far, and each run receives a copy so that later
		// toggles do not reach earlier runs.
		source.copyFormatTo(buf);	// base format

		BreakIterator breaker = ActivationPolicyHandler.obtainLineBreaker();
		breaker.setText(text);
		int breakPos = breaker.first();

		ArrayList<ToggleRun> runs = source.runs;
		int rcnt = source.runs.size();
		int runPos = 0;	// position of next format toggle
		int runIndex = 0;	// index of next format toggle
		TabSet tabs = source.objectAt(0);
		// The Bidi paragraph direction follows justifyLastLine on the tab set at offset 0.
		int bidiFlag = tabs != null && tabs.justifyLastLine ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT;
		Bidi bidi = new Bidi(text, bidiFlag);
		boolean rightToLeft = false;

		// Each pass emits one run from S to i, ending at the nearest break position, toggle
		// position or bidi run limit, or at a character up to space or U+2028.
		for (int i = 0, V = tlen, S = 0,
			 bdl = -1,
			 bdf = 0; i < V; ) {

			// keep cursors
			{
				// A cursor moves only when i reaches it: the breaker steps ahead, toggles at or
				// before i are applied with runPos set to the next later toggle or tlen, and the
				// bidi run advances, with odd levels giving right-to-left.
				if (i == breakPos) {
					breakPos = breaker.next();
				}
				if (i == runPos) {
					runPos = tlen;
					for (; runIndex < rcnt; ++runIndex) {
						ToggleRun nxt = runs.get(runIndex);
						int pos = nxt.position;
						if (pos > i) {
							runPos = pos;
							break;
						}
						buf.applyRun(nxt);
					}
				}
				if (i == bdf) {
					++bdl;
					bdf = bidi.getRunLimit(bdl);
					int bdlevel = bidi.getRunLevel(bdl);
					rightToLeft = (bdlevel & 1) != 0;
				}
			}
			boolean endOfLine = false;
			// scan next word boundary
			for (; i < bdf && i < runPos && i < breakPos; ++i) {
				char c = text.charAt(i);
				if (c <= ' ' || c == '\u2028') {
					// a leading separator forms its own run
					if (i == S) {
						++i;
					}
					endOfLine = true;
					break;
				}
			}
			// If the breaker reports 3 and 5, then "ab cd" yields the runs "ab", " " and "cd", and
			// each is a soft break because it ends at a separator or a break position.
			if (i > S) {
				// produce run by string
				addRun(text, S, i, buf.copy(), i == breakPos ? true : endOfLine, rightToLeft, bdl);
				S = i;
			}
		}
	}

	/**
	 * Provide run for populating
	 *
	 * @param min run start position
	 * @param max run end position
	 * @param buf builded text style
	 */
	protected void addRun(String sou, int min, int max, CharFormat buf, boolean softBreak, boolean rightToLeft, int bdl) {
		// The edges store the renderer's unscaled ascent and descent, which the drawing code reads
		// back as metrics.
		Run run = new Run(min, max - min, sou, softBreak, buf, rightToLeft, bdl);
		Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
		renderer.applyStyle(buf, buf.fontSize);
		run.setLeftEdge(renderer.getAscent());
		run.setRightEdge(renderer.getDescent());

		float wx = 0;
		if (buf.runDelegate == null) {
			if (buf.scriptStyle != FormatEnums.ScriptPositionType._dsss_normal || buf.smallCaps) {
				renderer.applyRunStyle(buf, buf.fontSize);
			}
			boolean skipChar = false;
			if (softBreak) {
				char c = sou.charAt(min);
				// A soft-break run that starts with a carriage return or U+2028 is not measured,
				// whereas other separators such as a space are.
				skipChar = c == '\r' || c == '\u2028';
			}
			if (!skipChar) {	// EOL characters do not have width
				wx = renderer.measureRange(sou, min, max);
				run.setWidth(wx);
			}
		} else {	// embed object
			run.setWidth(wx);
		}

		segments.add(run);
	}

	public void setExclusions(ArrayList<FloatRect> exclusions) {
		// The first list is kept as it is, not copied, so later appends also appear in whatever
		// holds that list.
		if (this.exclusions == null) {
			this.exclusions = exclusions;
		} else {
			this.exclusions.addAll(exclusions);
		}
	}

	public ArrayList<FloatRect> getExclusions() {
		return exclusions;
	}

	private boolean intersectsExclusions(FloatRect element) {
		// check element intersection
		for (int i = 0, cnt = exclusions.size(); i < cnt; ++i) {
			if (FloatRect.intersects(exclusions.get(i), element)) {
				return true;
			}
		}
		return false;
	}

	private FloatRect createLineBounds(float top, boolean paragraphStart, TabSet tabs) {
		// For example, bounds 0 to 200 with startOffset 20 and rightIndent 10 give a first
		// paragraph line from 20 to 190, and later lines use endOffset instead.
		FloatRect out = new FloatRect(bounds);
		out.top = top;
		if (tabs != null) {
			// When the flag is set the sides swap, so the paragraph indent goes on the right and
			// rightIndent on the left.
			if (tabs.justifyLastLine) {	// right-to-left support
				out.right -= paragraphStart ? tabs.startOffset : tabs.endOffset;
				out.left += tabs.rightIndent;
			} else {
				out.left += paragraphStart ? tabs.startOffset : tabs.endOffset;
				out.right -= tabs.rightIndent;
			}
		}
		return out;
	}

	public TextLayout(RichText source, int position, int length, Path path) {
		this.bounds = new FloatRect();
		this.segments = new ArrayList<Run>();
		this.lines = new ArrayList<Line>();

		this.source = source;

		// Only the path's bounding box is used, so any shape is laid out as its rectangle.
		path.computeBounds(bounds, false);
	}

	/**
	 * Returns the number of visual rows, counting a group of linked pieces as one row.
	 */
	public int layoutLines() {
		int si = 0;
		int lineNumber = 0;

		TabSet trs = null;
		boolean paragraphStart;
		for (cursorY = bounds.top; cursorY < bounds.bottom && si < segments.size(); ) {
			// A paragraph starts at the first run or after a carriage-return run, and its tab set
			// holds until the next paragraph.
			paragraphStart = si == 0 || segments.get(si - 1).isCarriageReturn();
			if (paragraphStart) {
				trs = source.objectAt(segments.get(si).start);
			}
			FloatRect lineBounds = createLineBounds(cursorY, paragraphStart, trs);
			Line line = buildLine(lineBounds, segments, si, true);
			float rh = line.bounds.height();
			// A line that would cross the bottom ends the loop without being added, even where
			// exclusions would have split it.
			if (!(cursorY + rh <= bounds.bottom)) {
				cursorY += rh;
				break;
			}
			if (!intersectsExclusions(line.bounds)) {
				si += line.runs.size();
				if (isNotJustified(trs)) {
					line.mergeAdjacentRuns();
				}
				lines.add(line);
				++lineNumber;
			} else {
				// find intersections and build segments then
				RectUtils.subtractRects(freeRects, line.bounds, exclusions);
				int sfsize = freeRects.size();
				boolean bld = false;
				if (sfsize > 0) {
					if (line.rightToLeft) {
						ActivationPolicyHandler.reverse(freeRects);
					}
					Line linked = null;
					float hm = 0;
					for (int ib = 0; ib < sfsize; ++ib) {
						FloatRect bound = freeRects.get(ib);
						boolean uct = linked == null && ib == sfsize - 1;
						Line lc = buildLine(bound, segments, si, uct);
						// Pieces with text chain onto the first such piece and consume their runs,
						// while empty pieces are dropped.
						if (lc.charRange.length > 0) {
							if (linked == null) {
								linked = lc;
							} else {
								linked.addLinkedLine(lc);
							}

							si += lc.runs.size();
							if (isNotJustified(trs)) {
								lc.mergeAdjacentRuns();
							}
							hm = ActivationPolicyHandler.maxOf(hm, lc.bounds.height());
							lines.add(lc);
							bld = true;
						} else if (!bld && ib == sfsize - 1) {
							// When no rectangle took text, the cursor drops one full line height
							// to retry the same runs lower down.
							cursorY += rh;
						}
					}
					// If no piece took text, hm stays 0, so the only move is the one made above.
					if (linked != null) {
						++lineNumber;
					}
					// add height of the tallest block
					rh = hm;
				} else {
					// A fully covered line of height 18 moves the cursor down 18, and the same
					// runs then try again.
					cursorY += rh;
					rh = 0;
				}
			}
			cursorY += rh;
		}

		// Alignment waits until every line exists, since only the final line gets the last-line
		// flag; segments is then cleared, so layout must run again before a second layoutLines.
		alignLines();
		segments.clear();

		return lineNumber;
	}

	private boolean isNotJustified(TabSet trs) {
		return trs == null || trs.alignment != TabSet.Alignment._ta_justified;
	}

	private Line buildLine(FloatRect bounds, ArrayList<Run> segments, int min, boolean uct) {
		// The tab set comes from the first run's character offset, or is null when min is past the
		// last run.
		TabSet trs = min < segments.size() ? source.objectAt(segments.get(min).start) : null;
		Line line = new Line(bounds);
		line.rightToLeft = trs != null && trs.justifyLastLine;
		line.layoutRuns(segments, min, trs, this, uct);
		return line;
	}

	private void alignLines() {
		for (int i = 0, cnt = lines.size(); i < cnt; ++i) {
			Line line = lines.get(i);
			boolean lastLine = i == cnt - 1;
			line.layoutWithTabs(source.objectAt(line.charRange.start), lastLine);
		}
	}

	public TextRange getTextRange() {
		Line line = ActivationPolicyHandler.last(lines);
		if (line != null) {
			// For example, a last line at 40 with length 12 gives the range 0 to 52, and no lines
			// give -1 and 0.
			return TextRange.of(0, line.charRange.start + line.charRange.length);
		}
		return TextRange.of(-1, 0);
	}
}
