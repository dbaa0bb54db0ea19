/*
 * Chooses the storage record class for a header and stores it in delegate: instance 0 yields
 * UncompressedOleObjectStg and any other instance yields CompressedOleObjectStg. readFrom consumes
 * no bytes and returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class OleObjectStgFactory extends DelegatingAtom {
	public OleObjectStgFactory( ) {
		super();
	}

	@Override
	public boolean readFrom( ByteArrayReader reader, ParseContext context ) {
		// The header instance selects the storage layout
		delegate = this.head.instance == 0 ? new UncompressedOleObjectStg() : new CompressedOleObjectStg();
		return true;
	}
}
