/*
 * Holds one gradient stop that is read lazily from an XML element. The constructor only stores the
 * element. The first call to load reads the position attribute and builds a ColorSpec from a
 * "color" child, and the getters and isSameStop all make that call. Later changes to source are
 * not picked up, because loading runs only once. The color is released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GradientStop2 extends RefCounted {
	public XmlElement source = null;
	public boolean loaded = false;
	public double position = 0.0;
	public ColorSpec color = null;

	/**
	 * Two stops match when their positions are exactly equal and, if this stop has a color, when
	 * equalsColor also agrees. A stop with no color compares by position alone, and a null other
	 * gives false.
	 */
	public boolean isSameStop(GradientStop2 other) {
		load();
		if (other != null) {
			boolean sameStop = (position == other.getPosition());
			if (sameStop && color != null) {
				sameStop = color.equalsColor(other.getColor());
			}
			return sameStop;
		} else return false;
	}

	public GradientStop2(XmlElement element) {
		source = element;
		loaded = false;
		position = 0.0;
		color = null;
	}

	public void load() {
		if (!loaded) {
			// The flag is set before any reading, so a repeated call does nothing, even one made
			// during loading.
			loaded = true;
			position = DrawingUtils.getDoubleAttributeDefault(source, "position");
			ObjectVector children = source.getChildren();
			int count = BinaryIo.countOf((ObjectList) children);
			for (int i = 0; i < count; i++) {
				XmlElement child = (XmlElement) BinaryIo.itemAt(children, i);
				QualifiedName qname = child;
				// Every child is scanned, so when several are named "color" the last one becomes
				// the stored color.
				if (qname.equalsName("color")) {
					color = new ColorSpec(child);
				}
			}
		}
	}

	public double getPosition() {
		load();
		return position;
	}

	public ColorSpec getColor() {
		load();
		return color;
	}

	@Override
	public void onDealloc() {
		if (color != null) {
			color.release();
			color = null;
		}
	}
}
