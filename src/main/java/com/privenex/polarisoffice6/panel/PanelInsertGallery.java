/*
 * Edit panel listing ways to insert media: pick from the gallery, take a photo, and for doc type 3
 * also record a video. getContentList builds the rows and MediaAdapter draws them. A tap creates
 * and starts the matching insert function, hides the panel, then registers that function with
 * PhDocEditFunction through setPhFunctionable.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.PhFuntionable;
import com.privenex.document.function.insert.PhInsertCamera;
import com.privenex.document.function.insert.PhInsertVideo;
import com.privenex.document.function.insert.SecInsertGallery;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class PanelInsertGallery extends EditPanelContentBase implements AdapterView.OnItemClickListener {
	
	protected PhFuntionable mFuntionable;
	
	protected View mRootView;
	protected ListView mListView;
	
	/**
	 * toString returns the stored text, which matches each constant's name.
	 */
	protected enum InsertType {
		GALLERY("GALLERY"),
		IMAGE_CAPTURE("IMAGE_CAPTURE"),
		VIDEO_CAPTURE("VIDEO_CAPTURE");
		
		String mStr;
		InsertType(String str) {
			mStr = str;
		}
		
		public String toString() {
			return mStr;
		}
	}
	
	/**
	 * One row: its insert type, icon resource and label text.
	 */
	protected class InsertItem {
		private InsertType mType;
		private int mResourceId;
		private String mString;
		
		public InsertItem(InsertType type, int resourceId, String string) {
			mType = type;
			mResourceId = resourceId;
			mString = string;
		}
		
		public InsertType getType() {
			return mType;
		}

		public String getString() {
			return mString;
		}
		
		public int getResourceId() {
			return mResourceId;
		}
	}
	
	public PanelInsertGallery(DocumentFragment doc, EditPanelCommand cmd) {
		super(doc, cmd, R.layout.frame_insert_gallery_from_pick);
		mFragment = doc;
		mActivity = mFragment.getActivity();
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();
		
		// The row list is built once here, so the doc type seen at inflation decides whether the
		// video row exists.
		MediaAdapter adapter = new MediaAdapter(getContext(), R.layout.frame_insert_gallery_item, getContentList());
		mListView = (ListView)citrix.android.view.View.findViewById(inflatedLayout, R.id.listview_insert_gallery);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	}

	protected ArrayList<InsertItem> getContentList() {
		ArrayList<InsertItem> itemList = new ArrayList<InsertItem>();
		// Labels are read from resources when the list is built. List order fixes positions:
		// gallery 0, camera 1, video 2 when present.
		InsertItem gallery = new InsertItem(InsertType.GALLERY, R.drawable.popover_ico_image, getResources().getString(R.string.dm_insert_gallery));
		InsertItem image = new InsertItem(InsertType.IMAGE_CAPTURE, R.drawable.popover_ico_camera, getResources().getString(R.string.dm_camera));
		InsertItem video = new InsertItem(InsertType.VIDEO_CAPTURE, R.drawable.popover_ico_video, getResources().getString(R.string.dm_recording_video));
		itemList.add(gallery);
		itemList.add(image);
		
		if(mFragment.getDocInfo().getDocType() == 3) {
			itemList.add(video);
		}
		
		return itemList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the adapter, so the position follows getContentList order. Camera
		// starts with the one-argument onStart; video and gallery pass a second true.
		InsertType type = ((InsertItem)parent.getItemAtPosition(position)).getType();
		if(type.equals(InsertType.IMAGE_CAPTURE)) {
			mFuntionable = new PhInsertCamera(mFragment);
			mFuntionable.onStart(false);
		}
		else if(type.equals(InsertType.VIDEO_CAPTURE)) {
			mFuntionable = new PhInsertVideo(mFragment);
			mFuntionable.onStart(false, true);
		}
		else if(type.equals(InsertType.GALLERY)) {
			mFuntionable = new SecInsertGallery(mFragment);
			mFuntionable.onStart(false, true);
		}
		// Hiding and registering happen after onStart for every row type, and the function
		// registered is the one just created.
		PhDocEditFunction mDocFunc = (PhDocEditFunction)mFragment.getDocFunction();
		mDocFunc.getPanelMain().hidePanel();
    	
		mDocFunc.setPhFunctionable(mFuntionable);
	}
	
	private class MediaAdapter extends ArrayAdapter<InsertItem> {
		
		private ArrayList<InsertItem> mItems;
		private int mResId;

		public MediaAdapter(Context context, int textViewResourceId, ArrayList<InsertItem> objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			mResId = textViewResourceId;
		}
		
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(mResId, null);
				v.setBackgroundResource(GUIStyleInfo.getPanelItemBGRes(mStyleType));
			}
			
			// On phones each row gets an equal share of the list's measured height. A 600px list
			// with 3 rows gives 200px rows. Before the first measure the height is 0, and the row
			// keeps the params it was inflated with. Other devices use a fixed dimen height.
			int height = 0;
			if(Utils.isPhone(getContext())) {
				if(parent != null) {
					height = parent.getMeasuredHeight();	
				}
				if(height != 0) {
					height /= mItems.size();
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
				}
			} else {
				v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, citrix.android.content.Context.getResources(getContext()).getDimensionPixelSize(R.dimen.dialog_common_gallery_picker_item_height)));
			}
			
			InsertItem item = mItems.get(position);
			// A null row is drawn without an icon or label, keeping whatever a recycled view
			// showed before.
			if (item != null) {
				ImageView imageView = (ImageView) citrix.android.view.View.findViewById(v, R.id.insert_gallery_item_image);
				TextView textView = (TextView) citrix.android.view.View.findViewById(v, R.id.insert_gallery_item_text);
				imageView.setImageResource(item.getResourceId());
				textView.setText(item.getString());
			}
			return v;
		}
	}
	
}
