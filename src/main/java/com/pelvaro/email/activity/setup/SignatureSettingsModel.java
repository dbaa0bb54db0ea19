package com.pelvaro.email.activity.setup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.SecureSaxParser;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.setup.SignatureSettingsContract.SignatureModel;
import com.pelvaro.email.provider.EmailFileStorage;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SignatureSettingsModel implements SignatureModel {
    /*
     * Returns the HTML signature of the account, or null if the account does not exist.
     */
    @Override
    public String getSignature(long accountId) {
        Account account = Account.restoreAccountWithId(Email.getAppContext(), accountId);
        if (account == null) {
            return null;
        }

        return account.getHtmlSignature();
    }

    @Override
    public void setSignature(long accountId, String newHtmlContent, ArrayList<String> originalCids, boolean onAccountChangeParam) {

        // Turns src="cid:X" back into src="X" first, so the img sources collected below match the
        // entries of originalCids exactly.
        newHtmlContent = replaceCidSources(newHtmlContent, originalCids);

        // Collect all inline image sources of the signature so that those are not deleted.
        HashSet<String> uniqueImgSrc = new HashSet<>();

        try {
            if (!TextUtils.isEmpty(newHtmlContent)) {
                // Parsing as XML needs well-formed markup; on a parse error every listed uri is
                // kept as referenced, so no file is deleted.
                SecureSaxParser.createParser((Map) null, true).parse(new ByteArrayInputStream(newHtmlContent.getBytes()), new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String name, Attributes attributes) {
                        if (name.equalsIgnoreCase("img")) {
                            // getValue returns null when an img has no src; the null lands in the
                            // set but never matches a listed uri.
                            uniqueImgSrc.add(attributes.getValue("src"));
                        }
                    }
                });
            }
        } catch (SAXException | IOException e) {
            LogHelper.error("SignatureSettingsModel", "Exception: " + e.getMessage());
            if (originalCids != null) {
                uniqueImgSrc.addAll(originalCids);
            }
        }

        /*
         * Uris that are still referenced by the signature are filtered out of the list,
         * so that their files are not deleted.
         */
        ArrayList<String> filteredOriginalCids = excludeListedUris(uniqueImgSrc, originalCids);

        // Runs regardless of onAccountChangeParam, so that unused inline images are always cleaned up.
        cleanUpAttachments2(filteredOriginalCids);

        if (onAccountChangeParam) {
            String textContent = CommonUtils.htmlToPlainText(Email.getAppContext(), newHtmlContent);
            // A signature of only whitespace or images is stored as an empty text signature.
            if (TextUtils.isEmpty(textContent.trim())) {
                textContent = "";
            }

            Uri saveToUri = ContentUris.withAppendedId(Account.CONTENT_URI, accountId);

            // Write both the text and the HTML version of the signature.
            ContentValues cv = new ContentValues();
            cv.put("signature", textContent);
            cv.put("signatureHtmlContent", newHtmlContent);

            // Logs the full signature in both forms at debug level.
            LogHelper.debug("SignatureSettingsModel", "signatureTextContent : " + textContent + "signatureHtmlContent : " + newHtmlContent);

            // Only the two signature columns are changed; with no where clause the account id in
            // the uri picks the row.
            ContentResolver.update(Context.getContentResolver(Email.getAppContext()), saveToUri, cv, null, null);
        }
    }

    /*
     * Excludes Original Cids which are present in below set from the incoming original Cid's list.
     * Uris have to be exact match in order to exclude.
     */
    static ArrayList<String> excludeListedUris(HashSet<String> uriSet, ArrayList<String> inlineImagesKeys) {

        // return if there isn't any originalCids list
        if (inlineImagesKeys == null || inlineImagesKeys.isEmpty()) {
            // Null (not an empty list) means nothing to clean up; callers must accept null.
            return null;
        }

        // With no referenced sources, every listed uri is unused and the incoming list itself is
        // returned, not a copy.
        if (inlineImagesKeys != null && !inlineImagesKeys.isEmpty() && (uriSet == null || uriSet.isEmpty())) {
            return inlineImagesKeys;
        }

        final ArrayList<String> listedInlineImagesKeys = new ArrayList<>();

        for(String originalInlineImage: inlineImagesKeys){
            if(!uriSet.contains(originalInlineImage)){
                listedInlineImagesKeys.add(originalInlineImage);
            }
        }

        return listedInlineImagesKeys;
    }

    // Function to cleanup any invalidated inline images
    static boolean cleanUpAttachments2(ArrayList<String> originalCids) {

        // Returns false when there is nothing to delete.
        if (originalCids == null || originalCids.isEmpty()) {
            return false;
        }

        boolean deleted = false;
        for (String originalCid : originalCids) {
            if (MediaStoreProvider.isProviderUri(originalCid)) {
                File file = MediaStoreProvider.getFile(Email.getAppContext(), originalCid);
                if (file != null && file.exists()) {
                    // deleted holds only the result of the last uri checked, and keeps the
                    // previous value for a uri of neither provider, so the return reflects the
                    // last deletion, not all of them.
                    deleted = file.delete();
                }
            } else if (EmailFileStorage.isProviderUri(originalCid)) {
                File file = EmailFileStorage.getFile(Email.getAppContext(), originalCid);
                if (file != null && file.exists()) {
                    deleted = file.delete();
                }
            }

            if (!deleted) {
                // Also logged for uris whose file is already gone, and for uris of neither
                // provider when no earlier delete succeeded.
                LogHelper.debug("SignatureSettingsModel", "File deletion failed in cleanUpAttachments(), Uri : " + originalCid);
            }
        }

        return deleted;
    }

    static String replaceCidSources(String htmlContent, ArrayList<String> originalCids) {
        // Empty html or no cids: the content is returned unchanged.
        if (TextUtils.isEmpty(htmlContent) || originalCids == null || originalCids.size() <= 0) {
            return htmlContent;
        }

        // Replace src="cid:..." references with the plain value
        for (String cid : originalCids) {
            if (!TextUtils.isEmpty(cid)) {
                // Only "src" and "cid" are matched case-insensitively; \Q..\E makes the cid
                // literal. Example: ' SRC = "cid:img1"' becomes ' src="img1"'. At least one
                // whitespace character must precede src.
                String pattern = "\\s+(?i)src\\s*=\\s*[\"']cid(?-i):\\Q" + cid + "\\E[\"']";
                // The replacement is not quoted, so a cid holding '$' or '\' is read as a group
                // reference or escape by replaceAll.
                htmlContent = htmlContent.replaceAll(pattern, " src=\"" + cid + "\"");
            }
        }

        return htmlContent;
    }
}
