/*
 * Pairs a name with a ComparableIntentFilter and an integer match value, none changed after
 * construction, with value equality so that the store's HashSet keeps equal entries only once.
 */
package com.pelvaro.common.intents;

import android.text.TextUtils;

public class PreferredEntry
{
    private String                   name;
    private ComparableIntentFilter   filter;
    private int                      match;

    public PreferredEntry(String           name,
                          ComparableIntentFilter filter,
                          int              match)
    {
        this.name       = name;
        this.filter     = filter;
        this.match      = match;
    }

    public String getName()
    {
        return name;
    }

    public ComparableIntentFilter getFilter()
    {
        return filter;
    }

    public int getMatch()
    {
        return match;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null || !(object.getClass() == getClass()))
            return false;

        if (this == object)
            return true;

        PreferredEntry other = (PreferredEntry)object;

        // TextUtils.equals treats two null names as equal; the filter check uses
        // ComparableIntentFilter.equals, so only actions and categories count.
        return TextUtils.equals(name, other.getName()) &&
               this.match == other.getMatch() &&
               filter.equals(other.getFilter());
    }

    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 7;

        result = prime * result + match;
        // A null or empty name hashes to 0; null and "" are unequal under equals, but sharing a
        // hash is allowed.
        result = prime * result + (TextUtils.isEmpty(name)? 0 : name.hashCode());
        result = prime * result + (filter == null ? 0 : filter.hashCode());

        return result;
    }

}
