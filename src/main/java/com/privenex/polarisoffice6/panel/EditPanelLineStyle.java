/*
 * Shows 24 line-style buttons in four colour rows of six (black, red, blue, green), each row
 * pairing normal, dot and long-dot dashes with widths 20 and 40, and keeps one button selected. A
 * click reads the button's 1-based tag into mStyleNumber, passes that number plus 72 to an
 * optional style listener, highlights the button and forwards the plain number through setStyle.
 * cmdUI goes the other way: it reads the current shape's line colour, dash type and width, maps
 * them to a number with getStyle and highlights the matching button. Inflation must come first,
 * because clicks and cmdUI look the buttons up in the inflated layout.
 */
package com.privenex.polarisoffice6.panel;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.Hashtable;

public class EditPanelLineStyle extends EditPanelContentBase implements LocaleChangeListener, E.EV_BORDER_STYLE
{
    /**
     * Solid colours compared with the shape's current line colour in getStyle; each one picks a
     * row of six style numbers.
     */
    interface LINE_COLOR
    {
        int BLACK        = 0xFF000000;
        int RED            = 0xFFFF4D5A;
        int BLUE            = 0xFF699AFF;
        int GREEN        = 0xFF86C927;
    };
    
    /**
     * Dash type codes matched in getStyle; with two widths per dash type they give six styles per
     * colour.
     */
    interface LINE_DASH_TYPE
    {
        int NORMAL        = 1;
        int DOT            = 2;
        int LONG_DOT    = 4;
    };
    
    private static final int STYLE_NONE = 0;

    /**
     * 1-based index of the highlighted button, equal to its tag; STYLE_NONE (0) means nothing is
     * highlighted, so the next change has nothing to clear.
     */
    private int mStyleNumber = STYLE_NONE;
    
    /**
     * Button ids in style order: index i holds style number i+1, and each run of six entries is
     * one colour row, which applyStyleType relies on.
     */
    private final int[] mButtonId = 
    {
        R.id.line_style1,
        R.id.line_style2,
        R.id.line_style3,
        R.id.line_style4,
        R.id.line_style5,
        R.id.line_style6,
        R.id.line_style7,
        R.id.line_style8,
        R.id.line_style9,
        R.id.line_style10,
        R.id.line_style11,
        R.id.line_style12,
        R.id.line_style13,
        R.id.line_style14,
        R.id.line_style15,
        R.id.line_style16,
        R.id.line_style17,
        R.id.line_style18,
        R.id.line_style19,
        R.id.line_style20,
        R.id.line_style21,
        R.id.line_style22,
        R.id.line_style23,
        R.id.line_style24,
    };
    
    /**
     * Icons in the same order as mButtonId, so entry i draws style i+1.
     */
    private final int[] mButtonResID = 
    {
        R.drawable.panel_icon_style_line_black_01_n,
        R.drawable.panel_icon_style_line_black_02_n,
        R.drawable.panel_icon_style_line_black_03_n,
        R.drawable.panel_icon_style_line_black_04_n,
        R.drawable.panel_icon_style_line_black_05_n,
        R.drawable.panel_icon_style_line_black_06_n,
        R.drawable.panel_icon_style_line_red_01_n,
        R.drawable.panel_icon_style_line_red_02_n,
        R.drawable.panel_icon_style_line_red_03_n,
        R.drawable.panel_icon_style_line_red_04_n,
        R.drawable.panel_icon_style_line_red_05_n,
        R.drawable.panel_icon_style_line_red_06_n,
        R.drawable.panel_icon_style_line_blue_01_n,
        R.drawable.panel_icon_style_line_blue_02_n,
        R.drawable.panel_icon_style_line_blue_03_n,
        R.drawable.panel_icon_style_line_blue_04_n,
        R.drawable.panel_icon_style_line_blue_05_n,
        R.drawable.panel_icon_style_line_blue_06_n,
        R.drawable.panel_icon_style_line_green_01_n,
        R.drawable.panel_icon_style_line_green_02_n,
        R.drawable.panel_icon_style_line_green_03_n,
        R.drawable.panel_icon_style_line_green_04_n,
        R.drawable.panel_icon_style_line_green_05_n,
        R.drawable.panel_icon_style_line_green_06_n,
    };
    
    /**
     * This is the same array object as mButtonResID, so the pressed and focused icons are always
     * the normal icons.
     */
    private final int[] mButtonPressedResID = mButtonResID;
    
    public EditPanelLineStyle(DocumentFragment fragment, EditPanelCommand baseCmd)
    {
        super(fragment, baseCmd, R.layout.panel_edit_line_style);
    }
    /**
     * Chains to the two-argument constructor so the layout is set first, then stores the listener;
     * setOnStyleChangeListener can replace it later.
     */
    public EditPanelLineStyle(DocumentFragment fragment, EditPanelCommand baseCmd, EditPanelInsertShape.OnStyleChangeListener styleChangeListener)
    {
        this(fragment, baseCmd);
        mOnStyleChangeListener = styleChangeListener;
    }
    
    /**
     * Optional; when null, clicks and cmdUI still highlight buttons but report no style change.
     */
    EditPanelInsertShape.OnStyleChangeListener mOnStyleChangeListener = null;
    
    @Override
    protected void onDoInflate()
    {
        super.onDoInflate();

        // Tags run from 1 to 24 so the click handler reads the style number straight from the
        // view, and 0 stays free to mean no selection.
        for (int i = 0; i < mButtonId.length; i++)
        {
        	ImageButton button = (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
            button.setTag(i+1);
            button.setOnClickListener(mOnClickListener);
            
            // A StateListDrawable uses the first state set that matches, so the empty set has to
            // be added last or it would hide the focused and pressed entries.
            StateListDrawable drawable = new StateListDrawable();
            // The focused state uses the button's own icon, so each row keeps its colour when focused.
            drawable.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(mButtonPressedResID[i]));
            drawable.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(mButtonPressedResID[i]));
            drawable.addState(new int[] {}, getResources().getDrawable(mButtonResID[i]));
            button.setImageDrawable(drawable);
        }
        
        // Row backgrounds are applied only after every button has been found and given its icon.
        applyStyleType();
    }
    
    @Override
    protected void onPostInflate()
    {
        super.onPostInflate();
    }
    
    public void setOnStyleChangeListener(EditPanelInsertShape.OnStyleChangeListener styleChangeListener)
    {
        mOnStyleChangeListener = styleChangeListener;
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clears the old highlight first; the guard skips this when nothing has been selected
            // yet.
            if( mStyleNumber > 0 )
            {
                ((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[mStyleNumber-1])).setSelected(false);
            }
            
            // The tag set in onDoInflate; for example the first red button carries 7.
            mStyleNumber = (Integer) v.getTag();
            
            if( mOnStyleChangeListener != null )
            {
                // The listener gets the style number offset by 72, so style 1 gives 73 and style
                // 24 gives 96.
                mOnStyleChangeListener.onLineStyleChange(mStyleNumber + 72);
            }
            
            ((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[mStyleNumber-1])).setSelected(true);
            
            // The command object gets the number without the offset.
            setStyle(mStyleNumber);
        }
    };

    @Override
    public void cmdUI()
    {
        // The buttons are only looked up after post-inflation, so nothing is updated before then.
        if( alreadyPostInflated == false )
            return;
        
        if( mStyleNumber > 0 )
        {
            ((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[mStyleNumber-1])).setSelected(false);
        }
        
        // Read back from the engine so the panel reflects the current shape's line, not just the
        // last click.
        mStyleNumber = getStyle();
        
        // When the line matches no button, the earlier highlight stays cleared, mStyleNumber stays
        // 0 and the listener is not told.
        if( mStyleNumber <= 0)
            return;
        
        if( mOnStyleChangeListener != null )
        {
            mOnStyleChangeListener.onLineStyleChange(mStyleNumber + 72);
        }
        
        ((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[mStyleNumber-1])).setSelected(true);
    }
    
    /**
     * Maps the current line to a style number from 1 to 24, or 0 when the colour, dash type or
     * width matches none of the listed values, such as a width other than 20 or 40. Within a row
     * the order is normal 20, normal 40, dot 20, dot 40, long dot 20, long dot 40.
     */
    public int getStyle()
    {
        int ret = 0;
        
        // Both entries are cast and used directly, so the returned map must hold a line colour and
        // a line style.
        Hashtable<Integer, Object> hashtable = EvShapeInterfaceUtil.getShapeInfo(12);
        EV.SHAPE_LINE_COLOR lineColor = (EV.SHAPE_LINE_COLOR) hashtable.get(4);
        EV.SHAPE_LINE_STYLE lineStyle = (EV.SHAPE_LINE_STYLE) hashtable.get(8);
        
        long color = lineColor.nSolidColor.nColor;
        
        if( color == LINE_COLOR.BLACK )
        {
            // Black row: styles 1 to 6.
            int start = 1;
            // Dash types are tested with separate ifs, but since the codes differ at most one
            // branch sets ret.
            if( lineStyle.nDashType == LINE_DASH_TYPE.NORMAL )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 0;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 1;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 2;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 3;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.LONG_DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 4;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 5;
                }
            }
        }
        else if( lineColor.nSolidColor.nColor == LINE_COLOR.RED )
        {
            // Red row: styles 7 to 12.
            int start = 7; 
            if( lineStyle.nDashType == LINE_DASH_TYPE.NORMAL )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 0;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 1;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 2;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 3;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.LONG_DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 4;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 5;
                }
            }
        }
        else if( lineColor.nSolidColor.nColor == LINE_COLOR.BLUE )
        {
            // Blue row: start is 12 and the offsets run from 1 to 6 rather than 0 to 5, so this
            // row still yields 13 to 18; for example dot at width 20 gives 12 + 3 = 15.
            int start = 7+5; 
            if( lineStyle.nDashType == LINE_DASH_TYPE.NORMAL )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 1;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 2;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 3;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 4;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.LONG_DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 5;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 6;
                }
            }
        }
        else if( lineColor.nSolidColor.nColor == LINE_COLOR.GREEN )
        {
            // Green row: styles 19 to 24; for example long dot at width 40 gives 19 + 5 = 24.
            int start = 19; 
            if( lineStyle.nDashType == LINE_DASH_TYPE.NORMAL )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 0;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 1;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 2;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 3;
                }
            }
            
            if( lineStyle.nDashType == LINE_DASH_TYPE.LONG_DOT )
            {
                if( lineStyle.nWidth == 20 )
                {
                    ret = start + 4;
                }
                else if( lineStyle.nWidth == 40 )
                {
                    ret = start + 5;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Logs the 1-based style number and forwards it to the command object with fixed first and
     * last arguments.
     */
    public void setStyle(final int style)
    {
    	CMLog.d("#####", "setStyle " + style);
        mCmd.SetStyle(48, style, 1);
    }
    
    protected void applyStyleType()
    {
        for (int i = 0; i < mButtonId.length; i++)
        {
            ImageButton button  = (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
            // i%6 is the column within a row of six: column 0 gets the left-end background, column
            // 5 the right-end one and columns 1 to 4 the centre one; for example i = 12 is the
            // left end of the blue row.
            int position = i%6;
            
            if(position == 0)
                GUIStyleInfo.applyMultiLeftButtonBackground(button, mStyleType);
            else if(position == 5)
                GUIStyleInfo.applyMultiRightButtonBackground(button, mStyleType);
            else
                GUIStyleInfo.applyMultiCenterButtonBackground(button, mStyleType);
        }
    }
}
