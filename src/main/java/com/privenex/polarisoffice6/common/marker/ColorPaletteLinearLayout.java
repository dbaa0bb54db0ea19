/*
 * Shows a palette of twelve tappable swatches for choosing a marker color: the first eleven carry
 * fixed colors from resources and the twelfth shows a picker image. mColor holds the last chosen
 * color and ties the parts together. setSelectedColor marks the matching swatch from outside. A
 * tap goes through mColorClickListener, which uses getCurrentSelectedColorView to clear the
 * previous swatch, selects the tapped one and reports (index, color) to the registered listener.
 * Indices 0 to 10 carry the swatch color; the twelfth reports COLOR_PICKER_BUTTON with color 0, so
 * the caller can open its own picker.
 */
package com.privenex.polarisoffice6.common.marker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.common.widget.marker.MarkerColorImageView;
import com.privenex.polarisoffice6.R;

public class ColorPaletteLinearLayout extends LinearLayout
{

	/**
	 * Index passed to the listener for the twelfth swatch; it follows the 0 to 10 used by the
	 * fixed colors, and the color sent with it is 0 rather than a real color.
	 */
	public static final int COLOR_PICKER_BUTTON = 11;
	
	/**
	 * Swatches in layout order; 01 to 11 get resource colors and 12 gets the picker bitmap, and
	 * this order sets both the match priority and the reported index.
	 */
	private MarkerColorImageView mColor01 = null;
	private MarkerColorImageView mColor02 = null;
	private MarkerColorImageView mColor03 = null;
	private MarkerColorImageView mColor04 = null;
	private MarkerColorImageView mColor05 = null;
	private MarkerColorImageView mColor06 = null;
	private MarkerColorImageView mColor07 = null;
	private MarkerColorImageView mColor08 = null;
	private MarkerColorImageView mColor09 = null;
	private MarkerColorImageView mColor10 = null;
	private MarkerColorImageView mColor11 = null;
	private MarkerColorImageView mColor12 = null;
	
	/**
	 * Last color chosen by tapping a swatch or set through setSelectedColor; -1 means none chosen yet. getCurrentSelectedColorView
	 * uses it to find the swatch to deselect.
	 */
	private int mColor = -1;
	
	/**
	 * Holds the nested (index, color) interface, not View.OnClickListener; null means taps still
	 * change the selection but report nothing.
	 */
	private OnClickListener mClickListener = null;
	
	public ColorPaletteLinearLayout(Context context)
	{
		super(context);
		
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Inflated with a null parent and then attached with addView, so the layout params in the
		// XML root are not applied by the inflate call.
		LinearLayout mColorPaletteLinearLayout = (LinearLayout)mInflater.inflate(R.layout.marker_colorpalette, null);
		
		addView(mColorPaletteLinearLayout);
		
		mColor01 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color01);
		mColor01.setOnClickListener(mColorClickListener);
		mColor02 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color02);
		mColor02.setOnClickListener(mColorClickListener);
		mColor03 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color03);
		mColor03.setOnClickListener(mColorClickListener);
		mColor04 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color04);
		mColor04.setOnClickListener(mColorClickListener);
		mColor05 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color05);
		mColor05.setOnClickListener(mColorClickListener);
		mColor06 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color06);
		mColor06.setOnClickListener(mColorClickListener);
		mColor07 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color07);
		mColor07.setOnClickListener(mColorClickListener);
		mColor08 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color08);
		mColor08.setOnClickListener(mColorClickListener);
		mColor09 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color09);
		mColor09.setOnClickListener(mColorClickListener);
		mColor10 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color10);
		mColor10.setOnClickListener(mColorClickListener);
		mColor11 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color11);
		mColor11.setOnClickListener(mColorClickListener);
		mColor12 = (MarkerColorImageView)mColorPaletteLinearLayout.findViewById(R.id.marker_color12);
		mColor12.setOnClickListener(mColorClickListener);

		// Each fixed swatch stores its resource color, which getColor returns later for matching
		// against mColor; the twelfth gets a bitmap instead of a color.
		mColor01.initResource(getResources().getColor(R.color.marker_color01));
		mColor02.initResource(getResources().getColor(R.color.marker_color02));
		mColor03.initResource(getResources().getColor(R.color.marker_color03));
		mColor04.initResource(getResources().getColor(R.color.marker_color04));
		mColor05.initResource(getResources().getColor(R.color.marker_color05));
		mColor06.initResource(getResources().getColor(R.color.marker_color06));
		mColor07.initResource(getResources().getColor(R.color.marker_color07));
		mColor08.initResource(getResources().getColor(R.color.marker_color08));
		mColor09.initResource(getResources().getColor(R.color.marker_color09));		
		mColor10.initResource(getResources().getColor(R.color.marker_color10));
		mColor11.initResource(getResources().getColor(R.color.marker_color11));
		mColor12.initResource((BitmapDrawable)getResources().getDrawable(R.drawable.img_color_picker));
	}
	
	/**
	 * Overloads rather than overrides View.setOnClickListener, because the parameter is the nested
	 * interface; it only stores the listener and does not make the layout itself clickable.
	 */
	public void setOnClickListener(OnClickListener onClickListener)
	{
		mClickListener = onClickListener;
	}
	
	/**
	 * Clears all twelve swatches, then selects the first of 01 to 11 whose color equals the
	 * argument, so if two swatches share a color the earlier one wins.
	 */
	public void setSelectedColor(int color)
	{
		mColor01.setSelected(false);
		mColor02.setSelected(false);
		mColor03.setSelected(false);
		mColor04.setSelected(false);
		mColor05.setSelected(false);
		mColor06.setSelected(false);
		mColor07.setSelected(false);
		mColor08.setSelected(false);
		mColor09.setSelected(false);
		mColor10.setSelected(false);
		mColor11.setSelected(false);
		mColor12.setSelected(false);

		mColor = color;
		// -1 means no color given: the seventh swatch is selected and its color replaces -1 in
		// mColor, so later taps can find and clear it.
		if (color == -1)
		{
		    mColor07.setSelected(true);
		    mColor = mColor07.getColor();
		}
		else if (color == mColor01.getColor())
		{
		    mColor01.setSelected(true);
		}
		else if (color == mColor02.getColor())
		{
		    mColor02.setSelected(true);
		}
		else if (color == mColor03.getColor())
		{
		    mColor03.setSelected(true);
		}

		else if (color == mColor04.getColor())
		{
		    mColor04.setSelected(true);
		}
		else if (color == mColor05.getColor())
		{
		    mColor05.setSelected(true);
		}
		else if (color == mColor06.getColor())
		{
		    mColor06.setSelected(true);
		}	
		else if (color == mColor07.getColor())
		{
		    mColor07.setSelected(true);
		}
		else if (color == mColor08.getColor())
		{
		    mColor08.setSelected(true);
		}
		else if (color == mColor09.getColor())
		{
		    mColor09.setSelected(true);
		}
		else if (color == mColor10.getColor())
		{
		    mColor10.setSelected(true);
		}
		else if (color == mColor11.getColor())
		{
		    mColor11.setSelected(true);
	    }
		else
		{
		    // Any color that matches none of the eleven fixed swatches selects the picker swatch,
		    // and mColor takes that swatch's color, so the caller's value is not kept.
		    mColor12.setSelected(true);
		    mColor = mColor12.getColor();
		}
	}
	
	/**
	 * Before selecting the tapped view, this clears the swatch that matches the previous mColor.
	 * If mColor matched no swatch, nothing is cleared.
	 */
	private View.OnClickListener mColorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Must run before mColor is overwritten below, since the lookup uses the previous
			// color.
			View selectedColorView = getCurrentSelectedColorView();
			if (selectedColorView != null)
				selectedColorView.setSelected(false);
			
			view.setSelected(true);
			// For the picker swatch this stores its getColor value, although the listener below
			// receives 0 for it.
			mColor = ((MarkerColorImageView)view).getColor();

			if (mClickListener != null)
			{
				// The tapped view is matched by equality against each field in order; a view that
				// is none of the twelve updates mColor but reports nothing.
				if (view.equals(mColor01))
				{
					mClickListener.onClick(0, mColor);
				}
				else if (view.equals(mColor02))
				{
					mClickListener.onClick(1, mColor);
				}
				else if (view.equals(mColor03))
				{
					mClickListener.onClick(2, mColor);
				}
				else if (view.equals(mColor04))
				{
					mClickListener.onClick(3, mColor);
				}
				else if (view.equals(mColor05))
				{
					mClickListener.onClick(4, mColor);
				}
				else if (view.equals(mColor06))
				{
					mClickListener.onClick(5, mColor);
				}
				else if (view.equals(mColor07))
				{
					mClickListener.onClick(6, mColor);
				}
				else if (view.equals(mColor08))
				{
					mClickListener.onClick(7, mColor);
				}
				else if (view.equals(mColor09))
				{
					mClickListener.onClick(8, mColor);
				}
				else if (view.equals(mColor10))
				{
					mClickListener.onClick(9, mColor);
				}
				else if (view.equals(mColor11))
				{
					mClickListener.onClick(10, mColor);
				}
				else if (view.equals(mColor12))
				{
					mClickListener.onClick(COLOR_PICKER_BUTTON, 0);
				}
			}
		}
	};
	
	public interface OnClickListener
	{
		void onClick(int index, int color);
	}
	
	/**
	 * Searches from the first swatch to the twelfth and returns the first whose color equals
	 * mColor, or null if none does; with duplicate colors the earlier swatch is returned.
	 */
	private MarkerColorImageView getCurrentSelectedColorView()
	{
		if (mColor == mColor01.getColor())
			return mColor01;
		else if (mColor == mColor02.getColor())
			return mColor02;
		else if (mColor == mColor03.getColor())
			return mColor03;
		else if (mColor == mColor04.getColor())
			return mColor04;
		else if (mColor == mColor05.getColor())
			return mColor05;
		else if (mColor == mColor06.getColor())
			return mColor06;
		else if (mColor == mColor07.getColor())
			return mColor07;
		else if (mColor == mColor08.getColor())
			return mColor08;
		else if (mColor == mColor09.getColor())
			return mColor09;
		else if (mColor == mColor10.getColor())
			return mColor10;
		else if (mColor == mColor11.getColor())
			return mColor11;
		else if (mColor == mColor12.getColor())
			return mColor12;
		else
			return null;
	}
}
