package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

/**
 * Shape property writer that also reads and writes the
 * legacy blip store used by binary drawing containers.
 */
class ShapeWriter2 extends ShapeIdAllocator
{
	// Blip records read from, or awaiting serialization
	// into, the legacy blip store.
	public ShapeIndex blipStore = null;

	public ShapeWriter2() {
		this.blipStore = new ShapeIndex();
	}
	@Override
	public void onDealloc() {
		if (this.blipStore != null) {
			this.blipStore.release();
			this.blipStore = null;
		}
	}

	public void applyDouble(final Shape shape, double val)
	{	// Currently ignored.
	}

	public void applyDoublePair(final Shape shape, double first, double second)
	{	// Currently ignored.
	}

	public void applyInt(final Shape shape, int val)
	{	// Currently ignored.
	}

	public void applyIntChar(final Shape shape, int val, char chars)
	{	// Currently ignored.
	}

	/**
	 * Writes an adjust value of the shape, either as a legacy
	 * adjust property or into the XML geometry of the shape.
	 */
	public void applyRotation(final Shape shape, int val, double angle)
	{
		// With legacy shape data, store the value
		// as a legacy adjust property.
		if (shape.extraData != null) {
			final ShapeContainer2 core = shape.extraData;
			// Indices 11 and 12 are not written as legacy properties.
			if (11 != val && 12 != val) {
				angle = ShapeHelper2.scaleAdjustment(shape, val, angle);
				angle = ShapeHelper2.adjustConnectorValue(shape, val, angle);
				// Find the legacy adjust number for the given index.
				int ppt = ShapeHelper2.mapAutoShapeType(shape, val);
				// Map the adjust number to the legacy property id.
				if (2 == ppt)
					ppt = 328;
				else if (3 == ppt)
					ppt = 329;
				else if (4 == ppt)
					ppt = 330;
				else if (5 == ppt)
					ppt = 331;
				else if (6 == ppt)
					ppt = 332;
				else if (7 == ppt)
					ppt = 333;
				else if (8 == ppt)
					ppt = 334;
				else ppt = 327;
				// Finally, scale the value
				// to produce the adjustment value.
				int iVal = (int)(angle * 21600d);
				ShapeConverter.setIntOption(core, (char)ppt, iVal);
			}
		} else if (shape.fillOverride != null) {
			final XmlElement style = shape.fillOverride;
			DrawingUtils.setAdjustValueByIndex(style, val, angle);
		}
	}

	/**
	 * Applies a geometry string to the shape, replacing the
	 * geometry with the given predefined geometry name.
	 */
	public void applyGeometry(final Shape shape, final TextString geom)
	{
		// With legacy shape data, resolve the geometry name
		// to a type code and store in the core.
		if (shape.extraData != null) {
			final ShapeContainer2 core = shape.extraData;
			ShapeTypes.ShapeTypeValue type = new ShapeTypes.ShapeTypeValue(ShapeTypes.MsoShapeType.msosptNotPrimitive);
			ShapeUtil.resolveShapeName(geom, type);
			core.ensureChildAnchor(type.getValue(), null).setInstance((char)type.getValue().getValue());
		} else if (shape.fillOverride != null) {
			final XmlElement style = shape.fillOverride;
			final XmlElement spPr = style.getOrAddChild("p:spPr", false);
			final XmlElement prstGeom = spPr.getOrAddChild("a:prstGeom", false);
			AttributeValue prst = prstGeom.findAttributeByName("prst");
			if (prst != null) {
				prst.setValue(geom, true, true);
			} else {
				prstGeom.addAttribute("prst", geom);
			}
			// Make sure the adjust value list element exists.
			prstGeom.getOrAddChild("a:avLst", false);
		}
	}

	public void applyShapeType(final Shape shape, ShapeTypes.ShapeKind kind)
	{
		ShapeTypes.ShapeKind lines = ShapeTypes.ShapeKind.msoshapeLines;
	}

	public void applyBoolean(final Shape shape, boolean val)
	{	// Currently ignored.
	}

	public void applyObjectProperty(final Shape shape, ParagraphBulletFormat obj, RefCounted idxObj)
	{	// Currently ignored.
	}

	public void applyAuxProperty(final Shape shape, final ArrayPropertyRecord lineFormat)
	{	// Currently ignored.
	}

	public void applyFillFlag(final Shape shape, FormatConstants.ArrowheadType xas)
	{
		FormatConstants.ArrowheadType none = FormatConstants.ArrowheadType._as_none;
	}

	public void applyLineStyle(final Shape shape, FormatConstants.LineStyle xls)
	{
		FormatConstants.LineStyle solid = FormatConstants.LineStyle._ls_solid;
	}

	public void applyTextAnchor(final Shape shape, FormatConstants.VerticalAnchor vta)
	{
		FormatConstants.VerticalAnchor top = FormatConstants.VerticalAnchor._etat_top;
	}

	public void applyPlaceholderType(final Shape shape, PresentationTypes.PlaceholderType pbt)
	{
		PresentationTypes.PlaceholderType other = PresentationTypes.PlaceholderType._st_other;
	}

	public void applyConnectorType(final Shape shape, PresentationTypes.ConnectorType ct)
	{
		PresentationTypes.ConnectorType straight = PresentationTypes.ConnectorType._ct_straight;
	}

	public void applyFlipType(final Shape shape, PresentationTypes.FillType ft)
	{
		PresentationTypes.FillType empty = PresentationTypes.FillType._ft_empty;
	}

	public void applyAltFillFlag(final Shape shape, FormatConstants.ArrowheadType xas)
	{
		FormatConstants.ArrowheadType none = FormatConstants.ArrowheadType._as_none;
	}

	public void applyAltBoolean(final Shape shape, boolean val)
	{	// Currently ignored.
	}

	public void applyAltDouble(final Shape shape, double val)
	{	// Currently ignored.
	}

	public void applyAltDoublePair(final Shape shape, double first, double second)
	{	// Currently ignored.
	}

	public void applyAltInt(final Shape shape, int val)
	{	// Currently ignored.
	}

	public void applyThirdBoolean(final Shape shape, boolean val)
	{
		// Currently ignored.
	}

	public void applyThirdDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyThirdDoublePair(final Shape shape, double first, double second)
	{
		// Currently ignored.
	}

	public void applyFourthBoolean(final Shape shape, boolean val)
	{
		// Currently ignored.
	}

	public void applyFourthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyFourthDoublePair(final Shape shape, double first, double second)
	{
		// Currently ignored.
	}

	public void applyFifthBoolean(final Shape shape, boolean val)
	{
		// Currently ignored.
	}

	public void applyFifthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applySixthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applySeventhDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyEighthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyNinthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyTenthDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	public void applyEleventhDouble(final Shape shape, double val)
	{
		// Currently ignored.
	}

	/**
	 * Reads the blip store records of the given stream from the data.
	 */
	public boolean readBlipStore(byte[] data, int len, StreamBox stream)
	{
		// Nothing to read without a blip store container
		final BlipStoreContainer blipStore = stream.timeToSample;
		if (null == blipStore) return true;

		ByteArrayReader reader = (data != null) ? new ByteArrayReader(data, len) : null;

		// Read each blip store record from the record list.
		boolean success = true;
		final TextRunKey fontText = new TextRunKey();
		final int limit = BinaryIo.countOf((ObjectList)blipStore.blipRecords);
		for (int i = 0; i < limit; ++i) {
			// The record stays null if the entry is invalid.
			ShapeProperties2 shape = null;
			final BlipRecord entry = (BlipRecord)((OfficeArtRecordHolder)BinaryIo.itemAt2(blipStore.blipRecords, i)).child;
			if (entry.sizeDepth != -1 && entry.sizeHeight != 0 &&
					entry.blipType != ShapeTypes.BlipType.msoblipERROR &&
					entry.blipType != ShapeTypes.BlipType.msoblipUNKNOWN &&
					reader != null && entry.sizeDepth >= 0 && entry.sizeDepth < len &&
					entry.sizeDepth < data.length
			) {
				// Seek to the record position within the stream before reading
				reader.seek(entry.sizeDepth);

				// Read the complete header before creating the object
				final boolean headerRead = fontText.readFrom(reader);
				success = headerRead && success;

				// Check to see which record type matches the header and create objects for that type
				if (!headerRead) {
					shape = null;
				}
				else if (fontText.recordType == '\uf01a') {
					shape = new ConnectorShapeProperties();
				}
				else if (fontText.recordType == '\uf01b') {
					shape = new LineShapeProperties();
				}
				else if (fontText.recordType == '\uf01c') {
					shape = new PolygonShapeProperties();
				}
				else if (fontText.recordType == '\uf01d') {
					shape = new PictureShapeProperties();
				}
				else if (fontText.recordType == '\uf01e') {
					shape = new ShapeIdProperties();
				}
				else if (fontText.recordType == '\uf01f') {
					shape = new GradientShapeProperties();
				}
				else if (fontText.recordType == '\uf029') {
					shape = new TextShapeProperties();
				}
				else shape = null;

				// Read the object depending upon its type
				if (shape != null) {
					shape.copyHeaderFrom(fontText);
					shape.readBody(reader);
					shape.blip = entry;
				}
			}
			// Add the record, null or not, to the store.
			this.blipStore.addShape(shape);

			// Release the local reference to the record
			if (shape != null) shape.release();
		}

		// Release all the objects that were created.
		if (reader != null) reader.release();
		fontText.release();
		return success;
	}

	/**
	 * Writes the stored blip records into a single byte array,
	 * returning the total size through the given holder.
	 */
	public byte[] writeBlipStore(IntHolder sizePtr)
	{
		// Reset the value of the size to the beginning.
		if (sizePtr != null) sizePtr.setValue(0);
		int count = 0;
		byte[] data = null;
		int total = 0;

		// Calculate the required size of the blip record data
		// to write all records into a byte buffer.
		count = blipStore.getShapeCount();
		for (int i = 0; i < count; ++i) {
			final ShapeProperties2 shape = blipStore.getShape(i);
			if (shape != null) {
				int size = shape.getTotalSize();
				// Add the size of the record including its header
				total += size;
				if (sizePtr != null) sizePtr.setValue(total);
			}
		}
		// Only write when there is data to write
		if (total > 0) {
			// Allocate the buffer that will hold the data
			boolean success = true;
			DataBlockWriter writer = new DataBlockWriter(total);
			// Loop to write all the blip records to the stream
			for (int i = 0; i < count; ++i) {
				final ShapeProperties2 shape = blipStore.getShape(i);
				if (shape != null) {
					// The record offset is the current stream position.
					shape.blip.sizeDepth = writer.size();
					success = shape.writeRecord(writer) ? success : false;
				}
			}
			if (success) {
				IntHolder size = new IntHolder(0);
				byte[] rawData = writer.getBytes(size);
				data = new byte[size.getValue()];
				ByteArrays.copyBytes(data, rawData, size.getValue());
			}
			// Release the writer object
			writer.release();
		}
		return data;
	}

}
