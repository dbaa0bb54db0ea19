/*
 * Shows a full-screen dialog in which the user picks one of the palette colors and then saves or
 * cancels. onCreate builds the view, seeds the ColorPalette with the initial color and routes both
 * buttons to onClick. onClick passes the palette's current color to the ColorSaveListener only for
 * the save button, and dismisses in both cases.
 */
package com.pelvaro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public class ColorChooserDialog  extends Dialog implements View.OnClickListener {
    private ColorSaveListener saveListener;
    private int initialColor;
    private String title;
    private Context context;
    private ColorPalette palette;

    /**
     * Only stores the arguments; the views are built later in onCreate, so the palette does not
     * exist until the dialog is created.
     */
    public ColorChooserDialog(Context context, String title, int initialColor,  ColorSaveListener saveListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.initialColor = initialColor;
        this.saveListener = saveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, since window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.color_chooser_dialog, null);
        TextView textView = (TextView) citrix.android.view.View.findViewById(view, R.id.title);
        textView.setText(R.string.color_title);

        textView = (TextView) citrix.android.view.View.findViewById(view, R.id.left_button);
        textView.setText(android.R.string.cancel);
        textView.setOnClickListener(this);

        textView = (TextView) citrix.android.view.View.findViewById(view, R.id.right_button);
        textView.setText(R.string.save_action);
        textView.setOnClickListener(this);

        textView = (TextView) citrix.android.view.View.findViewById(view, R.id.header);
        textView.setText(title);

        palette = (ColorPalette) citrix.android.view.View.findViewById(view, R.id.color_palette);
        // Moves the highlight only if initialColor matches a palette color; the value itself is
        // stored either way, so saving without a tap reports initialColor.
        palette.setSelectedColor(initialColor);

        setContentView(view);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        Window window = getWindow();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            // ORed into the copied flags so the existing window flags are kept while the window is
            // stretched to fill the screen.
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.gravity = Gravity.START | Gravity.FILL;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(R.color.solid_background_color);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_button) {
            dismiss();
        } else if (id == R.id.right_button) {
            // A null listener is allowed; save then just closes the dialog.
            if(saveListener != null) {
                saveListener.onSaveColor(palette.getSelectedColor());
            }
            dismiss();
        }
    }

    /**
     * Inform the implementer when selection is done
     */
    public interface ColorSaveListener {
        void onSaveColor(int color);
    }
}
