/*
 * Selection view that only switches its frame to the dotted style and turns drawing on.
 */
package com.valroro.notes;

import android.content.Context;

public class DottedShapeView extends BaseSelectionView
{
    public DottedShapeView(Context context)
    {
        super(context);
        frameType = FrameView.FrameType._ft_dotted;
        setWillNotDraw(false);
    }
}
