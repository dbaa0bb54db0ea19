/*
 * A compound control that inflates the panel_button_image layout into itself and shows the first N
 * of its image buttons, with N from 2 to 8. It fills their images, backgrounds and content
 * descriptions from typed-array resources. It keeps the selection in one of two modes: toggle
 * mode, where only one button is selected at a time, or independent mode, where each click flips
 * one button. On each click it posts a Message to the registered Handler. Every method depends on
 * mBtnList, which exists only after one of the initImage or initImageTitle calls. Call
 * setStyleType before those calls, because the style pass runs inside them.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

/**
 * mBtnList and mButtonCount are set together during initialization, and their order matches the
 * visible buttons 01, 02 and onward. Selection indexes used by the public methods are 0-based, but
 * the ids sent in messages are 1-based.
 */
public class PanelButtonImage extends LinearLayout implements View.OnClickListener, LocaleChangeListener {
    /** 현재 버튼 수 */
    private int 				mButtonCount;
    /** 토글 사용 여부 */
    private boolean 			mTobble;
    /** 각 이미지 버튼을 관리한다 */
    private ArrayList<ImageButton> mBtnList;
    /** 각 클릭시 메시지를 전송할 핸들러 */
    private Handler 			mHandler;
    /** 전송 메시지의 what 값 */
    public int 					mLayerId;

    /**
     * Left, center, right and single-button backgrounds, chosen by position in
     * initImageBGCommonButtonResource.
     */
    private final int   BG_COMMON_BUTTON 			= R.drawable.btn_default_selector_common;
    private final int   BG_COMMON_BUTTON_LEFT   	= R.drawable.btn_multi_left_selector_common;
    private final int   BG_COMMON_BUTTON_CENTER 	= R.drawable.btn_multi_center_selector_common;
    private final int   BG_COMMON_BUTTON_RIGHT  	= R.drawable.btn_multi_right_selector_common;

    /**
     * Sentinel used in two ways: as a bgResID meaning "no custom background", and as an
     * mPrevSelection meaning "nothing to restore".
     */
    private final int   INVALID_VALUE 		= -1;
    /**
     * Stays 0 unless initImageTitle stores a string resource. onLocaleChanged reads it again to
     * refresh the title.
     */
    private int 		mTitleResId 		= 0;
    /**
     * This is what setUIEnable(true) restores. setSelection, onClick and setUIEnable(false)
     * overwrite it with the current selection.
     */
    private int         mPrevSelection;             // Panel의 이전 선택정보 저장 변수
    private Context     mContext;

    /**
     * Read by applyStyleType while images are being initialized. Changing it afterwards does not
     * restyle buttons that already exist.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    public PanelButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPrevSelection = INVALID_VALUE;  // 초기 예외처리용 -1 값 지정
    }

    /**
     * 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     */
    public void initImage(int iCount, boolean bToble, int iResID) {
        // Passes INVALID_VALUE as the background and true for the common background, so the
        // buttons get positional left/center/right backgrounds and no custom background array.
        initImage(iCount, bToble, iResID, INVALID_VALUE, true);
    }

    /**
     * @brief bgResID is ignored; buttons use the common background
     * @param iCount   button count
     * @param bToble   isToggle
     * @param bgResID  background resource
     * @param iResID   button image resource
     */
    public void initImage(int iCount, boolean bToble, int bgResID, int iResID) {
        // The bgResID argument is dropped here. The call goes to the boolean overload, which loads
        // iResID as images with the common backgrounds.
        initImage(iCount, bToble, iResID, false);
    }
    
    /**
     * 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     * @param bgResID - 버튼 BG 리소스 아이디
     */
    public void initImage(int iCount, boolean bToble, int iResID, int bgResID, boolean useCommonBg) {
        mTobble = bToble;
        mButtonCount = iCount;
        // Gets the inflater through a static getSystemService helper that takes mContext. The
        // layout is then attached directly to this view.
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( R.layout.panel_button_image, this, true );
        initButton();
        // Common backgrounds apply only when no explicit background array is given. For example,
        // bgResID = -1 with useCommonBg = true gives the positional backgrounds, while any real
        // bgResID turns them off.
        initImageResource( iResID, (bgResID == INVALID_VALUE && useCommonBg) );
        // Runs after initImageResource, so the per-button backgrounds from the array are set after
        // the style pass.
        if ( bgResID != INVALID_VALUE )
            initImageBGResource( bgResID );
    }

    /**
     * 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     * @param useCommonBg - true 이면 iResID 를 버튼 BG 리소스로 사용
     */
    public void initImage(int iCount, boolean bToble, int iResID, boolean bgResID, boolean useCommonBg) {
        mTobble = bToble;
        mButtonCount = iCount;
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_image, this, true);
        initButton();
        // In this overload, useCommonBg = true treats iResID as an array of backgrounds. The
        // buttons get no images, and the disabling of extra buttons and the style pass in
        // initImageResource are both skipped.
        if ( useCommonBg)
            initImageBGResource( iResID);
        else
            initImageResource( iResID);
    }

    /**
     * 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     */
    public void initImage(int iCount, boolean bToble, int iResID, boolean bgResID) {
        mTobble = bToble;
        mButtonCount = iCount;
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_image, this, true);
        initButton();
        // Always loads iResID as images with the positional common backgrounds.
        initImageResource(iResID, true);
    }
    
    public void initImage(int iCount, int iResID, int iDescResID, boolean bToble) {
        // Note the argument order, which differs from the other overloads: count, image array,
        // description array, toggle.
        initImage(iCount, bToble, iResID, INVALID_VALUE, true, iDescResID );
    }

    public void initImage(int iCount, boolean bToble, int iResID, int bgResID, boolean useCommonBg, int iDescResID) {
        mTobble = bToble;
        mButtonCount = iCount;
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_image, this, true);
        initButton();
        initImageResource( iResID, (bgResID == INVALID_VALUE && useCommonBg) );
        // Each entry in the description array must be a string resource. The array must not have
        // more entries than there are buttons.
        initContentDescription( iDescResID );
        if ( bgResID != INVALID_VALUE )
            initImageBGResource( bgResID );
    }

    /**
     * 타이틀 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     * @param resTextID - 버튼 타이틀 리소스 아이디
     */
    public void initImageTitle(int iCount, boolean bToble, int iResID, int resTextID) {
        mTobble = bToble;
        mButtonCount = iCount;
        // Stored so onLocaleChanged can set the same text again in the new language.
        mTitleResId = resTextID;
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_image, this, true);
        // Makes the title view visible, and onLocaleChanged refreshes it only while it is visible.
        setButtonTitle();
        initButton();
        initImageResource( iResID, true );
    }

    /**
     * 타이틀 버튼 초기화
     * @param iCount - 현재 버튼 갯수
     * @param bToble - 토글 사용 여부
     * @param iResID - 버튼 리소스 아이디
     * @param resTextID - 버튼 타이틀 리소스 아이디
     * @param useCommonBg - 사용되지 않음
     */
    public void initImageTitle(int iCount, boolean bToble, int iResID, int resTextID, boolean useCommonBg) {
        // Performs the same steps as the four-argument initImageTitle.
        mTobble = bToble;
        mButtonCount = iCount;
        mTitleResId = resTextID;
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_image, this, true);
        setButtonTitle();
        initButton();
        initImageResource( iResID, true );
    }


    /**
     * Hides the layout slots beyond mButtonCount for counts 2 to 5, then gives the leftover slots
     * to the empty_space view as layout weight.
     */
    public void setButtonLeft(int iTotalCount) {
        switch (mButtonCount) {
            case 2:
                findViewById(R.id.button_03).setVisibility(View.GONE);
                findViewById(R.id.button_04).setVisibility(View.GONE);
                findViewById(R.id.button_05).setVisibility(View.GONE);
                findViewById(R.id.button_06).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.button_04).setVisibility(View.GONE);
                findViewById(R.id.button_05).setVisibility(View.GONE);
                findViewById(R.id.button_06).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.button_05).setVisibility(View.GONE);
                findViewById(R.id.button_06).setVisibility(View.GONE);
                break;
            case 5:
                findViewById(R.id.button_06).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        View emptyView = findViewById(R.id.empty_space);
        emptyView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) emptyView.getLayoutParams();

        // The empty space takes the share of the missing buttons. For example, iTotalCount 6 with
        // 4 buttons gives weight 2, so the buttons sit at the left.
        layoutParams.weight = iTotalCount - mButtonCount;
    }

    /**
     * 버튼 설정
     */
    private void initButton() {
        // Only counts 2 through 8 add buttons to the list. The listener loop below reads mBtnList
        // up to mButtonCount, so the count must be in that range.
        mBtnList = new ArrayList<ImageButton>(mButtonCount);
        switch (mButtonCount) {
            case 2:
                ImageButton button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                ImageButton button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                break;
            case 3:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                ImageButton button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                break;
            case 4:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                ImageButton button4 = (ImageButton)findViewById(R.id.button_04);
                button4.setVisibility(View.VISIBLE);
                mBtnList.add(button4);
                break;
            case 5:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                button4 = (ImageButton)findViewById(R.id.button_04);
                button4.setVisibility(View.VISIBLE);
                mBtnList.add(button4);
                ImageButton button5 = (ImageButton)findViewById(R.id.button_05);
                button5.setVisibility(View.VISIBLE);
                mBtnList.add(button5);
                break;
            case 6:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                button4 = (ImageButton)findViewById(R.id.button_04);
                button4.setVisibility(View.VISIBLE);
                mBtnList.add(button4);
                button5 = (ImageButton)findViewById(R.id.button_05);
                button5.setVisibility(View.VISIBLE);
                mBtnList.add(button5);
                ImageButton button6 = (ImageButton)findViewById(R.id.button_06);
                button6.setVisibility(View.VISIBLE);
                mBtnList.add(button6);
                break;
            case 7:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                button4 = (ImageButton)findViewById(R.id.button_04);
                button4.setVisibility(View.VISIBLE);
                mBtnList.add(button4);
                button5 = (ImageButton)findViewById(R.id.button_05);
                button5.setVisibility(View.VISIBLE);
                mBtnList.add(button5);
                button6 = (ImageButton)findViewById(R.id.button_06);
                button6.setVisibility(View.VISIBLE);
                mBtnList.add(button6);
                ImageButton button7 = (ImageButton)findViewById(R.id.button_07);
                button7.setVisibility(View.VISIBLE);
                mBtnList.add(button7);
                break;
            case 8:
                button1 = (ImageButton)findViewById(R.id.button_01);
                button1.setVisibility(View.VISIBLE);
                mBtnList.add(button1);
                button2 = (ImageButton)findViewById(R.id.button_02);
                button2.setVisibility(View.VISIBLE);
                mBtnList.add(button2);
                button3 = (ImageButton)findViewById(R.id.button_03);
                button3.setVisibility(View.VISIBLE);
                mBtnList.add(button3);
                button4 = (ImageButton)findViewById(R.id.button_04);
                button4.setVisibility(View.VISIBLE);
                mBtnList.add(button4);
                button5 = (ImageButton)findViewById(R.id.button_05);
                button5.setVisibility(View.VISIBLE);
                mBtnList.add(button5);
                button6 = (ImageButton)findViewById(R.id.button_06);
                button6.setVisibility(View.VISIBLE);
                mBtnList.add(button6);
                button7 = (ImageButton)findViewById(R.id.button_07);
                button7.setVisibility(View.VISIBLE);
                mBtnList.add(button7);
                ImageButton button8 = (ImageButton)findViewById(R.id.button_08);
                button8.setVisibility(View.VISIBLE);
                mBtnList.add(button8);
                break;
        }
        // Every visible button reports to onClick on this instance.
        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setOnClickListener(this);
        }

        // 초기 선택된 상태를 설정할 수 있도록 추가
        if (mTobble) {
            mBtnList.get(0).setSelected(true); // 초기 선택 상태 지정
            mPrevSelection = 0;
        }
    }

    private void initImageBGResource(int iResID) {
        // Entry i becomes the background of button i. The array must not have more entries than
        // mBtnList.
        TypedArray array = this.getResources().obtainTypedArray(iResID);

        for (int i = 0; i < array.length(); i++) {
            int id = array.getResourceId(i, 0);
            mBtnList.get(i).setBackgroundResource(id);
        }

        array.recycle();
    }

    /**
     * The parameter is a button count, not a resource. For a count of 1 the only button gets the
     * single-button background. For 3 the buttons get left, center and right. For 4 they get left,
     * center, center and right.
     */
    private void initImageBGCommonButtonResource(int iResID) {
        int maxIndex = iResID - 1; // max button index

        for (int i = 0; i < iResID; i++) {
            // SINGLE
            if (maxIndex == 0)
                mBtnList.get(i).setBackgroundResource(BG_COMMON_BUTTON);
                // LEFT
            else if (i == 0)
                mBtnList.get(i).setBackgroundResource(BG_COMMON_BUTTON_LEFT);
                // RIGHT
            else if (i == maxIndex)
                mBtnList.get(i).setBackgroundResource(BG_COMMON_BUTTON_RIGHT);
                // CENTER
            else
                mBtnList.get(i).setBackgroundResource(BG_COMMON_BUTTON_CENTER);
        }
    }

    /**
     * Loads images without the common backgrounds.
     */
    private void initImageResource(int iResID) {
        initImageResource(iResID, false);
    }

    /**
     * 버튼 기본 이미지 초기화
     * @param iResID
     */
    private void initImageResource(int iResID, boolean useCommonBg) {
        // Stays -1 when every button has an image. Otherwise it holds how many buttons got one,
        // which limits the style pass to those buttons.
        int nEnableCount = -1;  // 활성화시킬 버튼 갯수 (-1: 비활성화 버튼 없음)
        TypedArray array = this.getResources().obtainTypedArray(iResID);
        try {
            for (int i = 0; i < array.length(); i++) {
                int id = array.getResourceId(i, 0);
                mBtnList.get(i).setImageResource(id);
                mBtnList.get(i).setEnabled(true);
            }
            // 비활성화 시켜야할 컨트롤이 있을 경우
            if(mButtonCount > array.length()) {
                for(int lpIdx=array.length(); lpIdx<mButtonCount; lpIdx++)
                    mBtnList.get(lpIdx).setEnabled(false);

                nEnableCount = array.length();
            }

            // The common backgrounds cover only the buttons that have images, so the last image
            // button is styled as the right edge.
            if ( useCommonBg)
                initImageBGCommonButtonResource( array.length() );

            // WARNING : Don't add below line in "finally" routine.
            if(nEnableCount >= 0)
                applyStyleType(nEnableCount);
            else
                applyStyleType();

        } finally {
            // The TypedArray is recycled even when a lookup throws.
            array.recycle();
        }
    }

    /**
     * 버튼 타이틀 설정
     */
    private void setButtonTitle() {
        // The title view appears only on the titled path, because this is the only place it is
        // made visible.
        final TextView title = (TextView)findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(mTitleResId);
    }

    @Override
    public void onClick(View v) {
        // Maps the view id to a 1-based button number. A view matching none of the eight ids
        // leaves 0.
        int id = 0;
        if (v.getId() == R.id.button_01) {
            id = 1;
        } else if (v.getId() == R.id.button_02) {
            id = 2;
        } else if (v.getId() == R.id.button_03) {
            id = 3;
        } else if (v.getId() == R.id.button_04) {
            id = 4;
        } else if (v.getId() == R.id.button_05) {
            id = 5;
        } else if (v.getId() == R.id.button_06) {
            id = 6;
        } else if (v.getId() == R.id.button_07) {
            id = 7;
        } else if (v.getId() == R.id.button_08) {
            id = 8;
        }

        // In toggle mode, a click on the selected button only records the selection. A click on
        // another button moves the selection to it and then sends the message.
        if (mTobble) {
            if (v.isSelected()) {
                mPrevSelection = getSelection();
                // 이미 선택된 버튼은 메시지를 보내지 않는다
            } else {
                clearSelection();
                v.setSelected(true);
                mPrevSelection = getSelection();
                // Sent after the selection changes, so arg2 reports the button as selected.
                onSendMessage(id);
            }
        } else {
            // In independent mode each click flips that button alone and always sends a message.
            // arg2 then tells whether it is now on or off.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            mPrevSelection = getSelection();
            onSendMessage(id);
        }
    }

    /**
     * @brief 현재 선택된 id 정보를 리턴한다.
     * @return 현재 선택 id 값
     */
    public int storePrevSelection()    { return getSelection(); }
    /**
     * storePrevSelection only returns the current selection. These two methods write and read the
     * value that setUIEnable(true) restores directly.
     */
    public void setPreSelection( int id) { mPrevSelection = id; }
    public int getPreSelection()       { return mPrevSelection; }

    // TODO :: 자동으로 셋팅을 하는 경우가 있나???? 무슨 의미가 있을까??
    // 그렇다면, 이전 선택값을 자동으로 저장을 할 필요가 있을까????? 이것도 개선이 필요해 보인다.  view reset 할 때 처리하면 될 듯..
    /** 버튼 선택 id */
    public void setSelection(int id) {
        /**
         * 초기에 이미지 버튼이 만들어지므로 이전에 선택 정보를 추가한다.
         * 최정 엑션이 일어난후 선택값을 유지하는 방향으로 작성
         * 의미가 있을까?????????
         */

        if( mBtnList == null ){
            // Returns early if no initImage call has run yet, since the button list does not exist
            // before then.
            return;
        }

        // 선택값을 저장한다.
        mPrevSelection = getSelection();
        
        // Only toggle mode clears the other buttons first. In independent mode this adds id to the
        // selected set.
        if (mTobble) {
            clearSelection();
        }

        // An id outside 0 to mButtonCount-1 selects nothing. In toggle mode it leaves the group
        // with no selection.
        if (id >= 0 && id < mButtonCount) {
            mBtnList.get(id).setSelected(true);
        }
    }

    public void setVisibility(int id, int visible) {
        // id is a 0-based position in mBtnList, not a view id.
        mBtnList.get(id).setVisibility(visible);
    }

    /** 
     * @brief 선택 된 값을 리턴 한다.
     * @param id 
     * @return selected -> true, unselected -> false
     */
    public boolean isSelected(int id) {
        // Any id at or beyond mButtonCount returns false.
        boolean result = (id<mButtonCount)? mBtnList.get(id).isSelected(): false;
        return result;
    }

    /**
     * @brief 해당 버튼의 선택값을 얻기 위함. selected 상태가 아니면 -1를 리턴.
     * @return selected id 값, -1 --> invalid value
     */
    public int getSelection() {
        // Returns the lowest selected index. In independent mode, with several buttons selected,
        // the higher ones are not reported. Returns -1 when none is selected.
        for (int i = 0; i < mButtonCount; i++) {
            if (mBtnList.get(i).isSelected()) {
                return i;
            }
        }

        return -1;
    }

    /** 모든 선택 해제 */
    public void clearSelection() {
        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setSelected(false);
        }
    }

    /** 특정 Button 선택 해재 */
    public void clearSelection(int nBtn) {
        // nBtn is a 0-based index.
        mBtnList.get(nBtn).setSelected(false);        
    }
    
    /** 모든 버튼 enable 설정 */
    public void setAllEnable(boolean bEnable) {
        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setEnabled(bEnable);
        }
    }

    /**
     * @brief 현재 미리 등록된 button 유무를 판단하기 위함.
     * @param id 버튼 id 값 
     * @param bEnable true/fale
     */
    public void setButtonEnable(int id, boolean bEnable) {
        // Does nothing before initialization. After it, id must be a valid 0-based index.
        if( mBtnList != null )
            mBtnList.get(id).setEnabled(bEnable);
    }
    
    /**
     * @brief 해당 id 버튼이 enable/disable 상태인지 판별 한다.
     * @param id 버튼 id
     * @return 버튼 상태 반환(true/false)
     */
    public boolean getButtonEnable(int id) {
        return mBtnList.get(id).isEnabled();
    }

    /**
     * @param enable  (true) -> button enable, 
     *                          (fale)  -> button disable
     */
    public void setUIEnable( boolean enable){
        // Only the selection changes here; the enabled state of the buttons is left alone.
        if( enable) {
            if( mPrevSelection != INVALID_VALUE) {
                // setSelection overwrites mPrevSelection with the current, cleared selection, so
                // the value is saved locally and written back. For example, with prev 2,
                // setUIEnable(true) selects index 2 and leaves prev at 2.
                int prevSelection = mPrevSelection;
                setSelection( prevSelection);
                mPrevSelection = prevSelection;
            } else {
                clearSelection();
            }
        } else {
            // On disable, the current selection is saved before clearing, so a later enable can
            // restore it.
            mPrevSelection = getSelection();
            clearSelection();
        }
    }

    /**
     * @param handler 현재의 핸들러
     * @param iLayerId 메시지 정보 저장
     */
    public void addHandler(Handler handler, int iLayerId) {
        // Replaces any earlier handler. Clicks made before this call send nothing.
        mHandler = handler;
        mLayerId = iLayerId;
    }
    
    public void addFun( Handler funHandler, int iLayerId) {
        // Does the same as addHandler.
        mHandler = funHandler;
        mLayerId = iLayerId;
    }
    
    /**
     * @param id 전송 id
     */
    public void onSendMessage(int id) {
        if( mHandler != null ) {
            // Message.obtain takes a message from the shared pool rather than allocating a new
            // one.
            Message message = Message.obtain();
            message.what = mLayerId;
            message.arg1 = id;
            // id is 1-based, so the button's 0-based index is id-1. For example, a click on
            // button_03 sends arg1 = 3 and checks index 2 for arg2.
            if (isSelected(id-1)) {
                message.arg2 = 1;
            } else {
                message.arg2 = 0;
            }
            mHandler.sendMessage(message);
        }
    }
    
    /*
     * 언어 설정 변경 언어 리소스에 따라 화면 재구성하기 위함. (non-Javadoc)
     * @see com.privenex.common.LocaleChangeListener#onLocaleChanged()
     */
    @Override
    public void onLocaleChanged() {
        // Only the title text depends on the locale here; button images and content descriptions
        // are not reloaded.
        final TextView title = (TextView)findViewById(R.id.title);
        if (title != null) {
            if (title.getVisibility() == View.VISIBLE)
                title.setText(mTitleResId);
        }
    }
    
    /** 현재 버튼수를 얻는다*/
    public int getButtonCount() { return mButtonCount; }

    /**
     * Entry i must be a string resource id. It becomes the accessibility label of button i.
     */
    private void initContentDescription(int iResID) {
        TypedArray array = this.getResources().obtainTypedArray(iResID);
        int i = 0;

        for ( ; i < array.length(); i++)
        {
            int iDesID = array.getResourceId(i, 0);
            mBtnList.get(i).setContentDescription( getResources().getString( iDesID) );
        } 

        array.recycle();
    }

    /**
     * Takes effect on the next initImage call, because applyStyleType runs only from
     * initImageResource.
     */
    public void setStyleType( GUIStyleInfo.StyleType _eStyleType ) {
        mStyleType = _eStyleType;
    }

    /**
     * Styles every button in mBtnList by its 1-based position. The first is left, the one at
     * mButtonCount is right, and the rest are center. For example, 4 buttons give left, center,
     * center, right.
     */
    private void applyStyleType() {
        int loop = 1;

        for (ImageButton btn : mBtnList) {
            if (loop == 1)
                GUIStyleInfo.applyMultiLeftButtonBackground(btn, mStyleType);
            else if (loop == mButtonCount)
                GUIStyleInfo.applyMultiRightButtonBackground(btn, mStyleType);
            else
                GUIStyleInfo.applyMultiCenterButtonBackground(btn, mStyleType);

            loop++;
        }

    }

    /**
     * Styles only the first iResID buttons, which are the ones that got images. With a count of 1,
     * only index 0 is styled, as left.
     */
    private void applyStyleType(int iResID) {
        int maxIndex = iResID - 1; // max button index

        for (int i = 0; i < iResID; i++) {
            if (i == 0)
                GUIStyleInfo.applyMultiLeftButtonBackground(mBtnList.get(i), mStyleType);
            else if (i == maxIndex)
                GUIStyleInfo.applyMultiRightButtonBackground(mBtnList.get(i), mStyleType);
            else
                GUIStyleInfo.applyMultiCenterButtonBackground(mBtnList.get(i), mStyleType);
        }
    }

}
