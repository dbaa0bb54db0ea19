package com.valroro.infopopover;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.valroro.o2.api.R;

/**
 * Font face picker: a dialog holding a FontFacePage that opens on the face given by setText.
 * A chosen face goes to onFaceSelected, which closes the dialog; pages override it to apply the
 * face.
 */
public class AccountListFragment {
    private String text;
    private Dialog dialog;

    public void setText(String text) {
        this.text = text;
    }

    public void show(Context context, boolean cancelable) {
        FontFacePage page = (FontFacePage) LayoutInflater.from(context).inflate(R.layout.o2__font_face_page, null);
        page.setCurrentFont(text);
        page.setOnFontSelectedListener(new FontFacePage.FontSelectedListener() {
            @Override
            public void onFontSelected(String font) {
                onFaceSelected(font);
            }
        });
        dialog = new Dialog(context);
        dialog.setCancelable(cancelable);
        dialog.setContentView(page);
        dialog.show();
    }

    public void onFaceSelected(String face) {
        text = face;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
