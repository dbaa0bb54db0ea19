package com.pelvaro.contacts;

import com.pelvaro.email.navigation.NavigationActivity;

/**
 * Base of the contacts screens: a navigation screen of the mail app (managed lifecycle, undo-send
 * bar, orientation handling), so the contacts screens share the mail screens' frame.
 */
public abstract class ContactsBaseActivity extends NavigationActivity {
}
