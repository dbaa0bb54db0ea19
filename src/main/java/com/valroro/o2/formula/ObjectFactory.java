/*
 * Copies a slide into a target document by choosing a persist helper from the source slide's
 * runtime type.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ObjectFactory extends RefCounted {
	public static NotesContainer2 create(SlideContainerBase papBaseRef,
			ShapeFactory2 origSlide,
			MasterSlideHandler targetDoc) {
		NotesContainer2 copySlide;
		// Because the parameter type is ShapeFactory2, the second branch takes every non-null
		// slide that is not a ShapeHolder, so only a null slide returns null.
		if (origSlide instanceof ShapeHolder) {
			copySlide = ShapeHelper2.persistSlide(targetDoc, origSlide);
		} else if (origSlide instanceof ShapeFactory2) {
			copySlide = ShapeHelper2.persistSlideFor(targetDoc, papBaseRef, origSlide);
		} else {
			copySlide = null;
		}
		return copySlide;
	}
}
