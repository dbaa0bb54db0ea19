/*
 * Shows one stored attachment, looked up by id, either as an icon with a tappable label or as a
 * cannot-open panel. From the options menu the user can view its message, attach it to mail, or
 * switch its offline storage on or off. Once the activity is created, an AttachmentLoader reads
 * the attachment off the main thread and hands it to bindAttachment, which fills the views,
 * registers a content observer and refreshes the menu. The observer reloads through the same path
 * when the attachment or its message changes. Host screens get events through the
 * AttachmentActions listener, which defaults to a no-op. The id and display mode come from
 * newInstance and survive recreation through the saved-state bundle.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.attachment.actions.AttachToMailOption;
import com.pelvaro.emailcommon.attachment.actions.OpenElsewhereOption;
import com.pelvaro.emailcommon.attachment.actions.SaveOfflineOption;
import com.pelvaro.emailcommon.attachment.actions.ViewOriginalOption;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;

public class AttachmentViewFragment extends MAMFragment {

  /**
   * Saved-state keys; restoreState reads back the same two keys that onMAMSaveInstanceState
   * writes.
   */
  private static final String STATE_ATTACHMENT_ID =
      "com.pelvaro.email.activity.AttachmentViewFragment.STATE_ATTACHMENT_ID";
  private static final String STATE_MODE = "com.pelvaro.email.activity.AttachmentViewFragment.STATE_MODE";
  /**
   * Argument key under which newInstance stores the list context.
   */
  private static final String ARG_LIST_CONTEXT = "com.pelvaro.email.activity.AttachmentViewFragment.ARG_LIST_CONTEXT";
  private static final String TAG = "AttachmentViewFragment";

  private View cannotOpenView;
  private TextView viewAttachmentText;
  private ImageView attachmentIcon;

  /**
   * Never null: it starts as the no-op listener and setActionListener maps null back to it, so
   * calls such as actionListener.onCollapse() need no null check.
   */
  private AttachmentActions actionListener = NoOpAttachmentActions.INSTANCE;

  /**
   * Last attachment passed to bindAttachment; it stays null until the first successful load, which
   * is why the menu and click handlers test it first.
   */
  private Attachment attachment;
  /**
   * Rebuilt on each bind; openAttachment does nothing while this is null, so taps before the first
   * load are ignored.
   */
  private AttachmentInfo attachmentState;
  private Activity activity;

  /**
   * Holds the subscriptions handed over while an attachment is opened; it is created in
   * onMAMCreate, disposed and cleared in onMAMPause and created again in onMAMResume.
   */
  private io.reactivex.disposables.CompositeDisposable subscription;

  private AttachmentController attachmentManager;

  /**
   * Id to load; set by newInstance or restored from saved state, and never changed by a load.
   */
  private long attachmentId;

  /**
   * Only OFFLINE_FILES changes behaviour here: it makes bindAttachment collapse the view once the
   * attachment is no longer offline.
   */
  public enum DisplayMode {
    RECENT_FILES,
    OFFLINE_FILES
  }

  private View attachmentView;
  /**
   * Null when no mode was given; it is saved as a Serializable and restored only when non-null.
   */
  private DisplayMode displayMode = null;

  /**
   * Run by confirmSaveOffline only when the user picks the save option in the popup.
   */
  private interface ConfirmCallback {
    void onConfirm();
  }

  /**
   * Tracks every AttachmentLoader started here so onMAMDestroyView can cancel loads that would
   * otherwise bind into destroyed views.
   */
  private final BackgroundTask.AsyncTaskTracker taskExecutor = new BackgroundTask.AsyncTaskTracker();

  /**
   * Watches the attachment notifier URI and, once the attachment has a message, that message's
   * URI, then reloads the attachment after changes settle.
   */
  private class AttachmentObserver extends ContentObserver {

    private Uri attachmentUri;
    private Uri messageUri;
    /**
     * Reloads by the fragment's current attachmentId; bindAttachment then refreshes the views and
     * menu.
     */
    private Runnable refreshTask = new Runnable() {
      public void run() {
        (new AttachmentLoader(attachmentId)).executeSerial();
      }
    };

    private Context context;
    private Handler handler;
    private boolean registered;

    /**
     * Delayed refreshes are posted to a Handler created here, which binds to the calling thread's
     * looper; onMAMCreate calls this on the main thread.
     */
    public AttachmentObserver(Context context, Handler handler) {
      super(handler);
      this.context = context;
      this.handler = new Handler();
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      handler.removeCallbacks(refreshTask);
      handler.postDelayed(refreshTask, 2000);
    }

    @Override
    public void onChange(boolean selfChange, Uri changedUri) {
      // Only changes to the attachment or to its message trigger a (delayed) refresh.
      if (changedUri != null &&
          (changedUri.equals(attachmentUri) || changedUri.equals(messageUri))) {
        onChange(selfChange);
      }
    }

    /**
     * Precondition: the attachment must already be loaded, because the message URI is built from
     * its message key; a key of -1 means no message, and then only the notifier URI is watched.
     */
    private void registerObserver() {

      if (attachment == null) {
        throw new IllegalArgumentException("Attachment should not be null");
      }

      attachmentUri = Attachment.NOTIFIER_URI;

      // Also watch the message the attachment belongs to, once it has one.
      if (attachment.mMessageKey != -1L) {
        messageUri = ContentUris.withAppendedId(
            Attachment.MESSAGE_ID_URI, attachment.mMessageKey);
      }

      // With notifyForDescendants false, only changes to exactly this URI are reported.
      citrix.android.app.Activity.getContentResolver(activity).registerContentObserver(
          attachmentUri, false, observer);

      if (messageUri != null) {
        citrix.android.content.Context.getContentResolver(context).registerContentObserver(messageUri, false, observer);
      }
      // Cleared by unregisterObserver, so bindAttachment registers again after the view is
      // recreated.
      registered = true;
    }

    /**
     * Also drops any pending delayed refresh, so no reload fires after the views are gone.
     */
    private void unregisterObserver() {
      citrix.android.content.Context.getContentResolver(context).unregisterContentObserver(observer);
      handler.removeCallbacks(refreshTask);
      registered = false;
    }

    private boolean isRegistered() {
      return registered;
    }
  }

  private AttachmentObserver observer;

  /**
   * Creates the per-fragment helpers once; the observer and the subscription container must exist
   * before any bind or open runs.
   */
  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    // Lifecycle tracing, logged only in internal builds with the debug flag set; the same guard
    // recurs in the other callbacks.
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onCreate");
    }

    super.onMAMCreate(savedInstanceState);

    activity = getActivity();

    attachmentManager = AttachmentController.getInstance(activity);

    // The null handler goes to the superclass; delayed refreshes go through the observer's own
    // Handler.
    observer = new AttachmentObserver(activity, null);
    subscription = new io.reactivex.disposables.CompositeDisposable();
  }

  @Override
  public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onCreateView");
    }

    // Inflated without a parent; the fragment host attaches the returned root.
    View rootView = inflater.inflate(R.layout.attachment_view_fragment, null);

    // Required for onMAMCreateOptionsMenu and onPrepareOptionsMenu to be called at all.
    setHasOptionsMenu(true);
    attachmentView = ViewUtils.findRequiredViewIn(rootView,R.id.attachment_view);
    cannotOpenView = ViewUtils.findRequiredViewIn(rootView,R.id.cannot_open_attachment_view);
    setupViewAttachment(rootView);

    return rootView;
  }

  @Override
  public void onMAMActivityCreated(Bundle savedInstanceState) {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onActivityCreated");
    }

    super.onMAMActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }

    ViewUtils.notifyFragmentAttached(this);
    // The first load runs on the parallel path; refreshes from the observer use the serial path.
    new AttachmentLoader(attachmentId).executeParallel();
  }

  @Override
  public void onMAMStart() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onStart");
    }
    super.onMAMStart();
  }

  @Override
  public void onMAMResume() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onResume");
    }
    super.onMAMResume();
    if (subscription == null) {
      subscription = new io.reactivex.disposables.CompositeDisposable();
    }
  }

  @Override
  public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is inflated only if the host allows offline saving; the no-op listener returns
    // false, so there is no menu until a real listener is set.
    if (actionListener.canSaveOffline()) {
      inflater.inflate(R.menu.files_view_menu_option, menu);
    }
    super.onMAMCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    if (attachment != null) {
      MenuItem markOffline = menu.findItem(R.id.mark_remove_offline);
      if (markOffline != null) {
        if (EmailPolicyManager.isOfflineDocumentsAllowed(activity)) {
          markOffline.setIcon(attachment.mIsOffline ? R.drawable.ico_delete_svg :
              R.drawable.ico_download_svg);
          markOffline.setTitle(attachment.mIsOffline ? R.string.remove_offline_access :
              R.string.save_offline_access);
        } else {
          menu.removeItem(R.id.mark_remove_offline);
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    UserActionTracker.trackMenuItem(item);
    switch (item.getItemId()) {
      case R.id.view_message:
        actionListener.onViewMessage();
        break;
      case R.id.attach:
        if (attachment != null) {
          actionListener.onAttach(new long[]{attachment.getId()});
        }
        break;
      case R.id.mark_remove_offline:
        if (attachment != null) {
          if (attachment.mIsOffline) {
            removeOfflineWithConfirm();
          } else {
            saveOffline();
          }
        }
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onMAMPause() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onPause");
    }
    super.onMAMPause();
    // Disposes pending open work when the fragment pauses; the field is then null until
    // onMAMResume creates a new container.
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
      subscription = null;
    }
  }

  @Override
  public void onMAMStop() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onStop");
    }
    super.onMAMStop();
  }

  @Override
  public void onMAMDestroyView() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onDestroyView");
    }
    ViewUtils.notifyFragmentDetached(this);
    taskExecutor.cancelAll();
    if (observer != null) {
      observer.unregisterObserver();
    }
    super.onMAMDestroyView();
  }

  @Override
  public void onMAMDestroy() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onDestroy");
    }
    super.onMAMDestroy();
  }

  @Override
  public void onMAMDetach() {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onDetach");
    }
    super.onMAMDetach();
  }

  @Override
  public void onMAMSaveInstanceState(Bundle outState) {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " onSaveInstanceState");
    }
    super.onMAMSaveInstanceState(outState);
    outState.putLong(STATE_ATTACHMENT_ID, attachmentId);
    outState.putSerializable(STATE_MODE, displayMode);
  }

  @Override
  public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 300
        && resultCode == Activity.RESULT_OK) {
      if (attachment != null) {
        actionListener.onAttach(new long[]{attachment.getId()});
      }
    }
  }

  /**
   * A missing id key reads as 0, and a missing mode leaves the current displayMode untouched.
   */
  public void restoreState(Bundle savedInstanceState) {
    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
      com.pelvaro.LogHelper.debug("Email", this + " restoreInstanceState");
    }

    attachmentId = savedInstanceState.getLong(STATE_ATTACHMENT_ID);

    if (savedInstanceState.getSerializable(STATE_MODE) != null) {
      displayMode = (DisplayMode) savedInstanceState.getSerializable(STATE_MODE);
    }
  }

  // Binds the loaded attachment to the icon and text, or collapses the view when there is nothing to show.
  private void bindAttachment(final Attachment attachment) {

    if (attachment != null) {
      this.attachment = attachment;

      attachmentState = new AttachmentInfo(activity, this.attachment);

      // In OFFLINE_FILES mode, an attachment that has lost offline status collapses at once,
      // without touching the views, registering the observer or reporting onAttachmentBound.
      if (displayMode != null
          && displayMode == DisplayMode.OFFLINE_FILES
          && !this.attachment.mIsOffline) {
        LogHelper.debug(TAG, "Collapsing AttachmentView as the attachment is not offline anymore");
        actionListener.onCollapse();
        return;
      }

      // The attachment's flags decide between the attachment view and the cannot-open view.
      if (!attachmentState.canPreview &&
          (attachmentState.getSecurityFlags() & 4) != 0 &&
          (attachmentState.getSecurityFlags() & 1) == 0 &&
          (attachmentState.getSecurityFlags() & 0x20) == 0 &&
          (attachmentState.getSecurityFlags() & 8) == 0 &&
          (attachmentState.getSecurityFlags() & 0x200) == 0) {
        attachmentView.setVisibility(View.GONE);
        cannotOpenView.setVisibility(View.VISIBLE);
      } else {
        // The resolved type picks the icon; the label still shows the stored file name.
        String fileName = AttachmentUtilities.resolveMimeType(attachment.mFileName, attachment.mMimeType);
        attachmentIcon.setImageResource(AttachmentUtilities.getFileTypeIcon(fileName));
        viewAttachmentText.setText(citrix.android.app.Activity.getString(activity,
            R.string.view_attachment_string, attachment.mFileName));
        attachmentView.setVisibility(View.VISIBLE);
        cannotOpenView.setVisibility(View.GONE);
      }

      // Register the content observer once so the view follows changes to the attachment.
      if (!observer.isRegistered()) {
        observer.registerObserver();
      }
      // The menu is rebuilt so the offline item reflects the freshly loaded mIsOffline.
      invalidateMenu();

    } else {
      // A null result means no attachment exists for this id, so the host is asked to collapse.
      LogHelper.debug(TAG, "Attachment is null for id : " + attachmentId + ", Removing AttachmentView");
      actionListener.onCollapse();
    }
    // Reached on both the bound path and the null path, but not after the offline-mode collapse
    // return.
    actionListener.onAttachmentBound();
  }

  private void invalidateMenu() {
    activity.invalidateOptionsMenu();
  }

  /**
   * Rebuilds the info from the current attachment so offline toggles since the bind are seen, then
   * hands off to AttachmentHandler with a listener that supplies options, progress, analytics and
   * subscriptions.
   */
  private void openAttachment() {
    if (attachmentState != null) {
      attachmentState = new AttachmentInfo(activity, this.attachment);
      AttachmentHandler.start(activity, attachmentState, new AttachmentHandler.AttachmentListener() {
        @Override
        public ArrayList<AttachmentOption> getMediaList(final AttachmentInfo attachmentInfo) {
          // Options in order: attach to mail (skipped when the activity has no intent or was
          // launched with the attach-from-repository action), save offline, open elsewhere, and
          // view original only for attachment types 0 and 1.
          final ArrayList<AttachmentOption> handlers = new ArrayList<>();

          final Intent intent = activity.getIntent();
          if (intent != null && !"com.pelvaro.email.activity.EmailActivity.ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY"
              .equals(citrix.android.content.Intent.getAction(intent))) {
            handlers.add(new AttachToMailOption(attachmentInfo.getDisplayName(), attachmentInfo.accountKey));
          }

          AttachmentOption saveForOffline = new SaveOfflineOption(attachmentInfo.getDisplayName(),
              attachmentInfo.isOffline(), attachmentInfo.timestamp, attachmentInfo.messageKey);
          handlers.add(saveForOffline);

          AttachmentOption open = new OpenElsewhereOption(
              attachmentInfo.mimeType, attachmentInfo.getDisplayName(), attachmentInfo.fileName);
          handlers.add(open);

          if (attachmentInfo.attachmentType == 0) {
            AttachmentOption view = new ViewOriginalOption(attachmentInfo.messageKey, attachmentInfo.attachmentType);
            handlers.add(view);
          } else if ((attachmentInfo.attachmentType == 1)) {
            AttachmentOption view = new ViewOriginalOption(attachmentInfo.messageKey, attachmentInfo.attachmentType);
            handlers.add(view);
          }

          return handlers;
        }

        @Override
        public void onFileReady(Context context, String mimeType,
                                String origin, String operation) {
          // The event label is the origin with ".AttachmentView" appended, and the value is -1.
          AnalyticsReporter.sendEvent(mimeType, origin + ".AttachmentView", operation, -1, context);
        }

        @Override
        public void onProgress(final int progress) {
          ActivityNavigator.showProgress(activity, progress);
        }

        @Override
        public void addSubscription(io.reactivex.disposables.Disposable disposable) {
          subscription.add(disposable);
        }

        @Override
        public void onError(core.attachment.error.AttachmentError error) {
          LogHelper.error(TAG, "attachment not opened: " + (error != null ? error.getMessage() : null));
        }
      });
    }
  }

  /**
   * The icon and the label share one action, so a tap on either opens the attachment.
   */
  private void setupViewAttachment(View rootView) {
    viewAttachmentText = (TextView) ViewUtils.findRequiredViewIn(rootView,R.id.view_attachment_text);
    viewAttachmentText.setOnClickListener(v -> {
      UserActionTracker.trackViewClick(v);
      openAttachment();
    });

    attachmentIcon = (ImageView) ViewUtils.findRequiredViewIn(rootView,R.id.attachment_icon);
    attachmentIcon.setOnClickListener(v -> {
      UserActionTracker.trackViewClick(v);
      openAttachment();
    });
  }

  /**
   * Create a non-retained instance of this fragment that is primed and ready to go.
   */
  public static AttachmentViewFragment newInstance(ListContext listContext,
                                                   long attachmentId, DisplayMode mode) {
    final AttachmentViewFragment f = new AttachmentViewFragment();

    // Supply the list context as an argument.
    final Bundle args = new Bundle();
    args.putParcelable(ARG_LIST_CONTEXT, listContext);
    f.setArguments(args);
    // These are set as fields, not arguments; after recreation they come back through
    // onMAMSaveInstanceState and restoreState.
    f.attachmentId = attachmentId;
    f.displayMode = mode;
    return f;
  }

  public long getAttachmentId() {
    return attachmentId;
  }

  /**
   * Returns -1 while nothing is loaded, the same value registerObserver treats as having no
   * message.
   */
  public long getMessageKey() {
    return attachment != null? attachment.mMessageKey : -1;
  }

  public long getEventId() {
    return attachment != null? attachment.mEventId : -1;
  }

  public int getAttachmentType() {
    return attachment.mAttachmentType;
  }


  public void setActionListener(AttachmentActions actionListener) {
    this.actionListener = actionListener == null ? NoOpAttachmentActions.INSTANCE : actionListener;
  }

  /**
   * Ignores every event and reports offline saving as unsupported, which keeps the offline menu
   * hidden.
   */
  private static final class NoOpAttachmentActions implements AttachmentActions {
    public static final AttachmentActions INSTANCE = new NoOpAttachmentActions();

    @Override
    public void onAttachmentBound() {
    }

    @Override
    public void onViewMessage() {
    }

    @Override
    public void onAttach(long[] ids) {
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public boolean canSaveOffline() {
      return false;
    }
  }

  /**
   * Three gates in order: a file not yet on disk must fit in free space, the age-limit policy must
   * allow it, and a nonzero size asks for confirmation when that setting is on. Example: a 5 MB
   * file not yet downloaded shows the size popup; an already downloaded file counts as size 0,
   * skips both the space check and the popup, and is marked directly.
   */
  private void saveOffline() {
    final long totalAttachmentSize = CommonUtils.attachmentExists(this.activity, attachment)?0:attachment.mSize;
    if (totalAttachmentSize > 0 && !AttachmentUtilities.hasFreeSpace(
        this.activity, totalAttachmentSize)) {
      CommonUtils.showAlertDialog(
          this.activity,
          this.getString(R.string.attachment__download_error_storage_full_title),
          this.getString(R.string.attachment__download_error_storage_full_message),
          null, null, null, this.getString(android.R.string.ok), null);
      com.pelvaro.LogHelper.info(TAG, "The attachment cannot be saved offline as there isn't enough space available in the device");
    } else {
      AttachmentInfo state = new AttachmentInfo(getContext(), this.attachment);
      // A policy failure shows a dialog quoting the allowed number of days, using quantity 1 for
      // the single attachment.
      if (!com.pelvaro.emailcommon.attachment.actions.AttachmentActions.isWithinAgeLimit(getActivity(),
          state.isOffline(), state.timestamp)) {
        com.pelvaro.LogHelper.info(TAG, "The attachment cannot be saved offline for the policy restriction");
        final Resources resources = citrix.android.app.Activity.getResources(activity);
        CommonUtils.showAlertDialog(
            activity,
            resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_title, 1),
            resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_text, 1,
                EmailPolicyManager.getOfflineDocumentsDays(activity)),
            null,
            null,
            null,
            getString(android.R.string.ok),
            null
        );
      } else {
        // Ask for confirmation
        if (CommonUtils.shouldConfirmOfflineSave(this.activity) && totalAttachmentSize > 0) {
          confirmSaveOffline(totalAttachmentSize, () -> markOffline(new long[]{attachment.getId()}));
        } else {
          markOffline(new long[]{attachment.getId()});
        }
      }
    }
  }

  /**
   * An attachment with no message (key -1) gets a warning dialog before removal; one tied to a
   * message is removed at once.
   */
  private void removeOfflineWithConfirm() {
    if (attachment != null) {
      if (attachment.mMessageKey == -1L) {
        CommonUtils.showAlertDialog(activity,
            getString(R.string.remove_offline_attachment_warning_title),
            getString(R.string.remove_offline_attachment_warning_message),
            (dialogInterface, i) -> {
              removeOffline(new long[]{attachment.getId()});
              dialogInterface.dismiss();
            },
            (dialogInterface, i) -> dialogInterface.dismiss(),
            null,
            getString(R.string.remove_offline_confirm_text),
            getString(android.R.string.cancel));
      } else {
        removeOffline(new long[]{attachment.getId()});
      }
    }
  }

  /**
   * Shows an action sheet anchored to the offline menu item, with the size formatted; only the
   * saveOffline option runs the callback, and dismissing does nothing.
   */
  private void confirmSaveOffline(long size, ConfirmCallback callback) {
    String message = getString(R.string.save_for_offline_access_confirmation_header,
        ViewUtils.formatFileSize(activity, size));
    ViewUtils.createPopup(
        activity, R.menu.save_for_offline_access_confirmation_menu, message, getActivity().findViewById(R.id.mark_remove_offline),
        new ActionSheet.ActionSheetListener() {
          @Override
          public void onDismiss() {
          }

          @Override
          public void onActionSheetOptionClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.saveOffline) {
              if (callback != null) {
                callback.onConfirm();
              }
            }
          }

          @Override
          public void onPrepareActionSheetView(Menu menu) {
          }
        });
  }

  /**
   * Sets the in-memory flag right after asking the controller, so the menu flips without waiting
   * for the observer's reload; removeOffline mirrors this.
   */
  private void markOffline(long[] ids) {
    attachmentManager.saveOffline(ids);
    attachment.mIsOffline = true;
    invalidateMenu();
  }

  private void removeOffline(long[] ids) {
    attachmentManager.removeOffline(ids);
    attachment.mIsOffline = false;
    invalidateMenu();
  }

  /**
   * Takes effect on the next bind, for example the observer's reload.
   */
  public void setDisplayMode(DisplayMode mode) {
    displayMode = mode;
  }

  /**
   * canSaveOffline is queried when the menu is created; the other methods report user actions and
   * bind results to the host.
   */
  public interface AttachmentActions {
    boolean canSaveOffline();
    void onAttachmentBound();
    void onViewMessage();
    void onAttach(long[] attachmentIds);
    void onCollapse();
  }

  /**
   * Loads by id off the main thread and binds the result, possibly null, on completion; it
   * registers with taskExecutor so onMAMDestroyView can cancel it.
   */
  private class AttachmentLoader extends BackgroundTask<Void, Void, Attachment> {

    /**
     * Captured at creation, so a later change to the fragment's id does not affect a load already
     * running.
     */
    private long attachmentId;

    AttachmentLoader(long attachmentId) {
      super(taskExecutor);
      this.attachmentId = attachmentId;
    }

    @Override
    protected Attachment doInBackground(Void... params) {
      return Attachment.restoreAttachmentWithId(activity, attachmentId);
    }

    @Override
    protected void onPostExecute(Attachment loaded) {
      bindAttachment(loaded);
    }
  }
}
