/*
 * An inline panel for choosing image attachments. It shows device photos, newest first, in a grid,
 * plus camera and gallery buttons. Opening the panel checks policy and storage permissions, then
 * queries MediaStore on an IO thread and binds the resulting Cursor to an ImageGridAdapter on the
 * main thread. Camera and gallery clicks, and whatever the adapter sends, reach listeners through
 * one shared PublishSubject of triples, which they get from getPublishSubject. The view owns the
 * loaded Cursor: a newer load, hiding the panel or detaching from the window closes it.
 */
package com.pelvaro.email.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.FragmentLinearLayout;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Map;

public class ImageSelectorView extends FragmentLinearLayout implements View.OnClickListener {
    private static final String TAG = "ImageSelectorView";

    /**
     * "_id" and "_data" are the row id and the file path columns of the media store.
     */
    private static final String[] PROJECTION = new String[]{"_id", "_data"};

    protected boolean loaded = false;
    protected LinearLayout attachmentView;
    protected View errorView;
    protected RecyclerView recyclerView;
    protected ImageButton cameraButton;
    protected ImageButton galleryButton;
    protected TextView errorSubtext;
    private ImageView errorIcon;
    private TextView errorText;
    private Context context;
    /**
     * Static, so it is shared by all instances; each constructor overwrites it from the
     * column-count integer resource, and the value 3 applies only before any instance exists.
     */
    private static int columnCount = 3;
    private ImageGridAdapter adapter;
    /**
     * The first element tells listeners what happened: this class sends 3 for the camera button
     * and 4 for the gallery button, with null Uri and position. The adapter sends its own triples
     * on the same subject.
     */
    private io.reactivex.subjects.PublishSubject<com.pelvaro.email.Triple<Integer, Uri, Integer>> publishSubject;
    /**
     * Handed to the adapter when it is created in setUpViews, so it must be set before a load to
     * reach that adapter.
     */
    private Map<Uri, Integer> uriPosMap;
    /**
     * Closed by onCursorLoaded when a newer cursor arrives and by hideAttachmentView; the
     * reference itself is not cleared on close.
     */
    private Cursor cursor;

    public ImageSelectorView(final Context context) {
        super(context);
        init(context);
    }

    public ImageSelectorView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ImageSelectorView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        // Runs from every constructor, before onFinishInflate looks up the child views.
        columnCount = citrix.android.content.Context.getResources(this.context).getInteger(R.integer.new_attachment_ux_column_count);
        publishSubject = io.reactivex.subjects.PublishSubject.create();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachmentView = findViewById(R.id.image_attachment_view);
        errorView = attachmentView.findViewById(R.id.error_view);
        recyclerView = attachmentView.findViewById(R.id.recycler_view);
        cameraButton = attachmentView.findViewById(R.id.cameraView);
        galleryButton = attachmentView.findViewById(R.id.imagesView);
        errorSubtext = attachmentView.findViewById(R.id.error_subtext);
        errorText = attachmentView.findViewById(R.id.error_text);
        // Looked up from this view rather than from attachmentView, unlike the other error
        // widgets.
        errorIcon = findViewById(R.id.error_icon);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.cameraView:
                UserActionTracker.trackActionResId(v.getId());
                // A blocked source shows a message and emits nothing, so listeners never see code
                // 3 or 4 while the policy forbids it.
                if (EmailPolicyManager.isCameraDisabled()) {
                    Logger2.showMessage(context, citrix.android.content.Context.getString(context, R.string.attachment_ux_camera_block_message));
                } else {
                    publishSubject.onNext(new com.pelvaro.email.Triple<>(3, null, null));
                    AnalyticsReporter.sendEvent("Images", "Attach image from camera", null, -1, context);
                }
                break;
            case R.id.imagesView:
                UserActionTracker.trackActionResId(v.getId());
                if (EmailPolicyManager.isGalleryDisabled()) {
                    Logger2.showMessage(context, citrix.android.content.Context.getString(context, R.string.attachment_ux_gallery_block_message));
                } else {
                    publishSubject.onNext(new com.pelvaro.email.Triple<>(4, null, null));
                    AnalyticsReporter.sendEvent("Images", "Attach image from photos", null, -1, context);
                }
                break;
        }
    }

    /**
     * GONE hides the panel at once with no animation. Any other value toggles: a hidden panel
     * opens and loads, and a visible one slides down and hides. For example, two calls with
     * VISIBLE open the panel and then close it.
     */
    public void setAttachmentVisibility(final int visibility) {
        if (visibility == View.GONE) {
            hideAttachmentView(true);
        } else if (getAttachmentViewVisibility() == View.GONE) {
            AnalyticsReporter.sendEvent("Images", "Image selector opened", null, -1, context);
            if (!EmailPolicyManager.isGalleryDisabled()) {
                // Both storage permissions must be granted. If either is missing, both are
                // requested with request code 3 and nothing is loaded in this call. The cast
                // requires the view to have an Activity as its context.
                if (citrix.android.content.Context.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && citrix.android.content.Context.checkSelfPermission(context,  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager
                        .PERMISSION_GRANTED) {
                    loadImages(true, null);
                } else {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
            } else {
                // When the gallery policy blocks access, the panel still opens, showing only the
                // error state.
                loadImages(false, null);
            }
        } else {
            hideAttachmentView(false);
        }

    }
    
    public void loadImages(final boolean canShow, final ContentResolver contentResolver) {

        if (canShow) {
            // The query runs on the IO scheduler and the cursor is delivered on the main thread,
            // where views may be touched. A null resolver falls back to the context's resolver.
            io.reactivex.Single.fromCallable(() ->
                    contentResolver != null
                            ? citrix.android.content.ContentResolver.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                            "datetaken DESC")
                            :
                            citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                                    "datetaken DESC")
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.SingleObserver() {
                        @Override
                        public void onSubscribe(final io.reactivex.disposables.Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(final Object result) {
                            onCursorLoaded((Cursor) result);
                        }

                        // A failed query is dropped, so the panel keeps its previous state and
                        // does not open.
                        @Override
                        public void onError(final Throwable e) {
                        }
                    });
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            // The error text tells the two causes apart: a policy block versus storage permission
            // not granted.
            if (EmailPolicyManager.isGalleryDisabled()) {
                LogHelper.debug(TAG, "MDX Disable Gallery policy enabled");
                errorText.setText(R.string.attachment_ux_gallery_block_message_title);
                errorSubtext.setText(R.string.attachment_ux_gallery_block_message);
            } else {
                LogHelper.debug(TAG, "Storage access permission denied");
                errorText.setText(R.string.attachment_ux_permission_denied_message_title);
                errorSubtext.setText(R.string.attachment_ux_permission_denied_message);
            }
            showAttachmentView();
        }
    }

    private void onCursorLoaded(Cursor cursor) {
        // The cursor is kept so hideAttachmentView can close it. A newer load closes the
        // previous cursor before replacing the reference.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
        this.cursor = cursor;
        setUpViews(cursor);
    }

    private void setUpViews(final Cursor cursor) {
        // A null cursor and an empty cursor both show the no-images state, but the adapter is
        // still built and the panel still slides up.
        if (cursor != null && cursor.getCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
            // getDimension returns pixels, so the unit is set to pixels to avoid scaling the size
            // twice.
            errorSubtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.attachment_ux_no_photos_subtext_size));
            errorSubtext.setText(R.string.attachment_ux_no_images_error_text);
            errorText.setVisibility(View.GONE);
            LogHelper.debug(TAG, "Found no image in media storage");
        }

        // Setting the same params again makes the view request a new layout before the grid is
        // attached.
        refreshLayoutParams();
        // A new adapter and GridLayoutManager are created on every load, so earlier selections in
        // the adapter do not carry over.
        adapter = new ImageGridAdapter(cursor, publishSubject, uriPosMap);
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.context, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        showAttachmentView();
        // Set after the first successful load, including a load that found no images.
        loaded = true;
    }

    private int getAttachmentViewVisibility() {
        return attachmentView.getVisibility();
    }

    private void showAttachmentView() {
        final Animation animationSlideUp = AnimationUtils.loadAnimation(context, R.anim.image_selector_slide_up);
        attachmentView.startAnimation(animationSlideUp);
        attachmentView.setVisibility(View.VISIBLE);
    }

    private void hideAttachmentView(final boolean showAnimation) {
        // The slide-down animation plays only when the argument is false;
        // setAttachmentVisibility(GONE) and detaching pass true and hide at once.
        if (!showAnimation) {
            final Animation animationSlideDown = AnimationUtils.loadAnimation(context, R.anim.image_selector_slide_down);
            attachmentView.startAnimation(animationSlideDown);
        }
        attachmentView.setVisibility(View.GONE);
        // Closing here also covers the detach path, so a cursor is not kept open while the panel
        // is hidden.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without a loaded cursor the panel is left as it is.
        if (cursor != null) {
            hideAttachmentView(true);
        }
    }

    private void refreshLayoutParams() {
        final ViewGroup.LayoutParams layoutParams = attachmentView.getLayoutParams();
        if (layoutParams != null) {
            attachmentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Forwards to the adapter's deselectUri; the adapter exists only after a load, so this must
     * not be called before images have been loaded.
     */
    public void addImage(Uri fileUri) {
        adapter.deselectUri(fileUri);
    }

    public io.reactivex.subjects.PublishSubject<com.pelvaro.email.Triple<Integer, Uri, Integer>> getPublishSubject() {
        return publishSubject;
    }

    public void setUriPosMap(Map<Uri, Integer> uriPosMap) {
        this.uriPosMap = uriPosMap;
    }
}
