/*
 * Builds a popup menu of titled rows in a track container, with an arrow pointing at a point
 * inside an anchor view. addItem inflates one row per item, puts a separator before every row
 * except the first, and wires each click to the action listener followed by dismissal. show stores
 * the anchor view and point, configures the window, works out the screen position and an animation
 * style, and displays the popup. moveBy accumulates offsets and repositions the popup once an
 * anchor is set. clearItems reinflates the layout that matches the current orientation.
 */
package com.valroro.o2.quickaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import citrix.android.util.Log;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

public class QuickAction implements PopupWindow.OnDismissListener {
  /**
   * Shared fallback position returned when there is no anchor, so callers must only read it.
   */
  private static final Point ORIGIN = new Point(0, 0);
  private List<QuickActionItem> items = new ArrayList<QuickActionItem>();

  private boolean horizontal = true;
  /**
   * Next insertion index in the track container, counting separators as well as rows; after three
   * items it is 5.
   */
  private int childIndex;
  private Point anchorPoint;

  public interface ActionListener {
    void onAction(QuickAction source, int position, int actionId);
  }

  public interface DismissListener {
    void onDismissed();
  }

  private View contentView;
  private PopupWindow popupWindow;
  private Context context;
  private ActionListener actionListener;
  private int itemCount;
  /**
   * Set by an item click so that onDismiss does not notify the dismiss listener for that
   * dismissal.
   */
  private boolean actionClicked;
  private LayoutInflater inflater;
  private ViewGroup trackContainer;
  private ImageView arrowView;
  private Drawable background = null;

  private WindowManager windowManager;

  private DismissListener dismissListener;

  /**
   * Offsets accumulated by moveBy and passed as adjustments when the position is recomputed.
   */
  private int offsetX = 0;

  private int offsetY = 0;

  private View anchorView = null;

  public boolean isHorizontal() {
    return horizontal;
  }

  protected void preparePopup() {
    if (contentView == null) {
      throw new IllegalStateException("setContentView was not called with a view to display.");
    }
    if (background == null) {
      // When no background was supplied, an empty bitmap drawable serves as the window background.
      popupWindow.setBackgroundDrawable(new BitmapDrawable(citrix.android.content.Context.getResources(context)));
    } else {
      popupWindow.setBackgroundDrawable(background);
    }
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // The window is outside-touchable but not focusable, so outside taps arrive at the
    // constructor's touch interceptor as ACTION_OUTSIDE.
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(false);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(contentView);
  }

  @SuppressWarnings("deprecation")
  private void fillScreenSize(Point point) {
    // If we are running on SDK versions older than 13, do our best
    int width = windowManager.getDefaultDisplay().getWidth();
    int height = windowManager.getDefaultDisplay().getHeight();
    point.x = width;
    point.y = height;
  }

  @TargetApi(13)
  private void fillScreenSizeApi13(Point point) {
    windowManager.getDefaultDisplay().getSize(point);
  }

  /**
   * Returns the window position. In horizontal mode the arrow's share of the popup width matches
   * the point's share of the anchor width, and the popup sits one popup height above the point. In
   * vertical mode the popup is vertically centred on the point.
   */
  private Point computeAnchorPoint(int xAdjustment, int yAdjustment) {
    Point point = ORIGIN;
    if (anchorView != null && anchorPoint != null) {
      // Determine the popup size
      int width = contentView.getWidth();
      int height = contentView.getHeight();
      if (width <= 0 || height <= 0) {
        // The width/height has not been calculated yet, so this will do its best
        // to estimate where to place the arrow.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = contentView.getMeasuredWidth();
        height = contentView.getMeasuredHeight();
      }
      // Set the point of the quick action arrow
      int arrowWidth = arrowView.getMeasuredWidth();
      // This is the range the arrow can slide over, from 0 to the popup width minus the arrow
      // width.
      int shift = width > 0 ? width - arrowWidth : 0;
      float ratio = (float) anchorPoint.x / (float) anchorView.getWidth();
      // The compound assignment scales and truncates back to int. With a 300-wide popup, a 20-wide
      // arrow and a point at x=100 in a 400-wide view, it gives 280 * 0.25 = 70.
      shift *= ratio;
      int horizontalOffset = shift;
      if (isHorizontal()) {
        ViewGroup.MarginLayoutParams arrowLayoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        arrowLayoutParams.leftMargin = horizontalOffset;
        arrowView.setLayoutParams(arrowLayoutParams);
      }
      int[] location = new int[2];
      ActivationPolicyHandler.getLocationInRoot(anchorView, location);
      if (isHorizontal()) {
        // Subtracting the arrow offset plus half the arrow width puts the arrow's centre at the
        // point. With the numbers above, x = 100 - (70 + 10) + location[0].
        point = new Point(anchorPoint.x - (horizontalOffset + (arrowWidth / 2)) + location[0] + xAdjustment, anchorPoint.y + location[1] + yAdjustment - height);
      } else {
        point = new Point(anchorPoint.x + location[0] + xAdjustment, anchorPoint.y + location[1] + yAdjustment - (height / 2));
      }
    }
    return point;
  }

  /**
   * Chooses the animation by which quarter of the screen the arrow lands in. On a 1080-wide screen
   * the quarter is 270: positions up to 270 get Left, positions below 810 get Center, and all
   * others get Right.
   */
  private void applyAnimationStyle(int screenWidth, int requestedX) {
    int arrowPos = requestedX - arrowView.getMeasuredWidth() / 2;
    // Set correct animation style
    int item = screenWidth / 4;
    if (arrowPos <= item) {
      popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Left);
    } else if (arrowPos > item && arrowPos < 3 * item) {
      popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
    } else {
      popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Right);
    }
  }

  public QuickAction(final Context context) {
    super();
    this.context = context;

    popupWindow = new PopupWindow(context);
    // Touches outside the popup dismiss it and are consumed; other touches go to the content as
    // usual.
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          popupWindow.dismiss();
          return true;
        }
        return false;
      }
    });

    windowManager = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
    inflater = LayoutInflater.from(context);

    // The horizontal layout is the default; childIndex relies on its field default of zero.
    setContentLayout(R.layout.o2__quickaction);
    itemCount = 0;
  }

  /**
   * The new layout starts with no rows, so clearItems resets both counters after calling this.
   */
  public void setContentLayout(int res) {
    contentView = inflater.inflate(res, null);
    trackContainer = (ViewGroup) citrix.android.view.View.findViewById(contentView, R.id.o2__tracks);
    arrowView = (ImageView) citrix.android.view.View.findViewById(contentView, R.id.o2__arrow_down);
    ViewGroup.LayoutParams paramsContentView = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    contentView.setLayoutParams(paramsContentView);
    setContentView(contentView);
  }

  /**
   * Offsets add up across calls. The second delta is subtracted, so a positive value moves the
   * popup up. Until show has set an anchor, only the offsets change.
   */
  public void moveBy(int moveForwardDeltaInDips, int moveRightDeltaInDips) {
    this.offsetX += moveForwardDeltaInDips;
    this.offsetY -= moveRightDeltaInDips;
    if (anchorView != null) {
      Point anchorPoint = computeAnchorPoint(offsetX, offsetY);
      // Passing -1 for width and height keeps the window's current size.
      popupWindow.update(anchorPoint.x, anchorPoint.y, -1, -1);
    }
  }

  public void setContentView(View root) {
    contentView = root;
    popupWindow.setContentView(root);
  }

  public void show(View anchorView, Point anchorPoint) {
    this.anchorView = anchorView;
    this.anchorPoint = anchorPoint;
    preparePopup();
    Point point = computeAnchorPoint(0, 0);
    Point screenSize = new Point();
    // Display.getSize exists only from API 13, so older devices use the deprecated width and
    // height getters.
    if (Build.VERSION.SDK_INT >= 13) {
      fillScreenSizeApi13(screenSize);
    } else {
      fillScreenSize(screenSize);
    }
    if (isHorizontal()) {
      applyAnimationStyle(screenSize.x, point.x);
    } else {
      popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
    }
    // A failure to show the window is logged, and show still returns normally.
    try {
      popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, point.x, point.y);
    } catch (Exception e) {
      Log.e("QuickAction", "Failed to show popup menu", e);
    }
  }

  public void addItem(QuickActionItem item) {
    items.add(item);
    String title = item.getTitle();
    View container = inflater.inflate(R.layout.o2__quickaction_item, null);

    TextView text = (TextView) citrix.android.view.View.findViewById(container, R.id.o2__tv_title);

    if (title != null) {
      text.setText(title);
    } else {
      text.setVisibility(View.GONE);
    }

    // The index and id are captured now so that each click reports its own row rather than later
    // counter values.
    final int index = itemCount;
    final int actionId = item.getActionId();

    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (actionListener != null) {
          actionListener.onAction(QuickAction.this, index, actionId);
        }

        actionClicked = true;
        dismiss();
      }
    });

    container.setFocusable(false);
    container.setClickable(true);

    // A separator precedes every row except the first, so n items occupy 2n-1 children.
    if (itemCount != 0) {
      View separator = inflater.inflate(R.layout.o2__quickaction_separator, null);
      separator.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
      separator.setPadding(5, 0, 5, 0);
      citrix.android.view.ViewGroup.addView(trackContainer, separator, childIndex);
      childIndex++;
    }
    citrix.android.view.ViewGroup.addView(trackContainer, container, childIndex);
    itemCount++;
    childIndex++;
  }

  public void setActionListener(ActionListener listener) {
    actionListener = listener;
  }

  public void setHorizontal(boolean horizontal) {
    this.horizontal = horizontal;
  }

  /**
   * Reinflating the layout is what removes the rows; the layout inflated follows the current
   * orientation.
   */
  public void clearItems() {
    items.clear();
    if (isHorizontal()) {
      setContentLayout(R.layout.o2__quickaction);
    } else {
      setContentLayout(R.layout.o2__quickaction_for_vertical_context);
    }
    itemCount = 0;
    childIndex = 0;
  }

  /**
   * Does nothing when the popup is hidden; exceptions from the window are logged and reported
   * instead of propagated.
   */
  public void dismiss() {
    try {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    } catch (Exception e) {
      Log.e("QuickAction", "Dismiss failed: ", e);
      O2Log.caughtException(e);
    }
  }

  /**
   * The dismiss listener runs only for dismissals that an item click did not cause.
   */
  public void onDismiss() {
    if (!actionClicked && dismissListener != null) {
      dismissListener.onDismissed();
    }
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

}
