/*
 * Presents a dialog fragment for choosing a text color in two tabs: a grid of preset and saved
 * custom swatches, and an HSV picker made of a vertical hue strip beside a saturation/brightness
 * square. Every pick writes into one hsv array, and the new-color preview, both cursors and the
 * reported color are all derived from it. The caller sets the listener, type, old color and
 * selection range before showing the dialog. OK or the first swatch reports a color through
 * ColorPickerCallback, and Cancel reports a cancellation. Colors picked on the square are kept in
 * private shared preferences as a ring of slots that fill the lower swatch rows.
 */
package com.pelvaro.email.widget.richedittext.colorpickerdialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import citrix.android.app.Activity;

import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ColorPickerDialog extends MAMDialogFragment {
    /**
     * Receives the outcome: onColorSelected gets the id set by setType, the chosen color (or -1
     * for the clearing choices) and the range from setSelection, passed back unchanged.
     */
    public interface ColorPickerCallback {
        void onColorSelected(ColorPickerDialog dialog, int id, int color, int start, int end);
        void onCancelled(ColorPickerDialog dialog);
    }

    /**
     * Current color as hue in degrees, saturation 0..1 and value 0..1; touches, swatch clicks and
     * restored state all write here, and getCurrentColor converts it to an int.
     */
    private final float[] hsv = {0, 0, 0};
    /**
     * Static, so all instances share it and it outlives a single dialog; -1 is the sentinel for
     * "unset", in which case the old-color preview shows the current HSV color instead.
     */
    private static int oldColor = -1;
    /**
     * Returned to the callback as id; a value of 1 picks the font-color title and any other value
     * the highlight title.
     */
    private int type;

    private ColorHueSelector satBriView = null;
    private View hueView = null;
    private View oldColorView;
    private View newColorView;
    private ImageView hueCursor;
    private ImageView satBriCursor;
    private ViewGroup container;

    private TypedArray colors;
    private GridLayout[] layers;
    private View.OnClickListener swatchClickListener;
    private ImageButton[][] swatchButtons;
    private Button cancelButton, okButton;
    /**
     * Set only by the saturation/brightness touch handler and cleared by any swatch click, so OK
     * stores a custom color only when the last pick came from the square.
     */
    private boolean colorChanged = false;

    private int selectionStart;
    private int selectionEnd;

    private ColorPickerCallback listener;

    public void setListener(ColorPickerCallback listener) {
        this.listener = listener;
    }

    private boolean showing = false;  // whether the dialog is currently shown

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = Activity.getResources(getActivity());
        // Preset colors; their count L also places the custom slots at preference keys L to 2L-1,
        // the same indices used for swatch positions.
        colors = resources.obtainTypedArray(R.array.colors);
        if(savedInstanceState != null && savedInstanceState.containsKey("Id")) {
            type = savedInstanceState.getInt("Id");
        }

        // Title choice: type 1 gives the font-color title, every other type the highlight title.
        if(type == 1) {
            getDialog().setTitle(getResources().getString(R.string.colorpicker_dialog_title_font_color));
        }
        else {
            getDialog().setTitle(getResources().getString(R.string.colorpicker_dialog_title_highlight));
        }

        final View customDialogView = inflater.inflate(R.layout.custom_dialog,null);

        // setup must run before tabs are added because this TabHost comes from an inflated view
        // rather than a TabActivity.
        TabHost tabs = (TabHost)citrix.android.view.View.findViewById(customDialogView, R.id.tabs_holder);
        tabs.setup();
        TabHost.TabSpec swatches = tabs.newTabSpec("tab1");
        swatches.setIndicator(getResources().getString(R.string.colorpicker_dialog_swatches));
        swatches.setContent(R.id.Swatches_ScrollView);
        tabs.addTab(swatches);

        ScrollView swatchesScroll = (ScrollView)citrix.android.view.View.findViewById(customDialogView, R.id.Swatches_ScrollView);
        // Fills the swatch grid from the presets and the saved custom colors, and wires their
        // clicks into the shared hsv array.
        initSwatches(swatchesScroll);

        TabHost.TabSpec more = tabs.newTabSpec("tab2");
        more.setIndicator(getResources().getString(R.string.colorpicker_dialog_more));
        more.setContent(R.id.moreColors_ScrollView);
        tabs.addTab(more);

        ScrollView moreColorsView = (ScrollView)citrix.android.view.View.findViewById(customDialogView, R.id.moreColors_ScrollView);
        initColorViews(moreColorsView);

        oldColorView = citrix.android.view.View.findViewById(customDialogView, R.id.colorpicker_oldColor);
        newColorView = citrix.android.view.View.findViewById(customDialogView, R.id.colorpicker_newColor);

        // Restores the keys written by onMAMSaveInstanceState; a restored newColor overwrites the
        // hsv that setOldColor seeded.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("Id")) {
                type = savedInstanceState.getInt("Id");
            }
            if(savedInstanceState.containsKey("oldColor")) {
                oldColor = savedInstanceState.getInt("oldColor");
            }
            if(savedInstanceState.containsKey("newColor")) {
                Color.colorToHSV(savedInstanceState.getInt("newColor"), hsv);
                // The preview gets the restored color only when it differs from the old color, so
                // an unchanged pick leaves the preview with the layout's own background.
                if(getCurrentColor() != oldColor) {
                    newColorView.setBackgroundColor(savedInstanceState.getInt("newColor"));
                }
            }
            selectionStart = savedInstanceState.getInt("Selection_Start", 0);
            selectionEnd = savedInstanceState.getInt("Selection_End", 0);
        }

        // With no old color set, the old-color preview shows whatever the hsv array currently
        // holds.
        if(oldColor == -1) {
            oldColorView.setBackgroundColor(getCurrentColor());
        }
        else {
            oldColorView.setBackgroundColor(oldColor);
        }

        cancelButton = (Button)citrix.android.view.View.findViewById(customDialogView, R.id.cancelButton);
        okButton = (Button)citrix.android.view.View.findViewById(customDialogView, R.id.okButton);

        final View.OnClickListener listener = view -> {
            UserActionTracker.trackViewClick(view);
            switch (view.getId()) {
                case R.id.cancelButton:
                    cancelSelection();
                    break;

                case R.id.okButton:
                    // A color from the square is stored as a custom swatch before it is reported;
                    // swatch picks skip this because they clear colorChanged.
                    if(colorChanged) {
                        saveCustomColor(getCurrentColor());
                    }
                    // A preview color of 0 is reported as -1 rather than the HSV color.
                    if(((ColorDrawable) newColorView.getBackground()).getColor() == 0) {
                        applyColor(-1);
                    }
                    else {
                        applyColor(getCurrentColor());
                    }
                    break;
            }
        };

        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);

        // Measured sizes are only known after layout, so the cursors are positioned on each global
        // layout pass rather than at creation.
        customDialogView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateHueCursor();
            updateSatBriCursor();
        });
        return customDialogView;
    }

    @Override
    public void onMAMSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match the ones read in onMAMCreateView, or the restored dialog falls back to
        // the values set before show.
        savedInstanceState.putInt("Id", type);
        savedInstanceState.putInt("oldColor", oldColor);
        savedInstanceState.putInt("newColor", getCurrentColor());
        savedInstanceState.putInt("Selection_Start", selectionStart);
        savedInstanceState.putInt("Selection_End", selectionEnd);
        super.onMAMSaveInstanceState(savedInstanceState);
    }

    /**
     * Writes the color into the next slot of a ring of custom slots at keys L to 2L-1 (L being the
     * preset count). "count" holds the next slot to write. The same index is then mapped onto the
     * swatch grid, so the new color appears at once without rebuilding the grid.
     */
    protected void saveCustomColor(int color) {
        SharedPreferences preferences = Activity.getSharedPreferences(getActivity(), "Color_Values", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();

        int index = preferences.getInt("count", 0);
        // A count of 0 means nothing has been saved yet, so writing starts at the first custom
        // slot, L.
        if(index == 0) {
            index = colors.length();
        }

        final int savedIndex = index;
        prefEditor.putInt(String.valueOf(index), color);

        // Advances through the ring; after slot 2L-1 is written, the next write goes back to slot
        // L. For example, with L = 18, saving at 35 sets count to 18.
        if(index < (colors.length() * 2) - 1) {
            index = index + 1;
        }
        else {
            index = colors.length();
        }

        prefEditor.putInt("count", index);
        prefEditor.apply();

        // Each grid row has nine buttons, so index 20 maps to row 2, column 2.
        final int x = savedIndex / 9;
        final int y = savedIndex % 9;

        swatchButtons[x][y].setBackgroundColor(color);
        swatchButtons[x][y].setVisibility(View.VISIBLE);
    }

    protected void applyColor(int color) {
        // setListener must be called before OK, Cancel or the first swatch is used; with no
        // listener set, this call throws NullPointerException.
        listener.onColorSelected(this, type, color, selectionStart, selectionEnd);
    }

    protected void cancelSelection() {
        listener.onCancelled(this);
    }

    private void initColorViews(ScrollView scroll) {

        hueView = scroll.findViewById(R.id.colorpicker_viewHue);
        satBriView = (ColorHueSelector)scroll.findViewById(R.id.colorpicker_viewSatBri);
        hueCursor = (ImageView)scroll.findViewById(R.id.rich_text_editor_colorpicker_cursor);
        satBriCursor = (ImageView)scroll.findViewById(R.id.rich_text_editor_colorpicker_target);
        container = (ViewGroup)scroll.findViewById(R.id.colorpicker_viewContainer);

        // Vertical position on the hue strip maps linearly to hue, with the top giving hue 0 and
        // hue falling from 360 toward 0 as the finger moves down. Other touch actions are not
        // consumed.
        hueView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_MOVE
                    && motionEvent.getAction() != MotionEvent.ACTION_DOWN
                    && motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            float y = motionEvent.getY();
            if (y < 0.f) {
                y = 0.f;
            }
            if (y > hueView.getMeasuredHeight()) {
                y = hueView.getMeasuredHeight() - 0.001f; // to avoid jumping the cursor from bottom to top.
            }
            // For example, with a height of 200 and y = 50, hue = 360 - 1.8 * 50 = 270; a touch at
            // the top (y = 0) gives 360.
            float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
            // HSV hue runs from 0 up to but not including 360, so the top edge is stored as 0,
            // which updateHueCursor also draws at the top.
            if (hue == 360.f) {
                hue = 0.f;
            }
            setHue(hue);

            // update view
            satBriView.setHue(getHue());
            updateHueCursor();
            newColorView.setBackgroundColor(getCurrentColor());
            return true;
        });

        // Horizontal position gives saturation and vertical position gives brightness, with both
        // coordinates clamped to the square first.
        satBriView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_MOVE
                    && motionEvent.getAction() != MotionEvent.ACTION_DOWN
                    && motionEvent.getAction() != MotionEvent.ACTION_UP)
                return false;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (x < 0.f) {
                x = 0.f;
            }
            if (x > satBriView.getMeasuredWidth()) {
                x = satBriView.getMeasuredWidth();
            }
            if (y < 0.f) {
                y = 0.f;
            }
            if (y > satBriView.getMeasuredHeight()) {
                y = satBriView.getMeasuredHeight();
            }

            // For example, with a 100-pixel square and x = 25, saturation is 0.25; y = 0 gives
            // brightness 1 and the bottom edge gives 0.
            float sat = 1.f / satBriView.getMeasuredWidth() * x;
            float bri = 1.f - 1.f / satBriView.getMeasuredHeight() * y;

            setSaturation(sat);
            setBrightness(bri);

            // update view
            updateSatBriCursor();
            colorChanged = true;
            newColorView.setBackgroundColor(getCurrentColor());
            return true;
        });
    }

    /**
     * Sets the cursor of the hue selector to the current hue.
     */
    protected void updateHueCursor() {
        // Inverse of the touch mapping: hue 270 on a height of 200 gives y = 50, and hue 0 gives y
        // = height, which is moved to 0 to match the top-edge rule.
        float y = hueView.getMeasuredHeight() - (getHue() * hueView.getMeasuredHeight() / 360.f);
        if (y == hueView.getMeasuredHeight()) {
            y = 0.f;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)hueCursor.getLayoutParams();
        // Margins are relative to the container, so the strip's offset is used, half the cursor
        // size is subtracted to centre it, and the container padding is removed.
        layoutParams.leftMargin = (int)(hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
        layoutParams.topMargin = (int)(hueView.getTop() + y - Math.floor(hueCursor.getMeasuredHeight() / 2) - container.getPaddingTop());

        hueCursor.setLayoutParams(layoutParams);
    }

    protected void updateSatBriCursor() {
        // Inverse of the square's touch mapping: saturation scales the width and 1 minus
        // brightness scales the height.
        float x = getSaturation() * satBriView.getMeasuredWidth();
        float y = (1.f - getBrightness()) * satBriView.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)satBriCursor.getLayoutParams();
        layoutParams.leftMargin = (int)(satBriView.getLeft() + x - Math.floor(satBriCursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
        layoutParams.topMargin = (int)(satBriView.getTop() + y - Math.floor(satBriCursor.getMeasuredHeight() / 2) - container.getPaddingTop());

        satBriCursor.setLayoutParams(layoutParams);
    }

    // ================================================================================
    // Getter / Setter
    // ================================================================================

    /**
     * Returns the current color as rgb int representation.
     *
     * @return current color as rgb int
     */
    private int getCurrentColor() {
        return Color.HSVToColor(hsv);
    }

    private float getHue() {
        return hsv[0];
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getBrightness() {
        return hsv[2];
    }

    private void setHue(float hue) {
        hsv[0] = hue;
    }

    private void setSaturation(float sat) {
        hsv[1] = sat;
    }

    private void setBrightness(float bri) {
        hsv[2] = bri;
    }

    private void initSwatches(ScrollView swatchView) {
        layers = new GridLayout[4];
        layers[0] = (GridLayout)swatchView.findViewById(R.id.layer1);
        layers[1] = (GridLayout)swatchView.findViewById(R.id.layer2);
        layers[2] = (GridLayout)swatchView.findViewById(R.id.layer3);
        layers[3] = (GridLayout)swatchView.findViewById(R.id.layer4);

        // Row x holds the nine buttons of layers[x], so a flat index i sits at row i / 9, column i
        // % 9.
        swatchButtons = new ImageButton[4][9];
        for(int x=0; x<4; x++) {
            swatchButtons[x][0] = (ImageButton)layers[x].findViewById(R.id.color1);
            swatchButtons[x][1] = (ImageButton)layers[x].findViewById(R.id.color2);
            swatchButtons[x][2] = (ImageButton)layers[x].findViewById(R.id.color3);
            swatchButtons[x][3] = (ImageButton)layers[x].findViewById(R.id.color4);
            swatchButtons[x][4] = (ImageButton)layers[x].findViewById(R.id.color5);
            swatchButtons[x][5] = (ImageButton)layers[x].findViewById(R.id.color6);
            swatchButtons[x][6] = (ImageButton)layers[x].findViewById(R.id.color7);
            swatchButtons[x][7] = (ImageButton)layers[x].findViewById(R.id.color8);
            swatchButtons[x][8] = (ImageButton)layers[x].findViewById(R.id.color9);
        }

        // Column 0 of the first row gets no preset color; clicking it clears the color instead.
        int count = 1;
        for (int y = 1; y < 9; y++) {
            swatchButtons[0][y].setBackgroundColor(colors.getColor(count, 0));
            count++;
        }

        // The second row shows preset entries 9 to 17.
        count = 9;
        for(int y = 0; y < 9; y++) {
            swatchButtons[1][y].setBackgroundColor(colors.getColor(count, 0));
            count++;
        }

        SharedPreferences preferences = Activity.getSharedPreferences(getActivity(), "Color_Values", Context.MODE_PRIVATE);
        int customCount = 0;
        // Places each saved custom slot L+y at its grid position. A missing key reads as 0 and
        // still shows the button; only a stored -1 hides it.
        for(int y = 0; y < colors.length(); y++) {
            customCount = colors.length() + y;
            String position = String.valueOf(customCount);
            int x = customCount/9;
            int z = customCount%9;

            int customColor = preferences.getInt(position, 0);
            if(customColor != -1) {
                swatchButtons[x][z].setBackgroundColor(customColor);
                swatchButtons[x][z].setVisibility(View.VISIBLE);
            }
            else {
                swatchButtons[x][z].setVisibility(View.INVISIBLE);
            }
        }

        // Turns the clicked button into a column 0..8 by its id, then uses the parent layout to
        // pick the row and load that color into hsv.
        swatchClickListener = view -> {
            UserActionTracker.trackViewClick(view);
            colorChanged = false;
            int position = 0;

            switch (view.getId()) {
                case R.id.color1:
                    position = 0;
                    break;

                case R.id.color2:
                    position = 1;
                    break;

                case R.id.color3:
                    position = 2;
                    break;

                case R.id.color4:
                    position = 3;
                    break;

                case R.id.color5:
                    position = 4;
                    break;

                case R.id.color6:
                    position = 5;
                    break;

                case R.id.color7:
                    position = 6;
                    break;

                case R.id.color8:
                    position = 7;
                    break;

                case R.id.color9:
                    position = 8;
                    break;

                // Any other id falls back to column 7.
                default:
                    position = 7;
                    break;
            }

            // The buttons are direct children of the row layouts, so comparing the parent
            // identifies the row.
            if(view.getParent().equals(layers[0])) {
                // The first button of the first row reports -1 and closes the dialog; the preview
                // update below still runs afterwards.
                if(position != 0) {
                    Color.colorToHSV(colors.getColor(position, 0), hsv);
                }
                else {
                    applyColor(-1);
                    dismiss();
                }
            }
            else if(view.getParent().equals(layers[1])) {
                position = position + 9;
                Color.colorToHSV(colors.getColor(position, 0), hsv);
            }
            else if(view.getParent().equals(layers[2])) {
                // Custom rows read the saved slot at column plus 18 or 27; a missing key reads as
                // 0, which loads zero saturation and brightness.
                SharedPreferences customPreferences = Activity.getSharedPreferences(getActivity(), "Color_Values", Context.MODE_PRIVATE);
                position = position + 18;
                Color.colorToHSV(customPreferences.getInt(Integer.toString(position), 0), hsv);
            }
            else if(view.getParent().equals(layers[3])) {
                SharedPreferences customPreferences = Activity.getSharedPreferences(getActivity(), "Color_Values", Context.MODE_PRIVATE);
                position = position + 27;
                Color.colorToHSV(customPreferences.getInt(Integer.toString(position), 0), hsv);
            }

            newColorView.setBackgroundColor(getCurrentColor());
            satBriView.setHue(getHue());
        };

        for(int x=0; x<4; x++) {
            for (int y = 0; y < 9; y++) {
                swatchButtons[x][y].setOnClickListener(swatchClickListener);
            }
        }
    }

    public void setOldColor(int color) {
        // Also seeds hsv, so the preview, the cursors and a later OK all start from this color.
        oldColor = color;
        Color.colorToHSV(color, hsv);
    }

    public void setType(int id) {
        type = id;
    }

    /**
     * Stored only to be handed back unchanged in onColorSelected and kept across state saves.
     */
    public void setSelection(int start, int end) {
        selectionStart = start;
        selectionEnd = end;
    }

    @Override public void dismiss() {
        // The showing flag is cleared after dismissing and set before showing, so isShowing tracks
        // show, dismiss and cancel but not other ways the fragment may be removed.
        super.dismiss();
        showing = false;
    }

    @Override public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, reaches here instead of dismiss, so the
        // flag has to be cleared here as well.
        super.onCancel(dialog);
        showing = false;
    }
}
