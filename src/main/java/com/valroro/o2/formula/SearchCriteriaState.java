/*
 * Binary format rule wrapping a search node. Acceptance is delegated to the node, and parsing
 * reads the node and records the stream position it reached as index. Writing passes the stream to
 * the node's matches and then writes index as an int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SearchCriteriaState extends FormatRule {
    public SearchCriteriaState() {
        index = 0;
    }

    public CharFlagsFloatBoundsNode getSearch() {
        return search;
    }
 
    public void setIndex(int idx) {
        index = idx;
    }
 
    public int getIndex() {
        return index;
    }
 
    @Override
    public boolean accepts(CharRange rng) {
        return getSearch().accepts(rng);
    }
 
    @Override
    public boolean parseBytes(FormatChar data, LittleEndianReader stream, int index2) {
        boolean result = getSearch().readFrom(stream);
        if(result) {
            setIndex(BinaryIo.cursorPosition(stream));
        }
        return result;
    }
 
    @Override
    public boolean writeBytes(FormatChar data, PaddingWriter stream) {
        return getSearch().matches(stream) && BinaryIo.writeInt(stream, getIndex());
    }
 
    @Override
    public int length(FormatChar data) {
        // Four bytes are added for the index int written after the node.
        return getSearch().estimateSize() + 4;
    }

    @Override
    public void onDealloc() {
        clear();
    }

    public void clear() {
        // After clear, which onDealloc calls, search is null, so the delegating methods must not
        // be used afterwards.
        search = null;
    }

    protected CharFlagsFloatBoundsNode search = new CharFlagsFloatBoundsNode();
    protected int index = 0;
}
