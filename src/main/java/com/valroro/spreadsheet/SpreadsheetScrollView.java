package com.valroro.spreadsheet;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.FullScrollView;
import com.valroro.notes.FrameView;

/**
 * A scroll view holding spreadsheet content.
 *
 */
public class SpreadsheetScrollView extends FullScrollView {

  ViewController controller;
  FrameLayout container;

  public SpreadsheetScrollView(Context context) {
    super(context);
    // Drawing is turned on since a ViewGroup skips onDraw by default.
    setWillNotDraw(false);
    setClipChildren(true);
    setEnableClamping(false);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    container = new FrameLayout(context);
    container.setWillNotDraw(false);
    addView(container);
  }

  // Add an arbitrary FrameView to the content of this scrolling view.
  public void addContent(FrameView content) {
    container.addView(content);
  }

  // Establish a controller for this view.
  public void setController(ViewController aController) {
    controller = aController;
  }

  // Return the container
  public FrameLayout getContainer() {
    return container;
  }

  @Override
  // Layout content to match this view.
  protected void onLayout(boolean flag, int i, int j, int k, int l) {
    super.onLayout(flag, i, j, k, l);
    // The container is laid out from the origin with the right and bottom passed in, not with the
    // parent's width and height.
    container.layout(0, 0, k, l);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // touch events are not handled by this view
    return false;
  }

}
