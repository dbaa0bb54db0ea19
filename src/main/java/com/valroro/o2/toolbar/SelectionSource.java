/*
 * A listener that forwards selections to one registered downstream listener.
 */
package com.valroro.o2.toolbar;

public interface SelectionSource extends SelectionListener
{
    void setSelectionListener(SelectionListener listener);
}
