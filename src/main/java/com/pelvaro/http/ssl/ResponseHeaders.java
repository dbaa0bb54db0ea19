package com.pelvaro.http.ssl;

import java.util.ArrayList;
import java.util.List;

/** The header fields of an HTTP response, in arrival order, looked up without regard to case. */
public class ResponseHeaders {
    private final List<String[]> fields = new ArrayList<>();

    public void add(String name, String value) {
        fields.add(new String[] {name, value});
    }

    /** The first value of the named header, or null. */
    public String getHeader(String name) {
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name)) {
                return field[1];
            }
        }
        return null;
    }

    /** The Content-Length header's value; -1 when it is absent or not a number. */
    public long getContentLength() {
        String value = getHeader("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] field : fields) {
            sb.append(field[0]).append(": ").append(field[1]).append('\n');
        }
        return sb.toString();
    }
}
