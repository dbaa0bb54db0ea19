/*
 * Font-size wheel button for PreferencesActivity. Tapping an item opens a number popup limited to
 * 1 through 20, and the confirmed value is written back through setData. Scrolling updates which
 * step buttons are enabled and reports the size to the activity, either as a preset slot or as a
 * custom size.
 */
package com.privenex.document.text.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.text.main.PreferencesActivity;
import com.privenex.polarisoffice6.R;

public class TextWheelButton extends WheelButton
{
    private PreferencesActivity m_Context;

	public TextWheelButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The view must be inflated inside a PreferencesActivity, because the cast throws for any
		// other context; the one-argument constructor leaves m_Context unset.
		m_Context = (PreferencesActivity)context;
	}
	
	public TextWheelButton(Context context)
	{
		super(context);
	}
	
    @Override
    public void onItemSelect( int nIndex )
    {
        CommonNumberInputPopupWindow popup = CommonNumberInputPopupWindow.createInputNumberPopupWindow( (Activity)this.getContext() );
        popup.setDefaultValue( this.getIntData() ).setMin( 1 ).setMax( 20 ).setTitle( R.string.dm_font_size )
        .setPopupType( 1 )
        .setInputNumberListener( new CommonNumberInputPopupWindow.InputNumberListener() {
            @Override
            public void onConfirmed( float nValue )
            {
                // The popup returns a float, and the cast drops any fractional part before the
                // value is stored.
                TextWheelButton.this.setData( (int)nValue, false );
            }
        }).show();
    }
	
	/**
	 * Disables decrement at index 0 and increment at the last index; in between it re-enables
	 * whichever button is off.
	 */
	private void btnEnableCheck( int nIndex )
	{
		if( nIndex == 0 )
		{
			mDecButton.setEnabled( false );
			mInsButton.setEnabled( true );
		}
		else if( nIndex == mGallery.getMaxDataIndex() )
		{
			mDecButton.setEnabled( true );
			mInsButton.setEnabled( false );
		}
		else
		{
			if( !mDecButton.isEnabled() )
				mDecButton.setEnabled( true );
			if( !mInsButton.isEnabled() )
				mInsButton.setEnabled( true );
		}
	}
	
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Lets the shared number popup react to the rotation or resize as well.
        CommonNumberInputPopupWindow.configurationChanged();
    }
	
	@Override
	public void onItemScroll(int nIndex)
	{
		btnEnableCheck(nIndex);
		nIndex += 1;		// getItemIndex()를 하지 않고 바로 사용하면 해당 textview의 index가 하나 작기 때문에 1을 증가 시킨다.
		// Sizes 8, 9, 10, 12, 14, 16 and 20 map to preset slots 0 through 6; for example, a scroll
		// to index 10 gives nIndex 11, which falls to the default case, clears the preset with -99
		// and passes 10 as the custom size.
		switch(nIndex)
		{
		case 8:
			m_Context.setFontSizeSelected(0);
			break;
		case 9:
			m_Context.setFontSizeSelected(1);
			break;

		case 10:
			m_Context.setFontSizeSelected(2);
			break;

		case 12:
			m_Context.setFontSizeSelected(3);
			break;
			
		case 14:
			m_Context.setFontSizeSelected(4);
			break;
			
		case 16:
			m_Context.setFontSizeSelected(5);
			break;
			
		case 20:
			m_Context.setFontSizeSelected(6);
			break;
			
		default:
			m_Context.setFontSizeSelected(-99);
			m_Context.setFontSizeAtWheelButton(nIndex-1);
			break;
		}
	}
}
