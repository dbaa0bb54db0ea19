/*
 * Plain holder of one store resource's fields, written to JSON by toJSONObject and rebuilt by
 * fromJSONObject when ExtJsonObject stores or reads a resource list. URLs are kept as their text,
 * and the properties map doubles as the resource's policy set through getPolicies.
 */
package com.pelvaro.sdk.apputils.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One app or link the store offers (a resource of the resources document). */
public class Resource {
    public String id;
    public String title;
    public String summary;
    public boolean enabled;
    public String path;
    public URL image;
    public URL icon;
    public String contentLocation;
    public boolean workflowEnabled;
    public boolean workflowWithoutClientInteraction;
    public String resourceType;
    public URL link;
    public String imageHash;
    public String subStatus;
    public URL accessOneTimeTicket;
    public String staTicket;
    public int imageSize;
    public int imageDepth;
    /**
     * Final and created empty, so fromJSONObject and callers add to these collections rather than
     * replace them.
     */
    public final List<URL> subscriptionActions = new ArrayList<>();
    public final HashMap<String, String> properties = new HashMap<>();

    /** An app resource's properties are the policies the store sets for it. */
    public Policies getPolicies() {
        // Copies properties into a new Policies whose acquisition time is this call, so expiry
        // checks on it count from now, not from when the resource was fetched.
        return new Policies(properties);
    }

    /**
     * JSONObject.put with a null value removes the key, so null strings and URLs are simply absent
     * and fromJSONObject reads them back as null through its null defaults.
     */
    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id).put("title", title).put("summary", summary).put("enabled", enabled)
                .put("path", path).put("contentLocation", contentLocation)
                .put("workflowEnabled", workflowEnabled)
                .put("workflowWithoutClientInteraction", workflowWithoutClientInteraction)
                .put("resourceType", resourceType).put("imageHash", imageHash).put("subStatus", subStatus)
                .put("staTicket", staTicket).put("imageSize", imageSize).put("imageDepth", imageDepth)
                .put("image", image == null ? null : image.toString())
                .put("icon", icon == null ? null : icon.toString())
                .put("link", link == null ? null : link.toString())
                .put("accessOneTimeTicket", accessOneTimeTicket == null ? null : accessOneTimeTicket.toString())
                .put("properties", new JSONObject(properties));
        // A null action is written as JSON null so every entry keeps its position.
        JSONArray actions = new JSONArray();
        for (URL action : subscriptionActions) {
            actions.put(action == null ? JSONObject.NULL : action.toString());
        }
        json.put("subscriptionActions", actions);
        return json;
    }

    /**
     * Missing booleans read as false and missing ints as 0; a URL field that is absent or
     * malformed becomes null instead of failing the whole resource.
     */
    static Resource fromJSONObject(JSONObject json) {
        Resource r = new Resource();
        r.id = json.optString("id", null);
        r.title = json.optString("title", null);
        r.summary = json.optString("summary", null);
        r.enabled = json.optBoolean("enabled");
        r.path = json.optString("path", null);
        r.contentLocation = json.optString("contentLocation", null);
        r.workflowEnabled = json.optBoolean("workflowEnabled");
        r.workflowWithoutClientInteraction = json.optBoolean("workflowWithoutClientInteraction");
        r.resourceType = json.optString("resourceType", null);
        r.imageHash = json.optString("imageHash", null);
        r.subStatus = json.optString("subStatus", null);
        r.staTicket = json.optString("staTicket", null);
        r.imageSize = json.optInt("imageSize");
        r.imageDepth = json.optInt("imageDepth");
        r.image = ExtJsonObject.optUrl(json, "image");
        r.icon = ExtJsonObject.optUrl(json, "icon");
        r.link = ExtJsonObject.optUrl(json, "link");
        r.accessOneTimeTicket = ExtJsonObject.optUrl(json, "accessOneTimeTicket");
        r.properties.putAll(ExtJsonObject.toStringMap(json.optJSONObject("properties")));
        JSONArray actions = json.optJSONArray("subscriptionActions");
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                // Each entry goes through a one-key holder object so the same optUrl parsing
                // applies; an entry that is JSON null or not a valid URL becomes a null element,
                // keeping the list's length and order.
                JSONObject holder = new JSONObject();
                try {
                    holder.put("u", actions.opt(i));
                } catch (JSONException ignored) {
                    // a null entry stays null below
                }
                r.subscriptionActions.add(ExtJsonObject.optUrl(holder, "u"));
            }
        }
        return r;
    }
}
