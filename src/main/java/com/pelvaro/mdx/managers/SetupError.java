package com.pelvaro.mdx.managers;

import java.util.Map;
import java.util.TreeMap;

/**
 * Turns the Intune app config (policy name to value) into the policies document PolicyParser reads:
 * one element per policy inside a Policies element.
 */
public class SetupError {

    private final Map<String, String> appConfig;
    private final Map<String, String> policies = new TreeMap<String, String>();

    public SetupError(Map<String, String> appConfig) {
        this.appConfig = appConfig;
    }

    /** Takes each entry whose name can be an element name and that has a value. */
    public void process() {
        policies.clear();
        if (appConfig == null) {
            return;
        }
        for (Map.Entry<String, String> entry : appConfig.entrySet()) {
            String name = entry.getKey();
            if (name != null && name.matches("[A-Za-z_][A-Za-z0-9_.-]*") && entry.getValue() != null) {
                policies.put(name, entry.getValue());
            }
        }
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<Policies>");
        for (Map.Entry<String, String> entry : policies.entrySet()) {
            xml.append('<').append(entry.getKey()).append('>')
                    .append(escape(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        return xml.append("</Policies>").toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
