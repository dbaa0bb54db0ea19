/*
 * One row of the annotation list. createItemView inflates the row layout and fills in an icon
 * chosen by annotation style, a date, a page label and the annotation text. It stores the data
 * through PdfAnnotListItem and sets the row as the tag of the text, checkbox and indicator views.
 * The indicator and the checkbox share the row's PdfAnnotListItemViewEventListener, which uses
 * those tags to find the row and, through getActivity, the list activity.
 */
package com.privenex.document.pdf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice6.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PdfAnnotListItemView extends LinearLayout
{
	public static View touchView;
	public static View focuseView;
	
	private View	  		m_oitemView = null;
	private PdfAnnotListItem 	m_oData = null;
	private Activity		m_Activity  = null;
	/**
	 * A listener instance owned by each row; createItemView attaches it to the indicator and the
	 * checkbox.
	 */
	private PdfAnnotListItemViewEventListener m_olistener = new PdfAnnotListItemViewEventListener();
	private CheckBox		m_SelectBtn = null;

	public PdfAnnotListItemView(Context context)
	{
		super(context);
	}
	
	public PdfAnnotListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PdfAnnotListItemViewEventListener getListener()
	{
		return m_olistener;
	}
	
	public void setItemView(View itemView)
	{
		m_oitemView = itemView;	
	}

	public View getItemView()
	{
		return m_oitemView;
	}

	public void setActivity(Activity activity)
	{
		m_Activity = activity;
	}
	
	public Activity getActivity()
	{
		return m_Activity;
	}

	public EV.PDF_ANNOT_ITEM getData()
	{
		// Builds the engine item from the stored copy each time it is called.
		return m_oData.getItem();
	}
	
	public void setData(EV.PDF_ANNOT_ITEM item)
	{
		// Creates the backing copy on first use; later calls overwrite its fields.
		if(m_oData == null)
		{
			m_oData = new PdfAnnotListItem();			
		}
		m_oData.setItem(item);
	}

	public void setSelectBtn(CheckBox checkBox)
	{
		m_SelectBtn = checkBox;
	}

	public CheckBox getSelectBtn()
	{
		return m_SelectBtn;
	}

	public static PdfAnnotListItemView createItemView(Context context, int resId, EV.PDF_ANNOT_ITEM item, Activity activity)
	{
		// A resource id of 0 produces no row.
		if (resId == 0)
		{
			return null;
		}
		
		// create view
		PdfAnnotListItemView view = (PdfAnnotListItemView) PdfAnnotListItemView.inflate(context, resId, null);		
		View itemView = view.findViewById(R.id.annot_item_text);
		ImageView annotIcon =(ImageView) view.findViewById(R.id.annot_icon);

		// annotation style -> icon
		switch( item.nStyle )
		{
			case 2:
				annotIcon.setImageResource(R.drawable.ico_pdf_highlight);
				break;
			case 3:
				annotIcon.setImageResource(R.drawable.ico_pdf_underline);
				break;
			case 12:
				annotIcon.setImageResource(R.drawable.ico_pdf_strikethrough);
				break;
			case 10:
				annotIcon.setImageResource(R.drawable.ico_pdf_textbox);
				break;
			case 26:
				annotIcon.setImageResource(R.drawable.ico_pdf_sticky);
				break;
			case 15:
				annotIcon.setImageResource(R.drawable.ico_pdf_draw);
				break;
			case 13:
				annotIcon.setImageResource(R.drawable.ico_pdf_stamp);
				break;
			case 27:
				if( item.nSubType != 0 )
					annotIcon.setImageResource(R.drawable.ico_pdf_arrow);
				else
					annotIcon.setImageResource(R.drawable.ico_pdf_line);
				break;
			case 7:
				if( item.nSubType != 0 )
					annotIcon.setImageResource(R.drawable.ico_pdf_cloud);
				else
					annotIcon.setImageResource(R.drawable.ico_pdf_polygon);
				break;
			case 29:
				annotIcon.setImageResource(R.drawable.ico_pdf_oval);
				break;
			case 28:
				annotIcon.setImageResource(R.drawable.ico_pdf_rectangle);
				break;
			case 8:
				annotIcon.setImageResource(R.drawable.ico_pdf_connect);
				break;		
				
		}
		// set time
		Calendar cal = Calendar.getInstance();
		// nTime is read as seconds and cast to long before multiplying, so the milliseconds do not
		// overflow int. Example: 86400 becomes 86,400,000 ms, one day after the epoch.
		cal.setTimeInMillis(((long)item.nTime * 1000));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String date = format.format(cal.getTime());
		TextView timeText = (TextView) view.findViewById(R.id.annot_item_time);
		timeText.setText(date);

		// set item text
		TextView pageText = (TextView) view.findViewById(R.id.annot_item_page);
		// The label is the page number followed by the localized page suffix.
		pageText.setText(item.nPageNum + citrix.android.content.Context.getResources(context).getString(R.string.dm_annot_list_info_page));

		// view에 필요한 값 설정
		view.setSelectBtn((CheckBox) view.findViewById(R.id.annot_check));
		// Tagging the checkbox, text and indicator with the row lets the listener reach the row
		// from any of them.
		view.findViewById(R.id.annot_check).setTag(view);		
		view.setItemView(itemView);
		view.setData(item);
		itemView.setTag(view);		
		view.findViewById(R.id.annot_item_indicator).setTag(view);
		// text	setting

		((TextView)itemView).setText(item.pText);
		
		view.findViewById(R.id.annot_item_indicator).setOnClickListener(view.getListener());
		view.findViewById(R.id.annot_check).setOnClickListener(view.getListener());
		view.setActivity(activity);
		return view;
	}
	
	protected int getLayoutId()
	{
 		return R.layout.annot_list_item_view;
 	}
	
	public float dipToPx(float dip)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
