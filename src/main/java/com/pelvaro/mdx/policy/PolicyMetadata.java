/*
 * Loads policy definitions from the mdx/policy_metadata.xml asset once per process and derives
 * per-agent default values from them. The private constructor reads the XML through parse into the
 * policies map; if the asset is missing or malformed, it logs the error and keeps whatever was
 * read. getDefaults turns each entry into one string default, choosing between the entry's default
 * and its inactive value by matching its activeFor bits against Agent.agentID. It caches the
 * resulting Bundle until that ID changes.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PolicyMetadata {
    /**
     * One Policy element: the text of each child element is keyed by tag name in values, each
     * PolicyEnumValueId text goes into enumValues, and activeFor is a bit mask built from
     * PolicyActiveFor.
     */
    public static class PolicyEntry {
        public String name;
        public Bundle values = new Bundle();
        public ArrayList<String> enumValues = new ArrayList<>();
        /**
         * Zero means no PolicyActiveFor bit has been seen yet; parse turns a final 0 into 1.
         */
        public int activeFor = 0;

        @Override
        public String toString() {
            return "Policy: name=" + name + ", typ=" + values.getString("PolicyType") +
                    ", cat=" + values.getString("PolicyCategory") +
                    ", def=" + values.getString("PolicyDefault") +
                    ", off=" + values.getString("PolicyInactiveValue") +
                    ", act=" + values.getString("PolicyActiveFor");
        }
    }

    private static PolicyMetadata instance;
    public HashMap<String, PolicyEntry> policies = new HashMap<>();

    /**
     * Cached result of getDefaults, built for lastAgentId; null until the first call.
     */
    private Bundle defaults = null;
    private int lastAgentId = 0;

    private PolicyMetadata(Context context) {
        AssetManager assets = context.getAssets();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            try (InputStreamReader asset = new InputStreamReader(assets.open("mdx/policy_metadata.xml"))) {
                parser.setInput(asset);
                parse(parser);
            }
        } catch (IOException e) {
            Logging.getPlugin().Error("MDX-PolicyMetaData", "Failed to parse policy_metadata.xml", e);
        } catch (XmlPullParserException e) {
            Logging.getPlugin().Error("MDX-PolicyMetaData", "Parser failed to parse policy_metadata.xml", e);
        }
    }

    /**
     * Synchronized lazy singleton; the context is read only on the first call, and later calls
     * ignore it.
     */
    public static synchronized PolicyMetadata getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyMetadata(context);
        }
        return instance;
    }

    /**
     * Walks the pull events. START_TAG records the element name and clears the text, and TEXT
     * appends, since text can arrive in several pieces. END_TAG either finishes a Policy or stores
     * the trimmed text of a child under the name of the last opened element. Text is cleared after
     * every end tag, so whitespace between siblings never reaches a value.
     */
    private void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String text = "";
        String element = "";
        PolicyEntry policy = null;
        int next = xpp.getEventType();
        while (next != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            switch (next) {
                case XmlPullParser.START_TAG:
                    element = tag;
                    text = "";
                    // A new Policy start replaces any unfinished entry; elements outside a Policy
                    // are ignored because policy is null.
                    if ("Policy".equals(tag)) policy = new PolicyEntry();
                    break;

                case XmlPullParser.TEXT:
                    text += xpp.getText();
                    break;

                case XmlPullParser.END_TAG:
                    if ("Policy".equals(tag) && policy != null) {
                        // A policy whose PolicyActiveFor was missing, or named neither recognised
                        // engine, ends at 0 and is treated as bit 1.
                        if (policy.activeFor == 0) {
                            Logging.getPlugin().Warning("MDX-PolicyMetaData", "Policy Definition for " + policy.name + " missing PolicyActiveFor attribute");
                            policy.activeFor = 1;
                        }
                        // Without PolicyInactiveValue, the inactive value copies PolicyDefault, or
                        // "" if that is absent too, so getDefaults always finds a stored value.
                        if (!policy.values.containsKey("PolicyInactiveValue")) {
                            Logging.getPlugin().Warning("MDX-PolicyMetaData", "Policy Definition for " + policy.name + " missing PolicyInactiveValue attribute");
                            String value = policy.values.getString("PolicyDefault");
                            if (value == null) {
                                value = "";
                            }
                            policy.values.putString("PolicyInactiveValue", value);
                        }
                        Logging.getPlugin().Debug10("MDX-PolicyMetaData", policy.toString());
                        // Entries are keyed by name, so a later Policy with the same name replaces
                        // an earlier one, and a Policy with no PolicyName is stored under null.
                        policies.put(policy.name, policy);
                        policy = null;
                    } else if (policy != null) {
                        String value = text.trim();
                        if ("PolicyName".equals(tag)) {
                            policy.name = value;
                            policy.values.putString("PolicyName", value);
                        } else if ("PolicyEnumValueId".equals(tag)) {
                            policy.enumValues.add(value);
                        } else {
                            policy.values.putString(element, value);
                            if ("PolicyActiveFor".equals(tag)) {
                                // Matching is a case-insensitive substring search, so one value
                                // that names engines for both bits yields 3.
                                String engines = value.toLowerCase(Locale.ENGLISH);
                                // 1 = XenMobile, 2 = Intune / AppConfig
                                if (engines.contains("xenmobile")) {
                                    policy.activeFor |= 1;
                                }
                                if (engines.contains("intune") || engines.contains("appconfig")) {
                                    policy.activeFor |= 2;
                                }
                            }
                        }
                    }
                    text = "";
                    break;
            }
            next = xpp.next();
        }
    }

    /**
     * Rebuilt on the first call, or when Agent.agentID differs from the ID the cache was built
     * for; each entry yields one string. For example, activeFor 1 with agent ID 2 gives 1 & 2 = 0,
     * so the inactive value is used; activeFor 3 gives 3 & 2 = 2, so PolicyDefault is used. With
     * agent ID 0, every policy takes its inactive value. All callers share the returned Bundle.
     */
    public synchronized Bundle getDefaults() {
        if (defaults == null || Agent.agentID != lastAgentId) {
            defaults = new Bundle();
            lastAgentId = Agent.agentID;
            if (policies != null) {
                Logging.getPlugin().Debug1("MDX-PolicyMetaData", "Generating policy defaults for Agent = " + Agent.getInstance().getName());
                for (PolicyEntry policy : policies.values()) {
                    String name = policy.name;
                    String value;
                    if ((policy.activeFor & lastAgentId) == 0) {
                        value = policy.values.getString("PolicyInactiveValue");
                        Logging.getPlugin().Debug1("MDX-PolicyMetaData", "Policy default: " + name + " = '" + value + "' (inactive)");
                    } else {
                        value = policy.values.getString("PolicyDefault");
                        Logging.getPlugin().Debug1("MDX-PolicyMetaData", "Policy default: " + name + " = '" + value + "'");
                    }
                    if (value == null) {
                        value = "";
                    }
                    defaults.putString(name, value);
                }
            }
        }
        return defaults;
    }
}
