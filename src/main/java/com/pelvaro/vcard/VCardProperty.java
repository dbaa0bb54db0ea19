/*
 * Mutable holder for one parsed vCard property. It keeps a name, an optional list of groups,
 * parameters, and a value that can be a single string, a list or raw bytes, each set on its own.
 * Parameter names map to the collection of their values.
 */
package com.pelvaro.vcard;

import com.pelvaro.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class VCardProperty {
    private List<String> groups;

    private String name;

    private Map<String, Collection<String>> parameters = new HashMap<>();

    private String value;

    private List<String> values;

    private byte[] data;

    public void setName(String name) {
        if (this.name != null) {
            // Renaming is allowed: it only logs a warning with both names and then overwrites the
            // old name.
            LogHelper.warn("vCard", String.format("Property name is re-defined (existing: %s, requested: %s", new Object[] {this.name, name}));
        }

        this.name = name;
    }

    public void addGroup(String group) {
        // The groups list stays null until the first group is added.
        if (this.groups == null) {
            this.groups = new ArrayList<String>();
        }

        this.groups.add(group);
    }

    public void addParameter(String name, String value) {
        Collection<String> existingValues;
        // The kind of collection is fixed when a name is first seen and is case-sensitive. Under
        // TYPE, a HashSet keeps one "HOME" after two adds. Any other name, including "type", gets
        // a list that keeps both values in order.
        if (!this.parameters.containsKey(name)) {
            if (name.equals("TYPE")) {
                existingValues = new HashSet<>();
            } else {
                existingValues = new ArrayList<String>();
            }

            this.parameters.put(name, existingValues);
        } else {
            existingValues = this.parameters.get(name);
        }
        existingValues.add(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(String... values) {
        // Arrays.asList returns a fixed-size list backed by the given array, so add or remove on
        // it throws.
        this.values = Arrays.asList(values);
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, Collection<String>> getParameters() {
        // Returns the live map, so a caller's changes alter this property's parameters.
        return this.parameters;
    }

    public Collection<String> getParameter(String paramName) {
        // Null when no value was ever added under this exact name.
        return this.parameters.get(paramName);
    }

    public String getValue() {
        return this.value;
    }

    public List<String> getValues() {
        return this.values;
    }

    public byte[] getData() {
        return this.data;
    }
}
