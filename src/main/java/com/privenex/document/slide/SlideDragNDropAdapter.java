/*
 * Supplies the rows of a reorderable slide thumbnail list in two modes: plain slides, or a tree of
 * master slides and their sub-slides. The list of SlideDragNDropListItem objects and the selected
 * index are the shared state. Mutators such as onAdd, onInsert, onDrop and onDelete change them
 * and then call notifyDataSetChanged, so the list view calls getView again. getView reads the mode
 * flag, layout id, paper direction and selection to choose background drawables and to fill the
 * image, page number and marker views. initResources must be called before the first row is built,
 * because getView inflates mLayout and reads mIds by index.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so every instance comes from getInstance. At most one instance at a
 * time can be parked in uniqueInstance.
 */
public final class SlideDragNDropAdapter extends BaseAdapter {

	private final String LOG_CAT = "SlideDragNDropAdapter";

	interface SlideCommonListLayoutId {
		int ITEMVIEW = R.id.slide_listitem_view;
		int IMAGE = R.id.slide_listitem_image;
		int PAGENUM = R.id.slide_listitem_pagenum;
		int HIDEPAGE = R.id.slide_listitem_ishidepage;
	}

	interface SlideMasterLayoutId {
	}

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * This layout resource is inflated for each new row. getView also compares it with specific
	 * layout ids to choose between the portrait and landscape drawable families.
	 */
	private int mLayout;
	private long mAdapterID = 0;
	/**
	 * In common mode, indices 0 to 3 are the row container, thumbnail, page number and hidden
	 * marker. In master mode, indices 0 to 4 are the master layout, sub layout, master image, sub
	 * image and page number. A shorter array makes the first inflate throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] mIds;

	private List<SlideDragNDropListItem> mSlideDragNDropList = new ArrayList<SlideDragNDropListItem>();

	/**
	 * Starts at 0 even when the list is empty, so callers such as onDelete check its range before
	 * using it.
	 */
	private int mSelectedPosition = 0;
	/**
	 * Set to true whenever getView draws the selected row; isChangedDataSet and setChangedDataSet
	 * let other code read and reset it.
	 */
	private boolean mbChangedDataSet = true;
	private ExSlideInterface exEvInterface = new ExSlideInterface();
	
	/**
	 * True selects the common slide row handling in getView; false selects the master tree row
	 * handling.
	 */
	private boolean mIsCommonSlide = true;
	/**
	 * True picks the drawables without the _01 suffix; false picks the _01 variants.
	 */
	private boolean mPaperLand = true;

	private class SlideCommonList{
		public SlideCommonList()	{		}
		public void initResources() {	}
	}
	
	private class SlideMasterList{
		public SlideMasterList()	{		}
		public void initResources() {	}
	}


   public void setSlideView(boolean commonSlide)	{
       mIsCommonSlide = commonSlide;
   }

   /**
    * An out-of-range index is ignored because getItem returns null. The master index is written
    * only when master is true, so clearing the flag leaves the earlier index on the item.
    */
   public void setMasterPage(int index, boolean master, int masterPageNum) {
       SlideDragNDropListItem slideInfo = getItem(index);

       if (slideInfo != null)	{
       	slideInfo.setSlideMaster(master);
       	if(master)
       		slideInfo.setMasterIndex(masterPageNum);
       }
   }

	// singleton
	private static SlideDragNDropAdapter uniqueInstance = null;
	/**
	 * Returns the kept instance if keepInstance stored one and clears the slot; otherwise it
	 * builds a new adapter. In both cases the context and inflater are replaced with those of the
	 * given context. Example: keepInstance(a), then getInstance(c1) returns a, and a later
	 * getInstance(c2) returns a fresh adapter.
	 */
	public static SlideDragNDropAdapter getInstance(Context context) {
		SlideDragNDropAdapter instance = uniqueInstance;
		if (instance == null) {
			instance = new SlideDragNDropAdapter();
		} else {
			// a kept instance is handed out once, then released
			uniqueInstance = null;
		}

		instance.mContext = context;
		instance.mInflater = LayoutInflater.from(context);
		return instance;}

	/**
	 * The stored adapter serves only the next getInstance call; passing null drops any kept
	 * instance.
	 */
	public static void keepInstance(SlideDragNDropAdapter adapter) { uniqueInstance = adapter; }

	/**
	 * Drops the context and inflater only when the memory-leak check is enabled. getView needs the
	 * inflater and onClear needs the context, so call this only once the adapter is no longer
	 * used.
	 */
	public void finalizeSlideDragNDropAdapter() {
		if (CMModelDefine.B.USE_CHECK_MEMORYLEAK()){
			if (mContext != null)
				mContext = null;
			if (mInflater != null)
				mInflater = null;
		}
	}

	private SlideDragNDropAdapter() { }

	/**
	 * Must run before the first getView, since row inflation and view lookup depend on res and
	 * ids.
	 */
	public void initResources(long adapterID, int res, int[] ids) {
		mAdapterID = adapterID;
		mIds = ids;
		mLayout = res;
	}

   @Override
   public int getCount() {
       return mSlideDragNDropList.size();
   }

   @Override
   public SlideDragNDropListItem getItem(int position) {
   	// Any out-of-range position, including a negative one, gives null instead of throwing. The
   	// callers in this class rely on that to ignore bad positions.
   	if(0 <= position && position < mSlideDragNDropList.size()) {
   		return mSlideDragNDropList.get(position);
   	}

   	return null;
   }

   @Override
   public long getItemId(int position) {
       // The row id is just the position, so ids follow the index, not the item, when items move.
       return position;
   }

   public Bitmap getItemImage (int position) {
   	final SlideDragNDropListItem item = getItem(position);
   	if (item == null) {
   		return null;
   	}
   	return item.getImage();
   }

	 /**
	  * Replaces the thumbnail and its existence flag without notifying, so the row shows the new
	  * image only on its next getView.
	  */
	 public void changeListItems(int position, Boolean existImage, Bitmap image) {

		 final SlideDragNDropListItem item = getItem(position);
		 if (item == null) {
			 return;
		 }

		 item.setExistImage(existImage);
		 item.setImage(image);
	 }

	   /**
	    * Same as the three-argument form, but also stores the hidden state. It does not trigger a
	    * redraw either.
	    */
	   public void changeListItems(int position, Boolean existImage, Bitmap image, boolean screenHide) {
		   final SlideDragNDropListItem item = getItem(position);
		   if (item == null)
			   return;

		   item.setExistImage(existImage);
		   item.setImage(image);
		   item.setSlideHideInfo(screenHide);
	   }


   public int getSelectedPosition() {
       return mSelectedPosition;
   }

   /**
    * A redraw is requested only when bChecker is true and the position actually changes; otherwise
    * the position is stored quietly. Example: with 2 selected, setSelectedPosition(5, false)
    * stores 5, and the highlight moves on the next redraw.
    */
   public void setSelectedPosition(int position, boolean bChecker) {
	   if(bChecker && mSelectedPosition != position) {
		   mSelectedPosition = position;
		   notifyDataSetChanged();
		   CMLog.d(LOG_CAT, "setSelectedPosition - notifyDataSetChanged");
	   }

	   // No range check is done here; onDelete and getItem cope with an out-of-range selection.
	   mSelectedPosition = position;
   }

   public void setChangedDataSet(boolean bFlag) {
	   this.mbChangedDataSet = bFlag;
   }

   public boolean isChangedDataSet() {
	   return mbChangedDataSet;
   }
   /**
    * Make a view to hold each row.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
       // A new row finds its child views through the ids of the current mode. A recycled row
       // reuses its holder, which assumes it was inflated in the same mode, because the fields of
       // the other mode stay null.
       if (convertView == null) {
           convertView = mInflater.inflate(mLayout, null);

           holder = new ViewHolder();
           if(mIsCommonSlide)
           {
           	holder.mSlide = (RelativeLayout) citrix.android.view.View.findViewById(convertView, mIds[0]);
	           	holder.mImage = (ImageView) citrix.android.view.View.findViewById(convertView, mIds[1]);
	           	holder.mPageNum = (TextView) citrix.android.view.View.findViewById(convertView, mIds[2]);
	           	holder.mHidePage = (ImageView) citrix.android.view.View.findViewById(convertView, mIds[3]);
	           	holder.mPageTransition = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.slide_listitem_animation);
           }
           else
           {
           	holder.mSlideMasterLayout = (RelativeLayout)citrix.android.view.View.findViewById(convertView, mIds[0]);
	            	holder.mSlideMasterSubLayout = (RelativeLayout)citrix.android.view.View.findViewById(convertView, mIds[1]);
	            	holder.mSlideMasterImage = (ImageView) citrix.android.view.View.findViewById(convertView, mIds[2]);
	            	holder.mSlideMasterSubImage = (ImageView) citrix.android.view.View.findViewById(convertView, mIds[3]);
	            	holder.mPageNum = (TextView) citrix.android.view.View.findViewById(convertView, mIds[4]);
	            	holder.mSlideMasterSubImgLayout = (LinearLayout)citrix.android.view.View.findViewById(convertView, R.id.slide_listitem_master_sub_layout);
	            	holder.mSlideMasterTreeLine = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.tree_line_hide);


           }

           // Keeping the holder as the tag lets recycled rows skip the id lookups.
           convertView.setTag(holder);
       } else {
           holder = (ViewHolder) convertView.getTag();
       }

       final SlideDragNDropListItem item = getItem(position);
       if(mIsCommonSlide)
       {
           // Selected rows get the _s drawable and other rows the _n drawable; the layout id picks
           // the portrait or landscape family, and mPaperLand picks the variant. Example: with
           // mLayout slide_listitem and mPaperLand false, a selected row gets
           // slide_thumbnail_portrait_01_s.
           if(position == mSelectedPosition) {
	           	if(mLayout == R.layout.slide_listitem || mLayout == R.layout.slide_listitem_paper_port)
	           	{
                  if(this.mPaperLand) {
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_portrait_s);
                  }else{
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_portrait_01_s);
		}
	           	}
	           	else
	           	{
                	if(this.mPaperLand){
                   	holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_landscape_s);
                  }else{
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_landscape_01_s);
			   }
	           	}
       	    	mbChangedDataSet = true;
       	}
       	else
       	{
	           		
	           	if(mLayout == R.layout.slide_listitem || mLayout == R.layout.slide_listitem_paper_port)
	           	{
                  if(this.mPaperLand){
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_portrait_n);
                  }else{
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_portrait_01_n);
		}
	           	}
	           	else
	           	{
                  if(this.mPaperLand){
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_landscape_n);
                  }else{
                       holder.mSlide.setBackgroundResource(R.drawable.slide_thumbnail_landscape_01_n);
		   }
	           	}
	           	
       	}

        // The page number is one-based: position 0 shows "1".
        holder.mPageNum.setText(Integer.toString(position + 1));

	   	if (item != null) {
	   		holder.mImage.setImageBitmap(item.getImage());
               holder.mHidePage.setVisibility(item.isHideSlide() ? View.VISIBLE : View.INVISIBLE);
	   	}

	   	if(item != null) {

	   		// The effect queries take one-based slide numbers. A row without a thumbnail never
	   		// shows the effect marker, whatever the query returns.
	   		if(item.getImage() != null && exEvInterface.isUseSlideTransitionEffect(position + 1)){
	   			item.setSlideTransition(true);
	   		}else {
	   			item.setSlideTransition(false);
	   		}
	   		
	   		if(item.getImage() != null && exEvInterface.isUseSlideAnimationEffect(position + 1)){
	   			item.setSlideAnimation(true);
	   		}else {
	   			item.setSlideAnimation(false);
	   		}
	   		
	   		// GONE rather than INVISIBLE, so an absent marker takes no space in the row.
	   		if(item.isSetSlideTransition() || item.isSetSlideAnimation())  
	   			holder.mPageTransition.setVisibility(View.VISIBLE);
	   		else
	   			holder.mPageTransition.setVisibility(View.GONE);
	   	}
       }
       else
       {
       	// Master rows show the master layout and hide the sub layout, and sub rows do the reverse.
       	// Both views are set every time because a recycled row may have held the other kind.
       	if(item.isMasterSlide())
       	{
       		holder.mSlideMasterLayout.setVisibility(View.VISIBLE);
       		holder.mSlideMasterSubLayout.setVisibility(View.GONE);
       	}
       	else
       	{
       		holder.mSlideMasterLayout.setVisibility(View.GONE);
       		holder.mSlideMasterSubLayout.setVisibility(View.VISIBLE);
       	}

       	// Only the last row hides the tree line; every other row shows it, so a recycled row that
       	// was once last gets its line back at another position.
       	if(position == getCount() - 1)
       		holder.mSlideMasterTreeLine.setVisibility(View.INVISIBLE);
       	else
       		holder.mSlideMasterTreeLine.setVisibility(View.VISIBLE);

       	// For master rows the highlight goes on the master layout, and for sub rows on the sub
       	// image layout. The two slidemaster layouts use the portrait family; any other layout uses
       	// the landscape family.
       	if(position == mSelectedPosition) {
	           	if(mLayout == R.layout.slidemaster_listitem || mLayout == R.layout.slidemaster_listitem_paper_port)
	           	{
                  if(item.isMasterSlide())
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_portrait_s);
                  	else
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_portrait_01_s);
                  }
                  else
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_s);
                  	else
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_01_s);
                  }
	           	}
	           	else
	           	{
                  if(item.isMasterSlide())
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_landscape_s);
                  	else
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_landscape_01_s);
                  }
                  else
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_s);
                  	else
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_01_s);
                  }
	           	}
        		mbChangedDataSet = true;
        	}
        	else
        	{


	           	if(mLayout == R.layout.slidemaster_listitem || mLayout == R.layout.slidemaster_listitem_paper_port)
	           	{
                  if(item.isMasterSlide())
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_portrait_n);
                  	else
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_portrait_01_n);
                  }
                  else
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_n);
                  	else
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_01_n);
                  }
	           	}
	           	else
	           	{
                  if(item.isMasterSlide())
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_landscape_n);
                  	else
                  		holder.mSlideMasterLayout.setBackgroundResource(R.drawable.slide_thumbnail_landscape_01_n);
                  }
                  else
                  {
                  	if(this.mPaperLand)
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_n);
                  	else
                  		holder.mSlideMasterSubImgLayout.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_01_n);
                  }

	           	}
        	}
        	if (item != null)
        	{
        		if(item.isMasterSlide())
        		{
               holder.mSlideMasterImage.setImageBitmap(item.getImage());
               // Master rows show their stored master index, not their list position.
               holder.mPageNum.setText(Integer.toString(item.getMasterIndex()));
        		}
        		else
        		{
        			holder.mSlideMasterSubImage.setImageBitmap(item.getImage());
        		}
        	}
       }

       return convertView;
   }

   /**
    * Appends at the end and leaves the selection where it was.
    */
   public void onAdd(SlideDragNDropListItem item) {
       mSlideDragNDropList.add(item);
       notifyDataSetChanged();
   }

   public void onInsert() {
   	// Inserts an empty item with no image just after the selection, which stays put. Example: with
   	// 5 items and 2 selected, the new item lands at 3 and the count becomes 6. mSelectedPosition +
   	// 1 must not exceed the size, or ArrayList.add throws.
   	mSlideDragNDropList.add(mSelectedPosition + 1, new SlideDragNDropListItem(false, null));
   	notifyDataSetChanged();
   	CMLog.d(LOG_CAT, "onInsert - notifyDataSetChanged");
   }

   /**
    * position must lie in 0..size. The selection moves to the new item.
    */
   public void onInsertAtLocation(int position) {
       mSlideDragNDropList.add(position, new SlideDragNDropListItem(false, null));
       mSelectedPosition = position;
       notifyDataSetChanged();
       CMLog.d(LOG_CAT, "onInsertAtLocation - notifyDataSetChanged");
   }

   /**
    * Adds the same blank item after the selection as onInsert does. It returns the selected index,
    * which is the row just before the new item.
    */
   public int onDuplicate() {
   	mSlideDragNDropList.add(mSelectedPosition + 1, new SlideDragNDropListItem(false, null));
   	notifyDataSetChanged();

   	CMLog.d(LOG_CAT, "onDuplicate - notifyDataSetChanged");
   	return mSelectedPosition;
   }

   public int onDelete() {
   	int iPos;

   	if(0 <= mSelectedPosition && mSelectedPosition < mSlideDragNDropList.size() ){
   		iPos = mSelectedPosition;

   		mSlideDragNDropList.remove(iPos);

   		// Removing the last item moves the selection to the new last item. Removing any other item
   		// keeps the index, which now points at the next item. Example: with 3 items and 2
   		// selected, the size becomes 2 and the selection 1; with a single item the selection
   		// becomes -1.
   		if(iPos >= mSlideDragNDropList.size())
   			mSelectedPosition = iPos - 1;
       
   		notifyDataSetChanged();
   		CMLog.d(LOG_CAT, "onDelete - notifyDataSetChanged");
   		return iPos;
   	}


   	// An out-of-range selection leaves the list unchanged and sends no notification.
   	return -1;
   }

   public int onDeleteAtLocation(int position) {

   	// Returns the removed position, or -1 without notifying. Example: with 5 items and 3 selected,
   	// deleting 1 moves the selection to 2; deleting the selected row itself, when it is not last,
   	// leaves the selection on the following item.
   	if(0 <= position && position < mSlideDragNDropList.size() ){

   		mSlideDragNDropList.remove(position);

   		// Removing an item before the selection shifts it back one so it stays on its slide; when
   		// the removed position was the last one the selection moves to the new last item.
   		if(position < mSelectedPosition)
   			mSelectedPosition--;
   		else if(position >= mSlideDragNDropList.size())
   			mSelectedPosition = position - 1;

   		notifyDataSetChanged();
   		CMLog.d(LOG_CAT, "onDeleteAtLocation - notifyDataSetChanged");
   		return position;
   	}
   	return -1;
   }

   /**
    * The item is removed first, so to is an index into the shortened list. Example: from
    * [A,B,C,D], onDrop(0,2) removes A to give [B,C,D], then inserts at 2 to give [B,C,A,D], and
    * the selection becomes 2. from must be a valid index, or remove throws.
    */
   public void onDrop(int from, int to) {
       SlideDragNDropListItem temp = getItem(from);
       mSlideDragNDropList.remove(from);
       mSlideDragNDropList.add(to, temp);
       mSelectedPosition = to;
       notifyDataSetChanged();
       CMLog.d(LOG_CAT, "onDrop - notifyDataSetChanged");
   }

   /**
    * Toggles the hidden flag at position and redraws. An out-of-range position does nothing.
    */
   public void onUndoHide(int position) {
	   SlideDragNDropListItem item = getItem(position);
	   if(item != null) {
		   if(item.isHideSlide() == false) {
			   item.setSlideHideInfo(true);
		   }else {
			   item.setSlideHideInfo(false);
		   }
		   notifyDataSetChanged();
		   CMLog.d(LOG_CAT, "onHide - notifyDataSetChanged");
	   }
   }

   /**
    * Toggles the hidden flag of the selected item and returns its index. The selection must point
    * at an existing item, because the item is used without a null check.
    */
   public int onHide() {
	   SlideDragNDropListItem item = getItem(mSelectedPosition);

       if(item.isHideSlide() == false) {
    	   item.setSlideHideInfo(true);
       }else {
    	   item.setSlideHideInfo(false);
       }
       notifyDataSetChanged();
       CMLog.d(LOG_CAT, "onHide - notifyDataSetChanged");
       return mSelectedPosition;
   }

   /**
    * Sets the transition flag to the opposite of what the query reports for the one-based slide
    * number. It notifies even when the position is invalid.
    */
   public void onUndoTransition(int position) {
	   SlideDragNDropListItem item = getItem(position);
	   if(item != null) {
		   if(exEvInterface.isUseSlideTransitionEffect(position + 1) == true) {
			   item.setSlideTransition(false);
		   }else {
			   item.setSlideTransition(true);
		   }
	   }

	   notifyDataSetChanged();
	   CMLog.d(LOG_CAT, "onTransition - notifyDataSetChanged");
   }

   /**
    * Empties the list and always notifies.
    */
   public void onListClear(){
   	mSlideDragNDropList.clear();
   	notifyDataSetChanged();
   }

   /**
    * Notifies only while the activity is not finishing. mContext must be an Activity, or the cast
    * throws ClassCastException.
    */
   public void onClear() {
       mSlideDragNDropList.clear();
       if( !((Activity)mContext).isFinishing()){
    	   notifyDataSetChanged();
    	   CMLog.d(LOG_CAT, "onClear - notifyDataSetChanged");
       }
   }

   /**
    * Marks every item's image as absent but keeps the bitmaps, and sends no notification.
    */
   public void clearImageExist() {
       if(mSlideDragNDropList != null) {
           for(SlideDragNDropListItem item : mSlideDragNDropList) {
               item.setExistImage(false);
           }
       }
   }

   static class SlideMaserViewHolder {

   }
   
   /**
    * One holder per inflated row. Only the fields for the mode active at inflate time are filled;
    * the others stay null.
    */
   static class ViewHolder {
       RelativeLayout mSlide;
   	ImageView mImage;
   	ImageView mPageTransition;
       TextView mPageNum;
       ImageView mHidePage;

       //master
       RelativeLayout mSlideMasterLayout;
       RelativeLayout mSlideMasterSubLayout;
      	ImageView mSlideMasterImage;
       ImageView mSlideMasterSubImage;
       LinearLayout mSlideMasterSubImgLayout;
       ImageView mSlideMasterLine;
       ImageView mSlideMasterTreeLine;
   }


	/**
	 * Takes effect on the next getView, since no notification is sent here.
	 */
	public void setPaperDirection(boolean paperLandscape) {
		this.mPaperLand = paperLandscape;
	}
}
