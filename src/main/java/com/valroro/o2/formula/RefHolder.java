/*
 * Ref-counted holder for a PackageWriter; deallocating it does not release the handle.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class RefHolder extends RefCounted
{

    public PackageWriter handle;

    public RefHolder(PackageWriter handle)
    {
        this.handle = handle;
    }

    @Override
    public void onDealloc()
    {
    }
}
