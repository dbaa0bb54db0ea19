/*
 * Follows the same selection flow as PhGestureEditCtrl, but each set*Instance override builds the
 * Sec variant of the gesture for its fragment type. The parent constructors call these protected
 * methods, so Java dispatches to the overrides here even while the parent constructor is running.
 * Each constructor here only forwards its argument. TransformInfo creation, inline menu attachment
 * and tempInit stay the same, so object processors are still chosen by document type.
 */
package com.privenex.document.baseframe.gesture;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.view.TransformInfo;
import com.privenex.document.hwp.HwpEditorFragment;
import com.privenex.document.hwp.SecHwpEditGesture;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.document.pdf.SecPdfViewGesture;
import com.privenex.document.sheet.SecSheetEditGesture;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.document.slide.SecSlideEditGesture;
import com.privenex.document.viewer.RtfViewerFragment;
import com.privenex.document.viewer.SecDefaultViewGesture;
import com.privenex.document.viewer.SecRtfViewGesture;
import com.privenex.document.word.SecWordEditGesture;
import com.privenex.document.word.WordEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;

/**
 * Any field added to this class would still be uninitialized when these overrides run from the
 * parent constructor.
 */
public class SecGestureEditCtrl extends PhGestureEditCtrl {

    /**
     * These overloads mirror the parent's, so the same static-type choice applies; for example, a
     * SheetEditorFragment argument reaches setSheetInstance below and gets a SecSheetEditGesture.
     */
    public SecGestureEditCtrl(DocumentFragment baseFragment) {
        super(baseFragment);
    }

    public SecGestureEditCtrl(WordEditorFragment baseFragment) {
        super(baseFragment);
    }

    public SecGestureEditCtrl(SheetEditorFragment baseFragment) {
        super(baseFragment);
    }

    public SecGestureEditCtrl(PPTMainFragment baseFragment) {
        super(baseFragment);
    }

    public SecGestureEditCtrl(PdfEditorFragment baseFragment) {
        super(baseFragment);
    }

    public SecGestureEditCtrl(RtfViewerFragment baseFragment) {
        super(baseFragment);
    }
    public SecGestureEditCtrl(HwpEditorFragment baseFragment) {
        super(baseFragment);
    }
    /**
     * As in the parent, the fragment must be an EvBaseViewerFragment for its inline menu, and
     * mGesture is assigned before tempInit installs it.
     */
    @Override
    protected void setDefaultInstance( DocumentFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SecDefaultViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( ((EvBaseViewerFragment)baseFragment).getInlineMenu() );

        tempInit();
    }

    @Override
    protected void setWordInstance( WordEditorFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SecWordEditGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    @Override
    protected void setHwpInstance( HwpEditorFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SecHwpEditGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }


    /**
     * Sheet gesture; tempInit still pairs doc type 2 with SheetObjectProc.
     */
    @Override
    protected void setSheetInstance(SheetEditorFragment baseFragment) {
        mTransformInfo = new TransformInfo(baseFragment);
        mGesture = new SecSheetEditGesture(baseFragment, baseFragment.getSurfaceView());
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    @Override
    protected void setSlideInstance( PPTMainFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SecSlideEditGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    /**
     * Uses SecPdfViewGesture from the pdf package, where the parent uses PdfViewGesture from the
     * viewer package.
     */
    @Override
    protected void setPdfInstance( PdfEditorFragment baseFragment ) {
        mTransformInfo = new TransformInfo( baseFragment );
        mGesture = new SecPdfViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention( baseFragment.getInlineMenu() );

        tempInit();
    }

    @Override
    protected void setRtfInstance(RtfViewerFragment baseFragment) {
        mTransformInfo = new TransformInfo(baseFragment);
        mGesture = new SecRtfViewGesture( baseFragment, baseFragment.getSurfaceView() );
        mGesture.setExtention(baseFragment.getInlineMenu());

        tempInit();
    }

}
