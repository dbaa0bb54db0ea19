/*
 * Holds the preset shape geometries in a static list and a name map shared by the whole process,
 * built once on the first lookup. Both getters call loadShapes before reading, so either one may
 * be the first call.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.NamedRecordMap;

class ShapePresets extends RefCounted {
	private static ObjectVector shapeList;
	static NamedRecordMap shapeMap;

	public static ShapeGeometry2 getShapeByIndex(int index) {
		ShapeGeometry2 result;

		ShapePresets.loadShapes();
		// An index equal to or past the size returns null; a negative index is not checked here.
		if (index < BinaryIo.sizeOf(ShapePresets.shapeList)) {
			result = (ShapeGeometry2) BinaryIo.itemAt2(ShapePresets.shapeList, index);
		} else {
			result = null;
		}
		return result;

	}

	public static ShapeGeometry2 getShapeByName(TextString geometryName) {
		ShapeGeometry2 result;

		ShapePresets.loadShapes();
		// The lookup uses the geometry name that each shape reported when the map was built.
		result = (ShapeGeometry2) ShapePresets.shapeMap.getRecord(geometryName);
		return result;
	}

	// Builds the preset list and its name index on first use.
	public static synchronized void loadShapes() {
		ShapeGeometry2 sh;
		int shCount;
		int shIdx;

		// This check-then-build runs under the class lock, so only the first call builds the list.
		if ((ShapePresets.shapeList == null) && (ShapePresets.shapeList == null)) {
			FormulaFunctions.initTokens();
			ShapePresets.shapeList = FormulaFunctions.buildAllShapes();
			// The map is sized to the list, and each shape is keyed by its own geometry name.
			ShapePresets.shapeMap = new NamedRecordMap(
					BinaryIo.sizeOf(ShapePresets.shapeList));
			shCount = BinaryIo.countOf(ShapePresets.shapeList);
			shIdx = 0;
			while (shIdx < shCount) {
				sh = (ShapeGeometry2) BinaryIo.itemAt2(ShapePresets.shapeList,
						shIdx);
				ShapePresets.shapeMap.putRecord(sh.getGeometryName(), sh);
				shIdx = shIdx + 1;
			}
		}
		return;
	}

	@Override
	public void onDealloc() {
	}
}
