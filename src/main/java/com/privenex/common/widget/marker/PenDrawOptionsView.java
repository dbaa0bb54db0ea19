/*
 * Shows a pen options panel with four pen types (pencil, highlighter, ink, ruler), six fixed
 * thickness buttons, a thickness seek bar and twelve colour swatches, and keeps a live preview in
 * step with them. An `initOptions` overload must run first: it opens the "PENMODE" preferences,
 * sets the type, thickness and colour, then builds the UI state and style. Click and seek-bar
 * listeners then change the shared fields `mType`, `mThickness` and `mColor` and push them to the
 * preview. Each pen type remembers its own thickness in memory and its own colour in preferences,
 * so switching type restores both. The last swatch opens a colour picker activity instead of
 * choosing a colour.
 */
package com.privenex.common.widget.marker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.base.CustomViewOfficeFragment;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.ConfigurationChangeObserver;
import com.privenex.component.colorpicker.ColorPickerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

/**
 * Hosts the inflated options layout as its child and carries the current pen type, thickness and
 * colour for callers to read through the getters.
 */
public class PenDrawOptionsView extends LinearLayout implements CustomViewOfficeFragment, ConfigurationChangeObserver, E.EV_PEN_MODE {

    /**
     * Passed to the preview as the transparency for every type except the highlighter, and always
     * returned by `getTransparency`.
     */
    private static final int PEN_TRANSPARENCY = 0xFF;
    /**
     * Preview transparency used only while the highlighter type is active.
     */
    private static final int HIGHLIGHTER_TRANSPARENCY = 0xD9;
    /**
     * The default thicknesses equal values in the size-button table in `initPenSize`, so a default
     * selects a button: 31 lights size button 4, and 5 lights size button 1.
     */
    public static final int DEFAULT_THICKNESS_INK = 31;
    public static final int DEFAULT_THICKNESS_PENCLE = 5;
    public static final int DEFAULT_THICKNESS_HIGHLIGHTER = 31;
    public static final int DEFAULT_THICKNESS_RULER = 5;

    /**
     * These type codes are the values stored in `mType`, and `setInitStyle` uses the same numbers
     * for its style argument.
     */
    public static final int PEN_TYPE_PENCLE = 0;
    public static final int PEN_TYPE_HIGHLIGHTER = 1;
    public static final int PEN_TYPE_INK = 2;
    public static final int PEN_TYPE_RULER = 3;

    /**
     * Preference keys under which the last colour of each pen type is stored, so each type keeps
     * its own colour.
     */
    public static final String DRAW_PENCLE_TYPE = "pencle_type";
    public static final String DRAW_HIGHLIGHTER_TYPE = "highlighter_type";
    public static final String DRAW_INK_TYPE = "ink_type";
    public static final String DRAW_RULER_TYPE = "ruler_type";

    /**
     * The preview draws a sample stroke from the current thickness, colour, transparency and pen
     * style, and it is refreshed whenever any of them changes.
     */
    private MarkerPreviewImageView mPreview = null;
    /**
     * This option row is hidden for the ink type and by `hidePenOption`, and nothing in this class
     * shows it again.
     */
    private LinearLayout mPenOption = null;
    private ImageView mPencleType = null;
    private ImageView mHighlightType = null;
    private ImageView mRulerType = null;
    private SeekBar mPenSeekBar = null;

    /**
     * The six size buttons stand for the fixed thicknesses 5, 14, 23, 31, 40 and 50, in that
     * order.
     */
    private ImageView mPenSize1 = null;
    private ImageView mPenSize2 = null;
    private ImageView mPenSize3 = null;
    private ImageView mPenSize4 = null;
    private ImageView mPenSize5 = null;
    private ImageView mPenSize6 = null;

    /**
     * Swatches 01 to 11 hold resource colours; swatch 12 holds a picker image and opens the colour
     * picker when clicked.
     */
    private MarkerColorImageView mColor01 = null;
    private MarkerColorImageView mColor02 = null;
    private MarkerColorImageView mColor03 = null;
    private MarkerColorImageView mColor04 = null;
    private MarkerColorImageView mColor05 = null;
    private MarkerColorImageView mColor06 = null;
    private MarkerColorImageView mColor07 = null;
    private MarkerColorImageView mColor08 = null;
    private MarkerColorImageView mColor09 = null;
    private MarkerColorImageView mColor10 = null;
    private MarkerColorImageView mColor11 = null;
    private MarkerColorImageView mColor12 = null;


    /**
     * One of the PEN_TYPE_* codes, and it picks which per-type thickness and preference key are
     * used.
     */
    private int mType = 0;
    /**
     * The thickness in use now, shared by the preview, the seek bar and the size buttons;
     * `initPenSize` copies it into the field of the active type.
     */
    private int mThickness = 1;
    /**
     * Per-type thicknesses let a type switch restore the last thickness used for that type.
     * `inputsavedOptions` can seed them.
     */
    private int mInkThickness = DEFAULT_THICKNESS_INK;
    private int mHighlighterThickness = DEFAULT_THICKNESS_HIGHLIGHTER;
    private int mRulerThickness = DEFAULT_THICKNESS_RULER;
    private int mPencleThickness = DEFAULT_THICKNESS_PENCLE;
    private int mColor = Color.RED;
    /**
     * True while the user drags the seek bar thumb, so callers can tell a drag in progress through
     * `getTrackingMode`.
     */
    private boolean mTracking = false;
    /**
     * Null until an `initOptions` overload runs. While it is null, `savePenColor` writes nothing.
     */
    private SharedPreferences mPenDrawPreferences;
    private Context mContext = null;
    /**
     * When set, the colour picker is started through this fragment rather than through the hosting
     * activity.
     */
    private Fragment mFragment;
    /**
     * Selects the button, size-icon and seek-bar drawables in `applyStypeType`, and is passed to
     * the colour picker.
     */
    private GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    public PenDrawOptionsView(Context context) {
        super(context);
        // `initResource` uses `getContext()`, so it does not need `mContext`, which is only read
        // later by `initOptions`.
        initResource();
        mContext = context;
    }

    public PenDrawOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResource();
        mContext = context;

    }

    /**
     * Inflates the options layout, adds it as this view's only child, finds every control,
     * attaches the shared listeners and loads the swatch colours.
     */
    private void initResource() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root and then calling `addView` makes the layout a child of this
        // LinearLayout, so the later `findViewById` calls search it.
        View view = inflater.inflate(R.layout.pendraw_options, null);
        addView(view);

        // preview area
        mPreview = (MarkerPreviewImageView) findViewById(R.id.pendraw_preview);
        // The preview shares the type listener. Its view matches no type button, so a preview
        // click only re-selects the swatch of the current colour.
        mPreview.setOnClickListener(mTypeClickListener);

        // set click listener
        // penDraw option area
        mPenSeekBar = (SeekBar) findViewById(R.id.pen_drawing_seekbar);
        mPenSeekBar.setOnSeekBarChangeListener(mSeekBarChanged);

        mPenOption = (LinearLayout) findViewById(R.id.pen_chang_option);
        // `mType` still holds its initial 0 here, so the ink check in `initUi` and `setInitStyle`
        // is what hides the row for ink.
        if (mType == PEN_TYPE_INK) {
            mPenOption.setVisibility(View.GONE);
        }

        mPencleType = (ImageView) findViewById(R.id.pendraw_pencle_type);
        mPencleType.setOnClickListener(mTypeClickListener);
        mHighlightType = (ImageView) findViewById(R.id.pendraw_highlighter_type);
        mHighlightType.setOnClickListener(mTypeClickListener);
        mRulerType = (ImageView) findViewById(R.id.pendraw_straight_type);
        mRulerType.setOnClickListener(mTypeClickListener);

        mPenSize1 = (ImageView) findViewById(R.id.pendraw_size_1);
        mPenSize1.setOnClickListener(mPenSizeClickListener);
        mPenSize2 = (ImageView) findViewById(R.id.pendraw_size_2);
        mPenSize2.setOnClickListener(mPenSizeClickListener);
        mPenSize3 = (ImageView) findViewById(R.id.pendraw_size_3);
        mPenSize3.setOnClickListener(mPenSizeClickListener);
        mPenSize4 = (ImageView) findViewById(R.id.pendraw_size_4);
        mPenSize4.setOnClickListener(mPenSizeClickListener);
        mPenSize5 = (ImageView) findViewById(R.id.pendraw_size_5);
        mPenSize5.setOnClickListener(mPenSizeClickListener);
        mPenSize6 = (ImageView) findViewById(R.id.pendraw_size_6);
        mPenSize6.setOnClickListener(mPenSizeClickListener);
        mColor01 = (MarkerColorImageView) findViewById(R.id.pendraw_color01);
        mColor01.setOnClickListener(mColorClickListener);
        mColor02 = (MarkerColorImageView) findViewById(R.id.pendraw_color02);
        mColor02.setOnClickListener(mColorClickListener);
        mColor03 = (MarkerColorImageView) findViewById(R.id.pendraw_color03);
        mColor03.setOnClickListener(mColorClickListener);
        mColor04 = (MarkerColorImageView) findViewById(R.id.pendraw_color04);
        mColor04.setOnClickListener(mColorClickListener);
        mColor05 = (MarkerColorImageView) findViewById(R.id.pendraw_color05);
        mColor05.setOnClickListener(mColorClickListener);
        mColor06 = (MarkerColorImageView) findViewById(R.id.pendraw_color06);
        mColor06.setOnClickListener(mColorClickListener);
        mColor07 = (MarkerColorImageView) findViewById(R.id.pendraw_color07);
        mColor07.setOnClickListener(mColorClickListener);
        mColor08 = (MarkerColorImageView) findViewById(R.id.pendraw_color08);
        mColor08.setOnClickListener(mColorClickListener);
        mColor09 = (MarkerColorImageView) findViewById(R.id.pendraw_color09);
        mColor09.setOnClickListener(mColorClickListener);
        mColor10 = (MarkerColorImageView) findViewById(R.id.pendraw_color10);
        mColor10.setOnClickListener(mColorClickListener);
        mColor11 = (MarkerColorImageView) findViewById(R.id.pendraw_color11);
        mColor11.setOnClickListener(mColorClickListener);
        mColor12 = (MarkerColorImageView) findViewById(R.id.pendraw_color12);
        mColor12.setOnClickListener(mColorClickListener);

        // Each swatch keeps its colour, and `getColorView` compares the current colour against
        // these values to find which swatch to highlight.
        mColor01.initResource(getResources().getColor(R.color.marker_color01));
        mColor02.initResource(getResources().getColor(R.color.marker_color02));
        mColor03.initResource(getResources().getColor(R.color.marker_color03));
        mColor04.initResource(getResources().getColor(R.color.marker_color04));
        mColor05.initResource(getResources().getColor(R.color.marker_color05));
        mColor06.initResource(getResources().getColor(R.color.marker_color06));
        mColor07.initResource(getResources().getColor(R.color.marker_color07));
        mColor08.initResource(getResources().getColor(R.color.marker_color08));
        mColor09.initResource(getResources().getColor(R.color.marker_color09));
        mColor10.initResource(getResources().getColor(R.color.marker_color10));
        mColor11.initResource(getResources().getColor(R.color.marker_color11));
        // The last swatch gets an image instead of a colour; its click handler opens the picker
        // rather than reading a colour from it.
        mColor12.initResource((BitmapDrawable) getResources().getDrawable(R.drawable.img_color_picker));

        setFocusable(true);
    }

    /**
     * Highlights the size button whose fixed value equals `mThickness` and clears the rest. It
     * also records `mThickness` as the remembered thickness of the active type. A seek-bar value
     * such as 24 matches no case, so no size button stays selected.
     */
    private void initPenSize() {
        mPenSize1.setSelected(false);
        mPenSize2.setSelected(false);
        mPenSize3.setSelected(false);
        mPenSize4.setSelected(false);
        mPenSize5.setSelected(false);
        mPenSize6.setSelected(false);

        switch (mThickness) {
            case 5:
                mPenSize1.setSelected(true);
                break;
            case 14:
                mPenSize2.setSelected(true);
                break;
            case 23:
                mPenSize3.setSelected(true);
                break;
            case 31:
                mPenSize4.setSelected(true);
                break;
            case 40:
                mPenSize5.setSelected(true);
                break;
            case 50:
                mPenSize6.setSelected(true);
                break;
            default:
                break;
        }

        // Copying the thickness here means every path that ends in this method updates the
        // per-type memory, including seek-bar drags.
        switch (mType) {
            case PEN_TYPE_PENCLE:
                mPencleThickness = mThickness;
                break;
            case PEN_TYPE_HIGHLIGHTER:
                mHighlighterThickness = mThickness;
                break;
            case PEN_TYPE_INK:
                mInkThickness = mThickness;
                break;
            case PEN_TYPE_RULER:
                mRulerThickness = mThickness;
                break;
            default:
                break;
        }

    }

    /**
     * Stores a thickness for one pen type without touching the current type, thickness or UI. It
     * is used on the next switch to that type. An unknown type is ignored.
     */
    public void inputsavedOptions(int penType, int thickness) {

        switch (penType) {
            case PEN_TYPE_PENCLE:
                mPencleThickness = thickness;
                break;
            case PEN_TYPE_HIGHLIGHTER:
                mHighlighterThickness = thickness;
                break;
            case PEN_TYPE_INK:
                mInkThickness = thickness;
                break;
            case PEN_TYPE_RULER:
                mRulerThickness = thickness;
                break;
        }

    }

    /**
     * Sets the preferences, type and exact thickness, then loads the saved colour for that type.
     * If none is saved, it uses a resource colour. Unlike the three-argument overload, a negative
     * thickness is used as given.
     */
    public void initOptions(int type, int thickness) {
        // This must happen before `setOtherColor`; otherwise `savePenColor` finds no preferences
        // and saves nothing.
        mPenDrawPreferences = citrix.android.content.Context.getSharedPreferences(mContext, "PENMODE", 0);
        // `mType` is set before `setOtherColor` because the colour is saved under the key of the
        // current type.
        mType = type;
        mThickness = thickness;

        int color;
        switch (type) {
            case PEN_TYPE_PENCLE:
                color = mPenDrawPreferences.getInt(DRAW_PENCLE_TYPE, getResources().getColor(R.color.marker_color08));
                break;
            case PEN_TYPE_HIGHLIGHTER:
                color = mPenDrawPreferences.getInt(DRAW_HIGHLIGHTER_TYPE, getResources().getColor(R.color.marker_color09));
                break;
            case PEN_TYPE_INK:
                color = mPenDrawPreferences.getInt(DRAW_INK_TYPE, getResources().getColor(R.color.marker_color08));
                break;
            case PEN_TYPE_RULER:
                color = mPenDrawPreferences.getInt(DRAW_RULER_TYPE, getResources().getColor(R.color.marker_color08));
                break;
            // An unknown type reads the pencil key with a different fallback colour.
            // `savePenColor` then matches no case, so nothing is written back.
            default:
                color = mPenDrawPreferences.getInt(DRAW_PENCLE_TYPE, getResources().getColor(R.color.marker_color01));
                break;
        }
        // Re-saves the loaded colour under the current type key and updates the preview.
        setOtherColor(color);

        initUi();
        // The style drawables are applied after `initUi`, so they take over the type-button and
        // seek-bar appearance.
        applyStypeType();
    }

    // value < 0 이면 default thickness 적용, 아니면 해당 값 적용
    public void initOptions(int type, int value, int color) {
        // Preferences are opened before `setOtherColor` so the passed colour is saved for this
        // type.
        mPenDrawPreferences = citrix.android.content.Context.getSharedPreferences(mContext, "PENMODE", 0);
        mType = type;
        initThickness(value);
        setOtherColor(color);
        initUi();
        applyStypeType();
    }

    /**
     * Resolves a negative thickness to the default of the current type, so `mType` must already be
     * set. For example, a highlighter with -1 gets 31. An unknown type with a negative value
     * leaves `mThickness` unchanged.
     */
    private void initThickness(int thickness) {
        if (thickness < 0) {
            switch (mType) {
                case PEN_TYPE_PENCLE:
                    mThickness = DEFAULT_THICKNESS_PENCLE;
                    break;
                case PEN_TYPE_HIGHLIGHTER:
                    mThickness = DEFAULT_THICKNESS_HIGHLIGHTER;
                    break;
                case PEN_TYPE_INK:
                    mThickness = DEFAULT_THICKNESS_INK;
                    break;
                case PEN_TYPE_RULER:
                    mThickness = DEFAULT_THICKNESS_RULER;
                    break;
            }

        } else {
            mThickness = thickness;
        }
    }

    /**
     * Pushes the current state into the preview, seek bar and buttons, and marks the active type
     * and colour as selected.
     */
    private void initUi() {
        mPreview.setThickness(mThickness);
        mPreview.setColor(mColor);
        // The transparency is reset for every type so a previous highlighter value does not stick;
        // the highlighter case below sets its own value again.
        mPreview.setTransparency(0xFF);     // default
        mPenSeekBar.setProgress(mThickness);

        mPencleType.setFocusable(true);
        mHighlightType.setFocusable(true);
        mRulerType.setFocusable(true);
        mPenSize1.setFocusable(true);
        mPenSize2.setFocusable(true);
        mPenSize3.setFocusable(true);
        mPenSize4.setFocusable(true);
        mPenSize5.setFocusable(true);
        mPenSize6.setFocusable(true);
        mPenSeekBar.setFocusable(true);
        mColor01.setFocusable(true);
        mColor02.setFocusable(true);
        mColor03.setFocusable(true);
        mColor04.setFocusable(true);
        mColor05.setFocusable(true);
        mColor06.setFocusable(true);
        mColor07.setFocusable(true);
        mColor08.setFocusable(true);
        mColor09.setFocusable(true);
        mColor10.setFocusable(true);
        mColor11.setFocusable(true);
        mColor12.setFocusable(true);

        mPencleType.setSelected(false);
        mHighlightType.setSelected(false);
        mRulerType.setSelected(false);

        // The swatch matching the current colour is highlighted. If no preset matches,
        // `getColorView` returns the picker swatch.
        MarkerColorImageView colorView = getColorView();
        if (colorView != null) colorView.setSelected(true);

        switch (mType) {
            case PEN_TYPE_PENCLE:
                mPencleType.setSelected(true);
                break;
            case PEN_TYPE_HIGHLIGHTER:
                mHighlightType.setSelected(true);
                mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
                break;
            case PEN_TYPE_RULER:
                mRulerType.setSelected(true);
                break;
            // Ink has no type button of its own, so none is selected; only the option row is
            // hidden.
            case PEN_TYPE_INK:
                mPenOption.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // This runs last so the size buttons and the per-type thickness reflect the thickness
        // resolved above.
        initPenSize();
    }

    /**
     * Switches to a pen type from outside, using the same codes as PEN_TYPE_*. It restores that
     * type's thickness and saved colour and sets the preview style and transparency. Type-button
     * selection is left as it is. It reads preferences directly, so an `initOptions` call must
     * come first.
     */
    public void setInitStyle(int style) {
        int color = getResources().getColor(R.color.marker_color01);
        switch (style) {
            // The preview pen style passed is 0 for pencil and ink, 1 for highlighter and 3 for
            // ruler.
            case 0:
                mType = PEN_TYPE_PENCLE;
                mPreview.setPenStyle(0);
                mPreview.setTransparency(PEN_TRANSPARENCY);
                setThickness(mPencleThickness);
                color = mPenDrawPreferences.getInt(DRAW_PENCLE_TYPE, getResources().getColor(R.color.marker_color08));
                setOtherColor(color);
                break;
            case 1:
                mType = PEN_TYPE_HIGHLIGHTER;
                mPreview.setPenStyle(1);
                mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
                setThickness(mHighlighterThickness);
                color = mPenDrawPreferences.getInt(DRAW_HIGHLIGHTER_TYPE, getResources().getColor(R.color.marker_color09));
                setOtherColor(color);
                break;
            case 2:
                mType = PEN_TYPE_INK;
                mPreview.setTransparency(PEN_TRANSPARENCY);
                mPreview.setPenStyle(0);
                setThickness(mInkThickness);
                color = mPenDrawPreferences.getInt(DRAW_INK_TYPE, getResources().getColor(R.color.marker_color08));
                setOtherColor(color);
                mPenOption.setVisibility(View.GONE);
                break;
            case 3:
                mType = PEN_TYPE_RULER;
                mPreview.setTransparency(PEN_TRANSPARENCY);
                mPreview.setPenStyle(3);
                setThickness(mRulerThickness);
                color = mPenDrawPreferences.getInt(DRAW_RULER_TYPE, getResources().getColor(R.color.marker_color08));
                setOtherColor(color);
                break;
        }

        // All swatches are cleared before the match is re-selected, because `setOtherColor` leaves
        // the picker swatch untouched.
        clearColorView();

        MarkerColorImageView colorView = getColorView();
        if (colorView != null) colorView.setSelected(true);
    }

    public int getType() {
        return mType;
    }

    public int getThickness() {
        return mThickness;
    }

    public int getColor() {
        return mColor;
    }

    public int getPencleThickness() {
        return mPencleThickness;
    }

    public int getRulerThickness() {
        return mRulerThickness;
    }

    public int getHighlighterThickness() {
        return mHighlighterThickness;
    }

    /**
     * Returns the first preset swatch whose colour equals `mColor`, or the picker swatch when none
     * match. A colour chosen in the picker therefore highlights swatch 12, and the result is never
     * null.
     */
    private MarkerColorImageView getColorView() {
        if (mColor == mColor01.getColor())
            return mColor01;
        if (mColor == mColor02.getColor())
            return mColor02;
        if (mColor == mColor03.getColor())
            return mColor03;
        if (mColor == mColor04.getColor())
            return mColor04;
        if (mColor == mColor05.getColor())
            return mColor05;
        if (mColor == mColor06.getColor())
            return mColor06;
        if (mColor == mColor07.getColor())
            return mColor07;
        if (mColor == mColor08.getColor())
            return mColor08;
        if (mColor == mColor09.getColor())
            return mColor09;
        if (mColor == mColor10.getColor())
            return mColor10;
        if (mColor == mColor11.getColor())
            return mColor11;
        return mColor12;
    }

    private void clearColorView() {
        mColor01.setSelected(false);
        mColor02.setSelected(false);
        mColor03.setSelected(false);
        mColor04.setSelected(false);
        mColor05.setSelected(false);
        mColor06.setSelected(false);
        mColor07.setSelected(false);
        mColor08.setSelected(false);
        mColor09.setSelected(false);
        mColor10.setSelected(false);
        mColor11.setSelected(false);
        mColor12.setSelected(false);
    }

    /**
     * Applies a thickness to the preview, field and seek bar. It then re-runs `initPenSize` so a
     * fixed value highlights its button and is remembered for the current type.
     */
    private void setThickness(int thickness) {
        mPreview.setThickness(thickness);
        mThickness = thickness;
        // Setting progress can also fire `onProgressChanged`, which sets the same thickness again.
        mPenSeekBar.setProgress(thickness);
        initPenSize();
    }

    /**
     * Makes a colour current, updates the preview and saves it under the current type key. It
     * clears swatches 01 to 11; callers re-select the matching swatch afterwards.
     */
    public void setOtherColor(int color) {
        mColor = color;
        mPreview.setColor(mColor);

        savePenColor(mColor);

        mColor01.setSelected(false);
        mColor02.setSelected(false);
        mColor03.setSelected(false);
        mColor04.setSelected(false);
        mColor05.setSelected(false);
        mColor06.setSelected(false);
        mColor07.setSelected(false);
        mColor08.setSelected(false);
        mColor09.setSelected(false);
        mColor10.setSelected(false);
        mColor11.setSelected(false);
    }

    /**
     * Writes the colour only under the key of the current `mType`, asynchronously with `apply`.
     * With no preferences opened, or with an unknown type, nothing is stored.
     */
    private void savePenColor(int color) {
        if (mPenDrawPreferences == null)
            return;

        SharedPreferences.Editor prefEdit = mPenDrawPreferences.edit();
        switch (mType) {
            case PEN_TYPE_PENCLE:
                prefEdit.putInt(DRAW_PENCLE_TYPE, color);
                prefEdit.apply();
                break;
            case PEN_TYPE_HIGHLIGHTER:
                prefEdit.putInt(DRAW_HIGHLIGHTER_TYPE, color);
                prefEdit.apply();
                break;
            case PEN_TYPE_INK:
                prefEdit.putInt(DRAW_INK_TYPE, color);
                prefEdit.apply();
                break;
            case PEN_TYPE_RULER:
                prefEdit.putInt(DRAW_RULER_TYPE, color);
                prefEdit.apply();
                break;
        }
    }

    /**
     * When the panel becomes visible, focus moves to the pencil button and the seek bar is laid
     * out again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            setRequestFocus();
            // `mPenSeekBar` is null until `initResource` assigns it, so the check guards calls
            // that come before that.
            if (mPenSeekBar != null)    // NPE
                mPenSeekBar.requestLayout();
        }
    }

    public void setRequestFocus() {
        mPencleType.setFocusable(true);
        mPencleType.requestFocus();
    }

    public boolean getTrackingMode() {
        return mTracking;
    }

    /**
     * Lets a caller override the drag flag that the seek-bar listener otherwise keeps.
     */
    public void setTrackingMode(boolean enable) {
        mTracking = enable;
    }

    /**
     * Shows the ruler button and gives the highlighter button a centre background with no margins,
     * so the three type buttons sit as one group.
     */
    public void setNormalPenMode() {
        mRulerType.setVisibility(View.VISIBLE);
        mHighlightType.setBackgroundResource(R.drawable.cm_btn_multiple_center_disselectable_selector);
        MarginLayoutParams lp = (MarginLayoutParams) mHighlightType.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        mHighlightType.setLayoutParams(lp);
    }

    /**
     * -----------------------------------------------------------------------------
     * @section interface : View.OnClickListener
     * -----------------------------------------------------------------------------
     */
    private View.OnClickListener mPenSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each size button maps to a fixed thickness that matches the values checked in
            // `initPenSize`, so the clicked button becomes selected.
            if (view == mPenSize1) {
                setThickness(5);
            } else if (view == mPenSize2) {
                setThickness(14);
            } else if (view == mPenSize3) {
                setThickness(23);
            } else if (view == mPenSize4) {
                setThickness(31);
            } else if (view == mPenSize5) {
                setThickness(40);
            } else if (view == mPenSize6) {
                setThickness(50);
            }
        }
    };

    /**
     * Handles the pencil, highlighter and ruler buttons. For each, it selects the button, sets
     * `mType`, sets the preview style and transparency, and restores that type's thickness and
     * saved colour. `mType` is changed before `setOtherColor` so the colour is saved under the new
     * type's key.
     */
    private View.OnClickListener mTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int colorOfType = getResources().getColor(R.color.marker_color01);
            if (v == mPencleType) {
                mPencleType.setSelected(true);
                mHighlightType.setSelected(false);
                mRulerType.setSelected(false);
                mType = PEN_TYPE_PENCLE;
                mPreview.setPenStyle(0);
                mPreview.setTransparency(PEN_TRANSPARENCY);
                setThickness(mPencleThickness);
                colorOfType = mPenDrawPreferences.getInt(DRAW_PENCLE_TYPE, getResources().getColor(R.color.marker_color08));
                setOtherColor(colorOfType);
            } else if (v == mHighlightType) {
                mHighlightType.setSelected(true);
                mPencleType.setSelected(false);
                mRulerType.setSelected(false);
                mType = PEN_TYPE_HIGHLIGHTER;
                mPreview.setPenStyle(1);
                mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
                setThickness(mHighlighterThickness);
                colorOfType = mPenDrawPreferences.getInt(DRAW_HIGHLIGHTER_TYPE, getResources().getColor(R.color.marker_color09));
                setOtherColor(colorOfType);
            } else if (v == mRulerType) {
                mRulerType.setSelected(true);
                mPencleType.setSelected(false);
                mHighlightType.setSelected(false);
                mType = PEN_TYPE_RULER;
                mPreview.setTransparency(PEN_TRANSPARENCY);
                mPreview.setPenStyle(3);
                setThickness(mRulerThickness);
                colorOfType = mPenDrawPreferences.getInt(DRAW_RULER_TYPE, getResources().getColor(R.color.marker_color08));
                setOtherColor(colorOfType);
            }

            // Runs for any view, including the preview, so the swatch of the current colour is
            // always highlighted again.
            clearColorView();
            MarkerColorImageView colorView = getColorView();
            if (null != colorView)
                colorView.setSelected(true);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mTracking = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mTracking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Progress 0 is raised to 1 so the preview and the saved thickness are never zero.
            // Progress 23 selects size button 3 through `initPenSize`.
            if (progress == 0) {
                progress = 1;
            }
            mPreview.setThickness(progress);
            mThickness = progress;

            initPenSize();
        }
    };

    /**
     * Moves the highlight from the old swatch to the clicked one. For a preset it takes the swatch
     * colour, updates the preview and saves it for the current type.
     */
    private View.OnClickListener mColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MarkerColorImageView colorView = getColorView();
            if (colorView != null) colorView.setSelected(false);
            v.setSelected(true);
            // The picker swatch starts the colour picker with request code 21, passing the current
            // colour and style. `mColor` and the saved preference stay unchanged in this branch.
            if (v.getId() == R.id.pendraw_color12) {
                Intent intent = citrix.android.content.Intent.createObject(getContext(), ColorPickerActivity.class);
                citrix.android.content.Intent.putExtra(intent, "color_type", 1);
                citrix.android.content.Intent.putExtra(intent, "color_value", mColor);
                citrix.android.content.Intent.putExtra(intent, "style_type", mStyleType.getInt());
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, 21);
                } else {
                    // Without a fragment, the context is cast to Activity, so this path needs the
                    // view to live in an activity context.
                    citrix.android.app.Activity.startActivityForResult((Activity) getContext(), intent, 21);
                }
                return;
            }
            // The picker swatch is deselected here because `setOtherColor` and the highlight move
            // above do not clear it.
            mColor12.setSelected(false);

            mColor = ((MarkerColorImageView) v).getColor();
            mPreview.setColor(mColor);

            savePenColor(mColor);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public int getTransparency() {
        return PEN_TRANSPARENCY;
    }

    public void setStyleType(GUIStyleInfo.StyleType styleType) {
        mStyleType = styleType;
    }

    /**
     * Sets the drawables for the current style type: left, centre and right backgrounds for the
     * three type buttons, six size icons, and the seek-bar track and thumb. The icon array must
     * hold at least six ids.
     */
    protected void applyStypeType() {
        // ImageView
        int resId = GUIStyleInfo.getMultiLeftButtonBackground(mStyleType);
        mPencleType.setBackgroundResource(resId);

        resId = GUIStyleInfo.getMultiCenterButtonBackground(mStyleType);
        mHighlightType.setBackgroundResource(resId);

        resId = GUIStyleInfo.getMultiRightButtonBackground(mStyleType);
        mRulerType.setBackgroundResource(resId);

        int[] resIds = GUIStyleInfo.getPensizeBtn(mStyleType);
        mPenSize1.setImageResource(resIds[0]);
        mPenSize2.setImageResource(resIds[1]);
        mPenSize3.setImageResource(resIds[2]);
        mPenSize4.setImageResource(resIds[3]);
        mPenSize5.setImageResource(resIds[4]);
        mPenSize6.setImageResource(resIds[5]);

        // SeekBar
        resId = GUIStyleInfo.getPensizeSeekbar(mStyleType);
        Drawable seekbar = getResources().getDrawable(resId);
        mPenSeekBar.setProgressDrawable(seekbar);
        // Padding and thumb offset are set to zero after the new drawables are applied, so the
        // track and thumb line up with the view edges.
        mPenSeekBar.setPadding(0, 0, 0, 0);

        resId = GUIStyleInfo.getPensizeSeekbarThumb(mStyleType);
        Drawable seekbarThumb = getResources().getDrawable(resId);
        mPenSeekBar.setThumb(seekbarThumb);
        mPenSeekBar.setThumbOffset(0);

    }

    /**
     * Hides the thickness and type option row; only the preview and colours stay visible.
     */
    public void hidePenOption() {
        mPenOption.setVisibility(View.GONE);
    }
}
