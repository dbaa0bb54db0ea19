/*
 * Accepts autocomplete input when EmailAddress.parse finds at least one address, and fixText
 * replaces rejected text with an empty string.
 */
package com.pelvaro.email;

import android.widget.AutoCompleteTextView;

import com.pelvaro.emailcommon.mail.EmailAddress;

public class EmailAddressValidator
  implements AutoCompleteTextView.Validator
{
  @Override
  public CharSequence fixText(CharSequence paramCharSequence)
  {
    return "";
  }

  @Override
  public boolean isValid(CharSequence paramCharSequence)
  {
    return EmailAddress.parse(paramCharSequence.toString()).length > 0;
  }
}
