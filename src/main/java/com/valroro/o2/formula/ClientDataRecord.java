package com.valroro.o2.formula;

/**
 * TextRunTable under a distinct type; release adds nothing.
 */
class ClientDataRecord extends TextRunTable {
    public ClientDataRecord() {}

    @Override
    public void onDealloc() {}

}//end of class ClientDataRecord
