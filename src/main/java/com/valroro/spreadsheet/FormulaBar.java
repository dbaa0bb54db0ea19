/*
 * Shows the current cell's name and formula, lets the user edit the formula, and turns grid
 * selections into cell references inside it. It talks to the rest of the program only through a
 * shared EventBus: register subscribes to FormulaEvent CHANGE and CHANGED and FontStyleEvent
 * CHANGED, then posts a REQUEST. Accept, Enter and loss of focus commit the text as a
 * FontStyleEvent CHANGE. A FormulaTracker mirrors the field text and locates the token a new
 * reference replaces. The tracker and the edited flag are kept in step by the text watcher,
 * setFormula and commitFormula, so their order of updates matters.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.event.CellJumpEvent;
import com.valroro.o2.event.FontStyleEvent;
import com.valroro.o2.event.FormulaEvent;
import com.valroro.o2.toolbar.SelectionListener;
import com.valroro.o2.toolbar.StickySpinner;
import com.valroro.spreadsheet.formula.FormulaTracker;
import com.valroro.spreadsheet.functions.FunctionCatalog;

public class FormulaBar extends ViewGroup implements View.OnKeyListener, Subscriber {

  /**
   * One bus instance is shared by every bar, for both posting and subscribing.
   */
  private static final EventBus eventBus = EventBus.getInstance();

  private Paint gridPaint;

  protected TextView coordLabel;
  /**
   * function spinner/menu
   */
  protected StickySpinner functionSpinner;

  protected ImageButton clearButton;

  protected ImageButton acceptButton;

  private EditText formulaField;

  /**
   * parser for function/reference reflection and substitution
   */
  private FormulaTracker formulaParser;

  /**
   * Records whether the clear button was last animated in or out, so updateAnimation runs each
   * transition once rather than on every keystroke.
   */
  private State state = State.INACTIVE;

  /**
   * When null, isEditable treats the bar as editable.
   */
  protected SpreadsheetView spreadsheetView = null;

  /**
   * The current text of the formula field.
   */
  protected String currentFormula;

  private boolean edited;

  private static enum State {
    ACTIVE,
    INACTIVE
  }

  // Show or hide the editing controls depending on whether the view is editable.
  protected void updateEditState() {
    boolean editable = isEditable();
    acceptButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    clearButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    functionSpinner.setVisibility(editable ? View.VISIBLE : View.GONE);
    formulaField.setEnabled(editable);
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) formulaField.getLayoutParams();
    if (editable) {
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_function);
      layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.o2__formula_accept_separator);
      formulaField.setHint(R.string.o2__formula_hint);
    } else {
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_coords);
      // Passing 0 as the anchor drops the LEFT_OF rule, so the read-only field stretches from the
      // coordinate label to the right edge.
      layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
      formulaField.setHint("");
    }
    formulaField.setLayoutParams(layoutParams);
    formulaField.invalidate();
  }

  public FormulaBar(Context context, View container, SpreadsheetView spreadsheetViewEventBus) {
    super(context);
    gridPaint = new Paint();
    formulaParser = null;

    spreadsheetView = spreadsheetViewEventBus;

    coordLabel =
        (TextView) citrix.android.view.View.findViewById(container, R.id.o2__formula_coords);

    coordLabel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the cell name asks for the jump dialog by posting a SHOW jump with zero
        // coordinates.
        eventBus.onEvent(new CellJumpEvent(CellJumpEvent.JumpType.SHOW, 0, 0));
      }
    });

    final InputMethodManager inputMethodManager =
        (InputMethodManager) citrix.android.content.Context.getSystemService(context,
            Context.INPUT_METHOD_SERVICE);

    formulaField =
        (EditText) citrix.android.view.View.findViewById(container, R.id.o2__formula_field);
    clearButton =
        (ImageButton) citrix.android.view.View.findViewById(container, R.id.o2__formula_clear);
    acceptButton =
        (ImageButton) citrix.android.view.View.findViewById(container, R.id.o2__formula_accept);
    functionSpinner =
        (StickySpinner) citrix.android.view.View.findViewById(container, R.id.o2__formula_function);

    clearButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // setFormula resets edited to false, so the flag is raised again afterwards to mark the
        // clearing as a user edit.
        setFormula("");
        edited = true;
      }
    });

    acceptButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        commitFormula(true, true);
      }
    });

    // plain text without system text suggestions
    formulaField.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    formulaField.setOnKeyListener(this);
    formulaField.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Runs for programmatic setText too, so currentFormula and the tracker follow every
        // change. Empty text drops the tracker. Any other text gets one, even text that is not a
        // formula.
        edited = true;
        currentFormula = text.toString();
        if (TextUtils.isEmpty(currentFormula)) {
          formulaParser = null;
        } else {
          if (formulaParser != null) {
            formulaParser.setText(currentFormula);
          } else {
            formulaParser = new FormulaTracker(currentFormula);
          }

        }
        updateAnimation();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });

    formulaField.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (isEditable()) {
          if (!hasFocus) {
            // Losing focus commits with the second flag false, while the accept button and Enter
            // pass true.
            commitFormula(true, false);
          }
          inputMethodManager.showSoftInput(formulaField, hasFocus ? InputMethodManager.SHOW_IMPLICIT
              : 0);
        }
      }
    });

    currentFormula = null;
    edited = false;
    if (functionSpinner != null) {
      functionSpinner.setSelectionListener(new SelectionListener() {
        @Override
        public void onSelected(String aFunction) {
          // Picking "SUM" posts "=SUM()" as a FontStyleEvent CHANGE with flags true, false, false.
          final String aFormula = String.format("=%s()", aFunction);
          eventBus.onEvent(new FontStyleEvent(EventAction.CHANGE, aFormula, true, false, false));
        }
      });
    }
  }

  /**
   * Column 27 and row 4 show as "AB5".
   */
  private void showCoordAndFormula(int col, int row, String sheetFormula) {
    coordLabel.setText(String.format("%s%s", //$NON-NLS-1$ //$NON-NLS-2$
        CellAddress.columnName(col), CellAddress.rowName(row)));
    setFormula(sheetFormula);
  }

  /**
   * A CHANGE while references are being inserted writes the region into the formula. Any other
   * CHANGE is posted back as CHANGED, which this bar also receives and then displays.
   */
  private void handleChangeEvent(FormulaEvent event) {
    switch (event.getAction()) {
      case CHANGE: {
        if (isInsertingReference()) {
          if (event.region != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(CellAddress.columnName(event.region.col));
            sb.append(CellAddress.rowName(event.region.row));
            // A single cell gives "B3"; column 1, row 2 with column extent 3 gives "B3:D3".
            if (event.region.colExtent > 1 || event.region.rowExtent > 1) {
              sb.append(":");
              sb.append(CellAddress.columnName(event.region.col + event.region.colExtent - 1));
              sb.append(CellAddress.rowName(event.region.row + event.region.rowExtent - 1));
            }

            String s = formulaParser.getText();
            if (s.charAt(s.length() - 1) == '(') {
              // after an opening parenthesis, append the reference and close the call
              sb.append(')');
              // The field is updated, and its text watcher passes the new text to the tracker. As
              // below, the reference stays selected, so the next grid selection replaces it.
              formulaField.setText(s.concat(sb.toString()));
              // With "=SUM(" and reference "B3", the field becomes "=SUM(B3)" and selection 5 to 7
              // covers just "B3", leaving the closing parenthesis out.
              formulaField.setSelection(s.length(), s.length() + sb.length() - 1);
            } else {
              // The token under the caret start is swapped for the reference and then selected, so
              // the next grid selection replaces it again.
              int tokenIdx = formulaParser.findTokenIndex(formulaField.getSelectionStart());
              formulaField.setText(formulaParser.replaceToken(tokenIdx, sb.toString()));
              formulaField.setSelection(formulaParser.tokenStart(tokenIdx),
                  formulaParser.tokenEnd(tokenIdx));
            }
          }
        } else {
          eventBus.onEvent(new FormulaEvent(EventAction.CHANGED, event.region, event.formula,
              event.offset, event.length, event.relative));
        }
        break;
      }
      case CHANGED: {
        // CHANGED needs a non-null region. The optional offset and length select a span of the
        // formula, and the relative flag also moves focus into the field.
        showCoordAndFormula(event.region.col, event.region.row, event.formula);
        if (event.offset != null && event.length != null) {
          formulaField.setSelection(event.offset, event.offset + event.length);
          if (event.relative) {
            formulaField.requestFocus();
          }
        }
        break;
      }
      default:
        break;
    }

  }

  /**
   * A FontStyleEvent CHANGED carries the formula text in fontName. Its italic flag suppresses
   * marking the text as edited, and its bold flag focuses the field with the first token selected.
   */
  private void handleFormulaEvent(FontStyleEvent event) {
    if (event.getAction() == EventAction.CHANGED) {
      final String fontName = event.fontName;
      setFormula(fontName);

      // mark the text as edited unless the event says otherwise
      if (!event.italic) {
        edited = true;
      }

      // put focus in the formula field with the first token selected
      if (formulaParser != null && event.bold) {
        formulaField.requestFocus();
        formulaField.setSelection(formulaParser.tokenStart(0), formulaParser.tokenEnd(0));
        final InputMethodManager inputMethodManager =
            (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(),
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(formulaField, InputMethodManager.SHOW_FORCED);
      }

    }
  }

  /**
   * Posts the field text only when editable, but always drops the tracker. isInsertingReference
   * then stays false until the text changes again.
   */
  private void commitFormula(boolean itagic, boolean textFlag) {
    if (isEditable()) {
      FontStyleEvent fontStyleEvent =
          new FontStyleEvent(EventAction.CHANGE, formulaField.getText().toString(), false, itagic,
              textFlag);
      eventBus.onEvent(fontStyleEvent);
    }
    formulaParser = null;
  }

  private boolean isEditable() {
    // Editable when no view is attached or the attached view has a selection.
    return spreadsheetView == null || spreadsheetView.hasSelection();
  }

  /**
   * Slides the clear button out when the text becomes empty and back in when text appears. The
   * state check stops a transition from repeating while the text stays empty or non-empty.
   */
  private void updateAnimation() {
    if (!isEditable()) {
      return;
    }

    if ((currentFormula == null || currentFormula.length() == 0) && (state == State.ACTIVE)) {
      clearButton.clearAnimation();
      state = State.INACTIVE;
      if (clearButton.getVisibility() == View.VISIBLE) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.o2__outtoright);
        anim.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {}

          @Override
          public void onAnimationRepeat(Animation animation) {}

          @Override
          public void onAnimationEnd(Animation animation) {
            // Text may reappear during the slide-out and switch state to ACTIVE; the button is
            // then left visible.
            if (state == State.INACTIVE) {
              clearButton.setVisibility(INVISIBLE);
            }
          }
        });
        clearButton.startAnimation(anim);
      }
    }

    if (currentFormula != null && currentFormula.length() > 0 && (state == State.INACTIVE)) {
      state = State.ACTIVE;
      clearButton.clearAnimation();
      // Only a button hidden by the slide-out is brought back. A GONE button, as set for a
      // read-only bar, is left alone.
      if (clearButton.getVisibility() == View.INVISIBLE) {
        clearButton.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.o2__infromright);
        clearButton.startAnimation(anim);
      }
    }
  }

  @Override
  public void onEvent(BusEvent<?> evt) {
    if (evt instanceof FormulaEvent) {
      handleChangeEvent((FormulaEvent) evt);
    } else if (evt instanceof FontStyleEvent) {
      handleFormulaEvent((FontStyleEvent) evt);
    }
  }

  public void register() {
    eventBus.register(this, FormulaEvent.class, EventAction.CHANGE, EventAction.CHANGED);
    eventBus.register(this, FontStyleEvent.class, EventAction.CHANGED);
    // After subscribing, posts a REQUEST with null region and formula.
    eventBus.onEvent(new FormulaEvent(EventAction.REQUEST, null, null));
  }

  public void unregister() {
    eventBus.unregister(this);
  }

  // Focus the formula field so that the soft keyboard
  // will be shown.
  void requestFormulaFocus() {
    if (!isEditable()) {
      return;
    }
    formulaField.requestFocus();
    final InputMethodManager inputMethodManager =
        (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(),
            Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(formulaField, InputMethodManager.SHOW_IMPLICIT);
  }

  // Return true if the formula text was edited since it was last set.
  public boolean isEdited() {
    return edited;
  }

  // Return true if the formula bar is currently in 'entering cell references' mode:
  // the selection lies where a reference can be edited, or the formula is a known
  // function ending with '('.
  boolean isInsertingReference() {
    // Needs a tracker. Either both ends of the selection are where the tracker allows editing, or
    // the tracker's name is a catalog function and the text ends in '('.
    if (formulaParser != null) {
      String formulaText = formulaParser.getText();
      if ((formulaParser.isEditingAt(formulaField.getSelectionStart())
          && formulaParser.isEditingAt(formulaField.getSelectionEnd()))
          || (FunctionCatalog.isFunctionName(formulaParser.getName())
              && (formulaText.charAt(formulaText.length() - 1) == '('))
      ) {
        return true;
      }
    }
    return false;
  }

  // Return the contents of the coordinate display at the left of the bar.
  String getCoord() {
    return (String) coordLabel.getText();
  }

  // Return the contents of the formula box.
  String getCurrentFormula() {
    return currentFormula;
  }

  // Return the EditText component that holds the formula.
  public EditText getFormulaField() {
    return formulaField;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // white background
    canvas.drawColor(Color.WHITE);

    // separator line between the coordinate label and the edit field
    gridPaint.setColor(Color.BLACK);
    gridPaint.setStyle(Style.STROKE);
    canvas.drawLine(50, 0, 50, getHeight(), gridPaint);
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    boolean returnComplete = false;
    // Only a key-up of Enter is consumed. The key-down and every other key return false and get
    // the field's default handling.
    if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && isEditable()
        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
      // keyboard's "RETURN" key commits the formula

      commitFormula(true, true);

      returnComplete = true;
    }
    return returnComplete;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // With a height of 50, the label spans from y 12 to y 48, since 50 / 4 * 4 rounds down to a
    // multiple of 4.
    int labelHeight = getHeight() / 4;

    coordLabel.layout(5, labelHeight, 55, getHeight() / 4 * 4);

    final int rightBound = getWidth() - 5;

    // The field runs from x 57 to 5 pixels short of the right edge, over the full height.
    formulaField.layout(57, 0, rightBound, getHeight() + 0);
  }

  /**
   * setText runs the watcher first, which raises edited and may build a tracker. The tracker is
   * then rebuilt only when FormulaTracker.isFormula accepts the text, and the caret goes to the
   * end. Clearing edited last means a programmatic set never counts as an edit.
   */
  public void setFormula(String aFormula) {
    formulaField.setText(aFormula);
    formulaParser = null;
    if (!TextUtils.isEmpty(aFormula)) {
      formulaField.setSelection(aFormula.length());

      if (FormulaTracker.isFormula(aFormula)) {
        formulaParser = new FormulaTracker(aFormula);
      }
    }
    edited = false;
  }

  // Drop the formula shown and its tracker, as when another worksheet becomes current.
  void reset() {
    // Null counts as empty, so no caret is placed and no tracker is kept.
    setFormula(null);
  }

  // Set the view controller for this view.
  void setViewController(SpreadsheetView vc) {
    spreadsheetView = vc;
  }

}
