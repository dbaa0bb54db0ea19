package com.valroro.o2.formula;

/**
 * Office-art record owning a chart frame on a cartesian (x/y) plot; a frame owned by one draws
 * its background with the light border (mode 1).
 */
class CartesianBase extends OfficeArtRecord {
}
