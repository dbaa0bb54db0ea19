/*
 * Keeps the rating dialog's views in step with a RatingViewModel through the Android data binding
 * library. Setting the view model, or a change in any of its nine observable fields, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock, re-reads only the matching fields and pushes visibility, enabled state, text and
 * click listeners onto the views. The flag word is the only state shared between those callbacks
 * and the binding pass. Text typed into editTextFeedback flows back into viewModel.feedbackText
 * through an inverse listener, and clicks on six views all go to the view model's onViewClicked.
 */
package com.pelvaro.secureappscommon.databinding;

import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelvaro.rating.RatingViewModel;

public class RatingDialogBindingImpl extends RatingDialogBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Places the views with ids badButton and greatButton at slots 16 and 17 of the bindings
        // array, the two slots the private constructor casts to ImageButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvaro.secureappscommon.ResourceIds.Id.badButton, 16);
        sViewsWithIds.put(com.pelvaro.secureappscommon.ResourceIds.Id.greatButton, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout firstRowLayout;
    @NonNull
    private final android.widget.LinearLayout secondRowLayout;
    @NonNull
    private final android.widget.TextView headerText;
    @NonNull
    private final android.widget.ImageView headerIcon;
    // listeners
    private com.pelvaro.secureappscommon.databinding.RatingDialogBindingImpl.ViewModelClickListener clickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editTextFeedbackListener = new androidx.databinding.InverseBindingListener() {
        // Runs when editTextFeedback's text changes and copies it into viewModel.feedbackText; a
        // missing view model or field drops the text silently. Because mRatingViewModel is read on
        // each call, the listener follows a newly set view model without being reinstalled.
        @Override
        public void onChange() {
            // Inverse of viewModel.feedbackText.get()
            //         is viewModel.feedbackText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextFeedback);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.pelvaro.rating.RatingViewModel viewModel = mRatingViewModel;
            // viewModel.feedbackText
            androidx.databinding.ObservableField<java.lang.String> viewModelFeedbackText = null;
            // viewModel.feedbackText != null
            boolean viewModelFeedbackTextJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelFeedbackText = viewModel.feedbackText;

                viewModelFeedbackTextJavaLangObjectNull = (viewModelFeedbackText) != (null);
                if (viewModelFeedbackTextJavaLangObjectNull) {

                    // The set raises a change on slot 8, which marks flag 0x100, so the next pass
                    // writes this same string back into editTextFeedback.
                    viewModelFeedbackText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public RatingDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills an array of 18 slots, one per bound or
        // id-mapped view, which the private constructor then casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private RatingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable slots, matching slots 0 to 8 used by
        // updateRegistration and onFieldChange. Each cast must match the view type at that slot
        // index in the layout, or construction fails with a ClassCastException.
        super(bindingComponent, root, 9
            , (LinearLayout) bindings[8]
            , (ImageButton) bindings[16]
            , (LinearLayout) bindings[6]
            , (Button) bindings[14]
            , (Button) bindings[10]
            , (EditText) bindings[12]
            , (LinearLayout) bindings[5]
            , (ImageButton) bindings[17]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[3]
            , (Button) bindings[9]
            , (ImageButton) bindings[4]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[11]
            );
        // Each bound view's tag is reset to null once the view has been found; setRootTag then
        // ties this binding to the root view.
        this.actionButtonsView.setTag(null);
        this.badView.setTag(null);
        this.btnFeedbackSubmit.setTag(null);
        this.btnRateIt.setTag(null);
        this.editTextFeedback.setTag(null);
        this.experienceView.setTag(null);
        this.greatView.setTag(null);
        this.infoText.setTag(null);
        this.firstRowLayout = (LinearLayout) bindings[0];
        this.firstRowLayout.setTag(null);
        this.secondRowLayout = (LinearLayout) bindings[1];
        this.secondRowLayout.setTag(null);
        // These four views are held only by this class, so executeBindings reaches them through
        // these fields.
        this.headerText = (TextView) bindings[15];
        this.headerText.setTag(null);
        this.headerIcon = (ImageView) bindings[2];
        this.headerIcon.setTag(null);
        this.notNowBtn.setTag(null);
        this.ratingCloseButton.setTag(null);
        this.techincalFeedbackText.setTag(null);
        this.viewFeedback.setTag(null);
        setRootTag(root);
        // Sets only flag 10, which every mask in executeBindings includes, so the first pass reads
        // all nine fields and also installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR is enough, since 0x400 already forces every
                // section to run.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one for a field whose value did not actually differ, counts
            // as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is accepted; any other id returns false so the caller knows
        // nothing was bound.
        if (com.pelvaro.secureappscommon.BindingIds.RATING_VIEW_MODEL == variableId) {
            setRatingViewModel((com.pelvaro.rating.RatingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRatingViewModel(@Nullable com.pelvaro.rating.RatingViewModel ratingViewModel) {
        this.mRatingViewModel = ratingViewModel;
        synchronized(this) {
            // Flag 9 is in the mask of every field section and of the click-listener section, so a
            // new view model re-reads all nine fields and moves their registrations to it. It
            // leaves out 0x400, so the text watcher is not reinstalled.
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of this binding that its variable changed, then schedules the rebind
        // that applies the new flag.
        notifyPropertyChanged(com.pelvaro.secureappscommon.BindingIds.RATING_VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a field was registered under in executeBindings. For example,
        // feedbackSubmitEnabled is registered in slot 3, so a change there arrives as case 3 and
        // sets 0x8, and only the enabled state of btnFeedbackSubmit is rewritten.
        switch (localFieldId) {
            case 0 :
                return onExperienceVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onTextSpanChanged((androidx.databinding.ObservableField<android.text.SpannableString>) object, fieldId);
            case 2 :
                return onInfoTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onSubmitEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onActionButtonsVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onFeedbackFormVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onHeaderTextVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onFeedbackViewVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onFeedbackTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot marks nothing, and the false result schedules no rebind.
        return false;
    }
    private boolean onExperienceVisibleChanged(androidx.databinding.ObservableBoolean viewModelExperienceVisible, int fieldId) {
        // Only a notification carrying BindingIds.ALL marks the field dirty; any other property id
        // returns false and leaves the flags alone.
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
        }
        return false;
    }
    private boolean onTextSpanChanged(androidx.databinding.ObservableField<android.text.SpannableString> viewModelTextSpan, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        return true;
        }
        return false;
    }
    private boolean onInfoTextChanged(androidx.databinding.ObservableField<java.lang.String> viewModelInfoText, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
        }
        return true;
        }
        return false;
    }
    private boolean onSubmitEnabledChanged(androidx.databinding.ObservableBoolean viewModelSubmitEnabled, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        return true;
        }
        return false;
    }
    private boolean onActionButtonsVisibleChanged(androidx.databinding.ObservableBoolean viewModelActionButtonsVisible, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x10L;
        }
        return true;
        }
        return false;
    }
    private boolean onFeedbackFormVisibleChanged(androidx.databinding.ObservableBoolean viewModelFeedbackFormVisible, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x20L;
        }
        return true;
        }
        return false;
    }
    private boolean onHeaderTextVisibleChanged(androidx.databinding.ObservableBoolean viewModelHeaderTextVisible, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        return true;
        }
        return false;
    }
    private boolean onFeedbackViewVisibleChanged(androidx.databinding.ObservableBoolean viewModelFeedbackViewVisible, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        return true;
        }
        return false;
    }
    /**
     * Also reached after the inverse listener writes typed text into feedbackText.
     */
    private boolean onFeedbackTextChanged(androidx.databinding.ObservableField<java.lang.String> viewModelFeedbackText, int fieldId) {
        if (fieldId == com.pelvaro.secureappscommon.BindingIds.ALL) {
        synchronized(this) {
                mDirtyFlags |= 0x100L;
        }
        return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change arriving during this pass sets fresh
        // bits and triggers another pass; nothing is lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one view model even if setRatingViewModel runs
        // meanwhile; that call sets flag 9 for the next pass.
        RatingViewModel viewModel = mRatingViewModel;
        int experienceViewVisibility = 0;
        SpannableString viewModelTextSpan = null;
        String viewModelInfoText = null;
        boolean viewModelSubmitEnabled = false;
        int actionButtonsViewVisibility = 0;
        int feedbackFormVisibility = 0;
        int secondRowLayoutVisibility = 0;
        int headerTextVisibility = 0;
        ViewModelClickListener viewModelOnClick = null;
        String viewModelFeedbackText = null;
        int feedbackViewVisibility = 0;

        // 0x7ff covers flags 0 to 10; with none set, every read is skipped and the write blocks
        // below stay off too.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Each mask is the field's own bit plus 0x200 and 0x400. For example, a change in
            // showRatingPrompt sets 0x1, which matches 0x601 but no other field mask, so only
            // experienceView is updated.
            if ((dirtyFlags & 0x601L) != 0) {
                ObservableBoolean experienceVisibleField = null;
                // With no view model the field stays null, updateRegistration drops the old
                // listener on slot 0, and experienceView becomes GONE.
                if (viewModel != null) {
                    // read viewModel.showRatingPrompt
                    experienceVisibleField = viewModel.showRatingPrompt;
                }
                // Registering before reading makes sure later changes to this field reach
                // onFieldChange as slot 0.
                updateRegistration(0, experienceVisibleField);
                boolean experienceVisible = false;
                if (experienceVisibleField != null) {
                    experienceVisible = experienceVisibleField.get();
                }
                if (experienceVisible) {
                    // The outcome bits go only into the local copy, never into mDirtyFlags.
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
                experienceViewVisibility = experienceVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableField<SpannableString> textSpanField = null;
                if (viewModel != null) {
                    // read viewModel.reportIssueText
                    textSpanField = viewModel.reportIssueText;
                }
                // A null field leaves viewModelTextSpan null, which is then written into
                // techincalFeedbackText.
                updateRegistration(1, textSpanField);
                if (textSpanField != null) {
                    viewModelTextSpan = textSpanField.get();
                }
            }
            // responseText is the source of infoText.
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<String> infoTextField = null;
                if (viewModel != null) {
                    // read viewModel.responseText
                    infoTextField = viewModel.responseText;
                }
                updateRegistration(2, infoTextField);
                if (infoTextField != null) {
                    viewModelInfoText = infoTextField.get();
                }
            }
            // With no view model or field, the submit button ends up disabled.
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableBoolean submitEnabledField = null;
                if (viewModel != null) {
                    // read viewModel.feedbackSubmitEnabled
                    submitEnabledField = viewModel.feedbackSubmitEnabled;
                }
                updateRegistration(3, submitEnabledField);
                if (submitEnabledField != null) {
                    viewModelSubmitEnabled = submitEnabledField.get();
                }
            }
            // showPositiveThanks controls actionButtonsView.
            if ((dirtyFlags & 0x610L) != 0) {
                ObservableBoolean actionButtonsVisibleField = null;
                if (viewModel != null) {
                    // read viewModel.showPositiveThanks
                    actionButtonsVisibleField = viewModel.showPositiveThanks;
                }
                updateRegistration(4, actionButtonsVisibleField);
                boolean actionButtonsVisible = false;
                if (actionButtonsVisibleField != null) {
                    actionButtonsVisible = actionButtonsVisibleField.get();
                }
                if (actionButtonsVisible) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
                actionButtonsViewVisibility = actionButtonsVisible ? View.VISIBLE : View.GONE;
            }
            // showRateButtons controls three views at once: btnFeedbackSubmit, editTextFeedback
            // and techincalFeedbackText.
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableBoolean feedbackFormVisibleField = null;
                if (viewModel != null) {
                    // read viewModel.showRateButtons
                    feedbackFormVisibleField = viewModel.showRateButtons;
                }
                updateRegistration(5, feedbackFormVisibleField);
                boolean feedbackFormVisible = false;
                if (feedbackFormVisibleField != null) {
                    feedbackFormVisible = feedbackFormVisibleField.get();
                }
                if (feedbackFormVisible) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
                feedbackFormVisibility = feedbackFormVisible ? View.VISIBLE : View.GONE;
            }
            // For example, showSendingFeedback true gives secondRowLayout GONE and headerText
            // VISIBLE; false gives the reverse.
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableBoolean headerTextVisibleField = null;
                if (viewModel != null) {
                    // read viewModel.showSendingFeedback
                    headerTextVisibleField = viewModel.showSendingFeedback;
                }
                updateRegistration(6, headerTextVisibleField);
                boolean headerTextVisible = false;
                if (headerTextVisibleField != null) {
                    headerTextVisible = headerTextVisibleField.get();
                }
                if (headerTextVisible) {
                    dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                }
                // the second row and the header text are shown alternately
                secondRowLayoutVisibility = headerTextVisible ? View.GONE : View.VISIBLE;
                headerTextVisibility = headerTextVisible ? View.VISIBLE : View.GONE;
            }
            // showNegativeFeedback controls headerIcon and viewFeedback together.
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableBoolean feedbackViewVisibleField = null;
                if (viewModel != null) {
                    // read viewModel.showNegativeFeedback
                    feedbackViewVisibleField = viewModel.showNegativeFeedback;
                }
                updateRegistration(7, feedbackViewVisibleField);
                boolean feedbackViewVisible = false;
                if (feedbackViewVisibleField != null) {
                    feedbackViewVisible = feedbackViewVisibleField.get();
                }
                if (feedbackViewVisible) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
                feedbackViewVisibility = feedbackViewVisible ? View.VISIBLE : View.GONE;
            }
            // The listener is rebuilt only on a view-model change or a full rebind. One instance
            // is reused and pointed at the current view model; with a null view model
            // viewModelOnClick stays null, so the six views lose their click listeners below.
            if ((dirtyFlags & 0x600L) != 0 && viewModel != null) {
                if (clickListener == null) {
                    clickListener = new ViewModelClickListener();
                }
                viewModelOnClick = clickListener.setValue(viewModel);
            }
            // feedbackText has no visibility outcome, so its mask is just its bit plus 0x200 and
            // 0x400.
            if ((dirtyFlags & 0x700L) != 0) {
                ObservableField<String> feedbackTextField = null;
                if (viewModel != null) {
                    // read viewModel.feedbackText
                    feedbackTextField = viewModel.feedbackText;
                }
                updateRegistration(8, feedbackTextField);
                if (feedbackTextField != null) {
                    viewModelFeedbackText = feedbackTextField.get();
                }
            }
        }
        // Writes come after all reads and use the same masks, so a view is touched only when its
        // source field or the view model may have changed.
        if ((dirtyFlags & 0x610L) != 0) {
            this.actionButtonsView.setVisibility(actionButtonsViewVisibility);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.badView.setOnClickListener(viewModelOnClick);
            this.btnFeedbackSubmit.setOnClickListener(viewModelOnClick);
            this.btnRateIt.setOnClickListener(viewModelOnClick);
            this.greatView.setOnClickListener(viewModelOnClick);
            this.notNowBtn.setOnClickListener(viewModelOnClick);
            this.ratingCloseButton.setOnClickListener(viewModelOnClick);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // Enabled state and visibility of btnFeedbackSubmit come from separate fields, so a
            // hidden button can still be enabled.
            this.btnFeedbackSubmit.setEnabled(viewModelSubmitEnabled);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.btnFeedbackSubmit.setVisibility(feedbackFormVisibility);
            this.editTextFeedback.setVisibility(feedbackFormVisibility);
            this.techincalFeedbackText.setVisibility(feedbackFormVisibility);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // A null value from a missing view model or field is passed straight to the adapter.
            TextViewBindingAdapter.setText(this.editTextFeedback, viewModelFeedbackText);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Installed only on a full rebind, flag 0x400, which the constructor's invalidateAll
            // provides for the first pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextFeedback, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextFeedbackListener);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.experienceView.setVisibility(experienceViewVisibility);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.infoText, viewModelInfoText);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // Both are written from the same boolean, so exactly one of the two is visible after
            // this block.
            this.secondRowLayout.setVisibility(secondRowLayoutVisibility);
            this.headerText.setVisibility(headerTextVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.headerIcon.setVisibility(feedbackViewVisibility);
            this.viewFeedback.setVisibility(feedbackViewVisibility);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // The SpannableString goes in as-is, keeping its spans on techincalFeedbackText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.techincalFeedbackText, viewModelTextSpan);
        }
    }
    // Listener Stub Implementations
    public static class ViewModelClickListener implements android.view.View.OnClickListener{
        private com.pelvaro.rating.RatingViewModel viewModel;
        /**
         * Returning null for a null view model lets the binding clear the click listeners instead
         * of installing one with no target.
         */
        public ViewModelClickListener setValue(com.pelvaro.rating.RatingViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The clicked view is passed on so onViewClicked can tell which of the six views was
            // pressed.
            this.viewModel.onViewClicked(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.showRatingPrompt
        flag 1 (0x2L): viewModel.reportIssueText
        flag 2 (0x4L): viewModel.responseText
        flag 3 (0x8L): viewModel.feedbackSubmitEnabled
        flag 4 (0x10L): viewModel.showPositiveThanks
        flag 5 (0x20L): viewModel.showRateButtons
        flag 6 (0x40L): viewModel.showSendingFeedback
        flag 7 (0x80L): viewModel.showNegativeFeedback
        flag 8 (0x100L): viewModel.feedbackText
        flag 9 (0x200L): ratingViewModel
        flag 10 (0x400L): all bindings
        flags 11 and up: outcome of the visibility conditions
    flag mapping end*/
}
