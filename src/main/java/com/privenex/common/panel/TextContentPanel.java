/*
 * A slide-in text panel that shows a title, optional author and sub-text lines, an editable
 * content field and one swappable button. The three- and two-argument constructors inflate the
 * layout and wire listeners. show() slides the panel up from below and makes it visible, while
 * hide() slides it down and sets it to GONE only when that animation ends. Any edit to the content
 * sets a modified flag, which callers read and reset. The stored title resource id lets a locale
 * change reload the title.
 */
package com.privenex.common.panel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.EditInputFilter;
import com.privenex.common.LocaleChangeListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class TextContentPanel extends LinearLayout implements LocaleChangeListener{

    /**
     * Holds this panel so the hide animation's anonymous listener can reach it and set it to GONE.
     */
    private TextContentPanel 		mTextContentPanel = null;
    private EditText				mContentText = null;
    private TextView				mTitleText = null;
    private TextView 				mAuthorText = null;
    private TextView 				mSubText = null;
    private LinearLayout			mButtonContainer;
    /**
     * Set by every text change, including ones made through setText, so callers that load text
     * should call clearContentModified afterwards.
     */
    private boolean 				mContentModified;
    /**
     * The title resource id is kept so onLocaleChanged can load the title again in the new
     * language.
     */
    private int 					mStringId;
    /**
     * Moves the panel vertically from one full panel height below its place (1.0 of its own
     * height) up to its resting position, with no horizontal motion.
     */
    private TranslateAnimation		mShowAnimation = new TranslateAnimation(
													        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, // X축
													        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);// Y축
    /**
     * The reverse of the show animation: it moves from the resting position down by one full panel
     * height.
     */
    private TranslateAnimation 		mHideAnimation = new TranslateAnimation(
												    		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, // X축
												    		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    
    /**
     * Duration in milliseconds, used by both the show and hide animations.
     */
    private final int            SHOW_ANIMATION_DURATION = 300;
	
    
    public TextContentPanel(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

    	initLayout(context);
	}

	public TextContentPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TextContentPanel(Context context) {
		super(context);
	}
	
	/**
	 * The layout must be inflated into this view before any findViewById call, because the child
	 * views only exist after inflation.
	 */
	private void initLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.word_panel_text_content, this);
		mTextContentPanel = this;
		mContentText = (EditText)findViewById(R.id.content_text);
		mButtonContainer = (LinearLayout)findViewById(R.id.button_container);
		mTitleText = (TextView)findViewById(R.id.title);
		mAuthorText = (TextView)findViewById(R.id.author_name);
		mSubText = (TextView)findViewById(R.id.sub_text);
		
		mContentText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only records that a change happened; the text itself is read later through
				// getText.
				mContentModified = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});	
		
		mContentText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// stylus 입력이 아닌 keyboard 입력에서 맨위 라인인 경우에 키 이벤트를 consume 해준다.
				if( keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getDeviceId() == 0 ) {
					int offset	= mContentText.getSelectionStart();
					int line	= mContentText.getLayout().getLineForOffset( offset );
					if( line == 0 )
						return true;
				}
				return false;
			}
		});
		
		// Right-to-left alignment is chosen once here from the locale at creation and is not
		// reapplied when the locale changes.
		if(Utils.isRtolLocaleType(this.getResources().getConfiguration().locale)){
			mContentText.setGravity(Gravity.TOP | Gravity.RIGHT);
		}
		
		mShowAnimation.setDuration(SHOW_ANIMATION_DURATION);
		mHideAnimation.setDuration(SHOW_ANIMATION_DURATION);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {	
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Without this the view would be drawn again at its resting place once the
				// slide-out ends, since the animation only moves the drawing, not the view.
				mTextContentPanel.setVisibility(View.GONE);
			}
		});
	}

	public void setTitleResource(int resourceId) {
    	mStringId = resourceId;
    	mTitleText.setText(mStringId);
    }
    
    public void show() {
    	// Visibility is set right after the animation starts, so the panel counts as shown at
    	// once, while hide keeps it VISIBLE until its animation ends.
    	this.startAnimation(mShowAnimation);
    	this.setVisibility(View.VISIBLE);
    }
    
    /**
     * After this the content field is null, so of the methods that use it only setMaxLength, which
     * checks for null, can still be called.
     */
    public void finallizeView(){
		mContentText = null;
		this.removeAllViews();
	}
    
    public void hide() {
    	this.startAnimation(mHideAnimation);
    }
        
    public void setText(String text) {
    	mContentText.setText(text);
    }
    
    public void setAuthorText(String text){
    	mAuthorText.setText(text);    	
    	
    	// The author line is revealed on first use; calling with an empty string still makes it
    	// visible.
    	if(mAuthorText.getVisibility() !=  View.VISIBLE){
    		mAuthorText.setVisibility(View.VISIBLE);    
    	}
    }
    
    public void setSubText(String text){
    	mSubText.setText(text);    	
    	
    	if(mSubText.getVisibility() !=  View.VISIBLE){
    		mSubText.setVisibility(View.VISIBLE);    
    	}
    }
    
    public String getText() {
    	return mContentText.getText().toString();
    }
    
    @Override
    public boolean isShown() {
    	return getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void onLocaleChanged() {
    	mTitleText.setText(mStringId);
    }
    
    public void setButtonView(View view) {
    	// The container is emptied when it has no child, when view is null, or when no child
    	// carries view's tag; if a child with the same tag is already present, nothing changes.
    	// Passing null therefore just clears the buttons.
    	if(mButtonContainer.getChildCount() == 0 || view == null || mButtonContainer.findViewWithTag(view.getTag())==null) {
    		mButtonContainer.removeAllViews();
    	} else  {
    		return;
    	}
    	
    	if( view == null )
    		return;
    	mButtonContainer.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
    
    public void setContentEnable( boolean enable ) {
    	// Returns early when the state already matches, so setEnabled is only called on a real
    	// change.
    	if( mContentText.isEnabled() == enable )
    		return;
       	mContentText.setEnabled( enable );
    }
    
    public void clearContentModified() {
    	mContentModified = false;
    }
    
    public boolean isContentModified() {
    	return mContentModified;
    }

	public void setContentRequestFocus() {
		mContentText.requestFocus();
	}

	public TextView getContentTextView() {
		return mContentText;
	}

	public void setMaxLength(final int maxLength) {
		if (mContentText != null) {
			// EditInputFilter builds the filter array; setFilters replaces any filters set on the
			// field before.
			EditInputFilter filter = new EditInputFilter(getContext());
			filter.setMaxLength(maxLength);
			mContentText.setFilters(filter.getFilters());
		}
	}
}
