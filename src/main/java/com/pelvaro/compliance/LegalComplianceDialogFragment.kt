/*
 * Full-screen dialog fragment that shows a heading and a web page and asks the user to accept or
 * decline it. newInstance stores the layout, heading and URL in the arguments, onCreate reads them
 * back, and onCreateView inflates the layout, binds the views and wires the header, page and
 * buttons. Accept runs onAcceptListener and then dismisses. Decline and the back key both open a
 * separate non-cancelable dialog whose quit button finishes the host activity.
 */
package com.pelvaro.compliance

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.R
import androidx.fragment.app.DialogFragment
import com.pelvaro.mail.MailResources

class LegalComplianceDialogFragment : DialogFragment() {
    /**
     * Set by the caller after newInstance; invoked before the fragment dismisses itself.
     */
    var onAcceptListener: (() -> Unit)? = null
    private var layoutResourceId: Int = 0
    private var legalComplianceHeading : String = ""
    private var legalComplianceUrl : String = ""
    private lateinit var parentView: View
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    companion object{
        fun newInstance(layoutResourceId : Int, legalComplianceHeading : String, legalComplianceURL : String )
        : LegalComplianceDialogFragment {
            val bundle = Bundle()
            bundle.putInt("layoutResourceId", layoutResourceId)
            bundle.putString("legalComplianceHeading", legalComplianceHeading)
            bundle.putString("legalComplianceUrl", legalComplianceURL)
            val fragment =
                LegalComplianceDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be set before the dialog is built, because the theme passed to the
        // Dialog constructor is read from it.
        super.setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_NoActionBar)
        return object : Dialog(activity as Activity, theme) {
            //cancel fragment only when accept button is clicked
            override fun onBackPressed() {
                showDeclineDialog()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the values from arguments lets them come back when the system recreates the
        // fragment; a missing string becomes empty.
        arguments?.let {
            layoutResourceId = it.getInt("layoutResourceId")
            legalComplianceHeading = it.getString("legalComplianceHeading") ?: ""
            legalComplianceUrl = it.getString("legalComplianceUrl") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lateinit view fields are first assigned here, so setupHeader and setupButtons, which
        // read them, must run after these lookups.
        parentView = inflater.inflate(layoutResourceId, container, false)
        webView = citrix.android.view.View.findViewById(parentView, MailResources.id.compliance_page_wv) as WebView
        progressBar = citrix.android.view.View.findViewById(parentView, MailResources.id.webview_progress) as ProgressBar

        setupHeader()
        setupButtons()
        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window paints the status bar colour set below only when this flag is present.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog?.window?.statusBarColor = Color.WHITE
    }

    private fun setupHeader() {
        val titleTextView = citrix.android.view.View.findViewById(parentView, MailResources.id.legal_compliance_header_tv) as TextView
        titleTextView.text = legalComplianceHeading
        // setupWebView needs webView and progressBar, both assigned in onCreateView before this
        // runs.
        setupWebView()
    }

    private fun setupButtons(){
        val acceptBtn = citrix.android.view.View.findViewById(parentView, MailResources.id.accept_compliance_btn) as TextView
        acceptBtn.setOnClickListener{
            onAcceptListener?.invoke()
            dismiss()
        }
        val declineBtn = citrix.android.view.View.findViewById(parentView, MailResources.id.decline_compliance_btn) as TextView
        declineBtn.setOnClickListener{
            showDeclineDialog()
        }
    }

    private fun showDeclineDialog(){
        // The destructured parentView here is the alert's own view and shadows the fragment field
        // of the same name.
        val (parentView, dialog) = PrivacyPolicyHelper.createComplianceDialog(activity as Activity, com.pelvaro.mail.droid.cigna.R.layout.baidu_decline_compliance_dialog)

        val cancel = citrix.android.view.View.findViewById(parentView, MailResources.id.cancel_textview) as TextView
        // Cancel closes only the alert, leaving the compliance dialog showing.
        cancel.setOnClickListener(DismissDialogListener(dialog))

        val warningMessage = citrix.android.view.View.findViewById(parentView, MailResources.id.warning_message_textview) as TextView
        warningMessage.text = getString(com.pelvaro.mail.droid.cigna.R.string.privacy_policy_not_accepted_message)

        val quit = citrix.android.view.View.findViewById(parentView, MailResources.id.quit_app_textview) as TextView
        // Quit closes the alert and ends the host activity; onAcceptListener is never called on
        // this path.
        quit.setOnClickListener {
            dialog.dismiss()
            activity?.finish()
        }
    }

    private fun setupWebView(){
        webView.isVerticalScrollBarEnabled = true
        webView.requestFocus()
        webView.settings.defaultTextEncodingName = "utf-8"
        citrix.android.webkit.WebView.loadUrl(webView, legalComplianceUrl)

        citrix.android.webkit.WebView.setWebViewClient(webView, object : draleVel.android.webkit.WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the bar once the page finishes loading, e.g. after progress reports of 10,
                // 60 and 100 the bar disappears when onPageFinished fires.
                progressBar.visibility = View.GONE
            }
        })

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Each progress report makes the bar visible again and sets its value, e.g. a
                // report of 40 shows the bar at 40.
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
        }

    }
}
