/*
 * Holds a document fragment and an object processor, and answers object queries for type, info,
 * size, rotation and multi-selection by delegating to that processor. onObjectPoints passes new
 * point arrays to it.
 */
package com.privenex.document.baseframe.gesture;

import android.app.Activity;
import android.graphics.Point;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.object.PhObjectProc;
import com.privenex.office.evengine.EV;

public class PhGestureViewCtrl implements PhObjectDefine.PhObjectInfo {
    protected DocumentFragment mBaseFragment;

    protected PhObjectProc mObjectProc;

    /** Context **/
    protected Activity mBaseActivity;

    /**
     * Creates a plain PhObjectProc from the fragment's activity and surface view; subclasses may
     * replace it after this constructor returns.
     */
    public PhGestureViewCtrl( DocumentFragment baseFragment ) {
        mBaseFragment 	= baseFragment;
        mBaseActivity 	= mBaseFragment.getActivity();

        mObjectProc 	= new PhObjectProc( mBaseActivity, mBaseFragment, mBaseFragment.getSurfaceView() );
    }

    /**
     * Nulls the processor, so any later query or a second call throws NullPointerException.
     */
    public void onFinalize() {
        mObjectProc.onFinalize();
        mObjectProc = null;
    }

    @Override
    public int getObjectType() {
        return mObjectProc.getObjectType();
    }

    @Override
    public PhObjectDefine.OBJECT_INFO getObjectInfo() {
        return mObjectProc.getObjectInfo();
    }

    @Override
    public Point getObjectSize() {
        return mObjectProc.getObjectSize();
    }

    @Override
    public int getRotateAngle() {
        return mObjectProc.getRotateAngle();
    }

    @Override
    public PhObjectDefine.OBJECT_MULTI_INFO getMultiInfo() {
        return mObjectProc.getMultiInfo();
    }

    @Override
    public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY objPoints) {
        mObjectProc.setObjectInfo(objPoints);
    }

}
