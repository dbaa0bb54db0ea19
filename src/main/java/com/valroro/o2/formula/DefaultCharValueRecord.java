/*
 * A CharValueRecord with no added behavior; its value starts at zero.
 */
package com.valroro.o2.formula;

class DefaultCharValueRecord extends CharValueRecord {
    public DefaultCharValueRecord() {
        super();
    }
}
