/*
 * Drives an expandable floating action menu whose parent button opens reply, reply-all, forward
 * and Slack options, and reports each tap to a MailActions listener. setupFabOptions decides which
 * options are enabled and visible, then toggles the menu. expandMenu and collapseMenu play the
 * open or close animations, swap the parent icon and tint, show or hide the overlay on the main
 * container, and tell the listener to dim or undim the content. The expanded flag is the shared
 * state that decides the direction of each toggle. Collapses triggered by an overlay tap or by
 * toggleMenu ask the listener which options are visible.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabMenu implements View.OnClickListener {

  /**
   * True between expandMenu and the next resetFab. It decides whether animateMenu opens or closes,
   * and whether overlay taps and toggleMenu collapse anything.
   */
  private boolean expanded = false;

  Context context;
  private MailActions listener;

  @VisibleForTesting
  FloatingActionButton replyFab;
  @VisibleForTesting
  ViewGroup replyContainer;
  @VisibleForTesting
  ViewGroup replyAllContainer;
  @VisibleForTesting
  ViewGroup forwardContainer;
  @VisibleForTesting
  ViewGroup slackContainer;
  @VisibleForTesting
  ViewGroup mainContainer;

  /**
   * Loaded once through the application context and reused on every toggle.
   */
  private Animation openAnim;
  private Animation closeAnim;
  private Animation rotateForwardAnim;
  private Animation rotateBackwardAnim;

  public FabMenu(Context context, View inflatedMenu, MailActions listener) {
    this.context = context;
    this.listener = listener;

    replyFab = (FloatingActionButton) citrix.android.view.View.findViewById(inflatedMenu, R.id.fabReplyParent);
    replyContainer = (ViewGroup) citrix.android.view.View.findViewById(inflatedMenu, R.id.replyFabContainer);
    replyAllContainer = (ViewGroup) citrix.android.view.View.findViewById(inflatedMenu, R.id.replyAllFabContainer);
    forwardContainer = (ViewGroup) citrix.android.view.View.findViewById(inflatedMenu, R.id.forwardFabContainer);
    slackContainer = (ViewGroup) citrix.android.view.View.findViewById(inflatedMenu, R.id.slackFabContainer);
    mainContainer = (ViewGroup) citrix.android.view.View.findViewById(inflatedMenu, R.id.fab_main_container);

    replyFab.setOnClickListener(this);
    replyContainer.setOnClickListener(this);
    replyAllContainer.setOnClickListener(this);
    forwardContainer.setOnClickListener(this);
    slackContainer.setOnClickListener(this);
    // This object handles clicks for the parent button, each option container and the main
    // container, and onClick tells them apart by view id.
    mainContainer.setOnClickListener(this);

    openAnim = AnimationUtils.loadAnimation(citrix.android.content.Context.getApplicationContext(context), R.anim.fab_open);
    closeAnim = AnimationUtils.loadAnimation(citrix.android.content.Context.getApplicationContext(context), R.anim.fab_close);

    rotateForwardAnim = AnimationUtils.loadAnimation(citrix.android.content.Context.getApplicationContext(context), R.anim.rotate_forward);
    rotateBackwardAnim = AnimationUtils.loadAnimation(citrix.android.content.Context.getApplicationContext(context), R.anim.rotate_backward);

    // Starts in the collapsed look with expanded false, so the first setupFabOptions call expands
    // the menu.
    resetFab(context);
  }

  /**
   * Restores the collapsed appearance (reply icon and normal tints), hides the overlay and clears
   * expanded. Both the constructor and collapseMenu rely on it.
   */
  private void resetFab(Context context) {
    replyFab.setImageResource(R.drawable.ico_reply_svg);
    replyFab.setBackgroundTintList(
        citrix.android.content.Context.getResources(context).getColorStateList(R.color.fab_background_color));
    replyFab.setImageTintList(
        citrix.android.content.Context.getResources(context).getColorStateList(R.color.fab_icon_color));

    UiUtils.setOverlayShown(mainContainer, false);
    expanded = false;
  }

  private void animateMenu(boolean showReply, boolean showReplyAll, boolean showForward, boolean showSlack) {
    if (expanded) {
      collapseMenu(showReply, showReplyAll, showForward, showSlack);
    } else {
      expandMenu(showReply, showReplyAll, showForward, showSlack);
    }
  }

  /**
   * Only the options passed as shown get the close animation and are disabled. setupFabOptions
   * sets their enabled state again before the next expand.
   */
  private void collapseMenu(boolean showReply, boolean showReplyAll, boolean showForward, boolean showSlack) {
    if (showReplyAll) {
      replyAllContainer.startAnimation(closeAnim);
      replyAllContainer.setEnabled(false);
    }
    if (showSlack) {
      slackContainer.startAnimation(closeAnim);
      slackContainer.setEnabled(false);
    }
    if (showReply) {
      replyContainer.startAnimation(closeAnim);
      replyContainer.setEnabled(false);
    }
    if (showForward) {
      forwardContainer.startAnimation(closeAnim);
      forwardContainer.setEnabled(false);
    }
    replyFab.startAnimation(rotateBackwardAnim);
    // resetFab must run before the listener call, because it sets expanded to false, and that
    // value is what undims the content.
    resetFab(context);

    listener.setContentDimmed(expanded);
  }

  /**
   * Options are not enabled here; setupFabOptions has already set their enabled state before
   * calling animateMenu.
   */
  private void expandMenu(boolean showReply, boolean showReplyAll, boolean showForward, boolean showSlack) {
    if (showReplyAll) {
      replyAllContainer.startAnimation(openAnim);
    }
    if (showSlack) {
      slackContainer.startAnimation(openAnim);
    }
    if (showReply) {
      replyContainer.startAnimation(openAnim);
    }
    if (showForward) {
      forwardContainer.startAnimation(openAnim);
    }
    replyFab.startAnimation(rotateForwardAnim);
    // The parent icon is swapped while the menu is expanded, and resetFab puts the reply icon back
    // on collapse.
    replyFab.setImageResource(R.drawable.ico_floating_add_svg);
    UiUtils.setOverlayShown(mainContainer, true);
    expanded = true;

    listener.setContentDimmed(expanded);
  }

  /**
   * Sets the parent to its expanded tints first. If this call ends up collapsing the menu,
   * resetFab replaces them at once with the normal tints.
   */
  public void setupFabOptions(Context context,
                              boolean showReply,
                              boolean showReplyAll,
                              boolean showForward,
                              boolean showReplyAllTitle, boolean showSlack) {

    replyFab.setBackgroundTintList(
        citrix.android.content.Context.getResources(context).getColorStateList(R.color.fab_expanded_parent_background));
    replyFab.setImageTintList(
        citrix.android.content.Context.getResources(context).getColorStateList(R.color.fab_expanded_parent_icon));

    View replyContent = citrix.android.view.ViewGroup.findViewById(replyContainer, R.id.fabReply);
    View replyAllContent = citrix.android.view.ViewGroup.findViewById(replyAllContainer, R.id.fabReplyAll);
    View forwardContent = citrix.android.view.ViewGroup.findViewById(forwardContainer, R.id.fabForward);
    View slackContent = citrix.android.view.ViewGroup.findViewById(slackContainer, R.id.fabSlack);

    // The inner content view and its container take the same flag, so both reflect whether the
    // option is available.
    replyContent.setEnabled(showReply);
    replyAllContent.setEnabled(showReplyAll);
    forwardContent.setEnabled(showForward);
    slackContent.setEnabled(showSlack);

    replyContainer.setEnabled(showReply);
    replyAllContainer.setEnabled(showReplyAll);
    forwardContainer.setEnabled(showForward);
    slackContainer.setEnabled(showSlack);
    // Unavailable options lose their card elevation and get a light grey label background.
    if (!showReply) {
      citrix.android.view.ViewGroup.findViewById(replyContainer, R.id.cardViewReply).setElevation(0f);
      citrix.android.view.ViewGroup.findViewById(replyContainer, R.id.cardViewReplyText).setBackgroundColor(UiUtils.getColor(context, R.color.app_text_light_grey));
    }
    if (!showReplyAll) {
      citrix.android.view.ViewGroup.findViewById(replyAllContainer, R.id.cardViewReplyAll).setElevation(0f);
      citrix.android.view.ViewGroup.findViewById(replyAllContainer, R.id.cardViewReplyAllText).setBackgroundColor(UiUtils.getColor(context, R.color.app_text_light_grey));
    }
    if (!showForward) {
      citrix.android.view.ViewGroup.findViewById(forwardContainer, R.id.cardViewForward).setElevation(0f);
      citrix.android.view.ViewGroup.findViewById(forwardContainer, R.id.cardViewForwardText).setBackgroundColor(UiUtils.getColor(context, R.color.app_text_light_grey));
    }
    if (!showSlack) {
      citrix.android.view.ViewGroup.findViewById(slackContainer, R.id.cardViewSlack).setElevation(0f);
      citrix.android.view.ViewGroup.findViewById(slackContainer, R.id.cardViewSlackText).setBackgroundColor(UiUtils.getColor(context, R.color.app_text_light_grey));
    }

    replyContainer.setVisibility(showReply ? View.VISIBLE : View.GONE);
    forwardContainer.setVisibility(showForward ? View.VISIBLE : View.GONE);
    // Reply-all visibility and its animation follow showReplyAllTitle, while its enabled state
    // above follows showReplyAll, so the option can be visible but disabled.
    replyAllContainer.setVisibility(showReplyAllTitle ? View.VISIBLE : View.GONE);
    slackContainer.setVisibility(showSlack ? View.VISIBLE : View.GONE);

    // Toggles rather than opens: if the menu is already expanded, this call collapses it.
    animateMenu(showReply, showReplyAllTitle, showForward, showSlack);
  }

  @Override
  public void onClick(View view) {
    // Every tap is reported to UserActionTracker before it is dispatched.
    UserActionTracker.trackViewClick(view);
    switch (view.getId()) {
      case R.id.fabReplyParent:
        listener.onReplyFabClicked();
        break;
      case R.id.replyFabContainer:
        listener.onReplyClicked();
        break;
      case R.id.replyAllFabContainer:
        listener.onReplyAllClicked();
        break;
      case R.id.forwardFabContainer:
        listener.onForwardClicked();
        break;
      case R.id.slackFabContainer:
        listener.onSlackClicked();
        break;
      // A tap on the main container collapses an open menu, asking the listener which options to
      // animate closed. When the menu is collapsed, the tap does nothing.
      case R.id.fab_main_container:
        if (expanded) {
          collapseMenu(listener.isReplyVisible(), listener.isReplyAllVisible(), listener.isForwardVisible(), listener.isSlackVisible());
        }
        break;
      default:
    }
  }

  public void setMainContainerVisible(boolean visible) {
    mainContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
  }

  /**
   * Only collapses an expanded menu, and does nothing when the menu is collapsed.
   */
  public void toggleMenu() {
    if (expanded) {
      collapseMenu(listener.isReplyVisible(), listener.isReplyAllVisible(), listener.isForwardVisible(), listener.isSlackVisible());
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

}
