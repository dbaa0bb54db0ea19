package com.pelvaro.notes;

/** The columns of the notes provider's Category rows (the records name them by their column strings). */
public interface CategoryColumns {
}
