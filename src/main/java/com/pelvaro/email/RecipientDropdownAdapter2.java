/*
 * A recipient dropdown adapter that uses its own item layout and gives the parent adapter a copy
 * of the account with the same name but a fixed type.
 */
package com.pelvaro.email;

import android.accounts.Account;
import android.content.Context;

import com.pelvaro.chips.adapter.RecipientAdapter;
import com.pelvaro.chips.adapter.RecipientListener;
import com.pelvaro.mail.droid.cigna.R;

public class RecipientDropdownAdapter2 extends RecipientAdapter {

    public RecipientDropdownAdapter2(Context context, RecipientListener listener) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.chips_recipient_dropdown_item;
    }

    @Override
    public void setAccount(Account account) {   
        // A null account is ignored, so the parent adapter keeps whatever account it had before.
        if (account != null) {
            // keep the account name, replace the account type with a placeholder
            Account account2 = new Account(account.name, "unknown");
            super.setAccount(account2);
        }     
    }

}
