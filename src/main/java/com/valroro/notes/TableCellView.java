/*
 * A dotted-frame selection view for one table cell that remembers the column index it was created
 * with.
 */
package com.valroro.notes;

import android.content.Context;

import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.TextBoxProperties;

public class TableCellView extends BaseSelectionView {
	int columnIndex;
	
	public TableCellView(Context context, int column) {
		super(context);
		frameType = FrameType._ft_dotted;
		setWillNotDraw(false);
		columnIndex = column;
	}
	
	/**
	 * Height of one text line plus the model's top and bottom text insets. Example: insets of 3
	 * and 3 add logicalToPixels(6) to the editor's line height.
	 */
	public double getSingleLineHeight() {
		TextBoxProperties tbi = ((RoundRect)getModel()).getAnimation();
		double tbiY = tbi.getTopInset() + tbi.getBottomInset();
		return logicalToPixels(tbiY) + getEditor().getLineHeight();
	}
}
