/*
 * Builds a small popup that reports when a document file was last modified and which page the
 * viewer's bookmark points to. The constructor inflates the layout, fills in the date, the page
 * number and a title that depends on the document type, and sets up a wrap-content popup. show
 * places it at the top right of the activity's content. A touch inside jumps the editor to the
 * recorded page, and any touch dismisses the popup.
 */
package com.privenex.common.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonNotificationPopupWindow extends PopupWindow implements View.OnTouchListener {

	private Activity mActivity;
	private int mPosY;
	private int mCurrentPage;

    public CommonNotificationPopupWindow(final Activity activity, String path, int posY, int docType )
    {
    	super( activity );
    	mActivity = activity;
    	mPosY = posY;

        View view = mActivity.getLayoutInflater().inflate( R.layout.common_notification_popup, null );

        TextView tv = (TextView) citrix.android.view.View.findViewById(view,R.id.modified_date_text);
        TextView page = (TextView) citrix.android.view.View.findViewById(view,R.id.page_text);
        TextView title = (TextView) citrix.android.view.View.findViewById(view,R.id.page_title);

        PLFile file = new PLFile(path);
        long lastModifiedDate = file.lastModified();

        // The page is read once here, so onTouch later moves to this value even if the view has
        // changed page since.
        mCurrentPage = EvInterface.getInterface().IBookmarkInfo().nPage;

        SimpleDateFormat format;
        // The pattern gives year.month.day, the locale's AM/PM marker, then 12-hour time.
        format = new SimpleDateFormat("yyyy.MM.dd a hh:mm", Locale.getDefault());

        tv.setText( format.format( Long.valueOf(lastModifiedDate) ) );

        // Concatenation turns the int into text; setText(int) would instead look it up as a string
        // resource id.
        page.setText(" " + mCurrentPage);

        // document type 3 shows the slide title, every other type the page hint
        if( docType != 3 )
            title.setText( citrix.android.app.Activity.getString(mActivity, R.string.dm_view_word_move_hint) );
        else
            title.setText( citrix.android.app.Activity.getString(mActivity, R.string.dm_slide) );

        view.setOnTouchListener( this );

        setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
        setBackgroundDrawable( null );
        setContentView( view );
        setAnimationStyle( R.style.AnimationPopup );
        setOutsideTouchable( true );
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches outside the popup only close it; any other action first moves to mCurrentPage.
		// Returning false leaves the event unconsumed.
		if ( event.getAction() != MotionEvent.ACTION_OUTSIDE )
			EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mCurrentPage);
		dismiss();

		return false;
	}

    public void show()
    {
		// For one configured company the popup is never shown.
		if ( B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU ){
			showAtLocation( mActivity.<View>findViewById( android.R.id.content ), Gravity.TOP | Gravity.RIGHT, 0, mPosY );
		}
    }
}
