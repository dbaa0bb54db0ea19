/*
 * Shared registry for a document. It holds numbering definitions (markers), NumLevel entries
 * (relationships) and NumberingRef styles, each searched linearly so that the first match wins,
 * plus two counters that hand out new ids. addMarker and addRelationship raise their counter past
 * any id they add, so the next generated id is above every id added so far. The context owns its
 * vectors and settings and releases them in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

class DocumentContext
extends RefCounted
{
	public ObjectVector relationships;
	public ObjectVector markers;
	public ObjectVector styles;
	public int markerIdCounter;
	public int relationshipIdCounter;
	public XmlDeclaration settings;
	
	public int nextMarkerId() {
		// Returns the current value and then advances it; marker ids start at 0.
		return this.markerIdCounter++;
	}
	
	/**
	 * With followStyle, a definition whose num style link is set is replaced by the first
	 * definition whose style link equals it. For example, id 5 linking "ListA" resolves to the
	 * definition that declares style link "ListA". If no such definition exists, the first match
	 * is kept.
	 */
	public NumberingDefinition findMarker(TextString abstractNumId, boolean followStyle) {
		NumberingDefinition match = null;
		int count = BinaryIo.countOf(this.markers);
		for (int i = 0; i < count; i++) {
			NumberingDefinition marker = (NumberingDefinition)BinaryIo.itemAt2(this.markers, i);
			if (BinaryIo.isEqual(marker.getAbstractNumId(), abstractNumId)) {
				match = marker;
				break;
			}
		}
		if (followStyle && match != null && BinaryIo.isBlank(match.getNumStyleLink()) == false) {
			TextString numStyleLink = match.getNumStyleLink();
			count = BinaryIo.countOf(this.markers);
			for (int i = 0; i < count; i++) {
				NumberingDefinition marker = (NumberingDefinition)BinaryIo.itemAt2(this.markers, i);
				if (BinaryIo.isBlank(marker.getStyleLink()) == false && BinaryIo.isEqual(marker.getStyleLink(), numStyleLink)) {
					match = marker;
					break;
				}
			}
		}
		return match;
	}
	
	public NumLevel findRelationship(TextString relationshipId) {
		NumLevel match = null;
		int count = BinaryIo.countOf(this.relationships);
		for (int i = 0; i < count; i++) {
			NumLevel relationship = (NumLevel)BinaryIo.itemAt2(this.relationships, i);
			if (BinaryIo.isEqual(relationship.getValue(), relationshipId)) {
				match = relationship;
				break;
			}
		}
		return match;
	}
	
	public void addMarker(NumberingDefinition marker) {
		// The abstract num id must parse as an int. Adding id 7 when the counter is 3 sets the
		// counter to 8, while adding 2 leaves it at 3.
		int numId = marker.getAbstractNumId().intValue();
		BinaryIo.insertItem(this.markers, marker, false);
		if (numId >= this.markerIdCounter) {
			this.markerIdCounter = numId +1;
		}
	}
	
	public void addRelationship(NumLevel relationship) {
		// Follows the same rule as addMarker: adding relationship id 4 while the counter is 1
		// moves the counter to 5.
		int relId = relationship.getValue().intValue();
		BinaryIo.insertItem(this.relationships, relationship, false);
		if (relId >= this.relationshipIdCounter) {
			this.relationshipIdCounter = relId +1;
		}
	}
	
	public void addStyle(NumberingRef numberingRef) {
		BinaryIo.insertItem(this.styles, numberingRef, false);
	}
	
	public int nextRelationshipId() {
		return this.relationshipIdCounter++;
	}
	
	/**
	 * Matches on getFirst of each NumberingRef, and the first match wins.
	 */
	public NumberingRef findStyle(TextString relationshipId) {
		NumberingRef match = null;
		int count = BinaryIo.countOf(this.styles);
		for (int i = 0; i < count; i++) {
			NumberingRef style = (NumberingRef)BinaryIo.itemAt2(this.styles, i);
			if (BinaryIo.isEqual(style.getFirst(), relationshipId)) {
				match = style;
				break;
			}
		}
		return match;
	}
	
	public DocumentContext() {
		this.relationships = null;
		this.markers = null;
		this.styles = null;
		this.markerIdCounter = 0;
		this.relationshipIdCounter = 0;
		this.settings = null;
		
		this.markers = BinaryIo.createCleared();
		this.relationships = BinaryIo.createCleared();
		this.styles = BinaryIo.createCleared();
		this.settings = null;
		this.markerIdCounter = 0;
		// Relationship ids start at 1, while marker ids start at 0.
		this.relationshipIdCounter = 1;
	}
	
	@Override
	public void onDealloc() {
		// Each vector's items are cleared before the vector itself is released.
		BinaryIo.clearAll(this.markers);
		if (this.markers != null) {
			this.markers.release();
			this.markers = null;
		}
		BinaryIo.clearAll(this.relationships);
		if (this.relationships != null) {
			this.relationships.release();
			this.relationships = null;
		}
		BinaryIo.clearAll(this.styles);
		if (this.styles != null) {
			this.styles.release();
			this.styles = null;
		}
		if (this.settings != null) {
			this.settings.release();
			this.settings = null;
		}
	}
}
