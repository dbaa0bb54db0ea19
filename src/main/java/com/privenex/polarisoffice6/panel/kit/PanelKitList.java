/*
 * Shows a paragraph list panel and keeps it in step with the text engine. The panel has a none
 * button, four image button groups (bullet, two numbering groups and multi-level) and a
 * start-number wheel. The owner calls setStyleType, then initLayer with a fragment and doc type,
 * which loads images per doc type and builds the tables that turn button positions into engine
 * values. It then calls postInflate, which routes the four groups and the wheel through one
 * Handler. A pick clears the other groups, sends the mapped value through TextAPI or EvInterface,
 * and refreshes the linked PanelKitIndent. cmdUI works the other way, reading the engine's bullet
 * state back into the selections.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class PanelKitList extends LinearLayout implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, E.EV_BULLET_NUMBERING, E.EV_DOCTYPE, E.EV_WORD_BULLET_TYPE
{
    /**
     * Last bullet state read from the engine; only sBulletItem[0] is consulted, and it is re-read
     * before each use in cmdUI, setListStartNumber and when the wheel is enabled.
     */
    private EV.BULLET_TYPE mBulletType;

    private ImageButton mibtnNone;
    private PanelButtonImage mListBullet, mListNumbering1, mListNumbering2, mListMultiLevel;

    /**
     * Message codes given to each control's addHandler. The Handler tells the source by msg.what
     * and reads the picked 1-based button position from msg.arg1, as its setSelection(arg1 - 1)
     * calls show; for MSG_LIST_START_NUMBER, arg1 is the wheel value instead.
     */
    private final int MSG_LIST_BULLET         = 1;
    private final int MSG_LIST_NUMBERING      = 2;
    private final int MSG_LIST_NUMBERING2     = 3;
    private final int MSG_LIST_MULTI_LEVEL    = 4;
    private final int MSG_LIST_START_NUMBER     = 5;
    private Handler mHandler;

    private WheelButton mListStartNumber;
    private PanelKitIndent mIndent;

    /**
     * Read in addEvent for doc type 1, so initLayer needs a non-null fragment there.
     */
    private DocumentFragment mFragment = null;
    /**
     * Copied into the buttons and wheel only inside initLayer, so setStyleType must come before it
     * to have any effect.
     */
    private GUIStyleInfo.StyleType   mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    /**
     * Value 12 keeps the start-number wheel disabled even for numbering and multi-level lists.
     */
    private int mPanelType = 0;
    /**
     * Bounds handed to the wheel's addIntData in initLayer; MAX_STARTNUMBER is also passed as its
     * third argument.
     */
    private final int MIN_STARTNUMBER = 1;
    private final int MAX_STARTNUMBER = 100;
    private int mDocType ;

    public PanelKitList(Context context)
    {
        // Both constructors inflate the same layout into this view as its children and look up the
        // controls; nothing is wired until initLayer and postInflate run.
        super(context);

        LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_list, this, true);

        initControls();
    }

    public PanelKitList(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_list, this, true);

        initControls();
    }

    /************************************************************************
     * UI Init
     ***********************************************************************/

    private void initControls()
    {
        // Only looks up views; images, listeners and handlers are added later in initLayer and
        // postInflate.
        mibtnNone           = (ImageButton)findViewById(R.id.ibtnNone);
        mListBullet         = (PanelButtonImage)findViewById(R.id.fontParaListBullet);
        mListNumbering1    = (PanelButtonImage)findViewById(R.id.fontParaListNumbering);
        mListNumbering2 = (PanelButtonImage)findViewById(R.id.fontParaListNumbering2);
        mListMultiLevel = (PanelButtonImage)findViewById(R.id.fontParaListMultiLevel);
        mListStartNumber    = (WheelButton)findViewById(R.id.fontParaList_start_number);
    }

    public void initLayer( DocumentFragment f, int docType )
    {
        // mDocType must be stored before addEvent and initEngineValueIndex, since both switch on
        // it.
        mFragment = f;
        mDocType = docType ;
        mListBullet.setStyleType(mStyleType);
        mListNumbering1.setStyleType(mStyleType);
        mListNumbering2.setStyleType(mStyleType);
        mListMultiLevel.setStyleType(mStyleType);

        addEvent();
        // Builds the position-to-engine-value tables that cmdUI and the setList methods index.
        initEngineValueIndex();

        applayStyleType();
        //----------------------------------------------------------------
        // List Start Number
        mListStartNumber.initLayout( getContext(), 4, 35 );
        // The wheel is set up last, after addEvent has already disabled it.
        mListStartNumber.addIntData( MIN_STARTNUMBER, MAX_STARTNUMBER, MAX_STARTNUMBER, 1, 1, 1, R.string.list_start_number, false );
    }

    public void postInflate()
    {
        // One handler, bound to the thread that calls postInflate, serves all five controls, told
        // apart by msg.what.
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // A pick in any image group first resets every group, the none button and the
                // wheel, so only the new pick stays selected; a wheel change leaves the selections
                // as they are.
                if (msg.what != MSG_LIST_START_NUMBER) {
                    mListBullet.clearSelection();
                    mListNumbering1.clearSelection();
                    mListNumbering2.clearSelection();
                    mListMultiLevel.clearSelection();
                    mibtnNone.setSelected(false);
                    setListStartNumberEnable(false);
                }

                switch (msg.what)
                {
                    case MSG_LIST_BULLET:
                    {
                        int engineIdx = msg.arg1;
                        // Bullet picks go out with isApply false, while the other groups pass
                        // true.
                        mListBullet.setSelection(msg.arg1 - 1);
                        setListBullet(engineIdx, false);
                        break;
                    }

                    case MSG_LIST_NUMBERING:
                    {
                        int engineIdx = msg.arg1;
                        mListNumbering1.setSelection(msg.arg1 - 1);
                        // setListNumber turns the wheel back on after the reset above, unless
                        // mPanelType is 12.
                        setListNumber(engineIdx, true);
                        break;
                    }

                    case MSG_LIST_NUMBERING2:
                    {
                        // Numbering2 continues numbering1's sequence, so its position is offset by
                        // numbering1's count. With four numbering1 buttons, arg1 2 gives 6;
                        // setListNumber turns that into table index 5, which is engine value 6
                        // with the Korean table or 8 with the six-entry one.
                        int engineIdx = msg.arg1 + mListNumbering1.getButtonCount();
                        mListNumbering2.setSelection(msg.arg1 - 1);
                        setListNumber(engineIdx, true);
                        break;
                    }

                    case MSG_LIST_MULTI_LEVEL:
                    {
                        // Multi-level positions reach the engine unmapped, as outline types 1 to
                        // 3.
                        int engineIdx = msg.arg1;
                        mListMultiLevel.setSelection(msg.arg1 - 1);
                        setListMultiLevel(engineIdx, true);
                        break;
                    }

                    case MSG_LIST_START_NUMBER:
                    {
                        setListStartNumber(msg.arg1);
                        break;
                    }
                }

                // Every message, wheel changes included, ends by refreshing the indent panel
                // through its cmdUI.
                mIndent.cmdUI();
            }
        };

        // Each control posts to the same handler with its own message code.
        mListBullet.addHandler(mHandler, MSG_LIST_BULLET);
        mListNumbering1.addHandler(mHandler, MSG_LIST_NUMBERING);
        mListNumbering2.addHandler(mHandler, MSG_LIST_NUMBERING2);
        mListMultiLevel.addHandler(mHandler, MSG_LIST_MULTI_LEVEL);
        mListStartNumber.addHandler( mHandler, MSG_LIST_START_NUMBER );

        mListStartNumber.postInflate();
    }

    /************************************************************************
     * Logic
     ***********************************************************************/
    //----------------------------------------------------------------
    // Event
    //----------------------------------------------------------------
    private void addEvent()
    {
        // The none button starts selected, matching the wheel being disabled at the end of this
        // method, until cmdUI reads the real state.
        mibtnNone.setSelected(true);
        mibtnNone.setOnClickListener(mNoneClickListener);

        // Image counts here line up with the tables in initEngineValueIndex. Doc types 1 and 6 get
        // 6 bullets and 4 + 4 or 4 + 2 numberings; doc type 3 gets 7 bullets and 7 numberings. Any
        // other doc type loads no images.
        switch (mDocType) {
            case 1:
                mListBullet.initImage(6, false, R.array.text_para_bullet);
                mListNumbering1.initImage(4, false, R.array.text_para_numbering);

                // Numbering2 is made visible only for doc types 1 and 6; doc type 3 uses
                // numbering1 alone.
                mListNumbering2.setVisibility(View.VISIBLE);
                if (B2BConfig.USE_KoreanParagragh())
                    mListNumbering2.initImage(4, false, R.array.text_para_numbering2);
                else
                    mListNumbering2.initImage(2, false, R.array.text_para_numbering2_non_korean);

                // When the extended doc type is 29, the multi-level group is neither made visible
                // nor loaded.
                boolean isNewDiagram = (mFragment.getDocInfo().getDocExtType() == 29) ? true : false;

                if (isNewDiagram == false)
                {
                    mListMultiLevel.setVisibility(View.VISIBLE);
                    // 수준 1, 수준 2, 수준 3 => 3
                    mListMultiLevel.initImage(3, false, R.array.text_para_multi_level);
                }
                break;
            case 3:
                mListBullet.initImage(7, false, R.array.text_para_bullet_slide);
                mListNumbering1.initImage( 7, false, R.array.text_para_numbering_slide);
                break;
            case 6:
                mListBullet.initImage(6, false, R.array.text_para_bullet);
                mListNumbering1.initImage(4, false, R.array.text_para_numbering);

                mListNumbering2.setVisibility(View.VISIBLE);
                if (B2BConfig.USE_KoreanParagragh())
                    mListNumbering2.initImage(4, false, R.array.text_para_numbering2);
                else
                    mListNumbering2.initImage(2, false, R.array.text_para_numbering2_non_korean);

                break;
        }
        mListStartNumber.setEnabled(false);
    }

    //----------------------------------------------------------------
    // Command
    //----------------------------------------------------------------

    public void cmdUI()
    {
        // Only the first bullet item drives the panel; nBulletItemMode picks the group (0 bullet,
        // 1 numbering, 2 multi-level), and any other value means no list.
        mBulletType = EvInterface.getInterface().IGetBulletType_Editor();

        mListBullet.clearSelection();
        mListNumbering1.clearSelection();
        mListNumbering2.clearSelection();
        mListMultiLevel.clearSelection();
        mListStartNumber.setEnabled(false);

        if(mBulletType.sBulletItem[0].nBulletItemMode == 0)
        {
            switch(mBulletType.sBulletItem[0].nBulletItemType)
            {
                // Engine types 1 to 3 sit at the same positions in every bullet table, so they map
                // straight to indices 0 to 2.
                case 1:			mListBullet.setSelection(0);		break;
                case 2:			mListBullet.setSelection(1);	break;
                case 3:			mListBullet.setSelection(2);break;
                // Engine bullet types from 4 on are looked up in mGuiBulletOrder, because it
                // skips value 4 for non-slide documents.
                case 4:
                case 5:
                case 6:
                // With doc type 1, engine type 5 gives index 3; engine type 4 is absent from that
                // table, so the lookup returns -1 and nothing is selected.
                case 7:			mListBullet.setSelection(getGuiBulletIndex(mBulletType.sBulletItem[0].nBulletItemType));
                    break;

                default:
                {
                    // An unknown type clears every group; -1 serves throughout as no selection.
                    mListBullet.setSelection(-1);
                    mListNumbering1.setSelection(-1);
                    mListNumbering2.setSelection(-1);
                    mListMultiLevel.setSelection(-1);
                    break;
                }
            }

            // Bullets never allow a start number.
            setListStartNumberEnable(false);
            mibtnNone.setSelected(false);
        }
        else if(mBulletType.sBulletItem[0].nBulletItemMode == 1)
        {
            int bulletType = mBulletType.sBulletItem[0].nBulletItemType;

            // Type 0 carries no numbering style, so all groups are cleared instead.
            if( bulletType != 0 )
            {
                int guiIndex = -1;
                // Reverse lookup of the engine value in mGuiNumberingOrder; a value missing from
                // the table leaves guiIndex at -1.
                for( int i = 0; i < mGuiNumberingOrder.length; i++ )
                {
                    if( mGuiNumberingOrder[i]==bulletType )
                    {
                        guiIndex = i;
                        break;
                    }
                }

                // Positions past numbering1's buttons belong to numbering2. With the non-Korean
                // table and four numbering1 buttons, engine value 7 sits at index 4, so numbering2
                // gets position 0; a missing value gives -1, which clears numbering1.
                if(guiIndex < mListNumbering1.getButtonCount() )
                    mListNumbering1.setSelection(guiIndex);
                else
                    mListNumbering2.setSelection(guiIndex - mListNumbering1.getButtonCount() );
            }
            else
            {
                mListNumbering1.setSelection(-1);
                mListNumbering2.setSelection(-1);
                mListBullet.setSelection(-1);
                mListMultiLevel.setSelection(-1);
            }

            // Panel type 12 never enables the wheel; otherwise numbering lists show the engine's
            // start number.
            if( mPanelType == 12 )
                setListStartNumberEnable(false);
            else
                setListStartNumberEnable(true);

            mibtnNone.setSelected(false);
        }
        else if(mBulletType.sBulletItem[0].nBulletItemMode == 2)
        {
            switch(mBulletType.sBulletItem[0].nBulletItemType)
            {
                // Engine types 1 to 3 map directly to positions 0 to 2, mirroring
                // setListMultiLevel.
                case 1:		mListMultiLevel.setSelection(0);						break;
                case 2:		mListMultiLevel.setSelection(1);	break;
                case 3:		mListMultiLevel.setSelection(2);							break;

                default:
                {
                    mListNumbering1.setSelection(-1);
                    mListNumbering2.setSelection(-1);
                    mListBullet.setSelection(-1);
                    mListMultiLevel.setSelection(-1);
                    break;
                }
            }

            if( mPanelType == 12 )
                setListStartNumberEnable(false);
            else
                setListStartNumberEnable(true);

            mibtnNone.setSelected(false);
        }
        else
        {
            // No list: the none button is left as the only selected control.
            setListStartNumberEnable(false);
            mibtnNone.setSelected(true);
        }
    }

    public void setListBullet(int bulletType, boolean isApply)
    {
        // Turns the 1-based position into a table index and then into the engine bullet value,
        // sent with mode 0. With doc type 1, position 4 becomes index 3 and engine value 5.
        int bullet = bulletType -1;
        CMLog.d("#####", "setListBullet:"+bulletType+","+isApply);
        setListStartNumberEnable(false);
        TextAPI.getInstance().setBulletNumbering(0, getEngineBulletTypeValue(bullet), isApply);
    }
    //----------------------------------------------------------------
    private void setListNumber(int numberType, boolean isApply)
    {
        // Same position-to-index step as setListBullet; numbering2 positions arrive already offset
        // by the handler.
        final int numberingType = numberType - 1;

        CMLog.d("#####", "setListNumber:"+numberType+","+isApply);

        if( mPanelType == 12 )
            setListStartNumberEnable(false);
        else
            setListStartNumberEnable(true);

        // Doc type 3 sends numbering straight to EvInterface through the private overload; every
        // other doc type goes through TextAPI with mode 1.
        if( mDocType == 3 )
            setListNumber(1, getEngineNumberingTypeValue(numberingType), isApply);
        else
            TextAPI.getInstance().setBulletNumbering(1, getEngineNumberingTypeValue(numberingType), isApply);
    }
    //----------------------------------------------------------------
    public void setListMultiLevel(int outlineType, boolean isApply)
    {
        CMLog.d("#####", "setMultiLevel:"+outlineType+","+isApply);

        if( mPanelType == 12 )
            setListStartNumberEnable(false);
        else
            setListStartNumberEnable(true);

        // outlineType is passed as is with mode 2; no table is involved.
        TextAPI.getInstance().setBulletNumbering(2, outlineType, isApply);
    }
    //----------------------------------------------------------------
    private void setListNumber(int bulletType, int bulletMark, boolean bUpdate)
    {
        int nTemp;
        // The update flag becomes 1 or 0 and fills two argument slots, alongside start value 1,
        // the color_black resource id and 100.
        if(bUpdate)
            nTemp = 1;
        else
            nTemp = 0;

        int nStartValue = 1;

        EvInterface.getInterface().IBulletNumbering(bulletType, bulletMark, nTemp, nStartValue, nTemp, R.color.color_black, 100);
    }
    //----------------------------------------------------------------
    private void setListStartNumber( int value )
    {
        // Re-reads the engine so the new start value goes out with the first item's current mode
        // and type.
        mBulletType = EvInterface.getInterface().IGetBulletType_Editor();
        TextAPI.getInstance().setBulletStartNumber(mBulletType.sBulletItem[0].nBulletItemMode, mBulletType.sBulletItem[0].nBulletItemType, false, value);
    }

    /************************************************************************
     * Etc functions
     ***********************************************************************/
    //----------------------------------------------------------------
    // LocaleChangeListener
    //----------------------------------------------------------------
    @Override
    public void onLocaleChanged()
    {
        // Reloads the wheel title string for the new locale.
        mListStartNumber.setTitle( R.string.list_start_number, 0 );
    }

    //----------------------------------------------------------------
    // Engine Bullet Index ( Bullet 목록의 GUI 위치와 Engine Index 위치 일치 안됨.)
    //----------------------------------------------------------------
    interface EngineBulletIndex
    {
        /**
         * Value 4 here is the one left out of mGuiBulletOrder for doc types 1 and 6.
         */
        public int BULLET_NONE          = -1;
        public int BULLET_CIRCLE        = 1;
        public int BULLET_QUADRANGLE    = 2;
        public int BULLET_FILLED_DIAMOND= 3;
        public int BULLET_IMAGE         = 4;
        public int BULLET_CHECK_MARK    = 5;
        public int BULLET_RIGHT_ARROW   = 6;
        public int BULLET_STAR          = 7;
    }

    interface EngineNumberingIndex
    {
        /**
         * Values 5 and 6 are the ones left out of the non-Korean numbering table.
         */
        public int SPACE_NUMBER     	= 1;
        public int NORMAL_NUMBER    	= 2;
        public int CIRCLED_NUMbER   	= 3;
        public int UPPER_ROMAN_NUMBER 	= 4;
        public int HANGEL_NUMBER_1      = 5;
        public int HANGEL_NUMBER_2      = 6;
        public int UPPER_ENG_NUMBER     = 7;
        public int SMALL_ROMAN_NUMBER   = 8;
    }

    /**
     * Values run 1 to 7, the same range as the identity tables built for doc type 3.
     */
    interface EngineNumberingIndexForSlide {
        public int NUMBERING_NONE       = -1;
        public int DIGIT_DOT            = 1;
        public int CIRCLE_DIGIT         = 2;
        public int UPPPER_ROMAN         = 3;
        public int UPPER_ALPABET        = 4;
        public int DIGIT_PARANETHESIS   = 5;
        public int LOWER_ALPABET        = 6;
        public int CHINESE_NUMBER       = 7;
    }

    interface EngineBulletIndexForSlide {
        public int BULLET_NONE          = -1;
        public int SMALL_CIRCLE  	    = 1;
        public int FILLED_DIAMOND       = 2;
        public int SQUARE               = 3;
        public int BIG_CIRCLE           = 4;
        public int STAR                 = 5;
        public int RIGHT_ARROW          = 6;
        public int CHECK_MARK           = 7;
    }

    /**
     * These zero-filled defaults stay in place for doc types other than 1, 3 and 6, so position
     * lookups there yield engine value 0.
     */
    int[] mGuiBulletOrder = new int[8];
    int[] mGuiNumberingOrder = new int[8];

    private void initEngineValueIndex()
    {
        if( mDocType == 3 )
        {
            // Each table lists engine values in button order; the index is the 1-based position
            // minus 1.
            mGuiBulletOrder	    = new int[] { 1, 2, 3, 4, 5, 6, 7 };
            mGuiNumberingOrder	= new int[] { 1, 2, 3, 4, 5, 6, 7 };
        }
        else if( mDocType == 1 || mDocType == 6 )
        {
            // Bullet value 4 is skipped, so positions 4 to 6 map to engine values 5 to 7.
            mGuiBulletOrder	    = new int[] { 1, 2, 3, 5, 6, 7 };
            // The Korean table has eight entries for 4 + 4 numbering images; the other has six for
            // 4 + 2, skipping engine values 5 and 6.
            if( B2BConfig.USE_KoreanParagragh())
                mGuiNumberingOrder	= new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
            else
                mGuiNumberingOrder	= new int[] { 1, 2, 3, 4, 7, 8 };
        }
    }

    private int getEngineBulletTypeValue(int bullet)
    {
        // Callers pass the position minus 1, which must fall inside the table built for the
        // current doc type.
        return mGuiBulletOrder[bullet];
    }

    private int getEngineNumberingTypeValue(int numbering)
    {
        return mGuiNumberingOrder[numbering];
    }

    private int getGuiBulletIndex(int engineValue)
    {
        // Linear reverse lookup returning -1 when the value is absent, which cmdUI passes on to
        // setSelection as no selection.
        for (int i = 0; i < mGuiBulletOrder.length; i++)
            if (mGuiBulletOrder[i] == engineValue)
                return i;
        return -1;
    }
    //----------------------------------------------------------------
    // Etc UI
    //----------------------------------------------------------------
    public void setStyleType( GUIStyleInfo.StyleType type )
    {
        mStyleType = type;
    }

    public void setPanelType( int type )
    {
        mPanelType = type;
    }

    protected void applayStyleType()
    {
        // Only the none button and the wheel are styled here; the image groups receive the type in
        // initLayer.
        int resId = GUIStyleInfo.getButtonBGRes( mStyleType );
        mibtnNone.setBackgroundResource(resId);

        mListStartNumber.setStyleType( mStyleType );
    }

    private void setListStartNumberEnable(boolean bEnable)
    {
        if(bEnable)
        {
            // Enabling shows the engine's current start number, read fresh; disabling resets the
            // shown value to 1.
            mBulletType = EvInterface.getInterface().IGetBulletType_Editor();

            mListStartNumber.setEnabled(true);
            mListStartNumber.setData(mBulletType.nOutlineNumer, false);
        }
        else
        {
            mListStartNumber.setEnabled(false);
            mListStartNumber.setData(1, false);
        }
    }

    
    /************************************************************************
     * Listener
     ***********************************************************************/

    private OnClickListener mNoneClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.ibtnNone:
                {
                    // Clicking an unselected none button removes the list in the engine (mode 3,
                    // value 0, isApply false), clears every group and refreshes the indent panel.
                    // Clicking it while selected only deselects it, with no engine call and no
                    // refresh.
                    if (!v.isSelected())
                    {
                        setListStartNumberEnable(false);

                        mListBullet.clearSelection();
                        mListNumbering1.clearSelection();
                        mListNumbering2.clearSelection();
                        mListMultiLevel.clearSelection();

                        TextAPI.getInstance().setBulletNumbering(3, 0, false);
                        v.setSelected(true);

                        mIndent.cmdUI();
                    }
                    else
                        v.setSelected(false);
                    break;
                }
            }
        }
    };

    /**
     * Must be called before any pick or none click, since the handler and the none listener both
     * refresh this indent panel.
     */
    public void setPanelKitIndent(PanelKitIndent kitIndent)
    {
        mIndent = kitIndent;
    }
}
