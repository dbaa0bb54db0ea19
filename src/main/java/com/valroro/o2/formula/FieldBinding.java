/*
 * Reference-counted holder that ties a context declaration and a source entry, both retained when
 * the object is built, to a field result that can be replaced later. Each reference it holds is
 * retained on the way in and released in onDealloc. The getters return the stored objects without
 * retaining them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * The FieldBinding class
 */
class FieldBinding extends RefCounted {
    public XmlDeclaration context;

    public ContentTypeEntry source;

    public PackageRelationships fieldResult;

    /**
     * Constructor for FieldBinding.
     * 
     *
     * @param startingBookmark the context to retain, if any
     * @param fieldSource      the source to retain, if any
     */
    public FieldBinding(XmlDeclaration startingBookmark, ContentTypeEntry fieldSource) {

        // A null argument leaves the field null; otherwise the field holds the object returned by
        // retain.
        context = startingBookmark == null ? null : (XmlDeclaration) startingBookmark.retain();
        source = fieldSource == null ? null : (ContentTypeEntry) fieldSource.retain();
        fieldResult = null;
    }

    public XmlDeclaration getContext() {
        return context;
    }

    /**
     * Releases any previous result before retaining the new one, so passing null just clears the
     * result.
     */
    public void setFieldResult(PackageRelationships newValue) {
        if (fieldResult != null) {
            fieldResult.release();
            fieldResult = null;
        }
        if (newValue != null) {
            fieldResult = newValue == null ? null : (PackageRelationships) newValue.retain();
        }
    }

    public ContentTypeEntry getSource() {
        return source;
    }

    public PackageRelationships getFieldResult() {
        return fieldResult;
    }

    /**
     * Destructor for FieldBinding.
     * 
     */
    @Override
    public void onDealloc() {
        // Releases each of the three references that is still set and nulls it, so a second call
        // has nothing left to release.
        if (context != null) {
            context.release();
            context = null;
        }
        if (source != null) {
            source.release();
            source = null;
        }
        if (fieldResult != null) {
            fieldResult.release();
            fieldResult = null;
        }
    }
}
