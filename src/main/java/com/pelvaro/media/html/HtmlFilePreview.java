/*
 * Reads the whole attachment stream into memory, picks a charset from its first two bytes, and
 * shows it in a WebView that has JavaScript turned off. HTML types are loaded as markup; every
 * other type is escaped and wrapped in a pre block, so its text shows literally. A missing URI or
 * a read or permission failure closes the screen.
 */
package com.pelvaro.media.html;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelvaro.common.intents.AttachmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Shows a text or HTML attachment (the intent's data URI) in a web view. The charset is taken
 * from a byte order mark, else UTF-8, and told to encodingListener.
 */
public class HtmlFilePreview extends AttachmentActivity {
    /** Set right before the viewer opens, to learn the charset of the file. */
    public static EncodingListener encodingListener;

    /**
     * Called once per opened file with the Java name of the chosen charset, such as UTF-16LE.
     */
    public interface EncodingListener {
        void onEncodingDetected(String encoding);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is turned off before any content is loaded, so scripts inside an HTML
        // attachment do not run.
        webView.getSettings().setJavaScriptEnabled(false);
        setContentView(webView);
        // The WebView is already the content view here, so a missing URI closes an empty screen.
        if (uri == null) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // A null stream gives zero bytes, which decode as UTF-8 to an empty page. Because read
            // returns -1 at the end of the stream, the loop stops there.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // For example, bytes FF FE 41 00 give UTF-16LE, and the listener receives "UTF-16LE"
            // before the text is decoded.
            Charset charset = detectCharset(bytes);
            if (encodingListener != null) {
                encodingListener.onEncodingDetected(charset.name());
            }
            String text = new String(bytes, charset);
            String type = getIntent().getType();
            // The type comes from the launching intent, not from the content. A type such as
            // "text/html; charset=..." still counts as HTML through startsWith.
            if (type != null && type.startsWith("text/html")) {
                webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            } else {
                // htmlEncode turns characters such as < and & into entities, so plain text that
                // looks like markup is shown as written.
                webView.loadDataWithBaseURL(null, "<pre>" + android.text.TextUtils.htmlEncode(text) + "</pre>",
                        "text/html", "utf-8", null);
            }
        } catch (IOException | SecurityException e) {
            // An unreadable or forbidden URI ends the screen without showing an error.
            finish();
        }
    }

    /**
     * Only the two UTF-16 byte order marks are recognised: FE FF gives big endian, FF FE gives
     * little endian. Anything else, including a file shorter than two bytes, is treated as UTF-8.
     */
    static Charset detectCharset(byte[] bytes) {
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            return StandardCharsets.UTF_16BE;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
            return StandardCharsets.UTF_16LE;
        }
        return StandardCharsets.UTF_8;
    }
}
