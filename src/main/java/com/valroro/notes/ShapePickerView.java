/*
 * Makes one picker cell that holds a single preview frame and handles that frame's selection
 * callbacks. A click on the cell, or a tap reported by the preview, sends the preview's model to
 * the editor's createUnknownShape. The handler answers keep the preview still and unchangeable:
 * frozen, not touchable, not movable, and with cut, paste and rotation off. All other callbacks do
 * nothing.
 */
package com.valroro.notes;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valroro.iphone.FloatRectHelper;

/**
 * One cell of the shape picker. It holds the preview frame of a shape and is that frame's
 * listener; a tap on the cell puts a copy of the shape into the editor, as the editor places a new
 * shape (createUnknownShape). The preview itself takes no part in editing.
 */
public class ShapePickerView extends FrameLayout implements SelectionHandler
{
    private final ShapeContainer editor;
    private BaseSelectionView itemView;

    public ShapePickerView(Context context, ShapeContainer editor)
    {
        super(context);
        this.editor = editor;
        // The cell must be clickable to receive the click that triggers insertion.
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertShape();
            }
        });
    }

    public void setItemView(BaseSelectionView view)
    {
        // Each cell holds one preview; setting a new one removes the old child first.
        if (itemView != null) {
            removeView(itemView);
        }
        itemView = view;
        addView(view);
    }

    private void insertShape()
    {
        // A cell with no preview, or a preview without a model, inserts nothing.
        if (itemView != null && itemView.getModel() != null) {
            editor.createUnknownShape(itemView.getModel());
        }
    }

    @Override
    public void onItemTapped(FrameView item)
    {
        insertShape();
    }

    @Override
    public void onItemDeleted(FrameView item) { }

    @Override
    public void onItemCopied(FrameView item) { }

    @Override
    public void onItemPasted(FrameView item) { }

    @Override
    public void onItemGrouped(FrameView item) { }

    @Override
    public void onItemDragged(FrameView item) { }

    @Override
    public void onItemReleased(FrameView item) { }

    @Override
    public void onItemResized(FrameView item) { }

    @Override
    public void onItemRotated(FrameView item) { }

    @Override
    public void onItemFocused(FrameView item) { }

    @Override
    public void onItemSelected(FrameView item) { }

    @Override
    public void onItemUngrouped(FrameView item) { }

    @Override
    public boolean isItemMovable(FrameView item)
    {
        return false;
    }

    @Override
    public boolean isCutEnabled()
    {
        return false;
    }

    @Override
    public boolean isPasteEnabled()
    {
        return false;
    }

    @Override
    public void clearSelection() { }

    /** The preview fills its cell. */
    @Override
    public FloatRectHelper getItemBounds(FrameView item)
    {
        // Bounds are in the cell's own pixels and read the current size, so they are zero before
        // the cell is laid out.
        return FloatRectHelper.create(0.0F, 0.0F, getWidth(), getHeight());
    }

    @Override
    public void onItemLongPressed(FrameView item) { }

    @Override
    public boolean isFrozen()
    {
        // Frozen, together with the false answers below, keeps the preview from being moved,
        // resized, rotated or edited.
        return true;
    }

    @Override
    public boolean isRotationEnabled()
    {
        return false;
    }

    @Override
    public void onDragFinished() { }

    @Override
    public boolean isTouchable()
    {
        return false;
    }
}
