package com.pelvaro.common.ui;

import com.pelvaro.mail.droid.cigna.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvaro.LogHelper;
import com.pelvaro.common.util.DrawableUtils;

/**
 * A customized popup dialog that contains list of menu items. Out of several placements, the one which doesn't collide
 * with screen borders is chosen.
 */
public class ChatBubblePopup extends ActionSheet {
    private static final String logTag = "c";
    private Context context;

    // All measures in pixels
    private int screenMargin;
    private int cornerRadius;
    private int arrowInset;
    private int triangleSide;
    private int triangleHeight;
    private int backgroundColor;
    private int popupHeight;
    private int popupWidth;

    private Dialog dialog;

    private View anchorView = null;
    private int placement = -1;
    private Rect displayFrame;

    /**
     * Constructs a ChatBubble popup object.
     *
     * @param activity   Activity.
     * @param title      Title of the popup.
     * @param resId      menu resource id passed to the action sheet.
     * @param anchorView view the bubble points at; if null, the popup is shown at the center of the window.
     * @param listener   notified when the popup is dismissed.
     */
    public ChatBubblePopup(Activity activity, String title, int resId, View anchorView,
                           ActionSheetListener listener) {
        super(activity, title, resId, listener);
        this.anchorView = anchorView;
        loadResources(activity);
    }

    /**
     * Loads resources from the context's resource bundle.
     */
    public void loadResources(Activity activity) {
        context = activity;
        Resources resources = citrix.android.app.Activity.getResources(activity);
        popupWidth = (int) resources.getDimension(R.dimen.action_sheet_popup_width);
        backgroundColor = resources.getColor(R.color.action_sheet_background_color);
        screenMargin = (int) resources.getDimension(R.dimen.action_sheet_min_margin);

        cornerRadius = (int) resources.getDimension(R.dimen.popup_corner_radius);
        triangleSide = (int) resources.getDimension(R.dimen.popup_triangle_side);
        triangleHeight = (int) resources.getDimension(R.dimen.popup_triangle_height);
        // The arrow tip must stay at least half a triangle plus a corner radius from either end of
        // a side, so the triangle's base never overlaps a rounded corner. Example: radius 8 and
        // side 20 give an inset of 18.
        arrowInset = cornerRadius + triangleSide / 2;

        displayFrame = new Rect();
        // The visible frame is read once, here. Every later fit test compares screen coordinates
        // against it, so rotation or keyboard changes after construction are not reflected.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
    }


    @Override
    public final void createView() {
        super.createView();

        // Create the external dialog for showing it as a popup
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onDismiss();
                    }
                });
        dialog.setContentView(sheetView);
        DrawableUtils.setViewBackground(sheetView,
                DrawableUtils.getDrawable(context, R.drawable.action_sheet_color_transparent));

        // measureHeight is inherited from ActionSheet. It runs after setContentView, and the
        // height it returns drives every placement test below.
        popupHeight = measureHeight();

        // Constrain the popup height to the visible display height minus the margins.
        int maxAllowedHeight = displayFrame.height() - 2 * screenMargin;
        if (popupHeight > maxAllowedHeight) {
            popupHeight = maxAllowedHeight;
        }

        int x = 0;
        int y = 0;
        int width = popupWidth;
        int height = popupHeight;
        int side = -1;
        WindowManager.LayoutParams wlp;

        // Check if the popup should be at an anchored view or at the center of the window
        if (anchorView != null) {
            int anch1[] = new int[2];
            anchorView.getLocationOnScreen(anch1);
            Rect anchor = new Rect(anch1[0], anch1[1], (anch1[0] + anchorView.getWidth()), (anch1[1] + anchorView.getHeight()));

            Placement bubblePlacement = new Placement();
            boolean isPlacementDone = false;

            // A requested placement is tried first. If it does not fit, the fixed fallback order
            // right, below, above, left still applies, so a request is a preference only.
            if(placement != -1) {
                // Check if a particular placement is requested by the caller
                switch (placement) {
                    case 2: // above
                        isPlacementDone = tryPlaceAbove(anchor, bubblePlacement);
                        break;
                    case 0: // left
                        isPlacementDone = tryPlaceLeft(anchor, bubblePlacement);
                        break;
                    case 1: // right
                        isPlacementDone = tryPlaceRight(anchor, bubblePlacement);
                        break;
                    case 3: // below
                        isPlacementDone = tryPlaceBelow(anchor, bubblePlacement);
                        break;
                }
            }
            // Each tryPlace call fills bubblePlacement only on success, so the first fitting
            // placement is the one that is kept.
            if(!isPlacementDone) {
                isPlacementDone = tryPlaceRight(anchor, bubblePlacement);
            }
            if (!isPlacementDone) {
                isPlacementDone = tryPlaceBelow(anchor, bubblePlacement);
            }
            if (!isPlacementDone) {
                isPlacementDone = tryPlaceAbove(anchor, bubblePlacement);
            }
            if (!isPlacementDone) {
                isPlacementDone = tryPlaceLeft(anchor, bubblePlacement);
            }

            if(isPlacementDone) {
                x = anch1[0] + bubblePlacement.offsetX;
                // The window y is taken relative to displayFrame.top because TOP|LEFT gravity
                // positions the window inside the visible frame, not the whole screen. The anchor
                // height is added here, and every offsetY subtracts it back out when needed.
                y = anch1[1] - displayFrame.top + bubblePlacement.offsetY + anchorView.getHeight();

                wlp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                wlp.copyFrom(window.getAttributes());
                // Assigning the flags (rather than OR-ing them) replaces all copied flags with
                // dim-behind alone.
                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wlp.dimAmount = 0.4f;

                Drawable bubbleShape = createBubbleDrawable(bubblePlacement.side, bubblePlacement.arrowPosition, popupWidth, popupHeight);
                window.setBackgroundDrawable(bubbleShape);

                // The attributes are copied again after setBackgroundDrawable, because setting the
                // background can change the window attributes and the earlier copy would overwrite
                // that.
                wlp.copyFrom(window.getAttributes());
                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wlp.dimAmount = 0.4f;
                wlp.x = x;
                wlp.y = y;
                // The window size includes triangleHeight on the arrow side, matching the larger
                // bitmap built by createBubbleDrawable.
                wlp.height = bubblePlacement.height;
                wlp.width = bubblePlacement.width;
                wlp.gravity = Gravity.TOP | Gravity.LEFT;

                window.setAttributes(wlp);
                dialog.show();
            }
            else {
                // When nothing fits, the dialog is created but never shown, and the listener is
                // not notified.
                LogHelper.error(logTag, "ChatBubble couldn't be placed anywhere on the screen");
            }
        } else {
            // If there is no anchoredView, the popup is just shown at the center of the window
            wlp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            wlp.copyFrom(window.getAttributes());
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = 0.4f;

            // Side -1 draws a plain rounded rect. The arrow position is ignored in that case.
            Drawable bubbleShape = createBubbleDrawable(side, 0, popupWidth, popupHeight);
            window.setBackgroundDrawable(bubbleShape);

            wlp.height = height;
            wlp.width = width;
            wlp.gravity = Gravity.CENTER;

            window.setAttributes(wlp);
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * This method dynamically creates a background drawable (bitmap). It renders the bitmap with a triangle,
     * protruding from a specified side, with the specified position.
     *
     * @param side          side of the rounded rect, where the triangle should be protruding from: 0 left, 1 right,
     *                      2 top, 3 bottom, -1 no triangle.
     * @param arrowPosition if side of the rect is vertical, arrowPosition refers to height, else width.
     */
    private Drawable createBubbleDrawable(int side, int arrowPosition, int width, int height) {
        Bitmap bitmap = null;
        switch (side) {
            case 0:
            case 1:
                // The bitmap grows by triangleHeight on the arrow axis. Further down, the local
                // size is shrunk back so the rounded rect keeps the popup's own size and the arrow
                // sits in the extra strip.
                width += triangleHeight;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                break;
            case 2:
            case 3:
                height += triangleHeight;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                break;
            case -1:
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                break;
            default:
                // An unknown side yields a null drawable, which leaves the window with no custom
                // background.
                return null;
        }
        Canvas canvas = new Canvas(bitmap);

        // Paint the rect
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        RectF rect = null;

        Path triangle = new Path();
        if (side == 0) {
            width -= triangleHeight;
            rect = new RectF(triangleHeight, 0, width + triangleHeight, height);
            triangle.moveTo(0, arrowPosition);
            triangle.lineTo(triangleHeight, arrowPosition - triangleSide / 2);
            triangle.lineTo(triangleHeight, arrowPosition + triangleSide / 2);
        } else if (side == 2) {
            height -= triangleHeight;
            rect = new RectF(0, triangleHeight, width, height + triangleHeight);
            triangle.moveTo(arrowPosition, 0);
            triangle.lineTo(arrowPosition - triangleSide / 2, triangleHeight);
            triangle.lineTo(arrowPosition + triangleSide / 2, triangleHeight);
        } else if (side == 1) {
            width -= triangleHeight;
            rect = new RectF(0, 0, width, height);
            triangle.moveTo(width + triangleHeight, arrowPosition);
            triangle.lineTo(width, arrowPosition - triangleSide / 2);
            triangle.lineTo(width, arrowPosition + triangleSide / 2);
        } else if (side == 3) {
            height -= triangleHeight;
            rect = new RectF(0, 0, width, height);
            triangle.moveTo(arrowPosition, height + triangleHeight);
            triangle.lineTo(arrowPosition - triangleSide / 2, height);
            triangle.lineTo(arrowPosition + triangleSide / 2, height);
        } else if (side == -1) {
            rect = new RectF(0, 0, width, height);
        }
        // For side -1 the path is empty, so closing and drawing it paints nothing.
        triangle.close();

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        canvas.drawPath(triangle, paint);

        Resources resources = citrix.android.content.Context.getResources(context);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Keeps the arrow position at least arrowInset. When the triangle is on a vertical side (0, 1) the position is
     * at most popupHeight-arrowInset, on a horizontal side (2, 3) at most popupWidth-arrowInset.
     */
    private int clampToBounds(int value, int side) {
        // The lower bound is checked first. If a side is shorter than twice the inset, the value
        // can end up above the upper bound, because the upper clamp is skipped whenever the lower
        // one applied.
        if (value < arrowInset) {
            value = arrowInset;
        } else {
            if (side == 0 || side == 1) {
                if (value > (popupHeight - arrowInset)) {
                    value = popupHeight - arrowInset;
                }
            }
            if (side == 2 || side == 3) {
                if (value > (popupWidth - arrowInset)) {
                    value = popupWidth - arrowInset;
                }
            }
        }
        return value;
    }

    /**
     * Checks if popup can be placed above anchored view.
     *
     * @return true if successful, false otherwise
     */
    private boolean tryPlaceAbove(Rect anchor, Placement bubblePlacement) {
        // Only the top edge of the screen (0) is checked, not displayFrame.top. Horizontal fit is
        // handled later by layoutVertical.
        if (anchor.top - popupHeight - triangleHeight > 0) {
            layoutVertical(false, anchor, bubblePlacement);
            return true;
        }
        return false;
    }

    /**
     * Checks if popup can be placed below anchored view.
     *
     * @return true if successful, false otherwise
     */
    private boolean tryPlaceBelow(Rect anchor, Placement bubblePlacement) {
        // The strict < means that a popup ending exactly at the frame edge is rejected.
        if (anchor.bottom + popupHeight + triangleHeight < displayFrame.bottom) {
            layoutVertical(true, anchor, bubblePlacement);
            return true;
        }
        return false;
    }

    /**
     * Checks if popup can be placed to the right of anchored view.
     *
     * @return true if successful, false otherwise
     */
    private boolean tryPlaceRight(Rect anchor, Placement bubblePlacement) {
        if (anchor.right + popupWidth + triangleHeight < displayFrame.right) {
            layoutHorizontal(true, anchor, bubblePlacement);
            return true;
        }
        return false;
    }

    /**
     * Checks if popup can be placed to the left of anchored view.
     *
     * @return true if successful, false otherwise
     */
    private boolean tryPlaceLeft(Rect anchor, Placement bubblePlacement) {
        if (anchor.left - popupWidth - triangleHeight > 0) {
            layoutHorizontal(false, anchor, bubblePlacement);
            return true;
        }
        return false;
    }

    /**
     * Layouts the popup horizontally (to the right or to the left of the anchored view) at the designated offsets.
     */
    private void layoutHorizontal(boolean gravityRight, Rect anchor, Placement bubblePlacement) {
        bubblePlacement.height = popupHeight;
        bubblePlacement.width = popupWidth + triangleHeight;
        if (gravityRight) {
            // For a popup to the right, the arrow is on the popup's left side (0). The padding
            // shifts the sheet content clear of the arrow strip. Subtracting the anchor's right
            // padding pulls the arrow tip onto the visible content of the anchor.
            bubblePlacement.offsetX = anchor.width() - anchorView.getPaddingRight();
            bubblePlacement.side = 0;
            sheetView.setPadding(triangleHeight, 0, 0, 0);
        } else {
            // For a popup to the left, the arrow is on the popup's right side (1). The offset
            // moves the whole window, arrow strip included, left of the anchor.
            bubblePlacement.offsetX = - (popupWidth + triangleHeight) + anchorView.getPaddingLeft();
            bubblePlacement.side = 1;
            sheetView.setPadding(0, 0, triangleHeight, 0);
        }
        bubblePlacement.offsetY = 0;
        // By default the popup is vertically centered on the anchor, if it fits on the screen that way.
        if (anchor.centerY() + popupHeight / 2 < displayFrame.height() - screenMargin && anchor.centerY() - popupHeight / 2 > screenMargin) {
            bubblePlacement.arrowPosition = (popupHeight) / 2;
            // This cancels the anchor height added to y in createView, then lifts by half the
            // popup. The net effect puts the popup centre at the anchor centre.
            bubblePlacement.offsetY = -((popupHeight) / 2 + (anchor.height()) / 2);
            return;
        }
        // Anchor in the lower half: the popup ends at the bottom margin of the screen.
        else if (anchor.centerY() >= displayFrame.height() / 2) {
            // The arrow's distance from the popup top is chosen so that the popup's bottom lands
            // screenMargin above the frame bottom. Example: height 400, frame 1000, centerY 900,
            // margin 16 gives 400-84=316.
            bubblePlacement.arrowPosition = popupHeight - ((displayFrame.height()) - anchor.centerY() - screenMargin);
        }
        // Anchor in the upper half: the popup starts at the top margin of the screen.
        else {
            bubblePlacement.arrowPosition = anchor.centerY() - screenMargin;
        }
        bubblePlacement.arrowPosition = clampToBounds(bubblePlacement.arrowPosition, bubblePlacement.side);
        // The y offset is derived from the clamped arrow, so the arrow tip always lines up with
        // the anchor's vertical centre even after clamping.
        bubblePlacement.offsetY = -(bubblePlacement.arrowPosition + anchor.height() / 2);
    }

    /**
     * Layouts the popup vertically at the designated offsets.
     */
    private void layoutVertical(boolean gravityBottom, Rect anchor, Placement bubblePlacement) {
        bubblePlacement.height = popupHeight + triangleHeight;
        bubblePlacement.width = popupWidth;
        if (gravityBottom) {
            // A popup below the anchor carries its arrow on top (side 2). y in createView already
            // sits at the anchor bottom, and the anchor's bottom padding is subtracted so the
            // arrow reaches its content.
            bubblePlacement.offsetY = - anchorView.getPaddingBottom();
            bubblePlacement.side = 2;
            sheetView.setPadding(0, triangleHeight, 0, 0);
        } else {
            // Moves the window up by its full height, arrow included, plus the anchor height that
            // createView added.
            bubblePlacement.offsetY = -(popupHeight + anchor.height() + triangleHeight) + anchorView.getPaddingTop();
            bubblePlacement.side = 3;
            sheetView.setPadding(0, 0, 0, triangleHeight);
        }
        bubblePlacement.offsetX = 0;
        // By default the popup is horizontally centered on the anchor, if it fits on the screen that way.
        if (anchor.centerX() + popupWidth / 2 < displayFrame.width() - screenMargin && anchor.centerX() - popupWidth / 2 > screenMargin) {
            bubblePlacement.arrowPosition = popupWidth / 2;
            bubblePlacement.offsetX = (anchor.width() - popupWidth) / 2;
            return;
        }
        // Anchor in the right half: the popup ends at the right margin of the screen.
        else if (anchor.centerX() >= displayFrame.width() / 2) {
            // Mirrors layoutHorizontal on the x axis. The popup's right edge lands screenMargin
            // inside the frame.
            bubblePlacement.arrowPosition = popupWidth - ((displayFrame.width()) - anchor.centerX() - screenMargin);
        }
        // Anchor in the left half: the popup starts at the left margin of the screen.
        else {
            bubblePlacement.arrowPosition = anchor.centerX() - screenMargin;
        }
        bubblePlacement.arrowPosition = clampToBounds(bubblePlacement.arrowPosition, bubblePlacement.side);
        // Places the popup so that arrowPosition falls on the anchor's horizontal centre.
        bubblePlacement.offsetX = anchor.width() / 2 - bubblePlacement.arrowPosition;
    }

    /**
     * Place chat bubble at a given position on the screen.
     *
     * @param place 0 to the left of the anchor, 1 to the right, 2 above, 3 below; any other value clears the request.
     */
    public void setPlacement(int place) {
        switch (place) {
            case 0:
            case 1:
            case 2:
            case 3:
                placement = place;
                break;
            default:
                placement = -1;
        }
    }

    @Override
    protected int getHeaderWidth() {
        return popupWidth;
    }

    /**
     * Use this class to give and receive placement information.
     */
    private static class Placement {
        int offsetX;
        int offsetY;
        int height;
        int width;
        int arrowPosition;
        int side;
    }
}
