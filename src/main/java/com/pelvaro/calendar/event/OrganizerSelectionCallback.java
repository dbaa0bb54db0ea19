package com.pelvaro.calendar.event;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.emailcommon.provider.Account;

import java.util.ArrayList;

/** The organizer pop-up: one row per account; picking one makes it the event's organizer. */
class OrganizerSelectionCallback implements ActionSheet.ActionSheetListener {
    private final EventEditor editor;

    OrganizerSelectionCallback(EventEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onPrepareActionSheetView(Menu menu) {
        ArrayList<Account> accounts = editor.accounts;
        if (accounts == null) {
            return;
        }
        for (int i = 0; i < accounts.size(); i++) {
            menu.add(Menu.NONE, i, i, accounts.get(i).getEmailAddress());
        }
    }

    @Override
    public void onActionSheetOptionClick(MenuItem menuItem) {
        ArrayList<Account> accounts = editor.accounts;
        if (accounts == null) {
            return;
        }
        // Rows are matched by their title, since the sheet gives every row id 0.
        CharSequence title = menuItem.getTitle();
        for (Account account : accounts) {
            if (title != null && title.toString().equals(account.getEmailAddress())) {
                editor.onAccountSelected(account);
                return;
            }
        }
    }

    @Override
    public void onDismiss() {
    }
}
