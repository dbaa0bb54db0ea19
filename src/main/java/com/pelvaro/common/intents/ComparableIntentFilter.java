/*
 * An IntentFilter whose equality compares its set of actions and its set of categories, ignoring
 * order and repeated entries. This lets a filter built for a query be matched against filters
 * loaded from storage. Types and schemes are compared only on request, through isIteratorEqual
 * with the matching selector constant.
 */
package com.pelvaro.common.intents;

import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ComparableIntentFilter extends IntentFilter
{
    /**
     * Selector codes for getIterator; TYPES and SCHEMES are visible outside the class so
     * PreferredPackageStore can compare those parts.
     */
    private static final int ACTION = 1;
    private static final int CATEGORY = 2;
    public static final int TYPES = 3;
    protected static final int SCHEMES = 4;
    private static final int AUTHORITY = 5;
    private static final int PATH = 6;

    @Override
    public boolean equals(Object object)
    {
        // The exact runtime class must match, so an instance of a subclass never equals a plain
        // ComparableIntentFilter.
        if (object == null || !(object.getClass() == getClass()))
            return false;

        if (this == object)
            return true;

        IntentFilter other = (IntentFilter)object;

        // Types and schemes take no part here: two filters with the same actions and categories
        // but different MIME types are equal.
        return isIteratorEqual(other, ACTION) && isIteratorEqual(other, CATEGORY);
    }

    public boolean isIteratorEqual(IntentFilter other, int type)
    {
        Iterator<?> thisIterator = getIterator(this, type);
        Iterator<?> thatIterator = getIterator(other, type);

        // Two absent lists count as equal and one absent list as unequal, so an empty list and an
        // absent list differ.
        if (thisIterator == null && thatIterator == null)
            return true;
        if (thisIterator == null || thatIterator == null)
            return false;

        // Checking containment in both directions gives set equality: {VIEW, VIEW} matches {VIEW},
        // while {VIEW} against {VIEW, EDIT} fails on the second pass.
        boolean result = compare(thisIterator, other, type);
        result = result && compare(thatIterator, this, type);

        return result;
    }

    private boolean compare(Iterator<?> thisIterator, IntentFilter other, int type)
    {
        Iterator<?> thatIterator;    boolean result = true;
        while (thisIterator.hasNext())
        {
            Object object = thisIterator.next();

            // Check if this action exists in the other
            boolean found = false;
            // A fresh iterator is fetched for each element because iterators can't be rewound, so
            // the cost grows with the product of both list sizes.
            thatIterator = getIterator(other, type);
            if (thatIterator != null)
            {
                while (thatIterator.hasNext())
                {
                    Object that = thatIterator.next();
                    if (object.equals(that))
                    {
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
            {
                result = false;
                break;
            }
        }
        return result;
    }

    private Iterator<?> getIterator(IntentFilter object, int type)
    {
        // Unknown codes return null, which isIteratorEqual treats as an absent list.
        if (ACTION == type)
            return object.actionsIterator();
        else if (CATEGORY == type)
            return object.categoriesIterator();
        else if (TYPES == type)
            return object.typesIterator();
        else if (SCHEMES == type)
            return object.schemesIterator();
        else if (AUTHORITY == type)
            return object.authoritiesIterator();
        else if (PATH == type)
            return object.pathsIterator();
        return null;
    }

    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 7;
        // The hash is taken over the distinct elements, ignoring order, to agree with equals.
        result = prime * result + contentHash(actionsIterator());
        result = prime * result + contentHash(categoriesIterator());
        return result;
    }

    private static int contentHash(Iterator<?> iterator)
    {
        if (iterator == null)
            return 0;
        Set<Object> seen = new HashSet<>();
        while (iterator.hasNext())
            seen.add(iterator.next());
        return seen.hashCode();
    }

}
