/*
 * Holds the native logger's settings as one shared object: level, output target mask, file count,
 * file size, and reset and disabled flags. The object is serialized to JSON for secure storage.
 * getInstance builds it once, from secure storage if a copy is stored, otherwise from built-in
 * defaults overridden by any logging policies. When AppUtils.isWrapped reports true, the settings
 * are also mirrored in shared preferences through LoggingParamsStore. In that case save writes
 * both places, loadStored overlays preference values onto the stored copy, and deleteStored clears
 * both.
 */
package com.pelvaro.sdk.config.logging;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingParams implements ExtJsonObject.IObjectWriter {
    private static final Logger logger = Logger.getLogger("LoggingParams");
    private static LoggingParams instance;
    /**
     * Rebuilds an instance from stored bytes; loadStored passes it to secure storage when reading
     * the LoggingParams key.
     */
    public static final ExtJsonObject.IObjectCreator<LoggingParams> CREATOR = (data) -> {
        return fromBytes(data);
    };
    private boolean reset;
    private boolean disabled;
    private int level = 4;
    /**
     * Default target mask is 1, meaning file only.
     */
    private int mode = parseTargets("file");
    private int maxFiles = 4;
    private int maxFileSize = 2;

    public LoggingParams() {
    }

    /**
     * If parsing throws, fields assigned before the failure keep their parsed values and the rest
     * keep their defaults. The exception is logged, not rethrown.
     */
    public LoggingParams(String data) {
        try {
            ExtJsonObject json = new ExtJsonObject(data);
            this.reset = json.optBoolean("bReset");
            this.disabled = json.optBoolean("bDisabled");
            this.level = json.optInt("level");
            this.mode = json.optInt("mode");
            this.maxFiles = json.optInt("maxFiles");
            this.maxFileSize = json.optInt("maxFileSize");
        } catch (JSONException e) {
            logger.critical("JSONException thrown parsing LoggingParams", e);
        }

    }

    // Returns a target bit mask: 1 = file, 2 = console; empty input selects both.
    private static int parseTargets(String targets) {
        int rc = 0;
        if (TextUtils.isEmpty(targets)) {
            rc = 3;
        } else {
            // Matching is a case-insensitive substring search. For example, "Console,File" gives
            // 2|1 = 3, "file" alone gives 1, and text containing neither word gives 0.
            String tmp = targets.toLowerCase();
            if (tmp.contains("console")) {
                rc |= 2;
            }

            if (tmp.contains("file")) {
                rc |= 1;
            }
        }

        return rc;
    }

    /**
     * On first call the instance comes from secure storage. Defaults and policies are used only
     * when nothing is stored, so a stored copy takes precedence over current policies. Later calls
     * return the same object until clearStored resets it.
     */
    public static synchronized LoggingParams getInstance(Context prefs) {
        if (instance == null) {
            instance = loadStored(prefs);
            if (instance == null) {
                instance = new LoggingParams();
                instance.applyPolicies(ConfigAPI.getInstance().getPolicies(prefs));
                logger.detail("Using new " + instance.toString());
            } else {
                logger.detail("Using cached " + instance.toString());
            }
        } else {
            logger.detail("Using current " + instance.toString());
        }

        return instance;
    }

    private static LoggingParams fromBytes(byte[] data) throws JSONException, IOException {
        // Decodes the bytes with the platform default charset before JSON parsing.
        return new LoggingParams(new String(data));
    }

    public static void clearStored(Context context) {
        deleteStored(context);
        // Dropping the shared object makes the next getInstance reload from storage, or rebuild
        // from defaults and policies.
        instance = null;
    }

    public static LoggingParams loadStored(Context context) {
        logger.enter("load");
        LoggingParams loggingParams = SecureStorageAPI.getInstance().getJsonObject(context, CREATOR, "LoggingParams", 0);
        // Preference values override matching stored values. A null result stays null because
        // LoggingParamsStore.load ignores null params.
        if (AppUtils.isWrapped(context)) {
            LoggingParamsStore.load(context, loggingParams);
        }

        return loggingParams;
    }

    public static boolean deleteStored(Context context) {
        logger.enter("delete");
        if (AppUtils.isWrapped(context)) {
            LoggingParamsStore.clear(context);
        }

        // Returns only the secure storage result; the result of clearing the preferences is
        // ignored.
        return SecureStorageAPI.getInstance().deleteData(context, "LoggingParams", 0);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void applyPolicies(Policies policies) {
        // Each of the four policies is applied only when its key is present; an absent key leaves
        // that setting unchanged. DefaultLoggerOutput is text, which parseTargets turns into the
        // target mask.
        if (policies != null) {
            if (policies.getPoliciesHashMap().containsKey("DefaultLoggerLevel")) {
                instance.setLevel(policies.getPolicyValueAsInt("DefaultLoggerLevel"));
            }

            if (policies.getPoliciesHashMap().containsKey("DefaultLoggerOutput")) {
                instance.setMode(parseTargets(policies.getPolicyValue("DefaultLoggerOutput")));
            }

            if (policies.getPoliciesHashMap().containsKey("MaxLogFiles")) {
                instance.setMaxFiles(policies.getPolicyValueAsInt("MaxLogFiles"));
            }

            if (policies.getPoliciesHashMap().containsKey("MaxLogFileSize")) {
                instance.setMaxFileSize(policies.getPolicyValueAsInt("MaxLogFileSize"));
            }
        }

    }

    public boolean isReset() {
        return this.reset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public int getLevel() {
        return this.level;
    }

    public void setMaxFiles(int files) {
        this.maxFiles = files;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMaxFileSize(int size) {
        this.maxFileSize = size;
    }

    public int getMaxFiles() {
        return this.maxFiles;
    }

    public boolean save(Context context) {
        logger.enter("save", new Object[]{this.toString()});
        if (AppUtils.isWrapped(context)) {
            LoggingParamsStore.save(context, this);
        }

        // The returned value reflects only the secure storage write, not the preference mirror.
        return SecureStorageAPI.getInstance().putJsonObject(context, "LoggingParams", this, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof LoggingParams) {
            LoggingParams other = (LoggingParams) obj;
            // All six fields take part, matching the fields hashed in hashCode.
            return Objects.equals(this.reset, other.reset) && Objects.equals(this.disabled, other.disabled) && Objects.equals(this.level, other.level) && Objects.equals(this.mode, other.mode) && Objects.equals(this.maxFiles, other.maxFiles) && Objects.equals(this.maxFileSize, other.maxFileSize);
        } else {
            return false;
        }
    }

    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.reset, this.disabled, this.level, this.mode, this.maxFiles, this.maxFileSize});
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Keys match those read by the String constructor, so a saved object parses back to an
        // equal one.
        ExtJsonObject OutputObject = new ExtJsonObject();
        OutputObject.put("bReset", this.reset);
        OutputObject.put("bDisabled", this.disabled);
        OutputObject.put("level", this.level);
        OutputObject.put("mode", this.mode);
        OutputObject.put("maxFiles", this.maxFiles);
        OutputObject.put("maxFileSize", this.maxFileSize);
        return OutputObject;
    }

    @Override
    public String toString() {
        // reset and disabled are left out of this text.
        return "LoggingParams={" + "level=" + this.level + ", mode=" + this.mode + ", max=" + this.maxFiles + ", maxSize=" + this.maxFileSize + "}";
    }
}
