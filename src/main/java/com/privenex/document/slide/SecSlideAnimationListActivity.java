/*
 * When an animation in the list is picked, this selects the frame it belongs to and opens the add
 * screen in edit mode for that animation, with request code 43.
 */
package com.privenex.document.slide;

import android.content.Intent;

import citrix.android.app.ListActivity;

import com.privenex.engine.api.slide.SlideAPI;

public class SecSlideAnimationListActivity extends SlideAnimationListActivity {
	
	@Override
	protected void onSlideAnimationAddActivity(int nAniIndex)
	{
		SlideAPI api = SlideAPI.getInstance();
		
		// The list index is shifted by one before use, so list position 0 looks up animation 1,
		// and the same shifted value is sent as ANIMATION_INDEX.
		nAniIndex++;
		SlideAPI.AnimationInfo aniInfo = api.getAnimationInfo(nAniIndex);
		
		if(aniInfo != null)
		{
			// select the frame the animation belongs to
			if(aniInfo.nFrameID > 0)
				SlideAPI.getInstance().setSlideAnimationFrameSelect(aniInfo.nFrameID);
		}
		
		Intent intent = citrix.android.content.Intent.createObject(SecSlideAnimationListActivity.this, SecSlideAnimationAddActivity.class);
		citrix.android.content.Intent.putExtra(intent, "CREATE_MODE", false);	// create mode false
		citrix.android.content.Intent.putExtra(intent, "ANIMATION_INDEX", nAniIndex);
		ListActivity.startActivityForResult(this, intent, 43);
	}

}
