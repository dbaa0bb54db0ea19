/*
 * Shows a floating readout of an object's size, length, position or rotation while the object is
 * being edited in a document. The constructor inflates the readout into the activity's
 * transform_info frame and picks one of two point-array handlers by document type. setParam passes
 * each engine update to that handler, which writes the mode and two label strings held in this
 * object and then calls setVisibilityRoot. Showing the root first runs update, which copies the
 * current labels into the text view according to the mode.
 */
package com.privenex.document.baseframe.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice6.R;

public class TransformInfo {

    /**
     * Display modes read by update: 1 shows the left label, 2 the right label, 3 both, and 4 the
     * left label as an angle; any other value hides the text view.
     */
    private interface MODE {
        public int RESIZE_WIDTH = 1;
        public int RESIZE_HEIGHT = 2;
        public int RESIZE_WIDTH_HEIGHT = 3;
        public int ROTATE = 4;
    };
    
    /**
     * Converts one engine point array into a mode and label strings; the constructor fixes which
     * implementation is used for this object's whole lifetime.
     */
    private interface ObjectParam{

        public void setParam(EV.EDITOR_OBJECT_POINTARRAY point);
    }

    /**
     * Kept between calls: a branch that returns early or meets an unhandled editing state leaves
     * the previous mode in force.
     */
    private int mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;
    
    private ObjectParam mObjectParam;

    private FrameLayout mFlRoot;
    TransformInfoTextView mTransformView;
    
    /**
     * Left and right label texts, written by the handlers and read only by update; each keeps its
     * value from one call to the next until it is overwritten.
     */
    private String mStringInfoLeft;    
    private String mStringInfoRight;

    private DocumentFragment mDocumentFragment;
    private Activity mDocumentActivity;

    public TransformInfo(DocumentFragment documentFragment) {
        mDocumentFragment = documentFragment;
        mDocumentActivity = mDocumentFragment.getActivity();
        // Relies on the activity's content view holding the transform_info frame; the readout
        // layout is added as a child of that frame.
        mFlRoot = (FrameLayout)mDocumentActivity.findViewById(R.id.transform_info);
        mDocumentActivity.getLayoutInflater().inflate(R.layout.transform_info_layout, mFlRoot);
        
        mTransformView = (TransformInfoTextView)mFlRoot.findViewById(R.id.transform_info_textview);

        // doc type 5: PDF
        if(mDocumentFragment.getDocInfo().getDocType()==5) {
            mObjectParam = new PdfObjectPoint();
        } else {
            mObjectParam = new CommonObjectPoint();
        }
    }
    
    /**
     * Drops the activity reference and the inflated views; mFlRoot becomes null, which
     * setVisibilityRoot checks before touching the root.
     */
    public void onFinalize(){
        mDocumentActivity = null;
        mFlRoot.removeAllViews();
        mFlRoot = null;
    }
    
    public void setParam(EV.EDITOR_OBJECT_POINTARRAY point){
        mObjectParam.setParam(point);
    }

    /**
     * Called only from setVisibilityRoot when showing. For a known mode it makes the text view
     * visible and pushes the labels that mode uses, passing null for an unused second label so the
     * view drops it.
     */
    private void update(){

        switch(mTransformInfoType){
        case MODE.RESIZE_WIDTH:
            if(mTransformView.getVisibility() != View.VISIBLE)
                mTransformView.setVisibility(View.VISIBLE);
            mTransformView.setTextTransform(mStringInfoLeft, null);
            break;
        case MODE.RESIZE_HEIGHT:
            if(mTransformView.getVisibility() != View.VISIBLE)
                mTransformView.setVisibility(View.VISIBLE);
            mTransformView.setTextTransform(mStringInfoRight, null);
            break;
        case MODE.RESIZE_WIDTH_HEIGHT:
            if(mTransformView.getVisibility() != View.VISIBLE)
                mTransformView.setVisibility(View.VISIBLE);
            mTransformView.setTextTransform(mStringInfoLeft,mStringInfoRight);
            break;
        case MODE.ROTATE:
            if(mTransformView.getVisibility() != View.VISIBLE)
                mTransformView.setVisibility(View.VISIBLE);
            mTransformView.setTextTransform(mStringInfoLeft,null);
            break;
        default:
            if(mTransformView.getVisibility() != View.GONE)
                mTransformView.setVisibility(View.GONE);
        }
    }

    /**
     * Handler for non-PDF documents. It converts on-screen editing coordinates into object units
     * using the ratio of the object's screen width to its stored size, then divides by 10 for the
     * cm text.
     */
    private class CommonObjectPoint implements ObjectParam{

        @Override
        public void setParam(EV.EDITOR_OBJECT_POINTARRAY point) {
            boolean bchk = true;

            Point endPoint      = point.ptObjRange.endPoint;
            Point startPoint    = point.ptObjRange.startPoint;
            int nObjectType 	= point.ptObjRange.nObjectType;
            Point sObjectSize   = point.ptObjRange.sObjectSize;
            Point startPointFromPage = point.ptObjRange.startPointFromPage;
    
            Point editingStartPoint = point.ptObjRange.editingStartPoint;
            Point editingEndPoint   = point.ptObjRange.editingEndPoint;

            int nEditingAngle       = point.ptObjRange.nEditingAngle;
            
            float fWidth = (endPoint.x - startPoint.x);
            // Screen pixels per object unit; for example, a range 200 px wide over an
            // sObjectSize.x of 100 gives an fScale of 2.0.
            float fScale = fWidth/sObjectSize.x;
            
            // eEditing: 0 none, 1 position, 2 size, 3 rotate
            switch (point.ptObjRange.eEditing) {
            case 2:
                if(nObjectType == 2) {
                    if(point.ptObjRange.nMarkingRectCount == 1) {
                        mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;
                        
                        // Returns before any label or visibility change, so the readout keeps
                        // whatever it showed last.
                        if(sObjectSize.x == 0)
                            return;
                        
                        // Drag delta in object units, rounded by adding 0.5 before truncation.
                        // With fScale 2.0 and a 150 px delta, 75.5 truncates to 75, giving "W :
                        // 7.5cm". Taking the absolute value keeps a drag toward the origin
                        // positive.
                        int endWright = (int)(((editingEndPoint.x - editingStartPoint.x)/fScale) + 0.5);
                        float fWight = endWright < 0 ? endWright*-1:endWright;
                        fWight /= 10f;
                        mStringInfoLeft = "W : " + Float.toString(fWight) + "cm";

                        int endHeight = (int)(((editingEndPoint.y - editingStartPoint.y)/fScale) + 0.5);
                        float fHeight = endHeight < 0 ? endHeight*-1:endHeight;
                        fHeight /= 10f;
                        mStringInfoRight = "H : " + Float.toString(fHeight) + "cm";
                    }else {
                        // A shape with any marking-rect count other than one shows no readout,
                        // because bchk false hides the root after the switch.
                        bchk = false;
                    }
                }else if(nObjectType == 9)
                {
                    mTransformInfoType = MODE.RESIZE_WIDTH;
                    
                    int x = editingEndPoint.x - editingStartPoint.x;
                    int y = editingEndPoint.y - editingStartPoint.y;
                    // Segment length by Pythagoras: a 30 by 40 px drag is 50 px, which at fScale
                    // 2.0 is 25 and reads "L : 2.5cm".
                    int fLength = (int)( Math.pow(Math.pow(x, 2)+Math.pow(y, 2), 0.5) / fScale + 0.5);

                    float fLengthText = fLength;
                    fLengthText /= 10f;
                    mStringInfoLeft = "L : " + Float.toString(fLengthText) + "cm";
                }else if(nObjectType == 11)//세로 선
                {
                    mTransformInfoType = MODE.RESIZE_WIDTH;
                    
                    int endHeight = (int)(((editingEndPoint.y - editingStartPoint.y)/fScale) + 0.5);
                    
                    float fHeight = endHeight < 0 ? endHeight*-1:endHeight;
                    fHeight /= 10f;

                    mStringInfoLeft = "H : " + Float.toString(fHeight);
                }else if(nObjectType == 12)//가로 선
                {
                    mTransformInfoType = MODE.RESIZE_WIDTH;
                    int endWright = (int)(((editingEndPoint.x - editingStartPoint.x)/fScale) + 0.5);
                    float fWight = endWright < 0 ? endWright*-1:endWright;
                    fWight /= 10f;
                    mStringInfoLeft = "W : " + Float.toString(fWight);
                }else
                {
                    mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;
                    
                    if(sObjectSize.x == 0)
                        return;
                    
                    int endWright = (int)(((editingEndPoint.x - editingStartPoint.x)/fScale) + 0.5);
                    float fWight = endWright < 0 ? endWright*-1:endWright;
                    fWight /= 10f;
                    mStringInfoLeft = "W : " + Float.toString(fWight) + "cm";

                    int endHeight = (int)(((editingEndPoint.y - editingStartPoint.y)/fScale) + 0.5);
                    float fHeight = endHeight < 0 ? endHeight*-1:endHeight;
                    fHeight /= 10f;
                    mStringInfoRight = "H : " + Float.toString(fHeight) + "cm";
                }
                break;
            case 1:
                mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;
                
                // Page position plus the drag offset in object units, which works out to
                // startPointFromPage.x + (editingStartPoint.x - startPoint.x)/fScale. With page x
                // 100, fScale 2.0, startPoint.x 50 and editingStartPoint.x 70, (200 - 50 + 70)/2 =
                // 110, shown as "X : 11.0cm".
                int fPageX = (int)((((startPointFromPage.x*fScale)-startPoint.x)+editingStartPoint.x)/fScale + 0.5);
                float objX = fPageX;
                objX /= 10f;
                mStringInfoLeft = "X : " + Float.toString(objX) + "cm";

                int fPageY = (int)((((startPointFromPage.y*fScale)-startPoint.y)+editingStartPoint.y)/fScale + 0.5);
                float objY = fPageY;
                objY /= 10f;
                mStringInfoRight = "Y : " + Float.toString(objY) + "cm";
                break;
            case 3:
                mTransformInfoType = MODE.ROTATE;
                
                // The angle label is the engine's integer angle followed by a degree sign.
                mStringInfoLeft = Integer.toString(nEditingAngle) + Character.valueOf((char) 0x00B0);
                break;
            // Other editing states change neither the labels nor the mode, yet they still reach
            // the visible branch below.
            default:
                break;
            }

            // State 0 or a rejected shape hides the whole readout. The position state also tells
            // the surface view that an object is moving before the readout is shown.
            if(point.ptObjRange.eEditing==0 || !bchk) {
                setVisibilityRoot(View.GONE);
            } else {
                if(point.ptObjRange.eEditing == 1) {
                    mDocumentFragment.getSurfaceView().setPageInfoObjectMove(true);
                }
                setVisibilityRoot(View.VISIBLE);
            }
        }
    }
    /**
     * Handler for PDF documents: the engine's startPointFromPage already holds the values, so they
     * are only divided by 10, with no scaling.
     */
    private class PdfObjectPoint implements ObjectParam{

        @Override
        public void setParam(EV.EDITOR_OBJECT_POINTARRAY point) {
            // Both branches read the same field and differ only in the W/H or X/Y prefix; state 0
            // still fills the W/H labels before hiding.
            if(point.ptObjRange.eEditing != 1) {
                mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;
                
                int endWright = point.ptObjRange.startPointFromPage.x;
                float fWight = endWright;
                fWight /= 10f;
                mStringInfoLeft = "W : " + Float.toString(fWight) + "cm";
                
                int endHeight = point.ptObjRange.startPointFromPage.y;
                float fHeight = endHeight;
                fHeight /= 10f;
                mStringInfoRight = "H : " + Float.toString(fHeight) + "cm";

            }else {
                mTransformInfoType = MODE.RESIZE_WIDTH_HEIGHT;

                int fPageX = point.ptObjRange.startPointFromPage.x;
                float objX = fPageX;
                objX /= 10f;
                mStringInfoLeft = "X : " + Float.toString(objX) + "cm";

                int fPageY = point.ptObjRange.startPointFromPage.y;
                float objY = fPageY;
                objY /= 10f;
                mStringInfoRight = "Y : " + Float.toString(objY) + "cm";
            }
            
            if(point.ptObjRange.eEditing == 0) {
                setVisibilityRoot(View.GONE);                
            } else {
                setVisibilityRoot(View.VISIBLE);
            }
        }
        
    }

    /**
     * Labels are pushed to the text view before the root is shown, so the root appears with the
     * labels of the current mode. Hiding skips update and leaves the text view as it was.
     */
    private void setVisibilityRoot(final int visibility) {
        if (visibility == View.VISIBLE) {
            update();
        }

        if(mFlRoot != null && mFlRoot.getVisibility() != visibility) {
            mFlRoot.setVisibility(visibility);
        }
    }
}
