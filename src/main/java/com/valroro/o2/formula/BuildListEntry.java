/*
 * Chooses the record to delegate to from the record type in head: paragraph, chart and diagram
 * builds each get their own record, and any other type returns false and leaves delegate
 * unchanged. readFrom only creates and stores the record and does not read from r.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class BuildListEntry extends DelegatingAtom {

    public BuildListEntry() {
        super();
    }

    @Override
    public boolean readFrom(ByteArrayReader r, ParseContext cb) {
        RepeatNode sameLevelChild = null;

        switch (TextEnums.RecordType.fromValue(
                    this.head.recordType)) {
        case RT_ParaBuild:
            sameLevelChild = new ParaBuildRecord();
            break;
        case RT_ChartBuild:
            sameLevelChild = new ChartBuildRecord();
            break;
        case RT_DiagramBuild:
            sameLevelChild = new DiagramBuildRecord();
            break;
        default:
            break;
        }

        if (sameLevelChild == null) {
            return false;
        }

        this.delegate = sameLevelChild;

        return true;
    }
}
