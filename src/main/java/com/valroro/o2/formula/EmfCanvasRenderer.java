/*
 * Plays a parsed list of enhanced-metafile records back onto a Canvas2. renderMetafile first
 * scales the canvas from the header bounds to the requested size, then visits the records in
 * order, carrying several pieces of state through one local scope: the mapping values, the current
 * point, the path depth, the pen state, the selected font, an object table keyed by record index,
 * and a stack of EnabledFlag entries used for save and restore. Shape records go through
 * drawPolyline, drawPolyPolylines and drawPolyBezier, which either draw at once or add to the
 * shared current path while a path bracket is open. Bitmap records are decoded by parseBitmapInfo
 * and convertPixelData into 32-bit buffers, and can be masked by an earlier bitmap before being
 * placed as images. Pens and brushes are applied through applyPenStyle, applyExtPen and
 * applyPenState.
 */
package com.valroro.o2.formula;


import com.valroro.collect.BooleanHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordMap;
import com.valroro.o2.xml.RecordRef;

/**
 * Every member is static and the class declares no instance fields, so each call works only on the
 * arguments it is given and on the Canvas2 passed in.
 */
public class EmfCanvasRenderer extends RefCounted {

	/**
	 * Packs the three components into one opaque ARGB int, with alpha always 0xFF. Masking after
	 * each shift stops a sign-extended byte from spilling into higher components. For example, red
	 * 0x12, green 0x34 and blue 0x56 give 0xFF123456, and a red byte of -128 shifts to 0xFF800000
	 * but masks to 0x00800000.
	 */
	public static int colorToArgb(BoxTypes.OctetBox color) {
		int red = ((color.red << 16) & 0x00FF0000);
		int green = ((color.green << 8) & 0x0000FF00);
		int blue = (color.blue & 0x000000FF);

		return 0xFF000000 | red | green | blue;
	}

	/**
	 * Sets the canvas line width and colour for a pen and returns the width it used, which
	 * applyExtPen then scales its dash lengths by. Only a style carrying the PS_GEOMETRIC bit
	 * keeps pen_thickness; any other style draws one unit wide. So style 0x10000 with thickness 3
	 * returns 3.0, while style 0 with thickness 3 returns 1.0.
	 */
	public static float applyPenStyle(GraphicsTypes.Canvas2 scr, int penStyle, int pen_thickness, BoxTypes.OctetQuadBoxB penColorRGB) {
		float pen_thickness2;

		if ((penStyle & PS_GEOMETRIC) != 0) {
			pen_thickness2 = pen_thickness;
		} else {
			pen_thickness2 = 1.0F;
		}

		scr.setLineWidth(pen_thickness2);

		// The test compares the whole style against PS_NULL, so a style that also carries other
		// bits, such as 0x10005, takes the coloured branch. A null pen with no colour calls
		// setFill(-256) and returns before any colour is set.
		if (penStyle == PS_NULL) {
			if (penColorRGB == null) {
				scr.setFill(-256);
				return pen_thickness2;
			}
			// a null pen keeps its colour but draws fully transparent
			scr.setColor(penColorRGB.red, penColorRGB.green, penColorRGB.blue, (byte) 0);
		} else if (penColorRGB != null) {
			scr.setColor(penColorRGB.red, penColorRGB.green, penColorRGB.blue, (byte) -1);
		}

		return pen_thickness2;
	}

	/**
	 * Maps a face name to one of two font names. Only a face that BinaryIo.matchesText pairs with
	 * "arial bold" gives the bold name; every other face gives the regular one.
	 */
	public static TextString arialFont(TextString faceName) {
		TextString arialFont = new TextString("ArialMT");

		if (BinaryIo.matchesText(faceName, "arial bold")) {
			arialFont = new TextString("ArialMT-Bold");
		}

		return arialFont;
	}

	/**
	 * Describes a 32-bit, four-bytes-per-pixel buffer sized from the record's source dimensions,
	 * matching what convertPixelData produces. For example, a 10 by 3 source gives bytesPerRow 40
	 * and byteCount 120. The caller releases the returned layout.
	 */
	public static PixelLayout createDibHeader(MetafileRecords.ComplexRecord bihrec) {
		PixelLayout cr = new PixelLayout();

		cr.byteCount = (bihrec.srcWidth * bihrec.srcHeight * 4);
		cr.bitsPerComponent = 8;
		cr.bitsPerPixel = cr.bitsPerComponent * 4;
		cr.bytesPerRow = (bihrec.srcWidth * 4);
		cr.flags = 8194;
		return cr;
	}

	/**
	 * Reads the eleven fields of a 40-byte little-endian bitmap header, taking four bytes for each
	 * int and two for planes and bitCount. For example, the bytes 28 00 00 00 at the start decode
	 * to a size of 40.
	 */
	public static BoxTypes.InfoBox parseBitmapInfo(byte[] data, int offset) {
		BoxTypes.InfoBox rv = new BoxTypes.InfoBox();
		// Reading starts at index 0 of data for every call, whatever offset holds.
		int ofs = 0;

		// When data is null or shorter than 40 bytes, every field stays zero. With bitCount 0,
		// convertPixelData falls to its default branch and returns an all-zero buffer.
		if (data != null && data.length >= 40) {
			rv.size = (data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24);
			rv.width = (data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24);
			rv.height = (data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24);
			rv.planes = (char) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8));
			rv.bitCount = (char) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8));
			rv.compression = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
			rv.sizeImage = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
			rv.xPelsPerMeter = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
			rv.yPelsPerMeter = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
			rv.clrUsed = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
			rv.clrImportant = (int) ((data[ofs++] & 0xff) + ((data[ofs++] & 0xff) << 8) + ((data[ofs++] & 0xff) << 16) + ((data[ofs++] & 0xff) << 24));
		} else {
			rv.size = 0;
			rv.width = 0;
			rv.height = 0;
			rv.planes = 0;
			rv.bitCount = 0;
			rv.compression = 0;
			rv.sizeImage = 0;
			rv.xPelsPerMeter = 0;
			rv.yPelsPerMeter = 0;
			rv.clrUsed = 0;
			rv.clrImportant = 0;
		}

		return rv;
	}

	/**
	 * Returns a new colour box holding only red, green and blue. renderMetafile releases each one
	 * once setPenState or applyPenStyle has read it.
	 */
	public static BoxTypes.OctetQuadBoxB makeColor(byte red, byte green, byte blue) {
		BoxTypes.OctetQuadBoxB cv = new BoxTypes.OctetQuadBoxB();

		cv.red = red;
		cv.green = green;
		cv.blue = blue;
		return cv;
	}

	/**
	 * Pops saved canvas states from the front of the list, one for each step from contextId up to
	 * -1. The test comes after the removal, so at least one entry is always removed. For example,
	 * -1 removes one entry, -3 removes three, and 0 or any positive value still removes one. An
	 * empty list is left unchanged by removeFirstIfAny.
	 */
	public static void unwindSavedStates(int contextId, ObjectVector states) {
		while (true) {
			BinaryIo.removeFirstIfAny(states, true);

			contextId++;
			if (contextId >= 0) {
				break;
			}
		}
	}

	/**
	 * Pushes a state onto the front of the list. When the list is empty, the pushed state is a new
	 * EnabledFlag(false); otherwise the current front entry is inserted again, so the new top
	 * starts with the same enabled value. The third argument of insertItem is true only in that
	 * re-insert case.
	 */
	public static void pushCanvasState(ObjectVector states) {
		RefCounted rv_1;
		int cnt = BinaryIo.countOf((ObjectList) states);
		boolean rv_2 = false;

		if (cnt == 0) {
			rv_1 = new EnabledFlag(false);
		} else {
			rv_1 = BinaryIo.itemAt2(states, 0);
			rv_2 = true;
		}

		BinaryIo.insertItem(states, rv_1, rv_2);
	}

	/**
	 * Draws a device-independent bitmap record at the given destination, or stores it as a mask,
	 * according to the raster operation. A bitmap that passes the operation check is turned into a
	 * canvas image. That image may have pixels cleared by a stored mask, is scaled into linear
	 * mapping units, is flipped for negative sizes, and is placed through setClipImage unless a
	 * clip path is active. savedClipPathRef carries the mask from one call to the next, and
	 * currentPathRef and the flag holder are shared with renderMetafile.
	 */
	public static void drawDibRecord(GraphicsTypes.Canvas2 scr, int emr_rec_format, int x, int y, int width, int height, MetafileRecords.ComplexRecord dt_rec_, GraphicsTypes.Point2 linear_ratio_, boolean mapping_mode_is_linear, boolean haveLocalTransform, GraphicsTypes.Transform iwd_transform, int paintingStatus, BooleanHolder activePathIsClipRegionHolder, RecordRef savedClipPathRef, RecordRef currentPathRef) {
		BoxTypes.InfoBox ibi = parseBitmapInfo(dt_rec_.bits, dt_rec_.bmiLength);

		// Only 0xCC0020 and the existing comment's SRCAND value go on to draw. The SRCPAINT value
		// is kept for the next call, and every other operation draws nothing.
		if (emr_rec_format != 0xCC0020 && emr_rec_format != 0x8800C6) {
			// a SRCPAINT bitmap is kept as the mask for the following SRCAND bitmap
			if (emr_rec_format == 0xEE0086) {
				savedClipPathRef.setRecord(dt_rec_);
			}
			return;
		}

		byte[] rgb_bits;
		int base_ofs;
		int bitsize;
		int byte_row_size;
		int image_flags;
		int bits_per_pixel;
		int bits_per_component;

		// Sixteen-bit pixels are passed to the canvas unconverted, straight out of the record at
		// bmiLength. This happens only for the 0xCC0020 operation, or for SRCAND when no mask is
		// stored, so the masking loop below always works on a converted 32-bit buffer.
		if (ibi.bitCount == 16 && (emr_rec_format == 0xCC0020 || emr_rec_format == 0x8800C6 && savedClipPathRef.isEmpty())) {
			rgb_bits = dt_rec_.bits;
			base_ofs = dt_rec_.bmiLength;
			bitsize = dt_rec_.srcWidth * dt_rec_.srcHeight * 2;
			// The row size includes any row padding. For example, 1200 bytes of bits over 10 rows
			// gives 120 bytes per row, and a zero height gives 0 instead of dividing by zero.
			byte_row_size = dt_rec_.srcHeight != 0 ? dt_rec_.bitsLength / dt_rec_.srcHeight : 0;
			image_flags = 4102;
			bits_per_pixel = 16;
			bits_per_component = 5;
		} else {
			// Every other case is widened to four bytes per pixel, starting at offset 0 of a fresh
			// buffer.
			rgb_bits = convertGraphicsPixels(ibi, dt_rec_);
			bitsize = dt_rec_.srcWidth * dt_rec_.srcHeight * 4;
			byte_row_size = dt_rec_.srcWidth * 4;
			bits_per_pixel = 32;
			image_flags = 8194;
			base_ofs = 0;
			bits_per_component = 8;
		}

		// clear the alpha of every pixel whose bit is unset in the saved mask
		if (emr_rec_format == 0x8800C6 && savedClipPathRef.hasRecord()) {
			// The mask comes from the stored SRCPAINT record. It is one bit per pixel, with rows
			// laid out as in its own bits array, starting at its bmiLength.
			MetafileRecords.ComplexRecord src = (MetafileRecords.ComplexRecord) savedClipPathRef.getRecord();
			byte[] mask_bits = src.bits;
			int mask_ofs = src.bmiLength;
			int mask_size = src.bitsLength;
			int mask_row_size;

			// The mask row size is its bitsLength divided by its own source height. For example,
			// 64 bytes over 16 rows gives 4 bytes, which covers 32 pixels per row.
			if (src.srcHeight != 0) {
				mask_row_size = mask_size / src.srcHeight;
			} else {
				mask_row_size = 0;
			}
			int ofs = base_ofs;

			for (int y_ = 0; y_ < dt_rec_.srcHeight; y_++) {
				int x_ = 0;

				for (int b = 0; b < mask_row_size; b++) {
					byte value = byteAt(mask_bits, y_ * mask_row_size + b + mask_ofs);

					// Bits are taken from the most significant first. The inner loop stops at
					// srcWidth, so the padding bits at the end of a mask row never move ofs.
					for (int bit = 0; bit < 8 && x_ < dt_rec_.srcWidth; x_++, bit++) {
						if ((value & (0x01 << (7 - bit))) == 0 && rgb_bits != null && ofs >= 0 && ofs + 3 < rgb_bits.length) {
							int bottomblah = (rgb_bits[ofs] & 0x000000FF);

							bottomblah += ((rgb_bits[ofs + 1] & 0x000000FF) << 8);
							bottomblah += ((rgb_bits[ofs + 2] & 0x000000FF) << 16);
							bottomblah += ((rgb_bits[ofs + 3] & 0x000000FF) << 24);
							// Masking off the top byte of the little-endian pixel and writing it
							// back leaves blue, green and red as they were and sets only the alpha
							// byte at ofs + 3 to zero.
							bottomblah = (bottomblah & 0x00FFFFFF);
							rgb_bits[ofs] = (byte) (0x000000FF & bottomblah);
							rgb_bits[ofs + 1] = (byte) ((bottomblah & 0x0000FF00) >>> 8);
							rgb_bits[ofs + 2] = (byte) ((bottomblah & 0x00FF0000) >>> 16);
							rgb_bits[ofs + 3] = (byte) ((bottomblah & 0xFF000000) >>> 24);
						}
						ofs += 4;
					}
				}
			}
			// The mask is used up here, so it affects only this one SRCAND bitmap.
			savedClipPathRef.setRecord(null);
		}

		// bitsize and byte_row_size match whichever branch above chose the buffer, so a 16-bit
		// image is described with its raw row stride.
		GraphicsTypes.Image img = scr.createImage(dt_rec_.srcWidth, dt_rec_.srcHeight,
						bits_per_component, bits_per_pixel,
						byte_row_size,
						image_flags, rgb_bits, base_ofs, bitsize);
		double scale_x;

		// In linear mode the destination is rescaled so its width becomes linear_ratio_.getX().
		// For example, width 200 and a ratio of 100 give a scale of 0.5, so x 40 becomes 20 and
		// the width becomes 100. A zero size or non-linear mode keeps a scale of 1.
		if (mapping_mode_is_linear && (width != 0)) {
			scale_x = (linear_ratio_.getX() / width);
		} else {
			scale_x = 1.0;
		}
		double scale_y = mapping_mode_is_linear && (height != 0) ? linear_ratio_.getY() / height : 1.0;

		float screen_x = (float) ((float) x * scale_x);
		float screen_y = (float) ((float) y * scale_y);
		float screen_width = (float) ((float) width * scale_x);
		float screen_height = (float) ((float) height * scale_y);

		scr.flush();

		// Without a world transform, applying the inverse of the current transform cancels it
		// before iwd_transform is applied, so the image is placed in the frame's own coordinates.
		if (haveLocalTransform == false) {
			scr.setTransform(scr.getTransform().invert());
			scr.setTransform(iwd_transform);
		}

		// A negative height is turned into a flip about the y axis. For example, y 10 and height
		// -4 give the transform y' = 16 - y, and the rectangle becomes y 6 with height 4. It
		// covers the same band, but the image is drawn upside down.
		if (screen_height < 0) {
			scr.setTransform(scr.createTransform(1, 0, 0, -1, 0, ((screen_y * 2) + screen_height)));
			screen_height = -screen_height;
			screen_y = screen_y - screen_height;
		}

		// The same flip is applied horizontally. For example, x 10 and width -4 give x' = 16 - x,
		// with x 6 and width 4.
		if (screen_width < 0) {
			scr.setTransform(scr.createTransform(-1, 0, 0, 1, ((screen_x * 2) + screen_width), 0));
			screen_width = -screen_width;
			screen_x = screen_x - screen_width;
		}

		// With paintingStatus 1, an active clip path is applied to the canvas and emptied, and the
		// clip flag is then cleared, so this bitmap is still drawn.
		if (paintingStatus == 1 && activePathIsClipRegionHolder.getValue()) {
			if (currentPathRef.hasRecord() && !((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty()) {
				scr.clipToPath((GraphicsTypes.Path2) currentPathRef.getRecord());
				currentPathRef.clear();
			}
			if (activePathIsClipRegionHolder != null) {
				activePathIsClipRegionHolder.setValue(false);
			}
		}

		// While a clip path remains active, the image is built but never placed.
		if (activePathIsClipRegionHolder.getValue() == false) {
			scr.setClipImage(new GraphicsTypes.Rect2(screen_x, screen_y, screen_width, screen_height), img);
		}
		scr.reset();
	}

	/**
	 * Runs the metafile records against scr so that the header frame fills linear_ratio. Each
	 * record type updates the local state, draws at once, or is skipped. Objects stored by index,
	 * the current path, the saved mask and the state stack are released at the end. A metafile
	 * without a header draws nothing.
	 */
	public static void renderMetafile(MetafileContents metafile, GraphicsTypes.Canvas2 scr, GraphicsTypes.Point2 linear_ratio) {
		if (metafile.header != null) {
			ObjectVector saved_canvasState = BinaryIo.createCleared();
			BoxTypes.IntQuadBox bounds = metafile.header.info.header;
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			int resolution = metafile.header.info.deviceSize.x;
			float ratio_x = linear_ratio.getX();
			float frame_width = width;
			float ratio_y = linear_ratio.getY();
			float frame_height = height;

			// The frame is scaled to the requested size. For example, bounds 0..1000 by 0..500
			// with a ratio of 200 by 100 give a scale of 0.2 on both axes.
			scr.scaleXY(ratio_x / frame_width, ratio_y / frame_height);
			if (!(metafile.header instanceof MetafileRecords.ExtendedRecordFull)) {
				boolean isEmfPlusHeader = metafile.header instanceof MetafileRecords.ExtendedRecordB;
			}

			GraphicsTypes.Point2 viewport_extent = new GraphicsTypes.Point2(0.0F, 0.0F);
			// iwd_transform is the scaled transform before any origin shift. The window and
			// viewport records rebuild the mapping on top of it.
			GraphicsTypes.Transform iwd_transform = scr.getTransform();
			RecordRef currentPathRef = new RecordRef();
			RecordRef savedClipPathRef = new RecordRef();
			BooleanHolder activePathIsClipRegionHolder = new BooleanHolder(false);

			activePathIsClipRegionHolder.setValue(false);
			new GraphicsTypes.Rect2(0.0F, 0.0F, 0.0F, 0.0F);
			CanvasConstants.PathDrawMode path_draw_mode = CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill_stroke;
			RecordMap all_state_records = new RecordMap();
			MetafileRecords.ListHeaderRecord active_pen_state = new MetafileRecords.ListHeaderRecord();
			GraphicsTypes.Point2 currentPoint = new GraphicsTypes.Point2(0.0F, 0.0F);
			// The starting pen state is style 0 in white. setPenState copies the components, so
			// the colour box can be released straight away.
			BoxTypes.OctetQuadBoxB _color = makeColor((byte) -1, (byte) -1, (byte) -1);

			setPenState(active_pen_state, 0, _color, 0);
			if (_color != null) {
				_color.release();
			}
			scr.setStroke(-256);

			// The header's top-left corner becomes the origin. base_xfer captures this transform,
			// and world-transform and bitmap records return to it.
			scr.setOrigin((-bounds.left), (-bounds.top));
			GraphicsTypes.Transform base_xfer = scr.getTransform();

			int max_rec_cnt = BinaryIo.countOf((ObjectList) metafile.records);
			MetafileRecords.FontNameHeaderRecord activeFont = null;
			MetafileRecords.FontNameHeaderRecord default_font = null;
			byte[] mask_bits = null;
			GraphicsTypes.Color2 color = null;
			// A pathDepth above zero means a begin-path record is open. Line and shape records
			// then add to currentPathRef instead of drawing.
			int pathDepth = 0;
			float window_origin_x = 0.0F;
			float window_origin_y = 0.0F;
			float viewport_origin_x = 0.0F;
			float viewport_origin_y = 0.0F;
			float window_extent_x = 1.0F;
			float window_extent_y = 1.0F;
			// saveDcPending and viewportOriginAfterSave let a restore keep a viewport origin that
			// was set after the matching save.
			int saveDcPending = 0;
			int viewportOriginAfterSave = 0;
			boolean mapping_mode_is_linear = false;
			boolean haveLocalTransform = false;
			int paintingStatus = 0;
			int arcDirection = 1;
			int textAlign = 0;
			int mask_size = 0;
			int mask_row_size = 0;

			for (int rec_position = 0; rec_position < max_rec_cnt; rec_position++) {
				MetafileRecords.EmfRecord rec = (MetafileRecords.EmfRecord) BinaryIo.itemAt2(metafile.records, rec_position);

				// The record type is taken from rec.headerSize. Each case casts rec to the record
				// class it expects.
				switch (GdiConstants.EmrRecordType.fromValue(rec.headerSize)) {
					case _emr_polybezier:
						drawPolyBezier(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, false, false, pathDepth, currentPathRef);
						break;
					case _emr_polygon:
						drawPolyline(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, true, pathDepth, currentPathRef);
						break;
					case _emr_polyline:
						drawPolyline(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, false, pathDepth, currentPathRef);
						break;
					case _emr_polybezierto:
						drawPolyBezier(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, true, false, pathDepth, currentPathRef);
						break;
					// Outside a path, each point draws a line from currentPoint and then becomes
					// the new currentPoint. Inside a path, the point is added as a lineTo, and
					// currentPoint is not moved.
					case _emr_polylineto: {
						MetafileRecords.ArrayRecord plt_rec_ = (MetafileRecords.ArrayRecord) rec;
						int pt_cnt = BinaryIo.countOf((ObjectList) plt_rec_.points);

						for (int pt_index = 0; pt_index < pt_cnt; pt_index++) {
							BoxTypes.LongPairBoxB f = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(plt_rec_.points, pt_index);
							float x = f.x;
							float y = f.y;

							if (pathDepth == 0) {
								scr.drawLine(currentPoint, new GraphicsTypes.Point2(x, y));
								currentPoint.setX(x);
								currentPoint.setY(y);
							} else {
								((GraphicsTypes.Path2) currentPathRef.getRecord()).lineTo(x, y);
							}
						}
						break;
					}
					case _emr_polypolyline:
						drawPolyPolylines(scr, (MetafileRecords.ListRecord) rec, path_draw_mode, false, false, pathDepth, currentPathRef);
						break;
					case _emr_polypolygon:
						drawPolyPolylines(scr, (MetafileRecords.ListRecord) rec, path_draw_mode, true, false, pathDepth, currentPathRef);
						break;
					// The canvas goes back to iwd_transform and is scaled so the window extent
					// fills the frame. For example, frame width 1000 with window extent 2000 gives
					// 0.5. The window origin from an earlier record is scaled by the same factor.
					// The divisions are float, so an extent of 0 gives an infinite scale instead
					// of an exception.
					case _emr_setwindowextex: {
						MetafileRecords.ParamRecordBoxC we_rec_ = (MetafileRecords.ParamRecordBoxC) rec;

						window_extent_x = we_rec_.box.x;
						window_extent_y = we_rec_.box.y;
						scr.setTransform(scr.getTransform().invert());
						scr.setTransform(iwd_transform);
						float scale_x = frame_width / window_extent_x;
						float scale_y = frame_height / window_extent_y;

						scr.setOrigin(scale_x * window_origin_x, scale_y * window_origin_y);
						scr.scaleXY(scale_x, scale_y);
						// After remapping, the top saved state is replaced with an enabled flag.
						// The text record reads that flag back through readEnabledFlag.
						restoreSavedState(saved_canvasState);
						break;
					}
					// The origin is only stored here. It takes effect when the next window or
					// viewport extent record rebuilds the transform.
					case _emr_setwindoworgex: {
						MetafileRecords.ParamRecordBoxB wo_rec_ = (MetafileRecords.ParamRecordBoxB) rec;

						window_origin_x = wo_rec_.box.x;
						window_origin_y = wo_rec_.box.y;
						break;
					}
					// The mapping is rebuilt from iwd_transform. The viewport origin is shifted by
					// the header corner, the view is scaled by viewport extent over window extent,
					// and then the window origin is subtracted. For example, viewport 500 over
					// window 1000 gives 0.5. viewport_extent is kept so bitmap records can size
					// their destinations.
					case _emr_setviewportextex: {
						MetafileRecords.ParamRecordBoxE ve_rec_ = (MetafileRecords.ParamRecordBoxE) rec;
						float extent_x = ve_rec_.box.x;
						float extent_y = ve_rec_.box.y;

						viewport_extent = new GraphicsTypes.Point2(extent_x, extent_y);
						scr.setTransform(scr.getTransform().invert());
						scr.setTransform(iwd_transform);
						scr.setOrigin(viewport_origin_x - bounds.left, viewport_origin_y - bounds.top);
						scr.scaleXY(extent_x / window_extent_x, extent_y / window_extent_y);
						scr.setOrigin(-window_origin_x, -window_origin_y);
						restoreSavedState(saved_canvasState);
						// From here on, bitmap records rescale their destinations by
						// viewport_extent.
						mapping_mode_is_linear = true;
						break;
					}
					// The viewport origin is used only by the next viewport extent record. If a
					// save is pending, the origin is flagged as set after that save.
					case _emr_setviewportorgex: {
						MetafileRecords.ParamRecordBoxD vo_rec_ = (MetafileRecords.ParamRecordBoxD) rec;

						viewport_origin_x = vo_rec_.box.x;
						viewport_origin_y = vo_rec_.box.y;
						if (saveDcPending == 1) {
							viewportOriginAfterSave = 1;
						}
						break;
					}
					// These records are read but change nothing in this renderer.
					case _emr_setbrushorgex:
					case _emr_eof:
					case _emr_setpixelv:
					case _emr_setmapperflags:
					case _emr_setmapmode:
					case _emr_setbkmode:
					case _emr_setrop2:
					case _emr_setstretchbltmode:
					case _emr_setcoloradjustment:
					case _emr_setbkcolor:
					case _emr_offsetcliprgn:
					case _emr_setmetargn:
					case _emr_excludecliprect:
					case _emr_intersectcliprect:
					case _emr_scaleviewportextex:
					case _emr_scalewindowextex:
						break;
					// The alternate fill mode maps to the even-odd mode, and any other fill mode
					// maps to the other fill-and-stroke mode. Later records use the value for
					// shapes and paths.
					case _emr_setpolyfillmode:
						path_draw_mode = ((MetafileRecords.ParamRecordFillMode) rec).fillMode == GdiConstants.FillMode._alternate
								? CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill_stroke
								: CanvasConstants.PathDrawMode._o2canvas_pdm_fill_stroke;
						break;
					// Later, only bits 0x18 of this value are tested, by the wide-text record.
					case _emr_settextalign:
						textAlign = ((MetafileRecords.SimpleRecordInt) rec).value;
						break;
					// The text colour stays null until this record appears, and the wide-text
					// record passes it to setPen.
					case _emr_settextcolor: {
						MetafileRecords.ParamRecordOctetB tc_rec_ = (MetafileRecords.ParamRecordOctetB) rec;

						color = scr.createColor(tc_rec_.box.red, tc_rec_.box.green, tc_rec_.box.blue, (byte) -1);
						break;
					}
					// The current point is always moved. Inside a path, a new figure is also
					// started at that point.
					case _emr_movetoex: {
						MetafileRecords.SimpleRecordBoxB mt_rec_ = (MetafileRecords.SimpleRecordBoxB) rec;

						currentPoint.setX(mt_rec_.pair.x);
						currentPoint.setY(mt_rec_.pair.y);
						if (pathDepth != 0) {
							((GraphicsTypes.Path2) currentPathRef.getRecord()).moveTo(currentPoint.getX(), currentPoint.getY());
						}
						break;
					}
					// The canvas is flushed and a state copy is pushed. saveDcPending is set only
					// while no viewport origin has followed an earlier save.
					case _emr_savedc:
						if (viewportOriginAfterSave == 0) {
							saveDcPending = 1;
						}
						scr.flush();
						pushCanvasState(saved_canvasState);
						break;
					// The restore count follows the record's signed value. For example, -1 resets
					// the canvas once and pops one state, -2 does both twice, and 0 or any
					// positive value does each once.
					case _emr_restoredc: {
						MetafileRecords.ParamRecordIntI rd_rec_ = (MetafileRecords.ParamRecordIntI) rec;
						GraphicsTypes.Transform current_transform = scr.getTransform();
						int contextId = rd_rec_.a;

						do {
							scr.reset();
						} while (++contextId < 0);
						unwindSavedStates(rd_rec_.a, saved_canvasState);
						// When a viewport origin was set after the save, the transform from before
						// the resets is put back and the pending save is cleared.
						// viewportOriginAfterSave stays at 1, so later saves no longer set
						// saveDcPending.
						if (saveDcPending == 1 && viewportOriginAfterSave == 1) {
							scr.setTransform(scr.getTransform().invert());
							scr.setTransform(current_transform);
							saveDcPending = 0;
						}
						break;
					}
					// The record's matrix replaces any earlier world matrix: it is applied on top
					// of base_xfer, not on the current transform. haveLocalTransform then keeps
					// the bitmap records from resetting to base_xfer.
					case _emr_setworldtransform: {
						MetafileRecords.TransformPlainRecord swt_rec_ = (MetafileRecords.TransformPlainRecord) rec;

						scr.setTransform(scr.getTransform().invert());
						scr.setTransform(base_xfer);
						scr.setTransform(scr.createTransform(swt_rec_.transform.m11, swt_rec_.transform.m12,
								swt_rec_.transform.m21, swt_rec_.transform.m22,
								swt_rec_.transform.dx, swt_rec_.transform.dy));
						haveLocalTransform = true;
						break;
					}
					// As with the set case, the matrix is applied on top of base_xfer, but
					// haveLocalTransform is left as it was.
					case _emr_modifyworldtransform: {
						MetafileRecords.TransformModeRecord mwt_rec_ = (MetafileRecords.TransformModeRecord) rec;

						scr.setTransform(scr.getTransform().invert());
						scr.setTransform(base_xfer);
						scr.setTransform(scr.createTransform(mwt_rec_.transform.m11, mwt_rec_.transform.m12,
								mwt_rec_.transform.m21, mwt_rec_.transform.m22,
								mwt_rec_.transform.dx, mwt_rec_.transform.dy));
						break;
					}
					// A selection either applies a built-in object chosen by the index, or looks
					// up an object stored earlier by a create record.
					case _emr_selectobject: {
						MetafileRecords.ValueRecordIntA so_rec_ = (MetafileRecords.ValueRecordIntA) rec;

						// indexes with the high bit set name stock objects
						if ((so_rec_.value & 0x80000000) != 0) {
							BoxTypes.OctetQuadBoxB stock_color;

							// This first pass picks a colour for the pen indexes and sets up the
							// shared default font for the font indexes. Other indexes get no
							// colour.
							switch (so_rec_.value) {
								case 0x80000000:
								case 0x80000006:
									stock_color = makeColor((byte) -1, (byte) -1, (byte) -1);
									break;
								case 0x80000001:
									stock_color = makeColor((byte) -64, (byte) -64, (byte) -64);
									break;
								case 0x80000002:
									stock_color = makeColor((byte) -128, (byte) -128, (byte) -128);
									break;
								case 0x80000003:
									stock_color = makeColor((byte) 64, (byte) 64, (byte) 64);
									break;
								case 0x80000004:
								case 0x80000007:
									stock_color = makeColor((byte) 0, (byte) 0, (byte) 0);
									break;
								case 0x8000000A:
								case 0x8000000B:
								case 0x8000000C:
								case 0x8000000D:
								case 0x8000000E:
								case 0x80000010:
								case 0x80000011:
									// Every font index shares one default_font object. It is
									// created on first use and released after the loop.
									if (default_font == null) {
										activeFont = new MetafileRecords.FontNameHeaderRecord();
									} else {
										activeFont = default_font;
									}
									stock_color = null;
									default_font = activeFont;
									break;
								default:
									stock_color = null;
									break;
							}
							// This second pass applies the choice. Indexes 0x80000000 to
							// 0x80000004 set a solid pen state, in white, 0xC0 grey, 0x80 grey,
							// 0x40 grey and black. Index 0x80000005 sets state style 1.
							switch (so_rec_.value) {
								case 0x80000000:
								case 0x80000001:
								case 0x80000002:
								case 0x80000003:
								case 0x80000004:
									setPenState(active_pen_state, 0, stock_color, 0);
									applyPenState(scr, active_pen_state);
									break;
								case 0x80000005:
									setPenState(active_pen_state, 1, stock_color, 0);
									applyPenState(scr, active_pen_state);
									break;
								// These two indexes change only the stroke, through applyPenStyle
								// with width 1 in white or black. The stored pen state is left as
								// it was.
								case 0x80000006:
								case 0x80000007:
									applyPenStyle(scr, 0, 1, stock_color);
									break;
								// Style 5 matches PS_NULL, and with no colour applyPenStyle ends
								// at setFill(-256).
								case 0x80000008:
									applyPenStyle(scr, 5, 1, stock_color);
									break;
								// Only charSet and pitchAndFamily differ between the font indexes.
								// Other fields keep whatever an earlier selection left in the
								// shared object.
								case 0x8000000A:
									default_font.charSet = -1;
									default_font.pitchAndFamily = (byte) 1;
									break;
								case 0x8000000B:
								case 0x8000000E:
								case 0x80000010:
								case 0x80000011:
									default_font.charSet = 0;
									default_font.pitchAndFamily = (byte) 1;
									break;
								case 0x8000000C:
								case 0x8000000D:
									default_font.charSet = 0;
									default_font.pitchAndFamily = (byte) 2;
									break;
								default:
									break;
							}
							// The colour box has been copied or applied by now, so it is released.
							if (stock_color != null) {
								stock_color.release();
							}
							break;
						}
						// An index with no stored object gives null, or whatever getRecord returns
						// for it. If that is not one of the record classes below, nothing is
						// changed.
						RefCounted selected = all_state_records.getRecord(so_rec_.value);

						if (selected instanceof MetafileRecords.BitmapListRecord) {
							applyPen(scr, (MetafileRecords.BitmapListRecord) selected);
						} else if (selected instanceof MetafileRecords.BitmapInfoRecord) {
							// The brush's list header is copied into active_pen_state, so the
							// wide-text record can re-apply this brush after drawing text.
							MetafileRecords.BitmapInfoRecord brush = (MetafileRecords.BitmapInfoRecord) selected;

							applyBrush(scr, brush);
							setPenState(active_pen_state, brush.listHeader.value, brush.listHeader.octet, brush.listHeader.extra);
						} else if (selected instanceof MetafileRecords.BitmapDataRecord) {
							applyExtPen(scr, (MetafileRecords.BitmapDataRecord) selected);
						} else if (selected instanceof MetafileRecords.BitmapEntryRecord) {
							activeFont = ((MetafileRecords.BitmapEntryRecord) selected).font;
						} else if (selected instanceof MetafileRecords.BitmapBlockRecordB) {
							// A pattern brush's bitmap is widened to 32 bits and set as the canvas
							// image, using the same layout that createDibHeader builds.
							MetafileRecords.BitmapBlockRecordB pattern = (MetafileRecords.BitmapBlockRecordB) selected;
							BoxTypes.InfoBox ibi = parseBitmapInfo(pattern.data, pattern.lengthA);
							byte[] rgb_bits = convertPixelData(ibi, pattern.lengthA, pattern.lengthB, ibi.width, ibi.height, pattern.data);
							PixelLayout cr = new PixelLayout();

							cr.byteCount = ibi.width * ibi.height * 4;
							cr.bitsPerComponent = 8;
							cr.bitsPerPixel = cr.bitsPerComponent * 4;
							cr.bytesPerRow = ibi.width * 4;
							cr.flags = 8194;
							scr.setImage(scr.createImage(ibi.width, ibi.height, cr.bitsPerComponent, cr.bitsPerPixel, cr.bytesPerRow, cr.flags, rgb_bits, 0, cr.byteCount));
							cr.release();
							if (ibi != null) {
								ibi.release();
							}
						}
						break;
					}
					// The pen record is stored under its own index until a delete record or a
					// later store for the same index replaces it.
					case _emr_createpen: {
						MetafileRecords.BitmapListRecord cp_rec_ = (MetafileRecords.BitmapListRecord) rec;

						all_state_records.putRecord(cp_rec_.value, cp_rec_);
						break;
					}
					case _emr_createbrushindirect: {
						MetafileRecords.BitmapInfoRecord cb_rec_ = (MetafileRecords.BitmapInfoRecord) rec;

						all_state_records.putRecord(cb_rec_.value, cb_rec_);
						break;
					}
					// Only the table entry is removed. Anything that was already applied to the
					// canvas stays in effect.
					case _emr_deleteobject:
						all_state_records.removeRecord(((MetafileRecords.ValueRecordIntB) rec).value);
						break;
					// The angles are converted from degrees to radians. For example, 90 becomes
					// about 1.5708. The arc always goes to currentPathRef, so the reference must
					// already hold a path.
					case _emr_anglearc: {
						MetafileRecords.StateRecordBoxCount aa_rec_ = (MetafileRecords.StateRecordBoxCount) rec;

						((GraphicsTypes.Path2) currentPathRef.getRecord())
								.arcTo(aa_rec_.pair.x, aa_rec_.pair.y, aa_rec_.count,
										(float) (aa_rec_.first * 3.14159265358979 / 180.0),
										(float) (aa_rec_.second * 3.14159265358979 / 180.0));
						break;
					}
					// The bounds become x, y, width and height. For example, left 10 and right 50
					// give x 10 and width 40. The ellipse is drawn on the canvas's current path at
					// once.
					case _emr_ellipse: {
						MetafileRecords.StateRecordBox el_rec_ = (MetafileRecords.StateRecordBox) rec;
						GraphicsTypes.Rect2 target_rect = new GraphicsTypes.Rect2(el_rec_.bounds.left, el_rec_.bounds.top, el_rec_.bounds.right - el_rec_.bounds.left, el_rec_.bounds.bottom - el_rec_.bounds.top);
						GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

						drawPath.addRectOutline(target_rect, true);
						scr.setPathWith(drawPath, path_draw_mode);
						break;
					}
					case _emr_rectangle: {
						MetafileRecords.StateRecordBounds rc_rec_ = (MetafileRecords.StateRecordBounds) rec;
						GraphicsTypes.Rect2 target_rect = new GraphicsTypes.Rect2(rc_rec_.bounds.left, rc_rec_.bounds.top, rc_rec_.bounds.right - rc_rec_.bounds.left, rc_rec_.bounds.bottom - rc_rec_.bounds.top);
						GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

						drawPath.addRect(target_rect, true);
						scr.setPathWith(drawPath, path_draw_mode);
						break;
					}
					// Each corner is a curve whose control point is the box corner and whose ends
					// are half the pair size away from it. For example, box 0,0,100,50 with pair
					// 20,10 starts at (0,5), curves to (10,0), runs to (90,0), and so on around
					// the box.
					case _emr_roundrect: {
						MetafileRecords.StateRecordBoxes rr_rec_ = (MetafileRecords.StateRecordBoxes) rec;
						BoxTypes.IntQuadBox box = rr_rec_.bounds;
						GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

						drawPath.moveTo(box.left, (float) (box.top + rr_rec_.pair.y / 2.0));
						drawPath.curveTo(box.left, box.top, (float) (box.left + rr_rec_.pair.x / 2.0), box.top);
						drawPath.lineTo((float) (box.right - rr_rec_.pair.x / 2.0), box.top);
						drawPath.curveTo(box.right, box.top, box.right, (float) (box.top + rr_rec_.pair.y / 2.0));
						drawPath.lineTo(box.right, (float) (box.bottom - rr_rec_.pair.y / 2.0));
						drawPath.curveTo(box.right, box.bottom, (float) (box.right - rr_rec_.pair.x / 2.0), box.bottom);
						drawPath.lineTo((float) (box.left + rr_rec_.pair.x / 2.0), box.bottom);
						drawPath.curveTo(box.left, box.bottom, box.left, (float) (box.bottom - rr_rec_.pair.y / 2.0));
						drawPath.close();
						scr.setPathWith(drawPath, path_draw_mode);
						break;
					}
					// The arc starts at the first radial point and bends towards the second with
					// one curve from addTangentArc.
					case _emr_arc: {
						MetafileRecords.StateRecordTriple arc_rec_ = (MetafileRecords.StateRecordTriple) rec;
						GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

						drawPath.moveTo(arc_rec_.first.x, arc_rec_.first.y);
						addTangentArc(drawPath, arc_rec_.bounds, arc_rec_.first, arc_rec_.second);
						scr.setPathWith(drawPath, path_draw_mode);
						break;
					}
					case _emr_chord:
						break;
					case _emr_pie: {
						MetafileRecords.StateRecordTriple4 pie_rec_ = (MetafileRecords.StateRecordTriple4) rec;
						BoxTypes.IntQuadBox box = pie_rec_.bounds;

						// A pie with zero width or height draws nothing.
						if (box.right - box.left != 0 && box.bottom - box.top != 0) {
							scr.flush();
							// draw on a circle scaled vertically to the ellipse
							float aspect = (float) (box.bottom - box.top) / (box.right - box.left);

							scr.scaleXY(1.0F, aspect);
							// Because y is scaled by aspect, every y value is divided by aspect to
							// reach the circle's space. For example, box 0,0,200,100 gives aspect
							// 0.5 and centre (100,100), and the radius is the mean distance from
							// the centre to both points.
							float center_x = (float) ((box.left + box.right) / 2.0);
							float center_y = (float) ((box.top + box.bottom) / (aspect * 2.0));
							float start_angle = GeometryUtil.angle(pie_rec_.first.x - center_x, pie_rec_.first.y / aspect - center_y);
							float end_angle = GeometryUtil.angle(pie_rec_.second.x - center_x, pie_rec_.second.y / aspect - center_y);
							float radius = (GeometryUtil.distance(pie_rec_.first.x - center_x, pie_rec_.first.y / aspect - center_y)
									+ GeometryUtil.distance(pie_rec_.second.x - center_x, pie_rec_.second.y / aspect - center_y)) / 2.0F;

							// An end angle below zero is moved into 0..2π. For example, -π/2
							// becomes 3π/2, so with a start of 0 the sweep is 3π/2.
							if (end_angle < 0.0F) {
								end_angle += 6.2831855F;
							}
							float sweep = end_angle - start_angle;

							if (sweep > 6.28318530717958) {
								sweep -= 6.2831855F;
							}
							// Arc direction 2 turns a positive sweep negative. The 3π/2 sweep
							// above becomes -π/2. Otherwise a negative sweep is made positive.
							if (arcDirection == 2 && sweep > 0.0F) {
								sweep -= 6.2831855F;
							} else if (sweep < 0.0F) {
								sweep += 6.2831855F;
							}
							GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

							drawPath.arcTo(center_x, center_y, radius, start_angle, sweep);
							// The arc is closed through the centre back to the start point on the
							// circle, which gives the wedge shape. reset then drops the vertical
							// scale set above.
							drawPath.lineTo(center_x, center_y);
							double radius_d = radius;
							double start_angle_d = start_angle;

							drawPath.lineTo((float) (center_x + MathUtil.cos(start_angle_d) * radius_d),
									(float) (center_y + radius_d * MathUtil.sin(start_angle_d)));
							drawPath.close();
							scr.setPathWith(drawPath, path_draw_mode);
							scr.reset();
						}
						break;
					}
					case _emr_selectpalette:
					case _emr_createpalette:
					case _emr_setpaletteentries:
					case _emr_resizepalette:
					case _emr_realizepalette:
					case _emr_extfloodfill:
						break;
					// This behaves like one point of the polyline-to record: it draws and moves
					// currentPoint outside a path, and adds a lineTo inside one.
					case _emr_lineto: {
						MetafileRecords.StateRecordBoxB lt_rec_ = (MetafileRecords.StateRecordBoxB) rec;
						float x = lt_rec_.pair.x;
						float y = lt_rec_.pair.y;

						if (pathDepth == 0) {
							scr.drawLine(currentPoint, new GraphicsTypes.Point2(x, y));
							currentPoint.setX(x);
							currentPoint.setY(y);
						} else {
							((GraphicsTypes.Path2) currentPathRef.getRecord()).lineTo(x, y);
						}
						break;
					}
					// The path goes to the arc's start with a line and then bends to its end with
					// addTangentArc, always on currentPathRef.
					case _emr_arcto: {
						MetafileRecords.StateRecordTriple2 at_rec_ = (MetafileRecords.StateRecordTriple2) rec;

						((GraphicsTypes.Path2) currentPathRef.getRecord()).lineTo(at_rec_.first.x, at_rec_.first.y);
						addTangentArc((GraphicsTypes.Path2) currentPathRef.getRecord(), at_rec_.bounds, at_rec_.first, at_rec_.second);
						break;
					}
					case _emr_polydraw:
					case _emr_setmiterlimit:
						break;
					// The arc direction is read only by the pie record.
					case _emr_setarcdirection:
						arcDirection = ((MetafileRecords.ParamRecordIntC) rec).a;
						break;
					// The canvas's current path is retained into currentPathRef, replacing any
					// earlier path. Shape records add to that path until the matching end-path
					// record.
					case _emr_beginpath: {
						pathDepth++;
						GraphicsTypes.Path2 newPath = scr.getCurrentPath();
						RefCounted retained;

						if (newPath == null) {
							retained = null;
						} else {
							retained = newPath.retain();
						}
						currentPathRef.replaceRecord(retained);
						break;
					}
					// The depth drops, but the path stays in currentPathRef for the fill, stroke
					// or clip records that follow.
					case _emr_endpath:
						pathDepth--;
						break;
					case _emr_closefigure:
						((GraphicsTypes.Path2) currentPathRef.getRecord()).close();
						break;
					// The fill-only mode is picked to match the even-odd or other fill mode. An
					// empty path draws nothing. The path and the clip flag are cleared in either
					// case.
					case _emr_fillpath:
						if (!((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty()) {
							((GraphicsTypes.Path2) currentPathRef.getRecord()).close();
							scr.setPathWith((GraphicsTypes.Path2) currentPathRef.getRecord(),
									path_draw_mode == CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill_stroke
											? CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill
											: CanvasConstants.PathDrawMode._o2canvas_pdm_fill);
						}
						currentPathRef.clear();
						activePathIsClipRegionHolder.setValue(false);
						break;
					// This draws with path_draw_mode. currentPathRef is not cleared here, so later
					// shapes add to the same path.
					case _emr_strokeandfillpath:
						if (!((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty()) {
							((GraphicsTypes.Path2) currentPathRef.getRecord()).close();
							scr.setPathWith((GraphicsTypes.Path2) currentPathRef.getRecord(), path_draw_mode);
						}
						activePathIsClipRegionHolder.setValue(false);
						break;
					// Only a non-empty path is stroked and cleared. The clip flag is cleared in
					// either case.
					case _emr_strokepath:
						if (!((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty()) {
							scr.strokePath((GraphicsTypes.Path2) currentPathRef.getRecord());
							currentPathRef.clear();
						}
						activePathIsClipRegionHolder.setValue(false);
						break;
					case _emr_flattenpath:
					case _emr_widenpath:
					case _emr_abortpath:
					case _emr_comment:
					case _emr_fillrgn:
					case _emr_framergn:
					case _emr_invertrgn:
					case _emr_paintrgn:
					case _emr_extselectcliprgn:
						break;
					// The path becomes the canvas clip. While the flag stays set, the bit-block
					// records skip placing their images, and drawDibRecord may apply the path and
					// clear the flag.
					case _emr_selectclippath:
						activePathIsClipRegionHolder.setValue(true);
						scr.clipToPath((GraphicsTypes.Path2) currentPathRef.getRecord());
						break;
					case _emr_bitblt: {
						MetafileRecords.FlagRecordC bt_rec_ = (MetafileRecords.FlagRecordC) rec;
						double xform_y = 1.0;

						if (bt_rec_.rop == 0x00AA0029) {
							// NOP raster operation
							break;
						}
						if (bt_rec_.rop == 0x00F00021) {
							// PATCOPY fills the target with the current brush
							scr.flush();
							// A negative size is made positive by moving the origin by that size.
							// For example, destX 50 with destWidth -20 gives x 70 and width 20.
							GraphicsTypes.Rect2 target_rect = new GraphicsTypes.Rect2(((float) bt_rec_.destX) - (bt_rec_.destWidth < 0 ? bt_rec_.destWidth : 0),
									bt_rec_.destY - (bt_rec_.destHeight < 0 ? bt_rec_.destHeight : 0),
									MathUtil.abs(bt_rec_.destWidth),
									MathUtil.abs(bt_rec_.destHeight));

							if (haveLocalTransform == false) {
								scr.setTransform(scr.getTransform().invert());
								scr.setTransform(base_xfer);
							}

							// The rectangle is drawn under the record's own transform, laid over
							// base_xfer, or over the world transform when one is set.
							GraphicsTypes.Transform stored_ibmp_xform = scr.createTransform(bt_rec_.transform.m11, bt_rec_.transform.m12,
									bt_rec_.transform.m21, bt_rec_.transform.m22,
									bt_rec_.transform.dx, bt_rec_.transform.dy);

							scr.setLineWidth(0.0F);
							GraphicsTypes.Path2 drawPath = scr.getCurrentPath();

							scr.setTransform(stored_ibmp_xform);
							drawPath.addRect(target_rect, true);
							drawPath.close();
							scr.setPathWith(drawPath, path_draw_mode);
							scr.reset();
						} else if (bt_rec_.bmiLength != 0) {
							BoxTypes.InfoBox ibi = parseBitmapInfo(bt_rec_.bits, bt_rec_.bmiLength);
							double xform_x;

							// In linear mode the destination is scaled by the viewport extent. For
							// example, a viewport width of 400 and destWidth 800 give 0.5, so the
							// placed width is 400.
							if (mapping_mode_is_linear && (bt_rec_.destWidth != 0)) {
								xform_x = (viewport_extent.getX() / bt_rec_.destWidth);
							} else {
								xform_x = 1.0;
							}
							if (mapping_mode_is_linear && (bt_rec_.destHeight != 0)) {
								xform_y = (viewport_extent.getY() / bt_rec_.destHeight);
							}
							// The bitmap is always widened to 32 bits here, whatever its depth.
							byte[] rgb_bits = convertGraphicsPixels(ibi, bt_rec_);
							int base_ofs = 0;

							PixelLayout cr = createDibHeader(bt_rec_);
							GraphicsTypes.Image img = scr.createImage(bt_rec_.srcWidth, bt_rec_.srcHeight,
									cr.bitsPerComponent, cr.bitsPerPixel,
									cr.bytesPerRow, cr.flags, rgb_bits, base_ofs, cr.byteCount);
							float screen_x = (float) (1.0F * bt_rec_.destX * xform_x);
							float screen_y = (float) (1.0F * bt_rec_.destY * xform_y);
							float screen_width = (float) (1.0F * bt_rec_.destWidth * xform_x);
							float screen_height = (float) (bt_rec_.destHeight * 1.0F * xform_y);

							if (haveLocalTransform == false) {
								scr.setTransform(scr.getTransform().invert());
								scr.setTransform(base_xfer);
							}

							scr.setTransform(scr.createTransform(bt_rec_.transform.m11, bt_rec_.transform.m12,
									bt_rec_.transform.m21, bt_rec_.transform.m22,
									bt_rec_.transform.dx, bt_rec_.transform.dy));

							GraphicsTypes.Rect2 target_rect = new GraphicsTypes.Rect2(screen_x, screen_y, screen_width, screen_height);

							if (activePathIsClipRegionHolder.getValue() == false) {
								scr.setClipImage(target_rect, img);
							}
							if (cr != null) {
								cr.release();
							}
							if (ibi != null) {
								ibi.release();
							}
						}
						break;
					}
					// The stretch record widens and masks its bitmap in the same way as
					// drawDibRecord. Its mask is kept as a copied byte array in mask_bits, not as
					// a record.
					case _emr_stretchblt: {
						MetafileRecords.FlagRecordB st_rec_ = (MetafileRecords.FlagRecordB) rec;
						double xform_y = 1.0;
						BoxTypes.InfoBox ibi = parseBitmapInfo(st_rec_.bits, st_rec_.bmiLength);

						if (st_rec_.rop != 0xCC0020 && st_rec_.rop != 0x8800C6) {
							// a SRCPAINT bitmap is kept as the mask for the following SRCAND bitmap
							if (st_rec_.rop == 0xEE0086) {
								// The row size is worked out in the same way as in drawDibRecord.
								// It stays set until a SRCAND bitmap uses the mask.
								if (st_rec_.srcHeight != 0) {
									mask_row_size = st_rec_.bitsLength / st_rec_.srcHeight;
								} else {
									mask_row_size = 0;
								}
								int src_ofs = st_rec_.bmiLength;
								// Only the bytes that really follow bmiLength are copied. For
								// example, bitsLength 64 with only 40 bytes left gives a 40-byte
								// mask, and an offset outside the array gives an empty one.
								int available = (src_ofs >= 0 && src_ofs <= st_rec_.bits.length) ? st_rec_.bits.length - src_ofs : 0;

								mask_size = Math.max(0, Math.min(st_rec_.bitsLength, available));
								mask_bits = new byte[mask_size];

								for (int i = 0; i < mask_size; i++, src_ofs++) {
									mask_bits[i] = st_rec_.bits[src_ofs];
								}
							}
						} else {
							byte[] rgb_bits = convertGraphicsPixels(ibi, st_rec_);
							int base_ofs = 0;

							// clear the alpha of every pixel whose bit is unset in the saved mask
							if ((mask_bits != null) && (st_rec_.rop == 0x8800C6)) {
								if (ibi.bitCount == 16) {
									rgb_bits = convertGraphicsPixels(ibi, st_rec_);
									base_ofs = 0;
								}
								// Within each row, the mask bits map to pixels from the most
								// significant bit first, and each unset bit sets that pixel's
								// alpha byte to zero.
								int ofs = base_ofs;

								for (int y_ = 0; y_ < st_rec_.srcHeight; y_++) {
									int x_ = 0;

									for (int i = 0; i < mask_row_size; i++) {
										int b = (y_ * mask_row_size) + i;
										byte mask_byte_;

										// Mask bytes past the copied length read as 0, so the
										// pixels they cover lose their alpha.
										if (b < mask_size) {
											mask_byte_ = mask_bits[b];
										} else {
											mask_byte_ = 0;
										}
										for (int bit = 0; bit < 8 && x_ < st_rec_.srcWidth; x_++, bit++) {
											if ((mask_byte_ & (0x01 << (7 - bit))) == 0 && rgb_bits != null && ofs >= 0 && ofs + 3 < rgb_bits.length) {
												int bottomblah = (rgb_bits[ofs] & 0x000000FF);

												bottomblah += ((rgb_bits[ofs + 1] & 0x000000FF) << 8);
												bottomblah += ((rgb_bits[ofs + 2] & 0x000000FF) << 16);
												bottomblah += ((rgb_bits[ofs + 3] & 0x000000FF) << 24);
												bottomblah = (bottomblah & 0x00FFFFFF);
												rgb_bits[ofs] = (byte) (0x000000FF & bottomblah);
												rgb_bits[ofs + 1] = (byte) ((bottomblah & 0x0000FF00) >>> 8);
												rgb_bits[ofs + 2] = (byte) ((bottomblah & 0x00FF0000) >>> 16);
												rgb_bits[ofs + 3] = (byte) ((bottomblah & 0xFF000000) >>> 24);
											}
											ofs += 4;
										}
									}
								}
								// The mask applies to one SRCAND bitmap only.
								mask_bits = null;
								mask_row_size = 0;
							}

							PixelLayout cr = createDibHeader(st_rec_);
							GraphicsTypes.Image img = scr.createImage(st_rec_.srcWidth, st_rec_.srcHeight,
									cr.bitsPerComponent, cr.bitsPerPixel,
									cr.bytesPerRow, cr.flags, rgb_bits, base_ofs, cr.byteCount);
							double xform_x;

							// The scaling is the same as the bit-block case: the destination is
							// scaled by the viewport extent in linear mode.
							if (mapping_mode_is_linear && (st_rec_.destWidth != 0)) {
								xform_x = (viewport_extent.getX() / st_rec_.destWidth);
							} else {
								xform_x = 1.0;
							}
							if (mapping_mode_is_linear && (st_rec_.destHeight != 0)) {
								xform_y = (viewport_extent.getY() / st_rec_.destHeight);
							}

							float screen_x = (float) (1.0F * st_rec_.destX * xform_x);
							float screen_y = (float) (1.0F * st_rec_.destY * xform_y);
							float screen_width = (float) (st_rec_.destWidth * 1.0F * xform_x);
							float screen_height = (float) (st_rec_.destHeight * 1.0F * xform_y);

							if (haveLocalTransform == false) {
								scr.setTransform(scr.getTransform().invert());
								scr.setTransform(base_xfer);
							}
							scr.setTransform(scr.createTransform(st_rec_.transform.m11, st_rec_.transform.m12,
									st_rec_.transform.m21, st_rec_.transform.m22,
									st_rec_.transform.dx, st_rec_.transform.dy));
							new GraphicsTypes.Rect2(screen_x, screen_y, screen_width, screen_height);
							// Placement is skipped while a clip path is active.
							if (activePathIsClipRegionHolder.getValue() == false) {
								scr.setClipImage(new GraphicsTypes.Rect2(screen_x, screen_y, screen_width, screen_height), img);
							}
							if (cr != null) {
								cr.release();
							}
						}
						if (ibi != null) {
							ibi.release();
						}
						break;
					}
					case _emr_maskblt:
					case _emr_plgblt:
					case _emr_setdibitstodevice:
						break;
					// The viewport extent stands in for the linear ratio, and base_xfer for the
					// frame transform. When no world transform is set, the canvas is then put back
					// on base_xfer.
					case _emr_stretchdibits: {
						MetafileRecords.ComplexRecordA sdb_rec_ = (MetafileRecords.ComplexRecordA) rec;

						drawDibRecord(scr, sdb_rec_.rop, sdb_rec_.destX, sdb_rec_.destY, sdb_rec_.destWidth, sdb_rec_.destHeight, sdb_rec_, viewport_extent, mapping_mode_is_linear, haveLocalTransform, base_xfer, paintingStatus, activePathIsClipRegionHolder, savedClipPathRef, currentPathRef);
						if (haveLocalTransform == false) {
							scr.setTransform(scr.getTransform().invert());
							scr.setTransform(base_xfer);
						}
						break;
					}
					// A new font is stored by index and becomes active at once, without a
					// selection record.
					case _emr_extcreatefontindirectw: {
						MetafileRecords.BitmapEntryRecord exfr_rec_ = (MetafileRecords.BitmapEntryRecord) rec;

						all_state_records.putRecord(exfr_rec_.value, exfr_rec_);
						activeFont = exfr_rec_.font;
						break;
					}
					case _emr_exttextouta:
						break;
					// The text is drawn as an image of UTF-16 text at the pen position, in one of
					// two Arial faces, rotated by the font orientation.
					case _emr_exttextoutw: {
						MetafileRecords.ObjectRecordEffectsB etw_rec_ = (MetafileRecords.ObjectRecordEffectsB) rec;
						TextString name;
						float font_angle;

						// The face name is decoded only when a font with a name is active. A null
						// name gives the regular Arial face.
						if (activeFont != null && activeFont.faceName != null) {
							int chs = BinaryIo.charLength(activeFont.faceName);

							name = BinaryIo.decodeChars(activeFont.faceName, 0, chs);
							// orientation is given in tenths of a degree
							font_angle = (float) -(activeFont.orientation * 3.14159265358979 / 1800.0);
						} else {
							name = null;
							font_angle = 0.0F;
						}
						int font_height;

						// The height is taken as its absolute size. For example, -24 becomes 24.
						if (activeFont != null) {
							font_height = activeFont.height;
						} else {
							font_height = 0;
						}
						if (font_height < 0) {
							font_height = MathUtil.abs(font_height);
						}
						float sized = font_height;
						TextString prerenderedFontName = arialFont(name);
						// The text holds count two-byte units. For example, 5 characters take 10
						// bytes.
						TextString textsrc = BinaryIo.decodeBytes(etw_rec_.text.text, 0, (etw_rec_.text.count * 2), StringEncoding.NSUnicodeStringEncoding);

						// In mode 1, with paintingStatus 1 and a top state that is not enabled,
						// the size shrinks by 0.91 and the text is drawn under base_xfer. For
						// example, 24 becomes 21.84, which rounds to 22.
						if (etw_rec_.mode == 1 && (paintingStatus == 1 && !readEnabledFlag(saved_canvasState))) {
							sized *= 0.91F;
							scr.flush();
							scr.setTransform(scr.getTransform().invert());
							scr.setTransform(base_xfer);
						}

						// Weight 600 or more adds 2, and italic 1 adds 1. A bold italic font gives
						// 3.
						int style_flags = (activeFont != null && activeFont.weight >= 600 ? 2 : 0) | (activeFont != null && activeFont.italic == 1 ? 1 : 0);
						GraphicsTypes.Dimensions ofsdim = scr.createFontMetrics(prerenderedFontName, (float) MathUtil.round(sized), style_flags);
						float text_x = etw_rec_.text.pen.x;
						float text_y = etw_rec_.text.pen.y;

						// When either bit of 0x18 is set, the text moves up by the measured
						// height, which is truncated to a short.
						if ((textAlign & 0x18) != 0) {
							text_y -= (float) (short) (int) ofsdim.getHeight();
						}
						scr.setPen(color);
						scr.flush();
						scr.setOrigin(text_x, text_y);
						scr.rotate(font_angle);
						scr.drawImage(textsrc, new GraphicsTypes.Point2(0.0F, 0.0F), ofsdim);
						scr.reset();
						// The extra reset matches the flush taken in the scaled branch above.
						if (etw_rec_.mode == 1 && paintingStatus == 1 && !readEnabledFlag(saved_canvasState)) {
							scr.reset();
						}

						// text drawing changed the fill, so the brush is applied again
						applyPenState(scr, active_pen_state);
						break;
					}
					case _emr_polybezier16:
						drawPolyBezier(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, false, true, pathDepth, currentPathRef);
						break;
					case _emr_polygon16:
						drawPolyline(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, true, pathDepth, currentPathRef);
						break;
					case _emr_polyline16:
						drawPolyline(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, false, pathDepth, currentPathRef);
						break;
					case _emr_polybezierto16:
						drawPolyBezier(scr, (MetafileRecords.ArrayRecord) rec, path_draw_mode, true, true, pathDepth, currentPathRef);
						break;
					// Each point is added to currentPathRef with lineTo, so a path must already be
					// there from earlier records.
					case _emr_polylineto16: {
						MetafileRecords.ArrayRecord plt_rec_ = (MetafileRecords.ArrayRecord) rec;
						int pt_cnt = BinaryIo.countOf((ObjectList) plt_rec_.points);

						for (int pt_index = 0; pt_index < pt_cnt; pt_index++) {
							BoxTypes.ShortPairBoxJ g = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(plt_rec_.points, pt_index);
							float x = g.x;
							float y = g.y;

							((GraphicsTypes.Path2) currentPathRef.getRecord()).lineTo(x, y);
						}
						break;
					}
					case _emr_polypolyline16:
						drawPolyPolylines(scr, (MetafileRecords.ListRecord) rec, path_draw_mode, false, true, pathDepth, currentPathRef);
						break;
					case _emr_polypolygon16:
						drawPolyPolylines(scr, (MetafileRecords.ListRecord) rec, path_draw_mode, true, true, pathDepth, currentPathRef);
						break;
					case _emr_polydraw16:
					case _emr_createmonobrush:
						break;
					// Pattern brushes are stored under their index field. Selecting one builds the
					// canvas image.
					case _emr_createdibpatternbrushpt: {
						MetafileRecords.BitmapBlockRecordB pb_rec_ = (MetafileRecords.BitmapBlockRecordB) rec;

						all_state_records.putRecord(pb_rec_.index, pb_rec_);
						break;
					}
					// Extended pens are stored under their flags field. Selecting one calls
					// applyExtPen.
					case _emr_extcreatepen: {
						MetafileRecords.BitmapDataRecord ep_rec_ = (MetafileRecords.BitmapDataRecord) rec;

						all_state_records.putRecord(ep_rec_.flags, ep_rec_);
						break;
					}
					case _emr_polytextouta:
					case _emr_polytextoutw:
					case _emr_createcolorspace:
					case _emr_setcolorspace:
					case _emr_deletecolorspace:
					case _emr_glsrecord:
					case _emr_glsboundedrecord:
					case _emr_pixelformat:
					case _emr_drawescape:
					case _emr_extescape:
					case _emr_smalltextout:
					case _emr_forceufimapping:
					case _emr_namedescape:
					case _emr_colorcorrectpalette:
					case _emr_seticmprofilea:
					case _emr_seticmprofilew:
						break;
					// The record's value becomes paintingStatus. The bitmap clip handling and the
					// text scaling compare it with 1.
					case _emr_seticmmode:
						paintingStatus = ((MetafileRecords.ParamRecordIntA) rec).a;
						break;
					// A 32-bit bitmap is used in place from the record, starting at bmiLength. Any
					// other depth is widened first.
					case _emr_alphablend: {
						MetafileRecords.FlagRecordD ab_rec_ = (MetafileRecords.FlagRecordD) rec;
						int bitsize = ab_rec_.srcWidth * ab_rec_.srcHeight * 4;
						int byte_row_size = ab_rec_.srcWidth * 4;
						BoxTypes.InfoBox ibi = parseBitmapInfo(ab_rec_.bits, ab_rec_.bmiLength);
						byte[] rgb_bits;
						int base_ofs;

						if (ibi.bitCount != 32) {
							rgb_bits = convertGraphicsPixels(ibi, ab_rec_);
							base_ofs = 0;
						} else {
							base_ofs = ab_rec_.bmiLength;
							rgb_bits = ab_rec_.bits;
						}
						GraphicsTypes.Image img = scr.createImage(ab_rec_.srcWidth, ab_rec_.srcHeight, 8, 32, byte_row_size, 8194, rgb_bits, base_ofs, bitsize);
						float screen_x = ab_rec_.destX;
						float screen_y = ab_rec_.destY;
						float screen_width = ab_rec_.destWidth;
						float screen_height = ab_rec_.destHeight;

						scr.flush();
						// Negative sizes are flipped in the same way as in drawDibRecord, but the
						// signed width and height are still passed to setClipImage. This placement
						// does not check the clip flag.
						if (screen_height < 0.0F) {
							scr.setTransform(scr.createTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 2.0F * screen_y + screen_height));
						}
						if (screen_width < 0.0F) {
							scr.setTransform(scr.createTransform(-1.0F, 0.0F, 0.0F, 1.0F, 2.0F * screen_x + screen_width, 0.0F));
						}
						scr.setClipImage(new GraphicsTypes.Rect2(screen_x, screen_y, screen_width, screen_height), img);
						scr.reset();
						break;
					}
					default:
						break;
				}
			}

			// These objects belong to this call and are released once every record has been
			// played.
			currentPathRef.release();
			savedClipPathRef.release();
			all_state_records.release();
			active_pen_state.release();
			if (default_font != null) {
				default_font.release();
			}
			// The saved states are cleared before their list is released.
			BinaryIo.clearAll(saved_canvasState);
			if (saved_canvasState != null) {
				saved_canvasState.release();
			}
		}
	}

	/**
	 * Sets the pen state's style and hatch from the arguments. A null colour keeps the previous
	 * components, and a colour's components are copied, so the caller may release it afterwards.
	 */
	public static void setPenState(MetafileRecords.ListHeaderRecord penState, int wd_penStyle, BoxTypes.OctetQuadBoxB penColorRGB, int hatch) {
		penState.value = wd_penStyle;
		if (penColorRGB != null) {
			penState.octet.red = penColorRGB.red;
			penState.octet.green = penColorRGB.green;
			penState.octet.blue = penColorRGB.blue;
		}
		penState.extra = hatch;
	}

	/**
	 * A brush is applied through its list header alone, in the same way as the stored pen state.
	 */
	public static void applyBrush(GraphicsTypes.Canvas2 scr, MetafileRecords.BitmapInfoRecord brush) {
		applyPenState(scr, brush.listHeader);
	}

	/**
	 * A plain pen uses its shape value as the style, the x of its pair as the thickness, and its
	 * colour.
	 */
	public static void applyPen(GraphicsTypes.Canvas2 scr, MetafileRecords.BitmapListRecord pen) {
		applyPenStyle(scr, pen.shapeBox.value, pen.shapeBox.pair.x, pen.shapeBox.octet);
	}

	/**
	 * Applies the width and colour through applyPenStyle, then sets the join, cap and dash pattern
	 * from bits of the style.
	 */
	public static void applyExtPen(GraphicsTypes.Canvas2 scr, MetafileRecords.BitmapDataRecord pen) {
		float line_width = applyPenStyle(scr, pen.shape.type, pen.shape.flags, pen.shape.box);

		// Bit 0x1000 is tested before 0x2000, so a style with both gets a bevel join. With neither
		// bit, the join is round.
		scr.setJoin((pen.shape.type & 0x1000) != 0 ? CanvasConstants.LineJoin._o2canvas_lj_bevel
				: (pen.shape.type & 0x2000) != 0 ? CanvasConstants.LineJoin._o2canvas_lj_miter : CanvasConstants.LineJoin._o2canvas_lj_round);
		// Caps follow the same pattern: 0x100 gives square, then 0x200 gives butt, otherwise
		// round.
		scr.setStyle((pen.shape.type & 0x100) != 0 ? CanvasConstants.LineCap._o2canvas_lc_square
				: (pen.shape.type & 0x200) != 0 ? CanvasConstants.LineCap._o2canvas_lc_butt : CanvasConstants.LineCap._o2canvas_lc_round);
		// The low three bits choose the dash pattern. Every pattern length is a multiple of the
		// width returned above.
		int dash_style = pen.shape.type & 7;
		float[] dashes;
		int dash_count;

		// Style 7 copies the pen's own entries, limited to both count and the array length. For
		// example, count 6 with 4 values copies 4.
		if (dash_style == 7) {
			int entry_count = pen.shape.values != null
					? Math.max(0, Math.min(pen.shape.count, pen.shape.values.length))
					: 0;

			dashes = new float[entry_count];
			for (int i = 0; i < entry_count; i++) {
				dashes[i] = pen.shape.values[i];
			}
			dash_count = entry_count;
		} else {
			// Styles 0, 5 and 6 call drawPoints with 1.0 and no dash array.
			if (dash_style == 0 || dash_style >= 5) {
				scr.drawPoints(1.0F, null, 0);
				return;
			}
			if (dash_style != 4) {
				// Style 3 gives dash, gap, dot and gap. For example, width 2 gives 8, 6, 2, 6.
				if (dash_style == 3) {
					float[] dash_dot = new float[4];

					dash_dot[0] = 4.0F * line_width;
					dash_dot[1] = 3.0F * line_width;
					dash_dot[2] = line_width * 1.0F;
					dash_dot[3] = dash_dot[1];
					scr.drawPoints(0.0F, dash_dot, 4);
					return;
				}
				float[] simple_dashes;

				// Style 2 gives equal dash and gap. Style 1 gives 4w and 3w, which is 4 and 3 for
				// a one-unit pen.
				if (dash_style == 2) {
					simple_dashes = new float[2];
					simple_dashes[1] = simple_dashes[0] = line_width * 1.0F;
				} else {
					if (dash_style != 1) {
						return;
					}
					simple_dashes = new float[]{4.0F * line_width, line_width * 3.0F};
				}
				scr.drawPoints(0.0F, simple_dashes, 2);
				return;
			}
			// Style 4 gives a dash followed by two dots, each followed by a 3w gap. For example,
			// width 1 gives 4, 3, 1, 3, 1, 3.
			dash_count = 6;
			dashes = new float[6];
			dashes[0] = 4.0F * line_width;
			float gap = 3.0F * line_width;
			float dot = line_width * 1.0F;

			dashes[1] = gap;
			dashes[2] = dot;
			dashes[3] = gap;
			dashes[4] = dot;
			dashes[5] = gap;
		}
		scr.drawPoints(0.0F, dashes, dash_count);
	}

	/**
	 * Style 0 sets an opaque pen colour from the stored components, and style 1 calls
	 * setStroke(-256). Every other style leaves the canvas as it was.
	 */
	public static void applyPenState(GraphicsTypes.Canvas2 scr, MetafileRecords.ListHeaderRecord penState) {
		switch (penState.value) {
			case 0:
				scr.setPenColor(penState.octet.red, penState.octet.green, penState.octet.blue, (byte) -1);
				break;
			case 1:
				scr.setStroke(-256);
				break;
			default:
				break;
		}
	}

	/**
	 * Adds several polylines from one record to currentPathRef. polyCounts gives the point count
	 * of each polyline, and points are read in order from a running index. For example, counts 3
	 * and 2 take points 0 to 2 and then 3 to 4, each group starting with moveTo.
	 */
	public static void drawPolyPolylines(GraphicsTypes.Canvas2 scr, MetafileRecords.ListRecord r, CanvasConstants.PathDrawMode path_draw_mode, boolean closeLineLoop, boolean lowres_points, int isPathTransactionFlag, RecordRef currentPathRef) {
		int[] wd_polylines_pt_cnts = r.polyCounts;

		// A path that is already underway is extended. Otherwise the canvas's current path is
		// retained into the reference.
		if (currentPathRef.isEmpty() || (((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty())) {
			GraphicsTypes.Path2 newPath = scr.getCurrentPath();

			currentPathRef.setRecord(newPath == null ? null : newPath.retain());
		}

		int point_index = 0;
		int pt_cnts_index = 0;

		// The loop stops at whichever is smaller: polyCount or the length of the counts array.
		for (int loop_index = 0; loop_index < r.polyCount && pt_cnts_index < wd_polylines_pt_cnts.length; loop_index++) {
			int end_index = wd_polylines_pt_cnts[pt_cnts_index] + point_index;
			boolean firstPoint = true;

			pt_cnts_index++;
			for (; point_index < end_index; point_index++) {
				float x;
				float y;

				if (lowres_points) {
					BoxTypes.ShortPairBoxJ g = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, point_index);

					x = g.x;
					y = g.y;
				} else {
					BoxTypes.LongPairBoxB f = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, point_index);

					x = f.x;
					y = f.y;
				}
				if (firstPoint) {
					((GraphicsTypes.Path2) currentPathRef.getRecord()).moveTo(x, y);
					firstPoint = false;
				} else {
					((GraphicsTypes.Path2) currentPathRef.getRecord()).lineTo(x, y);
				}
			}
			// Polygons close each figure here. finishPath closes the last one again.
			if (closeLineLoop) {
				((GraphicsTypes.Path2) currentPathRef.getRecord()).close();
			}
		}
		// Outside a path bracket, finishPath draws and clears the path. Inside one, the path is
		// left for later records.
		finishPath(scr, path_draw_mode, closeLineLoop, isPathTransactionFlag, currentPathRef);
	}

	/**
	 * Adds the record's 32-bit points as one open figure: a moveTo, then lineTo for each later
	 * point. An empty list adds nothing.
	 */
	public static void appendPolyline(GraphicsTypes.Canvas2 scr, MetafileRecords.ArrayRecord r, GraphicsTypes.Path2 currentPath) {
		float x, y;
		int pts_left_cnt = BinaryIo.countOf((ObjectList) r.points);
		boolean firstPoint = true;

		for (int path_index = 0; path_index < pts_left_cnt; path_index++) {
			BoxTypes.LongPairBoxB f = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, path_index);

			x = (f.x);
			y = (f.y);
			if (firstPoint) {
				currentPath.moveTo(x, y);
				firstPoint = false;
			} else {
				currentPath.lineTo(x, y);
			}
		}
	}

	/**
	 * Adds one polyline or polygon from the record to currentPathRef, then draws it through
	 * finishPath unless a path bracket is open.
	 */
	public static void drawPolyline(GraphicsTypes.Canvas2 scr, MetafileRecords.ArrayRecord r, CanvasConstants.PathDrawMode pathDraw_mode, boolean closePath, int isPathTransactionFlag, RecordRef currentPathRef) {
		if (currentPathRef.isEmpty() || (((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty())) {
			GraphicsTypes.Path2 newPath = scr.getCurrentPath();

			currentPathRef.setRecord(newPath == null ? null : newPath.retain());
		}
		// The point width comes from the record's shortForm flag, not from the record type,
		// because renderMetafile sends both the 16-bit and 32-bit records here.
		if (r.shortForm == FormatConstants.TriState._true) {
			appendPolyline16(scr, r, (GraphicsTypes.Path2) currentPathRef.getRecord());
		} else {
			appendPolyline(scr, r, (GraphicsTypes.Path2) currentPathRef.getRecord());
		}
		finishPath(scr, pathDraw_mode, closePath, isPathTransactionFlag, currentPathRef);
	}

	/**
	 * Adds cubic curves from groups of three points to currentPathRef. The plain variants start
	 * with a moveTo to point 0 and draw when no path is open. The "to" variants continue from the
	 * path's current point and never draw here.
	 */
	public static void drawPolyBezier(GraphicsTypes.Canvas2 scr, MetafileRecords.ArrayRecord r, CanvasConstants.PathDrawMode pathDraw_mode, boolean InPathTransaction, boolean lowres_points, int isPathTransactionFlag, RecordRef currentPathRef) {
		int point_index = 0;
		float x = 0, y = 0;
		float c1_x = 0, c1_y = 0, c2_x = 0, c2_y = 0;

		if (currentPathRef.isEmpty() || (((GraphicsTypes.Path2) currentPathRef.getRecord()).isEmpty())) {
			GraphicsTypes.Path2 newPath = scr.getCurrentPath();

			currentPathRef.setRecord(newPath == null ? null : newPath.retain());
		}
		if (InPathTransaction == false) {
			if (lowres_points) {
				BoxTypes.ShortPairBoxJ g = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, 0);

				x = g.x;
				y = g.y;
			} else {
				BoxTypes.LongPairBoxB f = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, 0);

				x = f.x;
				y = f.y;
			}
			((GraphicsTypes.Path2) currentPathRef.getRecord()).moveTo(x, y);
			point_index = 1;
		}
		// Each pass reads two control points and an end point. For example, with count 7 the plain
		// variant moves to p0 and then curves through p1–p3 and p4–p6.
		for (; point_index < r.count; point_index++) {
			if (lowres_points) {
				BoxTypes.ShortPairBoxJ g = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, point_index);

				c1_x = g.x;
				c1_y = g.y;
				point_index++;
				BoxTypes.ShortPairBoxJ h = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, point_index);

				c2_x = h.x;
				c2_y = h.y;
				point_index++;
				BoxTypes.ShortPairBoxJ i = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, point_index);

				x = i.x;
				y = i.y;
			} else {
				BoxTypes.LongPairBoxB f = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, point_index);

				c1_x = f.x;
				c1_y = f.y;
				point_index++;
				BoxTypes.LongPairBoxB j = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, point_index);

				c2_x = j.x;
				c2_y = j.y;
				point_index++;
				BoxTypes.LongPairBoxB k = (BoxTypes.LongPairBoxB) BinaryIo.itemAt2(r.points, point_index);

				x = k.x;
				y = k.y;
			}
			((GraphicsTypes.Path2) currentPathRef.getRecord()).bezierTo(c1_x, c1_y, c2_x, c2_y, x, y);
		}
		// When the path is drawn, it is also cleared so the next shape starts fresh.
		if ((InPathTransaction == false) && (isPathTransactionFlag == 0)) {
			scr.setPathWith(((GraphicsTypes.Path2) currentPathRef.getRecord()), pathDraw_mode);
			currentPathRef.clear();
		}
	}

	/**
	 * Closing the path is optional. When isPathTransactionFlag is 0, the path is drawn in the
	 * given mode and the reference is cleared. Otherwise it is kept for a later fill or stroke
	 * record.
	 */
	public static void finishPath(GraphicsTypes.Canvas2 scr, CanvasConstants.PathDrawMode pathDraw_mode, boolean closeLineLoop, int isPathTransactionFlag, RecordRef currentPathRef) {
		if (closeLineLoop) {
			((GraphicsTypes.Path2) currentPathRef.getRecord()).close();
		}
		if ((isPathTransactionFlag == 0)) {
			scr.setPathWith(((GraphicsTypes.Path2) currentPathRef.getRecord()), pathDraw_mode);
			currentPathRef.clear();
		}
	}

	/**
	 * Adds one curve to the end point, whose control point is where the two lines perpendicular to
	 * the radii at the start and end points meet. Both lines come from the centre of bounds_rect.
	 */
	public static void addTangentArc(GraphicsTypes.Path2 currentPath, BoxTypes.IntQuadBox bounds_rect, BoxTypes.LongPairBoxB start_line_point, BoxTypes.LongPairBoxB end_line_point) {
		float center_point_x = (float) ((bounds_rect.left + bounds_rect.right) / 2.0);
		float center_point_y = (float) ((bounds_rect.top + bounds_rect.bottom) / 2.0);
		// Each line is kept as x + slope·y + intercept = 0. For example, centre (0,0) and start
		// (10,5) give slope 0.5 and intercept -12.5. A point level with the centre vertically,
		// with the same x, divides by zero and gives non-finite floats.
		float center_slope = (start_line_point.y - center_point_y) / (start_line_point.x - center_point_x);
		float center_intercept = -start_line_point.x - start_line_point.y * (start_line_point.y - center_point_y) / (start_line_point.x - center_point_x);
		float end_slope = (end_line_point.y - center_point_y) / (end_line_point.x - center_point_x);
		float end_intercept = -end_line_point.x - end_line_point.y * (end_line_point.y - center_point_y) / (end_line_point.x - center_point_x);
		float slope_difference = end_slope - center_slope;

		// Continuing the example, end (5,10) gives slope 2 and intercept -25, so the lines meet at
		// about (8.33, 8.33), which becomes the control point.
		currentPath.curveTo((center_slope * end_intercept - center_intercept * end_slope) / slope_difference,
				(center_intercept - end_intercept) / slope_difference, end_line_point.x, end_line_point.y);
	}

	/**
	 * Widens a bitmap of 1, 4, 8, 16, 24 or 32 bits per pixel into a buffer of four bytes per
	 * pixel. Colours are stored little-endian, so each pixel reads blue, green, red, alpha in
	 * memory. Palette depths look up entries starting at the header's paletteOffset. Any other
	 * depth returns a zero-filled buffer.
	 */
	public static byte[] convertPixelData(BoxTypes.InfoBox ibi, int base_ofs, int rec_size, int img_width, int img_height, byte[] in_data) {
		byte[] rv;

		// A zero height, or a pixel count whose four-byte buffer would pass Integer.MAX_VALUE,
		// returns null. The product is worked out in long so the check itself cannot overflow.
		if (img_height != 0 && Math.abs((long) img_width) * Math.abs((long) img_height) * 4L <= Integer.MAX_VALUE) {
			int palette_ofs = ibi.paletteOffset();
			// The stride of a source row comes from the total size. For example, 120 bytes over 10
			// rows gives 12. A negative height makes the row loops run zero times, so the buffer
			// stays all zero.
			int byte_row_size = rec_size / img_height;
			BoxTypes.OctetBox palette = new BoxTypes.OctetBox();
			int palette_entry_size = palette.byteSize();
			// Out-of-range source reads go through byteAt and return 0, so a short record leaves
			// trailing pixels at palette entry 0 instead of failing.
			int buf_len = MathUtil.abs(img_width) * MathUtil.abs(img_height) * 4;
			int buf_ofs = 0;

			rv = new byte[buf_len];
			switch (ibi.bitCount) {
				// two colours, one bit per pixel through the palette
				case 1: {
					// For each bit, palette index 1 is used when the bit is set and index 0
					// otherwise.
					for (int y_ = 0; y_ < img_height; y_++) {
						int x_ = 0;

						for (int b = 0; b < byte_row_size; b++) {
							byte actual_byte = byteAt(in_data, base_ofs + y_ * byte_row_size + b);

							for (int bit = 0; bit < 8 && x_ < img_width; x_++, bit++) {
								// A palette entry that lies outside in_data gives opaque black
								// from paletteColor.
								int i = ((actual_byte & (0x01 << (7 - bit))) > 0) ? 1 : 0;

								int b1 = paletteColor(palette, in_data, i * palette_entry_size + palette_ofs, palette_entry_size);

								rv[buf_ofs] = (byte) (b1 & 0xFF);
								rv[buf_ofs + 1] = (byte) ((b1 & 0x0000FF00) >>> 8);
								rv[buf_ofs + 2] = (byte) ((b1 & 0x00FF0000) >>> 16);
								rv[buf_ofs + 3] = (byte) ((b1 & 0xFF000000) >>> 24);
								buf_ofs += 4;
							}
						}
					}
					break;
				}
				// 16 colours, two pixels per byte through the palette
				case 4: {
					// The high nibble gives the first pixel and the low nibble the second. For
					// example, byte 0x3A gives indexes 3 and 10.
					for (int y_ = 0; y_ < img_height; y_++) {
						int b = 0;

						for (int x_ = 0; b < byte_row_size && x_ < img_width; x_++, b++) {
							byte actual_byte = byteAt(in_data, base_ofs + y_ * byte_row_size + b);

							int b1 = paletteColor(palette, in_data, ((actual_byte & 0xF0) >> 4) * palette_entry_size + palette_ofs, palette_entry_size);

							rv[buf_ofs] = (byte) (b1 & 0xFF);
							rv[buf_ofs + 1] = (byte) ((b1 & 0x0000FF00) >>> 8);
							rv[buf_ofs + 2] = (byte) ((b1 & 0x00FF0000) >>> 16);
							rv[buf_ofs + 3] = (byte) ((b1 & 0xFF000000) >>> 24);
							buf_ofs += 4;
							// An odd width stops after the high nibble of the last byte, so no
							// pixel is written beyond img_width.
							if (++x_ >= img_width) {
								break;
							}
							int b2 = paletteColor(palette, in_data, (actual_byte & 0x0F) * palette_entry_size + palette_ofs, palette_entry_size);

							rv[buf_ofs] = (byte) (b2 & 0xFF);
							rv[buf_ofs + 1] = (byte) ((b2 & 0x0000FF00) >>> 8);
							rv[buf_ofs + 2] = (byte) ((b2 & 0x00FF0000) >>> 16);
							rv[buf_ofs + 3] = (byte) ((b2 & 0xFF000000) >>> 24);
							buf_ofs += 4;
						}
					}
					break;
				}
				// 256 colours through the palette
				case 8: {
					// Each source byte is a palette index from 0 to 255, scaled by the entry size.
					for (int y_ = 0; y_ < img_height; y_++) {
						int b = 0;

						for (int x_ = 0; b < byte_row_size && x_ < img_width; x_++, b++) {
							int b1 = paletteColor(palette, in_data, (byteAt(in_data, base_ofs + y_ * byte_row_size + b) & 0xFF) * palette_entry_size + palette_ofs, palette_entry_size);

							rv[buf_ofs] = (byte) (b1 & 0xFF);
							rv[buf_ofs + 1] = (byte) ((b1 & 0x0000FF00) >>> 8);
							rv[buf_ofs + 2] = (byte) ((b1 & 0x00FF0000) >>> 16);
							rv[buf_ofs + 3] = (byte) ((b1 & 0xFF000000) >>> 24);
							buf_ofs += 4;
						}
					}
					break;
				}
				// 5-5-5 pixels expanded to 8 bits per component
				case 16: {
					// Two bytes are stepped per pixel, but four are read, and only the low 15 bits
					// are used. The read falls back to 0 near the end of the data.
					int bytespp = ibi.bitCount / 8;

					for (int y_ = 0; y_ < img_height; y_++) {
						int b = 0;

						for (int x_ = 0; b < byte_row_size && x_ < img_width; x_++, b++) {
							int shift_ofs = base_ofs + y_ * byte_row_size + bytespp * x_;
							int tb1;

							if (shift_ofs - base_ofs < rec_size && shift_ofs >= 0 && shift_ofs + 3 < in_data.length) {
								tb1 = (in_data[shift_ofs] & 0x000000FF) + ((in_data[shift_ofs + 1] & 0x000000FF) << 8) + ((in_data[shift_ofs + 2] & 0x000000FF) << 16) + ((in_data[shift_ofs + 3] & 0x000000FF) << 24);
							} else {
								tb1 = 0;
							}
							// Each five-bit field is stretched to eight bits by multiplying by 255
							// and dividing by 31. For example, 31 gives 255 and 16 gives 131, so
							// 0x7FFF becomes opaque white.
							int blue = (tb1 & 0x001F) * 255 / 31;
							int green = ((tb1 & 0x03E0) >> 5) * 255 / 31 << 8;
							int b1 = ((tb1 & 0x7C00) >> 10) * 255 / 31 << 16 | (blue | 0xFF000000 | green);

							rv[buf_ofs] = (byte) (b1 & 0xFF);
							rv[buf_ofs + 1] = (byte) ((b1 & 0x0000FF00) >>> 8);
							rv[buf_ofs + 2] = (byte) ((b1 & 0x00FF0000) >>> 16);
							rv[buf_ofs + 3] = (byte) ((b1 & 0xFF000000) >>> 24);
							buf_ofs += 4;
						}
					}
					break;
				}
				case 24: {
					// The output row stride is width times four, whatever the padding of the
					// source row.
					int row_stride = img_width * 4;

					for (int y_ = 0; y_ < img_height; y_++) {
						int x_ = 0;

						// Source bytes are copied in order and 0xFF is added after every third
						// one. For example, b0 g0 r0 b1 g1 r1 becomes b0 g0 r0 FF b1 g1 r1 FF.
						// Writes past buf_len are skipped.
						for (int x = 0; x < byte_row_size; x++) {
							int row_ofs = y_ * row_stride;
							int rowb_ofs = row_ofs + x_;

							if (rowb_ofs < buf_len) {
								rv[rowb_ofs] = byteAt(in_data, base_ofs + y_ * byte_row_size + x);
								x_++;
								// every third component byte is followed by an opaque alpha byte
								if (x % 3 == 2) {
									int pad_ofs = row_ofs + x_;

									if (pad_ofs < buf_len) {
										rv[pad_ofs] = (byte) 0xFF;
										x_++;
									}
								}
							}
						}
					}
					break;
				}
				case 32: {
					int bytespp = ibi.bitCount / 8;

					for (int y_ = 0; y_ < img_height; y_++) {
						int b = 0;

						// The four bytes of each pixel are copied as they are, including the
						// source's alpha byte. Missing bytes read as 0.
						for (int x_ = 0; b < byte_row_size && x_ < img_width; x_++, b++) {
							int shift_ofs = base_ofs + y_ * byte_row_size + bytespp * x_;
							int b1 = (byteAt(in_data, shift_ofs) & 0x000000FF) + ((byteAt(in_data, shift_ofs + 1) & 0x000000FF) << 8) + ((byteAt(in_data, shift_ofs + 2) & 0x000000FF) << 16) + ((byteAt(in_data, shift_ofs + 3) & 0x000000FF) << 24);

							rv[buf_ofs] = (byte) (b1 & 0xFF);
							rv[buf_ofs + 1] = (byte) ((b1 & 0x0000FF00) >>> 8);
							rv[buf_ofs + 2] = (byte) ((b1 & 0x00FF0000) >>> 16);
							rv[buf_ofs + 3] = (byte) ((b1 & 0xFF000000) >>> 24);
							buf_ofs += 4;
						}
					}
					break;
				}
				default:
					break;
			}
			palette.release();
		} else {
			rv = null;
		}
		return rv;
	}

	/**
	 * Converts a record's bitmap using the record's own offset, size and source dimensions.
	 */
	public static byte[] convertGraphicsPixels(BoxTypes.InfoBox ibi, MetafileRecords.ComplexRecord dt_rec_) {
		return convertPixelData(ibi, dt_rec_.bmiLength, dt_rec_.bitsLength, dt_rec_.srcWidth, dt_rec_.srcHeight, dt_rec_.bits);
	}

	/**
	 * Replaces the top state with an enabled flag. An empty stack is left empty, so a remap with
	 * no save in effect changes nothing here.
	 */
	public static void restoreSavedState(ObjectVector states) {
		if (BinaryIo.countOf((ObjectList) states) != 0) {
			BinaryIo.removeFirstIfAny(states, true);
			BinaryIo.insertItem(states, new EnabledFlag(true), false);
		}
	}

	/**
	 * Works the same as appendPolyline, but reads 16-bit point pairs.
	 */
	public static void appendPolyline16(GraphicsTypes.Canvas2 scr, MetafileRecords.ArrayRecord r, GraphicsTypes.Path2 currentPath) {
		float x, y;
		int pts_left_cnt = BinaryIo.countOf((ObjectList) r.points);
		boolean firstPoint = true;

		for (int path_index = 0; path_index < pts_left_cnt; path_index++) {
			BoxTypes.ShortPairBoxJ g = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(r.points, path_index);

			x = (g.x);
			y = (g.y);
			if (firstPoint) {
				currentPath.moveTo(x, y);
				firstPoint = false;
			} else {
				currentPath.lineTo(x, y);
			}
		}
	}

	/**
	 * Reports the enabled flag of the top state, or false when nothing has been saved.
	 */
	public static boolean readEnabledFlag(ObjectVector states) {
		return BinaryIo.countOf((ObjectList) states) != 0 ? ((EnabledFlag) BinaryIo.itemAt2(states, 0)).enabled : false;
	}

	/**
	 * Returns 0 for a null array or an index outside it, so the pixel loops can run over truncated
	 * data without bounds errors.
	 */
	private static byte byteAt(byte[] data, int index) {
		return (data != null && index >= 0 && index < data.length) ? data[index] : 0;
	}

	/**
	 * Reads one palette entry at ofs and returns it as opaque ARGB. A null array, a negative
	 * offset, or an entry that would run past the end gives 0xFF000000, which is opaque black.
	 */
	private static int paletteColor(BoxTypes.OctetBox palette, byte[] data, int ofs, int entry_size) {
		if (data == null || ofs < 0 || ofs > data.length - entry_size) {
			return 0xFF000000;
		}
		palette.readFrom(data, ofs);
		return colorToArgb(palette);
	}

	/**
	 * The bit that lets applyPenStyle keep the pen's own thickness.
	 */
	private static final int PS_GEOMETRIC = 0x10000;
	/**
	 * Compared with the whole pen style in applyPenStyle, and passed directly by the stock
	 * selection for index 0x80000008.
	 */
	private static final int PS_NULL = 5;
}
