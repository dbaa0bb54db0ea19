package com.valroro.o2.action;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.formula.ShapeGroup4;

public class SheetChangeEvent extends BusEvent<SheetChangeEvent.SheetChangeType>
{
    /**
     * Shared instances have zero index and count and a null target, so they suit only types that
     * need no arguments.
     */
    public static final SheetChangeEvent create = new SheetChangeEvent(SheetChangeType.CREATE);
    public static final SheetChangeEvent backgroundChange = new SheetChangeEvent(SheetChangeType.BACKGROUND_CHANGE);
    /**
     * Index and count default to zero and are set only by the constructors that take them.
     */
    public int index = 0;
    public int count = 0;
    /**
     * Stays false unless the four-argument constructor is used.
     */
    public boolean extend;

    /**
     * Only the ShapeGroup4 constructor sets this; every other constructor leaves it null, so
     * handlers must check before use.
     */
    private final ShapeGroup4 target;

    public SheetChangeEvent(SheetChangeType type)
    {
        super(type);
        this.target = null;
    }

    public SheetChangeEvent(SheetChangeType type, int index)
    {
        super(type);
        this.target = null;
        this.index = index;
    }

    public SheetChangeEvent(SheetChangeType type, int index, int count, boolean extend)
    {
        super(type);
        this.index = index;
        this.count = count;
        this.extend = extend;
        this.target = null;
    }

    /**
     * Index and count stay at their zero defaults in this form.
     */
    public SheetChangeEvent(SheetChangeType type, ShapeGroup4 target)
    {
        super(type);
        this.target = target;
    }

    public ShapeGroup4 getTarget()
    {
        return this.target;
    }


    /**
     * an event that is posted and handled by the model that contains the whole spreadsheet.
     */
    public enum SheetChangeType
    {
        /**
         * activate a different sheet on the current workbook.
         */
        SELECT,
        /**
         * notify than a different sheet is now active.
         */
        SELECTED,
        /**
         * remove the given sheet and select a different sheet.
         */
        DELETE,
        /**
         * rename the given sheet.
         */
        RENAME,
        /**
         * update sheet order with the given new position in the list.
         */
        REORDER,
        /**
         * create a new sheet.
         */
        CREATE,
        /**
         * display newly added sheet.
         */
        CREATED,
        /**
         * duplicate a sheet.
         */
        DUPLICATE,
        /**
         * display duplicated sheet.
         */
        DUPLICATED,
        /**
         * hide a sheet.
         */
        HIDE,
        /**
         * Unhide
         */
        UNHIDE,

        /**
         * sheet background change.
         */
        BACKGROUND_CHANGE,
    }
}
