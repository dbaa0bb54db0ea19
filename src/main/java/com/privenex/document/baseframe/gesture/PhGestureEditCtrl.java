/*
 * Chooses the gesture handler and the object processor for a document fragment and installs them
 * on its surface view. Each constructor first lets the parent set mBaseFragment and a default
 * processor, then calls the set*Instance method that matches the argument's static type. Those
 * methods create a TransformInfo and a type-specific gesture, attach the inline menu, and call
 * tempInit, which replaces mObjectProc according to the document type and links it to the gesture.
 * onObjectPoints also enables or disables the sheet property button according to the selected
 * object's type.
 */
package com.privenex.document.baseframe.gesture;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.view.TransformInfo;
import com.privenex.document.hwp.HwpEditorFragment;
import com.privenex.document.hwp.HwpViewGesture;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.document.sheet.SheetEditActionBar;
import com.privenex.document.sheet.SheetEditGesture;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.document.slide.SlideEditGesture;
import com.privenex.document.viewer.PdfViewGesture;
import com.privenex.document.viewer.RtfViewGesture;
import com.privenex.document.viewer.RtfViewerFragment;
import com.privenex.document.word.WordEditGesture;
import com.privenex.document.word.WordEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.DefaultViewGesture;
import com.privenex.office.baseframe.gestureproc.PPTObjectProc;
import com.privenex.office.baseframe.gestureproc.SheetObjectProc;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.DocumentGesture;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EV;

public class PhGestureEditCtrl extends PhGestureViewCtrl implements PhGestureEditCtrlFunction {
    /**
     * Range taken from the latest object point array; each onObjectPoints call overwrites it.
     */
    public EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE mObjectRange;

    protected DocumentGesture mGesture;
    protected TransformInfo mTransformInfo;

    /**
     * Java picks the constructor by the argument's static type: a WordEditorFragment passed
     * through a DocumentFragment variable takes this overload and gets the default gesture.
     */
    public PhGestureEditCtrl( DocumentFragment baseFragment ) {
        super( baseFragment );

        setDefaultInstance( baseFragment );
    }

    public PhGestureEditCtrl( WordEditorFragment baseFragment ) {
        super( baseFragment );

        setWordInstance( baseFragment );
    }

    public PhGestureEditCtrl( SheetEditorFragment baseFragment ) {
        super( baseFragment );

        setSheetInstance( baseFragment );
    }

    public PhGestureEditCtrl( PPTMainFragment baseFragment ) {
        super( baseFragment );

        setSlideInstance( baseFragment );
    }

    public PhGestureEditCtrl( PdfEditorFragment baseFragment ) {
        super( baseFragment );

        setPdfInstance( baseFragment );
    }

    public PhGestureEditCtrl( RtfViewerFragment baseFragment ) {
        super( baseFragment );

        setRtfInstance( baseFragment );
    }
    public PhGestureEditCtrl( HwpEditorFragment baseFragment ) {
        super( baseFragment );

        setHwpInstance( baseFragment );
    }

    /**
     * Releases the processor set by tempInit and the TransformInfo, doing the parent's processor
     * cleanup itself instead of calling super; mObjectProc is nulled, so this must run only once.
     */
    @Override
    public void onFinalize() {

        mObjectProc.onFinalize();
        mObjectProc = null;

        if( mTransformInfo != null ) {
            mTransformInfo.onFinalize();
            mTransformInfo = null;
        }
    }

    /**
     * After the parent stores the points, toggles the sheet property button for non-OLE documents
     * of doc type 2. Object type 10 disables it; any other type enables it only if the sheet is
     * unprotected, the document has no password and it holds no pivot table; otherwise the button
     * is left as it was.
     */
    @Override
    public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY objPoints) {
        super.onObjectPoints(objPoints);
        mObjectRange 	= objPoints.ptObjRange;

        if(getObjectType() != 10){
            if(!mBaseFragment.getDocInfo().isOLE()){
                if (mBaseFragment.getDocInfo().getDocType() == 2)
                {
                    // Doc type 2 casts the fragment to SheetEditorFragment, so that type must come
                    // with a sheet fragment.
                    boolean sheetProtect = ((SheetEditorFragment)mBaseFragment).IsProtectSheet();
                    boolean isPassword = mBaseFragment.getDocInfo().isPassword();
                    boolean isContainPivotTable = ((SheetEditorFragment)mBaseFragment).IsPivotTableInDoc();
                    if( !sheetProtect && !isPassword && !isContainPivotTable){
                        ((SheetEditActionBar)((SheetEditorFragment)mBaseFragment).getMainActionBar()).PropertyBtnEnabled(true);
                    }
                }
            }
        }else{
            if(!mBaseFragment.getDocInfo().isOLE()){
                if (mBaseFragment.getDocInfo().getDocType() == 2)
                {
                    ((SheetEditActionBar)((SheetEditorFragment)mBaseFragment).getMainActionBar()).PropertyBtnEnabled(false);
                }
            }
        }
    }

    /**
     * Requires the fragment to be an EvBaseViewerFragment for its inline menu; mGesture must be
     * assigned before tempInit, which reads it.
     */
    protected void setDefaultInstance( DocumentFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new DefaultViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( ((EvBaseViewerFragment)baseFragment).getInlineMenu() );

        tempInit();
    }

    protected void setWordInstance( WordEditorFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new WordEditGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    protected void setSheetInstance(SheetEditorFragment baseFragment) {
        mTransformInfo = new TransformInfo(baseFragment);
        mGesture = new SheetEditGesture(baseFragment, baseFragment.getSurfaceView());
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    protected void setSlideInstance( PPTMainFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SlideEditGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    protected void setPdfInstance( PdfEditorFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new PdfViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    protected void setRtfInstance(RtfViewerFragment baseFragment) {
        mTransformInfo = new TransformInfo(baseFragment);
        mGesture = new RtfViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention(baseFragment.getInlineMenu());

        tempInit();
    }
    protected void setHwpInstance(HwpEditorFragment baseFragment) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new HwpViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention(baseFragment.getInlineMenu() );

        tempInit();
    }

    /**
     * Replaces the processor that the parent constructor created: doc type 3 gives PPTObjectProc,
     * 2 gives SheetObjectProc, and anything else gives a BaseObjectProc bound to the surface view.
     * The cast below requires each choice to be a BaseObjectProc.
     */
    void tempInit() {
        int documentType = mBaseFragment.getDocInfo().getDocType();
        if( documentType == 3 ) {
            mObjectProc = new PPTObjectProc( mBaseFragment );
        } else if( documentType == 2 ) {
            mObjectProc = new SheetObjectProc( mBaseFragment );
        } else
            mObjectProc = new BaseObjectProc( mBaseFragment.getActivity(), mBaseFragment, mBaseFragment.getSurfaceView() );

        // Links the processor to the gesture, then installs the gesture on the surface view, which
        // must be an EvBaseView.
        mGesture.setExtension( (BaseObjectProc) mObjectProc );
        ((EvBaseView) mBaseFragment.getSurfaceView()).setGesture( mGesture );
    }

    /**
     * Delegates to the gesture so it re-reads its configuration; each constructor path assigns
     * mGesture before this can be called.
     */
    @Override
    public void onUpdateGestureConfigInfo() {
        mGesture.updateConfigInfo();
    }

}
