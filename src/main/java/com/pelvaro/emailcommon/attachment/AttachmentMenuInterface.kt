/*
 * Sets up a document viewer session for one attachment file. The constructor wraps the path in
 * PolarisFileWrapper and locks the viewer into read-only mode with editing, sharing and annotation
 * tools off. It also builds a custom menu from the supplied AttachmentOption list. Activity
 * lifecycle callbacks record the viewer's current Activity, which the load-failure callback needs
 * to fall back to ViewAttachmentHandler. All setup runs in init, so the SDK settings are fully
 * filled in once construction returns.
 */
package com.pelvaro.emailcommon.attachment

import android.app.Activity
import android.content.Context
import android.util.TypedValue

import citrix.android.content.Intent

import com.pelvaro.LogHelper
import com.pelvaro.email.AttachmentInfo
import com.pelvaro.mail.droid.cigna.R
import com.pelvaro.media.AttachmentOption
import com.privenex.sdk.IActivityEvent
import com.privenex.sdk.ILoadFail
import com.privenex.sdk.IUserCustomMenu
import com.privenex.sdk.IUserCustomizingAPI
import com.privenex.sdk.SdkInterface

/**
 * This class provides customized menus in the Attachment Viewer
 *
 *  * Specifies the Activity that will be invoked when an item is clicked
 */
class AttachmentMenuInterface(
        val mContext: Context,
        val options: ArrayList<AttachmentOption>?,
        mFilePath: String,
        mTitle: String,
        fileName: String?,
        mimeType: String?) : SdkInterface() {

    companion object {
        private const val TAG = "PolarisConfigInterface"
    }

    /**
     * Set by the lifecycle onCreate callback and null until then; a load failure before that point
     * is only logged.
     */
    private var activity: Activity? = null
    /**
     * Resolves a string resource id through the wrapped Context; click handling uses it to match a
     * clicked node name against each option's label.
     */
    val stringResolver = { resourceId: Int ->
        citrix.android.content.Context.getResources(mContext).getString(resourceId)
    }

    init {
        mISecureFile = PolarisFileWrapper(mFilePath)
        // Turns off the SDK's own failure dialog, so open failures go only to the mILoadFail
        // callback below.
        mIUserConfig.bShowLoadFailDialog = false

        mILoadFail = ILoadFail { type ->
            LogHelper.debug(TAG, "Unable to open file")
            // Only OPEN_FAIL with a recorded Activity opens the attachment in the generic viewer
            // instead; every other failure type is just logged.
            if (type == ILoadFail.LOADFAIL_TYPE.OPEN_FAIL && activity != null) {
                val attachmentInfo = AttachmentInfo(activity, mimeType, mTitle, fileName)
                ViewAttachmentHandler(activity as Context, attachmentInfo, null, null).launch()
            }
        }

        // The order matters only for the last step: mIUserCustomizingAPI must be assigned before
        // its colour field is set.
        configureUserOptions()
        setupCustomMenu()
        setupActivityEvents()
        setupCustomizingApi()
    }

    private fun configureUserOptions() {
        mIUserConfig.bSave = false
        mIUserConfig.bReadOnly = true
        mIUserConfig.bOpenEditMode = false
        mIUserConfig.bExportToPdf = false
        mIUserConfig.bShare = false
        mIUserConfig.bUseInfo = false
        mIUserConfig.bUseDrawing = false
        mIUserConfig.bUseCamera = false
        mIUserConfig.bUseGallery = false
        mIUserConfig.bUsePdfBookMark = false
        mIUserConfig.bSaveAs = false
        mIUserConfig.bUseAnnotation = false
        mIUserConfig.bUseShowAnnotation = false
        mIUserConfig.bUseStartShowAnnotation = true
        mIUserConfig.bUseAnnotationlist = false
    }

    private fun setupCustomMenu() {
        val menuList = ArrayList<IUserCustomMenu.CustomMenuInfo>()

        // With a null options list the menu stays empty, and addMenuItems, which dereferences
        // options, is never reached.
        if (options != null) {
            addMenuItems(menuList)
        }

        mIUserCustomMenu = object : IUserCustomMenu {
            override fun getMenuList() = menuList

            override fun onClickMenu(activity: Activity?, nodeName: String?) {
                if (activity != null) {
                    for (option in options!!) {
                        Intent.putParcelableArrayListExtra(activity.intent, "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS", this@AttachmentMenuInterface.options)
                        // Options are matched by their displayed label, so every option whose
                        // label equals the clicked node name runs its onClick.
                        if (stringResolver(option.nameString) == nodeName) {
                            option.onClick(activity)
                        }
                    }
                    // Rebuilds the menu list and replaces mIUserCustomMenu with a new instance
                    // after each handled click.
                    setupCustomMenu()
                }

            }

        }

    }

    private fun addMenuItems(menuList: ArrayList<IUserCustomMenu.CustomMenuInfo>) {
        for (option in options!!) {
            // An option whose id matches none of the five cases below is still added, with -1 as
            // its icon id.
            var iconId = -1
            when (option.optionId) {
                R.id.saveOffline -> {
                    iconId = R.drawable.ico_polaris_save_offline_svg
                }
                R.id.attachToMail -> {
                    iconId = R.drawable.ico_polaris_attach_to_svg
                }
                R.id.openElsewhere -> {
                    iconId = R.drawable.ico_polaris_open_else_where_svg
                }
                R.id.openOriginalItem -> {
                    iconId = R.drawable.ico_polaris_info_svg
                }
                R.id.removeOffline -> {
                    iconId = R.drawable.ico_polaris_remove_offline_svg
                }
            }
            // The label uses the same resource lookup as stringResolver, which is what lets
            // onClickMenu map a clicked node name back to its option.
            menuList.add(IUserCustomMenu.CustomMenuInfo(citrix.android.content.Context.getResources(mContext).getString(option.nameString), iconId, IUserCustomMenu.ADD_TYPE.ALL))
        }
    }

    private fun setupActivityEvents() {
        // Keep the latest Activity for use in onLoadFail, above
        mIActivityEvent = object : IActivityEvent {
            override fun onCreate(activity: Activity?) {
                this@AttachmentMenuInterface.activity = activity
                LogHelper.debug(TAG, "IActivityEvent onCreate: ${activity!!.javaClass.name}")
            }

            override fun onResume(activity: Activity?) {
                LogHelper.debug(TAG, "IActivityEvent onResume: ${activity!!.javaClass.name}")
            }

            override fun onPause(activity: Activity?) {
                LogHelper.debug(TAG, "IActivityEvent onPause: ${activity!!.javaClass.name}")
            }
        }
    }

    private fun setupCustomizingApi() {
        mIUserCustomizingAPI = CustomizingApiImpl()

        val typedValue = TypedValue()
        citrix.android.content.Context.getTheme(mContext).resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
        // Masking with 0xFFFFFF drops the alpha byte, so a resolved colour of 0xFF3F51B5 is
        // formatted as "#3F51B5".
        mIUserCustomizingAPI.mActionbarBackgroundColor = String.format("#%06X", (0xFFFFFF and typedValue.data))
    }

    @Suppress("PrivatePropertyName")
    internal class CustomizingApiImpl : IUserCustomizingAPI()
}
