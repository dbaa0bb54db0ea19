/*
 * Supplies no-op defaults for each action bar operation so a subclass overrides only what it
 * supports; isShow reports false and both getters return null until overridden.
 */
package com.privenex.document.extension.actionbar;

import android.widget.Button;
import android.widget.ImageButton;

abstract public class BaseActionbar
{
	public void finalizeActionTitleBar()
	{
	}

	/**
	 * ActionTitleBar does not override this, so event codes sent to it are ignored.
	 */
	public void setEvent(int nEvent)
	{
	}

	public void show()
	{
	}

	public boolean isShow()
	{
		return false;
	}

	public void hide()
	{
	}

	public void setTitle(int nResId)
	{
	}

	public void setTitle(String title)
	{
	}

	public void setButtonText(int nResId)
	{
	}

	public void setButtonImage(int nResNormal, int nResPressed)
	{
	}

	public void setButtonImage2(int nResNormal, int nResPressed, int nResDisable)
	{
	}

	public void setButtonImage(int nResId)
	{
	}

	public void setButtonImage_ex(int nResId, int nStringId)
	{
	}
	/**
	 * Callers must check for null, since a subclass that does not override this returns null.
	 */
	public Button getButton()
	{
		return null;
	}

	public ImageButton getImageButton()
	{
		return null;
	}

	public void onLocaleChanged()
	{
	}

	public void changeActionTitleBarHeight()
	{
	}

	public void setFocus()
	{
	}
	
	public void changeType(int nType)
	{
		
	}
	
	public void setButtonEnabled(boolean enable)
	{
		
	}
}
