/*
 * Wraps one slide with its thumbnail state: the slide is rendered into an off-screen view,
 * captured into a bitmap sized for the thumbnail image view, and later shown there. The static
 * helpers do the rendering and can run off the UI thread; capture and display touch views and
 * bitmaps. The expected order is render, then updateThumbnailFromView, which stages the bitmap and
 * tells the listener, then applyThumbnail, which shows it and marks the slide ready.
 * setUpdating(true) clears the ready flag so the next pass renders again.
 */
package com.valroro.presentation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import citrix.android.util.Log;

import com.valroro.iphone.Validatable;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.o2.formula.TextBody4;
import com.valroro.utils.BitmapUtils;

public class Slide implements Validatable {
    private final ShapeGroup4 slide;
	final SlideSelectionHandler listener;
	private final float scale;
    private Bitmap fullBitmap;
	boolean hidden;
    public Bitmap thumbnail;
	private ImageView thumbnailView;
	private ProgressBar progressBar;
	private boolean updating;
	private boolean thumbnailReady;

	public Slide(ShapeGroup4 slide, float scale, SlideSelectionHandler listener) {
		// Starts hidden when the underlying slide is locked.
		this.hidden = slide.locked;
		this.thumbnail = null;
		this.updating = false;
		this.thumbnailReady = false;
		this.slide = slide;
		this.listener = listener;
		this.scale = scale;
	}

	public static SingleSlideView createThumbnailView(PresentationView presentationView, float width, TextBody4 document) {
		BitmapUtils.prepare(2);

		SingleSlideView slideView = new SingleSlideView(presentationView.getContext(), null);
		slideView.setPlayMode(true);
		// Height keeps the document's spacing-to-fontSize proportion; e.g. width 200, spacing 3,
		// fontSize 4 gives height 150, and a scale of 200/4 = 50 pixels per logical unit.
		float height = (float) ((width * (double)document.spacing) / (double)document.fontSize);

		float newScale = (float) (width / (double)document.fontSize);
		slideView.setPixelsPerLogicalUnit_(newScale);
		slideView.layout(0, 0, (int) width, (int) height);
		slideView.offsetX = (float) document.fontSize;
		slideView.setViewDelegate(presentationView);
		slideView.parentHolder = presentationView;
		return slideView;
	}

	public static void renderThumbnail(SingleSlideView view, ShapeGroup4 slide) {
		try {
			// Layout is deferred while the page is set, so children are laid out once by the
			// explicit call; the finally block turns deferral off even when rendering throws, and
			// failures are only logged.
			view.setLayoutDeferred(true);
			view.setPageAndUpdate(slide);
			view.layoutChildren();
		} catch (Exception e) {
			O2Log.e("CreateThumbnail", "Create thumbnail failed");
			O2Log.caughtException(e);
		} finally {
			view.setLayoutDeferred(false);
		}
	}

	public static void renderIfPending(SingleSlideView view, Slide slideObject) {
		if(!slideObject.isThumbnailReady()) {
			renderThumbnail(view, slideObject.getSlide());
			slideObject.updateThumbnailFromView(view);
        }
    }

	public void setThumbnailView(ImageView thumbnailView) {
		this.thumbnailView = thumbnailView;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void updateThumbnailFromView(SingleSlideView view) {
		// Zero height, or 0/0 (which is NaN), fails the check below and skips capture, though the
		// listener is still notified.
		float ratio = view.getHeight() / (float) view.getWidth();

		if (this.scale >  0f && ratio > 0f) {
			// While a layout pass is running, capture is retried from a one-shot listener that
			// unregisters itself first; the listener is notified now and again after the retry.
			if (view.isInLayout()) {
				Log.d("SlideObject", "   ***************   updateThumbnailImageFromView has been delayed till the slideView layout is finished");
				view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						v.removeOnLayoutChangeListener(this);
						updateThumbnailFromView((SingleSlideView) v);
					}
				});
			} else {
				this.fullBitmap = view.renderToBitmap(BitmapUtils.obtainBitmap(fullBitmap, view.getWidth(), view.getHeight()));
				Log.d("SlideObject", "updateThumbnailImageFromView thumbnail length before being down scaled: " + fullBitmap.getByteCount());

				// Scales only when a thumbnail view exists and differs in size; when scaling hands
				// back the same bitmap, a copy is taken so the thumbnail survives recycling
				// fullBitmap below.
				if (thumbnailView != null && (thumbnailView.getWidth() != view.getWidth() || thumbnailView.getHeight() != view.getHeight())) {
					thumbnail = BitmapUtils.scaleBitmap(fullBitmap, thumbnailView.getWidth(), thumbnailView.getHeight());
					if (thumbnail != fullBitmap) {
						Log.d("SlideObject", "updateThumbnailImageFromView thumbnail length after being down scaled: " + thumbnail.getByteCount());
					} else {
						thumbnail = fullBitmap.copy(fullBitmap.getConfig(), false);
						Log.d("SlideObject", "updateThumbnailImageFromView scaled bitmap is full bitmap");
					}
				} else {
					thumbnail = fullBitmap.copy(fullBitmap.getConfig(), false);
					Log.d("SlideObject", "updateThumbnailImageFromView unscaled bitmap");
				}

				BitmapUtils.recycle(fullBitmap);
			}
		}
		notifyListener();
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
		// Only setting true clears readiness; setting false leaves the flag as it is.
		if (updating) {
			thumbnailReady = false;
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public void setHidden(boolean hidden) {
		Log.d("SlideObject", "SetHidden: " + hidden);
		this.hidden = hidden;
		notifyListener();
	}

	public boolean isThumbnailReady() {
		return thumbnailReady;
	}

	void notifyListener() {
		if (this.listener != null) {
			this.listener.onSlideChanged(this);
		}
	}

	public boolean isHidden() {
		Log.d("SlideObject", "GetHidden: " + hidden);
		return this.hidden;
	}

	public ImageView getThumbnailView() {
		return thumbnailView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void applyThumbnail() {
		if (thumbnail != null) {
			if (progressBar != null && progressBar.getParent() != null) {
				ViewGroup parent = (ViewGroup) progressBar.getParent();
				citrix.android.view.ViewGroup.removeView(parent, progressBar);
			}
			// thumbnailView must be set by now. The field is cleared afterwards, so a second call
			// does nothing until a new capture.
			thumbnailView.setImageBitmap(thumbnail);
			thumbnailReady = true;
			thumbnail = null;
		}
	}

	public ShapeGroup4 getSlide() {
		return slide;
	}

	public float getScale() {
		return scale;
	}
}
