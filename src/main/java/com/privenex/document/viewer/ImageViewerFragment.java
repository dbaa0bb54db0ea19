/*
 * Fragment that shows an image document through the engine, in view mode and never saving. It
 * inflates the viewer layout, binds the engine view in onCreateBase, and creates extended document
 * info and function objects, an edit-style gesture controller, a print helper and an edit action
 * bar. It registers itself and the document function as engine listeners, prints on action bar id
 * 81, requests a page thumbnail after each engine bitmap sync and turns key messages into
 * shortcuts.
 */
package com.privenex.document.viewer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.CommonViewerMainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;

public class ImageViewerFragment extends EvBaseViewerFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = FragmentInflatorFactory.inflatorFor(inflater, this).inflate(R.layout.main_viewer, container, false);

        // The root layout must forward touch events to this fragment; any other root type throws.
        if( root instanceof OfficeRootFrameLayout )
            ((OfficeRootFrameLayout)root).setOnDispatchTouchEvent(this);
        else
            throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // An InitException during base setup closes the fragment instead of propagating.
        try
        {
            super.onActivityCreated(savedInstanceState);
        }
        catch( DocumentFragment.InitException e )
        {
            finish();
        }
    }

    @Override
    protected void onCreateBase()
    {
        // The engine view is looked up here rather than in onCreateView; mSurfaceView and mView
        // refer to the same object.
        mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;
        mDocInfo = new PhDocViewExtInfo(getActivity(), new DocumentOpenInfo.Builder(getActivity()).getIntentInformation(getActivity()));
        mDocFunction = new PhDocViewExtFunction(this);
        mGestureCtrl = new PhGestureEditCtrl(this);
        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension()
    {
        mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
    }

    @Override
    public void setEngineListener()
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
    public void onActionBarEvent(int id)
    {
        switch( id )
        {
            // 81: print
            case 81:
            {
                mPrintHelper.onPrint();
            }
                break;
            default:
                // Every other action bar id falls back to the base handling.
                super.onActionBarEvent(id);
                break;
        }
    }

    @Override
    protected void onSyncEngineBitmap()
    {
        super.onSyncEngineBitmap();
        // Runs after the base sync so the thumbnail request follows the freshly synced bitmap.
        mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL);
    }

    @Override
    public int onActivityMsgProc(int msgId, int nParam1, int nParam2, int nParam3, int nParam4, Object objSrc)
    {
        switch( msgId )
        {
            // 48: key event message, objSrc carries the KeyEvent
            case 48:
                processShortCut((KeyEvent) objSrc);
                // Returns 1 once the key has been handled here; other messages go to the base
                // handler.
                return 1;
        }
        return super.onActivityMsgProc(msgId, nParam1, nParam2, nParam3, nParam4, objSrc);
    }

    protected void processShortCut(KeyEvent event)
    {
        final int metaState = event.getMetaState();

        boolean isCtrl = false;
        // Ctrl is read from the meta-state bitmask, so Ctrl+C and a plain C are told apart.
        if( (metaState & KeyEvent.META_CTRL_ON) != 0 )
            isCtrl = true;

        int keyCode = event.getKeyCode();
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_F1:
                mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_HELP);
                break;
            case KeyEvent.KEYCODE_C:
                if( isCtrl )
                {
                    // Only Ctrl+C reaches the engine edit call; a plain C does nothing.
                    mEvInterface.IEditDocument(1, 0, null, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public MainInlineMenu getInlineMenu()
    {
        if( mViewerInlineMenu == null )
        {
            // Built on first request and reused afterwards.
            mViewerInlineMenu = new CommonViewerMainInlineMenu(this, mView);
        }
        return mViewerInlineMenu;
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

    @Override
    protected boolean shouldSave()
    {
        // Returning false keeps this view-mode fragment from saving.
        return false;
    }
}
