package com.pelvaro.exchange;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Orders keys by group descending, then by order ascending. Label and rank are ignored, so equals
 * matches compareTo, and hashCode uses only group and order.
 */
public class SyncSortKey implements Comparable {
    private Integer order;
    private String label;
    private Integer group;
    private Integer rank;

  @Override
  public int compareTo(@NonNull Object o) {
    return compareKeys((SyncSortKey) o);
  }

  public SyncSortKey(Integer order, String label, Integer group, Integer rank)
  {
    this.order = order;
    this.label = label;
    this.group = group;
    this.rank = rank;
  }

  public int compareKeys(@NonNull SyncSortKey sk)
  {
    // The operands are swapped so larger groups sort first. A null group or order throws
    // NullPointerException.
    int v = sk.group.compareTo(this.group);
    return (v != 0) ? v : this.order.compareTo(sk.order);
  }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof SyncSortKey) {
            return (compareKeys((SyncSortKey)object) == 0);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(group, order);
    }

    public String getLabel() {
        return this.label;
    }

    public Integer getRank() {
        return this.rank;
    }
}
