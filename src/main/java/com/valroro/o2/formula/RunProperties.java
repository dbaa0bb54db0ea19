/*
 * Keeps a run's character formatting in step with its rPr XML element. Each property has a cached
 * child-element reference plus a decoded value, and the setters create, update or remove the child
 * element while updating that value. onInitialize scans an existing rPr's children to fill both
 * caches, and onReset creates rPr under the owning run's relationship before any setter adds a
 * child. applyProperties maps a masked set of character properties onto the setters. Cached
 * TextString values are reference counted: setters retain the new value and release the old one,
 * getters hand out a retained reference the caller must release, and release() drops the cached
 * values.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.TextBulletConstants.ColorSourceType;
import com.valroro.o2.formula.FormatEnums.PatternHolder;
import com.valroro.o2.formula.FormatEnums.PatternType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants.TriState;

class RunProperties extends BidiProperty {
	
	/**
	 * Run that owns these properties. Its relationship element supplies the namespace prefix and
	 * receives the rPr element, so it must be set before onReset runs while rPr does not yet
	 * exist.
	 */
	public RunGroup parent2 = null;
	/**
	 * Child elements of rPr, found by onInitialize or created by setters. A null reference means
	 * the property is not set explicitly, which the is/get methods report through their override
	 * holder.
	 */
	public XmlElement fonts = null;
	public XmlElement size = null;
	public XmlElement sizeCs = null;
	public XmlElement bold = null;
	public XmlElement italic = null;
	public XmlElement underline = null;
	public XmlElement color = null;
	public XmlElement highlight = null;
	public XmlElement shading = null;
	public XmlElement noProof = null;
	public XmlElement vertAlign = null;
	public XmlElement strike = null;
	public XmlElement doubleStrike = null;
	public XmlElement caps = null;
	public XmlElement smallCaps = null;
	public XmlElement vanish = null;
	public XmlElement border = null;
	public TextString fontName = null;
	/**
	 * Tracks whether getFontSize has parsed the sz element: _invalid_bool means not yet read,
	 * _true means a value was found and _false means none was.
	 */
	public TriState boldState = TriState._invalid_bool;
	/**
	 * The sz element stores double this value, so 11.5 is written as 23 and read back as 23 / 2.0.
	 */
	public double fontSize = 0.0;
	/**
	 * Decoded flags for b and i. They can be false while the element exists, when its val
	 * attribute reads as false.
	 */
	public boolean bold2 = false;
	public boolean italic2 = false;
	public TextString underlineValue = null;
	public TextString colorValue = null;
	public TextString highlightValue = null;
	public boolean noProofFlag = false;
	public boolean strikeFlag = false;
	public boolean doubleStrikeFlag = false;
	public boolean capsFlag = false;
	public boolean smallCapsFlag = false;
	public boolean vanishFlag = false;
	public TextString underlineColor = null;
	public TextString vertAlignValue = null;
	public BorderProperties borderProps = null;
	public TextString runStyle = null;
	/**
	 * Set when rFonts names a theme font instead of a font name. The theme setters make only one
	 * of them true, and setFontName clears both.
	 */
	public boolean themeMinor = false;
	public boolean themeMajor = false;

	/**
	 * Only records the owning run; rPr is neither looked up nor created here.
	 */
	public RunProperties( RunGroup parent ) {
		parent2 = parent;
		fonts = null;
		size = null;
		sizeCs = null;
		bold = null;
		italic = null;
		underline = null;
		color = null;
		highlight = null;
		shading = null;
		noProof = null;
		vertAlign = null;
		strike = null;
		doubleStrike = null;
		caps = null;
		smallCaps = null;
		vanish = null;
		border = null;
		fontName = null;
		boldState = TriState._invalid_bool;
		fontSize = 0.0;
		bold2 = false;
		italic2 = false;
		underlineValue = null;
		colorValue = null;
		highlightValue = null;
		noProofFlag = false;
		strikeFlag = false;
		doubleStrikeFlag = false;
		capsFlag = false;
		smallCapsFlag = false;
		vanishFlag = false;
		underlineColor = null;
		vertAlignValue = null;
		borderProps = null;
		runStyle = null;
		themeMinor = false;
		themeMajor = false;
	}
	
	/**
	 * Copies the properties whose bits are set in the mask of char_props. The bits are 0x40 font,
	 * 0x20 size, 8 colour, 0x10 highlight, 4 underline, 0x200 underline colour, 2 bold and 1
	 * italic. With all set, a property whose bit is clear is reset to its empty default (null, 0
	 * or false), which removes its element.
	 */
	public void applyProperties( CharacterProperties2 char_props,boolean all ) {
		// A null char_props gives an empty mask, so such a call only has an effect when all is
		// set, and then it resets every property to its default.
		char mask = ( char_props == null ) ? (char)0 : char_props.getFlags();
		if( all || ( ( mask & 0x40 ) != 0 ) ) {
			TextString font_name = null;
			boolean is_minor = false;
			boolean is_major = false;
			if( ( mask & 0x40 ) != 0 ) {
				font_name = char_props.getHighlight();
				is_minor = char_props.isVanished();
				is_major = char_props.isWebHidden();
			}
			// Theme flags win over a font name. Minor is checked first, then major, and only when
			// neither is set is the name applied, or rFonts removed when the name is null.
			if( is_minor ) {
				useMinorTheme();
			} else {
				if( is_major ) {
					useMajorTheme();
				} else {
					setFontName( font_name );
				}
			}
		}
		if( all || ( ( mask & 0x20 ) != 0 ) ) {
			double font_size = 0.0;
			if( ( mask & 0x20 ) != 0 ) {
				font_size = char_props.getCharWidth();
			}
			setFontSize( font_size );
		}
		if( all || ( ( mask & 8 ) != 0 ) ) {
			TextString color = null;
			if( ( mask & 8 ) != 0 ) {
				color = DrawingUtils.colorToName(char_props.getColor(),ColorSourceType._ncs_none,true,false,false);
			}
			setColor( color );
			// setColor retains its own reference, so the converted name is released here once it
			// has been handed over.
			if( color != null ) {
				color.release();
			}
		}
		if( all || ( ( mask & 0x10 ) != 0 ) ) {
			TextString highlight = null;
			if( ( mask & 0x10 ) != 0 ) {
				highlight = DrawingUtils.colorToNameWithFallback(char_props.getUnderlineColor(),
						ColorSourceType._ncs_highlight_color,false,false,false,true);
			}
			setHighlight( highlight );
			if( highlight != null ) {
				highlight.release();
			}
		}
		if( all || ( ( mask & 4 ) != 0 ) ) {
			// When the bit is clear the style is 0, which makes setUnderline remove the u element.
			int style = ( ( mask & 4 ) != 0 ) ? 
					DocumentConverterUtil.borderStyleToWidth(char_props.getUnderlineType()) : 0;
			setUnderline( style );
		}
		// The underline colour comes from the shading's ARGB value. setUnderlineColor only writes
		// to an existing u element, so the underline step above has to run before this one.
		if( all || ( ( mask & 0x200 ) != 0 ) ) {
			TextString color = null;
			if( ( mask & 0x200 ) != 0 ) {
				color = DrawingUtils.colorToName(char_props.getShading().getArgb(),
						ColorSourceType._ncs_none,true,false,false);
			}
			setUnderlineColor( color );
			if( color != null ) {
				color.release();
			}
		}
		if( all || ( ( mask & 2 ) != 0 ) ) {
			setBold( ( ( mask & 2 ) != 0 ) ? char_props.isBold() : false );
		}
		if( all || ( ( mask & 1 ) != 0 ) ) {
			setItalic( ( ( mask & 1 ) != 0 ) ? char_props.isItalic() : false );
		}
		// The run style is applied whenever char_props has a style, regardless of mask and all.
		// Without a style, the current rStyle is left untouched.
		if( char_props != null ) {
			Style char_style = char_props.getRightOperand();
			if( char_style != null ) {
				setRunStyle( char_style.getName() );
			}
		}
	}

	// reads the fill colour of the shading element into pFillColor
	public boolean clearShading( IntHolder pFillColor ) {
		boolean do_test = ( shading != null );
		if( do_test ) {
			// Only pFillColor is of interest; the other holders are scratch outputs with starting
			// defaults. Without a shd element nothing is read, pFillColor keeps its value and
			// false is returned.
			IntHolder dColor = new IntHolder( -256 );
			BooleanHolder fillIsAuto = new BooleanHolder( true );
			BooleanHolder colorIsAuto = new BooleanHolder( true );
			PatternHolder pattern = new PatternHolder( PatternType._dspt_clear );
			DrawingUtils.readColorFillFormats( shading, dColor, pFillColor, fillIsAuto, colorIsAuto, pattern );
		}
		return do_test;
	}
	
	/**
	 * Makes sure rPr exists, then passes null to setRunStyle only when the cached style is the
	 * footnote or endnote reference style; any other style stays.
	 */
	public void clearNoteStyle() {
		onReset();
		if( BinaryIo.matchesText( runStyle,"FootnoteReference" ) ||
				BinaryIo.matchesText( runStyle,"EndnoteReference" ) ) {
			setRunStyle( (TextString)null );
		}
	}
	
	/**
	 * Returns the decoded flag. pOverride, if given, reports whether a b element exists, so a
	 * caller can tell an explicit false from an unset one. The other is* methods follow the same
	 * pattern.
	 */
	public boolean isBold( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( bold != null );
		}
		return bold2;
	}
	
	public boolean isItalic( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( italic != null );
		}
		return italic2;
	}
	
	// namespace prefix used for the run's elements
	@Override
	public TextString getText() {
		// "w" is used when there is no owning run.
		TextString nsPrefix = new TextString( "w" );
		return ( parent2 != null ) ? parent2.relationship.getPrefix() : nsPrefix;
	}
	
	@Override
	public void onReset() {
		// Finds or creates rPr through getOrAddChildAt at index 0, and only once. Every setter
		// that adds a child calls this first, so rPr appears only when a property is actually
		// written.
		if( parent == null ) {
			TextString nsPrefix = getText();
			parent = parent2.relationship.getOrAddChildAt( nsPrefix, "rPr", false, 0 );
		}
	}
	
	/**
	 * The i element is added without a val attribute, and onInitialize reads a bare element as on.
	 * When the flag turns false, the element is removed.
	 */
	public void setItalic( boolean italic ) {
		italic2 = italic;
		if( ( this.italic == null ) && italic2 ) {
			TextString nsPrefix = getText();
			onReset();
			this.italic = parent.getOrAddChildNs( nsPrefix, "i", false );
		} else if( this.italic != null && !italic2 ) {
			parent.removeChild( this.italic );
			this.italic = null;
		}
	}
	
	public void setUnderline( int val ) {
		if( underlineValue != null ) {
			underlineValue.release();
			underlineValue = null;
		}
		// The textual form is cached even for 0, and getUnderline later converts it back with
		// underlineCodeOf.
		underlineValue = BinaryIo.toOperand( ShapeFactory.underlineValueOf( val ), false, TriState._invalid_bool );
		TextString nsPrefix = getText();
		// A newly created u element gets no colour attribute; setUnderlineColor writes it only
		// when called after this.
		if( ( underline == null ) && ( val != 0 ) ) {
			onReset();
			underline = parent.getOrAddChildNs( nsPrefix, "u", false );
			underline.addAttributeNs( nsPrefix, "val", underlineValue );
		} else if( ( underline != null ) && ( val == 0 ) ) {
			parent.removeChild( underline );
			underline = null;
		} else if( underline != null ) {
			underline.setAttribute( nsPrefix, "val", underlineValue );
		}
	}
	
	public void setUnderlineColor( TextString color ) {
		if( underlineColor != null ) {
			underlineColor.release();
			underlineColor = null;
		}
		// The colour is cached even when there is no u element, but it reaches the XML only when u
		// already exists.
		underlineColor = (TextString)( color == null ? null : color.retain() );
		if( underline != null ) {
			TextString nsPrefix = getText();
			if( color != null ) {
				underline.setAttribute( nsPrefix, "color", color );
			} else {
				underline.removeAttribute( "color" );
			}
		}
	}
	
	// the font size is read from the sz element on first use and cached
	public double getFontSize( BooleanHolder pOverride ) {
		// Once sz has been parsed, the cached fontSize is returned as is and pOverride reports the
		// stored outcome.
		if( boldState != TriState._invalid_bool ) {
			if( pOverride != null ) {
				pOverride.setValue( boldState == TriState._true );
			}
		} else {
			TextString value = null;
			TextString nsPrefix = null;
			if( size != null ) {
				nsPrefix = size.getPrefix();
				value = size.getAttributeValue( nsPrefix, "val" );
			}
			if( value != null ) {
				// For sz val 24, fontSize becomes 12.0 and boldState becomes _true.
				fontSize = value.toDouble() / 2.0;
				value.release();
				if( pOverride != null ) {
					pOverride.setValue( true );
				}
			}
			if( nsPrefix != null ) {
				nsPrefix.release();
			}
			// Recorded even when no value was found, so a missing sz is not looked up again. On
			// that first call pOverride is left unchanged; on later calls it is set to false.
			boldState = ( value != null ) ? TriState._true : TriState._false;
		}
		return fontSize;
	}

	/**
	 * Writes size * 2, truncated to an int, to both sz and szCs: 10.5 gives 21 and 10.25 gives 20.
	 * A size of 0 removes both elements.
	 */
	public void setFontSize( double size ) {
		this.fontSize = size;
		if( size != 0.0 ) {
			TextString nsPrefix = getText();
			onReset();
			if( this.size == null ) {
				this.size = parent.getOrAddChildNs( nsPrefix, "sz", false );
			}
			if( sizeCs == null ) {
				sizeCs = parent.getOrAddChildNs( nsPrefix, "szCs", false );
			}
			TextString num = BinaryIo.formatPadded( (int)( size * 2 ), 0 );
			this.size.setAttribute( nsPrefix, "val", num );
			sizeCs.setAttribute( nsPrefix, "val", num );
			if( num != null ) {
				num.release();
			}
		} else if( this.size != null || sizeCs != null ) {
			parent.removeChild( this.size );
			this.size = null;
			parent.removeChild( sizeCs );
			sizeCs = null;
			// Marks the size as read, so getFontSize returns the 0 set here instead of reparsing.
			boldState = TriState._false;
		}
	}
	
	public void setNoProof( boolean b ) {
		noProofFlag = b;
		if( ( noProof == null ) && noProofFlag ) {
			onReset();
			// Uses the fixed w: name rather than the prefix from getText().
			noProof = parent.addChild( "w:noProof", false );
		} else if( ( noProof != null ) && !noProofFlag ) {
			parent.removeChild( noProof );
			noProof = null;
		}
	}

	/**
	 * Caches a retained reference, then creates or updates the color element's val, or removes the
	 * element when color is null. setHighlight works the same way with the highlight element.
	 */
	public void setColor( TextString color ) {
		if( colorValue != null ) {
			colorValue.release();
			colorValue = null;
		}
		colorValue = (TextString)( color == null ? null : color.retain() );
		if( color != null ) {
			TextString nsPrefix = getText();
			if( this.color == null ) {
				onReset();
				this.color = parent.getOrAddChildNs( nsPrefix, "color", false );
			}
			this.color.setAttribute( nsPrefix, "val", color );
		} else if( this.color != null ) {
			parent.removeChild( this.color );
			this.color = null;
		}
	}

	public void setHighlight( TextString color ) {
		if( highlightValue != null ) {
			highlightValue.release();
			highlightValue = null;
		}
		highlightValue = (TextString)( color == null ? null : color.retain() );
		if( color != null ) {
			TextString nsPrefix = getText();
			if( highlight == null ) {
				onReset();
				highlight = parent.getOrAddChildNs( nsPrefix, "highlight", false );
			}
			highlight.setAttribute( nsPrefix, "val", color );
		} else if( highlight != null ) {
			parent.removeChild( highlight );
			highlight = null;
		}
	}
	
	/**
	 * borderProps is only filled by onInitialize from a bdr element; no setter in this class
	 * creates one.
	 */
	public BorderProperties getBorder( BooleanHolder override ) {
		if( override != null ) {
			override.setValue( border != null );
		}
		return borderProps;
	}
	
	/**
	 * The code is derived only when the caller passes a holder and u exists. With a null holder
	 * the result is always 0, and getVertAlign follows the same rule.
	 */
	public int getUnderline( BooleanHolder override ) {
		int nUnderline = 0;
		if( override != null ) {
			override.setValue( underline != null );
		}
		if( override != null && override.getValue() ) {
			nUnderline = ShapeFactory.underlineCodeOf( underlineValue );
		}
		return nUnderline;
	}

	public int getVertAlign( BooleanHolder override ) {
		int nAlign = 0;
		if( override != null ) {
			override.setValue( vertAlign != null );
		}
		if( override != null && override.getValue() ) {
			nAlign = ShapeFactory.vertAlignCodeOf( vertAlignValue );
		}
		return nAlign;
	}
	
	public TextString getColor() { // must release
		return (TextString)( colorValue == null ? null : colorValue.retain() );
	}
	
	public TextString getHighlight() { // must release
		return (TextString)( highlightValue == null ? null : highlightValue.retain() );
	}
	
	public TextString getFontName() { // must release
		return (TextString)( fontName == null ? null : fontName.retain() );
	}
	
	public TextString getUnderlineColor() { // must release
		return (TextString)( underlineColor == null ? null : underlineColor.retain() );
	}
	
	/**
	 * A named font replaces any theme font: ascii and hAnsi are set and the theme attributes
	 * removed. A null name removes rFonts entirely, including any theme attributes.
	 */
	public void setFontName( TextString font_name ) {
		if( fontName != null ) {
			fontName.release();
			fontName = null;
		}
		fontName = (TextString)( font_name == null ? null : font_name.retain() );
		themeMajor = themeMinor = false;
		if( font_name != null ) {
			TextString nsPrefix = getText();
			if( fonts == null ) {
				onReset();
				fonts = parent.getOrAddChildNs( nsPrefix, "rFonts", false );
			}
			fonts.setAttribute( nsPrefix, "ascii", font_name );
			fonts.setAttribute( nsPrefix, "hAnsi", font_name );
			fonts.removeAttribute( nsPrefix, "asciiTheme" );
			fonts.removeAttribute( nsPrefix, "hAnsiTheme" );
		} else if( fonts != null ) {
			parent.removeChild( fonts );
			fonts = null;
		}
	}

	public boolean isThemeMajor() {
		return themeMajor;
	}

	public boolean isThemeMinor() {
		return themeMinor;
	}

	public void setBold( boolean bold ) {
		bold2 = bold;
		if( ( this.bold == null ) && bold2 ) {
			TextString nsPrefix = getText();
			onReset();
			this.bold = parent.getOrAddChildNs( nsPrefix, "b", false );
		} else if( ( this.bold != null ) && !bold2 ) {
			parent.removeChild( this.bold );
			this.bold = null;
		}
	}
	
	public boolean isStrike( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( strike != null );
		}
		return strikeFlag;
	}
	
	// an explicitly set strike hides the double strike
	public boolean isDoubleStrike( BooleanHolder pOverride ) {
		boolean strikeOn = isStrike( pOverride );
		// Without a holder, the presence of the strike element stands in for the override flag.
		// Example: strike present and on gives false; strike absent or off returns
		// doubleStrikeFlag and, if a holder was passed, reports whether dstrike exists.
		boolean overridden = ( pOverride != null ) ? pOverride.getValue() : ( strike != null );
		boolean result = false;
		if( !overridden || !strikeOn ) {
			if( pOverride != null ) {
				pOverride.setValue( doubleStrike != null );
			}
			result = doubleStrikeFlag;
		}
		return result;
	}
	
	public boolean isCaps( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( caps != null );
		}
		return capsFlag;
	}

	public boolean isSmallCaps( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( smallCaps != null );
		}
		return smallCapsFlag;
	}

	public boolean isVanish( BooleanHolder pOverride ) {
		if( pOverride != null ) {
			pOverride.setValue( vanish != null );
		}
		return vanishFlag;
	}

	public void setRunStyle( TextString val ) {
		onReset();
		// The identity check keeps a value passed back in, for example from getRunStyle, from
		// being released just before it is retained.
		if( val != runStyle ) {
			if( runStyle != null ) {
				runStyle.release();
				runStyle = null;
			}
			runStyle = (TextString)( val == null ? null : val.retain() );
		}
		// The rStyle element is not cached and is looked up again on each call. A blank value
		// removes it; otherwise it is created if needed and its val set.
		XmlElement style_el = parent.findChild(  "w:rStyle", 0 );
		if( BinaryIo.isBlank( val ) ) {
			if( style_el != null ) {
				parent.removeChild( style_el );
			}
		} else {
			if( style_el == null ) {
				style_el = parent.addChild( "w:rStyle", false );
			}
			style_el.setAttribute(  "w:val", val );
		}
	}
	
	public TextString getRunStyle() { // must release
		return (TextString)( runStyle == null ? null : runStyle.retain() );
	}

	/**
	 * Adds or removes a bare rtl element. State is read from the XML on each call, with no cached
	 * flag.
	 */
	public void setRtl( boolean rtl ) {
		onReset();
		XmlElement rtl_el = parent.findChild( "w:rtl", 0 );
		if( rtl ) {
			if( rtl_el == null ) {
				parent.addChild( "w:rtl", false );
			}
		} else {
			if( rtl_el != null ) {
				parent.removeChild( rtl_el );
			}
		}
	}
	
	@Override
	public boolean hasBidi() {
		// Counts only the tracked child elements, so a run whose rPr holds just rStyle or rtl
		// reports false.
		return    fonts != null || size != null || sizeCs != null || bold != null 
				|| italic != null || underline != null || color != null 
				|| highlight != null || shading != null || noProof != null 
				|| vertAlign != null || strike != null || doubleStrike != null 
				|| caps != null || smallCaps != null || vanish != null 
				|| border != null;
	}

	/**
	 * Switches rFonts from a named font to the minor theme font. The cached fontName and the ascii
	 * and hAnsi names are dropped, and both theme attributes are set to minorHAnsi. useMajorTheme
	 * does the same with majorHAnsi.
	 */
	public void useMinorTheme() {
		if( fontName != null ) {
			fontName.release();
			fontName = null;
		}
		themeMajor = false;
		themeMinor = true;
		TextString nsPrefix = getText();
		if( fonts == null ) {
			onReset();
			fonts = parent.getOrAddChildNs( nsPrefix, "rFonts", false );
		}
		fonts.removeAttribute( nsPrefix, "ascii" );
		fonts.removeAttribute( nsPrefix, "hAnsi" );
		TextString minor = new TextString( "minorHAnsi" );
		fonts.setAttribute( nsPrefix, "asciiTheme", minor );
		fonts.setAttribute( nsPrefix, "hAnsiTheme", minor );
	}

	public void useMajorTheme() {
		if( fontName != null ) {
			fontName.release();
			fontName = null;
		}
		themeMinor = false;
		themeMajor = true;
		TextString nsPrefix = getText();
		if( fonts == null ) {
			onReset();
			fonts = parent.getOrAddChildNs( nsPrefix, "rFonts", false );
		}
		fonts.removeAttribute( nsPrefix, "ascii" );
		fonts.removeAttribute( nsPrefix, "hAnsi" );
		TextString minor = new TextString( "majorHAnsi" );
		fonts.setAttribute( nsPrefix, "asciiTheme", minor );
		fonts.setAttribute( nsPrefix, "hAnsiTheme", minor );
	}
	
	@Override
	public void onInitialize() {
		// Fills the caches from rPr's children in one pass. When rPr does not exist, nothing is
		// loaded and every property stays unset.
		if( parent != null ) {
			TextString nsPrefix = getText();
			ObjectVector children = parent.getChildren();
			// One RecordRef is reused for every attribute read; detachText takes the text out of
			// it, and it is released once after the loop.
			RecordRef valueRef = new RecordRef();
			for( int i = 0, nc = BinaryIo.countOf( (ObjectList)children ); i < nc; i++ ) {
				XmlElement child = (XmlElement)BinaryIo.itemAt2( children,i );
				if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "rFonts" ) ) {
					fonts = child;
					fonts.getAttribute( nsPrefix, "ascii", valueRef );
					fontName = valueRef.detachText();
					// Theme fonts are checked only when there is no ascii name. The last match of
					// minor or major has to start at index 0, so asciiTheme minorHAnsi sets
					// themeMinor.
					if( BinaryIo.isBlank( fontName ) ) {
						TextString ascii_theme = fonts.getAttributeValue( nsPrefix, "asciiTheme" );
						int index = BinaryIo.lastIndexOfText( ascii_theme, new TextString( "minor" ) );
						if( index == 0 ) {
							themeMinor = true;
						} else {
							index = BinaryIo.lastIndexOfText( ascii_theme, new TextString( "major" ) );
							if( index == 0 ) {
								themeMajor = true;
							}
						}
						if( ascii_theme != null ) {
							ascii_theme.release();
						}
					}
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "sz" ) ) {
					size = child;
					// fontSize must be explicitly retrieved
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "szCs" ) ) {
					sizeCs = child;
					// fontSize must be explicitly retrieved
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "b" ) ) {
					// A b element without val means on; with val, isTrueValue decides. The same
					// rule holds for i, strike, dstrike, caps, smallCaps and vanish.
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						bold2 = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						bold2 = true;
					}
					bold = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "i" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						italic2 = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						italic2 = true;
					}
					italic = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "u" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					underlineValue = valueRef.detachText();
					child.getAttribute( nsPrefix, "color", valueRef );
					underlineColor = valueRef.detachText();
					underline = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "color" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					colorValue = valueRef.detachText();
					color = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "highlight" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					highlightValue = valueRef.detachText();
					highlight = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "shd" ) ) {
					// Only the element is kept; clearShading reads its fill colour on demand.
					shading = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "noProof" ) ) {
					// noProof ignores any val attribute and always counts as on.
					noProofFlag = true;
					noProof = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "vertAlign" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					vertAlignValue = valueRef.detachText();
					vertAlign = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "strike" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						strikeFlag = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						strikeFlag = true;
					}
					strike = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "dstrike" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						doubleStrikeFlag = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						doubleStrikeFlag = true;
					}
					doubleStrike = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "caps" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						capsFlag = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						capsFlag = true;
					}
					caps = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "smallCaps" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						smallCapsFlag = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						smallCapsFlag = true;
					}
					smallCaps = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "vanish" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					TextString flag = valueRef.detachText();
					if( flag != null ) {
						vanishFlag = DrawingUtils.isTrueValue( flag );
						flag.release();
					} else {
						vanishFlag = true;
					}
					vanish = child;
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "bdr" ) ) {
					border = child;
					borderProps = new BorderProperties( nsPrefix,border ); // child element
					borderProps.load();
				} else if( ( (QualifiedName)child ).matchesQualified(  nsPrefix, "rStyle" ) ) {
					child.getAttribute( nsPrefix, "val", valueRef );
					// Only the value is cached for rStyle; setRunStyle finds the element again
					// when needed.
					runStyle = valueRef.detachText();
				} 
			}
			valueRef.release();
		}
	}
	
	@Override
	public void release() {
		// Releases the cached text values and border properties; the XML elements and the
		// references to them are left as they are.
		if( fontName != null ) {
			fontName.release();
			fontName = null;
		}
		if( underlineValue != null ) {
			underlineValue.release();
			underlineValue = null;
		}
		if( colorValue != null ) {
			colorValue.release();
			colorValue = null;
		}
		if( highlightValue != null ) {
			highlightValue.release();
			highlightValue = null;
		}
		if( underlineColor != null ) {
			underlineColor.release();
			underlineColor = null;
		}
		if( vertAlignValue != null ) {
			vertAlignValue.release();
			vertAlignValue = null;
		}
		if( borderProps != null ) {
			borderProps.release();
			borderProps = null;
		}
		if( runStyle != null ) {
			runStyle.release();
			runStyle = null;
		}
	}

}
