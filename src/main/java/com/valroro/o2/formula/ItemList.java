package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * List of boxes with a fixed number of slots, backed by an ObjectVector.
 */
class ItemList extends RefCounted {

    public ObjectVector items = null;

    /**
     * Create a new list holding the given number of empty slots
     */
    public ItemList(int countItems) {
        // The list starts with countItems null slots; addItem fills the lowest empty slot first.
        this.items = BinaryIo.createCleared();
        for (int i = 0; i < countItems; i++) {
            BinaryIo.insertItem(this.items, (RefCounted) null, true);
        }

    }

    /**
     * Get the item at the given index
     */
    public BoxTypes.Box get(int index) {
        BoxTypes.Box result = (BoxTypes.Box) BinaryIo.itemAt((ObjectList) this.items, index);
        return result;
    }

    /**
     * Put an item into the first empty slot
     */
    public void addItem(BoxTypes.Box box) {
        int i = 0;

        // This scan stops at the first null slot; if every slot is full it goes past the last one,
        // and the result depends on what itemAt returns there.
        while (BinaryIo.itemAt((ObjectList) this.items, i) != null) {
            ++i;
        }

        BinaryIo.insertItemAt(this.items, box, i);
    }

    /**
     * Clear the slot at the given index
     */
    public void removeAt(int index) {
        // Removing puts null back in the slot instead of shifting the items, so later indices stay
        // the same and addItem can reuse the slot.
        BinaryIo.insertItemAt(this.items, null, index);
    }

    @Override
    public void onDealloc() {
        // The stored items are cleared before the vector is released.
        BinaryIo.clearAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }
}
