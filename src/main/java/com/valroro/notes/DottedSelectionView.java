package com.valroro.notes;

import android.content.Context;

/**
 * Selection overlay whose frames are drawn with dotted borders.
 */
public class DottedSelectionView extends BaseSelectionView {

  /**
   * Same as the base selection view, but its frames use the dotted frame type.
   */
  public DottedSelectionView(Context context) {
    super(context);
    frameType = FrameView.FrameType._ft_dotted;
    setWillNotDraw(false);
  }
}
