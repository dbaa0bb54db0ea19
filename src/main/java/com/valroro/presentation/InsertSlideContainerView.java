/*
 * Shows one insertable slide template as a thumbnail with its category title. After inflation
 * binds the frame, image and title views, setSlideTemplate builds a Slide model for a new
 * template, renders it through a temporary SingleSlideView to make a thumbnail, and sets the
 * title. setSlideTemplate needs onFinishInflate to have run first, because it uses the bound
 * views.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.util.Log;

import com.valroro.eventbus.EventBus;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.TextBody4;
import com.valroro.presentation.layout.Item;

public class InsertSlideContainerView extends LinearLayout{

	// Event Bus
	protected static final EventBus eventBus = EventBus.getInstance();
	
	private FrameLayout slideContainer;
	private ImageView slideImageView;
	private TextView titleView;
	
	private Slide slideObject;
	private Item slideTemplate;
	
	public InsertSlideContainerView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	private boolean fillSlide(Slide slide, String category){
		SingleSlideView pageView = new SingleSlideView(getContext(), true);
		
		TextBody4 soj = slide.getSlide().context;		
		int pageViewWidth = (int)slide.getScale();
		
		// Pixels per unit is the target width divided by fontSize, and the height keeps the ratio
		// of spacing to fontSize; a width of 200 with fontSize 1000 and spacing 750 gives 0.2
		// pixels per unit and a 200 by 150 frame.
		pageView.setPixelsPerLogicalUnit_((float)((double)pageViewWidth / soj.fontSize));
		pageView.setFrame(FloatRectHelper.create(0, 0, pageViewWidth, (int)((double)pageViewWidth*soj.spacing/soj.fontSize)));
		pageView.offsetX = (float)soj.fontSize;
		
		// The page is set while layout is deferred; deferral is then lifted and the view
		// invalidated before its content is copied into the thumbnail.
		pageView.setLayoutDeferred(true);
		
		pageView.setPageAndUpdate(slide.getSlide());
		pageView.setLayoutDeferred(false);
		pageView.invalidate();
		
		slide.updateThumbnailFromView(pageView);
		// The temporary view is only needed for the capture, so it is emptied afterwards.
		pageView.clearChildren();
        pageView.cancelRotation();
        
		titleView.setText(category);
		return true;
	}
	
	
	public void setSlideTemplate(Item item, int width){
		Log.d("InsertSlideContainerView","setSlideTemplate title: " + item.getText() + " InsertSlideContainer width: " + getWidth());
    	
		//This is needed so we don't rebind the title for the same object we already have.
    	if (item.equals(slideTemplate)){
    		return;
    	}
		
    	//Update private template values
		slideTemplate = item;
		// create the slide model class
		slideObject = new Slide(slideTemplate.getValue(), width, new SlideSelectionHandler() {
            @Override
            public void onSlideChanged(Slide slide) {
            	
            	Log.d("InsertSlideContainerView","slideObjectUpdated");
                slideImageView.setImageBitmap(slide.thumbnail);
            }
        }
        );
    
		// fill the slide from the pageObject (Page model)
		fillSlide(slideObject, slideTemplate.getText());
	}	
    
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		slideContainer = (FrameLayout)findViewById(R.id.o2__slide_framelayout);		
		slideImageView = (ImageView)slideContainer.findViewById(R.id.o2__slide_imageview);
		
		titleView = (TextView)findViewById(R.id.o2__title);
	
	}
}
