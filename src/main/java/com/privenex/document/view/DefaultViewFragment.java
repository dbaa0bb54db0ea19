/*
 * Fragment for a read-only document view. It inflates a layout whose root must forward touch
 * events to it, binds the engine surface view, then attaches a gesture handler that carries the
 * inline menu and an object processor. Its base hooks build the document info from the launching
 * intent, the view-only document function, gesture controller, print helper and a view action bar.
 * It registers itself and the document function as engine listeners and clears them again through
 * setEngineClearListener. The inline menu does nothing, and back presses close the fragment once,
 * guarded against repeats.
 */
package com.privenex.document.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.document.baseframe.gesture.PhGestureViewCtrl;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.function.PhDocViewFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.DefaultViewGesture;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.DocumentGesture;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.util.Utils;

public class DefaultViewFragment extends EvBaseViewerFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = FragmentInflatorFactory.inflatorFor(inflater, this).inflate(R.layout.main_view, container, false);

        // Touch dispatch is routed through the root layout, so any other root type is rejected
        // with an exception instead of silently losing touch handling.
        if( rootView instanceof OfficeRootFrameLayout )
            ((OfficeRootFrameLayout)rootView).setOnDispatchTouchEvent(this);
        else
            throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");

        // mSurfaceView and mView refer to the same view; onActivityCreated uses mSurfaceView, so
        // it must be set here first.
        mSurfaceView = (PhSurfaceView)citrix.android.view.View.findViewById(rootView, R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mSurfaceView.setOnCreateContextMenuListener(this);

        DocumentGesture gesture = new DefaultViewGesture(this, mSurfaceView);
        BaseObjectProc objectProc = new BaseObjectProc(getActivity(), this, mSurfaceView);
        // getInlineMenu creates the menu on first use, so the gesture gets the same cached
        // instance as later callers.
        gesture.setExtention(getInlineMenu());
        gesture.setExtension(objectProc);
        ((EvBaseView)mSurfaceView).setGesture(gesture);
    }

    @Override
    protected void onCreateBase()
    {
        mDocInfo = new PhDocViewInfo(getActivity(), new DocumentOpenInfo.Builder(getActivity()).getIntentInformation(getActivity()));
        mDocFunction = new PhDocViewFunction(this);
        mGestureCtrl = new PhGestureViewCtrl(this);
        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension()
    {
        mActionBar = new PhViewActionBar(this, mDocInfo.getOpenPath());
    }

    @Override
    protected void setEngineListener()
    {
        EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
        // After the engine listener is set, the secondary listeners are explicitly set to null.
        EvInterface.getInterface().ISetListener(null, null, null);
    }

    @Override
    protected void setEngineClearListener()
    {
        EvInterface.getInterface().ISetEngineListener(null, null, null);
    }

    @Override
    protected void initDocFunction()
    {
        mDocFunction.setExtActionBar(mActionBar);
        mDocFunction.setPrintListener(mPrintHelper);
    }

    @Override
    public void onActivityEvent(PhBaseDefine.ActivityMsg cmd, int nFirst, int nSecond, int nThird, int nFourth, Object... objContext)
    {
        switch( cmd )
        {
            // Load completion needs no extra work here, and every other message is ignored.
            case ON_LOAD_COMPLETE:
                break;
        }
    }

    @Override
    public MainInlineMenu getInlineMenu()
    {
        if( mViewerInlineMenu == null )
        {
            // Built once and cached. Its hooks are empty and isShowEnabled returns false, so this
            // menu reports that it may not be shown.
            mViewerInlineMenu = new MainInlineMenu(this, mView)
            {
                @Override
                protected void setMainInlineMenuItem()
                {

                }

                @Override
                protected void disableMultiSelectionMode()
                {

                }

                @Override
                public boolean isShowEnabled()
                {
                    return false;
                }

                @Override
                protected boolean updateSelectRect()
                {
                    return false;
                }
            };
        }
        return mViewerInlineMenu;
    }

    @Override
    public void onBackPressed()
    {
        // The shared button flag blocks a second press from calling finish again while the first
        // is still in progress.
        if( !Utils.isButtonEnable() )
            return;

        Utils.setButtonDisable();

        finish();
    }

    @Override
    public void OnReadEmbedChart(int nFirst, int nSecond, int nThird, boolean isOverwrite)
    {

    }

    @Override
    public boolean isViewMode()
    {
        return true;
    }

}
