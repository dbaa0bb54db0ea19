/*
 * Cleans email HTML inside a WebView by calling JavaScript functions of a bundled sanitizer page,
 * then marks up links found in the result. prepareSanitizer loads that page and parks the message
 * and its flags on the view's tag. sanitizeHtml later reads the tag, runs the page's sanitize
 * function and, when asked, hands the returned text to a LinkifyTask. That task finds links with
 * the platform Linkify, encodes them as three parallel JavaScript arrays and calls the page's
 * linkify function, after which the callback hears onSanitizeDone.
 */
package com.pelvaro.email.javascript;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.webkit.WebView;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.regex.Pattern;

public class HtmlSanitizer {
    /**
     * onSanitizeStart fires when the sanitize result arrives; onSanitizeDone fires after the
     * linkify script has reported back.
     */
    public interface SanitizeCallback {
        void onSanitizeStart();
        void onSanitizeDone();
    }
    /**
     * Builds the script text only and runs nothing; the last flag is passed in the showLinks
     * position.
     */
    public static String sanitizeScript(String html, boolean stripScripts, boolean allowExternal, boolean useHtmlSanitizer) {
        return buildSanitizeScript(html,SUPPORT_LIST_TAGS,stripScripts,allowExternal,useHtmlSanitizer);
    }
    /**
     * Every argument goes into a double-quoted JavaScript string, with text escaped so quotes and
     * backslashes cannot end the literal early, and the flags arrive as the strings "true" or
     * "false", not booleans; for the html a"b the script begins sanitize("a\"b".
     */
    private static String buildSanitizeScript(String html, String tags, boolean stripScripts, boolean allowExternal, boolean showLinks){
        return "sanitize(\"" + org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(html)+"\",\""
                + org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(tags) + "\",\""
                + stripScripts + "\",\""
                + allowExternal+"\",\""
                +showLinks+"\")";
    }

    private static String buildLinkifyScript(String texts, String urls, String indexes){
        return "linkify(\"" +org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(texts)+"\",\""
                +org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(urls)+"\",\""
                +org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(indexes)+"\")";
    }
    /**
     * Uses single-quoted literals, which escapeEcmaScript also escapes.
     */
    private static String buildLoadImageScript(String url, String localPath){

        return "loadImage('" +org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(url)+"', '"
                +org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(localPath)+"')";
    }

    /**
     * Page loading is started here but not awaited; the params go on the view's tag, where
     * sanitizeHtml expects a SanitizeParams, so this must be called first on the same view.
     */
    public static boolean prepareSanitizer(final WebView view, String html) {
        SanitizeParams params = new SanitizeParams();
        citrix.android.webkit.WebView.loadUrl(view, "file:///android_asset/htmlsanitizer.html");
        params.html = html;
        params.stripScripts = FeatureFlags.isResponsiveMail();
        params.showLinks = FeatureFlags.isHtmlSanitizerEnabled();
        params.allowExternal = FeatureFlags.isExternalContentAllowed();
        view.setTag(params);
        return true;
    }
    public static boolean sanitizeHtml(final WebView view, SanitizeCallback callback, boolean asyncFlag) {
        SanitizeParams params = (SanitizeParams) view.getTag();
        String html = params.html;
        boolean sanitize = params.stripScripts;
        boolean showLinks = params.showLinks;
        boolean allowExternal = params.allowExternal;
        // The script calls the page's sanitize function, so the page loaded by prepareSanitizer
        // must be in place before this runs.
        String script = buildSanitizeScript(html, SUPPORT_LIST_TAGS,sanitize,allowExternal,showLinks);


        // With asyncFlag false no callback is passed, so neither SanitizeCallback method fires and
        // no links are injected; the method returns true either way.
        view.evaluateJavascript(script, !asyncFlag ? null : result -> {
            if (callback != null)
                callback.onSanitizeStart();
            // evaluateJavascript reports a string result JSON-encoded, so the outer quotes are
            // trimmed and escapes undone; the reported text "x\"y" becomes x"y.
            if (result != null) {
                if (result.charAt(0) == '"')
                    result = result.substring(1);
                if (result.charAt(result.length() - 1) == '"')
                    result = result.substring(0, result.length() - 1);
                result = org.apache.commons.lang3.StringEscapeUtils.unescapeJson(result);
            }
            LinkifyTask task = new LinkifyTask(view,callback);
            task.execute(result);
        });
        return true;
    }

    public static boolean evaluateScript(final WebView view, SanitizeCallback callback, String script){
        // Same result handling as sanitizeHtml, but for any caller-built script and always
        // followed by link injection.
        view.evaluateJavascript(script, result -> {
            if (callback != null)
                callback.onSanitizeStart();
            if (result != null) {
                if (result.charAt(0) == '"')
                    result = result.substring(1);
                if (result.charAt(result.length() - 1) == '"')
                    result = result.substring(0, result.length() - 1);
                result = org.apache.commons.lang3.StringEscapeUtils.unescapeJson(result);
            }
            LinkifyTask task = new LinkifyTask(view,callback);
            task.execute(result);
        });
        return true;
    }

    /**
     * No callback is given, so nothing reports whether the page's loadImage function ran.
     */
    public static boolean loadImage2(final WebView view, String url, String localPath) {
        String script = buildLoadImageScript(url, localPath);

        view.evaluateJavascript(script, null);
        return true;
    }

    /**
     * Extract links from text content.
     *
     * @param text The text content.
     * @return Links.
     */
    public static String[] extractLinks(String text) {
        // Three JS array literals: link texts, urls and start offsets
        StringBuilder sbtext = new StringBuilder();
        StringBuilder sburls = new StringBuilder();
        StringBuilder sbindexes = new StringBuilder();
        String[] result;

        sbtext.append("[");
        sburls.append("[");
        sbindexes.append("[");

        if (!TextUtils.isEmpty(text)) {
            // Paragraphs are split on blank lines and linkified one at a time; offset holds each
            // paragraph's start in the whole text, so every stored index is relative to text, not
            // to the paragraph.
            String[] paragraphs = text.split("\\n\\n");
            int offset = 0;
            for (String paragraph : paragraphs) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(paragraph);
                Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                if (spans != null) {
                    // Sorting by span start makes the three arrays list links in reading order.
                    Arrays.sort(spans, (a, b) -> spannableString.getSpanStart(a) - spannableString.getSpanStart(b));
                    for (URLSpan span : spans) {
                        int start = spannableString.getSpanStart(span);
                        int end = spannableString.getSpanEnd(span);
                        String link = paragraph.substring(start, end);
                        String url = span.getURL();

                        // Phone spans are kept unless CommonUtils.isNotPhoneNumber rejects them
                        // after checking them against the surrounding paragraph.
                        if (url.startsWith("tel")) {
                            if (!CommonUtils.isNotPhoneNumber(url, paragraph, start, end)) {
                                sbtext.append("'");
                                sbtext.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(link));
                                sbtext.append("',");
                                sburls.append("'");
                                sburls.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(url));
                                sburls.append("',");
                                sbindexes.append("'");
                                sbindexes.append(offset + start);
                                sbindexes.append("',");
                            }
                        } else if (url.startsWith("geo")) {
                            // A map address may cover several lines, and each non-empty line
                            // becomes its own entry sharing the same URL; for a span "1 Main
                            // St\nTown" at start 10 with offset 0, the entries are 1 Main St at 10
                            // and Town at 20, since subOffset grows by each line's length plus one
                            // for the newline.
                            String[] subs = link.split("\\n");
                            int subOffset = 0;

                            for (String sub : subs) {
                                if (!TextUtils.isEmpty(sub)) {
                                    sbtext.append("'");
                                    sbtext.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(sub));
                                    sbtext.append("',");
                                    sburls.append("'");
                                    sburls.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(url));
                                    sburls.append("',");
                                    sbindexes.append("'");
                                    sbindexes.append(offset + start + subOffset);
                                    sbindexes.append("',");
                                }

                                subOffset += sub.length() + 1;
                            }
                        } else if ((link.startsWith("http://")) || (link.startsWith("https://")) || (link.startsWith("ftp://")) || (link.startsWith("ftps://")) || (WWW_PATTERN.matcher(link).find()) || (url.startsWith("mailto:")) || (url.startsWith("wbx://"))) {
                            sbtext.append("'");
                            sbtext.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(link));
                            sbtext.append("',");
                            sburls.append("'");
                            sburls.append(org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(url));
                            sburls.append("',");
                            sbindexes.append("'");
                            sbindexes.append(offset + start);
                            sbindexes.append("',");
                        }
                    }
                    spannableString.clear();
                }
                offset += paragraph.length()+2;
            }
        }

        // Drops the last entry's trailing comma; with no entries the last character is [ and the
        // arrays end up as []. Indexes are quoted, so a result looks like ['5','20'].
        if (sbtext.charAt(sbtext.length() - 1) == ',') {
            sbtext.deleteCharAt(sbtext.length() - 1);
        }

        if (sburls.charAt(sburls.length() - 1) == ',') {
            sburls.deleteCharAt(sburls.length() - 1);
        }

        if (sbindexes.charAt(sbindexes.length() - 1) == ',') {
            sbindexes.deleteCharAt(sbindexes.length() - 1);
        }

        sbtext.append("]");
        sburls.append("]");
        sbindexes.append("]");

        result = new String[3];
        result[0] = sbtext.toString();
        result[1] = sburls.toString();
        result[2] = sbindexes.toString();
        return result;
    }


    /**
     * Puts two backslashes before each regex metacharacter, so [if becomes \\[if.
     */
    private static String escapeRegex(String toBeEscaped) {
        return SPECIAL_CHARS_PATTERN.matcher(toBeEscaped).replaceAll("\\\\\\\\$0");
    }
    /**
     * Matches comments whose first character after <!-- is not [, so conditional comments such as
     * <!--[if mso]> survive; DOTALL lets a comment span lines, and the lazy .*? ends at the first
     * -->.
     */
    private static Pattern COMMENT_PATTERN = Pattern.compile("<!--[^\\[].*?-->", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[{}()\\[\\].+*?^$\\\\|]");
    private static Pattern WWW_PATTERN = Pattern.compile("^(www\\.)", Pattern.CASE_INSENSITIVE);
    /**
     * Static fields initialise in textual order, so SPECIAL_CHARS_PATTERN must stay declared above
     * this line or escapeRegex would find it null. The value is a two-element array literal such
     * as ['<!\\[if !supportLists\\]>', ...], escaped once more in buildSanitizeScript.
     */
    static final String SUPPORT_LIST_TAGS = "['" + escapeRegex("<![if !supportLists]>") +
            "','" + escapeRegex("<![endif]>") +"']";

    /**
     * A null input is returned as null.
     */
    public static String stripComments(String html) {
        if (html != null) {
            return HtmlSanitizer.COMMENT_PATTERN.matcher(html).replaceAll("");
        }
        return html;
    }

    /**
     * Single-use: one task handles one sanitize result and drops its WebView reference when done.
     */
    private static class LinkifyTask extends BackgroundTask<String, Void, String[]> {
        private WebView webView;
        private HtmlSanitizer.SanitizeCallback callback;

        LinkifyTask(WebView view, HtmlSanitizer.SanitizeCallback callback) {
            super(null);
            this.webView = view;
            this.callback = callback;
        }

        @Override
        protected String[] doInBackground(String... params) {
            // HTML entities are decoded before link detection, so &amp; is seen as & and the
            // stored offsets refer to the decoded text.
            return extractLinks(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(params[0]));
        }

        @Override
        protected void onPostExecute(String[] links) {
            injectLinks(links);
        }

        protected void injectLinks(String[] links) {
            // links is the three-element array built by extractLinks, matching linkify's texts,
            // urls and indexes arguments.
            String script = buildLinkifyScript(links[0], links[1], links[2]);
            webView.evaluateJavascript(script, result -> onScriptResult(result));
        }

        private void onScriptResult(String result) {
            if (callback != null)
                callback.onSanitizeDone();
            // Releases the view once the linkify script has reported back.
            webView = null;
        }
    }

    /**
     * Carries the message and its flags from prepareSanitizer to sanitizeHtml through the
     * WebView's tag.
     */
    private static class SanitizeParams {
        String html;
        boolean stripScripts;
        boolean showLinks;
        boolean allowExternal;
    }

    /**
     * A null WebView, a null or empty url, or any page other than the sanitizer page leaves url
     * unchanged.
     */
    public static String fixUrl(WebView webView, String url) {
        String currentLocalUrl = (webView!=null)? webView.getUrl():null;
        String mailLocalUrl = "file:///android_asset/htmlsanitizer.html";
        boolean validLocalState = !TextUtils.isEmpty(currentLocalUrl) && !TextUtils.isEmpty(url);
        // only rewrite while the sanitizer page is loaded
        if (validLocalState && Objects.equal(mailLocalUrl, currentLocalUrl)) {
            // the sanitizer page itself: nothing to load
            if(Objects.equal(url, currentLocalUrl))return null;
            if( url.startsWith("file:///android_asset")){
                // map local asset links to http
                url ="http://"+Uri.parse(url).getLastPathSegment();
            }
            return url;

        }

        return url;
    }

}
