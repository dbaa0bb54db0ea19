/*
 * Builds a scrollable vertical list of PDF annotation rows from the engine and manages their
 * selection checkboxes. setView stores the activity that row views later receive. Attach rebuilds
 * the single LinearLayout child from the engine's annotation list. The selection and delete
 * methods walk that layout's children, casting each one to PdfAnnotListItemView.
 * deleteSelectedAnnotation records each checked item in PdfAnnotManager and then asks the engine
 * to remove all checked annotations in one call. setView should run before Attach, because
 * otherwise rows are created with a null activity.
 */
package com.privenex.document.pdf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

public class PdfAnnotListView extends ScrollView {

	Activity 	mActivity		= null;

	private LinearLayout rootv = null;



	public PdfAnnotListView(Context context) {
        super(context);
    }

	public PdfAnnotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
			// Up and down D-pad presses are consumed here, so the scroll view never acts on them.
			// All other keys and actions fall through to ScrollView.
			case KeyEvent.KEYCODE_DPAD_UP:	// Up Key가 눌려졌을때..	// View안의 Focus만을 변경한다. (커서는 변경되지 않음)
			case KeyEvent.KEYCODE_DPAD_DOWN:	// Down Key가 눌려졌을때
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean setView( Activity activity )
	{
		mActivity = activity;

		// A ScrollView may hold only one direct child, so any earlier layout is removed before the
		// new one is added.
		if( getChildCount() > 0 )
			removeAllViews();

		rootv = new LinearLayout( getContext() );
		rootv.setOrientation( LinearLayout.VERTICAL );

		this.addView( rootv );

		return true;
	}


	/**
	 * Converts a dip value to pixels for the current display; for example, 10 dip at a display
	 * density of 2.0 gives 20.0 px.
	 */
	public float dipToPx( float densityDpi )
	{
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, densityDpi, getResources().getDisplayMetrics() );
	}

	public int Attach( int nCount )
	{
		if( getChildCount() > 0 )
			removeAllViews();

		rootv = new LinearLayout( getContext() );
		rootv.setOrientation( LinearLayout.VERTICAL );

		PdfAnnotListItemView listItem;

		// One item object is fetched from the engine once and refilled for each index, and each
		// row is built from it within that iteration.
		EV.PDF_ANNOT_ITEM pdfAnnotationListItem = EvInterface.getInterface().EV().getPdfAnnotationListItem();
		for( int i=0; i<nCount; ++i )
		{
			EvInterface.getInterface().IGetPDFAnnotationListItem( i, pdfAnnotationListItem );
			if( pdfAnnotationListItem == null )
				continue;

			listItem = PdfAnnotListItemView.createItemView( getContext(), R.layout.annot_list_item_view, pdfAnnotationListItem, mActivity );
			listItem.setVisibility( View.VISIBLE );
			rootv.addView( listItem );
		}

		addView( rootv );

		// Returns the requested count, not the number of rows added, so items skipped as null are
		// not reflected.
		return nCount;
	}

	public int getSelectCount()
	{
		if( rootv == null )
			return 0;

		int nCount = 0;
		for ( int i=0; i < rootv.getChildCount(); i++  )
		{
			// Every child of rootv is cast to PdfAnnotListItemView, so adding any other view type
			// to rootv would throw ClassCastException here and in the other loops.
			if ( ((PdfAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().isChecked() )
				++nCount;
		}
		return nCount;
	}


	public void deleteSelectedAnnotation()
	{
		if ( rootv == null )
			return;


		List<Long> annotList = new ArrayList<Long>();

		for ( int i=0; i < rootv.getChildCount(); i++ )
		{
			PdfAnnotListItemView listItemview =  (PdfAnnotListItemView)rootv.getChildAt(i);
			// 선택된 Annot를 삭제 할 경우 체크된 Annot List를 뽑는다.
			if ( listItemview.getSelectBtn().isChecked() )
			{
				EV.PDF_ANNOT_ITEM pdfAnnotItem = listItemview.getData();
				// Each checked item is pushed onto PdfAnnotManager before the engine removes it,
				// so it can be popped again later; handles are collected in row order.
				PdfAnnotManager.getInstance().addAnnot(pdfAnnotItem);
				annotList.add(pdfAnnotItem.AnnotItem);
			}

		}
		// Unboxes the handles into the long[] that the engine call takes along with its length;
		// when nothing is checked, an empty array and 0 are passed.
		long deleteAnnotList[] = new long[ annotList.size() ];
		for ( int i=0; i < deleteAnnotList.length; ++i )
		{
			deleteAnnotList[i] = annotList.get(i);
		}
		// 체크된 Annot List를 삭제 하는 함수 실행
		EvInterface.getInterface().IRemovePDFAnnotations(deleteAnnotList, deleteAnnotList.length);
}

	public int getAnnotListCount()
	{
		return rootv.getChildCount();
	}

	public void setSelectAll()
	{
		if( rootv == null )
			return ;

		int Count = 0;
		// b becomes true as soon as one row is unchecked, and then every row is checked. Only when
		// every row is already checked, or there are no rows, does everything get unchecked. For
		// example, with 2 of 3 rows checked, all 3 end up checked.
		boolean b = false;
		Count = getAnnotListCount();
		for( int i=0; i<Count; ++i )
		{
			if( !((PdfAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().isChecked())
			{
				b = true;
				break;
			}
		}

		for( int i=0; i<Count; ++i )
		{
			((PdfAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked( b );
		}
	}

	public void setDeleteMode( boolean bSet )
	{
		if( rootv == null )
			return ;

		int Count = 0;
		Count = rootv.getChildCount();
		// Both entering and leaving delete mode clear every check, so no selection carries over
		// between modes.
		int state = (bSet) ? View.VISIBLE : View.GONE; 

		for( int i=0; i<Count; ++i )
		{
			((PdfAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setVisibility( state );
			((PdfAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked( false );
		}

	}
}
