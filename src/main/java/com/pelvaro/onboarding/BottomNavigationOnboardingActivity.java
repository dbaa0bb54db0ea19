/*
 * Shows a slide show announcing newer mail features, with one slide each for external recipients,
 * draft sync and contact subfolders. start checks on an IO thread whether any account is AS 16 or
 * above. On the main thread it then decides whether any slide would be shown and, if so, launches
 * this activity with that result as an extra. ctx_onCreate re-checks each preference and flag,
 * adds the matching slides and sets each used preference to false. Skip and Done both finish the
 * activity.
 */
package com.pelvaro.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The type Bottom navigation onboarding activity.
 */
public class BottomNavigationOnboardingActivity extends AppIntro2 {
    /**
     * Extra key that carries the AS 16 result from start to ctx_onCreate; both sides must use this
     * same key.
     */
    private static String as16AccountExtra = "isAs16Account";

    private static String logTag = "NavOnboardingActivity";

    @Override
    protected void ctx_onCreate(final Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        final AccountPreferences accountPreferences = AccountPreferences.getInstance(this);
        final BlockedSenderFilter blockedSenderFilter = BlockedSenderFilter.getInstance();

        // A true preference here means the slide is still pending; it is set to false right after
        // the slide is added, so later launches skip it.
        if (accountPreferences.isExternalRecipientOnboardingShown() && blockedSenderFilter.hasBlockedSet()) {
            final SliderPage sliderPage = new SliderPage();
            sliderPage.setTitle(Activity.getString(this, R.string.external_recipient_feature_intro_setting_title));
            sliderPage.setImageDrawable(R.drawable.ico_external_recipient_onboarding);
            addSlide(AppIntroFragment.newInstance((sliderPage)));
            accountPreferences.setExternalRecipientOnboardingShown(false);
        }

        // Defaults to false when the activity is launched without the extra, which hides the draft
        // sync slide.
        boolean isAs16Account = Intent.getBooleanExtra(getIntent(), as16AccountExtra, false);

        if (accountPreferences.isDraftSyncOnboardingShown() && FeatureFlags.isDraftSyncSupport() && isAs16Account) {
            final SliderPage sliderPage = new SliderPage();
            sliderPage.setTitle(Activity.getString(this, R.string.draft_sync_feature_intro_title));
            sliderPage.setImageDrawable(R.drawable.ico_draft_sync_onboarding);
            addSlide(AppIntroFragment.newInstance((sliderPage)));
            accountPreferences.setDraftSyncOnboardingShown(false);
        }

        if (accountPreferences.isContactSubfolderOnboardingShown() && FeatureFlags.isContactSubfolders()) {
            final SliderPage sliderPage = new SliderPage();
            sliderPage.setTitle(Activity.getString(this, R.string.contact_subfolder_feature_intro_title));
            sliderPage.setImageDrawable(R.drawable.ico_contact_subfolder_onboarding);
            addSlide(AppIntroFragment.newInstance((sliderPage)));
            accountPreferences.setContactSubfolderOnboardingShown(false);
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        closeActivity();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        closeActivity();
    }

    /**
     * Skip and Done both end here, so either button closes the whole slide show.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Start.
     *
     * @param activity the activity
     * @param accountPreferences the account preferences
     */
    public static void start(EmailActivity activity, AccountPreferences accountPreferences) {
        // The account scan runs on the IO scheduler, keeping it off the main thread, and the
        // launch decision runs back on the main thread where the activity is started.
        Single.fromCallable(() -> {
            // Find if an AS 16 account exists; the onboarding screen shows the
            // draft sync feature to AS 16 accounts only.

            boolean isAs16Account = false;
            // Accounts are only scanned while the draft sync slide is pending; otherwise the
            // result stays false.
            if (accountPreferences.isDraftSyncOnboardingShown()) {
                ArrayList<Account> accountList = Account.getAllAccountsSync(activity, null, null);
                try {
                    // Stops at the first account that is AS 16 or above; null entries are skipped.
                    for (final Iterator iterator = accountList.iterator(); iterator.hasNext(); ) {
                        Account account = (Account) iterator.next();
                        if (account != null && account.isAS16OrAboveAccount()) {
                            isAs16Account = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a null account list, is logged and leaves the result
                    // false, so the draft sync slide is hidden.
                    LogHelper.error(logTag, "!@ Exception while checking account type: " + e.getMessage());
                }
            }
            return isAs16Account;
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((isAs16Account ) -> {
            // The result arrives later; if the launching activity is already closing by then, no
            // onboarding is started.
            if (activity.isFinishing()) return;

            final BlockedSenderFilter blockedSenderFilter = BlockedSenderFilter.getInstance();
            // Mirrors the three slide conditions of ctx_onCreate so the activity only opens when
            // at least one slide would be added, and never once Email.isStarted() is true.
            // isAs16Account is already false when draft sync is not pending. Example: external
            // recipient pending but no blocked set, contact subfolders off and no AS 16 account
            // gives false, so nothing starts.
            final boolean showOnboardingBottomNavigation = !Email.isStarted()
                    && ((accountPreferences.isExternalRecipientOnboardingShown() && blockedSenderFilter.hasBlockedSet())
                    || (accountPreferences.isContactSubfolderOnboardingShown() && FeatureFlags.isContactSubfolders()) || (isAs16Account && FeatureFlags.isDraftSyncSupport()));

            if (showOnboardingBottomNavigation) {
                android.content.Intent intent = Intent.createObject(activity, BottomNavigationOnboardingActivity.class);
                // Passes the scan result so ctx_onCreate can decide on the draft sync slide
                // without scanning the accounts again.
                Intent.putExtra(intent , as16AccountExtra , isAs16Account);
                Activity.startActivity(activity, intent);
            }
        });
    }
}
