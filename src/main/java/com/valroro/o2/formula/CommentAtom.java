/*
 * Reads and writes a comment record body in a fixed order: a 32-bit sequence number, then the
 * header part through RecordWrapper2, then the body part through IntPairReader. Both parts are
 * given the ParseContext.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CommentAtom extends RepeatNode {
    public int sequence;
    public RecordWrapper2 header;
    public IntPairReader body;
     
    public CommentAtom(){
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_Comment10Atom.getValue());

        sequence = 0;
        header = new RecordWrapper2();
        body = new IntPairReader();
    }
    
    @Override
    public void onDealloc(){
        if(header != null){
            header.release();
            header = null;
        }
        if(body != null){
            body.release();
            body = null;
        }
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter){
    	// idCounter has to be a ParseContext, or the cast throws.
    	ParseContext context = (ParseContext)idCounter;

    	boolean result = true;
       
    	sequence = BinaryIo.readInt(reader);
    	
    	// Each step runs only while the earlier ones succeeded, so a failing header leaves the
    	// body unread.
    	result = result && header.read(reader, context);
    	
    	result = result && body.read(reader, context);

    	return result;
    }
    
    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter){
    	ParseContext context = (ParseContext)idCounter;

    	boolean result = true;
       
    	result = result && BinaryIo.writeInt(writer, sequence);
    	
    	// Writes in the same order the read consumes, so a record read and written again keeps its
    	// layout.
    	result = result && header.match(writer, context);
    	
    	result = result && body.matches(writer, context);

    	return result;
    } 
}
