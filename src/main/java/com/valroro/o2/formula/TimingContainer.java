/*
 * Holds one time-node container record and its children, read from and written to a binary stream
 * in one fixed order. The order is a base node, an optional property list, color, set and command
 * behavior containers allowed only for behavior nodes, a client visual allowed only for media
 * nodes, then runs of condition containers and modifiers. Reading looks ahead one record header at
 * a time and stores each child whose type fits the next slot, stepping back over the final header
 * read. getDepth sums the depths of the present children, writeRecordBody emits them in the read
 * order, and onDealloc releases them.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeClientVisualElement;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeColorBehaviorContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeCommandBehaviorContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeConditionContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeModifier;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimePropertyList;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeSetBehaviorContainer;
import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeSlaveContainer;
import static com.valroro.o2.formula.TextEnums.TimeControlType.TL_CT_EndSync;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.TextEnums.TimeNodeType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TimingContainer extends RepeatNode {

	public TimeNode2 baseNode=null;
	public TimeAltItemList propertyList=null;
	public TimeColorBehaviorContainer colorBehavior=null;
	public TextStyleContainer setBehavior=null;
	public CommandBehaviorContainer commandBehavior=null;
	public ChartTimeBlock clientVisual=null;
	/**
	 * conditions and modifiers stay null when the stream has no such records, rather than becoming
	 * empty lists; getDepth, writeRecordBody and onDealloc test for null before using them.
	 */
	public ObjectVector conditions=null;;
	public ObjectVector modifiers=null;

	/**
	 * Only the base node is created up front; every other child is made while reading.
	 */
	public TimingContainer() {
		super((byte)15, (char)1,(char)RT_TimeSlaveContainer.getValue());
		this.baseNode = new TimeNode2();
		this.propertyList = null;
		this.colorBehavior = null;
		this.setBehavior = null;
		this.commandBehavior = null;
		this.clientVisual = null;
		this.conditions = null;
		this.modifiers = null;
	};

	/**
	 * Adds the depth of each present child to the base class depth; the casts assume conditions
	 * holds only TimeConditionContainer items and modifiers only TimeModifier items.
	 */
	@Override
	public int getDepth(){
		int depth = super.getDepth();
		depth		= depth + this.baseNode.getDepth();
		if (null != this.propertyList) { depth = depth + this.propertyList.getDepth(); }
		if (null != this.colorBehavior) { depth = depth + this.colorBehavior.getDepth(); }
		if (null != this.setBehavior) { depth = depth + this.setBehavior.getDepth(); }
		if (null != this.commandBehavior) { depth = depth + this.commandBehavior.getDepth(); }
		if (null != this.clientVisual) { depth = depth + this.clientVisual.getDepth(); }
		if (null != this.conditions) {
			int fileCount	= BinaryIo.countOf((ObjectList)this.conditions);
			for(int fileIterator=0;fileIterator<fileCount;fileIterator++) {
				depth	= depth + ((TimeConditionContainer)BinaryIo.itemAt(this.conditions, fileIterator)).getDepth();
			}
		}
		if (null != this.modifiers) {
			int fileCount	= BinaryIo.countOf((ObjectList)this.modifiers);
			for(int fileIterator=0;fileIterator<fileCount;fileIterator++) {
				depth	= depth + ((TimeModifier)BinaryIo.itemAt(this.modifiers, fileIterator)).getDepth();
			}
		}
		return depth;
	};

	@Override
	public boolean readRecordBody(ByteArrayReader stream, IdCounter ec) {
		// The counter passed in must be a ParseContext, or the cast throws.
		ParseContext context	= (ParseContext) ec;
		boolean result			= true;
		boolean hasChildren	= false;
		TypedRecordHeader rh	= new TypedRecordHeader();
	
		boolean baseNodeResult	= this.baseNode.matchesEntry (stream,context);
		hasChildren				= baseNodeResult;

		// Without flag8 on the base node the type is taken as parallel, which matches neither the
		// behavior nor the media checks, so those children are not read.
		TimeNodeType nodeType	= TimeNodeType.TL_TNT_Parallel;
		if (true == this.baseNode.flag8) { nodeType	= this.baseNode.nodeType; }

		// A failed base node read makes result false, and the short-circuit then skips reading the
		// first child header.
		result =  ( result && hasChildren && rh.readFrom(stream) );

		// Each optional child is checked once, in this order, against the header read ahead; on a
		// match its body and then the next header are read, so a child that appears out of this
		// order is not consumed here.
		if (RT_TimePropertyList.getValue() == rh.recordType) {
			this.propertyList = new TimeAltItemList();
			this.propertyList.onRecord(rh);
			result = ( result && this.propertyList.readRecordBody(stream, context) );
			result = ( result && rh.readFrom(stream) );
		}

		if ( RT_TimeColorBehaviorContainer.getValue() == rh.recordType && TimeNodeType.TL_TNT_Behavior == nodeType ) {
			this.colorBehavior = new TimeColorBehaviorContainer();
			this.colorBehavior.onRecord(rh);
			result = ( result && this.colorBehavior.readRecordBody(stream, context) );
			result = ( result && rh.readFrom(stream) );
		}

		if ( RT_TimeSetBehaviorContainer.getValue() == rh.recordType && TimeNodeType.TL_TNT_Behavior == nodeType) {
			this.setBehavior = new TextStyleContainer();
			this.setBehavior.onRecord(rh);
			result = ( result && this.setBehavior.readRecordBody(stream, context) );
			result = ( result && rh.readFrom(stream) );
		}

		if ( RT_TimeCommandBehaviorContainer.getValue() ==rh.recordType && TimeNodeType.TL_TNT_Behavior == nodeType ) {
			this.commandBehavior = new CommandBehaviorContainer();
			this.commandBehavior.onRecord(rh);
			result = ( result && this.commandBehavior.readRecordBody(stream, context) );
			result = ( result && rh.readFrom(stream) );
		}

		if ( RT_TimeClientVisualElement.getValue() == rh.recordType && TimeNodeType.TL_TNT_Media == nodeType ) {
			this.clientVisual = new ChartTimeBlock();
			this.clientVisual.onRecord(rh);
			result = ( result && this.clientVisual.readRecordBody(stream, context) );
			result = ( result && rh.readFrom(stream) );
		}

		// A condition whose instance is the end-sync value stops the run and is left to the
		// step-back below, as is any record type not listed here.
		if ( RT_TimeConditionContainer.getValue() == rh.recordType && rh.instance != TL_CT_EndSync.getValue() ) { 
			this.conditions = BinaryIo.createCleared(); 
			while( result && RT_TimeConditionContainer.getValue() == rh.recordType && rh.instance != TL_CT_EndSync.getValue()) {
				TimeConditionContainer condition = new TimeConditionContainer();
				// The item is added before its body is read, so a failed read still leaves it in
				// the list, where onDealloc releases it.
				BinaryIo.insertItem(this.conditions, condition, false);
				condition.onRecord(rh);
				result = ( result && condition.readRecordBody(stream, context) );
				result = ( result && rh.readFrom(stream) );
			}
		}

		if ( RT_TimeModifier.getValue() == rh.recordType ) {
			this.modifiers = BinaryIo.createCleared();
			// Reading stops at the first failure or the first header that is not a modifier.
			while( result && RT_TimeModifier.getValue() == rh.recordType ) {
				TimeModifier modifier = new TimeModifier();
				BinaryIo.insertItem(this.modifiers, modifier, false);
				modifier.onRecord(rh);
				result = ( result && modifier.readRecordBody(stream, context) );
				result = ( result && rh.readFrom(stream) );
			}
		}

		// Steps back over the header that was read ahead and did not match any child.
		stream.alignBack( TypedRecordHeader.headerSize() );	
		rh.release();
		return result;
	};

	/**
	 * Writes the children in the same order that readRecordBody expects to read them. Once one write
	 * fails, the later children are not written.
	 */
	@Override
	public boolean writeRecordBody(DataBlockWriter stream, IdCounter ec) {
		boolean result = true;
	
		// The base node is always written; the optional children follow only when present.
		result = ( result && this.baseNode.writeFullRecord (stream,ec));
		if (null !=this.propertyList) { result = ( result && this.propertyList.writeFullRecord(stream, ec) ); }
		if (null !=this.colorBehavior) { result = ( result && this.colorBehavior.writeFullRecord(stream, ec) ); }
		if (null !=this.setBehavior) { result = ( result && this.setBehavior.writeFullRecord(stream, ec) ); }
		if (null !=this.commandBehavior) { result = ( result && this.commandBehavior.writeFullRecord(stream, ec) ); }
		if (null !=this.clientVisual) { result = ( result && this.clientVisual.writeFullRecord(stream, ec) ); }
		// Items are written in list order, which is the order they were read.
		if (null !=this.conditions) {
			int fileCount = BinaryIo.countOf((ObjectList)this.conditions);
			for(int fileIterator=0;fileIterator<fileCount;fileIterator++) {
				TimeConditionContainer condition = (TimeConditionContainer)BinaryIo.itemAt(this.conditions, fileIterator);
				result = ( result && condition.writeFullRecord(stream, ec) );
			}
		}
		if (null != this.modifiers) {
			int fileCount = BinaryIo.countOf((ObjectList)this.modifiers);
			for(int fileIterator=0;fileIterator<fileCount;fileIterator++) {
				TimeModifier modifier = (TimeModifier)BinaryIo.itemAt(this.modifiers, fileIterator);
				result = ( result &&  modifier.writeFullRecord(stream, ec) );
			}
		}
		return result;
	};

	@Override
	public void onDealloc() {
		if (null !=this.baseNode) { this.baseNode.release();this.baseNode = null; }
		if (null !=this.propertyList) { this.propertyList.release();this.propertyList = null; }
		if (null !=this.colorBehavior) { this.colorBehavior.release();this.colorBehavior = null; }
		if (null !=this.setBehavior) { this.setBehavior.release();this.setBehavior = null; }
		if (null !=this.commandBehavior) { this.commandBehavior.release();this.commandBehavior = null; }
		if (null !=this.clientVisual) { this.clientVisual.release();this.clientVisual = null; }
		// The lists are emptied through clearAll before the list objects are released, and each
		// field is set to null so later use sees no child.
		BinaryIo.clearAll(this.conditions);
		if (null !=this.conditions) { this.conditions.release();this.conditions = null; }
		BinaryIo.clearAll(this.modifiers);
		if (null !=  this.modifiers) { this.modifiers.release(); this.modifiers = null; }
	}
};
