/*
 * Attaches device and enrollment state to crash reports as Crashlytics custom keys.
 * addDeviceCustomKeys gathers every value inside a Completable that runs on the IO scheduler and
 * reports the outcome on the main thread, where it is only logged. setCustomKey2 writes one string
 * key at once on the calling thread. Both go through one Crashlytics instance held by the object.
 */
package com.pelvaro.analytics2

import android.content.Context
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.observers.DisposableCompletableObserver
import com.pelvaro.LogHelper
import com.pelvaro.common.EnrollmentUtils
import com.pelvaro.email.EmailPolicyManager
import com.pelvaro.email.SharedDeviceManager
import com.pelvaro.emailcommon.mail.EmailAddress
import com.pelvaro.emailcommon.provider.Account
import com.pelvaro.emailcommon.utility.CommonUtils
import com.pelvaro.emailcommon.utility.ProfileOwnerChecker
import com.pelvaro.mdx.sdk.MDXProvider
import com.pelvaro.sdk.appcore.model.MdxWorx
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUtil {
    /**
     * Fetched once when the object is first used and shared by both methods.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()

    @JvmStatic
    fun addDeviceCustomKeys(context: Context){
        // Keys are written in order, so an exception part way through leaves the earlier keys in
        // place, skips the rest and reaches onError.
        val crashlyticsCustomKeysObservable = Completable.create(CompletableOnSubscribe {e->
            try{
                val accountObj = Account.getDefaultAccount(context)
                // With no default account the customer key is left unset rather than written
                // empty.
                if (null != accountObj) {
                    val maskedEmail = EmailAddress.getDomain(accountObj.emailAddress)
                    crashlytics.setCustomKey("Customer ID",maskedEmail)
                }
                crashlytics.setCustomKey("SecureHub Installed", CommonUtils.isAppInstalled(context, "com.zenprise"))
                crashlytics.setCustomKey("SecureHub Version", CommonUtils.getAppVersion(context, "com.zenprise"))
                crashlytics.setCustomKey("SecureHub Enrolled",EnrollmentUtils.isAppManaged(context))
                crashlytics.setCustomKey("Intune Company Portal Installed",CommonUtils.isAppInstalled(context, "com.microsoft.windowsintune.companyportal"))
                crashlytics.setCustomKey("Intune Company Portal Version",CommonUtils.getAppVersion(context, "com.microsoft.windowsintune.companyportal"))
                crashlytics.setCustomKey("Intune Company Portal Enrolled", EnrollmentUtils.isEnrolled())
                crashlytics.setCustomKey("Shared Device",SharedDeviceManager.getInstance().isSharedDeviceEnabled)
                // True if either check holds; the last key reports only the second check, so the
                // two differ when only the wrapper check is true.
                crashlytics.setCustomKey("App Managed", MDXProvider.isThisAppWrapped(context) ||  MdxWorx.isManaged())
                crashlytics.setCustomKey("Workspace Android enterprise mode", ProfileOwnerChecker.isWorkProfileOwner(context))
                crashlytics.setCustomKey("Secure hub Android enterprise mode", EmailPolicyManager.isSecureHubEnterpriseMode(context))
                crashlytics.setCustomKey("MAM Sdk mode", MdxWorx.isManaged())

                // The disposed check avoids signalling a subscriber that has already been
                // disposed.
                if(!e.isDisposed()) e.onComplete()
            }catch(ex:Exception){
                if(!e.isDisposed()) e.onError(ex)
            }
        })

        // subscribeOn moves the package and policy lookups off the caller's thread; observeOn
        // brings only the log calls back to the main thread.
        crashlyticsCustomKeysObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    LogHelper.debug("CrashlyticsUtil", "Successfully added key-values to crashlytics")
                }
                override fun onError(e: Throwable) {
                    LogHelper.debug("CrashlyticsUtil", "Error in adding key-values to crashlytics: "+e.message)
                }
            })
    }

    @JvmStatic
    fun setCustomKey2(key: String, value: String){
        crashlytics.setCustomKey(key, value)
    }
}
