/*
 * Parses a shape-properties XML element into one object. The bwMode attribute is kept as text, and
 * each known child (fills, geometry, effects, outline, 3D scene and shape, transform, extension
 * list) is handed by qualified name to its own parser with the shared owner. Most results are held
 * as RecordWrapper3, while the extension list, solid fill and transform keep their own types.
 * onDealloc releases every field that parse may have set and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ShapeProperties4 extends ShapeBase {
	public TextString blackWhiteMode = null;
	public RecordWrapper3 blipFill = null;
	public RecordWrapper3 customGeometry = null;
	public RecordWrapper3 effectDag = null;
	public RecordWrapper3 effectList = null;
	public ExtensionList extensionList = null;
	public RecordWrapper3 gradientFill = null;
	public RecordWrapper3 groupFill = null;
	public RecordWrapper3 outline = null;
	public RecordWrapper3 noFill = null;
	public RecordWrapper3 patternFill = null;
	public RecordWrapper3 presetGeometry = null;
	public RecordWrapper3 scene3d = null;
	public SolidFill solidFill = null;
	public RecordWrapper3 shape3d = null;
	public ShapeTransform transform = null;

	/**
	 * Every field starts null and only parse fills them, so an instance built directly holds no
	 * children and onDealloc releases nothing of its own.
	 */
	public ShapeProperties4(XmlElement xml) {
		super(xml);
		blackWhiteMode = null;
		blipFill = null;
		customGeometry = null;
		effectDag = null;
		effectList = null;
		extensionList = null;
		gradientFill = null;
		groupFill = null;
		outline = null;
		noFill = null;
		patternFill = null;
		presetGeometry = null;
		scene3d = null;
		solidFill = null;
		shape3d = null;
		transform = null;
	}

	public static ShapeProperties4 parse(XmlElement xml, RefHolder owner)
	{
		ShapeProperties4 result = new ShapeProperties4(xml);

		// detachText hands the bwMode text over as the TextString kept in blackWhiteMode, and the
		// ref is released once that single attribute is read.
		RecordRef attr = new RecordRef();

		xml.getAttribute("bwMode", attr);
		result.blackWhiteMode = attr.detachText();
		attr.release();

		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		// Children are matched in document order. A name not listed here leaves every field as it
		// was, and a name that repeats is parsed again, with the field keeping the later result.
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			// The chain compares names one by one and stops at the first match, so each child goes
			// to at most one parser.
			if( ((QualifiedName) xml3).equalsName("a:blipFill") ) {
				result.blipFill = BlipFillProperties.create(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:custGeom") ) {
				result.customGeometry = ForwardingShape.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:effectDag") ) {
				result.effectDag = FillToRectEffect.create(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:effectLst") ) {
				result.effectList = EffectList.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:extLst") ) {
				result.extensionList = ExtensionList.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:gradFill") ) {
				result.gradientFill = GradientFill3.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:grpFill") ) {
				result.groupFill = NoOpEffectD.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:ln") ) {
				result.outline = OutlineProperties.create(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:noFill") ) {
				result.noFill = NoOpEffectF.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:pattFill") ) {
				result.patternFill = PatternFill.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:prstGeom") ) {
				result.presetGeometry = ForwardingFill.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:scene3d") ) {
				result.scene3d = SceneProperties.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:solidFill") ) {
				result.solidFill = SolidFill.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:sp3d") ) {
				result.shape3d = Shape3D.parseShape3D(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:xfrm") ) {
				result.transform = ShapeTransform.parseShapeTransform(xml3, owner);

			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		// Fields are released in declaration order, each only when set, then nulled so the object
		// holds no reference after this returns.
		TextString ts_bwMode = blackWhiteMode;
		if( ts_bwMode != null ) {
			ts_bwMode.release();
			blackWhiteMode = null;
		}

		// One RecordWrapper3 local serves every field of that type; the three fields with other
		// types use their own locals.
		RecordWrapper3 rw;
		rw = blipFill;
		if( rw != null ) {
			rw.release();
			blipFill = null;
		}

		rw = customGeometry;
		if( rw != null ) {
			rw.release();
			customGeometry = null;
		}

		rw = effectDag;
		if( rw != null ) {
			rw.release();
			effectDag = null;
		}

		rw = effectList;
		if( rw != null ) {
			rw.release();
			effectList = null;
		}

		ExtensionList el = extensionList;
		if( el != null ) {
			el.release();
			extensionList = null;
		}

		rw = gradientFill;
		if( rw != null ) {
			rw.release();
			gradientFill = null;
		}

		rw = groupFill;
		if( rw != null ) {
			rw.release();
			groupFill = null;
		}

		rw = outline;
		if( rw != null ) {
			rw.release();
			outline = null;
		}

		rw = noFill;
		if( rw != null ) {
			rw.release();
			noFill = null;
		}

		rw = patternFill;
		if( rw != null ) {
			rw.release();
			patternFill = null;
		}

		rw = presetGeometry;
		if( rw != null ) {
			rw.release();
			presetGeometry = null;
		}

		rw = scene3d;
		if( rw != null ) {
			rw.release();
			scene3d = null;
		}

		SolidFill sf = solidFill;
		if( sf != null ) {
			sf.release();
			solidFill = null;
		}

		rw = shape3d;
		if( rw != null ) {
			rw.release();
			shape3d = null;
		}

		ShapeTransform st = transform;
		if( st != null ) {
			st.release();
			transform = null;
		}

	}

}
