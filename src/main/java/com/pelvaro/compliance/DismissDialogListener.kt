/*
 * Click listener that dismisses the alert dialog it was built with, whatever view was clicked.
 */
package com.pelvaro.compliance

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
