/*
 * Turns iCalendar text into a tree of Component objects, each holding its nested components and
 * its own properties, with each property's parameters kept as name/value pairs. parse first joins
 * folded lines, then reads each line with readLine while keeping a stack of components not yet
 * ended. BEGIN adds a new component under the innermost open one and pushes it. END pops it after
 * checking the name. Any other line becomes a property of the innermost component. Only the first
 * top-level component is returned, and lookups by property or parameter name ignore case and keep
 * text order.
 */
package com.pelvaro.calendar.ics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An iCalendar (RFC 5545) text read into its components (VCALENDAR, VEVENT, VALARM, ...), their
 * properties and the properties' parameters. Folded lines are joined before reading.
 */
public class AxisModel {

    /** The text is not iCalendar: no BEGIN/END nesting, or a line without a value. */
    public static class FormatException extends Exception {
        public FormatException(String message) {
            super(message);
        }
    }

    /**
     * Wraps one parameter value; getParameter builds a new instance on each call, so two calls
     * never return the same object.
     */
    public static class Parameter {
        private final String value;

        Parameter(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Property {
        private final String name;
        private final String value;
        /**
         * Each entry is {name, value}: the name is trimmed and the value has its surrounding
         * double quotes removed, in the order the parameters appear on the line.
         */
        private final List<String[]> parameters = new ArrayList<>();

        Property(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The first parameter of the name (any case), or null. */
        public Parameter getParameter(String parameterName) {
            for (String[] parameter : parameters) {
                if (parameter[0].equalsIgnoreCase(parameterName)) {
                    return new Parameter(parameter[1]);
                }
            }
            return null;
        }
    }

    public static class Component {
        private final String name;
        private final List<Component> components = new ArrayList<>();
        private final List<Property> properties = new ArrayList<>();

        Component(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<Component> getComponents() {
            return components;
        }

        /** The first property of the name (any case), or null. */
        public Property getProperty(String propertyName) {
            for (Property property : properties) {
                if (property.name.equalsIgnoreCase(propertyName)) {
                    return property;
                }
            }
            return null;
        }

        /** Every property of the name (any case), in the order of the text. */
        public List<Property> getProperties(String propertyName) {
            List<Property> found = new ArrayList<>();
            for (Property property : properties) {
                if (property.name.equalsIgnoreCase(propertyName)) {
                    found.add(property);
                }
            }
            return found;
        }
    }

    /** Reads the text's first top-level component (normally VCALENDAR) with everything inside it. */
    public static Component parse(String text) throws FormatException {
        // unfold: a line break followed by a space or tab continues the line
        String unfolded = text.replace("\r\n", "\n").replace("\r", "\n").replaceAll("\n[ \t]", "");
        // Stack of components whose END has not been read yet; the last element is the innermost,
        // which receives new properties and child components.
        ArrayList<Component> open = new ArrayList<>();
        Component top = null;
        for (String line : unfolded.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Property property = readLine(line);
            if (property.name.equalsIgnoreCase("BEGIN")) {
                // Names are stored upper-cased with the root locale, so "BEGIN:vevent" gives a
                // component named "VEVENT".
                Component component = new Component(property.value.toUpperCase(Locale.ROOT));
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).components.add(component);
                } else if (top != null) {
                    break;
                } else {
                    top = component;
                }
                open.add(component);
            } else if (property.name.equalsIgnoreCase("END")) {
                // END must name the innermost open component (case ignored); for BEGIN:VCALENDAR,
                // BEGIN:VEVENT, END:VCALENDAR the third line throws "unexpected END:VCALENDAR".
                if (open.isEmpty() || !open.get(open.size() - 1).name.equalsIgnoreCase(property.value)) {
                    throw new FormatException("unexpected END:" + property.value);
                }
                open.remove(open.size() - 1);
            } else if (open.isEmpty()) {
                throw new FormatException("property outside a component: " + property.name);
            } else {
                open.get(open.size() - 1).properties.add(property);
            }
        }
        // Text with no BEGIN gives "no component"; text ending inside a component names the
        // innermost one still open.
        if (top == null || !open.isEmpty()) {
            throw new FormatException(top == null ? "no component" : "missing END:" + open.get(open.size() - 1).name);
        }
        return top;
    }

    /** NAME;PARAM=VALUE;PARAM="QUOTED":value, where the value begins at the first ':' outside quotes. */
    private static Property readLine(String line) throws FormatException {
        // Quote tracking lets a quoted parameter value contain a colon without it being taken as
        // the start of the value.
        boolean quoted = false;
        int colon = -1;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                colon = i;
                break;
            }
        }
        if (colon < 0) {
            throw new FormatException("no value in line: " + line);
        }
        // The first part is the property name and the rest are its parameters; the value after the
        // colon is kept untrimmed.
        List<String> parts = splitOutsideQuotes(line.substring(0, colon));
        Property property = new Property(parts.get(0).trim(), line.substring(colon + 1));
        for (int i = 1; i < parts.size(); i++) {
            String part = parts.get(i);
            int equals = part.indexOf('=');
            // A parameter without '=' is kept with the whole part as its name and an empty value.
            String name = equals < 0 ? part : part.substring(0, equals);
            String value = equals < 0 ? "" : part.substring(equals + 1);
            // Only one pair of outer quotes is removed, so CN="Doe, J" gives the value Doe, J.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            property.parameters.add(new String[] { name.trim(), value });
        }
        return property;
    }

    /**
     * Splits on semicolons outside double quotes and always returns at least one element, so
     * parts.get(0) in readLine always exists. "DTSTART;TZID=X" gives ["DTSTART", "TZID=X"], and
     * empty segments are kept: "A;;B" gives three parts.
     */
    private static List<String> splitOutsideQuotes(String text) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
