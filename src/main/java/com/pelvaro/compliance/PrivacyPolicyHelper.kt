/*
 * Decides whether the privacy policy dialog should appear, shows it, and records acceptance in the
 * default shared preferences. shouldShowPrivacyPolicy combines the install-time check, the
 * compliance switch and the stored flag. showLegalComplianceDialog opens
 * LegalComplianceDialogFragment and, on accept, writes the flag before calling the caller's
 * callback. createComplianceDialog builds the non-cancelable alert the fragment uses for its
 * decline prompt.
 */
package com.pelvaro.compliance

import android.app.Activity
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import citrix.android.content.pm.PackageManager
import com.pelvaro.mail.droid.cigna.R

object PrivacyPolicyHelper{

    @JvmStatic
    fun shouldShowPrivacyPolicy(activity: Activity): Boolean{
        // The checks short-circuit left to right; since isComplianceEnabled returns false, the
        // result is false whatever the other two give.
        return isNeverUpdated(activity) && isComplianceEnabled() && !isPrivacyPolicyAccepted(activity)
    }

    // True while the app has not been updated since it was installed.
    @JvmStatic
    fun isNeverUpdated(activity: Activity): Boolean{
        // Both times come from separate package info lookups; e.g. installed at T with no update
        // both equal T, and after an update lastUpdateTime is later.
        return (getFirstInstallTime(activity) == getLastUpdateTime(activity))
    }

    @JvmStatic
    fun getFirstInstallTime(activity: Activity): Long{
        return PackageManager.getPackageInfo(citrix.android.app.Activity.getPackageManager(activity), citrix.android.app.Activity.getPackageName(activity), 0).firstInstallTime
    }

    @JvmStatic
    fun getLastUpdateTime(activity: Activity): Long{
        return PackageManager.getPackageInfo(citrix.android.app.Activity.getPackageManager(activity), citrix.android.app.Activity.getPackageName(activity), 0).lastUpdateTime
    }

    @JvmStatic
    fun isPrivacyPolicyAccepted(activity: Activity) : Boolean{
        // Reads the same default preferences and key that savePrivacyAccepted writes; false until
        // accept is pressed.
        return getPreferences(activity).getBoolean("privacyPolicyKey", false)
    }

    private fun savePrivacyAccepted(activity: Activity){
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("privacyPolicyKey", true).apply()
    }

    @JvmStatic
    fun getPreferences(activity: Activity) : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(activity)
    }

    @JvmStatic
    fun showLegalComplianceDialog(activity: Activity, fragmentManager: FragmentManager, onAcceptButtonClick: () -> Unit){
        fragmentManager.apply {
            val transaction = beginTransaction()
            // Removing an existing fragment with the same tag in the same transaction keeps only
            // one dialog on screen.
            val prev = findFragmentByTag("BaiduLegalComplianceDialogFragment")
            if (prev != null) {
                transaction.remove(prev)
            }
            transaction.addToBackStack(null)
            val heading = citrix.android.app.Activity.getString(activity, R.string.legal_compliance_heading)
            val url = citrix.android.app.Activity.getString(activity, R.string.privacy_policies_url)
            val dialog = LegalComplianceDialogFragment.newInstance(R.layout.baidu_legal_compliance_dialog, heading, url).apply {
                // The flag is saved before the caller's callback runs, so a check inside that
                // callback already sees the policy as accepted.
                onAcceptListener = {
                    savePrivacyAccepted(activity)
                    onAcceptButtonClick.invoke()
                }
            }
            // Showing with a transaction commits it, adding the fragment under the tag looked up
            // above.
            dialog.show(transaction, "BaiduLegalComplianceDialogFragment")
        }
    }

    fun createComplianceDialog(activity: Activity, layoutResource: Int) : Pair<View, AlertDialog> {
        // Inflated with no parent; the alert supplies the container through setView.
        val parentViewLocal = LayoutInflater.from(activity).inflate(layoutResource, null)
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setView(parentViewLocal)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Showing is skipped when the activity is finishing; the pair is still returned so
            // callers can wire its views.
            if (!activity.isFinishing){ show() }
        }
        return Pair(parentViewLocal, alertDialog)
    }

    @JvmStatic
    fun isComplianceEnabled() : Boolean{
        return false
    }
}
