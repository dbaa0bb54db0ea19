/*
 * Holds the store's view of the app in four fields and round-trips them through JSON: toJSONObject
 * writes each enum by its constant name and skips null strings, and CREATOR reads those bytes
 * back, filling any missing key with the field's default. Because enums are matched by name,
 * renaming a constant makes state stored earlier fail to load.
 */
package com.pelvaro.sdk.apputils.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's state at the store: whether it is enabled and subscribed, its resource id and the
 * STA ticket. Kept in secure storage as JSON.
 */
public class AppState implements ExtJsonObject.IObjectWriter {

    public enum ApplicationState {
        UNKNOWN,
        ENABLED,
        DISABLED,
        NOT_FOUND
    }

    public enum AppSubscriptionState {
        MissingSubscription,
        notSubscribed,
        subscribed,
        denied
    }

    /**
     * Decodes the bytes with the platform's default charset. A missing state reads as UNKNOWN or
     * MissingSubscription and a missing id or ticket as null, but a name matching no constant
     * makes valueOf throw IllegalArgumentException.
     */
    public static final ExtJsonObject.IObjectCreator<AppState> CREATOR = data -> {
        ExtJsonObject object = new ExtJsonObject(new String(data));
        AppState state = new AppState();
        state.applicationState = ApplicationState.valueOf(object.optString("applicationState", ApplicationState.UNKNOWN.name()));
        state.appSubscriptionState = AppSubscriptionState.valueOf(object.optString("appSubscriptionState", AppSubscriptionState.MissingSubscription.name()));
        state.appResourceId = object.optString("appResourceId", null);
        state.staTicket = object.optString("staTicket", null);
        return state;
    };

    /**
     * Same defaults CREATOR falls back to, so a new AppState and one read from empty JSON agree.
     */
    private ApplicationState applicationState = ApplicationState.UNKNOWN;
    private AppSubscriptionState appSubscriptionState = AppSubscriptionState.MissingSubscription;
    private String appResourceId;
    private String staTicket;

    public ApplicationState getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(ApplicationState applicationState) {
        this.applicationState = applicationState;
    }

    public void setAppSubscriptionState(AppSubscriptionState appSubscriptionState) {
        this.appSubscriptionState = appSubscriptionState;
    }

    public String getAppResourceId() {
        return appResourceId;
    }

    public void setAppResourceId(String appResourceId) {
        this.appResourceId = appResourceId;
    }

    public String getStaTicket() {
        return staTicket;
    }

    public void setStaTicket(String staTicket) {
        this.staTicket = staTicket;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        ExtJsonObject object = new ExtJsonObject();
        object.put("applicationState", applicationState.name());
        object.put("appSubscriptionState", appSubscriptionState.name());
        // putOpt leaves out null values, so a null id or ticket is absent and reads back as null.
        object.putOpt("appResourceId", appResourceId);
        object.putOpt("staTicket", staTicket);
        return object;
    }
}
