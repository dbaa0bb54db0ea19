/*
 * Contract for supplying the items of a text body and the body they are read from.
 */
package com.valroro.presentation.layout;

import android.content.Context;

import com.valroro.o2.formula.TextBody4;

import java.util.List;

public abstract class ItemSource
{
    public abstract List<Item> loadItems(Context context, TextBody4 parent);
    public abstract TextBody4 getSource();
}
