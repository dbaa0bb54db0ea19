/*
 * Builds one row of a popover menu by inflating a layout into this LinearLayout and wiring its
 * child views. The constructors that take a check icon type or a trailing image go through init,
 * which uses an icon, label, trailing image and check-mark layout; the five-argument constructor
 * inflates a label-plus-checkbox layout instead. setEnabled passes the enabled state on to
 * whichever children were found, and performClick toggles the checkbox before the normal click
 * handling, so a click listener reads the new state through isChecked. The hover listeners link a
 * label to its icon through view tags.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;

public class PopoverMenuItem extends LinearLayout {
	/**
	 * These children are looked up by id after inflation, and each constructor path fills a
	 * different subset, so any of them may stay null.
	 */
	private View mBeforeImage;
	private View mAfterImage;
	private View mAfterCheck;
	private TextView mMiddleText;
	private CheckBox mCheckBox;
	/**
	 * Shares init with the next two constructors; a check icon type of -1 falls to the common
	 * check drawable in setCheckImage, and 0 for the trailing image hides it.
	 */
	public PopoverMenuItem(Activity a, int backIcon, int resId, String resString, boolean check, boolean enable)
	{
		super(a);
		
		init(a, backIcon, resId, resString, check, enable, -1, 0);
	}
	
	public PopoverMenuItem(Activity a, int backIcon, int resId, String resString, boolean check, boolean enable, int checkIconType)
	{
		super(a);
		
		init(a, backIcon, resId, resString, check, enable, checkIconType, 0);
	}
	
	public PopoverMenuItem(Activity a, int backIcon, int resId, String resString, boolean check, boolean enable, int checkIconType, int resId2)
	{
		super(a);
		
		init(a, backIcon, resId, resString, check, enable, checkIconType, resId2);
	}

	/**
	 * Uses the checkbox layout, where id becomes the checkbox's view id; the icon, trailing image
	 * and check-mark fields stay unset on this path.
	 */
	public PopoverMenuItem(Activity a, int id, String resString, boolean check, boolean enable)
	{
		super(a);

		a.getLayoutInflater().inflate(R.layout.popover_menu_item_check, this, true);

		this.mMiddleText = (TextView) findViewById(R.id.middle_text);
		this.mCheckBox = (CheckBox)findViewById(R.id.after_check);

		this.mCheckBox.setId(id);
		this.mMiddleText.setText(resString);

		this.mCheckBox.setChecked(check);
		// The checkbox takes no clicks itself, so a tap on the row reaches performClick, which
		// toggles it.
		this.mCheckBox.setClickable(false);
		this.setEnabled(enable);

		setClickable(true);
		setFocusable(true);

		if (isHoveringOn() && mMiddleText != null)
		{
			mMiddleText.setTag(mBeforeImage);
			mMiddleText.setOnHoverListener(m_SubtitleHoverListener);
		}

		if (isHoveringOn() && mBeforeImage != null)
		{
			mBeforeImage.setTag(mMiddleText);
			mBeforeImage.setOnHoverListener(mHoverListener);
		}

	}
	
	/**
	 * A resource id of 0 means no image: with resId 0 the leading icon is GONE and takes no space,
	 * and with resId2 0 the trailing image is GONE too, leaving only the label and the check mark.
	 */
	private void init(Activity a, int backIcon, int resId, String resString, boolean check, boolean enable, int checkIconType, int resId2)
	{
		a.getLayoutInflater().inflate(R.layout.popover_menu_item, this, true);
		
		mBeforeImage = findViewById(R.id.before_image);
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		mAfterImage = findViewById(R.id.after_image);
		mAfterCheck = findViewById(R.id.after_check);

		// The label doubles as the accessibility description of the whole row.
		setContentDescription(resString);
		if(resId != 0){
			mBeforeImage.setBackgroundResource(resId);
		}
		mBeforeImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
		
		if(resId2 != 0){
			mAfterImage.setBackgroundResource(resId2);
		}
		mAfterImage.setVisibility(resId2 == 0 ? View.GONE : View.VISIBLE);
		
		mMiddleText.setText(resString);
		// A check drawable is only chosen when the item is checked; otherwise the check view is
		// hidden and keeps the background the layout gave it.
		if(check)
			setCheckImage(checkIconType);
		mAfterCheck.setVisibility(check == true ? View.VISIBLE : View.GONE);
		
		this.setEnabled(enable);
		
		setClickable(true);
		setFocusable(true);
		
		if (isHoveringOn() && mMiddleText != null)
		{
			mMiddleText.setTag(mBeforeImage);
			mMiddleText.setOnHoverListener(m_SubtitleHoverListener);
		}

		if (isHoveringOn() && mBeforeImage != null)
		{
			mBeforeImage.setTag(mMiddleText);
			mBeforeImage.setOnHoverListener(mHoverListener);
		}
		
	}
	
	/**
	 * Null checks are needed because mCheckBox is only set by the checkbox layout, while the icon,
	 * trailing image and check-mark views are only set by init.
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		
		if(mBeforeImage != null)
			mBeforeImage.setEnabled(enable);
		if(mAfterCheck != null)
			mAfterCheck.setEnabled(enable);
		if(mMiddleText != null)
			mMiddleText.setEnabled(enable);
		if(mCheckBox != null)
			mCheckBox.setEnabled(enable);
		if(mAfterImage != null)
			mAfterImage.setEnabled(enable);
	}
	
	public void setCheckBoxToggle()
	{
		if(mCheckBox != null)
			mCheckBox.toggle();
	}

	/**
	 * Items built through init have no checkbox and report false.
	 */
	public boolean isChecked()
	{
		if(mCheckBox != null)
			return mCheckBox.isChecked();

		return false;
	}

	/**
	 * Toggling first means listeners run by super.performClick see the new checked state.
	 */
	@Override
	public boolean performClick()
	{
		setCheckBoxToggle();
		return super.performClick();
	}

	/**
	 * Maps 2, 3 and 5 to the xlsx, pptx and pdf selection drawables, and any other value,
	 * including -1, to the common one.
	 */
	private void setCheckImage(int checkImageType)
	{
		switch(checkImageType)
		{
			case 2:
				mAfterCheck.setBackgroundResource(R.drawable.ico_selection_xlsx);
				break;
			case 3:
				mAfterCheck.setBackgroundResource(R.drawable.ico_selection_pptx);
				break;
			case 5:
				mAfterCheck.setBackgroundResource(R.drawable.ico_selection_pdf);
				break;
			default:
				mAfterCheck.setBackgroundResource(R.drawable.ico_selection_common);
				break;
		}
	}

	/**
	 * Set on the label, whose tag holds the leading icon. On entry it recolours the text and marks
	 * the icon hovered; on exit it restores the normal colour for the ListItemText1 view or the
	 * colour state list otherwise. It returns false, so the event is not consumed.
	 */
	private OnHoverListener m_SubtitleHoverListener = new OnHoverListener()
	{
		@Override
		public boolean onHover(View v, MotionEvent event)
		{
			// Disabled items ignore hover so their disabled look stays in place.
			if (v.isEnabled() == false)
				return false;

			TextView text = null;
			if (v instanceof TextView)
				text = (TextView) v;

			ImageView image = null;
			// instanceof also rejects a null tag, so a missing icon is skipped.
			if (v.getTag() instanceof ImageView)
			{
				image = (ImageView) v.getTag();
			}

			switch (event.getAction())
			{
			case MotionEvent.ACTION_HOVER_ENTER:
				if (text != null)
				{
					text.setTextColor(getResources().getColor(R.color.cm_menu_item_name_hovered));
				}

				if (image != null)
				{
					image.setHovered(true);
				}
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				if (text != null)
				{
					if (v.getId() == R.id.ListItemText1)
						text.setTextColor(getResources().getColor(R.color.actionbar_menu_text_color_normal));
					else
						text.setTextColor(getResources().getColorStateList(R.color.actionbar_menu_text_color));
				}

				if (image != null)
					image.setHovered(false);
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Mirror of the label listener, set on the icon with the label as its tag; on exit the text
	 * always goes back to the colour state list.
	 */
	private OnHoverListener mHoverListener = new OnHoverListener()
	{
		@Override
		public boolean onHover(View v, MotionEvent event)
		{
			if (v.isEnabled() == false)
				return false;

			ImageView imageView = null;
			if (v instanceof ImageView)
				imageView = (ImageView) v;

			TextView textView = null;
			if (v.getTag() instanceof TextView)
			{
				textView = (TextView) v.getTag();
			}

			switch (event.getAction())
			{
			case MotionEvent.ACTION_HOVER_ENTER:
				if (textView != null)
					textView.setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));

				if (imageView != null)
					imageView.setHovered(true);
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				if (textView != null)
					textView.setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));

				if (imageView != null)
					imageView.setHovered(false);

			default:
				break;
			}
			return false;
		}
	};

	// Hover handling is switched off in this build.
	boolean isHoveringOn()
	{
		return false;
	}

}
