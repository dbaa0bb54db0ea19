/*
 * Draws one attachment row: the file name, sender, subject, relative date, size or offline-expiry
 * text, a file-type or download-status icon, and an optional selector and colour chip. Callers
 * fill the package-private fields (attachment, attachmentInfo, downloader, downloadState,
 * downloadProgress, inSelectionMode, hasColorChip, colorChipColor) and then call bindAttachment,
 * which reads all of them. The first instance loads shared dimensions and bitmaps into static
 * fields, along with a bitmap cache used by every row. startDownload and resetDownload change
 * downloadState and redraw the row. Tapping the indicator asks the downloader to retry a failed
 * download.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.emailcommon.BitmapLoader;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AttachmentListItem extends LinearLayout {

    public static final String TAG = AttachmentListItem.class.getSimpleName();

    /**
     * Guards the one-time load of every static below; it is set only after all of them are loaded.
     * Values come from the Context of the first row created.
     */
    private static boolean resourcesLoaded;
    /**
     * Keyed by MIME type, or by "error" or "downloading" for status icons; offline-badged variants
     * use the same key with an "O:" prefix. Nothing in this class removes entries.
     */
    private static HashMap<String, Bitmap> bitmapCache;
    private static int fileIndicatorWidth;
    private static int fileIndicatorHeight;
    private static int fileIndicatorNormalMargin;
    private static int fileIndicatorEditMargin;
    private static int offlineIconTopMargin;
    private static int offlineIconRightMargin;
    /**
     * Background fill for generated status icons; it is transparent, so only the error glyph
     * shows.
     */
    private static int indicatorColor;
    private static Bitmap offlineIcon;
    private static Bitmap errorIcon;
    private static Bitmap vcardIcon;

	private final static Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

	private Context context;
    private ImageView selectorView;
    private ImageView fileIndicatorView;
    private TextView nameView;
    private TextView senderView;
    private TextView subjectView;
    private TextView dateView;
    private TextView infoView;
    private ProgressBar progressBar;
    private View leftMarginView;
    private View rightMarginView;
	private View colorChip;
	private ImageView typeIcon;

	/**
	 * These package-private fields are the row's input and must be set before bindAttachment or
	 * any click; downloader is needed in selection mode and on the error-state tap.
	 */
	AttachmentInfo attachmentInfo;
	AttachmentDownloader downloader;
	EmailContent.Attachment attachment;
    boolean inSelectionMode;
	AttachmentDownloader.DownloadState downloadState;
	int downloadProgress;
	boolean hasColorChip;
	/**
	 * Read only when hasColorChip is true.
	 */
	int colorChipColor = 0;

	public AttachmentListItem(Context context) {
        super(context);
        initialize(context);
    }

	public AttachmentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AttachmentListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Shared by all three constructors. It loads the static resources once and then inflates and
     * looks up this row's child views.
     */
    private void initialize(Context context) {
        this.context = context;

        if (!resourcesLoaded) {
            bitmapCache = new HashMap<>();
            Resources res = citrix.android.content.Context.getResources(context);
            fileIndicatorWidth = (int)res.getDimension(R.dimen.attachment_list_file_indicator_width);
            fileIndicatorHeight = (int)res.getDimension(R.dimen.attachment_list_file_indicator_height);
            fileIndicatorNormalMargin = (int)res.getDimension(R.dimen.attachment_list_file_indicator_normal_margin);
            fileIndicatorEditMargin = (int)res.getDimension(R.dimen.attachment_list_file_indicator_edit_margin);
            offlineIcon = BitmapLoader.loadBitmap(context, R.drawable.ico_offline_svg);
            offlineIconTopMargin = (int)res.getDimension(R.dimen.ico_offlinefile_top_margin);
            offlineIconRightMargin = (int)res.getDimension(R.dimen.ico_offlinefile_right_margin);
            indicatorColor = ViewUtils.getColorCompat(context, android.R.color.transparent);
            errorIcon = BitmapLoader.loadBitmap(context, R.drawable.ico_error_svg);
            vcardIcon = BitmapLoader.loadBitmap(context, AttachmentUtilities.getFileTypeIcon("text/vcard"));
            resourcesLoaded = true;
        }

        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);

        addView(inflater.inflate(R.layout.attachment_list_item, null));

        selectorView = ViewUtils.findRequiredViewIn(this, R.id.selector);
        fileIndicatorView = ViewUtils.findRequiredViewIn(this, R.id.file_indicator);

        // The tap resets the download only in the ERROR state, using attachmentInfo's id; in any
        // other state it is only tracked.
        fileIndicatorView.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            if (downloadState == AttachmentDownloader.DownloadState.ERROR) {
                downloader.resetDownload(attachmentInfo.getId());
            }
        });

        nameView = ViewUtils.findRequiredViewIn(this, R.id.attachment_name);
        senderView = ViewUtils.findRequiredViewIn(this, R.id.sender);
        subjectView = ViewUtils.findRequiredViewIn(this, R.id.subject);
        dateView = ViewUtils.findRequiredViewIn(this, R.id.date);
        infoView = ViewUtils.findRequiredViewIn(this, R.id.attachment_info);
        progressBar = ViewUtils.findRequiredViewIn(this, R.id.progress);
        leftMarginView = ViewUtils.findRequiredViewIn(this, R.id.file_indicator_margin_left);
        rightMarginView = ViewUtils.findRequiredViewIn(this, R.id.file_indicator_margin_right);

        nameView.setTypeface(lightTypeface);

		colorChip = ViewUtils.findRequiredViewIn(this, R.id.color_chip);
		typeIcon = ViewUtils.findRequiredViewIn(this, R.id.attachment_type);
    }

    /**
     * Normal mode uses no left spacer and the normal right margin. Selection mode uses the edit
     * margin on both sides and shows the selector, with its state taken from the downloader.
     */
    protected void bindAttachment() {
        int leftMarginWidth = 0;
        int rightMarginWidth = fileIndicatorNormalMargin;

        if (inSelectionMode) {
            updateSelection(downloader.isSelected(attachment.getId()));
            leftMarginWidth = rightMarginWidth = fileIndicatorEditMargin;
            selectorView.setVisibility(View.VISIBLE);
        } else {
            selectorView.setVisibility(View.GONE);
        }

        nameView.setText(attachment.mFileName);

        // The icon depends on downloadState, so that field must be current before binding.
        updateFileIndicator();

        senderView.setText(getSenderDisplayName());

        if (TextUtils.isEmpty(attachment.mSubject)) {
            subjectView.setText(R.string.message_empty_subject);
        } else {
            subjectView.setText(attachment.mSubject);
        }

        // A zero timestamp leaves the date blank rather than showing a time relative to the epoch.
        dateView.setText(attachment.mMessageTimestamp != 0 ?
            DateUtils.getRelativeTimeSpanString(context, attachment.mMessageTimestamp) : "");

		infoView.setText(buildInfoText(context, attachment.mSize));

        // The width by which the offline-badged bitmap exceeds a plain indicator. It is taken off
        // the right spacer so the row keeps its width. For example, a right margin of 10, a badge
        // of 14 and an indicator of 20 give 4, so a normal margin of 12 becomes 8.
        int deviceCodeWidth = 0;
        if(attachment.mIsOffline) {
            deviceCodeWidth = offlineIconRightMargin + offlineIcon.getWidth() - fileIndicatorWidth;
        }

        int offLineIconTopMarginHeight = 0;
        if(attachment.mIsOffline) {
            // Half the extra height of the badged bitmap becomes a top margin; a zero or negative
            // result resets the top margin to 0.
            offLineIconTopMarginHeight = (offlineIconTopMargin + offlineIcon.getHeight() - fileIndicatorHeight)/2;
        }

        if(offLineIconTopMarginHeight > 0) {
            // setMargins also zeroes the left, right and bottom margins, while the else branch
            // resets only the top.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fileIndicatorView.getLayoutParams();
            params.setMargins(0, offLineIconTopMarginHeight, 0, 0);
            fileIndicatorView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fileIndicatorView.getLayoutParams();
            params.topMargin = 0;
            fileIndicatorView.setLayoutParams(params);
        }
        setViewWidth(leftMarginView, leftMarginWidth);
        setViewWidth(rightMarginView, rightMarginWidth - deviceCodeWidth);

		// While downloading, the bar is indeterminate until downloadProgress rises above 0; after
		// that it shows the value. ERROR and every other state hide the bar.
		if (downloadState == AttachmentDownloader.DownloadState.DOWNLOADING) {
            setProgressBarVisibility(true);
			if (downloadProgress > 0) {
                progressBar.setIndeterminate(false);
				progressBar.setProgress(downloadProgress);
			} else {
                progressBar.setIndeterminate(true);
			}
		} else if (downloadState == AttachmentDownloader.DownloadState.ERROR) {
            setProgressBarVisibility(false);
		} else {
            setProgressBarVisibility(false);
		}
		if (hasColorChip) {
			colorChip.setBackgroundColor(colorChipColor);
			colorChip.setVisibility(View.VISIBLE);
		} else {
			colorChip.setVisibility(View.GONE);
		}
		// The type icon shows only when mAttachmentType is 1. INVISIBLE keeps its space, so the
		// text does not shift between rows.
		typeIcon.setVisibility(attachment.mAttachmentType != 1 ? View.INVISIBLE : View.VISIBLE);
    }

	/**
	 * Redraws only the indicator from the current downloadState and attachment, without a full
	 * rebind.
	 */
	public void updateFileIndicator() {
        fileIndicatorView.setImageBitmap(getAttachmentBitmap());
	}

    /**
     * Returns the formatted size alone unless all three hold: the attachment is offline, the
     * offline-documents policy allows it, and the day limit is non-zero. The expiry is the message
     * timestamp plus that many days. For example, with a 30-day limit and a message 20 days old,
     * about 10 days remain, so the result is the days-left text, ", " and the size, with the days
     * part in red because 10 ≤ 14.
     */
    private SpannableString buildInfoText(Context context, long size) {
        String attachmentKBytes = ViewUtils.formatFileSize(context, size);
        SpannableString attachmentDetails;
        final boolean arePoliciesEnforced = EmailPolicyManager.isOfflineDocumentsAllowed(context);

        int offlineDocAge = EmailPolicyManager.getOfflineDocumentsDays(context);

        if (!attachment.mIsOffline || !arePoliciesEnforced || offlineDocAge == 0) {
            attachmentDetails = new SpannableString(attachmentKBytes);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(attachment.mMessageTimestamp));
            calendar.add(Calendar.DATE, offlineDocAge);
            Date expiryDate = calendar.getTime();
            Date toDate = new Date(System.currentTimeMillis());
            long diffTime = expiryDate.getTime() - toDate.getTime();
            // An attachment already expired, or expiring at this very millisecond, shows the size
            // only.
            if (diffTime <= 0) {
                attachmentDetails = new SpannableString(attachmentKBytes);
            } else {
                Resources resources = citrix.android.content.Context.getResources(context);
                // Show days left, or hours or minutes when less than a day remains
                int daysLeft = (int) ((diffTime) / 86400000L);
                String subInfoString;
                if (daysLeft > 0) {
                    subInfoString = resources.getQuantityString(R.plurals.offline_attachment_days_left, daysLeft, daysLeft);
                } else {
                    int hoursLeft = (int) ((diffTime) / 3600000L);
                    if (hoursLeft > 0) {
                        subInfoString = resources.getQuantityString(R.plurals.offline_attachment_hour_left, hoursLeft, hoursLeft);
                    } else {
                        int minutesLeft = (int) ((diffTime) / 60000L);
                        if (minutesLeft > 0) {
                            subInfoString = resources.getQuantityString(R.plurals.offline_attachment_mins_left, minutesLeft, minutesLeft);
                        } else {
                            // With under a minute left the row falls back to the size alone, with
                            // no red text.
                            return new SpannableString(attachmentKBytes);
                        }
                    }
                }

                String attachmentSubInfo = subInfoString + ", " + attachmentKBytes;
                attachmentDetails = new SpannableString(attachmentSubInfo);
                // The hour and minute cases always have daysLeft 0, so they are always red. Only
                // the countdown prefix is coloured, not the size.
                if (daysLeft <= 14) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    attachmentDetails.setSpan(span, 0, subInfoString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return attachmentDetails;
    }

    /**
     * The result always starts with ", ". The name falls back from personal name to address to an
     * empty string, so an unparsable mFrom gives just ", ".
     */
    private String getSenderDisplayName() {
        EmailAddress sender = EmailAddress.parseFirst(attachment.mFrom);
        String name = "";
        if (sender != null) {
            if (!TextUtils.isEmpty(sender.getPersonal())) {
                name = sender.getPersonal();
            } else if (!TextUtils.isEmpty(sender.getAddress())) {
                name = sender.getAddress();
            }
        }

        return String.format(", %s", name);
    }

    /**
     * The cache lookup uses "error" or "downloading" in place of the MIME type for those states,
     * so every failed row shares one generated icon. Other states load the file-type icon for the
     * real MIME type. For offline attachments the badge is redrawn on every call over the unbadged
     * bitmap, and the result is stored under the "O:" key.
     */
    private Bitmap getAttachmentBitmap() {
        String attachmentMimeType = attachmentInfo.mimeType;
        String mimeType = attachmentMimeType;
        boolean hasError = false;
        boolean hasDownloadProgress = false;

        if (downloadState == AttachmentDownloader.DownloadState.ERROR) {
            mimeType = "error";
            hasError = true;
        } else if (downloadState == AttachmentDownloader.DownloadState.DOWNLOADING) {
            mimeType = "downloading";
            hasDownloadProgress = true;
        }

        boolean isOffline = attachment.mIsOffline;

        Bitmap fileTypeBitmap = bitmapCache.get(cacheKey(false, mimeType));

        if (fileTypeBitmap == null) {
            if (!hasError && !hasDownloadProgress) {
                int iconId = AttachmentUtilities.getFileTypeIcon(attachmentMimeType);
                fileTypeBitmap = BitmapLoader.loadBitmap(context, iconId);
            } else {
                fileTypeBitmap = createIndicatorBitmap(hasError);
            }

            // Update the cache
            bitmapCache.put(cacheKey(false, mimeType), fileTypeBitmap);
        }

        if (isOffline) {
            fileTypeBitmap = addOfflineBadge(fileTypeBitmap);
            bitmapCache.put(cacheKey(true, mimeType), fileTypeBitmap);
        }

        return fileTypeBitmap;
    }

    /**
     * The canvas is the right margin plus the badge width, by the top margin plus the badge
     * height. The file icon is drawn at the origin and the badge is offset by both margins, so the
     * badge sits in the lower-right corner. The method needs the statics that initialize loads.
     */
    public static Bitmap addOfflineBadge(Bitmap fileTypeBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(offlineIconRightMargin + offlineIcon.getWidth(), offlineIconTopMargin + offlineIcon.getHeight(), Bitmap.Config.ARGB_8888);

        int canvasColor = Color.WHITE;
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(canvasColor);
        paint.setAntiAlias(true);

        canvas.drawBitmap(fileTypeBitmap, 0, 0, null);
        canvas.drawBitmap(offlineIcon, offlineIconRightMargin, offlineIconTopMargin, null);

        return newBitmap;
    }

    /**
     * Builds an indicator-sized square and centres the error icon on it when hasError is set. For
     * example, a 48-pixel indicator and a 24-pixel icon give left = 12.
     */
    private Bitmap createIndicatorBitmap(boolean hasError) {
        Bitmap bitmap = Bitmap.createBitmap(fileIndicatorWidth, fileIndicatorHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setAntiAlias(true);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        if (hasError) {
            int left = (bitmap.getWidth()- errorIcon.getWidth())/ 2;
            int top = (bitmap.getHeight() - errorIcon.getHeight())/2;
            canvas.drawBitmap(errorIcon, left, top, null);
        }

        return bitmap;
    }

    /**
     * The "O:" prefix keeps badged and plain variants of the same MIME type apart.
     */
    private static String cacheKey(boolean isOffline, String mimeType) {
        return isOffline ? "O:" + mimeType : mimeType;
    }

    /**
     * The params are changed in place and set back, which asks for a new layout pass.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public boolean isNotDownloaded() {
        return downloadState == AttachmentDownloader.DownloadState.NOT_DOWNLOADED;
    }

    public boolean isDownloaded() {
        return downloadState == AttachmentDownloader.DownloadState.DOWNLOADED;
    }

	public boolean isDownloading() {
		return downloadState == AttachmentDownloader.DownloadState.DOWNLOADING;
	}

	public boolean isError() {
		return downloadState == AttachmentDownloader.DownloadState.ERROR;
	}
    public boolean isInfo(){ return downloadState ==  AttachmentDownloader.DownloadState.INFO; }

	/**
	 * Switches to the downloading state at once and updates only the bar and the icon, which
	 * becomes the shared "downloading" indicator, without a full rebind.
	 */
	public void startDownload() {
        downloadState = AttachmentDownloader.DownloadState.DOWNLOADING;
        setProgressBarVisibility(true);
        fileIndicatorView.setImageBitmap(getAttachmentBitmap());
        progressBar.setIndeterminate(true);
    }

    /**
     * The downloader is told first. Then the state drops to NOT_DOWNLOADED and a full rebind
     * clears the progress and the status icon.
     */
    public void resetDownload() {
        setProgressBarVisibility(false);
        downloader.resetDownload(attachment.getId());
		downloadState = AttachmentDownloader.DownloadState.NOT_DOWNLOADED;
        bindAttachment();
    }

    /**
     * Switches between the filled and outline selector icons and mirrors the choice in the view's
     * selected state.
     */
    public void updateSelection(boolean isSelected) {
        selectorView.setImageResource(isSelected ? R.drawable.ico_select_fill_svg : R.drawable.ico_select_svg);
        setSelected(isSelected);
    }

    private void setProgressBarVisibility(boolean shouldShow) {
        if (shouldShow) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public long getAttachmentId() {
        // Gives -1 when no attachment has been bound yet.
        return attachment != null ? attachment.getId() : -1;
    }

    public boolean isEvent() {
        // A non-zero mEventId marks the attachment as an event; the attachment must already be
        // bound.
        return attachment.mEventId != 0;
    }
}
