/*
 * An editable ToggleProps used as the protection builder, with nothing to do on deallocation.
 */
package com.valroro.o2.formula;

class ProtectionBuilder extends ToggleProps {

    @Override
    public void onDealloc()
    {
    }
}
