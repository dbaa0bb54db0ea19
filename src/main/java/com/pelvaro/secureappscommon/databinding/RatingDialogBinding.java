/*
 * Abstract binding for the rating dialog layout: it holds references to the dialog's views and the
 * bindable RatingViewModel. The static inflate and bind overloads all pass the rating_dialog
 * layout id to the data binding framework and cast the result. That cast relies on
 * SecureAppsDataBinderMapper returning RatingDialogBindingImpl for that layout. The overloads
 * without a component use DataBindingUtil's default component. Subclasses supply
 * setRatingViewModel.
 */
package com.pelvaro.secureappscommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvaro.rating.RatingViewModel;
import com.pelvaro.secureappscommon.ResourceIds;

public abstract class RatingDialogBinding extends ViewDataBinding {
    /**
     * The view fields are final and are set once in the constructor from views found in the
     * inflated layout.
     */
    @NonNull
    public final LinearLayout actionButtonsView;
    @NonNull
    public final ImageButton badButton;
    @NonNull
    public final LinearLayout badView;
    @NonNull
    public final Button btnFeedbackSubmit;
    @NonNull
    public final Button btnRateIt;
    @NonNull
    public final EditText editTextFeedback;
    @NonNull
    public final LinearLayout experienceView;
    @NonNull
    public final ImageButton greatButton;
    @NonNull
    public final LinearLayout greatView;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final Button notNowBtn;
    @NonNull
    public final ImageButton ratingCloseButton;
    @NonNull
    public final TextView techincalFeedbackText;
    @NonNull
    public final LinearLayout viewFeedback;
    /**
     * Stays null until setRatingViewModel runs, so getRatingViewModel may return null right after
     * inflation.
     */
    @Bindable
    protected RatingViewModel mRatingViewModel;

    /**
     * localFieldCount goes to ViewDataBinding unchanged. The view arguments are assigned by
     * position, so a caller that swaps two of the same type binds the wrong views without any
     * error.
     */
    protected RatingDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout actionButtonsView, ImageButton badButton, LinearLayout badView, Button btnFeedbackSubmit, Button btnRateIt, EditText editTextFeedback, LinearLayout experienceView, ImageButton greatButton, LinearLayout greatView, TextView infoText, Button notNowBtn, ImageButton ratingCloseButton, TextView techincalFeedbackText, LinearLayout viewFeedback) {
        super(bindingComponent, root, localFieldCount);
        this.actionButtonsView = actionButtonsView;
        this.badButton = badButton;
        this.badView = badView;
        this.btnFeedbackSubmit = btnFeedbackSubmit;
        this.btnRateIt = btnRateIt;
        this.editTextFeedback = editTextFeedback;
        this.experienceView = experienceView;
        this.greatButton = greatButton;
        this.greatView = greatView;
        this.infoText = infoText;
        this.notNowBtn = notNowBtn;
        this.ratingCloseButton = ratingCloseButton;
        this.techincalFeedbackText = techincalFeedbackText;
        this.viewFeedback = viewFeedback;
    }
    @Nullable
    public RatingViewModel getRatingViewModel() {
        return mRatingViewModel;
    }
    /**
     * Implemented by the generated subclass, which is responsible for storing the value in
     * mRatingViewModel and refreshing the bound views.
     */
    public abstract void setRatingViewModel(@Nullable RatingViewModel ratingViewModel);
    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated view is also added to root. With attachToRoot
        // false, root is used only for layout parameters.
        return (RatingDialogBinding)DataBindingUtil.inflate(inflater, ResourceIds.LayoutIds.rating_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root view is detached and the caller must add
        // it to a hierarchy.
        return (RatingDialogBinding)DataBindingUtil.inflate(inflater, ResourceIds.LayoutIds.rating_dialog, null, false, bindingComponent);
    }
    /**
     * Binds to a view that is already inflated; the view's tag must match the rating dialog
     * layout, or the mapper throws.
     */
    public static RatingDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RatingDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Goes through ViewDataBinding's static bind with the rating_dialog layout id, so the same
        // tag check as in inflation applies.
        return (RatingDialogBinding)bind(bindingComponent, view, ResourceIds.LayoutIds.rating_dialog);
    }
}
