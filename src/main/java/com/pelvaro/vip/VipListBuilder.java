/*
 * Fills a container with VIP tiles: a fixed all tile and add tile built up front, then one contact
 * tile per addVipItem call, each inserted just before the add tile. The all tile's first image
 * reflects allSelected, using the same colors VipItemView uses for the all item. Contact tiles
 * share the touch and drag listeners passed in.
 */
package com.pelvaro.vip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.mail.droid.cigna.R;

public class VipListBuilder {

    private Context context;
    private LinearLayout container;
    private View.OnTouchListener touchListener;
    private View.OnDragListener dragListener;

    private final VipItemView addButton;
    private final VipItemView allButton;

    public VipListBuilder(Context context, LinearLayout container,
                          View.OnTouchListener touchListener, View.OnDragListener dragListener, View.OnClickListener listener, boolean allSelected, Runnable onAddVipClick) {
        // add button
        addButton = new VipItemView(context);
        // Id -2 marks the add tile; it is set before setImage so the image stays fully opaque.
        addButton.setContactId(-2L);
        addButton.setImage(R.drawable.ico_contacts_add_svg);
        addButton.setText("");
        addButton.setResouceId(R.id.add_a_vip);
        // Records the click before running the caller's add action.
        addButton.setOnClickListener((View view) -> {
            UserActionTracker.trackViewClick(view);
            onAddVipClick.run();
        });

        // initialize the all button bitmap
        VipItemView.ImageInfo allImageInfo = new VipItemView.ImageInfo();
        int backgroundColor = allSelected ? Color.WHITE : citrix.android.content.Context.getResources(context).getColor(R.color.app_theme_color);
        int borderColor = allSelected ? citrix.android.content.Context.getResources(context).getColor(R.color.app_theme_color) : Color.WHITE;
        allImageInfo.setBitmap(ContactUtils.createInitialsBitmapWithBorder(context,
                citrix.android.content.Context.getResources(context).getString(R.string.vip_all), backgroundColor, borderColor, !allSelected));

        // all button
        allButton = new VipItemView(context);
        // Id -1 marks the all tile, which VipItemView redraws itself on select and deselect.
        allButton.setContactId(-1L);
        allButton.setImage(allImageInfo);
        allButton.setText(citrix.android.content.Context.getResources(context).getString(R.string.vip_all));
        allButton.setOnClickListener(listener);

        this.context = context;
        this.container = container;
        this.touchListener = touchListener;
        this.dragListener = dragListener;
    }

    public void addVipItem(long contactId, VipItemView.ImageInfo info, String text, String description) {

        VipItemView temp = new VipItemView(context);

        temp.setContactId(contactId);
        temp.setImage(info);
        temp.setText(text);
        temp.setContentDescription(description);
        temp.setOnTouchListener(touchListener);
        temp.setOnDragListener(dragListener);

        // An empty container first gets the all and add tiles, and count is raised to match. Index
        // count - 1 is the add tile's slot, so contacts keep their order and the add tile stays
        // last; with all, one contact and add (count 3), the new tile goes in at 2.
        int count = container.getChildCount();
        if (count == 0) {
            // add the all and add buttons first
            container.addView(allButton);
            container.addView(addButton);
            count += 2;
        }

        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        // insert before the add button
        container.addView(temp, count - 1);
    }
}
