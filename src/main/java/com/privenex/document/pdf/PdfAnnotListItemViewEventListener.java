/*
 * Handles clicks on a row's indicator and checkbox, reaching the row through the clicked view's
 * tag and the list activity through the row's getActivity. In delete mode an indicator click
 * toggles the row's checkbox and refreshes the selection count; in normal mode it jumps to the
 * annotation and closes the activity with RESULT_OK. A checkbox click only refreshes the count,
 * because the CheckBox has already toggled itself.
 */
package com.privenex.document.pdf;

import android.view.View;
import android.widget.CheckBox;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class PdfAnnotListItemViewEventListener implements View.OnClickListener
{
	@Override
	public void onClick( View v )
	{
        int id = v.getId();
        if( id == R.id.annot_item_indicator )
			{
				PdfAnnotListItemView pdfListItemVIew =  (PdfAnnotListItemView) v.getTag();
				// Delete mode is detected through the activity's tvDeleteText visibility, as in
				// PdfAnnotListActivity.
				if(( (PdfAnnotListActivity)pdfListItemVIew.getActivity() ).tvDeleteText != null && ( (PdfAnnotListActivity)pdfListItemVIew.getActivity() ).tvDeleteText.getVisibility() == View.VISIBLE)
				{
					CheckBox cb = (CheckBox)citrix.android.view.View.findViewById( v, R.id.annot_check );
					cb.setChecked( !(( CheckBox )citrix.android.view.View.findViewById( v, R.id.annot_check )).isChecked());
					( (PdfAnnotListActivity)pdfListItemVIew.getActivity() ).onSelectAnnotItem();
				}
				else
				{
					EV.PDF_ANNOT_ITEM data = pdfListItemVIew.getData();
		            EvInterface.getInterface().IGotoAnnotation(0, data.nType, data.nPageNum, data.nIndex, data.rect[0], data.rect[1], data.rect[2], data.rect[3], false);
					// Redraws the clicked view, then closes the list after jumping, like
					// confirming a row from the keyboard.
					v.invalidate();
					pdfListItemVIew.getActivity().setResult(android.app.Activity.RESULT_OK);
					pdfListItemVIew.getActivity().finish();
				}
			}
		else if( id == R.id.annot_check )
			( ( PdfAnnotListActivity )(( PdfAnnotListItemView )v.getTag()).getActivity() ).onSelectAnnotItem();
	}
}
