/*
 * Specializes the popup for a listener that also serves as its anchor view. A selection forwards
 * only the action id. showAt opens the popup only while the listener reports itself enabled.
 */
package com.valroro.o2.quickaction;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public class ListQuickAction extends QuickAction {

  QuickActionListener listener = null;
  
  public ListQuickAction(Context context, final QuickActionListener listener) {
    super(context);
    this.listener = listener;
    setActionListener(new ActionListener() {

      @Override
      public void onAction(QuickAction source, int position, int actionId) {
        listener.onItemSelected(actionId);
      }

    });
  }
  
  public void dismissPopup() {
    super.dismiss();
  }

  public void showAt(Point anchorPoint) {
    if (listener.isEnabled2()) {
      // The cast requires the listener to be a View.
      show((View)listener, anchorPoint);
    }
  }

  /** Moves a showing popup back to its anchor, for instance after the anchor view moved. */
  public void refresh() {
    if (isShowing()) {
      moveBy(0, 0);
    }
  }
}
