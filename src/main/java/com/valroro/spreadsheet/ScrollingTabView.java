/*
 * Draws a horizontal, scrollable strip of worksheet tabs on a canvas and connects it to an event
 * bus. measureTab gives each tab's width, which getItemWidth and getContentWidth build on. drawTab
 * paints each tab as a path shape with fill, outline, shadowed text and a lock icon for protected
 * sheets. User actions become SheetEvent posts, all gated by the editable flag except selection.
 * SELECT events from the bus move the selection once updateDragState has registered the view;
 * unsubscribe removes that registration.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.Validatable;
import com.valroro.o2.api.R;
import com.valroro.o2.event.SheetEvent;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;

public class ScrollingTabView extends OrderedScrollableItemView implements Subscriber, QuickActionListener
{
    /**
     * One shared bus, used both to post sheet events and to receive SELECT events.
     */
    protected static final EventBus eventBus    = EventBus.getInstance();
    private ListQuickAction menu                = null;
    /**
     * When false, menu entries, reordering, delete, rename, create and the tap menu are all
     * suppressed. It is set only through setParentScrollEnabled.
     */
    private boolean editable                    = true;


    private float labelFontSize;
    private final float tabMargin;
    private final float diagonalOffset;
    private int defaultTabColor;
    private String addNewLabel;
    private final Bitmap protectedIcon;
    private final Bitmap protectedIconLight;

    /**
     * Reads sizes, the default colour, the add-new label and both lock bitmaps from resources
     * once. drawTab picks the light bitmap for dark tab backgrounds.
     */
    public ScrollingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = citrix.android.content.Context.getResources(context);

        menu                 = new ListQuickAction(context, this);
        labelFontSize       = resources.getDimension(R.dimen.o2__worksheet_tab_label_fontsize);
        tabMargin           = resources.getDimension(R.dimen.o2__worksheet_tab_margin);
        diagonalOffset      = resources.getDimension(R.dimen.o2__worksheet_tab_diagonal_offset);

        defaultTabColor     = resources.getColor(R.color.o2__worksheet_tab_default_color);
        addNewLabel         = resources.getString(R.string.o2__add_new);
        protectedIcon       = BitmapFactory.decodeResource(resources, R.drawable.o2__protected);
        protectedIconLight  = BitmapFactory.decodeResource(resources, R.drawable.o2__protected_light);
    }


    @Override
    public boolean isEnabled2() {
        menu.clearItems();
        if(editable) {
            menu.addItem( new QuickActionItem(R.id.o2__menu_delete,
                          citrix.android.content.Context.getString(getContext(), R.string.o2__menu_delete)));
            menu.addItem( new QuickActionItem(R.id.o2__menu_rename,
                          citrix.android.content.Context.getString(getContext(), R.string.o2__menu_rename)));
        }
        return true;
    }


    @Override
    protected float getContentWidth(Paint paint) {
         paint.setTextSize(labelFontSize);

         float width = 0.0f;

         for (int i=0; i<getItemCount(); i++) {
            width += getItemWidth(i, paint);
         }
         if (headerVisible) {
            float addNewWidth = paint.measureText(addNewLabel);
            width += addNewWidth + 2*diagonalOffset + 2*tabMargin + diagonalOffset + 15;
         }

         return width;
    }

    /**
     * Text width plus two diagonal offsets and two margins, plus the icon width and one margin for
     * a protected sheet; null gives 0. It also sets the paint's text size. Example: text 50,
     * offset 10, margin 5 gives 80, or 101 with a 16-wide icon.
     */
    protected float measureTab(SearchResult tab, Paint paint) {
        float result = 0.0f;

        if (tab != null) {
            paint.setTextSize(labelFontSize);
            result = paint.measureText(tab.getText()) + (2*diagonalOffset + 2*tabMargin);

            if (tab.isSheetProtected()){
                result += (protectedIcon.getWidth() + tabMargin);
            }
        }

        return result;
    }

    /**
     * Joins four 30-unit arcs with lines. It starts 13.5 left of bounds.left at the top, slants
     * down and right by diagonalOffset to the bottom, runs to bounds.left plus tabWidth, then
     * slants up and right to end at the top. An open path, used for the selected tab, leaves the
     * top edge unstroked.
     */
    Path tabPath(ExtRectF bounds, float tabWidth, float height, boolean closePath) {
        Path path = new Path();

        path.moveTo(bounds.left - 13.5f, bounds.top);
        path.arcTo(ExtRectF.fromLtwh(bounds.left - 15 - 13.5f,
                                     bounds.top,
                                     30, 30),
                   270, 75);
        path.lineTo(bounds.left + 15 - 13.5f + diagonalOffset, bounds.top + height - 15);
        path.arcTo(ExtRectF.fromLtwh(bounds.left + 15 - 13.5f + diagonalOffset,
                                     bounds.top + height - 30,
                                     30, 30),
                   165, -75);
        path.lineTo(bounds.left + tabWidth,
                    bounds.top + height);
        path.arcTo(ExtRectF.fromLtwh(bounds.left + tabWidth - 30,
                                     bounds.top + height - 30,
                                     30, 30),
                    90, -90);
        path.lineTo(bounds.left + tabWidth + diagonalOffset, bounds.top + 15);
        path.arcTo(ExtRectF.fromLtwh(bounds.left + tabWidth + diagonalOffset,
                                     bounds.top,
                                     30, 30),
                   180, 90);

        if (closePath) {
            path.close();
        }

        return path;
    }

    @Override
    protected void onItemChanged(int oldIndex, int newIndex, boolean moved) {
        if (editable) {
            eventBus.onEvent(SheetEvent.reorder(oldIndex, newIndex, moved));
        }
    }

    @Override
    protected void drawItem(Canvas canvas, Paint paint, ExtRectF itemRect, Validatable item, int itemIndex) {
        drawTab(canvas, paint, itemRect, (SearchResult) item, itemIndex);
    }

    protected void drawTab(Canvas canvas, Paint paint, ExtRectF containerRect, SearchResult tab, int tabIndex) {
        final boolean isSelected  = (getSelectedItemIndex() == tabIndex);
        final boolean isBeingMoved= (draggedIndex == tabIndex);
        // The paint comes from the caller, and anti-aliasing and fake-bold are changed below, so
        // the flags are restored at the end.
        final int savedPaintFlags = paint.getFlags();

        paint.setTextSize(labelFontSize);

        final String  tabName     = tab.getText();
        // The value from getIndex is used directly as the ARGB background colour.
        final int     bgColor     = tab.getIndex();
        float         textWidth   = paint.measureText(tabName);
        float         tabWidth    = measureTab(tab, paint);
        float         textHeight  = paint.descent() - paint.ascent();
        float         innerHeight = getHeight();
        boolean       needs3D     = isSelected || isBeingMoved;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);

        // Selected or dragged tabs get a vertical gradient from a top colour down to the
        // background colour. The shader is cleared afterwards so that the outline and text are
        // drawn in plain colours.
        if (needs3D) {
            final int startColor = getResources().getColor(isBeingMoved? R.color.o2__worksheet_tab_being_moved_top_color
                                                                       : R.color.o2__worksheet_tab_top_color);

            paint.setShader(new LinearGradient(0, containerRect.top, 0, containerRect.bottom, startColor, bgColor, Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(tabPath(containerRect, tabWidth, innerHeight, !isSelected), paint);
            paint.setShader(null);

            paint.setStyle(Paint.Style.STROKE);
        } else {
            canvas.drawPath(tabPath(containerRect, tabWidth, innerHeight, !isSelected), paint);
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(Color.BLACK);
        canvas.drawPath(tabPath(containerRect, tabWidth, innerHeight, !isSelected), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);

        // Centres the text in tabWidth plus one diagonal offset, leaving out the icon and margin
        // when protected. Example: tabWidth 80, offset 10, text 50, unprotected gives left + 20.
        float textX = containerRect.left   + (tabWidth + diagonalOffset - textWidth - (tab.isSheetProtected()?protectedIcon.getWidth() + tabMargin : 0)) / 2;
        // Centres the text vertically. With height 40 and ascent -12, the baseline is (40-12)/2 +
        // 12 = 26.
        float textY = (innerHeight + paint.ascent()) / 2 - paint.ascent();

        float shadowOffset = textHeight / 12;

        paint.setFakeBoldText(isSelected);

        // Luma-weighted brightness. Below 120 counts as dark, which selects a dark-grey shadow,
        // light text and the light icon. Example: pure red gives about 76, so it counts as dark.
        double brightness = 0.299 * Color.red(bgColor) +
                            0.587 * Color.green(bgColor) +
                            0.114 * Color.blue(bgColor);

        int textColor;

        if (brightness < 120) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(tabName, textX, textY + shadowOffset, paint);
            // Pure white or black is used only for a selected tab that is not being dragged; other
            // tabs get a slightly softer shade.
            textColor = isSelected && !isBeingMoved?Color.WHITE:0xFFEEEEEE;
        } else {
            paint.setColor(Color.LTGRAY);
            canvas.drawText(tabName, textX, textY + shadowOffset, paint);
            textColor = isSelected && !isBeingMoved?Color.BLACK:0xFF222222;
        }

        paint.setColor(textColor);

        canvas.drawText(tabName, textX, textY, paint);

        if (tab.isSheetProtected()) {
            // Places the icon inside the tab's right side, one margin and one diagonal offset in
            // from tabWidth, centred vertically.
            float x = containerRect.left + tabWidth  - protectedIcon.getWidth() - tabMargin - diagonalOffset;
            float y = containerRect.top + (innerHeight - protectedIcon.getHeight()) / 2;
            canvas.drawBitmap(brightness < 120 ? protectedIconLight : protectedIcon, x, y, paint);
        }

        paint.setFlags(savedPaintFlags);
     }

    @Override
    public void onEvent(BusEvent<?> event) {
       if(event instanceof SheetEvent) {
          SheetEvent sheetEvent = (SheetEvent)event;
          if(sheetEvent.getAction() == SheetEvent.SheetAction.SELECT) {
             setSelectedItem(sheetEvent.getSheet());
             onItemSelected2(getSelectedItemIndex());
          }
       }
    }


    @Override
    protected float getContentHeight(Paint paint) {
        return 0;
    }

    @Override
    protected Validatable getHeaderItem() {
        // Creates a new add-new header item with a null first argument and the default colour on
        // every call.
        return onAnimationTick();
    }

    @Override
    public void onItemSelected(int actionID) {
        if (!editable) {
            return;
        }
        if( actionID==R.id.o2__menu_delete ){
           onItemReordered(getSelectedItemIndex());
        }else if( actionID==R.id.o2__menu_rename ){
           onItemAdded(getSelectedItemIndex());
        }
    }


    @Override
    protected float getItemWidth(int itemIndex, Paint paint) {
       return measureTab(( SearchResult )getItem(itemIndex), paint);
    }

    @Override
       protected void onItemSelected2(int itemIndex) {
            eventBus.onEvent(new SheetEvent(SheetEvent.SheetAction.SELECTED, (SearchResult)getItem(itemIndex)));
       }

    @Override
    protected float getItemHeight(int itemIndex, Paint paint) {
        return getTabHeight();
    }

    @Override
    protected void onEmptyAreaTap() {
        if (editable) {
            eventBus.onEvent(SheetEvent.createEvent);
        }
    }


    @Override
    protected void onItemReordered(int itemIndex) {
        if (editable) {
            eventBus.onEvent(new SheetEvent(SheetEvent.SheetAction.DELETE, (SearchResult)getItem(itemIndex)));
        }
    }


    /**
     * This one flag controls both editing and scrolling.
     */
    public void setParentScrollEnabled(boolean enabled) {
        this.editable = enabled;

        setScrollable(this.editable);
    }

    @Override
    protected void onSelectedItemTapped() {
        if (editable) {
            Paint paint = getPaint();

            Point2F point = Point2F.of((int) (getItemX(getSelectedItemIndex(), paint) + getItemWidth(getSelectedItemIndex(), paint) / 2),
                                                                                   0f);
            menu.show(this, point.toPoint());
        }
    }

    @Override
    protected void onItemAdded(int itemIndex) {
        if (editable) {
            eventBus.onEvent(new SheetEvent(SheetEvent.SheetAction.RENAME, (SearchResult)getItem(itemIndex)));
        }
    }

    protected SearchResult onAnimationTick() {
        return new SearchResult(null, citrix.android.content.Context.getResources(getContext()).getString(R.string.o2__add_new), getDefaultTabColor());
    }

    public int getDefaultTabColor() {
        return defaultTabColor;
    }

    public int getTabHeight() {
        return getHeight();
    }


    /**
     * Subscribes to SELECT sheet events, which onEvent handles.
     */
    public void updateDragState() {
        eventBus.register(this, SheetEvent.class, SheetEvent.SheetAction.SELECT);
    }

    public void unsubscribe() {
        eventBus.unregister(this);
    }
}
