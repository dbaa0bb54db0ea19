package com.pelvaro.contacts;

import com.pelvaro.email.navigation.NavigationActivity;

/**
 * Base of the contacts screens: a navigation screen of the mail app (managed lifecycle, undo-send
 * bar, orientation handling), so the contacts screens share the mail screens' frame. A screen that
 * is a {@link ContactSaveService.ResultHandler} hears of finished saves while it shows.
 */
public abstract class ContactsBaseActivity extends NavigationActivity {

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (this instanceof ContactSaveService.ResultHandler) {
            ContactSaveService.registerHandler((ContactSaveService.ResultHandler) this);
        }
    }

    @Override
    public void onMAMPause() {
        if (this instanceof ContactSaveService.ResultHandler) {
            ContactSaveService.unregisterHandler((ContactSaveService.ResultHandler) this);
        }
        super.onMAMPause();
    }
}
