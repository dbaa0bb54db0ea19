/*
 * Reads and writes an account's out-of-office settings through the server's Settings command.
 * getOofSettings sends a request that asks for HTML bodies and returns what OofSettingsParser
 * builds. setOofSettings sends the state, an optional time window and up to three audience
 * messages, and returns what the parser reports. OofSettings and OofMessage carry the data and are
 * Parcelable; each reads its fields back in the exact order writeToParcel writes them. The two
 * enums map to the int and string values used both in requests and in parcels.
 */
package com.pelvaro.exchange;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.exception.CertAuthFailure;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.sync.OofSettingsParser;
import com.pelvaro.exchange.sync.WbxmlWriter;

import java.io.IOException;
import java.io.InputStream;

public class OofSettingsManager {

    /**
     * Each constant's value is what setOofSettings sends as the state and what the parcel stores.
     */
    public enum OofState {
        DISABLED(0),
        GLOBAL(1),
        TIME_BASED(2);

        private final int value;

        OofState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values, such as 7 or -1, fall back to DISABLED instead of failing.
         */
        public static OofState fromValue(int v) {
            switch (v) {
                case 0 : return OofState.DISABLED;
                case 1 : return OofState.GLOBAL;
                case 2 : return OofState.TIME_BASED;
            }
            return OofState.DISABLED;
        }

    }

    public enum BodyType {
        TEXT("TEXT"),
        HTML("HTML");

        private final String value;

        BodyType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching is exact and case-sensitive, so "html", null or any other string gives TEXT,
         * even though a new OofMessage starts as HTML.
         */
        public static BodyType fromValue(String v) {
            if ("TEXT".equals(v)) {
                return BodyType.TEXT;
            } else if ("HTML".equals(v)) {
                return BodyType.HTML;
            } else {
                return BodyType.TEXT;
            }
        }
    }

    /**
     * Holds the overall state, an optional time window in milliseconds and one message per
     * audience. A null message is not sent by setOofSettings.
     */
    public static class OofSettings implements Parcelable {

        public OofState offState = OofState.DISABLED;
        public OofMessage internal;
        public OofMessage externalKnown;
        public OofMessage externalUnknown;
        /**
         * Both times stay -1 until set and are sent only when offState is TIME_BASED, formatted by
         * CommonUtils.formatUtcDate.
         */
        public long startTimeMillis = -1;
        public long endTimeMillis = -1;

        public OofSettings() {}

        /**
         * Reads in the order writeToParcel writes: state, start, end, then the three messages.
         * Changing one side without the other misreads every later field.
         */
        private OofSettings(Parcel in) {
            offState = OofState.fromValue(in.readInt());
            startTimeMillis = in.readLong();
            endTimeMillis = in.readLong();
            // Uses OofMessage's class loader to find the nested Parcelable; a message written as
            // null comes back null.
            internal = in.readParcelable(OofMessage.class.getClassLoader());
            externalKnown = in.readParcelable(OofMessage.class.getClassLoader());
            externalUnknown = in.readParcelable(OofMessage.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(offState.getValue());
            dest.writeLong(startTimeMillis);
            dest.writeLong(endTimeMillis);
            dest.writeParcelable(internal, flags);
            dest.writeParcelable(externalKnown, flags);
            dest.writeParcelable(externalUnknown, flags);
        }

        /**
         * Parcelable readers build instances through this creator, which calls the private parcel
         * constructor.
         */
        public static final Parcelable.Creator<OofSettings> CREATOR
            = new Parcelable.Creator<OofSettings>() {
                @Override
                public OofSettings createFromParcel(Parcel in) {
                    return new OofSettings(in);
                }

                @Override
                public OofSettings[] newArray(int size) {
                    return new OofSettings[size];
                }
            };
    }

    /**
     * One reply message with its audience flags, enabled switch and body type.
     */
    public static class OofMessage implements Parcelable {

        private boolean appliesToInternal;
        private boolean appliesToExternalKnown;
        private boolean appliesToExternalUnknown;
        private boolean enabled;
        private String replyMessage;
        public BodyType bodyType = BodyType.HTML;

        public OofMessage() {
        }

        private OofMessage(Parcel in) {
            // Booleans travel as ints: 1 reads as true, and any other value as false.
            appliesToInternal = in.readInt() == 1;
            appliesToExternalKnown = in.readInt() == 1;
            appliesToExternalUnknown = in.readInt() == 1;
            enabled = in.readInt() == 1;
            replyMessage = in.readString();
            // A body type string that matches neither TEXT nor HTML, null included, comes back as
            // TEXT.
            bodyType = BodyType.fromValue(in.readString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(appliesToInternal ? 1 : 0);
            dest.writeInt(appliesToExternalKnown ? 1 : 0);
            dest.writeInt(appliesToExternalUnknown ? 1 : 0);
            dest.writeInt(enabled ? 1 : 0);
            dest.writeString(replyMessage);
            dest.writeString(bodyType.getValue());
        }

        public boolean isAppliesToInternal() {
            return appliesToInternal;
        }

        public void setAppliesToInternal(boolean appliesToInternal) {
            this.appliesToInternal = appliesToInternal;
        }

        public boolean isAppliesToExternalKnown() {
            return appliesToExternalKnown;
        }

        public void setAppliesToExternalKnown(boolean appliesToExternalKnown) {
            this.appliesToExternalKnown = appliesToExternalKnown;
        }

        public boolean isAppliesToExternalUnknown() {
            return appliesToExternalUnknown;
        }

        public void setAppliesToExternalUnknown(boolean appliesToExternalUnknown) {
            this.appliesToExternalUnknown = appliesToExternalUnknown;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setReplyMessage(String replyMsg) {
            this.replyMessage = replyMsg;
        }

        public String getReplyMessage() {
            return this.replyMessage;
        }

        public static final Parcelable.Creator<OofMessage> CREATOR
            = new Parcelable.Creator<OofMessage>() {
                @Override
                public OofMessage createFromParcel(Parcel in) {
                    return new OofMessage(in);
                }

                @Override
                public OofMessage[] newArray(int size) {
                    return new OofMessage[size];
                }
            };

    }

    /**
     * Fetches the server's current settings for accountId. Returns null when the account is
     * missing, no service exists, the code is not 200, or an IOException or SyncBlockException
     * occurs. An auth failure code raises CertAuthFailure.
     */
    public static OofSettings getOofSettings(Context context, long accountId) throws AuthFailure {
        Account acct = Account.restoreAccountWithId(context, accountId);
        if (acct == null) {
            return null;
        }
        ExchangeService svc = ExchangeService.forAccount(context, acct);

        // Stays null unless a 200 reply is parsed.
        OofSettings settings = null;
        if (svc != null) {
            svc.account = acct;
            try {
                WbxmlWriter writer = new WbxmlWriter();
                writer.start(1157);
                writer.start(1161);
                // Each start here is matched by one of the three end() calls below.
                writer.start(1159);
                writer.data(1171, BodyType.HTML.getValue());
                // write end() thrice
                writer.end().end().end().done();

                HttpResponseHelper res = svc.execute("Settings", writer.toByteArray());
                // The try begins after execute returns, so finally closes only a response that
                // exists.
                try {
                    int responseCode = res.getStatusCode();
                    if (responseCode == 200) {
                        InputStream in = res.getStream();
                        OofSettingsParser parser = new OofSettingsParser(in, svc);
                        parser.parse();
                        settings = parser.getSettings();
                    } else if (HttpResponseHelper.isAuthFailure(responseCode, acct.getId())) {
                        throw new CertAuthFailure("");
                    }
                    // Auth failures never reach this log because the throw above leaves first.
                    if (responseCode != 200) {
                        LogHelper.error(TAG, "Settings: Fetching Out Of Office settings failed "
                                + "with http status code " + responseCode);
                    }
                } finally {
                    res.close();
                }
            } catch (IOException e) {
                LogHelper.error(TAG, "Settings: Exception occured during OOF setting fetch");
                LogHelper.debug(TAG, "Settings:", e);
            } catch (SyncBlockException sbe) {
                LogHelper.error(TAG, "Settings: SyncEngineBlockException occurred during OOF "
                                       + "setting fetch", sbe);
            }
        }
        return settings;
    }

    /**
     * Sends settings for accountId and returns what the parser reports for a 200 reply. Returns
     * false when the account is missing, no service exists, the code is not 200, or an IOException
     * or SyncBlockException occurs; unlike getOofSettings, auth failures are only logged. settings
     * must not be null, since its offState is read in every case.
     */
    public static boolean setOofSettings(Context context, long accountId, OofSettings settings) {
        Account acct = Account.restoreAccountWithId(context, accountId);
        if (acct == null) {
            return false;
        }
        ExchangeService svc = ExchangeService.forAccount(context, acct);
        boolean result = false;

        if (svc != null) {
            svc.account = acct;
            try {
                WbxmlWriter writer = new WbxmlWriter();
                writer.start(1157);
                writer.start(1161);
                writer.start(1160);
                writer.data(1162, Integer.toString(settings.offState.getValue()));
                // Start and end are sent only for TIME_BASED; for DISABLED or GLOBAL the stored
                // times are ignored.
                if (settings.offState == OofState.TIME_BASED) {
                  String startTime = CommonUtils.formatUtcDate(settings.startTimeMillis);
                  String endTime = CommonUtils.formatUtcDate(settings.endTimeMillis);
                  writer.data(1163, startTime); // starttime
                  writer.data(1164, endTime); // endtime
                }

                // Messages are written in the fixed order internal, known external, unknown
                // external, each in its own block, and null ones are left out.
                if (settings.internal != null) {
                    writeOofSettings(writer, settings.internal);
                }
                if (settings.externalKnown != null) {
                    writeOofSettings(writer, settings.externalKnown);
                }
                if (settings.externalUnknown != null) {
                    writeOofSettings(writer, settings.externalUnknown);
                }

                // write end() thrice
                writer.end().end().end().done();

                HttpResponseHelper res = svc.execute("Settings", writer.toByteArray());
                try {
                    int responseCode = res.getStatusCode();
                    if (responseCode == 200) {
                        InputStream in = res.getStream();
                        OofSettingsParser parser = new OofSettingsParser(in, svc);
                        // The result is whatever parse returns for the reply.
                        result = parser.parse();
                    } else {
                        LogHelper.error(TAG, "Settings: Updating Out Of Office settings failed "
                                                + "with http status code " + responseCode);
                    }

                } finally {
                    res.close();
                }

            } catch (IOException e) {
                LogHelper.info(TAG, "Settings: Exception occured during OOF setting update");
                LogHelper.debug(TAG, "Settings:", e);

            } catch (SyncBlockException e) {
                LogHelper.error(TAG, "Settings: SyncEngineBlockException occurred during" +
                        " OOF setting update, ", e);
            }
        }
        return result;
    }

    /**
     * Writes one message block with a single audience tag, picked by the first flag set in the
     * order internal, known external, unknown external; if no flag is set, no audience tag is
     * written. Enabled goes out as "1" or "0", a null or empty reply as "", and the body type as
     * TEXT or HTML.
     */
    private static void writeOofSettings(WbxmlWriter writer, OofMessage msg) throws IOException {
        writer.start(1165);
        if (msg.appliesToInternal) {
            writer.tag(1166); // internal
        } else if (msg.appliesToExternalKnown) {
            writer.tag(1167); // external known
        } else if (msg.appliesToExternalUnknown) {
            writer.tag(1168); // external unknown
        }
        writer.data(1169, msg.enabled ? "1" : "0");
        writer.data(1170, TextUtils.isEmpty(msg.replyMessage) ? "" : msg.replyMessage);
        writer.data(1171, msg.bodyType.getValue());
        writer.end();
    }

    private static final String TAG = "EasOofUpdater";
}
