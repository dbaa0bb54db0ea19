/*
 * Builds a vertical card from the feeds_card layout, with a header, a content area, a content
 * footer area and a clickable footer, and leaves the footer click to subclasses. Both
 * variable-size areas report their size changes back to this card through onLayoutSizeChanged.
 * That method switches the header background between all-rounded and top-rounded corners, pads the
 * bottom of the content by the corner radius when needed, and shows the divider only while the
 * content has height. The title and footer getters return text only while the views holding it are
 * visible, and return an empty string otherwise.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public abstract class FeedCard extends LinearLayout implements VariableSizeRelativeLayout.SizeChangeListener {
    TextView headerText;
    TextView footerText;
    View headerLayout;
    VariableSizeRelativeLayout contentView;
    VariableSizeRelativeLayout contentFooterLayout;
    View contentViewDivider;
    View footerLayout;
    /**
     * Read once from the dimension resource and cut to an int. It is used only as the content's
     * bottom padding.
     */
    private int cornerRadius;
    /**
     * Tracks which header background is currently set: true means the all-rounded one.
     */
    boolean cornersRounded;

    public FeedCard(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating attached to this card makes the card itself the root, so every lookup below
        // searches the card's own children.
        View view = inflater.inflate(R.layout.feeds_card, this, true);
        cornerRadius = (int) citrix.android.content.Context.getResources(context).getDimension(R.dimen.feeds_card_corner_radius);
        headerText = (TextView) citrix.android.view.View.findViewById(view, R.id.header);
        headerText.setVisibility(VISIBLE);
        headerLayout = citrix.android.view.View.findViewById(view, R.id.header_layout);
        // The card starts fully rounded, and stays that way until the content footer reports a
        // non-zero height.
        cornersRounded = true;
        headerLayout.setBackgroundResource(R.drawable.feeds_card_header_background_all_rounded_corners);

        contentViewDivider = citrix.android.view.View.findViewById(view, R.id.content_view_divider);
        contentView = (VariableSizeRelativeLayout) citrix.android.view.View.findViewById(view, R.id.content_view);
        // Registering the callback is what routes size changes of this area into
        // onLayoutSizeChanged.
        contentView.setCallback(this);
        footerLayout = citrix.android.view.View.findViewById(view, R.id.footer_layout);
        // The footer starts hidden. Subclasses show it through setFooterVisibility.
        footerLayout.setVisibility(GONE);
        FeedCard feedCard = this;
        // A tap on the footer passes the card itself to the subclass hook.
        footerLayout.setOnClickListener(v -> feedCard.onFooterClicked(feedCard));
        footerText = (TextView) citrix.android.view.View.findViewById(view, R.id.footer);
        contentFooterLayout = (VariableSizeRelativeLayout) citrix.android.view.View.findViewById(view, R.id.content_footer_layout);
        contentFooterLayout.setCallback(this);
    }

    abstract void onFooterClicked(FeedCard feedCard);

    protected void setContentView(View contentView) {
        // Any earlier content is removed first, so a null argument just leaves the area empty.
        this.contentView.removeAllViews();
        if (contentView != null) {
            this.contentView.addView(contentView);
        }
    }

    protected void setTitle(String title) {
        this.headerText.setText(title);
    }

    protected void setFooterText(String footerText) {
        this.footerText.setText(footerText);
    }

    public String getFooterText() {
        // Both the footer layout and the footer text must be visible. setFooterVisibility toggles
        // only the layout.
        if (this.footerLayout.getVisibility() == View.VISIBLE && this.footerText.getVisibility() == View.VISIBLE)
            return this.footerText.getText().toString();
        else return "";
    }

    public String getTitle() {
        if (this.headerText.getVisibility() == View.VISIBLE)
            return this.headerText.getText().toString();
        else return "";
    }

    protected void setFooterVisibility(boolean visible) {
        this.footerLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void setHeaderVisibility(boolean visible) {
        // Hides only the header text. headerLayout and its rounded background stay in place.
        this.headerText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onLayoutSizeChanged(VariableSizeRelativeLayout child, int w, int h, int oldw, int oldh) {
        if (child == contentFooterLayout) {
            boolean updatePadding = false;
            if (h == 0) {
                //footer content is empty, round all corners of the header
                cornersRounded = true;
                headerLayout.setBackgroundResource(R.drawable.feeds_card_header_background_all_rounded_corners);
                updatePadding = false;
            } else {
                cornersRounded = false;
                headerLayout.setBackgroundResource(R.drawable.feeds_card_header_background_top_rounded_corners);
                // Content gets bottom padding only when the footer content has height and the
                // footer row is GONE. For example, a radius of 8 gives 8px of padding; a visible
                // footer or an empty footer content gives 0.
                if (footerLayout.getVisibility() != GONE) {
                    updatePadding = false;
                } else {
                    updatePadding = true;
                }
            }
            contentView.setPadding(0, 0, 0, updatePadding ? cornerRadius : 0);
        } else if (child == contentView) {
            // The divider follows the content's height, so an empty content area leaves no stray
            // line.
            if (h == 0) {
                contentViewDivider.setVisibility(GONE);
            } else {
                contentViewDivider.setVisibility(VISIBLE);
            }
        }
    }

}
