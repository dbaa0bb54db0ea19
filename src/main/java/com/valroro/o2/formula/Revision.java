/*
 * A tracked change (w:ins or w:del) holding an ordered vector of child nodes built from its XML
 * element. Offsets are counted in two ways. getLength sums child lengths and is zero for a deleted
 * revision, while getVisibleLength, getRunAt and offsetOfRun count each run as one and skip
 * deleted nested revisions. Edits go through splitAt, which finds the run covering an offset via
 * findRun and childAt and splits it through the run's owner. removeRange then drops whole
 * children. parseChildren must run before the child vector reflects the XML.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Revision
extends DocNode2
{
	/**
	 * True for a w:del revision. A deleted revision reports length zero and is skipped when
	 * visible runs are counted.
	 */
	public boolean deleted;
	/**
	 * Ordered child nodes; addChild appends to this vector and points the child's parent at this
	 * revision.
	 */
	public ObjectVector children;
	public boolean parsed;
	
	public Revision(RelationPart parent, boolean deleted) {
		super(parent);
		this.deleted = false;
		this.children = null;
		this.parsed = false;
		
		this.deleted = deleted;
		this.children = BinaryIo.createCleared();
		this.parsed = false;
	}
	
	/**
	 * Depth-first search for node. On success it returns the index inside the container that
	 * directly holds the node and stores that container in childIndex. The container is this
	 * revision or whatever ContentList.findItemAndNotify reports. The index is local to that
	 * container, not an offset from this revision; -1 means not found.
	 */
	public int findNodePath(Revision node, RecordRef childIndex) {
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			if (child == node) {
				childIndex.setRecord(this);
				return i;
			}
			if (child instanceof ContentList) {
				int idx = ((ContentList)child).findItemAndNotify(node, childIndex);
				if (idx != -1) {
					return idx;
				}
			}
			else if (child instanceof Revision) {
				int idx = ((Revision)child).findNodePath(node, childIndex);
				if (idx != -1) {
					return idx;
				}
			}
			else if (child instanceof RunGroup) {
				continue;
			}
		}
		return -1;
	}
	
	/**
	 * Counts in run units: each direct run is one, a ContentList adds its item count, and a
	 * non-deleted nested revision adds its visible length. For example, children [run, list of 3,
	 * deleted revision, run X] give X the offset 4.
	 */
	public int offsetOfRun(RunGroup run) {
		int offset = 0;
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			if (child == run) {
				return offset;
			}
			if (child instanceof ContentList) {
				int idx = ((ContentList)child).find(run);
				if (idx != -1) {
					return offset + idx;
				}
				offset += ((ContentList)child).count();
			}
			else if (child instanceof Revision) {
				int idx = ((Revision)child).offsetOfRun(run);
				if (idx != -1) {
					return offset + idx;
				}
				if (!((Revision)child).deleted) {
					offset += ((Revision)child).getVisibleLength();
				}
			}
			else {
				// Children that are neither lists, revisions nor runs take no position.
				if (!(child instanceof RunGroup)) {
					continue;
				}
				++offset;
			}
		}
		return -1;
	}
	
	/**
	 * Works like findNodePath but looks for a run, and childIndex may be null. The returned index
	 * is within whichever container directly holds the run.
	 */
	public int findRunPath(RunGroup run, RecordRef childIndex) {
		int count = BinaryIo.countOf(this.children);
		int i = 0;
		while (i < count) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			if (child == run) {
				if (childIndex != null) {
					childIndex.setRecord(this);
				}
				return i;
			}
			if (child instanceof ContentList) {
				int runIndex = ((ContentList)child).findAndNotify(run, childIndex);
				if (runIndex != -1) {
					return runIndex;
				}
			}
			else if (child instanceof Revision) {
				int runIndex = ((Revision)child).findRunPath(run, childIndex);
				if (runIndex != -1) {
					return runIndex;
				}
			}
			++i;
		}
		return -1;
	}
	
	/**
	 * Walks children by getLength and returns the first one whose range [start, end) contains
	 * index or that starts exactly at index, so zero-length children can match. With foundChild,
	 * matches up to and including foundChild are skipped so a caller can resume past it. offset
	 * receives the start of the returned child. For lengths [2,0,3] and index 2, the second child
	 * is returned; resuming after it returns the third child, both with offset 2.
	 */
	public DocNode2 childAt(int index, IntHolder offset, DocNode2 foundChild) {
		int start = 0;
		int count = BinaryIo.sizeOf(this.children);
		boolean foundPrevious = foundChild == null;
		for (int i = 0; i < count; i++) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			int childLength = child.getLength();
			int end = start + childLength;
			if (start == index || end > index) {
				if (foundPrevious) {
					if (offset != null) {
						offset.setValue(start);
					}
					return child;
				}
				if (child == foundChild) {
					foundPrevious = true;
				}
			}
			else {
				if (start <= index) {
					start = end;
					continue;
				}
				// Once start has moved past index, no later child can contain it.
				return null;
			}
			start = end;
		}
		return null;
	}
	
	/**
	 * Resolves an index in run units, counted the same way as getVisibleLength, to the run at that
	 * position. It descends into lists and non-deleted revisions with the index made relative to
	 * their start.
	 */
	public RunGroup getRunAt(int index) {
		int start = 0;
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			int length;
			if (child instanceof ContentList) {
				length = ((ContentList)child).count();
				int childIndex = index - start;
				if (childIndex < length) {
					RunGroup run = ((ContentList)child).getItem(childIndex);
					if (run != null) {
						return run;
					}
				}
			}
			else if (child instanceof Revision) {
				// Deleted revisions take no run positions, so they are skipped without advancing
				// start.
				if (((Revision)child).deleted) {
					continue;
				}
				length = ((Revision)child).getVisibleLength();
				int childIndex = index - start;
				if (childIndex < length) {
					RunGroup run = ((Revision)child).getRunAt(childIndex);
					if (run != null) {
						return run;
					}
				}
			}
			else {
				// Any other child counts as a single run position.
				int next = start + 1;
				if (start == index) {
					return (RunGroup)child;
				}
				start = next;
				continue;
			}
			start += length;
		}
		return null;
	}
	
	public RunGroup findRun(int offset, IntHolder runOffset) {
		return this.findRunAfter(offset, runOffset, null);
	}
	
	/**
	 * findRunPath reports the container that directly holds run. Its child vector (paragraph
	 * content, revision children or list items) is passed with it to run.splitAt. Returns null
	 * when run is not under this revision.
	 */
	public RunGroup splitRun(RunGroup run, int index) {
		RecordRef notifyOwner = new RecordRef();
		int itemIndex = this.findRunPath(run, notifyOwner);
		RelationPart ownerContent = (RelationPart)notifyOwner.takeRecord();
		RunGroup split = null;
		if (itemIndex != -1) {
			ObjectVector content = null;
			if (ownerContent instanceof NumberedParagraph) {
				content = ((NumberedParagraph)ownerContent).content;
			}
			else if (ownerContent instanceof Revision) {
				content = ((Revision)ownerContent).children;
			}
			else {
				content = ((ContentList)ownerContent).items;
			}
			split = run.splitAt(index, ownerContent, content, true);
		}
		return split;
	}
	
	public void removeRange(int start, int length, ObjectVector nodes) {
		// No split is needed at offset zero, since a child boundary always exists there.
		if (start > 0) {
			this.splitAt(start);
		}
		this.splitAt(start + length);
		int location = 0;
		int count = BinaryIo.sizeOf(this.children);
		// After both splits, the range starts and ends on child boundaries. For lengths [2,3,4],
		// start 2 and length 3, only the middle child is removed.
		for (int i = 0; i < count && length > 0; i++) {
			DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
			int childLength = child.getLength();
			if (location == start) {
				// The removed child's XML element is detached from this revision's element, and
				// the node is collected into nodes when nodes is given.
				this.relationship.removeChild(child.relationship);
				if (nodes != null) {
					BinaryIo.insertItem(nodes, child, true);
				}
				BinaryIo.removeAt(this.children, i, true);
				length -= childLength;
				// Stepping i and count back keeps the loop on the child that slid into the freed
				// slot, while location stays at start.
				--count;
				--i;
			}
			else {
				location += childLength;
			}
		}
	}
	
	/**
	 * Returns the run that begins at index. This is the found run itself when index already falls
	 * on its start; otherwise it is whatever splitRun returns for the offset inside that run.
	 * Returns null when no run covers index.
	 */
	public RunGroup splitAt(int index) {
		IntHolder offset = new IntHolder(0);
		RunGroup items = this.findRun(index, offset);
		if (items != null) {
			if (index != offset.getValue()) {
				items = this.splitRun(items, index - offset.getValue());
			}
		}
		else {
			items = null;
		}
		return items;
	}
	
	/**
	 * Uses childAt to pick the child at config, then resolves inside a list or non-deleted
	 * revision with config made relative to it and offset moved by the inner offset. A deleted
	 * revision, or an other child of zero length, makes it retry with that child as foundChild,
	 * which moves on to the next child at the same position. A non-run child with nonzero length
	 * gives null.
	 */
	public RunGroup findRunAfter(int config, IntHolder offset, DocNode2 foundChild) {
		DocNode2 child = this.childAt(config, offset, foundChild);
		if (child != null) {
			if (child instanceof RunGroup) {
				return (RunGroup)child;
			}
			if (child instanceof ContentList) {
				IntHolder itemOffset = new IntHolder(0);
				RunGroup found = ((ContentList)child).findItemAt(config - offset.getValue(), itemOffset);
				if (offset != null) {
					offset.setValue(offset.getValue() + itemOffset.getValue());
				}
				return found;
			}
			if (child instanceof Revision) {
				if (!((Revision)child).deleted) {
					IntHolder itemOffset = new IntHolder(0);
					RunGroup found = ((Revision)child).findRun(config - offset.getValue(), itemOffset);
					if (offset != null) {
						offset.setValue(offset.getValue() + itemOffset.getValue());
					}
					return found;
				}
			}
			else {
				if (child.getLength() != 0) {
					return null;
				}
			}
			return this.findRunAfter(config, offset, child);
		}
		return null;
	}
	
	public void addChild(DocNode2 child) {
		BinaryIo.insertItem(this.children, child, true);
		child.parent = this;
	}
	
	@Override
	public int getLength() {
		int total = 0;
		if (!this.deleted) {
			int count = BinaryIo.countOf(this.children);
			for (int i = 0; i < count; i++) {
				DocNode2 child = (DocNode2)BinaryIo.itemAt2(this.children, i);
				total += child.getLength();
			}
		}
		return total;
	}
	
	/**
	 * Also detaches the child's XML element from this revision's element. When the last child
	 * goes, the revision removes itself from a NumberedParagraph or Revision parent, which can
	 * cascade upward through nested revisions. Returns false when child is not a direct child.
	 */
	public boolean removeChild(DocNode2 child) {
		boolean success = true;
		int idx = BinaryIo.indexOfItem(this.children, child);
		if (idx != -1) {
			child.reset();
			this.relationship.removeChild(child.relationship);
			BinaryIo.removeAt(this.children, idx, true);
			if (BinaryIo.isEmptyCount(this.children)) {
				if (this.parent instanceof NumberedParagraph) {
					((NumberedParagraph)this.parent).removeChild(this);
				}
				else if (this.parent instanceof Revision) {
					((Revision)this.parent).removeChild(this);
				}
			}
		}
		else {
			success = false;
		}
		return success;
	}
	
	public int offsetOfChild(DocNode2 child) {
		int offset = 0;
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 node = (DocNode2)BinaryIo.itemAt2(this.children, i);
			if (node == child) {
				return offset;
			}
			if (node instanceof ContentList) {
				int idx = ((ContentList)node).offsetOf(child);
				if (idx != -1) {
					return offset + idx;
				}
			}
			else if (node instanceof Revision) {
				int idx = ((Revision)node).offsetOfChild(child);
				if (idx != -1) {
					return offset + idx;
				}
			}
			offset += node.getLength();
		}
		return -1;
	}
	
	/**
	 * Builds child nodes once from the XML element's children. w:r becomes a RunGroup, and w:ins
	 * and w:del become revisions with the matching deleted flag. Every other element, including
	 * the listed markers, gets no node. The reference returned by new is released once the child
	 * has been added.
	 */
	public void parseChildren() {
		if (!this.parsed) {
			ObjectVector children = this.relationship.getChildren();
			int count = BinaryIo.countOf(children);
			for (int i = 0; i < count; i++) {
				XmlElement childRel = (XmlElement)BinaryIo.itemAt2(children, i);
				DocNode2 childNode = null;
				if (((QualifiedName)childRel).equalsName("w:r")) {
					childNode = new RunGroup(this);
				}
				else if (((QualifiedName)childRel).equalsName("w:ins")) {
					childNode = new Revision(this, false);
				}
				else if (((QualifiedName)childRel).equalsName("w:del")) {
					childNode = new Revision(this, true);
				}
				else if (((QualifiedName)childRel).equalsName("w:proofErr") || ((QualifiedName)childRel).equalsName("w:bookmarkStart") || ((QualifiedName)childRel).equalsName("w:bookmarkEnd") || ((QualifiedName)childRel).equalsName("w:commentRangeStart") || ((QualifiedName)childRel).equalsName("w:commentRangeEnd")) {
					// proofing, bookmark and comment range markers get no node
				}
				if (childNode != null) {
					childNode.relationship = childRel;
					this.addChild(childNode);
				}
				if (childNode != null) {
					childNode.release();
				}
			}
			this.parsed = true;
		}
	}
	
	public TextString getAuthor() {
		RecordRef refVal = new RecordRef();
		this.relationship.getAttribute("w:author", refVal);
		// The caller receives the attribute text taken out of the RecordRef.
		return (TextString)refVal.takeRecord();
	}
	
	public int getId() {
		RecordRef refVal = new RecordRef();
		this.relationship.getAttribute("w:id", refVal);
		TextString text = refVal.detachText();
		int value = text.intValue();
		if (text != null) {
			text.release();
		}
		refVal.release();
		return value;
	}
	
	/**
	 * Counts in run units rather than by getLength. Lists count their items, non-deleted nested
	 * revisions count their visible length, and every other child counts as one.
	 */
	public int getVisibleLength() {
		int length = 0;
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 node = (DocNode2)BinaryIo.itemAt2(this.children, i);
			if (node instanceof ContentList) {
				length += ((ContentList)node).count();
			}
			else if (node instanceof Revision) {
				if (((Revision)node).deleted) {
					continue;
				}
				length += ((Revision)node).getVisibleLength();
			}
			else {
				++length;
			}
		}
		return length;
	}
	
	/**
	 * Unlike getLength, this includes deleted content. A deleted child of length 3 adds 3 here but
	 * nothing to getLength, since each child's getTotalLength is summed whatever its flag.
	 */
	@Override
	public int getTotalLength() {
		int length = 0;
		int count = BinaryIo.countOf(this.children);
		for (int i = 0; i < count; i++) {
			DocNode2 node = (DocNode2)BinaryIo.itemAt2(this.children, i);
			length += node.getTotalLength();
		}
		return length;
	}
	
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}
	}
}
