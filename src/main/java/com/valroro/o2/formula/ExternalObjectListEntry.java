/*
 * Chooses the concrete record class for one external object list entry from the record type in
 * this entry's header, and stores a fresh instance as the delegate. readFrom consumes no bytes
 * itself and always returns true. An unrecognized record type falls back to a ByteStringRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;

class ExternalObjectListEntry extends DelegatingAtom
{

	@Override
	public boolean readFrom(ByteArrayReader in, ParseContext context)
	{
		RepeatNode temp = null;
		// head must already hold this entry's header, since the switch reads its recordType.
		switch (RecordType.fromValue(this.head.recordType))
		{
		case RT_ExternalCdAudio:
			temp = new ExternalCdAudioContainer();
			break;
		case RT_ExternalOleEmbed:
			temp = new ExternalOleEmbedContainer();
			break;
		case RT_ExternalAviMovie:
			temp = new ExternalAviMovieRecord();
			break;
		case RT_ExternalHyperlink:
			temp = new ExternalHyperlinkContainer();
			break;
		case RT_ExternalOleControl:
			temp = new ExternalOleControlContainer();
			break;
		case RT_ExternalOleLink:
			temp = new ExternalOleLinkContainer();
			break;
		case RT_ExternalMciMovie:
			temp = new ExternalMciMovieContainer();
			break;
		case RT_ExternalMidiAudio:
			temp = new ExternalMidiAudioContainer();
			break;
		case RT_ExternalWavAudioEmbedded:
			temp = new DualCriteria();
			break;
		case RT_ExternalWavAudioLink:
			temp = new ConditionalCriteria();
			break;

		default:
			// The fallback is built from this header's own version, instance and type rather than
			// from fixed defaults.
			temp = new ByteStringRecord(this.head.version, this.head.instance, this.head.recordType);
			break;
		}
		delegate = temp;
		return true;
	}

	public ExternalObjectListEntry()
	{
	}

}
