/*
 * Abstract base for document editor views. It holds the data fragment, the CellState document and
 * its id, and takes activity lifecycle and menu callbacks, most of them empty hooks for
 * subclasses. Its AutoSaveTimer starts in setDataFragment and onResume and stops in onPause. It
 * opens URL hyperlinks with an http, https, ftp or mailto scheme, loads picked images in the
 * background and reports them on the event bus, and guesses in onMeasure whether a soft keyboard
 * is onscreen. canHandle, hasSelection and getFileType read dataFragment, so setDataFragment must
 * run first.
 */
package com.valroro.o2.editor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import citrix.android.view.View;

import com.valroro.collect.ByteBuilder;
import com.valroro.eventbus.EventBus;
import com.valroro.model.CellState;
import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.DocumentEditorCallback;
import com.valroro.notes.FrameView;
import com.valroro.notes.ShapePickerDialog;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ImageEvent;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.utils.DisplayUtils;
import com.valroro.utils.ImageLoadTask;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentView extends FrameLayout implements ActionBar.OnMenuVisibilityListener, 
		DocumentEditorCallback, RulerAwareView, DocumentViewCallbacks {

	private IDataFragment dataFragment;
	protected EventBus eventBus = EventBus.getInstance();
	private String documentId = null;
	/**
	 * The timer reads isDirty, canHandle and document.style back through this view.
	 */
	private AutoSaveTimer autoSaveTimer = new AutoSaveTimer(this);
	
	/**
	 * Parent content view (if the view is attached to a window)
	 */
	protected ViewGroup contentView;

	/**
	 * Root decor view of the content view (i.e. the parent of {@link #contentView})
	 */
	protected ViewGroup decorView;
	
	/**
	 * Is a keyboard currently being shown onscreen?
	 */
	protected boolean keyboardShown;
	
	protected Configuration configuration;
	protected boolean landscape;
	
	protected CellState document;
	
	public DocumentView(Context context) {
		this(context, null, -1);
	}

	public DocumentView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DocumentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configuration = getResources().getConfiguration();
		// landscape is derived here from the configuration orientation, recomputed in
		// onOrientationChanged, and passed on to onOrientationChangedInternal.
		landscape = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// implemented by subclasses
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// implemented by subclasses
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// implemented by subclasses
	}

	@Override
	public void setDataFragment(IDataFragment dataFragment, String docId) {
		this.dataFragment = dataFragment;
		// The fragment must be a DataFragment, or this cast throws ClassCastException. The
		// document and id are set before the timer starts because start calls canHandle and run
		// reads document.style.
		setDocument(((DataFragment)dataFragment).getDocumentState());
		setDocumentId(docId);
		autoSaveTimer.start();
	}

	/**
	 * Only ShapeTextView instances are refreshed; other scroll views are left as they are.
	 */
	protected void releaseScrollView(CoreTextScrollView view) {
		if (view instanceof ShapeTextView) {
			ShapeTextView shapeTextView = (ShapeTextView) view;
			shapeTextView.refreshIfEditable();
		}
	}

	/**
	 * Only movable BaseSelectionView entries get refreshEditor; other frame views are skipped.
	 */
	protected void commitEdits(List<FrameView> views) {
		for (FrameView view : views) {
			if (view instanceof BaseSelectionView) {
				BaseSelectionView baseIndex = (BaseSelectionView) view;
				if (baseIndex.isMovable()) {
					baseIndex.refreshEditor();
				}
			}
		}
	}

	@Override
	public boolean hasSelection() {
		// The answer comes from the fragment's isEditAllowed.
		return dataFragment.isEditAllowed();
	}
	
	@Override
	public boolean canHandle(int feature) {
		// Tests a flag on the current file; AutoSaveTimer checks 32 and usesGpuLayer checks 2.
		return dataFragment.getCurrentFile().hasFlag(feature);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// implemented by subclasses
		return false;
	}

	/**
	 * Only SELECTED_IMAGE is handled. The image at event.uri is loaded by an ImageLoadTask, and
	 * the loaded bytes are posted back as a DATA_LOADED event. Returns false for any other action
	 * so the caller can try elsewhere.
	 */
	protected boolean onImageSelected(ImageEvent event) {
		if (event.getAction() == ImageEvent.ImageAction.SELECTED_IMAGE) {
			ImageLoadTask task = new ImageLoadTask(getContext()) {
				@Override
				public void onImageLoaded(ByteBuilder image) {
					eventBus.onEvent(new ImageEvent(ImageEvent.ImageAction.DATA_LOADED, image));
				}
			};
			task.execute(event.uri);
			return true;
		}
		return false;
	}

	/**
	 * True only for URL hyperlinks whose action parses as a URI with a scheme of exactly http,
	 * https, ftp or mailto. The comparison is case-sensitive, so "HTTP" fails. A link with no
	 * scheme returns false, and a malformed one is logged and returns false.
	 */
	@Override
	public boolean isEditable(HyperlinkedShape run) {
		boolean result = false;
		PresentationTypes.HyperlinkAction hyperType = run.getHyperlinkType();
		if (hyperType == PresentationTypes.HyperlinkAction._hyperlink_url) {
			String link = run.getAction().toString();
			try {
				String scheme = new URI(link).getScheme();
				if (scheme != null) {
					if (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp") || scheme.equals("mailto")) {
						result = true;
					}
				}
			} catch (URISyntaxException e) {
				O2Log.e("Office2DocumentView", "Invalid hyperlink: " + e.getMessage());
			}
		}
		return result;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		landscape = orientation == Configuration.ORIENTATION_PORTRAIT;
		onOrientationChangedInternal(landscape, orientation);
		// Assumes the view's context is an Activity. After the subclass hook runs, a resumed shape
		// picker taller than the available height is dismissed.
		ShapePickerDialog picker = (ShapePickerDialog) ((Activity) getContext()).getFragmentManager()
				.findFragmentByTag("ShapePicker");

		if (picker != null && picker.isResumed() && DisplayUtils.getAvailableHeight(getContext()) < picker.getView().getHeight()) {
			picker.dismiss();
		}
	}

	@Override
	public void applyCharacterFormat(HyperlinkedShape run) {
		boolean error = true;
		// Only links that pass isEditable are parsed as intent URIs and launched. A parse failure,
		// a missing handler activity, any other exception, or an unsupported link leaves error set
		// and shows the toast.
		if (run.getHyperlinkType() == PresentationTypes.HyperlinkAction._hyperlink_url && isEditable(run)) {
			String link = run.getAction().toString();
			try {
				Intent intent = citrix.android.content.Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
				citrix.android.content.Context.startActivity(getContext(), intent);
				error = false;
			} catch (URISyntaxException e) {
				O2Log.e("Office2DocumentView", "Invalid hyperlink: " + e.getMessage());
			} catch (ActivityNotFoundException e) {
				O2Log.e("Office2DocumentView", "Activity for hyperlink not found: " + e.getMessage());
			} catch (Exception e) {
				O2Log.e("Office2DocumentView", "Unable to launch hyperlink: " + e.getMessage());
			}
		} else {
			O2Log.e("Office2DocumentView", "Unsupported hyperlink: " + run.getHyperlinkType());
		}

		if (error) {
			Toast.makeText(getContext(), getResources().getString(R.string.o2__go_to_hyperlink_error), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Release the scroll views; the back press is not consumed
		releaseAllScrollViews();
		return false;
	}
	
	@Override
	public void onStart() {
		// implemented by subclasses
	}
	
	@Override
	public void onPause() {
		autoSaveTimer.stop();
	}
	
	@Override
	public void onResume() {
		autoSaveTimer.start();
	}
	
	@Override
	public void onStop() {
		// implemented by subclasses
	}
	
	public boolean usesGpuLayer() {
		// A GPU layer needs API level 19 or higher and a file with flag 2.
		return Build.VERSION.SDK_INT >= 19 && canHandle(2);
	}
	
	public int getContentOffsetX() {
		return 0;
	}

	public int getContentOffsetY() {
		return 0;
	}
	
	public String getDocumentId() {
		return documentId;
	}
	
	public abstract void setDocumentScrollY(int scrollY);
	
	public abstract int getDocumentScrollY();

	protected final O2FileType getFileType() {
		return dataFragment.getCurrentFile().getFileType();
	}
	
	/**
	 * Subclasses override this to expose their scroll views; the empty default makes
	 * releaseAllScrollViews do nothing.
	 */
	protected ArrayList<CoreTextScrollView> getScrollViews() {
		// empty by default
		return new ArrayList<CoreTextScrollView>();
	}
	
	public void releaseAllScrollViews() {
		ArrayList<CoreTextScrollView> views = getScrollViews();
		for (CoreTextScrollView view : views) {
			releaseScrollView(view);
		}
	}

	@Override
	public void setIsEditing(boolean editMode) {
		// implemented by subclass
	}
	
	@Override
	public boolean isDirty() {
		// A missing document or style counts as clean, so the timer never saves before
		// setDocument.
		return document != null && document.style != null && document.style.isDirty();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// contentView and decorView are only valid while attached; onMeasure checks contentView
		// before it touches decorView.
		contentView = (ViewGroup)View.findViewById(getRootView(), android.R.id.content);
		decorView = (ViewGroup)contentView.getParent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// do nothing
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		contentView = null;
		decorView = null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if (contentView != null) {
	    	// A keyboard is looked for only when none of the immersive-sticky, layout-fullscreen,
	    	// fullscreen or hide-navigation flags are set; otherwise keyboardShown becomes false.
	    	boolean expectingKeyboard = (getSystemUiVisibility() & (SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0;
	    	boolean shown = false;
	    	if (expectingKeyboard) {
		        // There's no reliable way to tell whether an IME window
		        // is currently overlaying the input window. If the decor view's
		        // height, less the status bar, exceeds the measured height
		        // by more than 200 pixels, an IME is assumed to be onscreen.
		    	int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		    	int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId); 
		    	// For example, a 1920 decor height minus a 72 status bar minus a 1400 measured
		    	// height gives 448, which is over 200, so a keyboard is assumed.
		    	int sizeDiff = decorView.getMeasuredHeight() - statusBarHeight - MeasureSpec.getSize(heightMeasureSpec); 
		    	shown = sizeDiff > 200;
	    	}
	        keyboardShown = shown;
	    }
	    // Measuring always goes on to the superclass, whatever the keyboard guess.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setDocument(CellState document) {
		this.document = document;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	
	@Override
	public void setDocumentRuler(DocumentRuler ruler) {
		// implemented by subclasses
	}


	/** Lets a subclass lay itself out again for the new orientation (called by onOrientationChanged). */
	public void onOrientationChangedInternal(boolean landscapeMode, int newOrientation) {
	}
}
