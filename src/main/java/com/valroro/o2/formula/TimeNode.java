/*
 * Reads, measures, writes and converts one time node container together with its nested records
 * and child nodes. readRecordBody parses the common atom first, and its node type decides which
 * optional records are accepted. It then matches each following header against a fixed sequence of
 * checks and recurses into child nodes. writeRecordBody emits the present members in that same
 * sequence, and getDepth sums the same members. acceptEmpty hands each child to
 * AnimationConverter, and onDealloc releases everything the node owns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/* Time node container: the common time node atom, then optional property list,
   behavior, client visual, iterate and sequence records, followed by the condition,
   end sync, modifier and slave records and finally the child time nodes. */
class TimeNode
extends RepeatNode
{
	/**
	 * Always created by the constructor and parsed first; its flag8 and nodeType decide which
	 * optional records readRecordBody accepts, and acceptEmpty reads a child's nodeType from here.
	 */
	public TimeNode2 common = null;
    public TimeAltItemList propertyList = null;
    public TimeAnimateBehaviorContainer animateBehavior = null;
    public TimeColorBehaviorContainer colorBehavior = null;
    public TimeEffectBehaviorContainer effectBehavior = null;
    public TimeMotionBehaviorContainer motionBehavior = null;
    public TimeRotationBehaviorContainer rotationBehavior = null;
    public TimeScaleBehaviorContainer scaleBehavior = null;
    public TextStyleContainer setBehavior = null;
    public CommandBehaviorContainer commandBehavior = null;
    public ChartTimeBlock clientVisual = null;
    public TimeIterateData iterateData = null;
    public TimeSequenceData sequenceData = null;
    //ConditionList
    public ObjectVector conditions = null;
    public TimeConditionContainer endSync = null;
    //ModifierList
    public ObjectVector modifiers = null;
    //SlaveList
    public ObjectVector slaves = null;
    //Children
    public ObjectVector children3 = null;

    @Override
    public boolean readRecordBody(ByteArrayReader src, IdCounter sink) {
        // The position at entry, before the common atom, is kept so the children loop can compare
        // bytes consumed against this node's declared length.
        int stream_pos = src.position();
        // The registry argument must actually be a ParseContext, or this cast throws
        // ClassCastException.
        ParseContext parser = (ParseContext) sink;
        boolean ok = this.common.matchesEntry(src, parser);

        TextEnums.TimeNodeType node_type;
        // When flag8 is clear, the stored nodeType is ignored and the node is treated as Parallel,
        // so no behavior, client visual or sequence data record is accepted.
        if(this.common.flag8) {
            node_type = this.common.nodeType;
        }
        else {
            node_type = TextEnums.TimeNodeType.TL_TNT_Parallel;
        }

        // One header object is reused throughout: each check tests the header last read, and after
        // a matched body is parsed the next header is read into the same object.
        TypedRecordHeader header = new TypedRecordHeader();
        if(ok && header.readFrom(src)) {
            ok = true;
        }
        else {
            ok = false;
        }

        // Each check below is tried once, in fixed order; an absent record just fails its test,
        // but a record that comes later in the file than a record this order puts after it matches
        // no remaining check and ends the scan, leaving that header to the rewind at the end.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimePropertyList.getValue()) {
            this.propertyList = new TimeAltItemList();
            this.propertyList.onRecord(header);
            // Once ok is false, the remaining records are no longer parsed, but each matching
            // field is still created and given the stale header. Because the header is no longer
            // advanced, each while loop below also tests ok, so it stops instead of running again
            // on that same header.
            ok = ok? this.propertyList.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // The behavior containers are taken only in a Behavior node; in any other node type such a
        // header matches none of the later checks and falls through to the rewind.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeAnimateBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.animateBehavior = new TimeAnimateBehaviorContainer();
            this.animateBehavior.onRecord(header);
            ok = ok? this.animateBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeColorBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.colorBehavior = new TimeColorBehaviorContainer();
            this.colorBehavior.onRecord(header);
            ok = ok? this.colorBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeEffectBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.effectBehavior = new TimeEffectBehaviorContainer();
            this.effectBehavior.onRecord(header);
            ok = ok? this.effectBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeMotionBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.motionBehavior = new TimeMotionBehaviorContainer();
            this.motionBehavior.onRecord(header);
            ok = ok? this.motionBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeRotationBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.rotationBehavior = new TimeRotationBehaviorContainer();
            this.rotationBehavior.onRecord(header);
            ok = ok? this.rotationBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeScaleBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.scaleBehavior = new TimeScaleBehaviorContainer();
            this.scaleBehavior.onRecord(header);
            ok = ok? this.scaleBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeSetBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.setBehavior = new TextStyleContainer();
            this.setBehavior.onRecord(header);
            ok = ok? this.setBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        if(header.recordType == (char) TextEnums.RecordType.RT_TimeCommandBehaviorContainer.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Behavior) {
            this.commandBehavior = new CommandBehaviorContainer();
            this.commandBehavior.onRecord(header);
            ok = ok? this.commandBehavior.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // Only a Media node accepts a client visual element.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeClientVisualElement.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Media) {
            this.clientVisual = new ChartTimeBlock();
            this.clientVisual.onRecord(header);
            ok = ok? this.clientVisual.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // Iterate data is accepted whatever the node type.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeIterateData.getValue()) {
            this.iterateData = new TimeIterateData();
            this.iterateData.onRecord(header);
            ok = ok? this.iterateData.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }


        // Only a Sequential node accepts sequence data.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeSequenceData.getValue()
                && node_type == TextEnums.TimeNodeType.TL_TNT_Sequential) {
            this.sequenceData = new TimeSequenceData();
            this.sequenceData.onRecord(header);
            ok = ok? this.sequenceData.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // The list is created only when the first matching header is seen, so conditions stays
        // null if none occur; each condition is added before its body is parsed, so one that fails
        // to parse still stays in the list.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeConditionContainer.getValue()
                && header.instance != (char) TextEnums.TimeControlType.TL_CT_EndSync.getValue()) {
            this.conditions = BinaryIo.createCleared();

            while(ok && header.recordType == (char) TextEnums.RecordType.RT_TimeConditionContainer.getValue()
                    && header.instance != (char) TextEnums.TimeControlType.TL_CT_EndSync.getValue()) {
                TimeConditionContainer condition = new TimeConditionContainer();
                BinaryIo.insertItem(this.conditions, condition, false);
                condition.onRecord(header);
                ok = ok? condition.readRecordBody(src, parser): ok;
                if(ok && header.readFrom(src)) {
                    ok = true;
                }
                else {
                    ok = false;
                }

            }
        }

        // At most one end-sync condition is taken; a second one right after it matches no later
        // check and ends the scan.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeConditionContainer.getValue()
                && header.instance == (char) TextEnums.TimeControlType.TL_CT_EndSync.getValue()) {
            this.endSync = new TimeConditionContainer();
            this.endSync.onRecord(header);
            ok = ok? this.endSync.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // Like conditions, the modifier list exists only if at least one modifier record follows,
        // and the loop runs while consecutive headers keep that type.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeModifier.getValue()) {
            this.modifiers = BinaryIo.createCleared();

            while(ok && header.recordType == (char) TextEnums.RecordType.RT_TimeModifier.getValue()) {
                TimeModifier modifier = new TimeModifier();
                BinaryIo.insertItem(this.modifiers, modifier, false);
                modifier.onRecord(header);
                ok = ok? modifier.readRecordBody(src, parser): ok;
                if(ok && header.readFrom(src)) {
                    ok = true;
                }
                else {
                    ok = false;
                }
            }
        }

        // Slave containers are gathered the same way; the slaves list stays null when none are
        // present.
        if(header.recordType == (char) TextEnums.RecordType.RT_TimeSlaveContainer.getValue()) {
            this.slaves = BinaryIo.createCleared();

            while(ok && header.recordType == (char) TextEnums.RecordType.RT_TimeSlaveContainer.getValue()) {
                TimingContainer timing_container = new TimingContainer();
                BinaryIo.insertItem(this.slaves, timing_container, false);
                timing_container.onRecord(header);
                ok = ok? timing_container.readRecordBody(src, parser): ok;
                if(ok && header.readFrom(src)) {
                    ok = true;
                }
                else {
                    ok = false;
                }
            }
        }

        // The children loop also stops once the bytes read since the start, minus one header
        // length, reach the container's declared length. This bounds how far a run of child
        // containers can extend.
        int head_len = TypedRecordHeader.headerSize();
        // Say the body starts at position 100, a header is 8 bytes and head.length is 50: if a
        // child ends exactly at 150, reading the next header moves to 158, and 158 - 100 - 8 = 50
        // is not below 50, so that header is treated as outside this node and the loop stops.
        while(header.recordType == (char) TextEnums.RecordType.RT_TimeExtTimeNodeContainer.getValue()
                && (src.position() - stream_pos - head_len) < this.head.length && ok) {
            // Each child is a full TimeNode parsed recursively by this same method, and is added
            // to children3 before its body is read.
            TimeNode child_node = new TimeNode();
            BinaryIo.insertItem(this.children3, child_node, false);
            child_node.onRecord(header);
            ok = ok? child_node.readRecordBody(src, parser): ok;
            if(ok && header.readFrom(src)) {
                ok = true;
            }
            else {
                ok = false;
            }
        }

        // The header read last matched nothing in this node, so the reader is moved back by one
        // header length and the caller can read that header again.
        src.alignBack(head_len);
        header.release();
        return ok;
    }

    /**
     * children3 is the only list created up front, so it is never null after construction, which
     * getDepth and writeRecordBody rely on. The other optional fields stay null until their records
     * are read.
     */
    public TimeNode()
	{
		super((byte)0xF, (char)1, (char)TextEnums.RecordType.RT_TimeExtTimeNodeContainer.getValue());
        // common must exist before readRecordBody, which calls matchesEntry on it without a null
        // check.
        common = new TimeNode2();
        propertyList = null;
        animateBehavior = null;
        colorBehavior = null;
        effectBehavior = null;
        motionBehavior = null;
        rotationBehavior = null;
        scaleBehavior = null;
        setBehavior = null;
        commandBehavior = null;
        clientVisual = null;
        iterateData = null;
        sequenceData = null;
        conditions = null;
        endSync = null;
        modifiers = null;
        slaves = null;
        children3 = BinaryIo.createCleared();
	}

    @Override
    public int getDepth() {
        // Adds the base value, common's value, the value of each non-null optional member and of
        // each list element, recursing into child nodes; the members counted are exactly the ones
        // writeRecordBody writes.
        int tsize = super.getDepth();
        tsize += common.getDepth();
        if (propertyList != null) {
            tsize += propertyList.getDepth();
        }
        if (animateBehavior != null) {
            tsize += animateBehavior.getDepth();
        }
        if (colorBehavior != null) {
            tsize += colorBehavior.getDepth();
        }
        if (effectBehavior != null) {
            tsize += effectBehavior.getDepth();
        }
        if (motionBehavior != null) {
            tsize += motionBehavior.getDepth();
        }
        if (rotationBehavior != null) {
            tsize += rotationBehavior.getDepth();
        }
        if (scaleBehavior != null) {
            tsize += scaleBehavior.getDepth();
        }
        if (setBehavior != null) {
            tsize += setBehavior.getDepth();
        }
        if (commandBehavior != null) {
            tsize += commandBehavior.getDepth();
        }
        if (clientVisual != null) {
            tsize += clientVisual.getDepth();
        }

        if (iterateData != null) {
            tsize += iterateData.getDepth();
        }

        if (sequenceData != null) {
            tsize += sequenceData.getDepth();
        }

        if (conditions != null) {
            int nElem = BinaryIo.countOf(conditions);
            for (int i = 0; i < nElem; ++i) {
                TimeConditionContainer condition = (TimeConditionContainer)BinaryIo.itemAt2(conditions, i);
                tsize += condition.getDepth();
            }
        }

        if (endSync != null) {
            tsize += endSync.getDepth();
        }

        if (modifiers != null) {
            int nElem = BinaryIo.countOf(modifiers);
            for (int i = 0; i < nElem; ++i) {
                TimeModifier modifier = (TimeModifier)BinaryIo.itemAt2(modifiers, i);
                tsize += modifier.getDepth();
            }
        }


        if (slaves != null) {
            int nElem = BinaryIo.countOf(slaves);
            for (int i = 0; i < nElem; ++i) {
                TimingContainer slave = (TimingContainer) BinaryIo.itemAt2(slaves, i);
                tsize += slave.getDepth();
            }
        }

        int nElem = BinaryIo.countOf(children3);
        for (int i = 0; i < nElem; ++i) {
            TimeNode child = (TimeNode)BinaryIo.itemAt2(children3, i);
            tsize += child.getDepth();
        }
        return tsize;
    }

    @Override
    public void acceptEmpty(ShapeGroup2 group2) {
        // Each child is passed to convertAnimation with this node as its parent, in list order.
        int nElem = BinaryIo.countOf(children3);
        for (int i = 0; i < nElem; ++i) {
            TimeNode animation = (TimeNode)BinaryIo.itemAt2(children3, i);
            AnimationConverter.convertAnimation(animation, group2, this);
            // Compares the child's stored nodeType directly, without the flag8 check that
            // readRecordBody applies; a Behavior child is converted, but accept is not called on
            // it, so its own children are not visited from here.
            if (TextEnums.TimeNodeType.TL_TNT_Behavior != animation.common.nodeType) {
                animation.accept(group2);
            }
        }
    }

	@Override
	public boolean writeRecordBody(DataBlockWriter sink, IdCounter registry) {
        // Members are written in the order readRecordBody checks them, so a written node reads
        // back into the same fields; once ok turns false the remaining writeFullRecord calls are
        // skipped, though the loops still run to their end.
        boolean ok = (common.writeFullRecord(sink, registry));
        if (propertyList != null) {
            ok = ok ? propertyList.writeFullRecord(sink, registry) : ok;
        }
        if (animateBehavior != null) {
            ok = ok ? animateBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (colorBehavior != null) {
            ok = ok ? colorBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (effectBehavior != null) {
            ok = ok ? effectBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (motionBehavior != null) {
            ok = ok ? motionBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (rotationBehavior != null) {
            ok = ok ? rotationBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (scaleBehavior != null) {
            ok = ok ? scaleBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (setBehavior != null) {
            ok = ok ? setBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (commandBehavior != null) {
            ok = ok ? commandBehavior.writeFullRecord(sink, registry) : ok;
        }
        if (clientVisual != null) {
            ok = ok ? clientVisual.writeFullRecord(sink, registry) : ok;
        }
        if (iterateData != null) {
            ok = ok ? iterateData.writeFullRecord(sink, registry) : ok;
        }
        if (sequenceData != null) {
            ok = ok ? sequenceData.writeFullRecord(sink, registry) : ok;
        }
        if (conditions != null) {
            int nConditions = BinaryIo.countOf(conditions);
            for (int i = 0; i < nConditions; ++i) {
                TimeConditionContainer condition = (TimeConditionContainer) BinaryIo.itemAt2(conditions, i);
                ok = ok ? condition.writeFullRecord(sink, registry) : ok;
            }
        }
        if (endSync != null) {
            ok = ok ? endSync.writeFullRecord(sink, registry) : ok;
        }
        if (modifiers != null) {
            int nModifiers = BinaryIo.countOf(modifiers);
            for (int i = 0; i < nModifiers; ++i) {
                TimeModifier modifier = (TimeModifier)BinaryIo.itemAt2(modifiers, i);
                ok = ok?modifier.writeFullRecord(sink, registry) : ok;
            }
        }

        if (slaves != null) {
            int nSlaves = BinaryIo.countOf(slaves);
            for (int i = 0; i < nSlaves; ++i) {
                TimingContainer slave = (TimingContainer)BinaryIo.itemAt2(slaves, i);
                ok = ok?slave.writeFullRecord(sink, registry) : ok;
            }
        }

        // children3 needs no null check here because the constructor creates it; after onDealloc
        // it is null.
        int nChildren = BinaryIo.countOf(children3);
        for (int i = 0; i < nChildren; ++i) {
            TimeNode child = (TimeNode)BinaryIo.itemAt2(children3, i);
            ok = ok?child.writeFullRecord(sink, registry) : ok;
        }
		return ok;
	}
	
	@Override
	public void onDealloc() {
        // Each owned member is released and then nulled, so a second onDealloc call finds nothing
        // left to release.
        if (common != null) {
            common.release();
            common = null;
        }
        if (propertyList != null) {
            propertyList.release();
            propertyList = null;
        }
        if (animateBehavior != null) {
            animateBehavior.release();
            animateBehavior = null;
        }
        if (colorBehavior != null) {
            colorBehavior.release();
            colorBehavior = null;
        }
        if (effectBehavior != null) {
            effectBehavior.release();
            effectBehavior = null;
        }
        if (motionBehavior != null) {
            motionBehavior.release();
            motionBehavior = null;
        }
        if (rotationBehavior != null) {
            rotationBehavior.release();
            rotationBehavior = null;
        }
        if (scaleBehavior != null) {
            scaleBehavior.release();
            scaleBehavior = null;
        }
        if (setBehavior != null) {
            setBehavior.release();
            setBehavior = null;
        }
        if (commandBehavior != null) {
            commandBehavior.release();
            commandBehavior = null;
        }
        if (clientVisual != null) {
            clientVisual.release();
            clientVisual = null;
        }
        if (iterateData != null) {
            iterateData.release();
            iterateData = null;
        }
        if (sequenceData != null) {
            sequenceData.release();
            sequenceData = null;
        }
        // Each list is first emptied of its items with clearAll and then released itself, the same
        // pattern used for modifiers, slaves and children3.
        BinaryIo.clearAll(conditions);
        if (conditions != null) {
            conditions.release();
            conditions = null;
        }
        if (endSync != null) {
            endSync.release();
            endSync = null;
        }
        BinaryIo.clearAll(modifiers);
        if (modifiers != null) {
            modifiers.release();
            modifiers = null;
        }
        BinaryIo.clearAll(slaves);
        if (slaves != null) {
            slaves.release();
            slaves = null;
        }
        BinaryIo.clearAll(children3);
        if (children3 != null) {
            children3.release();
            children3 = null;
        }
	}
}
