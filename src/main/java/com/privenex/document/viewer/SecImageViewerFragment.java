/*
 * Image viewer fragment that swaps in its own function, gesture, print and action bar classes.
 * Once base setup has finished, a layout change listener is attached to mMainLinearLayout.
 * Whenever that layout's bounds move, the listener asks the action bar to hide its child, unless
 * isChildShowing reports true.
 */
package com.privenex.document.viewer;

import android.os.Bundle;
import android.view.View;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocViewExtFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;

public class SecImageViewerFragment extends ImageViewerFragment {

    /***************************************************
     *
     * Call Back Implement
     *
     ****************************************************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips registering the listener when setup ended with the fragment finishing.
        if(isFinishing())
            return;

        // When the layout size changes, let the action bar hide its child.
        mMainLinearLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }


    /***************************************************
     *
     * Inherits Implement
     *
     ****************************************************/
    @Override
    protected void onCreateExtension() {
        mActionBar = new SecPhEditActionBar(this, mDocInfo.getOpenPath());
    }

    @Override
    protected void onCreateBase() {
        mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
        mView =  (EvBaseView)mSurfaceView;
        // Document setup beyond the view is handed to onCreateBaseExt, which runs before the
        // helpers that take this fragment are created.
        onCreateBaseExt();
        mDocFunction = new SecDocViewExtFunction(this);
        mGestureCtrl = new SecGestureEditCtrl(this);
        mPrintHelper = new SecPrintHelper(this);
    }

    /***************************************************
     *
     * Custom Implement
     *
     ****************************************************/

    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The listener is an instance field, so it exists before onActivityCreated registers
            // it, and it reacts only to the main layout.
            if(view == mMainLinearLayout) {
                if(mMainLinearLayout != null) {
                    // Any change in left, top, right or bottom counts. A layout pass with the same
                    // bounds does nothing.
                    if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // A null action bar is skipped, and hideChild runs only when
                        // isChildShowing returns false.
                        if(mActionBar != null && !mActionBar.isChildShowing()){
                            mActionBar.hideChild();
                        }
                    }
                }
            }
        }

    };

}
