/*
 * Drives AccountSetupExchange with an address lacking "@" and an empty password, and checks the
 * field errors it sets. SetupData is primed with flow 0 and a new Account before the activity is
 * built. The right button is clicked, and the main looper is then idled so any posted work runs
 * before the checks.
 */
package com.pelvaro.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Exchange setup screen shows its own error on a wrong address and on an empty password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Test
    public void wrongAddressAndEmptyPasswordShowTheScreensErrors() {
        // As AccountSetupInitiate hands over a new account (flow 0: the user types the settings).
        SetupData.init(0);
        SetupData.setAccount(new Account());
        AccountSetupExchange screen = Robolectric.buildActivity(AccountSetupExchange.class).setup().get();

        EditText email = screen.findViewById(R.id.account_email);
        EditText username = screen.findViewById(R.id.account_username);
        EditText password = screen.findViewById(R.id.account_password);
        EditText server = screen.findViewById(R.id.account_server);
        email.setText("someone-at-example.com");
        username.setText("someone");
        password.setText("");
        server.setText("mail.example.com");

        screen.findViewById(R.id.right_button).performClick();
        // This runs any work the click posted, so errors set after a post are in place before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.account_setup_email_invalid), String.valueOf(email.getError()));
        assertEquals(screen.getString(R.string.account_setup_field_required), String.valueOf(password.getError()));
        // The username and server fields are filled validly, so only the email and password fields
        // should carry an error.
        assertNull(username.getError());
        assertNull(server.getError());
        // Failed validation must leave no account stored in the provider.
        assertEquals(0, Account.getAccountsCount(screen));
    }
}
