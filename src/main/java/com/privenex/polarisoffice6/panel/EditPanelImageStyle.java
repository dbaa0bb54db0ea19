/*
 * Shows a grid of 24 image-style buttons, highlights the one matching the style ImageAPI reports,
 * and sends a new style to ImageAPI when a button is clicked. onDoInflate fills mButtonList in
 * mButtonId order, wires the shared click listener and sets spacing, column count and backgrounds.
 * cmdUI later clears every button and selects the one whose STYLE_NUMBERS entry equals the current
 * style, while the click listener and cmdUI both write mStyleNumber. Button position and engine
 * number differ after the sixteenth button, so mButtonId, STYLE_NUMBERS and the click chain must
 * stay in the same order.
 */
package com.privenex.polarisoffice6.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class EditPanelImageStyle extends EditPanelRelativeContentBase implements LocaleChangeListener {

    private static final int STYLE_NONE = 0;
    private ArrayList<ImageButton> mButtonList = null;
    private int mStyleNumber = 0;
    /**
     * Must equal the length of mButtonId and STYLE_NUMBERS, because every loop here indexes all
     * three with the same i up to this count.
     */
    private final int STYLE_COUNT = 24;
    private final int COLUMN_COUNT_PORT = 3;
    private final int COLUMN_COUNT_LAND = 6;
    /**
     * Exactly 24 ids, one per STYLE_COUNT; the cast in onDoInflate needs each of them to name an
     * ImageButton in panel_edit_image_style.
     */
    private final int[]	mButtonId = new int[] { R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5,
            R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
            R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15,
            R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
            R.id.style21, R.id.style22, R.id.style23, R.id.style24
    };
    // Engine style number for each button, in the same order as the click mapping below.
    private static final int[] STYLE_NUMBERS = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            13, 14, 15, 16, 18, 20, 21, 22, 25, 26, 27, 28
    };

    public EditPanelImageStyle(DocumentFragment fragment, EditPanelCommand command) {
        super(fragment, command, R.layout.panel_edit_image_style);
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        // Filled before applyStyleType runs below, since that method and cmdUI both walk this
        // list.
        mButtonList = new ArrayList<ImageButton>(STYLE_COUNT);
        for (int i = 0; i < STYLE_COUNT; i++) {
            ImageButton Btn = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
            Btn.setOnClickListener(mClickListener);
            mButtonList.add(i, Btn );
        }

        setSpace(
                getResources().getDimensionPixelSize(R.dimen.panel_image_style_horizontal_space),
                getResources().getDimensionPixelSize(R.dimen.panel_image_style_vertical_space));

        setButtonList(mButtonId);

        // A phone in landscape gets six columns; any other device or orientation gets three.
        if(Utils.isPhone(mActivity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setColumnCount(COLUMN_COUNT_LAND);
        }else{
            setColumnCount(COLUMN_COUNT_PORT);
        }

        applyStyleType();
    };

    @Override
    protected void onPostInflate() {
        super.onPostInflate();
    };

    @Override
    public void cmdUI() {
        // Returns until the base class has set alreadyPostInflated, leaving the buttons untouched.
        if (alreadyPostInflated == false)
            return;

        /* 핸드폰 가로일 때는 6칸으로 표현 */
        if(Utils.isPhone(mActivity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setColumnCount(COLUMN_COUNT_LAND);
        }else{
            setColumnCount(COLUMN_COUNT_PORT);
        }

        int i;
        // Clears every highlight first, so a STYLE_NONE result ends with nothing selected.
        for (i = 0; i < STYLE_COUNT; i++) {
            mButtonList.get(i).setSelected(false);
        }

        // 현재 스타일값을 가져온다.
        mStyleNumber = getStyle();
        if (mStyleNumber == STYLE_NONE){
            return;
        }
        // Selects the button whose engine style number matches; a number with no button leaves
        // every button unselected.
        for (i = 0; i < STYLE_COUNT; i++) {
            // Example: an engine style of 18 matches STYLE_NUMBERS[16] and selects the seventeenth
            // button, R.id.style17, while 19 has no entry.
            if (STYLE_NUMBERS[i] == mStyleNumber)
                mButtonList.get(i).setSelected(true);
        }
    }

    /**
     * Reads the current image style from the ImageAPI singleton and logs it; cmdUI calls this on
     * every refresh.
     */
    public int getStyle() {
        int style = ImageAPI.getInstance().getImgStyle();
        CMLog.d("#####", "getStyle " + style );
        return style;
    }

    /**
     * Sends the number straight to ImageAPI, with no check that an image is selected.
     */
    public void setStyle(int theme) {
        CMLog.d("#####", "setStyle " + theme );
        ImageAPI.getInstance().setImgStyle(theme);
    }

    /**
     * 스타일 선택 이벤트.(Application Specific)
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int Id = v.getId();
            // Highlights only the clicked button here, without waiting for the next cmdUI.
            for (ImageButton oView : mButtonList) {
                if ( Id ==  oView.getId()) {
                    oView.setSelected(true);
                } else {
                    oView.setSelected(false);
                }
            }

            // Buttons style1 to style16 send their own number, while style17 to style24 send 18,
            // 20, 21, 22, 25, 26, 27 and 28, so a click on style21 sets mStyleNumber to 25.
            if (Id == R.id.style1)
                mStyleNumber = 1;
            else if (Id == R.id.style2)
                mStyleNumber = 2;
            else if (Id == R.id.style3)
                mStyleNumber = 3;
            else if (Id == R.id.style4)
                mStyleNumber = 4;
            else if (Id == R.id.style5)
                mStyleNumber = 5;
            else if (Id == R.id.style6)
                mStyleNumber = 6;
            else if (Id == R.id.style7)
                mStyleNumber = 7;
            else if (Id == R.id.style8)
                mStyleNumber = 8;
            else if (Id == R.id.style9)
                mStyleNumber = 9;
            else if (Id == R.id.style10)
                mStyleNumber = 10;
            else if (Id == R.id.style11)
                mStyleNumber = 11;
            else if (Id == R.id.style12)
                mStyleNumber = 12;
            else if (Id == R.id.style13)
                mStyleNumber = 13;
            else if (Id == R.id.style14)
                mStyleNumber = 14;
            else if (Id == R.id.style15)
                mStyleNumber = 15;
            else if (Id == R.id.style16)
                mStyleNumber = 16;
            else if (Id == R.id.style17)
                mStyleNumber = 18;
            else if (Id == R.id.style18)
                mStyleNumber = 20;
            else if (Id == R.id.style19)
                mStyleNumber = 21;
            else if (Id == R.id.style20)
                mStyleNumber = 22;
            else if (Id == R.id.style21)
                mStyleNumber = 25;
            else if (Id == R.id.style22)
                mStyleNumber = 26;
            else if (Id == R.id.style23)
                mStyleNumber = 27;
            else if (Id == R.id.style24)
                mStyleNumber = 28;

            setStyle(mStyleNumber);
        }
    };

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Takes the orientation from newConfig and sets the column count before the base class
        // handles the change.
        if(Utils.isPhone(mActivity) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setColumnCount(COLUMN_COUNT_LAND);
        }else{
            setColumnCount(COLUMN_COUNT_PORT);
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void applyStyleType(){

        // The background resource comes from GUIStyleInfo for the inherited mStyleType, so every
        // button gets the same one.
        for(ImageButton btn : mButtonList){
            btn.setBackgroundResource(GUIStyleInfo.getPanelItemBGRes(mStyleType));
        }
    }
}
