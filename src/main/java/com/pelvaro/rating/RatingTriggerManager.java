package com.pelvaro.rating;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.databinding.ObservableBoolean;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;

/**
 * The type Rating trigger manager.
 */
public class RatingTriggerManager {

    // private static values which are not modifiable
    private static final RatingTriggerManager instance = new RatingTriggerManager();
    /**
     * Total weight to show prompt
     */
    // Prompt will be displayed when cumulative weight is greater than weightThreshold
    public final int weightThreshold = 150;

    private final String responseTypeKey = "last_response_type";
    private final String accumulatedWeightKey = "accumulated_weight";

    /**
     * When the close button has been pressed this many times, the prompt is recorded as ignored.
     */
    private final int retryLimit = 3;    // maximum number of allowable prompts
    /**
     * Opened on the first getPreferences call and reused afterwards; saveTriggerData writes
     * nothing until then.
     */
    private SharedPreferences preferences;

    // Constants
    private static final String TAG = "RatingTriggerManager";

    // Runtime values
    private float totalWeight = 0;
    private long firstInstallTime;
    private long lastUpdateTime;
    private boolean isFreshInstall = true;

    // Runtime values to persist
    private int retryCount = 0;
    private long lastResponseTime;
    private long lastCrashTime;
    private boolean blockTillUpdate = false;
    private long lastShownTime;
    private ObservableBoolean observableFlag = new ObservableBoolean(false);
    private TriggerResponse responseType = TriggerResponse.NO_RESPONSE;

    private RatingDialogListener dialogListener;

    /**
     * Gets instance.
     *
     * @return static singleton instance
     */
    public static RatingTriggerManager getInstance() { return instance; }

    /**
     * Trigger response types.
     */
    enum TriggerResponse {
        /**
         * No response trigger response.
         */
        NO_RESPONSE(11), /**
         * Rated trigger response.
         */
        RATED(22), /**
         * Feedback given trigger response.
         */
        FEEDBACK_GIVEN(33), /**
         * Ignored trigger response.
         */
        IGNORED(44), /**
         * Issue reported trigger response.
         */
        ISSUE_REPORTED(55); // Explicit codes so persisted values do not depend on declaration order



        private int code;
        TriggerResponse(int code) {
            this.code = code;
        }

        /**
         * Gets code.
         *
         * @return the code
         */
        public int getCode()
        {
            return this.code;
        }
    }

    private RatingTriggerManager()
    {
    }

    /**
     * Determines if prompt should be shown and initiates prompt
     * @param shouldTriggerRating flag - allow rating or not
     */

    public void maybeShowPrompt(boolean shouldTriggerRating){
        if (shouldShowPrompt(shouldTriggerRating)) {
            LogHelper.info(TAG, "Trigger criteria met");
            if (dialogListener != null) {
                dialogListener.onRatingShown();
            }
        }
    }

    /**
     * Add weight float.
     *
     * @param newWeight the new weight
     * @return current total weight
     */
    public float addWeight(float newWeight)
    {
        // Only counts toward the threshold after updateVersionInfo has loaded the stored total;
        // otherwise the stored total is overwritten.
        this.totalWeight += newWeight;
        LogHelper.debug(TAG, "Total event weight = " + totalWeight);

        saveTriggerData();

        return totalWeight;
    }

    /**
     * Resets thresholds related values when event success
     */
    public void resetTrigger()
    {
        LogHelper.debug(TAG, "Reset trigger called");

        // Not saved here; callers persist the reset through a later saveTriggerData.
        totalWeight = 0;
        retryCount = 0;
    }

    /**
     * Updates time when last crash occurred
     * @param crashTime crashTimeInMillis as in last crash time
     * @param context context
     * @param identifier  identifier for user/device
     */
    public void saveCrashTime(long crashTime , Context context , String identifier )
    {
        LogHelper.debug(TAG, "updateLastCrashTime called");
        // Only the file opened first is used, since getPreferences caches the first instance
        // regardless of the identifier.
        SharedPreferences preferences = getPreferences( identifier+"tNPS_Preference",context);
        SharedPreferences.Editor eddit = preferences.edit();
        eddit.putLong("last_crash_time", crashTime);
        eddit.apply();
    }

    /**
     * Loads the persisted trigger data and updates the install and update times.
     *
     * @param context the context
     * @param lastUpdatedTime the last updated time
     * @param identifier the identifier
     * @return is fresh install
     */
    public boolean updateVersionInfo(Context context, final long lastUpdatedTime , String identifier) {

        LogHelper.debug(TAG, "updateVersionInfo called");
        try {
            // This gets installed time for the specific app package
            firstInstallTime = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), citrix.android.content.Context.getPackageName(context), 0).firstInstallTime;
            // Check if package has been installed for the first time
            if (firstInstallTime != lastUpdatedTime) {
                isFreshInstall = false;
            } else {
                isFreshInstall = true;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogHelper.debug(TAG, "" + e.getMessage());
        }
        SharedPreferences preferences = getPreferences( identifier+"tNPS_Preference",context);
        totalWeight = preferences.getFloat(accumulatedWeightKey, 0);
        lastResponseTime = preferences.getLong("last_response_time", 0);
        retryCount =  preferences.getInt("retry_count", 0);
        blockTillUpdate =  preferences.getBoolean("block_till_update", false);
        lastShownTime=  preferences.getLong("last_shown_time", 0);
        lastCrashTime=  preferences.getLong("last_crash_time", 0);
         // Default to the current update time when none has been stored yet
        lastUpdateTime = preferences.getLong("last_update_time", lastUpdatedTime);

        // A newer package update time lifts the block set by a response and ends the fresh install
        // period.
        if (lastUpdatedTime > lastUpdateTime) {
            lastUpdateTime = lastUpdatedTime;
            blockTillUpdate = false;
            isFreshInstall = false;

        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_update_time", lastUpdatedTime);
        editor.putBoolean("block_till_update", blockTillUpdate);
        editor.apply();

        return isFreshInstall;
    }

    /**
     * Determines if prompt should be displayed or not
     * @return flag for prompt visibility
     */
    private boolean shouldShowPrompt(boolean isRatingPromptAllowed)
    {
        boolean showPrompt = false;

        // Checking the precondition whether it is good time to show the dialog prompt
        if (responseType == TriggerResponse.NO_RESPONSE && isRatingPromptAllowed && !blockTillUpdate) {
            LogHelper.debug(TAG, "Preconditions for showing app rating dialog prompt are met now...hence proceeding further ");
            // If currently the app is running on first time install(less than 7days) , do not show the dialog prompt.
            if ((isFreshInstall) && ((System.currentTimeMillis() - firstInstallTime) <= 7 * 24 * 3600000L))
                LogHelper.debug(TAG, "Not showing dialog prompt as this is fresh installation of app and it has been installed for less than 7 days");
            else {
                long timeSinceLastResponse;
                if (lastResponseTime > 0) {
                    timeSinceLastResponse = System.currentTimeMillis() - lastResponseTime;
                } else {
                    // With no recorded response, the 100 day cooldown counts as already elapsed.
                    timeSinceLastResponse = 100 * 24 * 3600000L;   // 100 days
                }

                // If it has been shown earlier, it should be shown again at least 25 days later.
                long timeSinceLastShown;
                if (lastShownTime > 0) {
                    timeSinceLastShown = System.currentTimeMillis() - lastShownTime;
                } else {
                    // With no recorded display, the 25 day gap counts as already elapsed.
                    timeSinceLastShown = 25 * 24 * 3600000L;   // 25 days
                }

                // If user has responded to the dialog prompt less than 100 days earlier , do not show the dialog prompt.
                // If use neither has seen nor responded to the dialog prompt less than 25 days earlier , do not show the dialog prompt.
                if ((timeSinceLastResponse >= 100 * 24 * 3600000L) && (timeSinceLastShown >= 25 * 24 * 3600000L)) {
                    // check and and do not show if last crash happened less than 1 day earlier.
                    long crashTimeMillis = System.currentTimeMillis() - lastCrashTime;
                    // 86400000 ms is one day; with no recorded crash, lastCrashTime is 0 and this
                    // passes.
                    if (crashTimeMillis > 86400000)
                    {

                    long daysSinceUpgradeOrFreshInstall;
                    if (isFreshInstall) {
                        daysSinceUpgradeOrFreshInstall = System.currentTimeMillis() - firstInstallTime;
                    } else {
                        daysSinceUpgradeOrFreshInstall = System.currentTimeMillis() - lastUpdateTime;
                    }
                    // Check if product app usage weight is more then threshold or the app has been installed or upgraded for at least 14 days
                    if ((totalWeight >= weightThreshold) || (daysSinceUpgradeOrFreshInstall >= 14 * 24 * 3600000L)) {
                        showPrompt = true;
                    }
                    LogHelper.debug(TAG, " mFirstInstallTime: " + firstInstallTime + ", mLastUpgradeTime: " + lastUpdateTime + ", mIsFirstInstall: " + isFreshInstall + ", " +
                            "timeSinceLastResponse: " + timeSinceLastResponse + " , mLastResponseTime: " + lastResponseTime + ", timeSinceLastShown: " + timeSinceLastShown + ", mLastShownTime: " + lastShownTime + "," +
                            " crashTimeMillis: "+ crashTimeMillis+ ", daysSinceUpgradeOrFreshInstall: " + daysSinceUpgradeOrFreshInstall + ", mTotalWeight: " + totalWeight);

                }
            }
        }
        }

        return showPrompt;
    }

    private SharedPreferences getPreferences(String identifier,Context context)
    {
        // The identifier of the first call decides the file for the lifetime of this singleton.
        if (preferences == null)
        {
            preferences =   citrix.android.content.Context.getSharedPreferences(context,identifier, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * On close clicked int.
     *
     * @return int
     */
    public int onCloseClicked(){

        LogHelper.debug(TAG, "X button clicked");
        // The value after incrementing is returned, so the first close returns 1.
        retryCount++;
        int count = retryCount;
        // Only exactly the limit records IGNORED; later presses do not record it again.
        if(count == retryLimit){
            recordResponse(TriggerResponse.IGNORED);
        }
        // Starts the 25 day gap before the prompt can be shown again.
        lastShownTime = System.currentTimeMillis();
        if (dialogListener != null) {
            dialogListener.onRatingDismissed();
        }
        return count;
    }

    /**
     * On rate it requested.
     */
    public void onRateIt(){
        if (dialogListener != null) {
            dialogListener.onRateItRequested();
        }
    }

    /**
     * On report issue.
     */
    public void onReportIssue()
    {
        // Marks the prompt as responded before notifying, starting the 100 day cooldown.
        recordResponse(TriggerResponse.ISSUE_REPORTED);
        if (dialogListener != null) {
            LogHelper.debug(TAG, "Report issue clicked");
            dialogListener.onReportIssued();
        }

    }

    /**
     * On feedback requested.
     */
    public void onFeedbackRequested(){

        if (dialogListener != null) {
            dialogListener.onFeedbackRequested();
        }
    }

    /**
     * Record response.
     *
     * @param triggerResponse the trigger response
     */
    public void recordResponse(TriggerResponse triggerResponse){
        // Sets the response time, clears weight and retry count, and blocks until the next update
        // for every response type.
        markResponded();

        if (dialogListener != null) {
            // Only RATED and FEEDBACK_GIVEN notify the listener; other types only mark the
            // response.
            switch (triggerResponse) {
                case RATED:
                    LogHelper.debug(TAG, "RATE IT! button clicked");
                    dialogListener.onRateIt();
                    break;
                case FEEDBACK_GIVEN:
                    LogHelper.debug(TAG, "App Feedback submitted");
                    dialogListener.onFeedbackGiven();
                    break;
            }
        }
    }

    /**
     * Record feedback.
     *
     * @param triggerResponse the trigger response
     * @param feedbackText the feedback text
     */
    public void recordFeedback(TriggerResponse triggerResponse,String feedbackText){

        markResponded();
        if (dialogListener != null) {
            // Only FEEDBACK_GIVEN forwards the text; other types only mark the response.
            switch (triggerResponse) {
                case FEEDBACK_GIVEN:
                    LogHelper.debug(TAG, "App Feedback submitted");
                    dialogListener.onFeedbackSubmitted(feedbackText);
                    break;
            }
        }
    }

    private void markResponded(){
        this.lastResponseTime = System.currentTimeMillis();
        resetTrigger();
        this.blockTillUpdate = true;
    }

    /**
     * Attach.
     *
     * @param dialogListener the dialog listener
     * @param isRatingPromptAllowed the is rating prompt allowed
     */
    public void attach(RatingDialogListener dialogListener,boolean isRatingPromptAllowed) {
        this.dialogListener = dialogListener;
        // The prompt is checked again on every attach, so a returning screen can show it.
        if (shouldShowPrompt(isRatingPromptAllowed) && this.dialogListener != null) {
            this.dialogListener.onRatingShown();
        }
    }

    /**
     * Detach.
     */
    public void detach() {
        dialogListener = null;
        // Persists the in-memory state when the listener is released.
        saveTriggerData();
    }

    private void saveTriggerData()
    {
        // Nothing is saved until updateVersionInfo or saveCrashTime has opened the preferences.
        if (preferences != null) {
            LogHelper.debug(TAG, "Trigger data saved");
            SharedPreferences.Editor eddit = preferences.edit();
            eddit.putFloat(accumulatedWeightKey, (float) totalWeight);
            eddit.putLong( "last_response_time", lastResponseTime);
            eddit.putInt("retry_count", retryCount);
            eddit.putBoolean("block_till_update", blockTillUpdate);
            eddit.putInt(responseTypeKey, responseType.getCode());
            eddit.putLong( "last_shown_time",lastShownTime);
            eddit.apply();
        }
    }


    /**
     * The interface Rating dialog listener.
     */
    public interface RatingDialogListener  {
        /**
         * On rate it requested.
         */
        void onRateItRequested();

        /**
         * On rating shown.
         */
        void onRatingShown();

        /**
         * On feedback given.
         */
        void onFeedbackGiven();

        /**
         * On rate it.
         */
        void onRateIt();

        /**
         * On rating dismissed.
         */
        void onRatingDismissed();

        /**
         * On feedback requested.
         */
        void onFeedbackRequested();

        /**
         * On feedback submitted.
         *
         * @param feedbackText the feedback text
         */
        void onFeedbackSubmitted(String feedbackText);

        void onReportIssued();
    }
}
