/*
 * Wraps the framework TextView so that the custom insertion and selection action-mode callback
 * getters and setters, plus context-menu item handling, go through separately named ctx_ methods.
 * The ctx_ methods forward to the base android.widget.TextView implementation. The super_ctx_
 * methods also forward there, without passing through the ctx_ methods. Every constructor ends by
 * passing the new view to a static hook.
 */
package draleVel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;

public class TextView extends android.widget.TextView {

  public TextView(Context context) {
    super(context);
    // The hook runs only after super returns, so whatever observes it receives a fully initialized
    // view; all four constructors follow this same order.
    onConstructed(this);
  }
  public TextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    onConstructed(this);
  }
  public TextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    onConstructed(this);
  }
  public TextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    onConstructed(this);
  }
  // Intentionally empty; the aspect advises this call with the constructed view.
  private static void onConstructed(Object view) {}
  /**
   * The overrides below call the ctx_ methods; each ctx_ method calls super, so the calls reach
   * the framework code instead of looping back into those overrides.
   */
  public ActionMode.Callback ctx_getCustomInsertionActionModeCallback() {
    return super.getCustomInsertionActionModeCallback();
  }
  /**
   * Goes straight to the framework method, giving callers a route that skips the ctx_ indirection.
   */
  public android.view.ActionMode.Callback super_ctx_getCustomInsertionActionModeCallback() {
    return super.getCustomInsertionActionModeCallback();
  }
  public ActionMode.Callback ctx_getCustomSelectionActionModeCallback() {
    return super.getCustomSelectionActionModeCallback();
  }
  public android.view.ActionMode.Callback super_ctx_getCustomSelectionActionModeCallback() {
    return super.getCustomSelectionActionModeCallback();
  }
  public void ctx_setCustomInsertionActionModeCallback(ActionMode.Callback callback) {
    super.setCustomInsertionActionModeCallback(callback);
  }
  public void super_ctx_setCustomInsertionActionModeCallback(ActionMode.Callback callback) {
    super.setCustomInsertionActionModeCallback(callback);
  }
  public void ctx_setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
    super.setCustomSelectionActionModeCallback(callback);
  }
  public void super_ctx_setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
    super.setCustomSelectionActionModeCallback(callback);
  }
  /**
   * arg0 is the chosen menu item id, and the framework's boolean result is returned unchanged.
   */
  public boolean ctx_onTextContextMenuItem(final int arg0) {
    return super.onTextContextMenuItem(arg0);
  }
  public boolean super_ctx_onTextContextMenuItem(final int arg0) {
    return super.onTextContextMenuItem(arg0);
  }


  /**
   * WARN: DO NOT CHANGE THIS WITHOUT REFACTORING THE ASPECT
   */
  @Override
  public ActionMode.Callback getCustomInsertionActionModeCallback() {
    // Delegating to the ctx_ method instead of calling super keeps one distinct, named method
    // between framework callers and the base behavior.
    return ctx_getCustomInsertionActionModeCallback();
  }

  /**
   * WARN: DO NOT CHANGE THIS WITHOUT REFACTORING THE ASPECT
   */
  @Override
  public ActionMode.Callback getCustomSelectionActionModeCallback() {
    return ctx_getCustomSelectionActionModeCallback();
  }

  /**
   * WARN: DO NOT CHANGE THIS WITHOUT REFACTORING THE ASPECT
   */
  @Override
  public void setCustomInsertionActionModeCallback(ActionMode.Callback callback) {
    ctx_setCustomInsertionActionModeCallback(callback);
  }

  /**
   * WARN: DO NOT CHANGE THIS WITHOUT REFACTORING THE ASPECT
   */
  @Override
  public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
    ctx_setCustomSelectionActionModeCallback(callback);
  }

  /**
   * WARN: DO NOT CHANGE THIS WITHOUT REFACTORING THE ASPECT
   */
  @Override
  public boolean onTextContextMenuItem(final int arg0) {
    // The framework calls this when a text context-menu item is picked; it is routed through
    // ctx_onTextContextMenuItem like the callback accessors.
    return ctx_onTextContextMenuItem(arg0);
  }

  public Object ctxCustomInsertionActionModeCallback;

  public Object ctxCustomSelectionActionModeCallback;
}
