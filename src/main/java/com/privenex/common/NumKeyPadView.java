/*
 * Wires the digit, delete and empty buttons of a keypad layout to a Handler, turning each click
 * into a key code posted as a message. The layout is looked up once in a constructor and its
 * buttons once in initNumKeyPadView, with their ids and views kept in two parallel arrays that the
 * button setters search by id. setHandle must be called before any button is clicked, because
 * onClick sends through mHandler without checking it.
 */
package com.privenex.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;

public class NumKeyPadView implements View.OnClickListener
{
	/**
	 * Every message uses what 0; the key code travels in obj, and EVENT_NUMKEY_0 through
	 * EVENT_NUMKEY_9 equal the digit they stand for.
	 */
	public static final int EVENT_NUMKEYPAD_CLICK 	= 0x0000;
	public static final int EVENT_NUMKEY_0 = 0x0000;
	public static final int EVENT_NUMKEY_1 = 0x0001;
	public static final int EVENT_NUMKEY_2 = 0x0002;
	public static final int EVENT_NUMKEY_3 = 0x0003;
	public static final int EVENT_NUMKEY_4 = 0x0004;
	public static final int EVENT_NUMKEY_5 = 0x0005;
	public static final int EVENT_NUMKEY_6 = 0x0006;
	public static final int EVENT_NUMKEY_7 = 0x0007;
	public static final int EVENT_NUMKEY_8 = 0x0008;
	public static final int EVENT_NUMKEY_9 = 0x0009;
	public static final int EVENT_NUMKEY_DEL = 0x000A;
	public static final int EVENT_NUMKEY_EMPTY = 0x000B;
	
	private LinearLayout mKeyPadLayout = null;	
	private Button[] mButtonArray = null;
	
	private int[] mButtonIDArray;
	private Handler   mHandler;
	
	public NumKeyPadView(Activity activity, int idLayout)
	{
		mKeyPadLayout= (LinearLayout)activity.findViewById( idLayout );
		this.initNumKeyPadView();
	}
	
	public NumKeyPadView(View view, int idLayout)
	{
		mKeyPadLayout= (LinearLayout) citrix.android.view.View.findViewById(view, idLayout );
		this.initNumKeyPadView();
	}
	
	private void initNumKeyPadView()
	{
		try 
		{
			// The order here fixes each button's index in mButtonArray, which findButtonFromID
			// relies on.
			mButtonIDArray = new int[] { 
					   R.id.key0, 
					   R.id.key1, R.id.key2,  R.id.key3,
					   R.id.key4, R.id.key5,  R.id.key6,
					   R.id.key7, R.id.key8,  R.id.key9,
					   R.id.button_del,
					   R.id.button_empty
					   , 
			};

			mButtonArray = new Button[mButtonIDArray.length];

			for (int i = 0; i < mButtonIDArray.length; i++)
			{
				mButtonArray[i] = (Button)mKeyPadLayout.findViewById( mButtonIDArray[i] );
				// Buttons absent from the layout stay null in the array, so the setters skip them
				// and getButtonFromID returns null.
				if (mButtonArray[i] != null)
				{	
					mButtonArray[i].setOnClickListener(this);
				}
			}
		}
		catch (NullPointerException e) 
		{
			// A missing keypad layout makes findViewById throw; the trace is logged and the button
			// array is left with null entries.
			CMLog.trace( new Throwable().getStackTrace() );				
		}
	}

	@Override
	public void onClick(View v) {
		
		int nId = v.getId();
		int nIndex = 0;
		
		// Each line keeps the previous value unless the id matches, so an id matching none leaves
		// the code at 0, the same as key 0; for example the delete button yields 10.
		nIndex = (nId == R.id.key0) ? EVENT_NUMKEY_0 : nIndex;
		nIndex = (nId == R.id.key1) ? EVENT_NUMKEY_1 : nIndex;
		nIndex = (nId == R.id.key2) ? EVENT_NUMKEY_2 : nIndex;
		nIndex = (nId == R.id.key3) ? EVENT_NUMKEY_3 : nIndex;
		nIndex = (nId == R.id.key4) ? EVENT_NUMKEY_4 : nIndex;
		nIndex = (nId == R.id.key5) ? EVENT_NUMKEY_5 : nIndex;
		nIndex = (nId == R.id.key6) ? EVENT_NUMKEY_6 : nIndex;
		nIndex = (nId == R.id.key7) ? EVENT_NUMKEY_7 : nIndex;
		nIndex = (nId == R.id.key8) ? EVENT_NUMKEY_8 : nIndex;
		nIndex = (nId == R.id.key9) ? EVENT_NUMKEY_9 : nIndex;
		nIndex = (nId == R.id.button_del) ? EVENT_NUMKEY_DEL : nIndex;
		nIndex = (nId == R.id.button_empty) ? EVENT_NUMKEY_EMPTY : nIndex;
	
		Message msg = mHandler.obtainMessage();
		msg.what = EVENT_NUMKEYPAD_CLICK;
		// The int is boxed to an Integer to fit in obj.
		msg.obj = nIndex;
		mHandler.sendMessage(msg);
	}

	public void setHandle(Handler handler)
	{
		if (this.mHandler != null)
		{
			this.mHandler = null;
		}
		
		this.mHandler = handler;
	}
	
	public void setVisible(boolean isVisible)
	{
		if(isVisible)
		{
			mKeyPadLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mKeyPadLayout.setVisibility(View.GONE);
		}
	}
	
	public void setVisible(int nVisible)
	{
		mKeyPadLayout.setVisibility(nVisible);
	}
	
	/**
	 * Any state other than VISIBLE, including INVISIBLE, reports false.
	 */
	public boolean getVisible()
	{
		int nVisible = mKeyPadLayout.getVisibility();
		
		boolean isVisible = true;
		
		if(nVisible == View.VISIBLE)
		{
			isVisible = true;
		}
		else
		{
			isVisible = false;
		}
		
		return isVisible;
	}
	
	public void setButtonEnable(int idButton, boolean enabled)
	{
		Button button = this.findButtonFromID(idButton);
		
		if (button != null)
		{
			button.setEnabled(enabled);
		}
	}
	
	public void setButtonText(int idButton, String txt)
	{
		Button button = this.findButtonFromID(idButton);
		
		if (button != null)
		{
			button.setText(txt);
		}
	}
	
	public void setButtonBackground(int idButton, int imgId)
	{
		Button button = this.findButtonFromID(idButton);
		
		if (button != null)
		{
			button.setBackgroundResource(imgId);
		}
	}
	
	public void setButtonTextSize(int idButton, int unit, float size)
	{
		Button button = this.findButtonFromID(idButton);
		
		if (button != null)
		{
			button.setTextSize(unit, size);
		}
	}
	
	public void setButtonShadowLay(int idButton, float radius , float dx, float dy, int color)
	{
		Button button = this.findButtonFromID(idButton);
		
		if (button != null)
		{
			button.setShadowLayer(radius, dx, dy, color);
		}
	}
	
	
	private Button findButtonFromID(int idButton)
	{
		int nIndex = 0;
		Button btn = null;
		
		// Linear search for the id's index; when none matches, the loop ends at the array length
		// and null is returned.
		for ( ; nIndex < mButtonIDArray.length ; nIndex++)
		{
			if (idButton == mButtonIDArray[nIndex])
			{
				break;
			}
		}
		
		if (nIndex < mButtonIDArray.length)
		{
			btn = mButtonArray[nIndex];
		}
		
		return btn;
	}
	
	/**
	 * Same search as findButtonFromID, exposed so callers can reach a button directly.
	 */
	public Button getButtonFromID(int idButton)
	{
		int nIndex = 0;
		Button btn = null;
		
		for ( ; nIndex < mButtonIDArray.length ; nIndex++)
		{
			if (idButton == mButtonIDArray[nIndex])
			{
				break;
			}
		}
		
		if (nIndex < mButtonIDArray.length)
		{
			btn = mButtonArray[nIndex];
		}
		
		return btn;
	}
}
