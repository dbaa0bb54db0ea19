/*
 * Hands what a web view shows to the system print service as one print job, after checking that
 * the service exists.
 */
package com.pelvaro.common.print;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

/** Prints what a web view shows through the system print service. */
public class PrintHelper {

    public static boolean isPrintingSupported(Context context) {
        return context != null && context.getSystemService(Context.PRINT_SERVICE) != null;
    }

    public static void print(Context context, WebView webView, String jobName) {
        // Unlike isPrintingSupported, this reads the service from context directly, so context
        // must not be null.
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null || webView == null) {
            return;
        }
        // jobName names both the print job and the adapter's document, and no preset print
        // attributes are given.
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
    }
}
