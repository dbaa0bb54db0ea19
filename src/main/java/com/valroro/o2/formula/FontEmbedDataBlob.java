/*
 * A byte-string record typed as a font embed data blob; its onDealloc adds no cleanup.
 */
package com.valroro.o2.formula;

class FontEmbedDataBlob extends ByteStringRecord {

	public FontEmbedDataBlob() {
		super((byte)0, '\0', (char) TextEnums.RecordType.RT_FontEmbedDataBlob.getValue());
	}

	@Override
	public void onDealloc() {}
}
