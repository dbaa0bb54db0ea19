/*
 * Converts RTF markup text into a TextDocument by scanning it one character at a time in parse.
 * Each character is sorted into one of four kinds: a control word with an optional numeric
 * parameter, a control symbol, a group brace, or plain text. A stack of SectionState tracks brace
 * nesting, and the top entry decides where words and characters go. They either reach the
 * RtfWriter output as formatting and text, or fill the destination state: the font map, the colour
 * list, the picture hex buffer, or the shape name and value builders. Picture and shape data build
 * up across many tokens and are decoded and emitted when their group closes. The parser keeps its
 * fields between calls; parse resets the group stack, the font map and the default font, but not
 * the colours, the table row or the output writer.
 */
package com.valroro.o2.e.layout;

import android.graphics.Color;

import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.xml.FormatConstants.ImageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class RtfParser {
	private static boolean isDigit(char r)
	{
		return (r >= '0') && (r <= '9');
	}
	private static boolean isLetter(char r)
	{
		return ((r >= 'A') && (r <= 'Z')) || ((r >= 'a') && (r <= 'z'));
	}
	private static boolean isNonAlnum(char r)
	{
		// Only ASCII ranges are tested, so non-ASCII letters and digits also count as
		// non-alphanumeric here.
		return !isDigit(r) && !isLetter(r);
	}
	// A space after a control word is swallowed, anything else is handled;
	// returns true if a new control word starts
	private boolean handleNextChar(char r)
	{
		// This char is the delimiter after a control word. A space is consumed as part of the
		// word; anything else goes through handleSpecialChar, so a backslash here reports that the
		// next word has already begun.
		return r != ' ' && handleSpecialChar(r);
	}

	/**
	 * The bottom entry is pushed by parse on the first '{', and each nested '{' pushes a child
	 * linked to its parent; handleToken and appendText peek it, so a group must be open before
	 * either runs.
	 */
	private Stack<SectionState> groups = new Stack<SectionState>();
	/**
	 * Keyed by the number from \f inside the font table; the value is the name text collected up
	 * to ';', and a repeated number overwrites the earlier name.
	 */
	private HashMap<Integer, String> fonts = new HashMap<Integer, String>();
	/**
	 * Colours in the order their ';' terminators appear; formatting words index it with their
	 * parameter after a bounds check.
	 */
	private List<Integer> colors = new ArrayList<Integer>();

	private int defaultFont;
	/**
	 * The colour entry being assembled in the colour table; it is set back to opaque black after
	 * each ';'.
	 */
	private int currentColor;
	private StringBuilder fontName = new StringBuilder();
	private int currentFont;
	/**
	 * Stays null until a pict group opens under a picture group; appendText drops pict characters
	 * while it is null.
	 */
	private StringBuilder pictureHex;
	/**
	 * The picture and shape objects are reused for every image and reset after each one is
	 * emitted.
	 */
	private final PictureProperties picture = new PictureProperties();
	private final ShapeInfo shape = new ShapeInfo();

	/**
	 * Null until the first \trowd; \cellx and the row-size words do nothing while it is null.
	 */
	private TableDefinition row;
	/**
	 * Counts \cell words in the current row and is reset by \trowd; enabled table text is written
	 * at this index.
	 */
	private int cellIndex = 0;

	private RtfWriter output = new RtfWriter();

	// support functions
	private static boolean isPictureGroup(SectionState scope) {
		// A pict is treated as a picture only directly under shppict, or under an sv value group
		// whose parent is an sp property; elsewhere its hex text is not collected.
		return scope.textEquals("shppict") ||
				(scope.textEquals("sv") && scope.parent.textEquals("sp"));
	}

	private int parseHexByte(int i, String text)
	{
		// two hex digits
		int a = Character.digit(text.charAt(i), 16) << 4;
		// Combines two hex digits into one byte value, e.g. "3F" gives 3<<4 | 15 = 63.
		return a | Character.digit(text.charAt(i + 1), 16);
	}

	private void decodePictureData()
	{
		// Requires pictureHex to have been created by a pict group. Newlines are removed before
		// pairing digits, and an odd digit count drops the last digit, e.g. "abc" has length 3 and
		// yields 1 byte.
		String hex = pictureHex.toString().replace("\n", "");
		// two hex digits per byte
		int length = hex.length() / 2;
		picture.imageData = new byte[length];

		for (int dest = 0; dest < length; dest++)
			picture.imageData[dest] = (byte)parseHexByte(dest * 2, hex);
	}
	// process a named format or symbol
	private void handleToken(StyleSpec spec)
	{
		// The innermost open group decides whether the word formats body text or belongs to a
		// destination table.
		SectionState section = groups.peek();

		// Examine the named style
		if (spec.style != null) {
			// check for unicode mark
			switch(spec.style.name) {
			case "u":
				this.appendText((char)(spec.kind >= 0 ? spec.kind : (0x10000 + spec.kind)));
				break;
			default:
				break;
			}

			// If this is the beginning of a new group, add name to record
			if (spec.isBold())
			{
				// When isBold holds, the group takes this word as its name. appendText and the
				// destination switch below both read that name for the rest of the group.
				section.setText(spec.style.name);
				switch (spec.style.name) {
				case "fonttbl":
					fonts.clear();
					break;
				case "colortbl":
					// assume no palette
					currentColor = Color.argb(0xFF, 0x00, 0x00, 0x00);
					colors.clear();
					break;
				case "pict":
					// Only pictures under a picture group get a fresh hex buffer and a cleared
					// picture state.
					if (isPictureGroup(section.parent))
					{
						pictureHex = new StringBuilder();
						picture.reset();
					}
					break;
				case "sp":
					// Each shape property starts with empty name and value builders, which
					// appendText fills from sn and sv groups.
					shapeName = new StringBuilder();
					shapeValue = new StringBuilder();
					break;
				default:
					break;
				}
			}

			// Just a regular character format
			if (section.isEmpty() || section.isHeaderFooter())
			{
				// Execute command in this section
				switch (spec.style.name)
				{
				// Body and header/footer groups apply words directly to the output. Colour-indexed
				// words ignore indices outside the colour list.
				case "brdrcf":
					if (spec.kind >= 0 && spec.kind < colors.size())
						this.output.setTabStop(colors.get(spec.kind));
					break;
				case "brdrt":
					this.output.beginTopBorder();
					break;
				case "brdrb":
					this.output.beginBottomBorder();
					break;
				case "brdrl":
					this.output.beginLeftBorder();
					break;
				case "brdrr":
					this.output.beginRightBorder();
					break;
				case "brdrs":
					this.output.setSingleBorder();
					break;
				case "brdrw":
					this.output.setFontSpacing(spec.kind);
					break;

				case "bullet":
					this.output.writeChar((char)8226);
					break;
				case "column":
					this.output.endGroup();
					break;
				case "brsp":
					this.output.setCharWidth(spec.kind);
					break;
				case "colw":
				case "colsr":
					break;
				case "cols":
					this.output.setColumnCount(spec.kind);
					break;
				case "colsx":
					break;
				case "colno":
					break;

				case "deff":
					// Remembered so that \plain can restore this font after resetting the style.
					defaultFont = spec.kind;
					break;
				case "emdash":
					this.output.writeChar((char)8212);
					break;

				case "endash":
					this.output.writeChar((char)8211);
					break;

				case "footer":
					this.output.setSectionStyle(RtfWriter.PageStyle.DEFAULT);
					break;
				case "footerf":
					this.output.setSectionStyle(RtfWriter.PageStyle.FIRST_PAGE);
					break;
				case "footerl":
					this.output.setSectionStyle(RtfWriter.PageStyle.LEFT_PAGES);
					break;
				case "footerr":
					this.output.setSectionStyle(RtfWriter.PageStyle.RIGHT_PAGES);
					break;
				case "footery":
					this.output.setFooterPos(spec.kind);
					break;

				case "header":
					this.output.setPageStyle(RtfWriter.PageStyle.DEFAULT);
					break;
				case "headerf":
					this.output.setPageStyle(RtfWriter.PageStyle.FIRST_PAGE);
					break;
				case "headerl":
					this.output.setPageStyle(RtfWriter.PageStyle.LEFT_PAGES);
					break;
				case "headerr":
					this.output.setPageStyle(RtfWriter.PageStyle.RIGHT_PAGES);
					break;
				case "headery":
					this.output.setHeaderPos(spec.kind);
					break;

				case "highlight":
					if (spec.kind >= 0 && spec.kind < colors.size())
						this.output.setHighlight(colors.get(spec.kind));
					break;
				case "cf":
					if (spec.kind >= 0 && spec.kind < colors.size())
						this.output.setForeground(colors.get(spec.kind));
					break;
				case "cb":
					if (spec.kind >= 0 && spec.kind < colors.size())
						this.output.setFontName(colors.get(spec.kind));
					break;
				case "b":
					this.output.setBold(spec.isSingle());
					break;
				case "i":
					this.output.setItalic(spec.isSingle());
					break;
				case "intbl":
					// Row content starts here
					section.setEnabled(true);
					break;

				case "ul":
				case "uld":
				case "uldashd":
				case "uldashdd":
				case "uldb":
				case "ulhwave":
					this.output.setStrike(spec.isSingle());
					break;

				case "ldblquote":
					this.output.writeChar((char)8220);
					break;
				case "rdblquote":
					this.output.writeChar((char)8221);
					break;
				case "line":
					this.output.writeLineBreak();
					break;
				case "ulnone":
					this.output.setStrike(false);
					break;

				case "lquote":
					this.output.writeChar((char)8216);
					break;
				case "rquote":
					this.output.writeChar((char)8217);
					break;
				case "margb":
					this.output.setCharSpacing(spec.kind);
					break;
				case "margl":
					this.output.setLeftIndent(spec.kind);
					break;
				case "margr":
					this.output.setRightIndent(spec.kind);
					break;
				case "margt":
					this.output.setCharSpacing(spec.kind);
					break;
				case "sectd":
					this.output.resetColumns();
					break;
				case "nosupersub":
					this.output.setSubscript(false);
					this.output.setSuperscript(false);
					break;

				case "pagebb":
				case "page":
					this.output.markSectionEnd();
					break;
				case "paperh":
					this.output.setPageHeight(spec.kind);
					break;
				case "paperw":
					this.output.setPageWidth(spec.kind);
					break;
				case "par":
					this.output.writeNewline();
					break;
				case "pard":
					this.output.refreshStyle();
					section.setEnabled(false);
					break;

				case "plain":
					// Restore default text style
					this.output.flushAndReset();
					if (defaultFont >= 0 && defaultFont < fonts.size())
						this.output.writeText(fonts.get(defaultFont));
					break;

				case "fi":
					this.output.setFirstLineIndent(spec.kind);
					break;
				case "qc":
					this.output.alignCenter();
					break;
				case "qj":
					this.output.alignJustified();
					break;
				case "ql":
					this.output.alignLeft();
					break;
				case "li":
					this.output.setOutline(spec.kind);
					break;
				case "qr":
					this.output.alignRight();
					break;

				case "ri":
					this.output.setKeepLines(spec.kind);
					break;
				case "sb":
					this.output.setTopSpacing(spec.kind);
					break;
				case "sect":
					this.output.insertFieldCode();
					break;
				case "strike":
					this.output.setUnderline(spec.isSingle());
					break;
				case "v":
					this.output.setHidden(spec.isSingle());
					break;

				case "sub":
					this.output.setSubscript(spec.isSingle());
					break;
				case "super":
					this.output.setSuperscript(spec.isSingle());
					break;
				case "sa":
					this.output.setBottomSpacing(spec.kind);
					break;
				case "sbkcol":
					this.output.insertNewColumn();
					break;
				case "sbknone":
					this.output.insertContinuous();
					break;
				case "sbkpage":
					this.output.insertNewPage();
					break;
				case "sbkeven":
					this.output.insertEvenPage();
					break;

				case "sbkodd":
					this.output.insertOddPage();
					break;

				// Font number
				case "f":
					if (spec.kind >= 0 && spec.kind < fonts.size())
						this.output.writeText(fonts.get(spec.kind));
					break;

				// Size in half points
				case "afs":
				case "pnfs":
				case "fs":
					// Sizes arrive in half points, so \fs24 gives 12.0.
					this.output.setFontSize(spec.kind / 2f);
					break;

				// Text cursor
				case "tab":
					this.output.writeTab();
					break;
				case "tx":
					this.output.setTextPosition(spec.kind);
					break;

				// for table definition
				case "trowd":
					// finish the previous row
					this.output.writeTextBox(this.row);
					// Emits the row built so far, which is still null at the first \trowd, then
					// starts a new definition with every cell counter back at 0.
					cellIndex = 0;
					// default border color is solid black
					row = new TableDefinition();
					row.leftOffset = 0;
					row.borderStyle = 1;
					row.verticalAlign = 0;
					row.alignment = 0;
					row.padding = 0;
					row.borderColor = Color.argb(0xFF, 0x00, 0x00, 0x00);
					break;

				case "cellx":
					// Each \cellx adds one cell boundary taken from its parameter.
					if (row != null)
						row.addCell(spec.kind);
					break;
				case "cell":
					// move on to the next cell
					cellIndex++;
					break;

				case "row":
					this.output.writeTextBox(this.row);
					break;

				case "trkeep":
					break;
				case "trgaph":
					if (row != null)
						row.tableWidth = spec.kind;
					break;
				case "trleft":
					if (row != null)
						row.cellCount = spec.kind;
					break;
				case "trrh":
					if (row != null)
						row.rowHeight = spec.kind;
					break;

				default:
					break;
				}
			} else
			{
				// Words inside a destination group
				switch (section.getText())
				{
				// After a \* marker the group's name is "*", so the first word inside it becomes
				// the destination name.
				case "*":
					section.setText(spec.style.name);
					break;
				case "fonttbl":
					handleFontToken(spec);
					break;
				case "colortbl":
					handleColorToken(spec);
					break;
				case "stylesheet":
					handleStyleToken(spec);
					break;
				case "pict":
					// Picture words count only for a pict under a picture group, matching the
					// buffer rule in the opening switch.
					if (isPictureGroup(section.parent))
						handlePictureToken(spec);
					break;
				case "picprop":
					ignoreToken(spec);
					break;
				case "shpinst":
					handleShapeToken(spec);
					break;
				default:
					break;
				}
			}
		}
	}

	private boolean handleSpecialChar(char token)
	{
		boolean startsControlWord = false;
		switch(token)
		{
		case '\\':
			// a control word follows
			startsControlWord = true;
			break;
		// A child group inherits nothing but its parent link, and the output style is saved only
		// when the parent is body text. Destination groups therefore leave the style stack alone.
		case '{':
			// Open a nested group
			SectionState section = groups.peek();
			groups.push(new SectionState(section));
			if (section.isEmpty()) this.output.pushStyle();
			break;
		case '}':
			// done with this group, pop it, doing any cleanup
			if (groups.isEmpty())
				break;
			// A closing brace with no open group is skipped, so stray extra braces are ignored.
			section = groups.pop();
			if (section.isEmpty())
				// no group data collected, just restore style
				this.output.endPageStyle();
			else if (section.isHeaderFooter())
			{
				// Nested header/footer groups share one saved style, so only the outermost one
				// restores it.
				this.output.endPageStyle();
				if (!section.parent.isHeaderFooter())
					this.output.popStyle();
			} else
			{
				// Picture and shape groups are finished only when their parent is body text. An sp
				// property is finished only when its parent is shpinst.
				String text = section.getText();
				if (section.parent.isEmpty())
				{
					// group has content, process data before
					// popping formatting
					switch (text)
					{
					case "shppict":
						// The decoded bytes land in picture, which is emitted and then cleared for
						// the next image.
						decodePictureData();
						this.output.insertShape(picture);
						picture.reset();
						break;
					// Shape metadata
					case "shp":
						// The picture is written only if a "pib" property linked it to the shape
						// during this shp group; the shape is reset either way.
						if(shape.picture != null)
						{
							decodePictureData();
							this.output.writeImage(shape);
						}
						shape.reset();
						break;
					default:
						break;
					}
				} else if (text.equals("sp"))
				{
					// Treat as shape property
					if (section.parent.getText().equals("shpinst"))
					{
						String name = shapeName.toString();
						String value = shapeValue.toString();
						// The "pib" property links the shared picture to the shape instead of
						// storing its value text.
						if (name.equals("pib"))
							shape.picture = picture;
						else
							shape.addProperty(new NamePair(name, value));
					}
				}
			}
			break;
		case 0x0D:
		case 0x0E:
			// Verbatim line breaks, ignore.
			break;
		default:
			appendText(token);
			break;
		}
		return startsControlWord;
	}
	/**
	 * Null until the first sp group or sp word creates them; appendText assumes they exist inside
	 * sn and sv groups.
	 */
	private StringBuilder shapeName;
	private StringBuilder shapeValue;
	/**
	 * Write a character at the current position. Grouping information is
	 * used to find the correct destination for this character.
	 * @param token character to write
	 */
	private void appendText(char token)
	{
		// Body and header/footer text goes to the output, written at the current cell index when
		// the group is marked as table content.
		SectionState section = groups.peek();
		if (section.isEmpty() || section.isHeaderFooter())
			if(section.isEnabled())
				this.output.writeCharAt(cellIndex, token);
			else
				this.output.writeChar(token);
		else
			// check first section name
			switch (section.getText())
			{
			case "colortbl":
				// End of this color entry
				if (token == ';')
				{
					// A ';' completes a colour entry, so an entry with no colour words, as in ";",
					// adds opaque black.
					colors.add(this.currentColor);
					currentColor = Color.argb(0xFF, 0x00, 0x00, 0x00);
				}
				break;
			case "fonttbl":
				// End of this font record
				if (token == ';')
				{
					// The name text is stored under the number from the last \f word in the table.
					fonts.put(currentFont, fontName.toString());
					fontName = new StringBuilder();
					break;
				}
				// Build up font name
				fontName.append(token);
				break;

			case "pict":
				// A pict outside a picture group has no buffer, so its characters are discarded.
				if (pictureHex != null)
					pictureHex.append(token);
				break;
			case "sn":
				shapeName.append(token);
				break;
			case "sv":
				shapeValue.append(token);
				break;
			case "picprop":
			case "stylesheet":
				break;

			// undefined
			default:
				break;
			}
	}

	// handle document grammar

	private void handleColorToken(StyleSpec spec)
	{
		// set one component of the color being defined
		int value = Math.max(0, Math.min(spec.kind, 0xFF));
		// The value was clamped to 0..255 above, e.g. \red300 becomes 255. Color.rgb gives an
		// opaque colour, so each component update keeps alpha at 0xFF.
		switch (spec.style.name)
		{
		case "red":
			currentColor = Color.rgb(value, Color.green(currentColor), Color.blue(currentColor));
			break;
		case "green":
			currentColor = Color.rgb(Color.red(currentColor), value, Color.blue(currentColor));
			break;
		case "blue":
			currentColor = Color.rgb(Color.red(currentColor), Color.green(currentColor), value);
			break;
		}
	}

	/**
	 * Only \f matters inside the font table; other words there, such as the family or charset
	 * words, are ignored.
	 */
	private void handleFontToken(StyleSpec spec)
	{
		// number of the font table entry being read
		if (spec.style.name.equals("f"))
			currentFont = spec.kind;
	}

	private void handleStyleToken(StyleSpec spec)
	{
		// Every stylesheet word is ignored, and appendText also drops stylesheet text.
		switch (spec.style.name)
		{
		case "s":
			break;
		default:
			break;
		}
	}

	private void handlePictureToken(StyleSpec spec)
	{
		switch (spec.style.name) {

		case "pngblip":
			picture.imageType = ImageType._it_png;
			break;
		case "jpegblip":
			picture.imageType = ImageType._it_jpeg;
			break;
		case "emfblip":
			picture.imageType = ImageType._it_emf;
			break;
		case "bliptag":
			picture.kind = spec.kind;
			break;

		// Default picture size
		case "picw":
		case "pich":
			break;

		// Imposed width/height
		case "picwgoal":
			picture.cropTop = spec.kind;
			break;
		case "pichgoal":
			picture.cropLeft = spec.kind;
			break;

		// Cropping
		case "piccropr":
		case "piccropl":
		case "piccropb":
		case "piccropt":
			break;

		// Scaling in percent
		case "picscalex":
			// Scales are percentages taken directly from the parameter.
			picture.scaleX = spec.kind;
			break;
		case "picscaley":
			picture.scaleY = spec.kind;
			break;

		default:
			break;
		}
	}
	/**
	 * Words inside picprop groups are discarded.
	 */
	private void ignoreToken(StyleSpec spec)
	{
	}
	private void handleShapeToken(StyleSpec spec)
	{
		// Shape position and wrap words set fields of the shared shape until its shp group closes.
		switch(spec.style.name)
		{
		case "shpbottom":
			shape.bottom = spec.kind;
			break;
		case "shpbxignore":
			shape.xIgnore = true;
			break;
		case "shpbxcolumn":
			shape.hRelColumn = true;
			break;
		case "shpbxmargin":
			shape.hRelLeftMargin = true;
			break;
		case "shpbxpage":
			shape.hRelPage = true;
			break;
		case "shpbypage":
			shape.vRelPage = true;
			break;
		case "shpbymargin":
			shape.vRelTopMargin = true;
			break;
		case "shpbypara":
			shape.vRelPara = true;
			break;
		case "shpbyignore":
			shape.yIgnore = true;
			break;
		case "shpfhdr":
		case "shpfblwtxt":
			break;
		case "shpleft":
			shape.left = spec.kind;
			break;
		case "shpz":
			shape.hRelative = spec.kind;
			break;
		case "shplid":
			shape.shapeId = spec.kind;
			break;
		case "shpright":
			shape.right = spec.kind;
			break;
		case "shptop":
			shape.top = spec.kind;
			break;
		case "shpwr":
			shape.wrapType = spec.kind;
			break;
		case "shpwrk":
			shape.wrapSide = spec.kind;
			break;
		case "sp":
			// An sp word inside shpinst starts a new property, clearing the name and value
			// builders.
			shapeValue = new StringBuilder();
			shapeName = new StringBuilder();
			break;
		default:
			break;
		}
	}
	public TextDocument parse(String source)
	{
		// Clears the per-document state; the colour list, current row and output writer carry over
		// from any earlier call.
		groups.clear();
		fonts.clear();
		defaultFont = 0;
		// control word letters and its numeric parameter
		StringBuilder parsed = new StringBuilder(32);
		// Eleven characters hold a sign plus ten digits. A parameter outside int range still makes
		// Integer.valueOf throw NumberFormatException out of parse.
		StringBuilder numbered = new StringBuilder(11);
		int len = source.length();
		boolean binaryPending = false;
		int binaryLength = 0;
		// controlWord is true while a word's letters are being read. followingChar is true right
		// after a backslash, and hasDigits while a numeric parameter is being read.
		boolean controlWord = false;
		boolean followingChar = false;
		boolean hasDigits = false;

		for (int i = 0; i < len; i++)
		{
			char token = source.charAt(i);

			// A document is a sequence of optional groups, consume them
			if (groups.isEmpty())
			{
				// Characters before the first '{' are skipped; that brace opens the root group and
				// saves the base style.
				if (token == '{')
				{
					groups.push(new SectionState());
					this.output.pushStyle();
				}
			} else if (binaryPending && binaryLength > 0)
			{
				// Skip the raw bytes following \bin
				if (i + binaryLength - 1 >= len)
					break;
				// The current character is the first raw byte, so adding length-1 and the loop's
				// i++ step past all of them. For example \bin4 skips exactly 4 characters. If the
				// input is too short, parsing stops.
				i += binaryLength - 1;
				binaryPending = false;
			} else if (!followingChar && !controlWord)
			{
				if (hasDigits)
				{
					// Digits keep collecting into the parameter, and any non-digit ends the word.
					if (isDigit(token))
					{
						// numeric parameter, dropped if too long
						if (numbered.length() < 11)
						{
							// At most 11 characters are kept; a further digit falls through and
							// discards both the word and its digits.
							numbered.append(token);
							continue;
						}
					} else if (isLetter(token) || isNonAlnum(token))
					{
						// Complete control word with its parameter
						String name = parsed.toString();
						// The word is dispatched first and then its delimiter character is
						// handled, so "\b{" applies bold before the brace opens a group.
						StyleSpec spec = new StyleSpec(
								name, Integer.valueOf(numbered.toString()).intValue());
						handleToken(spec);

						// Start collecting raw data bytes
						binaryPending = name.equals("bin");
						if (binaryPending)
						{
							// After \bin the delimiter is not processed, and the following
							// characters are treated as raw bytes.
							binaryLength = spec.kind;
							followingChar = false;
						} else
							// conditionally write character
							followingChar = handleNextChar(token);

						parsed.delete(0, parsed.length());
						numbered.delete(0, numbered.length());
						controlWord = false;
						hasDigits = false;
						continue;
					}
					parsed.delete(0, parsed.length());
					numbered.delete(0, numbered.length());
				} else
					followingChar = handleSpecialChar(token);
			} else if (followingChar && !isLetter(token))
			{
				// control symbol
				switch (token)
				{
				// Escaped braces and backslashes become literal text routed by the current group.
				case '{':
					appendText(token);
					break;
				case '\n':
					// escaped newline is a line break
					this.output.writeLineBreak();
					break;
				case '}':
					appendText(token);
					break;
				case '*':
					// ignorable destination marker
					groups.peek().setText("*");
					break;
				case '\'':
					// escaped ANSI expression follows - decode
					if (i + 2 >= len)
					{
						// truncated escape at the end of the input
						i = len;
						continue;
					}
					// Decodes \'hh, e.g. \'e9 gives 233. i then moves to the character after the
					// two hex digits, which is handled at once, and the continue keeps
					// followingChar as that call returned it. Fewer than two remaining digits end
					// the parse.
					appendText((char) parseHexByte(i + 1, source));
					i += 3;
					if (i < len)
						followingChar = handleSpecialChar(source.charAt(i));
					continue;

				// non-breaking space
				case '~':
					// Written as U+00A0, the non-breaking space.
					this.output.writeChar('\u00a0');
					break;

				case '-':
				case ':':
					// optional hyphen, ignore
					break;
				case '_':
					// required hyphen
					this.output.writeChar('-');
					break;
				case '\\':
					appendText(token);
					break;
				default:
					break;
				}
				// Any control symbol other than a hex escape ends the escape state.
				followingChar = false;
			} else if (isLetter(token))
			{
				// Word letters are collected up to 32. A longer word clears the buffers and
				// collection restarts from the next letter.
				if (parsed.length() < 32)
					parsed.append(token);
				else
				{
					// reject token
					parsed.delete(0, parsed.length());
					numbered.delete(0, numbered.length());
				}
				followingChar = false;
				controlWord = true;
			} else if (token != '-' && !isDigit(token))
			{
				// A word ended by a non-letter that is neither a digit nor '-' has no parameter,
				// and that character is then handled as its delimiter.
				if (isNonAlnum(token))
				{
					// control word without parameter
					handleToken(new StyleSpec(parsed.toString()));
					parsed.delete(0, parsed.length());
					followingChar = handleNextChar(token);
					controlWord = false;
				}
			} else
			{
				// start of the numeric parameter
				numbered.append(token);
				controlWord = false;
				followingChar = false;
				hasDigits = true;
			}
		}
		// The writer assembles the document from everything emitted during the scan.
		return this.output.finishDocument();
	}
}
