/*
 * Shows an RTF document in a fragment that only views it. onCreateView inflates the viewer layout
 * and requires an OfficeRootFrameLayout root, so touch dispatch reaches this fragment.
 * onCreateBase and onCreateExtension then build the engine view, document info, helpers and action
 * bar. Action bar events and key messages arrive through onActionBarEvent and onActivityMsgProc,
 * and any case not handled here goes to the base class. The view settings dialog reports its
 * results to mDlgHandler, which keeps the no-margin and reflow modes apart by toggling two flags
 * that track the engine.
 */
package com.privenex.document.viewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.toast.ToastManager;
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
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.RtfViewerMainInlineMenu;
import com.privenex.polarisoffice6.common.ViewSettEventDlg;
import com.privenex.porting.B2BConfig;

public class RtfViewerFragment extends EvBaseViewerFragment {

    /**
     * Replaced each time onOpenViewDlg runs.
     */
    private ViewSettEventDlg mDialog;
    /**
     * Reread from the engine whenever the dialog opens and flipped by onNomarginMode.
     */
    private boolean mbNoMargin;
    /**
     * Changed only by onReflowText and never read back from the engine, so it is correct only
     * while every mode switch goes through that method.
     */
    private boolean mbReflowText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        LayoutInflater layoutinflater;
        layoutinflater = FragmentInflatorFactory.inflatorFor(inflater, this);
        // attachToRoot is false, so the caller attaches the returned view to container.
        final View baseview = layoutinflater.inflate(R.layout.main_viewer, container, false);

        // Block if the root view used is different that Office Root View.
        if (!(baseview instanceof OfficeRootFrameLayout)) {
            // Fails at once if the layout's root is of another type, rather than leaving touch
            // events unrouted.
            throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
        }

        // Sets the customize listener of dispatch touch event.
        final OfficeRootFrameLayout officeRootView = (OfficeRootFrameLayout) baseview;
        officeRootView.setOnDispatchTouchEvent(this);

        return baseview;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (final DocumentFragment.InitException e) {
            // If base setup throws InitException, the fragment is closed and the exception does
            // not propagate.
            finish();
        }
    }

    @Override
    protected void onCreateBase() {
        mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
        mView =  (EvBaseView)mSurfaceView;
        // The document info comes from the launching activity's intent and supplies the open path
        // that the action bar needs.
        mDocInfo = new PhDocViewExtInfo(getActivity(), new DocumentOpenInfo.Builder(getActivity()).getIntentInformation(getActivity()));
        mDocFunction = new PhDocViewExtFunction(this);
        mGestureCtrl = new PhGestureEditCtrl(this);
        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension() {
        // Reads mDocInfo, so onCreateBase must already have run.
        mActionBar = new PhEditActionBar( this, mDocInfo.getOpenPath() );
    }

    @Override
    public void setEngineListener() {
        // Registers this fragment and mDocFunction with the engine, and passes nulls to clear the
        // other listener set.
        EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
        EvInterface.getInterface().ISetListener(null, null, null);
    }

    @Override
    protected void setEngineClearListener() {
        // Only the engine listener set is cleared, because setEngineListener already nulled the
        // other one.
        EvInterface.getInterface().ISetEngineListener(null, null, null);
    }

    @Override
    public boolean isViewMode() {
        return true;
    }

    @Override
    public void onActionBarEvent( int nEvent ) {
        switch( nEvent ) {
        case 81:
            B2BConfig.notifyPrintSelected();
            // Printing is refused with a toast while IsWebMode returns 1, which is the mode
            // onReflowText switches on. B2BConfig is notified either way.
            if(EvInterface.getInterface().IsWebMode() == 1)
                ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_cannot_print_for_reflow_text);
            else
                mPrintHelper.onPrint();
            break;
        case 121:
            // 121 opens the view settings dialog here and is not passed to the base handler.
            onOpenViewDlg();
            break;
        default:
            super.onActionBarEvent(nEvent);
            break;
        }
    }

    @Override
    protected void onSyncEngineBitmap() {
        super.onSyncEngineBitmap();
        // After the base sync, a page thumbnail is requested as well.
        mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL);
    }

	@Override
	protected boolean shouldSave() {
		// Never asks to save the document.
		return false;
	}

    @Override
    public void OnReadEmbedChart(int left, int top, int objectIndex, boolean isBitmap) {

    }

	@Override
	public int onActivityMsgProc(int eType, int changedPosition, int arg0, int arg1, int arg2, Object obj) {

        switch( eType )
        {
            // For type 48, obj must be a KeyEvent. This branch returns 1 without calling the base
            // class.
            case 48:
                processShortCut((KeyEvent)obj);
                return 1;
            default:
                return super.onActivityMsgProc(eType, changedPosition, arg0, arg1, arg2, obj);
        }
	}


    protected void processShortCut(KeyEvent event)
    {
        // The meta-state bitmask covers either Ctrl key.
        boolean isCtrlPressed = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0;

        switch( event.getKeyCode() )
        {
        case KeyEvent.KEYCODE_C:
            // C without Ctrl falls through and does nothing.
            if(isCtrlPressed)
                mEvInterface.IEditDocument(1, 0, null, 0);
            break;

        case KeyEvent.KEYCODE_F:
            // Ctrl+F is sent on as action bar event 4, which this class leaves to the base
            // handler.
            if(isCtrlPressed)
                onActionBarEvent(4);
            break;

        case KeyEvent.KEYCODE_F1:
            // F1 opens help whether or not Ctrl is held.
            mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_HELP);
            return;
        }
    }

    private void onOpenViewDlg() {
        // mDlgHandler acts only on messages whose what is 47, the same value passed here.
        mDialog = DlgFactory.getInstance().createViewSettDlg(this, 47);
        // Reflow can be chosen only after the whole document has loaded.
        mDialog.setDefaultEnable("REFLOW_TEXT", mIsTotalLoadComplete);
        // The no-margin state is read again from the engine by comparing the view option with 4,
        // while reflow uses the stored flag.
        mbNoMargin = mEvInterface.IGetViewOption() == 4;
        mDialog.setDefaultChecked("NO_MARGIN_VIEW", mbNoMargin);
        mDialog.setDefaultChecked("REFLOW_TEXT", mbReflowText);
        mDialog.setEventHandler(mDlgHandler);
        mDialog.show();
    }

    private Handler mDlgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            if( msg.what == 47 )
            {
                Bundle data = msg.getData();
                Boolean bNoMargin = (Boolean)data.get("NO_MARGIN_VIEW");
                Boolean bReflowText = (Boolean)data.get("REFLOW_TEXT");

                // A null entry is skipped, which covers the dialog sending no value for that
                // option.
                if(bNoMargin != null && mbNoMargin != bNoMargin.booleanValue())
                {
                    // The two modes are kept exclusive. For example, start with reflow on and
                    // no-margin off, and get both checked back. The first block turns reflow off
                    // and then no-margin on. The second block then sees that reflow differs, turns
                    // no-margin off and turns reflow back on.
                    if(bNoMargin && mbReflowText)
                        onReflowText();
                    onNomarginMode();
                }

                if(bReflowText != null && mbReflowText != bReflowText.booleanValue())
                {
                    if(bReflowText && mbNoMargin)
                        onNomarginMode();
                    onReflowText();
                }
            }
        }
    };
    private void onNomarginMode()
    {
        // INoMarginView takes no argument, so the flag matches the engine only if every toggle
        // passes through here.
        mbNoMargin = !mbNoMargin;
        EvInterface.getInterface().INoMarginView();
    }

    public void onReflowText()
    {
        // Each call switches between print mode and web mode and records which one is now active.
        if(mbReflowText)
        {
            mbReflowText = false;
            mEvInterface.ISetPrintMode();
        }
        else
        {
            mbReflowText = true;
            mEvInterface.ISetWebMode();
        }
    }

    @Override
    public MainInlineMenu getInlineMenu() {
        // Built on the first request and reused after that.
        if (mViewerInlineMenu == null) {
            mViewerInlineMenu = new RtfViewerMainInlineMenu(this,mView);
        }
        return mViewerInlineMenu;
    }
}
