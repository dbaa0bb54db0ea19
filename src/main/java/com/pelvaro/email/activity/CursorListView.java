/*
 * Builds a feed card that shows the rows of a Cursor as a short list of child views, or shows an
 * empty-state text when the cursor has no rows. setCursor drives everything. Subclasses supply
 * createItemView and bindItemView for each row, and each row view sends its click through onClick
 * to the subclass's onItemClick. At most maxItemsCount rows are added, and a footer reports the
 * full total when there are more.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public abstract class CursorListView extends FeedCard implements View.OnClickListener {

  private String footerFormat;

  private ViewGroup contentContainer;

  private TextView emptyView;

  /**
   * Cap on the rows that setCursor adds. A change takes effect on the next setCursor call, not on
   * rows already shown.
   */
  private int maxItemsCount = 5;

  public CursorListView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
    View rootView = inflater.inflate(R.layout.feeds_list_view, null);
    setContentView(rootView);
    contentContainer = (ViewGroup) citrix.android.view.View.findViewById(rootView, R.id.list_content_view);
    emptyView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.empty_view);
    footerFormat = citrix.android.content.Context.getString(context, R.string.feeds_footer_text);
  }

  public void setMaxItemsCount(int max) {
    this.maxItemsCount = max;
  }

  public int getMaxItemsCount() {
    return maxItemsCount;
  }

  public void setCursor(Cursor cursor) {
    // The footer is hidden first so that a footer from an earlier call does not stay when the new
    // cursor fits within the cap.
    setFooterVisibility(false);
    if (cursor != null && cursor.moveToFirst()) {
      contentContainer.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      citrix.android.view.ViewGroup.removeAllViews(contentContainer);
      Context context = getContext();
      int posInList = 0;
      // The cap is checked only after a row is added, so at least one row is shown even when
      // maxItemsCount is zero. With 8 rows and a cap of 5, rows 0 to 4 are added and the loop
      // stops.
      do {
        View optionView = createItemView(context, cursor);
        bindItemView(context, optionView, cursor);
        citrix.android.view.ViewGroup.addView(contentContainer, optionView, posInList);
        optionView.setOnClickListener(this);
        posInList++;
      } while (cursor.moveToNext() && posInList < maxItemsCount);
      // Only the first rows are shown; the footer tells how many there are in total.
      if (cursor.getCount() > maxItemsCount) {
        setFooterVisibility(true);
        // The total comes from countRows, which subclasses may override to report a count other
        // than the cursor's row count.
        setFooterText(String.format(footerFormat, ViewUtils.formatCountNoContext(countRows(cursor), true)));
      }

    } else {
      citrix.android.view.ViewGroup.removeAllViews(contentContainer);
      contentContainer.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  public int getVisibleRowCount() {
    // Zero while the empty view is showing, because the container is hidden then.
    return contentContainer.getVisibility() == View.VISIBLE ? citrix.android.view.ViewGroup.getChildCount(contentContainer) : 0;
  }

  public abstract View createItemView(Context context, Cursor cursor);

  public abstract void bindItemView(Context context, View view, Cursor cursor);

  @Override
  public void onClick(View view) {
    onItemClick(view);
  }

  public abstract void onItemClick(View view);

  public void setEmptyText(String text) {
    emptyView.setText(text);
  }

  public String getEmptyText() {
    // Returns null unless the empty state is currently displayed.
    return emptyView.getVisibility() == View.VISIBLE ? emptyView.getText().toString() : null;
  }

  public int countRows(Cursor cursor) {
    return cursor.getCount();
  }

}
