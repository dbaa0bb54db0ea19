/*
 * Builds the presentation editor and player. It shows one slide for editing in a zoomable scroll
 * view, with a thumbnail strip and a new-slide button beside it, rulers around the slide, and a
 * full-screen play mode that uses slide transitions and build animations. Work arrives as
 * event-bus events. onStart registers them and onStop unregisters them. onEvent hands each one to
 * a handler, which changes the selected frames or the model and then publishes the new toolbar
 * state. The "last" fields cache what was last published, so unforced updates send only the
 * properties that changed. The slide's size comes from fitScale, and measureChild lays out the
 * slide container and the slide pane according to orientation, keyboard and play state.
 */
package com.valroro.presentation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.infopopover.ImageZOrderInfoPopover;
import com.valroro.infopopover.LineZOrderInfoPopover;
import com.valroro.infopopover.InfoPopover;
import com.valroro.infopopover.PresentationTextPopover;
import com.valroro.infopopover.TextParagraphInfoPopover;
import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ScrollListener;
import com.valroro.iphone.ZoomListener;
import com.valroro.layout.ResourceManager;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ObjectList;
import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.CurveShape;
import com.valroro.notes.FrameView;
import com.valroro.notes.ImageShape;
import com.valroro.notes.PlaceholderFrameView;
import com.valroro.notes.ShapePickerDialog;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.ColourEvent.ColourTarget;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.FontChangeEvent;
import com.valroro.o2.colour.ImageEvent;
import com.valroro.o2.colour.ImageEvent.ImageAction;
import com.valroro.o2.colour.PanelEvent;
import com.valroro.o2.colour.PanelEvent.PanelAction;
import com.valroro.o2.colour.ParagraphFormatEvent;
import com.valroro.o2.colour.ShapeStyleEvent;
import com.valroro.o2.colour.ShapeStyleEvent.ZOrderAction;
import com.valroro.o2.colour.StyleRangeEvent;
import com.valroro.o2.event.DialogEvent;
import com.valroro.o2.action.PlaybackEvent;
import com.valroro.o2.action.PlaybackEvent.PlaybackType;
import com.valroro.o2.action.SheetChangeEvent;
import com.valroro.o2.action.SheetChangeEvent.SheetChangeType;
import com.valroro.o2.formula.AnimationEffect;
import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.EffectTypes;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.LineSpacingAtom;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.TabStop;
import com.valroro.o2.formula.TextBody4;
import com.valroro.o2.formula.EvalSettings;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;
import com.valroro.o2.editor.DocumentView;
import com.valroro.presentation.animation.AnimationEffectFactory;
import com.valroro.presentation.animation.AnimationSequence;
import com.valroro.presentation.animation.EffectCallback;
import com.valroro.presentation.animation.PresentationTransition;
import com.valroro.presentation.animation.TransitionFactory;
import com.valroro.presentation.animation.ViewEffect;
import com.valroro.presentation.layout.TextBodyItemSource;
import com.valroro.presentation.layout.CellLookup;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.DisplayUtils;
import com.valroro.utils.ImageLoadTask;
import com.valroro.utils.PopoverUtils;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.PageFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view serves as the zoom and viewport listener of the slide scroll view, as the view delegate
 * of the single slide view, and as the effect callback for transitions and build sequences.
 * onFinishInflate and createAnimationScheduler connect it in those roles.
 */
public class PresentationView extends DocumentView implements ActionBar.OnMenuVisibilityListener, Subscriber,
		ZoomListener, EffectCallback, SlideViewDelegate {
	// ------ P R I V A T E ---------
	private final static String TAG = "PresentationView";

	// ------ D A T A   I N T E R F A C E ------
	private TextBody4 presentation;
	// ------ P R I M A R Y   S U B   V I E W S ------
	// LARGE SCROLLBALE Surface
	private PresentationScrollView scrollView = null; // scrolls and zooms singe
														// slide view

	protected ScrollingSlideList slideList = null; // SCROLLING LIST
	// SLIDE PANE - Thumbnails and New Slide Button
	protected LinearLayout slidePane = null;
	/**
	 * Wraps the thumbnail list. Its scroll-start callback starts the auto-scroll timer, and that
	 * timer renders the thumbnails that come into view.
	 */
	protected FullScrollView thumbnailScrollView = null;
	/**
	 * Clicking it publishes SheetChangeEvent.create. onSlideChangeEvent handles that event and
	 * opens the insert-slide dialog when editing is allowed.
	 */
	protected Button newSlideButton = null;
	// --- YOU EDIT HERE --- ONE SLIDE contains all the DOM Objects
	private SingleSlideView singleSlideView = null;
	// RULERS FOR THE SINGLE SLIDE VIEW
	private SlideRuler horizontalRuler;
	/**
	 * bindSubViews creates both rulers invisible with the single slide view as their target. They
	 * appear when an item is selected or focused and hide when it is deselected or resized.
	 */
	private SlideRuler verticalRuler;

	// ------ O T H E R   S T A T E ------
	private PresentationTypes.TextAlignment paragraphAlignment = null;
	/**
	 * These are the paragraph values last published by updateParagraphToolbar. The -1 and null
	 * starting values cannot match the defaults it reads, so the first unforced call publishes
	 * those fields.
	 */
	private boolean bulleted = false;
	private boolean numbered = false;
	private float lineSpacing = -1;
	private boolean lineSpacingMultiplier = false;
	private float spaceBefore = -1;
	private float spaceAfter = -1;

	/**
	 * Starts at 1, the same value updateParagraphToolbar uses when no paragraph is current, so an
	 * unforced first call sends no column count.
	 */
	private int columnCount = 1;

	/**
	 * Font state last published by updateFontToolbar. The null name never equals the string it
	 * reads, so the first call always sends the font name.
	 */
	private String fontName = null;
	private int fontSize = -1;

	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;

	/**
	 * Colours last sent by updateTextColours. They are compared only when it is called without a
	 * target.
	 */
	private int lastHighlightColour = -1;
	private int lastTextColour = -1;
	/**
	 * The auto-fit flag last published by updateParagraphToolbar, compared together with the
	 * paragraph values.
	 */
	private boolean lastAutoFit = false;

	/**
	 * Shape style last published by notifyShapeChanges, compared against each selected shape frame
	 * on the next unforced call.
	 */
	private float lastFillAlpha = -1;
	private float lastBorderWidth = -1;

	private LineStyle lastBorderLineStyle = null;
	/**
	 * An Integer that starts as null. notifyShapeChanges unboxes it only after a forced call has
	 * short-circuited the comparison or after it has been set.
	 */
	private Integer lastParentFrameCount = null;
	private PresentationTypes.WrapType lastShapeStyle = null;
	private VerticalAnchor lastShapeFill = null;

	/**
	 * The values from getStartArrowhead and hasGlow last published for curve frames by
	 * notifyShapeAnimationChanges.
	 */
	private ArrowheadType lastAnimationIn = null;
	private ArrowheadType lastAnimationOut = null;

	/**
	 * True from an accepted PLAY until STOP. It selects the 100% or 95% fit scale, hides the slide
	 * pane, makes back send a stop, and enables relative-slide hyperlinks.
	 */
	private boolean playing = false;
	/**
	 * transitionToSlide reuses these two bitmaps as the start and end snapshots of each
	 * transition, and onStop recycles them.
	 */
	private Bitmap snapshotBitmap;
	private Bitmap transitionBitmap;

	/**
	 * The largest scale at which the whole slide fits in the scroll view, set by
	 * updateSlideSizing. Edit mode shows the slide at 95% of it.
	 */
	private float fitScale;

	/**
	 * Durations come from the platform's short and medium animation settings. They time the
	 * play-mode fades and the delay between the fade-out and the layout work.
	 */
	private final int shortAnimDuration;
	private final int mediumAnimDuration;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view.
	 * finishTransition uses it.
	 */
	private Handler handler = new Handler();
	private ImageView imageOverlay;
	/**
	 * Non-null only while an auto-scroll timer runs. onScrollStart checks it so that it starts
	 * only one timer at a time.
	 */
	private DelayTimer autoScrollTimer;
	/**
	 * The current or last thumbnail render. createThumbnails starts a new one only after this one
	 * has finished.
	 */
	private ThumbnailTask thumbnailTask;

	/**
	 * The slide being played. transitionToSlide, playSlideAtIndex and exitPlayMode read it, and
	 * applyEntranceVisibility uses it to find the slide's effects.
	 */
	private int currentSlideIndex = 0;

	/**
	 * measureChild uses both dimensions. The height sets the slide pane's thickness in both
	 * orientations, and the width is the button's long side.
	 */
	private final int newSlideButtonHeight;
	private final int newSlideButtonWidth;

	// ------ U S E R   I N T E R F A C E
	// ---------------------------------------------------------
	private final OnClickListener newSlideClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "addNewSlideOnClickListener onClick");
			// The event goes through the bus, not straight to a method, so the CREATE handler in
			// onSlideChangeEvent applies its editing check.
			eventBus.onEvent(SheetChangeEvent.create);
		}
	};

	// ------ U S E R   M E T H O D S
	// -------------------------------------------------------
	public PresentationView(Context context) {
		// Both short constructors pass -1 as defStyle to the full constructor.
		this(context, null, -1);
	}

	public PresentationView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PresentationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG, "PresentationView constructor");

		// Load animation durations and button dimensions
		final Resources resources = getResources();
		shortAnimDuration = resources.getInteger(android.R.integer.config_shortAnimTime);
		mediumAnimDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);

		newSlideButtonHeight = (int) resources.getDimension(R.dimen.o2__new_slide_button_height);
		newSlideButtonWidth = (int) resources.getDimension(R.dimen.o2__new_slide_button_width);

		ResourceManager.acquire(context, false);

		ActivationPolicyHandler.setPoolingEnabled(false);
		// The context is cast to Activity, so this view needs an Activity context; with any other
		// context the cast throws.
		DisplayUtils.setWindowColour((Activity) getContext(), 0xff000000);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every field set in bindSubViews is used below, so binding has to come before the
		// listeners and delegates are wired.
		bindSubViews();
		// Wire click events
		newSlideButton.setOnClickListener(newSlideClickListener);

		// Set the slide pane orientation
		thumbnailScrollView.setFillViewportX(landscape);
		// onOrientationChanged repeats this orientation setup, so the two have to stay in step.
		// The strip fills the width in landscape and the height in portrait.
		thumbnailScrollView.setFillViewportY(!landscape);
		slidePane.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		slideList.setVertical(!landscape);

		// Set the slide delegate
		singleSlideView.setViewDelegate(this);

		// Set the scroll view delegates
		scrollView.zoomCallback = this;
		// Together with zoomCallback on the line above, this sends pinch zooming to onZoomStart,
		// onZoomStep and onZoomEnd, and viewport changes to onViewportChanged.
		scrollView.viewportListener = this;

		// Add the initial slides to the list
		post(new Runnable() {
			public void run() {
				// Posted rather than called here, so the model is read after inflation finishes.
				// It creates one Slide per model item and then requests layout.
				addSlidesToThumbnailList();

				// Generate thumbnails for the first sequence of slides and
				// listen for scroll events
				post(new Runnable() {
					public void run() {
						// The inner post runs in a later message than the one that added the
						// slides and requested layout, so the visible range is read after that
						// work.
						int start = slideList.getVisibleSlideStartIndex();
						int end = slideList.getVisibleSlideEndIndex();
						List<Slide> items = slideList.getItems();
						// The end index is inclusive, which is why the sublist ends at end + 1.
						// For example, start 2 and end 5 give the four slides 2, 3, 4 and 5.
						List<Slide> visible = items.subList(start, end + 1);
						createThumbnails(0, visible.toArray(new Slide[visible.size()]));
						thumbnailScrollView.addScrollListener(new ScrollListener() {
							@Override
							public void onScrollStart() {
								// Once the user scrolls the strip, a timer starts that waits for
								// the scroll to stop and then renders the thumbnails that have
								// come into view.
								if (autoScrollTimer == null) {
									startAutoScroll();
								}
							}

							@Override
							public void onScrollEnd() {
							}
						});
					}
				});
			}
		});

		O2Log.analyticsScreenName("Presentation Editor");

	}

	/**
	 * Starts a background render when any slide from startPos on lacks its thumbnail. For example,
	 * with four slides where only slide 2 is not ready, all four are copied into one task. While
	 * an earlier task is still running the call does nothing, and a later auto-scroll tick retries
	 * it. When every slide is ready it only redraws the list, and a startPos at or past the
	 * array's end does nothing.
	 */
	protected final void createThumbnails(int startPos, Slide... array) {
		Log.d(TAG, "createThumbnails");
		if (startPos < array.length) {
			boolean needUpdate = false;
			for (int i = startPos; i < array.length; i++) {
				if (!array[i].isThumbnailReady()) {
					needUpdate = true;
					break;
				}
			}
			if (needUpdate) {
				if (thumbnailTask == null || thumbnailTask.getStatus() == AsyncTask.Status.FINISHED) {
					thumbnailTask = new ThumbnailTask(this, presentation, slideList.getSlideExtent()) {
						@Override
						public void onThumbnailReady(ThumbnailResult result) {
							Log.d(TAG, "thumbnailCreated");
							// Each finished result is handed back to its Slide object, which takes
							// the rendered thumbnail.
							result.updateSlideObject();
						}
					};
					// The task gets a copy of the array from startPos on, so the caller's array is
					// not shared with the background work.
					thumbnailTask.execute(Arrays.copyOfRange(array, startPos, array.length));
				}
			} else {
				slideList.invalidate();
			}
		}
	}

	// Helpers
	private void resetState() {
	}

	/**
	 * Empty here. The event handlers call it before and after their edits.
	 */
	public void notifyUpdate() {
	}

	/**
	 * Replaces any running timer. Each tick returns at once while the strip is still scrolling or
	 * a thumbnail task is running. The first tick that finds both idle cancels the timer and
	 * renders the visible slides. onFinish clears the field so that the next scroll can start a
	 * fresh timer.
	 */
	void startAutoScroll() {
		stopAutoScroll();
		autoScrollTimer = new DelayTimer(10 * 1000, 100) {
			@Override
			public void onFinish() {
				autoScrollTimer = null;
			}

			@Override
			public void onTick(long delta) {
				if (thumbnailScrollView.isScrolling()
						|| (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED)) {
					return;
				}
				// Cancelling here makes each timer render at most once; the render itself is
				// posted so that it runs after the tick returns.
				stopAutoScroll();
				post(new Runnable() {
					public void run() {
						int start = slideList.getVisibleSlideStartIndex();
						int end = slideList.getVisibleSlideEndIndex();
						List<Slide> items = slideList.getItems();
						List<Slide> visible = items.subList(start, end + 1);
						createThumbnails(0, visible.toArray(new Slide[visible.size()]));
					}
				});
			}
		};
		autoScrollTimer.start();
	}

	/**
	 * Safe to call repeatedly because of the null check. Clearing the field lets onScrollStart
	 * start a new timer.
	 */
	void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	/**
	 * Called when play starts and when the view detaches. cancel(true) allows the running
	 * thumbnail work to be interrupted.
	 */
	private void cancelThumbnailTask() {
		if (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
			thumbnailTask.cancel(true);
		}
	}

	/**
	 * Removes the selected slide from both the model and the thumbnail list at the same index, and
	 * clears the selection first so that no frame on the removed slide stays selected. If the deck
	 * becomes empty, a new slide is added at 0 and announced as CREATED. Otherwise the next slide
	 * is selected, clamped to the last one: with five slides, deleting index 4 leaves four and
	 * selects index 3.
	 */
	void deleteSelectedSlide() {
		this.singleSlideView.clearSelection();
		int deleteIndex = slideList.getSelectedItemIndex();
		this.presentation.removeItem(deleteIndex);
		slideList.removeItem(deleteIndex);
		int itemCount = this.presentation.itemCount();
		// A deck is never left empty. The CREATED event adds the new slide's thumbnail and selects
		// it.
		if (itemCount == 0) {
			ShapeGroup4 slide = this.presentation.addItem(0, CellLookup.findFirst(this.presentation));
			eventBus.onEvent(new SheetChangeEvent(SheetChangeType.CREATED, slide));
		} else {
			if (deleteIndex >= itemCount) {
				deleteIndex = itemCount - 1;
			}
			slideList.setSelectedItemIndex(deleteIndex);
			// Publishing SELECT rather than calling selectSlide lets other subscribers see the
			// selection change too.
			eventBus.onEvent(new SheetChangeEvent(SheetChangeType.SELECT, deleteIndex));
		}
	}

	/**
	 * Only wraps the slide and inserts it into the list, sized from the single slide view's width;
	 * the bitmap is rendered later by createThumbnails or Slide.renderIfPending.
	 */
	private Slide createThumbnail(int liveIndex, ShapeGroup4 slide) {
		Slide thumbnail = new Slide(slide, singleSlideView.getWidth(), slideList);
		slideList.insertSlide(liveIndex, thumbnail);
		return thumbnail;
	}

	/**
	 * Called after a frame is dragged, rotated or released. It makes sure the rulers are visible
	 * and redraws both so they match the frame's new position.
	 */
	private void refreshRulers() {
		showRulers(true);
		this.verticalRuler.invalidate();
		this.horizontalRuler.invalidate();
	}

	/**
	 * Each ruler is checked on its own, so one that is already visible does not restart its show
	 * animation.
	 */
	private void showRulers(boolean animate) {
		if (verticalRuler.getVisibility() != VISIBLE) {
			verticalRuler.show(animate);
		}
		if (horizontalRuler.getVisibility() != VISIBLE) {
			horizontalRuler.show(animate);
		}
	}

	/**
	 * Hides only the rulers that are visible, mirroring showRulers.
	 */
	private void hideRulers(boolean animate) {
		if (verticalRuler.getVisibility() == VISIBLE) {
			verticalRuler.hide(animate);
		}
		if (horizontalRuler.getVisibility() == VISIBLE) {
			horizontalRuler.hide(animate);
		}
	}

	/**
	 * Searches forward from start, including start, for a slide that is not hidden, and returns -1
	 * when none remains or start is past the end. With hidden flags [no, yes, yes, no], start 1
	 * returns 3 and start 4 returns -1.
	 */
	private int findNextVisibleSlide(int start) {
		List<Slide> items = slideList.getItems();
		if (start < items.size()) {
			for (int i = start; i < items.size(); i++) {
				if (!items.get(i).isHidden()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Searches backward from start, including start. With hidden flags [no, yes, yes, no], start 2
	 * returns 0. A start of -1, as MOVE_BACK passes from the first slide, skips the loop and
	 * returns -1.
	 */
	private int findPreviousVisibleSlide(int start) {
		List<Slide> items = slideList.getItems();
		if (start < items.size()) { // available slides
			for (int i = start; i >= 0; i--) {
				if (!items.get(i).isHidden()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Shows the old slide as a snapshot overlay while the live view switches to the new slide
	 * underneath. It hides the frames that have entrance effects, snapshots the result, and runs a
	 * transition between the two bitmaps. When the factory gives no transition, the overlay is
	 * removed at once. A slide without EvalSettings is switched to directly.
	 */
	private void transitionToSlide(int slideIndex) {
		// The EvalSettings from the target slide's getTextBody decide whether there is a
		// transition at all; null means a direct switch.
		EvalSettings settings = slideList.getSlide(slideIndex).getSlide().getTextBody();

		if (settings != null) {
			// Initialize first texture view bitmap
			final int viewWidth = singleSlideView.getWidth();
			final int viewHeight = singleSlideView.getHeight();
			// The previous bitmap is passed in and the result stored back, so the snapshot field
			// always holds the latest bitmap for the next transition and for onStop to recycle.
			this.snapshotBitmap = BitmapUtils.obtainBitmap(this.snapshotBitmap, viewWidth, viewHeight);
			Bitmap startBitmap = BitmapUtils.drawViewInto(this.singleSlideView, this.snapshotBitmap);

			// The overlay shows the old slide on top while the single slide view below is reloaded
			// with the new one.
			imageOverlay.setImageBitmap(startBitmap);
			imageOverlay.setVisibility(VISIBLE);

			// Stop animations and switch the slide
			if (singleSlideView.getAnimationScheduler() != null) {
				// Stops the old slide's builds before the page changes, so no effect keeps running
				// on frames that are about to be replaced.
				singleSlideView.getAnimationScheduler().reset();
			}

			// currentSlideIndex has to be set before applyEntranceVisibility, which looks up the
			// slide's effects by this index.
			currentSlideIndex = slideIndex;
			slideList.setSelectedItemIndex(currentSlideIndex);
			showSlideAtIndex(currentSlideIndex);

			// Apply entrance visibility rules
			applyEntranceVisibility(singleSlideView);
			// Redraws after the entrance frames are hidden, so the end snapshot taken next shows
			// the slide as it starts, before its builds.
			singleSlideView.invalidate();

			// Initialize second texture view bitmap
			this.transitionBitmap = BitmapUtils.obtainBitmap(transitionBitmap, viewWidth, viewHeight);
			// The end snapshot shares the start snapshot's width and height, so the transition
			// blends two bitmaps of the same size.
			Bitmap endBitmap = BitmapUtils.drawViewInto(singleSlideView, this.transitionBitmap);

			// Initialize and start the transition
			singleSlideView.setTransitionTextureView(getTransitionTextureView());
			// createSlideTransition can return null. Otherwise attachView(this) starts the
			// transition, and when it completes it comes back through playTransitionAnimated.
			singleSlideView.setViewTransition(createSlideTransition(settings, singleSlideView, startBitmap, endBitmap));
			if (singleSlideView.getViewTransition() != null) {
				singleSlideView.getViewTransition().attachView(this);
			} else {
				// There is no transition to run, so the overlay is removed and the selected slide
				// is shown and its builds started.
				hideTransitionAndShowSlide(true);
			}
		} else {
			// Without EvalSettings no snapshots are taken; the index is set and the slide is shown
			// directly.
			currentSlideIndex = slideIndex;
			hideTransitionAndShowSlide(true);
		}
	}

	private void hideTransitionAndShowSlide(boolean showSelected) {
		imageOverlay.setVisibility(INVISIBLE);
		imageOverlay.setImageBitmap(null);
		// finishTransition passes false, because transitionToSlide has already loaded the slide
		// and only the overlay and texture view need clearing.
		if (showSelected) {
			slideList.setSelectedItemIndex(currentSlideIndex);
			showSlideAtIndex(currentSlideIndex);
		}
		((TextureView) findViewById(R.id.o2__presentation_textureViewGL)).setVisibility(INVISIBLE);
		// Rebuilds the build sequence for the selected slide and plays it up to the first effect
		// that waits for a click; when the slide has no effects it gets null and nothing plays.
		AnimationSequence sequence = createAnimationScheduler(slideList.getSelectedSlideObject().getSlide(),
				singleSlideView);
		if (sequence != null) {
			sequence.playUntilClick();
		}
	}

	/**
	 * Looks up every child view by id and connects them: the slide view's parent, the strip's
	 * scroll view, the ruler targets and the image overlay. It also adds the layout listener that
	 * rescales the slide when the scroll view changes size.
	 */
	private void bindSubViews() {
		Log.d(TAG, "assignSubViewInstances");
		this.scrollView = (PresentationScrollView) findViewById(R.id.o2__presentation_scrollview);
		this.singleSlideView = (SingleSlideView) this.scrollView
				.findViewById(R.id.o2__presentation_singleSlideView);
		// The single slide view keeps this view as its parent holder.
		this.singleSlideView.parentHolder = this;
		this.slidePane = (LinearLayout) findViewById(R.id.o2__slide_pane);
		this.thumbnailScrollView = (FullScrollView) slidePane
				.findViewById(R.id.o2__presentation_thumbnails_fullscrollview);
		this.slideList = (ScrollingSlideList) findViewById(R.id.o2__presentation_scrollingSlideList);
		// The thumbnail list is given the strip's scroll view.
		this.slideList.setFullScrollView(this.thumbnailScrollView);
		this.newSlideButton = (Button) slidePane.findViewById(R.id.o2__new_slide_button);
		this.horizontalRuler = (SlideRuler) findViewById(R.id.o2__presentation_horizontal_slideruler);
		this.verticalRuler = (SlideRuler) findViewById(R.id.o2__presentation_vertical_slideruler);
		this.horizontalRuler.target = singleSlideView;
		this.verticalRuler.target = singleSlideView;
		this.horizontalRuler.setVertical(false);
		this.verticalRuler.setVertical(true);
		// The rulers start invisible and only appear once onItemSelected or onItemFocused shows
		// them.
		this.horizontalRuler.setVisibility(INVISIBLE);
		this.verticalRuler.setVisibility(INVISIBLE);
		this.imageOverlay = (ImageView) findViewById(R.id.o2__presentation_imageOverlay);
		this.singleSlideView.setImageOverlay(this.imageOverlay);
		// When the scroll view's bounds change, the fit scale is worked out again and the slide is
		// rescaled and re-centred. For example, a fitScale of 2.0 gives 1.9 while editing and 2.0
		// while playing.
		this.scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
	                int oldBottom) {
	            boolean changed = (right != oldRight) || (bottom != oldBottom) || (left != oldLeft) || (right != oldRight);

				if (changed) {
					// Skipped while the soft keyboard is shown, so a resize caused by the keyboard
					// does not change the slide's scale.
					if (!keyboardShown) {
						updateSlideSizing();
						setSlideScale(true, PresentationView.this.fitScale * (playing ? 1.0f : 0.95f));
					}
				}
			}
	    });
	}

	/**
	 * The code uses presentation.fontSize as the slide's logical width and presentation.spacing as
	 * its height, the same way setSlideScale does. fitScale is the smaller of the two ratios. For
	 * example, a 1000 by 600 view with a 500 by 250 slide gives min(2.0, 2.4) = 2.0.
	 */
	private void updateSlideSizing() {
		int width = scrollView.getWidth();
		int height = scrollView.getHeight();
		// Always fit size to the screen
		fitScale = ActivationPolicyHandler.minOf((float) (width / presentation.fontSize),
				(float) (height / presentation.spacing));

		// Set the zoom level limits
		this.scrollView.maxZoom = 3.0f * fitScale;
		// Zoom is limited to between 0.75 and 3 times the fit scale, so with fitScale 2.0 the
		// range is 1.5 to 6.0.
		this.scrollView.minZoom = fitScale * 0.75f;

		// The extra bounds are about 5% of the shorter side, halved, on every edge. A 1000 by 600
		// view gets min(30, 50) / 2 = 15 px.
		int insetx = ActivationPolicyHandler.minInt((int) (height * 0.050000012F), (int) (width * 0.050000012F)) / 2;
		this.scrollView.setExtraBounds(insetx, insetx, insetx, insetx);
	}

	private void refreshSingleSlideView() {
		Log.d(TAG, "updateTheSingleSlideViewAndItsThumbnail");
		updateSingleSlideFromSelection();
	}

	/**
	 * Loads the model slide at the list's selected index into the single slide view, with layout
	 * deferred while the page is swapped, then redraws it.
	 */
	private void updateSingleSlideFromSelection() {
		int selectedIndex = this.slideList.getSelectedItemIndex();

		ShapeGroup4 currentSlide = this.presentation.itemAt(selectedIndex);

		this.singleSlideView.setLayoutDeferred(true);
		this.singleSlideView.setPageAndUpdate(currentSlide);
		this.singleSlideView.setLayoutDeferred(false);
		this.singleSlideView.invalidate();
	}

	/**
	 * Creates one Slide per model item in model order. The list is laid out once at the end rather
	 * than after each insert.
	 */
	private void addSlidesToThumbnailList() {
		Log.d(TAG, "addSlidesToTheScrollingSlideList");
		int itemCount = this.presentation.itemCount();
		for (int i = 0; i < itemCount; i++) {
			this.createThumbnail(i, this.presentation.itemAt(i));
		}
		this.slideList.layoutSlides();
		this.requestLayout();
	}

	private void dismissKeyboard() {
		// Focus is moved to this view first, so the text editor loses it before the keyboard is
		// hidden.
		requestFocus();
		Activity activity = (Activity) getContext();
		View currentFocus = activity.getCurrentFocus();
		Log.d(TAG, "dismissInputMethodAndDeselectTheActiveFrameInCase currentFocus is: " + currentFocus);
		// Nothing happens unless a view has focus and the keyboard is showing; only in that case
		// is the active frame also cleared.
		if (currentFocus != null && DisplayUtils.isKeyboardVisible(activity)) {
			DisplayUtils.hideKeyboard(activity, currentFocus.getWindowToken());
			singleSlideView.clearActiveFrame();
		}
	}

	/**
	 * Keeps the model flag and the thumbnail flag in step. Both are indexed by the same position,
	 * and isSlideHidden reads the thumbnail's copy.
	 */
	public void slideHideUnhide(int slideIndex, boolean hidden) {
		Log.d(TAG, "slideHideUnhide: " + hidden);
		this.presentation.itemAt(slideIndex).applyHidden(hidden);
		this.slideList.getSlide(slideIndex).setHidden(hidden);

	}

	/**
	 * Fades the whole view out and restores the action bar and system UI. After shortAnimDuration
	 * it restores the edit background, fits the slide at 95%, shows the current slide, scrolls the
	 * strip to it, fades back in and turns off play mode in the slide view.
	 */
	private void exitPlayMode() {
		final PresentationView self = this;
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(mediumAnimDuration);
		// setFillAfter keeps the view at zero alpha after the fade, so nothing flickers before the
		// delayed fade-in starts.
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				final Activity context = (Activity) getContext();
				// The action bar returns when the fade-out has finished, and the slide is resized
				// shortAnimDuration later.
				context.getActionBar().show();
				setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				self.postDelayed(new Runnable() {
					public void run() {
						scrollView.setBackgroundColor(getResources().getColor(
								R.color.o2__presentation_background_color));
						DisplayUtils.showSystemUi(context);
						requestLayout();
						// The sizing is worked out again for the edit layout, where the slide pane
						// is back, then the 95% edit scale is applied.
						updateSlideSizing();
						setSlideScale(true, fitScale * 0.95f);
						showSlideAtIndex(currentSlideIndex);
						Animation fadeIn = new AlphaAnimation(0, 1);
						fadeIn.setInterpolator(new AccelerateInterpolator());
						fadeIn.setDuration(mediumAnimDuration);
						fadeIn.setFillAfter(true);
						// Jumps the strip to the selected thumbnail without animation, since the
						// view is still fading in.
						scrollThumbnailsDelayed(false, 0);
						self.startAnimation(fadeIn);
						// The slide view leaves play mode last, after the slide has been reloaded
						// and the fade-in started.
						singleSlideView.setPlayMode(false);
					}
				}, shortAnimDuration);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		this.startAnimation(fadeOut);
	}

	/**
	 * Stops timers on the active frame when there is one, otherwise on the whole slide view.
	 * onOrientationChanged calls it.
	 */
	private void resetAnimations() {
		FrameView canvas = singleSlideView.getActiveFrame();
		if (canvas != null) {
			canvas.cancelAllTimers();
		} else {
			singleSlideView.cancelAllTimers();
		}
	}

	/**
	 * Fades the view out, then switches to a black background, resets the scroll, hides the
	 * keyboard, the action bar and the system bars. After shortAnimDuration it plays the first
	 * visible slide from the selection, using a transition, and fades the view back in.
	 */
	void enterPlayMode() {
		final PresentationView self = this;
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(mediumAnimDuration);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setBackgroundColor(getResources().getColor(R.color.o2__colourpicker_black));
				scrollView.setScrollX(0);
				scrollView.setScrollY(0);
				dismissKeyboard();
				Activity context = (Activity) getContext();
				ActionBar bar = context.getActionBar();
				bar.hide();
				// The immersive sticky, fullscreen and hide-navigation flags keep the status and
				// navigation bars hidden during the show.
				setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
				self.postDelayed(new Runnable() {
					public void run() {
						int selectedItemIndex = slideList.getSelectedItemIndex();
						// Starts from the selected slide, or from the next one that is not hidden.
						// A result of -1 makes playSlideAtIndex post a stop.
						selectedItemIndex = findNextVisibleSlide(selectedItemIndex);
						playSlideAtIndex(selectedItemIndex, true);
						// From 0 to 0 alpha, this keeps the view transparent for 200 ms while the
						// first slide loads. Its end starts the real fade-in.
						Animation fadeIn = new AlphaAnimation(0, 0);
						fadeIn.setInterpolator(new AccelerateInterpolator());
						fadeIn.setDuration(200);
						fadeIn.setFillAfter(true);
						fadeIn.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								Animation fadeInFull = new AlphaAnimation(0, 1);
								fadeInFull.setInterpolator(new AccelerateInterpolator());
								fadeInFull.setDuration(mediumAnimDuration);
								fadeInFull.setFillAfter(true);
								self.startAnimation(fadeInFull);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}
						});
						self.startAnimation(fadeIn);
						// The slide view enters play mode here, after the first slide has been
						// requested.
						singleSlideView.setPlayMode(true);
					}
				}, shortAnimDuration);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		this.startAnimation(fadeOut);
	}

	/**
	 * Scrolls the strip so the selected thumbnail is at its start, after the delay. A vertical
	 * list scrolls in y and a horizontal one in x. The animate flag picks animateScrollTo or an
	 * immediate scrollTo.
	 */
	private void scrollThumbnailsDelayed(final boolean animate, int delay) {

		postDelayed(new Runnable() {
			public void run() {
				// Read when the runnable runs rather than when it is posted, so an orientation
				// change made in the meantime is respected.
				boolean vertical = slideList.isVertical();
				if (animate) {
					thumbnailScrollView.animateScrollTo(vertical ? 0 : (int) slideList.getSelectedOffset(false),
							vertical ? (int) slideList.getSelectedOffset(true) : 0);
				} else {
					thumbnailScrollView.scrollTo(vertical ? 0 : (int) slideList.getSelectedOffset(false),
							vertical ? (int) slideList.getSelectedOffset(true) : 0);
				}
				slideList.requestLayout();
			}
		}, delay);
	}

	/**
	 * Reads the current paragraph and compares it with the cached values. When anything differs,
	 * or force is set, it builds a ParagraphFormatEvent in which only the changed fields are
	 * non-null, applies it to the text view, publishes it and stores the new values. For example,
	 * a change of space-after from 10 to 12 sends only spaceAfter.
	 */
	private void updateParagraphToolbar(boolean force, CoreTextScrollView text) {
		if (text != null && text.document != null) {
			Paragraph2 p = text.getCurrentParagraph();
			PresentationTypes.TextAlignment align = PresentationTypes.TextAlignment._ta_left;
			boolean isBulleted = false;
			boolean isNumbered = false;
			// These defaults describe a text view that has no current paragraph: left alignment, a
			// 1.15 multiplier, 0 before, 10 after and one column.
			float lineSpacingValue = 1.15f;
			boolean multiplier = true;
			float spaceBeforeValue = 0;
			float spaceAfterValue = 10;
			int cc = 1;

			if (p != null) {
				align = p.m_alignment;
				FormatEnums.ParagraphListType listType = p.getListType();
				isBulleted = listType == FormatEnums.ParagraphListType._pls_bulleted;
				isNumbered = listType == FormatEnums.ParagraphListType._pls_numbered;
				LineSpacingAtom lineAtom = p.m_lineSpacing;
				if (lineAtom != null) {
					// Multiplier spacing is read with getSpacingRaw and exact spacing with
					// getSpacing, so lineSpacingValue means different things depending on the
					// multiplier flag.
					multiplier = lineAtom.getLineSpacingType() == DocFormatTypes.LineSpacingRule._line_spacing_multiplier;
					lineSpacingValue = (float) (multiplier ? lineAtom.getSpacingRaw() : lineAtom.getSpacing());
				}
				// The second arguments, 0 and 10, are the values used when the paragraph sets no
				// spacing, matching the defaults above.
				spaceBeforeValue = text.getSpaceBefore(p, 0.0f);
				spaceAfterValue = text.getSpaceAfter(p, 10.0f);
				cc = text.getColumnCountAtInsertionPoint();
			}

			// The spacing value and its multiplier flag are sent together, so a change to either
			// one sends both.
			boolean lsChanged = this.lineSpacing != lineSpacingValue || this.lineSpacingMultiplier != multiplier;
			boolean autoFit = text.isAutoFit();
			// force makes every field count as changed, so a toolbar that asks for its state gets
			// all of it.
			if (force || this.paragraphAlignment != align || this.bulleted != isBulleted || this.numbered != isNumbered
					|| lsChanged || this.spaceBefore != spaceBeforeValue || this.spaceAfter != spaceAfterValue
					|| this.columnCount != cc || this.lastAutoFit != autoFit) {
				// Each field is non-null only when it changed or force is set. The positions
				// passed as null are fields this view never fills.
				ParagraphFormatEvent pfe = new ParagraphFormatEvent(EventAction.CHANGED,
						(force || this.paragraphAlignment != align) ? align : null, (force || this.bulleted != isBulleted) ? isBulleted
								: null, (force || this.numbered != isNumbered) ? isNumbered : null, null, null,
						(force || lsChanged) ? lineSpacingValue : null, (force || lsChanged) ? multiplier : null,
						(force || this.spaceBefore != spaceBeforeValue) ? spaceBeforeValue : null, (force || this.spaceAfter != spaceAfterValue) ? spaceAfterValue
								: null, (force || this.columnCount != cc) ? cc : null, (force || this.lastAutoFit != autoFit) ? autoFit
								: null, null).applyToView(text);

				eventBus.onEvent(pfe);
				// The caches are updated after publishing, so the next comparison is against what
				// the toolbar was last sent.
				this.paragraphAlignment = align;
				this.bulleted = isBulleted;
				this.numbered = isNumbered;
				this.lineSpacing = lineSpacingValue;
				this.lineSpacingMultiplier = multiplier;
				this.spaceBefore = spaceBeforeValue;
				this.spaceAfter = spaceAfterValue;
				this.columnCount = cc;
				this.lastAutoFit = autoFit;
			}
		}

	}

	/**
	 * Works like updateParagraphToolbar for character formatting. It reads the name, size and
	 * bold, italic and underline states, and publishes a FontChangeEvent with only the changed
	 * fields set, or all of them when forced.
	 */
	public void updateFontToolbar(boolean force, CoreTextScrollView text) {
		Log.d(TAG, "updateFontStyleToolbar");
		if (text != null && text.document != null) {
			com.valroro.o2.formula.CharacterProperties p = text.getCharacterProperties();

			com.valroro.collect.TextString fontNameValue = p.getFontName();
			// A missing font name becomes "", which never equals the starting null cache, so the
			// first call sends it.
			String fontName = fontNameValue == null ? "" : fontNameValue.toString();
			// The size is cut to an int before comparing, so 10.5 and 10 count as the same size.
			int fontSize = (int) p.getFontSize();

			// Only TriState._true counts as set, so a mixed selection reports false.
			boolean bold = text.getBoldState() == TriState._true;
			boolean italic = text.getItalicState() == TriState._true;
			boolean underline = text.getUnderlineState() == TriState._true;
			// The font-name comparison uses equals on the new value, which is never null here, so
			// a null cache does not throw.
			if (force || !fontName.equals(this.fontName) || this.fontSize != fontSize || this.bold != bold
					|| this.italic != italic || this.underline != underline) {

				FontChangeEvent fce = new FontChangeEvent(EventAction.CHANGED, (force || !fontName.equals(this.fontName)) ? fontName
						: null, (force || this.fontSize != fontSize) ? fontSize : null, (force || this.bold != bold) ? bold : null,
						(force || this.italic != italic) ? italic : null, (force || this.underline != underline) ? underline : null,
						null);
				eventBus.onEvent(fce);
				this.fontName = fontName;
				this.fontSize = fontSize;
				this.bold = bold;
				this.italic = italic;
				this.underline = underline;
			}

		}

	}

	private void updateTextColours(ColourTarget target, CoreTextScrollView text) {
		if (text != null && text.document != null) {
			// The character format is taken from the document's overlay first, then from the
			// format at the caret, then from the default style, so p is never null below.
			CharacterProperties2 p = text.document.getOverlay();
			if (p == null && text.controller != null && text.controller.getCaret() != null) {
				p = text.controller.getCaret().getFormatAtCursor();
			}
			if (p == null) {
				p = text.document.getStore().getDefaultStyle().getCharacterProps();
			}
			// The value from getUnderlineColorCode is what this method publishes as the highlight
			// colour.
			int highlight = p.getUnderlineColorCode();
			// An explicit HIGHLIGHT target always publishes. A null target publishes only when the
			// value differs from lastHighlightColour.
			if (target == ColourTarget.HIGHLIGHT_SHAPE || target == ColourTarget.HIGHLIGHT || (target == null && highlight != lastHighlightColour)) {
				// A ShapeTextView that is not in edit mode reports the shape variant of the
				// target, so the picker applies to the whole shape's text.
				ColourEvent.colourChanged(text instanceof ShapeTextView && !text.isInEditMode() ? ColourTarget.HIGHLIGHT_SHAPE : ColourTarget.HIGHLIGHT, highlight);
				lastHighlightColour = highlight;
			}
			int textColour = p.getColor();
			if (target == ColourTarget.TEXT_SHAPE || target == ColourTarget.TEXT || (target == null && textColour != lastTextColour)) {
				ColourEvent.colourChanged(text instanceof ShapeTextView && !text.isInEditMode() ? ColourTarget.TEXT_SHAPE : ColourTarget.TEXT, textColour);
				lastTextColour = textColour;
			}
		}
	}

	/**
	 * Publishes the selected shapes' current border or fill colour so the colour picker shows it.
	 * With several shapes selected, one event is sent per shape. The background colour comes from
	 * the shown slide's fill, or -1 when it has none.
	 */
	private void syncColourTarget(ColourTarget target) {
		for (FrameView view : singleSlideView.getActiveFrames()) {
			if (view instanceof BaseSelectionView) {
				BaseSelectionView shapeView = (BaseSelectionView) view;
				if (target == ColourTarget.BORDER) {
					int colourBorder = shapeView.getBorderColour();
					ColourEvent.colourChanged(ColourTarget.BORDER, colourBorder);
				}
				if (target == ColourTarget.FILL) {
					int colourIntValue = ActivationPolicyHandler.solidFillColor(shapeView.getFillStyle());
					ColourEvent.colourChanged(ColourTarget.FILL, colourIntValue);
				}
			}
		}
		if (target == ColourTarget.BACKGROUND) {
			// showOverlay returns the model slide in the single slide view, the same object
			// notifyContentChanged uses to find its thumbnail.
			Fill fill = singleSlideView.showOverlay().getFill();
			ColourEvent.colourChanged(ColourTarget.BACKGROUND, fill != null ? fill.getColor() : -1);
		}
	}

	/**
	 * Makes every frame that an entrance effect on the current slide targets invisible, so each
	 * one appears only when its build plays. The effects are found through currentSlideIndex, not
	 * through page. Targets that are fixed-size Shapes are skipped, and a target with no matching
	 * child is ignored.
	 */
	private void applyEntranceVisibility(SingleSlideView page) {
		ShapeGroup4 backPage = this.slideList.getSlide(this.currentSlideIndex).getSlide();
		if (backPage.getActionSettings() != null) {
			ObjectList entries = backPage.getActionSettings().getEntries();
			if (entries != null) {
				int size = entries.size();
				for (int i = 0; i < size; i++) {
					AnimationEffect effect = (AnimationEffect) entries.get(i);
					ArrayList<FrameView> views = new ArrayList<FrameView>();
					ShapeNode3 shape = effect.getTarget();
					if (shape != null) {
						// Fixed-size Shapes are left out, in the same way createAnimationScheduler
						// leaves them out of the build sequence.
						if (!(shape instanceof Shape) || !((Shape) shape).isFixedSize()) {
							views.add(page.findMatchingChild(shape));
						}
					}
					// Only entrance effects hide their frame; emphasis and exit targets stay
					// visible.
					boolean entrance = effect.getPresetClass() == EffectTypes.PresetClass.APC_Entrance;
					if (!views.isEmpty()) {
						for (FrameView view : views) {
							if (view != null && entrance) {
								view.setVisibility(INVISIBLE);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void notifyContentChanged() {
		Log.d(TAG, "================ contentChangedInSingleSlideView ===================");
		// The bitmap cache is trimmed to 2 before a new thumbnail is drawn.
		BitmapUtils.trimCache(2);
		// The thumbnail is found by the model slide on screen, not by index, and is redrawn from
		// the live view.
		slideList.findSlide(singleSlideView.showOverlay()).updateThumbnailFromView(singleSlideView);
		singleSlideView.invalidate();
	}

	/**
	 * For each selected shape frame, compares fill alpha, border and the other shape values with
	 * the cache. It publishes a ShapeStyleEvent when any differ or force is set. Fill alpha and
	 * border are non-null only when they changed or force is set, while parentFrameCount and the
	 * vertical anchor are passed on every event.
	 */
	private void notifyShapeChanges(boolean forceChange) {
		for (FrameView view : singleSlideView.getActiveFrames()) {
			if (view instanceof BaseSelectionView) {
				BaseSelectionView box = (BaseSelectionView) view;
				float fillAlpha = box.getFillAlpha();
				float borderWidth = box.getBorderWidth();

				LineStyle borderStyle = box.getBorderLineStyle();
				int parentFrameCount = box.getParentFrameCount();
				VerticalAnchor vertical = box.invalidateTopLevel();

				// Border width and line style count as one change and are sent together.
				boolean borderChanged = borderWidth != this.lastBorderWidth || borderStyle != this.lastBorderLineStyle;

				boolean hasChanged = forceChange 
						|| fillAlpha != this.lastFillAlpha
						|| borderChanged 
						|| parentFrameCount != this.lastParentFrameCount.intValue()
						|| this.lastShapeStyle != null
						|| vertical != this.lastShapeFill;

				if (hasChanged) {

					ShapeStyleEvent event = new ShapeStyleEvent(EventAction.CHANGED,
							(forceChange || fillAlpha != this.lastFillAlpha) ? fillAlpha : null,
							null,
							(forceChange || borderChanged) ? borderWidth : null, 
							(forceChange || borderChanged) ? borderStyle : null,
							null, 
							parentFrameCount, 
							null, 
							vertical);
					eventBus.onEvent(event);
					// The cache takes the values of the frame just published. With several frames
					// selected, each is compared against the frame before it.
					this.lastFillAlpha = fillAlpha;
					this.lastBorderWidth = borderWidth;
					this.lastBorderLineStyle = borderStyle;
					this.lastParentFrameCount = parentFrameCount;
					this.lastShapeStyle = null;
					this.lastShapeFill = vertical;
				}
			}
		}
	}

	/**
	 * For each selected curve frame, compares the start value from getStartArrowhead and the end
	 * value from hasGlow with the cache. It publishes a StyleRangeEvent with the changed ends, or
	 * both when forced.
	 */
	private void notifyShapeAnimationChanges(boolean forceChange) {
		for (FrameView v : singleSlideView.getActiveFrames()) {
			if (v instanceof CurveShape) {
				CurveShape shape = (CurveShape) v;

				ArrowheadType animationIn = shape.getStartArrowhead();

				ArrowheadType animationOut = shape.hasGlow();

				// Frames whose values match the cache are skipped without publishing.
				boolean postEvent = forceChange || animationIn != this.lastAnimationIn || animationOut != this.lastAnimationOut;

				if (!postEvent) {
					continue;
				}

				eventBus.onEvent(new StyleRangeEvent(EventAction.CHANGED,
						(forceChange || animationIn != this.lastAnimationIn) ? animationIn : null,
						(forceChange || animationOut != this.lastAnimationOut) ? animationOut : null));

				this.lastAnimationIn = animationIn;
				this.lastAnimationOut = animationOut;

			}
		}
	}

	// Event Handlers
	public void onPresentationCommand(PlaybackEvent event) {
		Log.d(TAG, "consume PresentationEvent: " + event);
		PlaybackType action = event.getAction();
		// index is the selected slide while playing, and 0 before play starts. PLAY is accepted
		// only when some slide from index 0 on is not hidden, so a deck where every slide is
		// hidden never enters play mode.
		int index = playing ? slideList.getSelectedItemIndex() : 0;
		int firstVisible = findNextVisibleSlide(index);
		if (!playing && action == PlaybackType.PLAY && firstVisible >= 0) {
			this.hideRulers(false);
			playing = true;
			setPlayMode(playing);
		}
		// STOP is acted on only while playing; a STOP arriving in edit mode is ignored.
		if (playing && action == PlaybackType.STOP) {
			playing = false;
			setPlayMode(playing);
		}

		// The commands below act only while playing. PLAY itself falls through to the final
		// return, because enterPlayMode shows the first slide.
		if (playing) {
			AnimationSequence sequence;
			int target;
			// A pending build on this slide is advanced first; only when the sequence is done does
			// it move to the next visible slide, with a transition.
			if (action == PlaybackType.MOVE_FORWARD) {
				sequence = singleSlideView.getAnimationScheduler();
				if (sequence != null && sequence.hasNext()) {
					sequence.advance();
					return;
				}
				target = findNextVisibleSlide(index + 1);
			} else if (action == PlaybackType.MOVE_BACK) {
				sequence = singleSlideView.getAnimationScheduler();
				// Steps one build back when possible. Otherwise it shows the previous visible
				// slide without a transition; from slide 0 the search gives -1, and
				// playSlideAtIndex posts a stop.
				if (sequence == null || !sequence.hasNext() || sequence.tryStepBack() == false) {
					playSlideAtIndex(findPreviousVisibleSlide(index - 1), false);
				}
				return;
			} else if (action == PlaybackType.GO_TO_START) {
				// Like MOVE_FORWARD, a pending build is advanced before jumping to the first
				// visible slide.
				sequence = singleSlideView.getAnimationScheduler();
				if (sequence != null && sequence.hasNext()) {
					sequence.advance();
					return;
				}
				target = findNextVisibleSlide(0);
			} else if (action == PlaybackType.GO_TO_END) {
				sequence = singleSlideView.getAnimationScheduler();
				if (sequence != null && sequence.hasNext()) {
					sequence.advance();
					return;
				}
				// Jumps to the last slide that is not hidden, searching back from the end.
				target = findPreviousVisibleSlide(slideList.getItemCount() - 1);
			} else {
				return;
			}
			playSlideAtIndex(target, true);
		}
	}

	public void onSlideChangeEvent(SheetChangeEvent event) {
		Log.d(TAG, "consume PresentationSlideEvent: " + event);
		SheetChangeType action = event.getAction();
		// Edit actions such as DELETE, CREATE, DUPLICATE, CREATED, REORDER and BACKGROUND_CHANGE
		// need hasSelection() to be true. SELECT, HIDE and UNHIDE run without that check.
		boolean editable = this.hasSelection();
		if (action == SheetChangeType.SELECT) {
			// SELECT only changes the slide shown; it does not refresh the options menu.
			this.selectSlide(event.index);
		} else {
			if (action == SheetChangeType.DELETE && editable) {
				deleteSelectedSlide();
			} else {
				if (action == SheetChangeType.CREATE && editable) {
					List<TextBodyItemSource> sources = new ArrayList<TextBodyItemSource>();
					sources.add(new TextBodyItemSource(presentation));
					Activity activity = (Activity) getContext();
					FragmentManager fm = activity.getFragmentManager();
					// A second insert dialog is opened only if no dialog is resumed under this tag
					// or the existing one is being removed.
					DialogFragment existing = (DialogFragment) fm.findFragmentByTag("InsertSlideDialogFragment");
					if (existing == null || !existing.isResumed() || existing.isRemoving()) {
						// The new slide is inserted after the selected slide.
						int insertPos = this.slideList.getSelectedItemIndex() + 1;
						InsertSlideDialogFragment dialog = new InsertSlideDialogFragment(sources, presentation, insertPos);
						dialog.show(fm, "InsertSlideDialogFragment");
					}
					return;
				} else if (action == SheetChangeType.DUPLICATE && editable) {
					int insertPos = this.slideList.getSelectedItemIndex() + 1;
					// Copies the slide on screen to just after the selection. The CREATED event
					// then adds its thumbnail and selects it.
					ShapeGroup4 duplicateSlide = this.presentation.insertItemAfter(this.singleSlideView.showOverlay(), insertPos);
					this.eventBus.onEvent(new SheetChangeEvent(SheetChangeType.CREATED, duplicateSlide));
					return;
				} else if (action == SheetChangeType.CREATED && editable) {
					// The thumbnail is inserted at the selection plus 1 and rendered at once with
					// a separate thumbnail view, so it does not wait for the background task. The
					// list is then laid out and the new slide selected. This branch and DELETE are
					// the only ones that reach the menu refresh below.
					int insertPos = this.slideList.getSelectedItemIndex() + 1;
					ShapeGroup4 newSlide = event.getTarget();

					// Render the thumbnail of the new slide
					Slide.renderIfPending(Slide.createThumbnailView(this, this.slideList.getSlideExtent(), this.presentation),
							this.createThumbnail(insertPos, newSlide));

					// Update the slide list
					this.slideList.layoutSlides();

					// Slide selection
					this.goToSlide(insertPos);

				} else if (action == SheetChangeType.HIDE || action == SheetChangeType.UNHIDE) {
					this.slideHideUnhide(event.index, action == SheetChangeType.HIDE);
					return;
				} else if (action == SheetChangeType.REORDER && editable) {
					Log.d(TAG, "consume PresentationSlideEvent reorder from: " + event.index + " to: " + event.count);
					if (event.count == event.index) {
						return;
					}
					// A move to the last position uses count + 1, and other moves use count. With
					// five slides, count 4 gives newIndex 5 and count 2 gives 2.
					int newIndex = event.count + 1 == this.presentation.itemCount()
							? event.count + 1 : event.count;
					this.presentation.moveItem(event.index, newIndex);
					// When extend is set, the moved slide is selected at its new position.
					if (event.extend) {
						this.eventBus.onEvent(new SheetChangeEvent(SheetChangeType.SELECT, event.count));
					}
					return;
				} else if (action == SheetChangeType.BACKGROUND_CHANGE && editable) {
					// Opens the colour dialog for the slide background. The chosen colour comes
					// back as a ColourEvent with the BACKGROUND target.
					DialogEvent.show(ColourTarget.BACKGROUND, false);
					return;
				} else {
					return;
				}
			}
			// Only DELETE and CREATED reach this; every other branch returns first.
			Activity activity = (Activity) getContext();
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public boolean isEditable(HyperlinkedShape link) {
		// Returns false for a null link.
		boolean result = false;
		if (link != null) {
			switch (link.getHyperlinkType()) {
			case _hyperlink_specific_slide:
				result = true;
				break;
			case _hyperlink_next_slide:
			case _hyperlink_first_slide:
			case _hyperlink_previous_slide:
			case _hyperlink_last_slide:
				// Links to the next, first, previous or last slide are active only while playing.
				// A link to a specific slide is active in both modes.
				result = playing;
				break;
			default:
				result = super.isEditable(link);
				break;
			}
		}
		return result;
	}

	@Override
	public void applyCharacterFormat(HyperlinkedShape link) {
		PlaybackEvent event;
		// Link types are turned into navigation. A specific slide is selected directly, and the
		// relative types become playback events, which onPresentationCommand ignores unless
		// playing.
		switch (link.getHyperlinkType()) {
		case _hyperlink_specific_slide:
			// The target slide's position is found through the link's indexOf on the presentation.
			int position = link.indexOf(presentation);
			goToSlide(position);
			return;
		case _hyperlink_next_slide:
			event = PlaybackEvent.moveForward;
			break;
		case _hyperlink_first_slide:
			event = PlaybackEvent.goToStart;
			break;
		case _hyperlink_previous_slide:
			event = PlaybackEvent.moveBack;
			break;
		case _hyperlink_last_slide:
			event = PlaybackEvent.goToEnd;
			break;
		default:
			super.applyCharacterFormat(link);
			return;
		}
		this.eventBus.onEvent(event);
	}

	// -------------------------------------------------------

	// ------ D O C U M E N T   V I E W ------
	@Override
	public void setDataFragment(IDataFragment fragment, String fragment_tag) {
		super.setDataFragment(fragment, fragment_tag);
		// The model comes from document.style, and most of this view assumes this has run, since
		// they read presentation without a null check.
		presentation = (TextBody4) document.style;
		((Activity) getContext()).invalidateOptionsMenu();

		// The options menu and the strip's parent scrolling both depend on hasSelection(), so they
		// are refreshed when the document arrives.
		this.slideList.setParentScrollEnabled(hasSelection());
		this.refreshSingleSlideView();
	}

	// Tell frames to recalculate textLayout regions
	@Override
	public void onOrientationChangedInternal(boolean landscapeMode, int newOrientation) {
		// After a rotation, the text editor in the active shape frame lays its text out again for
		// the new size, then the strip scrolls back to the selected thumbnail.
		FrameView canvas = singleSlideView.getActiveFrame();
		if (canvas != null) {
			if (canvas instanceof BaseSelectionView) {
				BaseSelectionView shapeFrame = ((BaseSelectionView) canvas);
				ShapeTextView textView = shapeFrame.getEditor();
				if (textView != null) {
					textView.refreshTextLayout();
				}
			}
		}
		scrollThumbnailsDelayed(false, 0);

	}

	@Override
	public boolean shouldDelayChildPressedState() {
		// Returning false means presses on children show at once rather than waiting to see
		// whether a scroll starts.
		return false;
	}

	// ------ Z O O M   D E L E G A T E ------
	@Override
	public float getScaleFactorForZooming() {
		// Zooming starts from the slide's current pixels per logical unit, the same value
		// onZoomStep divides by.
		return this.singleSlideView.getPixelsPerLogicalUnit_();
	}

	@Override
	public void onScrollOffset(Point offset) {
	}

	@Override
	public void setZoom(double scale) {
	}

	// ------ R U L E R   D E L E G A T E ------
	@Override
	public void clearSelection() {
		this.singleSlideView.clearSelection();
	}

	@Override
	public void onRulerSelected(DocumentRuler dlr) {
	}

	@Override
	public void onRulerMoved(DocumentRuler dlr) {
	}

	@Override
	public void onRulerReleased(DocumentRuler dlr) {
	}

	@Override
	public void onRulerDragged(DocumentRuler dlr, TabStop ts, double pos, int margin) {
	}

	@Override
	public void setDocumentScrollY(int docY) {
	}

	@Override
	public void setDocumentRuler(DocumentRuler ruler) {
	}

	public int getPosition() {
		return 0;
	}

	// ------ P R E S E N T A T I O N   S T A T E
	// ------
	void setPlayMode(boolean play) {
		Log.d(TAG, "SetPlayMode: " + play);
		Activity context = (Activity) getContext();

		// Starting play cancels any thumbnail render first. Stopping play regenerates the visible
		// thumbnails in a posted runnable, after exitPlayMode has begun.
		if (play) {
			cancelThumbnailTask();
			enterPlayMode();
			DisplayUtils.hideSystemUi(context);
			O2Log.analyticsEvent("Action", "Presentation played", null, null);
		} else {
			exitPlayMode();
			this.post(new Runnable() {
				public void run() {
					int start = slideList.getVisibleSlideStartIndex();
					int end = slideList.getVisibleSlideEndIndex();
					List<Slide> items = slideList.getItems();
					List<Slide> visible = items.subList(start, end + 1);
					createThumbnails(0, visible.toArray(new Slide[visible.size()]));
				}
			});
		}

	}

	@Override
	public void onEvent(BusEvent<?> event) {
		Log.d(TAG, "consume: " + event.toString());
		// Only the classes and actions registered in onStart reach this dispatcher. Any other
		// event is logged and ignored.
		if (event instanceof PlaybackEvent) {
			onPresentationCommand((PlaybackEvent) event);
		} else if (event instanceof SheetChangeEvent) {
			onSlideChangeEvent((SheetChangeEvent) event);
		} else if (event instanceof ImageEvent) {
			onImageSelected((ImageEvent) event);
		} else if (event instanceof ShapeStyleEvent) {
			onShapeEvent((ShapeStyleEvent) event);
		} else if (event instanceof StyleRangeEvent) {
			onArrowHeadEvent((StyleRangeEvent) event);
		} else if (event instanceof PanelEvent) {
			onPanelEvent((PanelEvent) event);
		} else if (event instanceof ColourEvent) {
			onColourEvent((ColourEvent) event);
		} else if (event instanceof ParagraphFormatEvent) {
			onParagraphFormatEvent((ParagraphFormatEvent) event);
		} else if (event instanceof FontChangeEvent) {
			onCharacterFormatEvent((FontChangeEvent) event);
		}
	}

	private void onArrowHeadEvent(StyleRangeEvent event) {
		EventAction action = event.getAction();
		// REQUEST republishes both curve ends unconditionally. CHANGE applies the non-null ends to
		// every selected curve frame, then republishes only what changed.
		if (action == EventAction.REQUEST) {
			this.notifyShapeAnimationChanges(true);
		} else if (action == EventAction.CHANGE) {
			// Property binding
			Log.d(TAG, "consume ArrowHeadEvent Action Change" + event);
			this.notifyUpdate();
			// A non-null startStyle is passed to getFrameInset on each selected curve frame, and
			// the children are redrawn after.
			if (event.startStyle != null) {
				for (FrameView v : this.singleSlideView.getActiveFrames()) {
					if (v instanceof CurveShape) {
						((CurveShape) v).getFrameInset(event.startStyle);
					}
				}
				this.singleSlideView.invalidateChildren();
			}
			// The end style is applied with setEndArrow to every selected curve frame.
			if (event.endStyle != null) {
				for (FrameView v : this.singleSlideView.getActiveFrames()) {
					if (v instanceof CurveShape) {
						((CurveShape) v).setEndArrow(event.endStyle);
					}
				}
				this.singleSlideView.invalidateChildren();
			}
			// Update the toolbars
			this.notifyShapeAnimationChanges(false);
			
			// Data Binding
			this.notifyUpdate();
		}
	}

	private void onShapeEvent(ShapeStyleEvent event) {
		// REQUEST republishes all shape values. CREATED only logs analytics, and CREATE opens the
		// shape picker. CHANGE applies border width, border style, alignment and z-order to the
		// selected frames, then refreshes the toolbars and the thumbnail.
		EventAction action = event.getAction();
		if (action == EventAction.REQUEST) {
			this.notifyShapeChanges(true);
		} else if (action == EventAction.CREATED) {
			O2Log.analyticsEvent("Action", "Shape added to presentation", null, null);
		} else if (action == EventAction.CREATE) {
			// Show the shape picker
			Activity context = (Activity) getContext();
			FragmentManager fragmentManager = context.getFragmentManager();

			ShapePickerDialog shapePicker = new ShapePickerDialog(singleSlideView);
			shapePicker.show(fragmentManager, "ShapePicker");
		} else if (action == EventAction.CHANGE) {
			Log.d(TAG, "consume ShapeEvent Action Change" + event);
			this.notifyUpdate();
			// The frames are read once, so each step below acts on the same selection.
			List<FrameView> views = this.singleSlideView.getActiveFrames();
			boolean childInvalidated = false;
			// Only a border change sets childInvalidated; alignment changes do not trigger the
			// redraw of all children.
			if (event.borderWidth != null) {
				for (FrameView v : views) {
					if (v instanceof BaseSelectionView) {
						((BaseSelectionView) v).setBorderWidth(event.borderWidth);
						childInvalidated = true;
					}
				}
			}
			if (event.borderStyle != null) {
				for (FrameView v : views) {
					if (v instanceof BaseSelectionView) {
						((BaseSelectionView) v).setBorderLineStyle(event.borderStyle);
						childInvalidated = true;
					}
				}
			}
			if (event.alignment != null) {
				for (FrameView v : views) {
					if (v instanceof BaseSelectionView) {
						((BaseSelectionView) v).setAlignment(event.alignment);
					}
				}
			}
			// Z-order acts only on the first selected frame. One-step moves pass false to moveDown
			// or moveUp, and to-back or to-front moves pass true.
			if (event.zOrder != null) {
				FrameView v = views.get(0);
				if (event.zOrder == ZOrderAction._z_order_move_backward) {
					v.moveDown(false);
				} else if (event.zOrder == ZOrderAction._z_order_move_forward) {
					v.moveUp(false);
				} else if (event.zOrder == ZOrderAction._z_order_move_to_back) {
					v.moveDown(true);
				} else if (event.zOrder == ZOrderAction._z_order_move_to_front) {
					v.moveUp(true);
				}
			}
			this.notifyUpdate();
			// The children are redrawn once after all border changes, not after each frame.
			if (childInvalidated) {
				this.singleSlideView.invalidateChildren();
			}
			// Update the toolbars
			this.notifyShapeChanges(false);

			// Update the thumbnail
			this.notifyContentChanged();
		}
	}

	@Override
	protected boolean onImageSelected(final ImageEvent event) {
		// The superclass handles the event first; this method acts only on what it leaves, and
		// returns true only for the two actions it handles.
		if (!super.onImageSelected(event)) {
			ImageAction action = event.getAction();
			// The background image is read from the URI on a background task and applied only if
			// loading produced data.
			if (action == ImageAction.SELECTED_BACKGROUND) {
				(new ImageLoadTask(getContext()) {
					@Override
					public void onImageLoaded(ByteBuilder image) {
						if (image != null) {
							singleSlideView.setBackgroundImage(image);
						}
					}
				}).execute(new Uri[] { event.uri });
				return true;
			} else if (action == ImageAction.DATA_LOADED) {
				// Loaded image data is handed to the slide view, which adds the image to the
				// slide.
				this.singleSlideView.onNotify(event.imageData);
				O2Log.analyticsEvent("Action", "Image added to presentation", null, null);
				return true;
			}
		}
		return false;
	}

	private void onColourEvent(ColourEvent event) {
		Log.d(TAG, "consume ColourEvent Action: " + event);
		EventAction action = event.getAction();
		// REQUEST publishes the current colours for the asked target. CHANGE applies the colour to
		// the selection, republishes it so the picker matches, and redraws the thumbnail.
		if (action.equals(EventAction.REQUEST)) {
			syncColourTarget(event.type);
			updateTextColours(event.type, getSelectedTextView());
		} else if (action.equals(EventAction.CHANGE)) {
			this.notifyUpdate();
			if (event.type == ColourTarget.TEXT) {
				for (CoreTextScrollView coreScrollView : this.getScrollViews()) {
					coreScrollView.setTextColour(event.colour, null);
					this.updateToolbars(coreScrollView);
				}
				ColourEvent.colourChanged(ColourTarget.TEXT, event.colour);
			} else if (event.type == ColourTarget.TEXT_SHAPE) {
				// The shape variants save the cursor's visibility, pass false as the second
				// argument to the colour call, and restore the cursor afterwards.
				for (CoreTextScrollView coreScrollView : this.getScrollViews()) {
					// Saved before the colour change and restored after it, so a hidden cursor
					// stays hidden.
					boolean visible = coreScrollView.isCursorVisible();
					coreScrollView.setTextColour(event.colour, false);
					this.updateToolbars(coreScrollView);
					coreScrollView.setCursorVisible(visible);
				}
				ColourEvent.colourChanged(ColourTarget.TEXT_SHAPE, event.colour);
			} else if (event.type == ColourTarget.HIGHLIGHT) {
				for (CoreTextScrollView coreScrollView : this.getScrollViews()) {
					coreScrollView.setHighlight(event.colour, null);
					this.updateToolbars(coreScrollView);
				}
				ColourEvent.colourChanged(ColourTarget.HIGHLIGHT, event.colour);
			} else if (event.type == ColourTarget.HIGHLIGHT_SHAPE) {
				for (CoreTextScrollView coreScrollView : this.getScrollViews()) {
					boolean visible = coreScrollView.isCursorVisible();
					coreScrollView.setHighlight(event.colour, false);
					this.updateToolbars(coreScrollView);
					coreScrollView.setCursorVisible(visible);
				}
				ColourEvent.colourChanged(ColourTarget.HIGHLIGHT_SHAPE, event.colour);
			} else if (event.type == ColourTarget.FILL) {
				// Fill applies to both shape frames and image frames. The colour is republished
				// only if at least one frame was changed.
				boolean changed = false;
				for (FrameView view : this.singleSlideView.getActiveFrames()) {
					if (view instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) view;
						shape.setFillColour(event.colour);
						view.invalidate();
						changed = true;
					}
					if (view instanceof ImageShape) {
						((ImageShape) view).setFillColour(event.colour);
						view.invalidate();
						changed = true;
					}
				}
				if (changed) {
					ColourEvent.colourChanged(ColourTarget.FILL, event.colour);
				}
			} else if (event.type == ColourTarget.BORDER) {
				boolean changed = false;
				for (FrameView view : this.singleSlideView.getActiveFrames()) {
					if (view instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) view;
						shape.setBorderColour(event.colour);
						view.invalidate();
						changed = true;
					}
				}
				if (changed) {
					ColourEvent.colourChanged(ColourTarget.BORDER, event.colour);
				}
			} else if (event.type == ColourTarget.BACKGROUND) {
				// The background changes the model slide itself rather than a frame, and the
				// thumbnail is redrawn afterwards.
				ShapeGroup4 backShape = this.singleSlideView.showOverlay();
				// The transparent colour clears the background
				int transparent = getResources().getColor(R.color.o2__colourpicker_transparent);
				// The picker's transparent colour clears the fill instead of setting it as a solid
				// colour.
				if (event.colour != transparent) {
					backShape.setSolidFill(event.colour);
				} else {
					backShape.clearFill();
				}
				ColourEvent.colourChanged(ColourTarget.BACKGROUND, event.colour);
			}
			// Every CHANGE branch ends by redrawing the thumbnail of the slide on screen.
			this.notifyContentChanged();
			this.notifyUpdate();
		}
	}

	private void onCharacterFormatEvent(FontChangeEvent event) {
		// Data Binding
		Log.d(TAG, "consume CharacterFormatEvent Action: " + event);
		// CHANGE applies each non-null property to every selected text view. REQUEST publishes the
		// full font state of the first selected text view.
		EventAction action = event.getAction();
		if (action == EventAction.CHANGE) {
			this.notifyUpdate();
			boolean visible = false;
			// The flag is not reset between views, so after the first view that changes, every
			// later view also refreshes its toolbar state.
			boolean updated = false;
			for (CoreTextScrollView coreScrollView : this.getScrollViews()) {
				// When strikethrough is non-null, the cursor's visibility is saved before the
				// setters and restored after them, and the same value is passed as each setter's
				// second argument.
				if (event.strikethrough != null) {
					visible = coreScrollView.isCursorVisible();
				}
				if (event.bold != null) {
					coreScrollView.setBold(event.bold.booleanValue(), event.strikethrough);
					updated = true;
				}
				if (event.italic != null) {
					coreScrollView.setItalic(event.italic.booleanValue(), event.strikethrough);
					updated = true;
				}
				if (event.underline != null) {
					coreScrollView.setUnderline(event.underline.booleanValue(), event.strikethrough);
					updated = true;
				}
				if (event.faceName != null) {
					coreScrollView.setFontName(event.faceName, event.strikethrough);
					updated = true;
				}
				if (event.size != null) {
					coreScrollView.setFontSize((float) event.size.intValue(), event.strikethrough);
					updated = true;
				}
				if (event.strikethrough != null) {
					coreScrollView.setCursorVisible(visible);
				}
				if (updated) {
					this.notifyUpdate();
					this.resetState();
					this.updateFontToolbar(false, coreScrollView);
				}
			}
			// The edits are committed on the selected frames once, after every text view has been
			// updated.
			this.commitEdits(this.singleSlideView.getActiveFrames());

		} else if (action == EventAction.REQUEST) {
			this.updateFontToolbar(true, getSelectedTextView());
		}
	}

	private void onParagraphFormatEvent(ParagraphFormatEvent event) {
		Log.d(TAG, "consume ParagraphFormatEvent Action: " + event);
		// Both CHANGE and REQUEST need a selected text view; with none, the event is ignored.
		CoreTextScrollView view = getSelectedTextView();
		if (view != null) {
			if (event.getAction() == EventAction.CHANGE) {
				this.notifyUpdate();

				// A non-null rightToLeft is passed to setAutoFit, together with keepWithNext.
				if (event.rightToLeft != null) {
					view.setAutoFit(event.rightToLeft.booleanValue(), event.keepWithNext);
				}
				Paragraph2 p = view.getCurrentParagraph();

				// The alignment is applied only when it differs from the current paragraph's, so
				// applying the same alignment twice is not treated as a new edit.
				if (event.alignment != null) {
					switch (event.alignment) {
					case _ta_left:
						if (p.m_alignment != PresentationTypes.TextAlignment._ta_left) {
							view.alignLeft(event.keepWithNext);
						}
						break;
					case _ta_right:
						if (p.m_alignment != PresentationTypes.TextAlignment._ta_right) {
							view.alignRight(event.keepWithNext);
						}
						break;
					case _ta_center:
						if (p.m_alignment != PresentationTypes.TextAlignment._ta_center) {
							view.alignCenter(event.keepWithNext);
						}
						break;
					case _ta_justified:
						if (p.m_alignment != PresentationTypes.TextAlignment._ta_justified) {
							view.alignJustified(event.keepWithNext);
						}
						break;
					default:
						break;

					}
				}

				// false removes the list and true turns bullets on; numbers below follow the same
				// rule.
				if (event.bullets != null) {
					if (!event.bullets) {
						view.removeList(event.keepWithNext);
					} else {
						view.toggleBullets(false, event.keepWithNext);
					}
				}
				if (event.numbers != null) {
					if (!event.numbers) {
						view.removeList(event.keepWithNext);
					} else {
						view.toggleNumbering(false, event.keepWithNext);
					}
				}

				// A non-null indentRight increases the indent and a non-null indentLeft decreases
				// it; only null or not-null matters, not the value.
				if (event.indentRight != null) {
					view.increaseIndent(event.keepWithNext);
				}
				if (event.indentLeft != null) {
					view.decreaseIndent(event.keepWithNext);
				}
				// keepLinesTogether set to true selects multiple spacing; null or false selects
				// exact spacing.
				if (event.lineSpacing != null) {
					if (event.keepLinesTogether != null && event.keepLinesTogether) {
						view.setLineSpacingMultiple(event.lineSpacing.floatValue(), event.keepWithNext);
					} else {
						view.setLineSpacingExact(event.lineSpacing.floatValue(), event.keepWithNext);
					}
				}
				if (event.spaceBefore != null) {
					view.setSpaceBefore(event.spaceBefore.floatValue(), event.keepWithNext);
				}
				if (event.spaceAfter != null) {
					view.setSpaceAfter(event.spaceAfter.floatValue(), event.keepWithNext);
				}
				this.notifyUpdate();
			}

			if (event.getAction() == EventAction.REQUEST) {
				updateParagraphToolbar(true, view);
			}
		}
	}

	private void onPanelEvent(PanelEvent event) {
		Log.d(TAG, "consume: " + event.toString());
		// SHOW picks a popover from the active frame's type. The checks run in the order written
		// and the first match wins, and a text frame being edited gets the paragraph popover.
		if (event.getAction() == PanelAction.SHOW) {
			Activity context = (Activity) this.getContext();
			InfoPopover panel = null;
			FragmentManager fragmentManager = context.getFragmentManager();
			FrameView frameView = this.singleSlideView.getActiveFrame();
			if (frameView != null) {
				if (frameView instanceof ImageShape) {
					Log.d(TAG, "consume: ImageInfoPopover");
					panel = new ImageZOrderInfoPopover();
				} else if (frameView instanceof CurveShape) {
					CurveShape shapeFrameView = (CurveShape) frameView;
					Log.d(TAG, "consume: LineInfoPopover - todo");
					panel = new LineZOrderInfoPopover();
				} else if (frameView instanceof BaseSelectionView) {
					BaseSelectionView shapeFrameView = (BaseSelectionView) frameView;
					if (shapeFrameView.isEditing()) {
						Log.d(TAG, "consume: TextEditingShapeInfoPopover");
						panel = new TextParagraphInfoPopover();
					} else {
						Log.d(TAG, "consume: ShapeInfoPopover");
						panel = new PresentationTextPopover();
					}
				}
			}
			// With no active frame, or one of no listed type, the user sees a short "nothing
			// selected" toast.
			if (panel != null) {
				panel.show(fragmentManager, "InfoPopover");
			} else {
				Toast.makeText(citrix.android.content.Context.getApplicationContext(getContext()),
						R.string.o2__nothing_selected, Toast.LENGTH_SHORT).show();
			}
		} else if (event.getAction() == PanelAction.DISMISS) {
			// DISMISS closes the popover of the active frame.
			PopoverUtils.dismiss(this.singleSlideView.getActiveFrame(), true);
		}
	}

	// ------ L I F E   C Y C L E ------

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "onDetachedFromWindow");
		// Background thumbnail work is cancelled and the keyboard hidden when the view leaves the
		// window.
		this.cancelThumbnailTask();
		this.dismissKeyboard();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Most items need a model with at least one slide. The editing items also need
		// hasSelection(), and the picture items also need the image-picking capability.
		boolean hasContent = this.presentation != null && this.presentation.itemCount() > 0;
		boolean editable = this.hasSelection();
		boolean canPickImage = ActivationPolicyHandler.canPickImage(getContext());
		MenuItem play = menu.findItem(R.id.o2__menu_play);
		if (play != null) {
			// The play item needs slides and capability 4 from canHandle.
			play.setVisible(hasContent && canHandle(4));
		}
		MenuItem newSlide = menu.findItem(R.id.o2__menu_new);
		if (newSlide != null) {
			newSlide.setVisible(editable && hasContent);
		}
		
		MenuItem newImage = menu.findItem(R.id.o2__menu_new_picture);
		if (newImage != null) {
			newImage.setVisible(editable && hasContent && canPickImage);
		}
		MenuItem newShape = menu.findItem(R.id.o2__menu_new_shape);
		if (newShape != null) {
			newShape.setVisible(editable && hasContent);
		}
		
		MenuItem infoPopover = menu.findItem(R.id.o2__menu_info);
		if (infoPopover != null) {
			infoPopover.setVisible(editable && hasContent);
		}
		
		MenuItem background = menu.findItem(R.id.o2__menu_set_background);
		if (background != null) {
			background.setVisible(editable && hasContent);
		}
		
		MenuItem backgroundImage = menu.findItem(R.id.o2__menu_set_background_from_image);
		if (backgroundImage != null) {
			backgroundImage.setVisible(editable && hasContent && canPickImage);
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.o2__presentation_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Scroll views are released before any item is handled.
		releaseAllScrollViews();
		boolean handled = true;
		if (item.getItemId() == R.id.o2__menu_play) {
			// The play item toggles: it sends stop while playing and play otherwise.
			this.eventBus.onEvent(playing ? PlaybackEvent.stop : PlaybackEvent.play);
		} else if (item.getItemId() == R.id.o2__menu_info) {
			this.eventBus.onEvent(PanelEvent.showEvent);
		} else if (item.getItemId() == R.id.o2__menu_new_picture) {
			this.eventBus.onEvent(new ImageEvent(ImageAction.SELECT_IMAGE));
		} else if (item.getItemId() == R.id.o2__menu_new_shape) {
			this.eventBus.onEvent(new ShapeStyleEvent(EventAction.CREATE));
		} else if (item.getItemId() == R.id.o2__menu_set_background_from_image) {
			// The two background items publish through EventBus.getInstance(), not through the
			// eventBus field.
			EventBus.getInstance().onEvent(new ImageEvent(ImageAction.SELECT_BACKGROUND));
		} else if (item.getItemId() == R.id.o2__menu_set_background) {
			EventBus.getInstance().onEvent(SheetChangeEvent.backgroundChange);
		} else {
			handled = false;
		}
		// Items not handled here go to the superclass.
		return !handled ? super.onOptionsItemSelected(item) : handled;
	}

	@Override
	public boolean onBackPressed() {
		// While playing, back stops the show and is consumed, so the activity stays open.
		if (playing) {
			PlaybackEvent.postStop();
			return true;
		}
		return super.onBackPressed();
	}

	// ------ D R A W I N G ------
	@Override
	protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
		// The slide container gets whatever the slide pane does not use. In landscape the pane
		// runs along the bottom, and in portrait it runs down the left. For example, in portrait
		// with a pane 120 px wide and a width of 800, the container is 680 px wide.
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
		// The container reads the pane's size from its layout params as last set in the pane
		// branch below, so a 0 by 0 pane while playing leaves the whole area to the slide.
		if (child.getId() == R.id.o2__presentation_slide_container) {
			ViewGroup.LayoutParams slidePaneLayoutParams = this.slidePane.getLayoutParams();
			int paneWidth = slidePaneLayoutParams.width;
			int paneHeight = slidePaneLayoutParams.height;
			// Update the child layout params
			lp.width = landscape ? widthSize : widthSize - paneWidth;
			// The scroll view inside the container is given the same size. setSlideScale reads
			// that size when it centres the slide.
			lp.height = landscape ? heightSize - paneHeight : heightSize;
			lp.gravity = landscape ? Gravity.TOP : Gravity.RIGHT;

			// Update the LayoutParams for the scrollview child of the slide
			// container
			ViewGroup.LayoutParams scrollViewLayoutParams = this.scrollView.getLayoutParams();
			scrollViewLayoutParams.width = lp.width;
			scrollViewLayoutParams.height = lp.height;
		} else if (child.getId() == R.id.o2__slide_pane) {
			// The pane is collapsed to 0 by 0 while playing, and also in landscape while the
			// keyboard is shown.
			boolean hidePane = this.playing || (landscape && this.keyboardShown);
			if (hidePane) {
				// Hide the slide pane when playing or in landscape mode with
				// the keyboard visible
				lp.width = 0;
				lp.height = 0;
			} else {
				// The pane's thickness is newSlideButtonHeight in both orientations; its length is
				// the full width or height.
				int paneWidth = landscape ? widthSize : newSlideButtonHeight;
				int paneHeight = landscape ? newSlideButtonHeight : heightSize;
				// Update the layout params for the slide pane
				lp.width = paneWidth;
				lp.height = paneHeight;
				lp.gravity = landscape ? Gravity.BOTTOM : Gravity.LEFT;

				// There are two elements inside the slide pane:
				// 1. newSlideButton
				// 2. thumbnailScrollView wrapping the slide list

				// Update the layout of the scroll view
				LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) this.thumbnailScrollView
						.getLayoutParams();
				// A 0 size along the pane with weight 1 lets the strip take whatever the new-slide
				// button leaves.
				scrollViewLayoutParams.width = landscape ? 0 : newSlideButtonHeight;
				scrollViewLayoutParams.height = landscape ? newSlideButtonHeight : 0;
				scrollViewLayoutParams.weight = 1.0f;

				// Update the layout params of the button
				LinearLayout.LayoutParams newSlideButtonParams = (LinearLayout.LayoutParams) this.newSlideButton
						.getLayoutParams();
				// The button is shown only when hasSelection() is true and, in portrait, only
				// while the keyboard is hidden; otherwise it is collapsed to 0 by 0.
				if (this.hasSelection() && (!this.keyboardShown || landscape)) {
					newSlideButtonParams.width = landscape ? newSlideButtonWidth : newSlideButtonHeight;
					newSlideButtonParams.height = landscape ? newSlideButtonHeight : newSlideButtonWidth;
				} else {
					newSlideButtonParams.width = 0;
					newSlideButtonParams.height = 0;
				}
				FrameLayout.LayoutParams thumbListLayoutParams = (FrameLayout.LayoutParams) this.slideList
						.getLayoutParams();
				// The thumbnail list wraps its content along the strip and is exactly one pane
				// thick across it.
				thumbListLayoutParams.width = landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : newSlideButtonHeight;
				thumbListLayoutParams.height = landscape ? newSlideButtonHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		// The layout params are changed first, so the superclass measures the child with the new
		// sizes.
		super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The view takes the measured size of contentView, limited by the measure specs.
		setMeasuredDimension(getDefaultSize(this.contentView.getMeasuredWidth(), widthMeasureSpec),
				getDefaultSize(this.contentView.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	public void onOrientationChanged(int newOrientation) {
		// The strip's setup here repeats onFinishInflate's for the new orientation.
		super.onOrientationChanged(newOrientation);
		this.thumbnailScrollView.setFillViewportX(landscape);
		this.thumbnailScrollView.setFillViewportY(!landscape);
		this.slidePane.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		this.slideList.setVertical(!landscape);

		// Running timers are stopped before the views change size.
		this.resetAnimations();
		// The 250 ms delay gives the new layout a chance to settle before the strip scrolls to the
		// selection.
		this.scrollThumbnailsDelayed(false, 250);
	}

	// ------ U S E R   I N T E R F A C E ------

	void selectSlide(int index) {
		Log.d(TAG, "slideSelected: " + index);
		// The bitmap cache is trimmed to 2 before the new slide is loaded.
		BitmapUtils.trimCache(2);
		this.slideList.setSelectedItemIndex(index);
		this.showSlideAtIndex(index);

		// Selecting a slide refits it and applies the 95% edit scale, so any zoom on the previous
		// slide is dropped.
		updateSlideSizing();
		setSlideScale(true, fitScale * 0.95f);
	}

	public void goToSlide(int index) {
		// Nothing happens if the slide is already selected.
		int currentIndex = this.slideList.getSelectedItemIndex();
		if (currentIndex != index) {
			// The active frame is cleared first, so no frame of the old slide stays selected.
			this.singleSlideView.setActiveFrame(null);
			this.slideList.setSelectedItemIndex(index);
			this.slideList.onItemSelected2(index);
			// The strip scrolls to the new thumbnail with animation after 250 ms.
			this.scrollThumbnailsDelayed(true, 250);
		}
	}

	void showSlideAtIndex(int index) {
		// The index is only bounds-checked. The slide shown is the list's selected slide, so
		// callers set the selection first.
		if (index >= 0 && index < this.slideList.getItemCount()) {
			ShapeGroup4 shape = this.slideList.getSelectedSlideObject().getSlide();
			if (shape != null) {
				AnimationSequence sequence = singleSlideView.getAnimationScheduler();
				// The old build sequence is reset before the page is replaced. The listener below
				// starts the new slide's sequence.
				if (sequence != null) {
					sequence.reset();
				}
				dismissKeyboard();
				// layoutChildren runs while layout is still deferred, so the frames are placed
				// once for the new page before the view is redrawn.
				this.singleSlideView.setLayoutDeferred(true);
				this.singleSlideView.setPageAndUpdate(shape);
				this.singleSlideView.layoutChildren();
				this.singleSlideView.setLayoutDeferred(false);
				this.singleSlideView.invalidate();
				// Preparing the build sequence waits for the next global layout, so effects see
				// frames that are measured. The listener removes itself after its first call.
				singleSlideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						singleSlideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						AnimationSequence sequence = singleSlideView.getAnimationScheduler();
						if (sequence != null) {
							sequence.playUntilClick();
						}
					}
				});

			}
		}
	}

	@Override
	public void onViewportChanged(int sx, int sy, int ex, int ey) {
		// When the viewport moves, the text editor in the active shape frame lays its text out
		// again.
		FrameView canvas = singleSlideView.getActiveFrame();
		if (canvas != null) {
			if (canvas instanceof BaseSelectionView) {
				BaseSelectionView shapeFrame = ((BaseSelectionView) canvas);
				ShapeTextView textView = shapeFrame.getEditor();
				if (textView != null) {
					textView.refreshTextLayout();
				}
			}
		}
	}

	private void playSlideAtIndex(int slideIndex, boolean transitionEnabled) {
		Log.d(TAG, "playSlideAtIndex: " + slideIndex);
		// An index outside the deck, including -1 from the visible-slide searches, ends the show
		// with a stop.
		if (slideIndex < this.slideList.getItemCount() && slideIndex >= 0) {
			// A hidden slide is skipped by sending MOVE_FORWARD, which onPresentationCommand
			// resolves from the selected slide.
			if (isSlideHidden(slideIndex)) {
				this.eventBus.onEvent(PlaybackEvent.moveForward);
			} else {
				BitmapUtils.trimCache(2);

				// The current slide's builds are skipped to their end and any running transition
				// is ended, so the next slide starts from a settled view.
				AnimationSequence sequence = singleSlideView.getAnimationScheduler();
				if (sequence != null) {
					sequence.skipToEnd();
				}
				if (singleSlideView.getViewTransition() != null) {
					singleSlideView.getViewTransition().end();
				}
				// With a transition, transitionToSlide both sets the index and shows the slide;
				// the direct branch does both here.
				if (transitionEnabled) {
					transitionToSlide(slideIndex);
				} else {
					currentSlideIndex = slideIndex;
					slideList.setSelectedItemIndex(slideIndex);
					showSlideAtIndex(slideIndex);
				}
			}
			// Play mode is set again for every slide that is in range, including hidden ones.
			singleSlideView.setPlayMode(true);
		} else {
			Log.d(TAG, "playSlideAtIndex post a Stop action");
			// Posting STOP through the bus, rather than calling setPlayMode, sends the exit
			// through onPresentationCommand, which resets playing.
			this.eventBus.onEvent(PlaybackEvent.stop);
		}
	}

	ViewEffect createSlideTransition(EvalSettings settings, SingleSlideView fromView, Bitmap fromBitmap,
			Bitmap toBitmap) {
		// May return null; transitionToSlide then shows the slide without a transition.
		return new TransitionFactory().createTransition(settings, this, fromView, fromBitmap, toBitmap);
	}

	AnimationSequence createAnimationScheduler(ShapeGroup4 slide, SingleSlideView page) {
		// Returns null for a missing slide or page. It also returns null when the slide has no
		// action settings or entries, although the page keeps its reset scheduler.
		if (slide == null || page == null) {
			return null;
		}
		// The scheduler attached to the page is reused and reset, so effects from the previous
		// slide do not carry over.
		AnimationSequence scheduler = page.getAnimationScheduler();
		if (scheduler == null) {
			scheduler = new AnimationSequence();
			scheduler.setOwner(this);
			page.setAnimationScheduler(scheduler);
		} else {
			scheduler.reset();
		}
		if (slide.getActionSettings() == null) {
			return null;
		}
		ObjectList list = slide.getActionSettings().getEntries();
		if (list == null) {
			return null;
		}
		// Each entry adds at most one effect. Targets that are fixed-size Shapes are skipped, and
		// the factory may return null for an effect it cannot build.
		for (int i = 0; i < list.size(); i++) {
			AnimationEffect effect = (AnimationEffect) list.get(i);
			ArrayList<FrameView> loop = new ArrayList<FrameView>();
			ShapeNode3 shape = effect.getTarget();
			if (shape != null) {
				if (!(shape instanceof Shape) || !((Shape) shape).isFixedSize()) {
					loop.add(page.findMatchingChild(shape));
				}
			}
			if (!loop.isEmpty()) {
				// The effect is bound to the matching frame, with this view as its callback
				// through playEffect.
				PresentationTransition animation = new AnimationEffectFactory().attachEffect(effect, loop, null, this);
				if (animation != null) {
					scheduler.addEffect(animation);
				}
			}
		}
		return scheduler;
	}

	void playTransition(ViewEffect animation) {
		// The transition is finished through finishTransition using the single slide view.
		finishTransition(animation, singleSlideView);
	}

	void finishTransition(final ViewEffect animation, SingleSlideView view) {
		// Removes the overlay without reloading the slide, which transitionToSlide has already
		// loaded, then ends the transition.
		Runnable finishRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Removing transition and showing slide " + currentSlideIndex);
				hideTransitionAndShowSlide(false);
				animation.end();
			}
		};
		// Posting moves the cleanup out of the transition's own callback, so the transition has
		// returned before it is ended.
		handler.post(finishRunnable);
	}

	public void playTransitionAnimated(ViewEffect animation, boolean fallback) {
		// Called back when a transition completes. It finishes the transition through
		// playTransition.
		playTransition(animation);
	}

	public void playEffect(PresentationTransition animation, boolean fallback) {
		// Tells the build sequence that an effect finished, so the sequence can move on.
		AnimationSequence sequence = singleSlideView.getAnimationScheduler();
		if (sequence != null) {
			sequence.effectFinished(animation, fallback);
		}
	}

	@Override
	public int getDocumentScrollY() {
		return 0;
	}

	public void onNoteTapped() {
	}

	public void onNoteHidden() {
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");

		// Unregistering stops events from arriving while stopped; onStart registers them again.
		this.eventBus.unregister(this);

		// Both snapshot bitmaps are recycled here, and transitionToSlide obtains new ones on its
		// next run.
		BitmapUtils.recycle(this.snapshotBitmap);
		BitmapUtils.recycle(this.transitionBitmap);
		this.scrollView.unregisterEvents();
		this.slideList.updateDragState();
		FrameView canvas = singleSlideView.getActiveFrame();
		if (canvas != null) {
			if (canvas instanceof BaseSelectionView) {
				BaseSelectionView shapeFrame = ((BaseSelectionView) canvas);
				ShapeTextView textView = shapeFrame.getEditor();
				if (textView != null) {
					// An editor in the active shape frame is paused and released when the activity
					// stops.
					textView.pauseEditing();
					textView.releaseEditor();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		// These registrations decide which events onEvent receives; classes or actions not listed
		// here are never delivered.
		this.eventBus.register(this, PlaybackEvent.class, PlaybackType.PLAY, PlaybackType.STOP, PlaybackType.REQUEST,
				PlaybackType.MOVE_BACK, PlaybackType.MOVE_FORWARD, PlaybackType.GO_TO_END, PlaybackType.GO_TO_START);

		this.eventBus.register(this, ImageEvent.class, ImageAction.SELECTED_IMAGE);
		this.eventBus.register(this, ImageEvent.class, ImageAction.SELECTED_BACKGROUND);
		this.eventBus.register(this, ImageEvent.class, ImageAction.DATA_LOADED);

		this.eventBus.register(this, ShapeStyleEvent.class, EventAction.CHANGE, ShapeStyleEvent.ShapeAction.CREATE, EventAction.CREATED, EventAction.REQUEST);

		this.eventBus.register(this, SheetChangeEvent.class, SheetChangeType.DELETE, SheetChangeType.SELECT,
				SheetChangeType.SELECTED, SheetChangeType.CREATE, SheetChangeType.CREATED,
				SheetChangeType.DUPLICATE, SheetChangeType.DUPLICATED, SheetChangeType.HIDE, SheetChangeType.UNHIDE,
				SheetChangeType.REORDER, SheetChangeType.BACKGROUND_CHANGE);
		this.eventBus.register(this, PanelEvent.class, PanelAction.SHOW, PanelAction.DISMISS);
		this.eventBus.register(this, ColourEvent.class, EventAction.CHANGE);
		this.eventBus.register(this, ColourEvent.class, EventAction.REQUEST);

		this.eventBus.register(this, FontChangeEvent.class, EventAction.CHANGE);
		this.eventBus.register(this, FontChangeEvent.class, EventAction.REQUEST);

		this.eventBus.register(this, ParagraphFormatEvent.class, EventAction.CHANGE);
		this.eventBus.register(this, ParagraphFormatEvent.class, EventAction.REQUEST);

		// Arrow Head
		this.eventBus.register(this, StyleRangeEvent.class, EventAction.REQUEST);
		this.eventBus.register(this, StyleRangeEvent.class, EventAction.CHANGE);

		// The scroll view's events are registered again here, the counterpart of unregisterEvents
		// in onStop.
		this.scrollView.registerEvents();
		this.slideList.onAnimationTick();
	}

	@Override
	public void onItemTapped(FrameView canvas) {
	}

	@Override
	public void onItemSelected(FrameView canvas) {
		// Selecting or focusing a frame shows the rulers, and deselecting or resizing hides them.
		this.showRulers(true);
	}

	@Override
	public void onItemDeselected(FrameView canvas) {
		this.hideRulers(true);
		// The thumbnail is redrawn only when the frame reports it is interacting.
		if (canvas.isInteracting()) {
			this.notifyContentChanged();
		}
	}

	@Override
	public void onItemFocused(FrameView canvas) {
		this.showRulers(true);
	}

	@Override
	public void onItemResized(FrameView canvas) {
		this.hideRulers(true);
		if (canvas.isInteracting()) {
			this.notifyContentChanged();
		}
	}

	@Override
	public void onItemReleased(FrameView canvas) {
		// Release, drag and rotate all redraw the rulers for the frame's new position.
		refreshRulers();
	}

	@Override
	public void onItemDragged(FrameView canvas) {
		refreshRulers();
	}

	@Override
	public void onItemRotated(FrameView canvas) {
		refreshRulers();
	}

	@Override
	public void onZoomEnd(FullScrollView fs, float s) {
		// Clear the transform
		this.singleSlideView.setScaleX(1.0f);
		// The scale set by onZoomStep is only a view transform. It is cleared here, and
		// setSlideScale applies the final scale to the frame and its children.
		this.singleSlideView.setScaleY(1.0f);

		// Passing true re-centres the frame and resets the scroll position to the origin.
		setSlideScale(true, s);

	}

	@Override
	public void onZoomStep(FullScrollView view, float newScale) {
		// Between zoom steps the view is only scaled, relative to the current pixels per logical
		// unit, and no layout is done. At 2.0 units and a new scale of 3.0 it is scaled by 1.5.
		final float scale = newScale / this.singleSlideView.getPixelsPerLogicalUnit_();
		this.singleSlideView.setScaleX(scale);
		this.singleSlideView.setScaleY(scale);

	}

	@Override
	public void onZoomStart(FullScrollView view) {
		// Posn scroll view
		view.setScrollX(0);
		// The scroll is reset so the centring below is measured from the origin.
		view.scrollToVertical(0);

		// Offset view
		FloatRectHelper frame = this.singleSlideView.getFrame();

		// Keeps the frame's size and centres it in the scroll view. A view 1000 px wide with an
		// 800 px frame gives left = 100.
		final float w = frame.width();
		final float h = frame.height();
		frame.left = (view.getMeasuredWidth() - w) / 2.0f;
		frame.top = (view.getMeasuredHeight() - h) / 2.0f;
		frame.bottom = frame.top + h;
		frame.right = frame.left + w;
		this.singleSlideView.setFrame(frame);
	}

	private void setSlideScale(boolean updateFrame, float scale) {
		final double scaleValue = scale;
		// The frame's size is the slide's logical size times the scale. For a 500 by 250 slide at
		// 1.9 it is 950 by 475.
		final float width = (float) (presentation.fontSize * scaleValue);
		final float height = (float) (scaleValue * presentation.spacing);

		FloatRectHelper frame = this.singleSlideView.getFrame();
		// Update the scroll position and the single slide frame in a single
		// logical group
		if (updateFrame) {
			// With updateFrame, the frame is centred in the scroll view's layout size and the
			// scroll is reset. A 1000 by 600 view with a 950 by 475 frame gives left 25 and top
			// 62.5.
			ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
			frame.left = (layoutParams.width - width) / 2.0f;
			frame.top = (layoutParams.height - height) / 2.0f;
			scrollView.setScrollX(0);
			scrollView.scrollToVertical(0);
		}

		// Without updateFrame the left and top stay as they are and only the size changes.
		frame.right = frame.left + width;
		frame.bottom = frame.top + height;
		this.singleSlideView.setFrame(frame);
		// The children are laid out again only when the scale actually changes, so repeated calls
		// at the same scale are cheap.
		if (scale != this.singleSlideView.getPixelsPerLogicalUnit_()) {
			this.singleSlideView.setPixelsPerLogicalUnit_(scale);
			// Only layout the children in a different scale
			this.singleSlideView.layoutChildren();
		}
	}

	public boolean isSlideHidden(int index) {
		Slide slide = this.slideList.getSlide(index);
		// Reads the thumbnail's flag, which slideHideUnhide keeps in step with the model.
		boolean isHidden = slide.isHidden();

		return isHidden;
	}

	public TextureView getTransitionTextureView() {

		TextureView view = (TextureView) findViewById(R.id.o2__presentation_textureViewGL);
		// Made non-opaque so the slide below shows through wherever the transition draws nothing.
		view.setOpaque(false);
		return view;
	}

	@Override
	public PageFlags getDocumentLayoutPolicy() {
		return PageFlags.OUTER_ONLY;
	}

	@Override
	protected ArrayList<CoreTextScrollView> getScrollViews() {
		Log.d(TAG, "GetSelectedCoreTextScrollViews");
		// Collects the text views of the selected frames: the editor of each movable shape frame,
		// plus the content view of a placeholder frame when it has one.
		ArrayList<CoreTextScrollView> array = new ArrayList<CoreTextScrollView>();
		for (FrameView v : this.singleSlideView.getActiveFrames()) {
			if (v instanceof BaseSelectionView) {
				BaseSelectionView scv = (BaseSelectionView) v;
				// Frames that are not movable add no text view, so formatting events skip them.
				if (scv.isMovable()) {
					Log.d(TAG, "GetSelectedCoreTextScrollViews ShapeFrameView embeddedText supported");
					array.add(scv.getEditor());
					if (scv instanceof PlaceholderFrameView) {
						ShapeTextView textView = ((PlaceholderFrameView) scv).getContentView();
						if (textView != null) {
							array.add(textView);
						}
					}
				}
			}
		}
		return array;
	}

	CoreTextScrollView getSelectedTextView() {
		// The first collected text view counts as the selected one; when nothing is selected it
		// returns null.
		if (this.getScrollViews().size() > 0) {
			return (CoreTextScrollView) this.getScrollViews().get(0);
		}
		return null;
	}

	/** Refreshes the paragraph and font toolbars from a text view after its format changed. */
	private void updateToolbars(CoreTextScrollView text) {
		updateParagraphToolbar(false, text);
		updateFontToolbar(false, text);
	}

	/** Lays out the text being edited again, as the ruler asks after a change. */
	@Override
	public void refreshLayout() {
		CoreTextScrollView text = getSelectedTextView();
		if (text != null)
			text.refreshLayout();
	}

	/** The fragment reports the soft keyboard showing or hiding: the panes are measured again. */
	@Override
	public void onLayoutChanged(boolean keyboardShown, int height) {
		// measureChild reads keyboardShown, so a new layout pass resizes the slide pane and the
		// new-slide button.
		requestLayout();
	}
}
