package com.pelvaro.email;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.autocomplete.source.AutoCompleteSource;
import com.pelvaro.common.adapter.DropdownAdapterBase;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Drop-down adapter for recipient suggestions; also registered as an autocomplete source, so the
 * same instance serves both roles.
 */
public class RecipientDropdownAdapter extends DropdownAdapterBase
  implements AutoCompleteSource
{
  private LayoutInflater inflater;

  public RecipientDropdownAdapter(Context paramContext)
  {
    super(paramContext);
    // The inflater is created once and reused by both view factories below.
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  protected void bindItemView(View view, String name, String email, String nameFrom, String emailFrom)
  {
    // Both ids must exist in the item layout or the casts below get null.
    TextView nameView = (TextView)citrix.android.view.View.findViewById(view, R.id.text1);
    TextView emailView = (TextView)citrix.android.view.View.findViewById(view, R.id.text2);
    // The "From" variants of name and email are shown, not the plain name and email arguments.
    nameView.setText(nameFrom);
    emailView.setText(emailFrom);
  }

  /**
   * Shows the searching text, preferring the account name and using the text only when the
   * account name is null or empty.
   */
  @Override
  protected void bindSearchingView(View view, String text, String accountName)
  {
    ((TextView)citrix.android.view.View.findViewById(view, R.id.text1)).setText(citrix.android.content.Context.getString(getContext(), R.string.gal_searching_fmt, new Object[] { (!TextUtils.isEmpty(accountName)) ? accountName : text }));
  }

  @Override
  protected View createItemView(ViewGroup root)
  {
    // Passing false leaves attaching to the adapter view, which the list does itself.
    return this.inflater.inflate(R.layout.recipient_dropdown_item, root, false);
  }

  @Override
  protected View createLoadingView(ViewGroup root)
  {
    return this.inflater.inflate(R.layout.recipient_dropdown_item_loading, root, false);
  }
}
