package com.pelvaro.contacts.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of the contact list (usage tracking tells contact rows apart by this type).
 */
public class ContactListItemView extends LinearLayout {

    public ContactListItemView(Context context) {
        super(context);
    }

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
