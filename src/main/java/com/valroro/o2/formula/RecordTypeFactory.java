/*
 * When readFrom is called, picks a concrete record for the header's record type and stores it as
 * the delegate. Five known program-tag and round-trip types get dedicated classes. Any other type
 * falls back to a ByteStringRecord built from the header's version, instance and record type. No
 * bytes are read here, and the method always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;

class RecordTypeFactory extends DelegatingAtom
	{
	public RecordTypeFactory()
		{
		}

	@Override
	public boolean readFrom( ByteArrayReader reader, ParseContext parser )
		{
		RepeatNode	record = null;

		switch( RecordType.fromValue( head.recordType ) )
			{
			case RT_ProgTags:
				{
				record = new ProgTagList();
				break;
				}

			case RT_RoundTripHFPlaceholder12Atom:
				{
				record = new RoundTripHFPlaceholderAtom();
				break;
				}

			case RT_RoundTripNewPlaceholderId12Atom:
				{
				record = new RoundTripNewPlaceholderIdAtom();
				break;
				}

			case RT_RoundTripShapeId12Atom:
				{
				record = new ShapeIdAtom();
				break;
				}

			case RT_RoundTripShapeCheckSumForCL12Atom:
				{
				record = new ShapeCheckSumAtom();
				break;
				}

			default:
				{
				record = new ByteStringRecord( this.head.version, this.head.instance, this.head.recordType );
				}
			}

		this.delegate = record;

		return true;
		}
	}
