/*
 * Loads a minified JavaScript asset once and wraps it as a javascript: URL that runs the script
 * and then calls MailStyler.start(). The result is cached in a static field, so later calls skip
 * the asset read. If reading fails, the error is logged and null is returned, and since the cache
 * stays null the next call tries again.
 */
package com.pelvaro.email;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class MailStylerScript {

    private static String script;
    private static String logTag = "MailStyler";

    public static String getStylerScript(Context context) {
        if (script == null) {
            AssetManager assets = citrix.android.content.Context.getAssets(context);
            InputStream stream = null;
            try {
                stream = assets.open("mailstyler_minified.js");
                // For an asset holding "a()", the format gives "javascript:a();
                // MailStyler.start();".
                script = String.format("javascript:%s; MailStyler.start();", org.apache.commons.io.IOUtils.toString(stream));
            } catch (IOException ex) {
                com.pelvaro.LogHelper.error("Secure Mail",com.pelvaro.LogHelper.formatStackTrace(ex));
            } finally {
                try
                {
                    if(stream != null)
                        stream.close();
                }
                catch(IOException e)
                {
                    com.pelvaro.LogHelper.error(logTag,
                            com.pelvaro.LogHelper.formatStackTrace(e));
                }
            }
       }
       return script;
    }
}
