/*
 * Record header whose fields start at zero, or are set from a version, instance and record type.
 * Its length is 0 in both constructors.
 */
package com.valroro.o2.formula;

	class TypedRecordHeader extends ShapeRecord5
	{
		public TypedRecordHeader()
		{
			super();
			version = 0;
			instance = (char)0;
			recordType = (char)0;
			length = 0;
		}
		
		public TypedRecordHeader(byte version, char instance, char recordType)
		{
			super();
			set(version,instance,recordType);
			length = 0;
		}
	}
