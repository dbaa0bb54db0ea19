/*
 * Drives the image-format edit panel: it binds line, effect, arrange and brightness/contrast
 * controls inside the inflated layout and forwards user changes to the ImageAPI singleton or to
 * mCmd. Setup runs in two steps. onDoInflate sets the anchor titles and fixes the value scale
 * through checkShowDML. onPostInflate then calls initUI to bind the widgets and installs the
 * Handler that receives wheel changes. When mbShowDML is false, the wheels use a 0 to 100 scale
 * and the changeXxxValueForVML methods convert between it and the engine's -100 to 100 scale.
 * cmdUI reads the current picture correction back from the engine and refreshes every child
 * control.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice6.panel.kit.PanelLineButton;
import com.privenex.polarisoffice6.panel.kit.ShapeEffectButton;

public class EditPanelImageFormat extends EditPanelContentBase implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, E.EV_IMAGE_MASK, E.EV_SHAPE_LINE_ARROW_TYPE, E.EV_SHAPE_LINE_STYLE_DASH
{
    private final String LOG_TAG = "EditPanelImageFormat";

    /**
     * Message what codes for mHandler; the brightness and contrast wheels are registered with
     * these in both initUI and onPostInflate.
     */
    private final int ADUJUST_BRIGHT = 0;
    private final int ADUJUST_CONTRAST = 1;
    private final int ADUJUST_VML_DEFAULT = 50;

    private PanelLineButton mLine;
    private ShapeEffectButton mEffect;
    private PanelKitArrange mArrange;

    private WheelButton mAdujustBright;
    private WheelButton mAdujustContrast;
    private Button mResetImage;

    Handler mHandler;

    /**
     * After a wheel change these hold the engine-scale value that was sent; after cmdUI they hold
     * the wheel position being displayed.
     */
    private int mBright;
    private int mContrast;
    private int mImgType;

    /**
     * Set by checkShowDML before initUI runs; false selects the 0 to 100 wheel ranges and the
     * shadow-effect anchor text, true the -100 to 100 ranges.
     */
    private boolean mbShowDML = true;

    public EditPanelImageFormat(DocumentFragment fragment, EditPanelCommand cmd, int imgType)
    {
        super(fragment, cmd, R.layout.panel_edit_image_format);

        mImgType = imgType;
    }

    @Override
    protected void onDoInflate()
    {
        super.onDoInflate();

        super.setAncherText(R.id.anchor_image_line, R.id.anchor_image_effect, R.id.anchor_image_arrange, R.id.anchor_image_adjust, 0);
        super.setAncherTextRes(R.string.dm_line, R.string.dm_effect, R.string.dm_arrange, R.string.dm_adjust, 0);

        // Must run before onPostInflate calls initUI, since initUI chooses the wheel ranges from
        // mbShowDML.
        checkShowDML();

        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_line));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_effect));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_arrange));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_adjust));
    }

    @Override
    protected void onPostInflate()
    {
        super.onPostInflate();

        initUI(mFragment, mCmd);

        // Each case reads both wheels so the untouched value stays in step, then sends only the
        // changed value to the engine.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what) {
                case ADUJUST_BRIGHT:
                    // The false/null call falls to the plain (value - 50) * 2 branch, so both
                    // conversions read the wheels; a brightness wheel at 75 sends 50.
                    if(mbShowDML == false) {
                        changeBrightValueForVML(false, null);
                        changeContrastValueForVML(true, null);
                    } else {
                        mBright = mAdujustBright.getIntData();
                        mContrast = mAdujustContrast.getIntData();
                    }
                    ImageAPI.getInstance().setImgBright(mBright);
                    break;
                case ADUJUST_CONTRAST:
                    if(mbShowDML == false) {
                        changeBrightValueForVML(true, null);
                        changeContrastValueForVML(false, null);
                    } else {
                        mContrast = mAdujustContrast.getIntData();
                        mBright = mAdujustBright.getIntData();
                    }
                    ImageAPI.getInstance().setImgContrast(mContrast);
                    break;
                }
            }
        };

        // wheel button
        mAdujustBright.addHandler(mHandler, ADUJUST_BRIGHT);
        // This re-registers the handler, because initUI ran earlier while mHandler was still null.
        mAdujustContrast.addHandler(mHandler, ADUJUST_CONTRAST);

        // Child controls complete their inflation only after the handlers and listeners above are
        // attached.
        mAdujustBright.postInflate();
        mAdujustContrast.postInflate();
        mLine.postInflate();
        mEffect.postInflate();
        mArrange.postInflate();


    }
    /**
     * Re-binds the panel for a new image type; cmd is not used, and initUI receives the stored
     * fragment and a null command.
     */
    public void initUI(EditPanelCommand cmd, int type)
    {
        mImgType = type;
        initUI(mFragment, null);
    }
    public void initUI(DocumentFragment fragment, EditPanelCommand cmd)
    {
        // Before inflation there are no views to bind, so the call does nothing.
        if(inflatedLayout == null) {
            return;
        }

        mAdujustBright = (WheelButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.imageFormatAdjust01);
        mAdujustBright.setStyleType(mStyleType);
        // The second argument, 14 here and 15 for contrast, matches the type codes that
        // updateByWheelButton checks.
        mAdujustBright.initLayout(getContext(), 4, 14);
        mAdujustBright.setTitle(R.string.dm_brightness, 0);

        // The 0 to 100 range (neutral 50) or the -100 to 100 range (neutral 0) must match the
        // scales the conversion methods map between.
        if(mbShowDML == false) {
            mAdujustBright.addIntData(0, 100, 101, 1, 50, 10, R.string.dm_brightness, false);
        } else {
            mAdujustBright.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_brightness, false);
        }

        mAdujustContrast = (WheelButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.imageFormatAdjust02);
        mAdujustContrast.setStyleType(mStyleType);
        mAdujustContrast.initLayout(getContext(), 4, 15);
        mAdujustContrast.setTitle(R.string.dm_contrast, 0);
        if(mbShowDML == false) {
            mAdujustContrast.addIntData(0, 100, 101, 1, 50, 10, R.string.dm_contrast, false);
        } else {
            mAdujustContrast.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_contrast, false);
        }

        // On the first call from onPostInflate mHandler is still null; onPostInflate registers it
        // again once it exists.
        mAdujustBright.addHandler(mHandler, ADUJUST_BRIGHT);
        mAdujustContrast.addHandler(mHandler, ADUJUST_CONTRAST);

        mResetImage = (Button)citrix.android.view.View.findViewById(inflatedLayout, R.id.imageFormatAdjust_reset_image);
        int resBGId = GUIStyleInfo.getButtonBGRes(mStyleType);
        mResetImage.setBackgroundResource(resBGId);
        mResetImage.setOnClickListener(mClickListener);

        // Image type without brightness / contrast adjustment
        if(mImgType == 16)
        {
            citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_adjust).setVisibility(View.GONE);
            mAdujustBright.setVisibility(View.GONE);
            mAdujustContrast.setVisibility(View.GONE);
            mResetImage.setVisibility(View.GONE);
        }

        mLine = (PanelLineButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.imageLine);
        mLine.setStyleType(mStyleType);
        // Receives the fragment argument, while the controls below use mFragment.
        mLine.initLayer(fragment, mImgType, 28, 7, true, false, true);
        mLine.setPanelLineButtonListener(mLineButtonListener);

        mEffect = (ShapeEffectButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.shapeEffect);
        mEffect.setStyleType(mStyleType);
        // The effect control also receives mbShowDML; when it is false, the effect anchor is
        // relabelled with the shadow-effect string.
        mEffect.initLayer(mFragment, mCmd, mImgType, mbShowDML);
        if(mbShowDML == false) {
            TextView shadowAncher = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_effect);
            shadowAncher.setText(R.string.dm_shadow_effect);
        }
        mEffect.setPanelEffectButtonListener(mEffectButtonListener);

        mArrange = (PanelKitArrange)citrix.android.view.View.findViewById(inflatedLayout, R.id.imageFormatArrange);
        mArrange.setStyleType(mStyleType);
        mArrange.initLayer(mFragment, mCmd, mImgType);

        // Runs after mLine and mEffect are bound, since checkImageCtrl skips controls that are
        // still null.
        checkImageCtrl();

        // set Hwp  setting
        if( mFragment.getDocInfo().getDocType() == 6 )
        {
            // For document type 6, the whole effect section, both anchor and control, is hidden
            // whatever the value of mbShowDML.
            TextView shadowAncher = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_image_effect);
            shadowAncher.setVisibility(View.GONE);
            mEffect.setVisibility(View.GONE);
        }

    }

    View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId()) {
            case R.id.imageFormatAdjust_reset_image:
                // After the engine resets the effects, cmdUI reads the correction back so the
                // wheels show the reset values.
                ImageAPI.getInstance().setImgEffectReset();
                cmdUI();
                break;
            }
        }
    };

    PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener()
    {
        @Override
        public void onClickLineWidth(int widthPos) {
            CMLog.d(LOG_TAG, "onClickLineWidth : " + widthPos);
            // Width, opacity and color go straight to the engine; dash and arrow choices are first
            // remapped by the helpers at the end of the class.
            ImageAPI.getInstance().setLineWidth(widthPos);
        }

        @Override
        public void onClickLineType(int type) {
            CMLog.d(LOG_TAG, "onClickLineType : " + type);

            int temp = 0;

            // Common Doc Type
            if( mFragment.getDocInfo().getDocType() != 6 )
            {
                // For example, position 5 gives dash 5, and anything outside 2 to 8 falls back to
                // 1.
                temp = getLineDashType(type);
                ImageAPI.getInstance().setLineDash(temp);
            }
            // Hwp
            else
            {
                // Here one list position becomes a dash and a style pair: position 2 gives dash 4
                // with style 1, and position 9 gives dash 1 with style 4.
                temp = getLineDashTypeForHwp(type);
                int lineStyle = getLineStyleForHwp(type);
                ImageAPI.getInstance().setLineStyle(lineStyle, temp);
            }
        }

        @Override
        public void onClickLineStart(int lineArrowType) {
            CMLog.d(LOG_TAG, "onClickLineStart : " + lineArrowType);

            int temp = getLineArrowType(lineArrowType);
            // Start and end share getLineArrowType and differ only in the first argument, 43 here
            // and 44 in onClickLineEnd.
            mCmd.SetShapeLine(43, temp, 0);
        }

        @Override
        public void onClickLineEnd(int lineArrowType) {
            CMLog.d(LOG_TAG, "onClickLineEnd : " + lineArrowType);

            int temp = getLineArrowType(lineArrowType);
            mCmd.SetShapeLine(44, temp, 0);
        }

        @Override
        public void onClickLineOpacity(int percent) {
            CMLog.d(LOG_TAG, "onClickLineOpacity : " + percent);

            ImageAPI.getInstance().setLineOpacity(percent);
        }

        @Override
        public void onClickAllOpactiy(int percent) {

        }

        @Override
        public void onClickLineColor(int color) {
            CMLog.d(LOG_TAG, "onClickLineColor : " + color);

            ImageAPI.getInstance().setLineColor(color);
        }
    };

    ShapeEffectButton.PanelEffectButtonListener mEffectButtonListener = new ShapeEffectButton.PanelEffectButtonListener()
    {
        @Override
        public void onCheckCtrl() {
            // Re-checks the line controls whenever the effect control reports a change; the null
            // check covers calls before initUI has bound mLine.
            if(mLine != null)
                mLine.checkLineCtrl();
        }
    };

    /**
     * With isWheelBtn, maps wheel to engine: 50 becomes 0 and 80 becomes 60. With a correction,
     * maps engine to wheel: -40 becomes 30 and 0 becomes 50. With neither, applies the wheel
     * formula. The special cases give the same results as the formulas.
     */
    public void changeBrightValueForVML(boolean isWheelBtn, EV.SHAPE_PICTURE_CORRECTION correction)
    {
        if(isWheelBtn) {
            if(mAdujustBright.getIntData() == 50)
                mBright = 0;
            else if(mAdujustBright.getIntData() == 100)
                mBright = 100;
            else if(mAdujustBright.getIntData() == 0)
                mBright = -100;
            else
                mBright = (mAdujustBright.getIntData() - 50) * 2;

        } else if(correction != null) {
            // Integer division truncates toward zero, so an odd engine value such as -41 gives 30
            // and 41 gives 70.
            if(correction.nBrightness == 0)
                mBright = 50;
            else if(correction.nBrightness == 100)
                mBright = 100;
            else if(correction.nBrightness == -100)
                mBright = 0;
            else
                mBright = (int)correction.nBrightness / 2 + 50;
        } else {
            mBright = (mAdujustBright.getIntData() - 50) * 2;
        }
    }

    /**
     * Applies the same mapping as changeBrightValueForVML, using the contrast wheel and nContrast.
     */
    public void changeContrastValueForVML(boolean isWheelBtn, EV.SHAPE_PICTURE_CORRECTION correction)
    {
        if(isWheelBtn) {
            if(mAdujustContrast.getIntData() == 50)
                mContrast = 0;
            else if(mAdujustContrast.getIntData() == 100)
                mContrast = 100;
            else if(mAdujustContrast.getIntData() == 0)
                mContrast = -100;
            else
                mContrast = (mAdujustContrast.getIntData() - 50) * 2;

        } else if(correction != null) {
            if(correction.nContrast == 0)
                mContrast = 50;
            else if(correction.nContrast == 100)
                mContrast = 100;
            else if(correction.nContrast == -100)
                mContrast = 0;
            else
                mContrast = (int)correction.nContrast / 2 + 50;
        } else {
            mContrast = (mAdujustContrast.getIntData() - 50) * 2;
        }
    }

    @Override
    public void cmdUI()
    {
        // Skipped before post-inflation, because the wheels and child controls are not bound yet.
        if(!alreadyPostInflated) return;

        // Fetches the picture correction of the selected image from the shape-info map, using the
        // same key it was requested with.
        EV.SHAPE_PICTURE_CORRECTION correction = (EV.SHAPE_PICTURE_CORRECTION)EvShapeInterfaceUtil.getShapeInfo(1024).get(1024);

        // Both branches leave mBright and mContrast in wheel units, because setData below
        // positions the wheels with them.
        if(mbShowDML == false) {
            changeBrightValueForVML(false, correction);
            changeContrastValueForVML(false, correction);
        } else {
            mBright = (int)correction.nBrightness;
            mContrast = (int)correction.nContrast;
        }
        mAdujustBright.setData(mBright, false);
        mAdujustContrast.setData(mContrast, false);

        checkImageCtrl();

        mLine.cmdUI();
        mEffect.cmdUI();
        mArrange.cmdUI();
    }

    public void checkImageCtrl()
    {
        if(mLine != null) mLine.checkLineCtrl();
        if(mEffect != null) mEffect.checkEffectCtrl();
    }

    /**
     * Extension types 1, 3 and 5 select the 0 to 100 scale, and every other value selects -100 to
     * 100. This reads getDocExtType, whereas the type-6 checks read getDocType.
     */
    public void checkShowDML()
    {
        int docType = mFragment.getDocInfo().getDocExtType();

        if((docType == 1) | (docType == 3) | (docType == 5)) {
            mbShowDML = false;
        } else {
            mbShowDML = true;
        }
    }

    /**
     * mLine is used without a check, so initUI must have run first; mEffect is checked.
     */
    public void updateByColorPicker(boolean bOn, int color, int type)
    {
        mLine.updateByColorPicker(bOn, color, type);

        if(mEffect != null)
            mEffect.updateByColorPicker(bOn, color, type);
    }

    /**
     * Applies a wheel value that arrives from outside, using 14 for brightness and 15 for contrast
     * as given to initLayout; other types are ignored. On the 0 to 100 scale, brightness 70 is set
     * on the wheel and 40 is sent to the engine.
     */
    public void updateByWheelButton(int type, int value)
    {
        if(type == 14) {
            if(mbShowDML == false){
                mAdujustBright.setData(value, true);
                changeBrightValueForVML(true, null);
                changeContrastValueForVML(false, null);
            } else {
                mAdujustBright.setData(value, true);
                mBright = value;
                mContrast = mAdujustContrast.getIntData();
            }
            ImageAPI.getInstance().setImgBright(mBright);
        } else if(type == 15) {
            if(mbShowDML == false) {
                mAdujustContrast.setData(value, true);
                changeBrightValueForVML(false, null);
                changeContrastValueForVML(true, null);
            } else {
                mAdujustContrast.setData(value, true);
                mContrast = value;
                mBright = mAdujustBright.getIntData();
            }
            ImageAPI.getInstance().setImgContrast(mContrast);
        }
    }

    @Override
    public void onLocaleChanged()
    {
        // Before post-inflation the widgets are unbound, so nothing is relabelled and the base
        // class is not called either.
        if(!alreadyPostInflated) return;
        super.onLocaleChanged();

        if(mResetImage !=null)mResetImage.setText(R.string.dm_reset_image_effect);
        if(mAdujustBright!=null)
        {
            mAdujustBright.setTitle(R.string.dm_brightness, 0);
            mAdujustBright.onLocaleChanged();
        }
        if(mAdujustContrast!=null)
        {
            mAdujustContrast.setTitle(R.string.dm_contrast,0);
            mAdujustContrast.onLocaleChanged();
        }
        if(mLine != null) mLine.onLocaleChanged();
        if(mEffect != null) mEffect.onLocaleChanged();
        if(mArrange !=null)mArrange.onLocaleChanged();
    }

    /**
     * Maps a list position to an arrow type: 3 becomes 1, positions 2, 4 and 5 keep their value,
     * and anything else becomes 0.
     */
    private int getLineArrowType(int lineType)
    {
        int lineArrowType = 0;

        switch (lineType)
        {
            case 2:
                lineArrowType = 2;
                break;
            case 3:
                lineArrowType = 1;
                break;
            case 4:
                lineArrowType = 4;
                break;
            case 5:
                lineArrowType = 5;
                break;
        }

        return lineArrowType;
    }

    /**
     * Positions 2 to 8 pass through unchanged; every other position, including 1 and 9 or more,
     * gives dash 1.
     */
    private int getLineDashType(int lineType)
    {
        int lineDashType = 1;

        switch (lineType)
        {
            case 2:
                lineDashType = 2;
                break;
            case 3:
                lineDashType = 3;
                break;
            case 4:
                lineDashType = 4;
                break;
            case 5:
                lineDashType = 5;
                break;
            case 6:
                lineDashType = 6;
                break;
            case 7:
                lineDashType = 7;
                break;
            case 8:
                lineDashType = 8;
                break;
        }

        return lineDashType;
    }

    /**
     * Reorders positions for type-6 documents: 2 becomes 4, 4 becomes 7, 5 becomes 8 and 7 becomes
     * 2, while 3 and 6 stay the same. Every other position, including 8 to 11, gives dash 1.
     */
    private int getLineDashTypeForHwp(int lineType)
    {
        int lineDashType = 1;

        switch (lineType)
        {
            case 2:
                lineDashType = 4;
                break;
            case 3:
                lineDashType = 3;
                break;
            case 4:
                lineDashType = 7;
                break;
            case 5:
                lineDashType = 8;
                break;
            case 6:
                lineDashType = 6;
                break;
            case 7:
                lineDashType = 2;
                break;
        }

        return lineDashType;
    }

    /**
     * Supplies the style half of the pair: positions 8 to 11 map to 2, 4, 3 and 5, and any other
     * position gives style 1, so positions 2 to 7 change only the dash.
     */
    private int getLineStyleForHwp(int lineType)
    {
        int lineStyle = 1;

        switch (lineType)
        {
            case 8:
                lineStyle = 2;
                break;
            case 9:
                lineStyle = 4;
                break;
            case 10:
                lineStyle = 3;
                break;
            case 11:
                lineStyle = 5;
                break;
        }

        return lineStyle;
    }
}
