/*
 * Resolves paragraph and character formatting for text in slide shapes and writes plain text into
 * text runs. Each property getter follows one cascade. It checks an explicit value in the record
 * or paragraph passed in, then the master's text style for the text type and indent level, then
 * document defaults (plain defaults for ordinary owners, the per-level master style list for
 * placeholder owners), and finally a per-type fallback. The master and color scheme come from the
 * owner slide, found by walking up through GroupNode parents to ancestor renderers. The document
 * is found the same way unless it is cached. applyStyles and buildTextBlocks gather the resolved
 * values into property objects, and setOwner and onDealloc release the references this object
 * holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordMap;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;

/**
 * Renderer attached to a shape group. When this instance lacks its own owner slide, document or
 * depth counter, the renderer two levels up (parent's parent) supplies it.
 */
class TextParagraphRenderer extends StyleHandler {
  /**
   * Document returned directly by getDocument; while it is null, getDocument asks each ancestor
   * renderer instead.
   */
  public DocumentContainer styleSheetCache;
  /**
   * Created cleared by the constructor; onDealloc clears and releases it and sets the field to
   * null.
   */
  public ObjectVector sharedBuffer;
  public SlideContainerBase cachedBlock;
  public NotesContainer2 cachedBrush;
  /**
   * Owner slide held with a retain count; change it only through setOwner so the old value is
   * released and the new one retained. When null, getOwnerSlide falls back to an ancestor's owner.
   */
  public Shape3 owner;
  /**
   * Released and nulled in onDealloc, so any value stored here must be a reference this object
   * owns.
   */
  public RecordMap resources;
  /**
   * Counter handed out by getDepth; it only advances on the renderer that finally answers the
   * call.
   */
  public int depth;

  public TextParagraphRenderer(MasterSlideHandler h) {
    super(h);
    this.styleSheetCache = null;
    this.sharedBuffer = BinaryIo.createCleared();
    this.cachedBlock = null;
    this.cachedBrush = null;
    this.owner = null;
    this.resources = null;
    this.depth = 0;
  }

  @Override
  public int encodeColor(ArgbColor color) {
      // getCurrentStyle returns null when no owner slide or no style source is reachable, and
      // s.colors would then throw, so this needs an owner slide with a color scheme.
      ColorSchemeAtom s = this.getCurrentStyle();
      return AlignmentConverter.resolveColor(color, s.colors);
  }

  /**
   * Chooses the alignment for a new run. Center is the starting value. For a placeholder shape
   * whose placeholderId is not -1, the master's level-0 alignment replaces it; otherwise
   * AlignmentConverter.applyAlignment supplies the per-type default. The holder's text alignment
   * is then converted to the presentation alignment enum.
   */
  public PresentationTypes.TextAlignment buildRun(TextEnums.TextType ttype) {
    TextEnums.AlignmentHolder ah = new TextEnums.AlignmentHolder(
            TextEnums.TextAlignment.Tx_ALIGNCenter);
    boolean hasAlignment = false;
    Shape shape = this.getShape();
    // Only placeholder-linked shapes consult the master; a placeholderId of -1 counts as no
    // placeholder, and the instanceof check keeps the cast from throwing.
    if (shape != null && (shape.connectedNode != null)
            && (shape.connectedNode instanceof PlaceholderAtom)
            && ((PlaceholderAtom)(shape.connectedNode)).placeholderId != -1) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        hasAlignment = this.resolveAlignment(msc, ttype, 0, ah);
      }
    }
    // Also reached when a master exists but resolveAlignment found nothing for this type at level
    // 0, even after widening the type.
    if (!hasAlignment) {
      AlignmentConverter.applyAlignment(ttype, ah);
    }
    return AlignmentConverter.textAlignToAlignment(ah.getAlignment());
  }
  
  @Override
  public void applyText(PaddedNode node, TextString text) {
    // Appends the text as TYPE_OTHER with no header atom. The format is locked while the text is
    // written and its previous lock state is restored afterwards, so a format that was already
    // locked stays locked.
    ParagraphBulletFormat pfr = node.getNode();
    boolean prev = pfr.setLocked(true);
    this.appendLines(TextEnums.TextType.Tx_TYPE_OTHER, null, pfr, text);
    pfr.setLocked(prev);
  }
  
  @Override
  public void applyAdjustment(Shape shape, int adj, double diff) {
    // Only freeform shapes with a custom path take adjustments; every other shape ignores the
    // call.
    if (shape instanceof FreeformShape) {
      FreeformShape fs = (FreeformShape)shape;
      if (fs.isCustomPath()) {
        // The caller's index is first translated to the internal one and then mapped. diff is
        // converted to internal units for that mapped index before adjustShapeValue computes the
        // value that gets stored.
        int actualAdj = ShapeHelper.mapShapeAdjustIndex(fs, ShapeHelper.toInternalIndex(fs, adj));
        double newValue = ShapeHelper.adjustShapeValue(fs, actualAdj,
                ShapeHelper.toInternalValue(fs, actualAdj, diff));
        fs.setAdjustmentValue(actualAdj, newValue);
      }
    }
  }

  /**
   * Writes text into the run of the paragraph fetched from section 0, after setting that
   * paragraph's alignment from buildRun. Line breaks become U+2028 line separators rather than new
   * paragraphs, so all of the text stays in one paragraph.
   */
  public void appendLines(TextEnums.TextType ttype, TextHeaderAtom tha,
          ParagraphBulletFormat pfr, TextString text) {
    Paragraph pfdr = pfr.getSection(0).getParagraph(Integer.MAX_VALUE);
    PresentationTypes.TextAlignment al = this.buildRun(ttype);
    pfdr.getPropsEnsured().setAlignment(al);
    // The run is cast to TextBody6 for every character, so getRunFor must return that type here.
    TextRun trun = AlignmentConverter.getRunFor(ttype, pfdr, null, this);
    int sz = BinaryIo.lengthOf2(text);
    char lc = 0;
    for (int idx = 0; idx < sz; ++idx) {
      char c = BinaryIo.charAt(text, idx);
      // CR, LF and CRLF each become a single line separator
      switch (c) {
        case '\n' :
          if (lc != '\r') {
            ((TextBody6)trun).appendChar('\u2028');
          }
          else {
            // Resetting c stops the next character from pairing with this one. For CR LF CR, the
            // final CR sees lc as 0 rather than LF and adds a second separator, giving two in all.
            c = 0;
          }
          break;
        case '\r' :
          if (lc != '\n') {
            ((TextBody6)trun).appendChar('\u2028');
          }
          else {
            // The mirror case: LF followed by CR also merges into a single separator, and the
            // reset here works the same way as above.
            c = 0;
          }
          break;
        default:
          ((TextBody6)trun).appendChar(c);
      }
      lc = c;
    }
  }

  /**
   * Builds character properties for level idx by running each resolver in turn and copying a value
   * only when the resolver reports one. resolveFlag feeds italic, resolveHighlight bold,
   * resolveUnderline strike, resolveColor solid fill, resolveSize the character scale and
   * resolveText the highlight string. The result goes to trun.setLink and the local reference is
   * then released.
   */
  public void applyStyles(TextEnums.TextType ttype, TextRun trun, int idx,
          TextRunFormatRecord saved) {
    CharacterProperties2 the = new CharacterProperties2();
    // One holder serves all three boolean lookups and is reset to false before each one, so a
    // value from the previous lookup cannot carry over.
    BooleanHolder bh = new BooleanHolder(false);
    if (this.resolveFlag(idx, saved, ttype, bh))
    {
      the.setItalic(bh.getValue());
    }
    bh.setValue(false);
    if (this.resolveHighlight(idx, saved, ttype, bh)) {
      the.setBoldFlag(bh.getValue());
    }
    bh.setValue(false);
    if (this.resolveUnderline(idx, saved, ttype, bh)) {
      the.setStrike(bh.getValue());
    }
    // -256 is only a starting value: resolveColor returns true on every path and writes the holder
    // each time, ending at 255 when no source has a fill.
    IntHolder ih = new IntHolder(-256);
    if (this.resolveColor(idx, saved, ttype, ih)) {
      the.setSolidFill(ih.getValue());
    }
    ShortHolder sh = new ShortHolder((short)0);
    if (this.resolveSize(idx, saved, ttype, sh)) {
      // The resolved size goes in as the first scale argument, with a fixed 1.0 as the second.
      the.setCharScale(sh.getValue(), 1.d);
    }
    RecordRef rec1 = new RecordRef();
    if (this.resolveText(idx, saved, ttype, rec1)) {
      // The string is detached from the ref, given to setHighlight and then released here. rec1 is
      // released right after, whether or not a string was found.
      TextString str = rec1.detachText();
      the.setHighlight(str);
      if (str != null) {
        str.release();
      }
    }
    rec1.release();
    trun.setLink(the, false);
    the.release();
  }

  public void setOwner(Shape3 s) {
    // The identity check means setting the same owner twice neither releases nor retains.
    // Otherwise the old owner is released before the new one is retained, and passing null just
    // drops the current owner.
    if (this.owner != s) {
      if (this.owner != null) {
        this.owner.release();
        this.owner = null;
      }
      this.owner = (s == null) ? null : (Shape3)(s.retain());
    }
  }

  /**
   * Converts one master style level into a paragraph record and adds it to siel at pos, paired
   * with an empty character property object. Both local references are released once addPair
   * returns.
   */
  public void renderRun(TextStyleEntry tesl, final StyleIndexList siel, int pos) {
    CharacterProperties2 norm = new CharacterProperties2();
    NumericRecord nr1 = new NumericRecord();
    TextParagraphProps pshr = tesl.paragraphStyle;
    FlagSet info = pshr.mask;
    // The spacing object is created only when at least one of the three spacing bits is set.
    if ((info.isChanged) || (info.isTouching) || (info.isModified)) {
      ParagraphSpacing ps = nr1.ensureBorder();
      if (info.isChanged) {
        // The raw value is divided by 576: a rightMargin of 1152 gives a space-before of 2.0.
        ps.setSpaceBefore(pshr.rightMargin[0] / 576.d);
      }
      if (info.isTouching) {
        short s = pshr.leftMargin[0];
        // When isPositive accepts the value it is taken as a percentage multiple; otherwise it is
        // negated into point units. The indent block below uses the same rule on lineSpacing.
        if (AlignmentConverter.isPositive(s)) {
          ps.setLineSpacingMultiple(AlignmentConverter.toPercent(s));
        }
        else {
          ps.setLineSpacingPoints(AlignmentConverter.toNegatedUnits(s));
        }
      }
      if (info.isModified) {
        short s = pshr.lineSpacing[0];
        if (AlignmentConverter.isPositive(s)) {
          ps.setIndentMultiple(AlignmentConverter.toPercent(s));
        }
        else {
          ps.setIndentPoints(AlignmentConverter.toNegatedUnits(s));
        }
      }
    }
    if (info.isFlipVertical) {
      // The same 576 divisor applies here: a spaceAfter of 288 gives an indent of 0.5.
      nr1.setIndent(pshr.spaceAfter[0] / 576.d);
    }
    if (info.isVisible) {
      // The numbering level is fetched whenever isVisible is set, but bullet text is written only
      // when isFlipHorizontal is also set. The text is the first bullet character alone, length 1.
      BulletFormat bfr = (BulletFormat)nr1.getOwnNumberingLevel();
      if (info.isFlipHorizontal) {
        bfr.setNumberText(TextString.fromChars(new char[]{(char)pshr.bulletChars[0]}, 1));
      }
    }
    siel.addPair(pos, norm, nr1);
    norm.release();
    nr1.release();
  }

  /**
   * Resolves the italic flag for level at from the first source whose textItalic bit is set. It
   * checks the saved run format, then the master style with its type and level fallbacks, then the
   * document charDefaults for non-placeholder owners or the document master style level for
   * placeholder owners. If none has it, false is written and true is still returned, so this never
   * returns false.
   */
  public boolean resolveFlag(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    if ((saved != null) && (saved.format.mask.textItalic)) {
      if (bool != null) {
        bool.setValue(saved.format.extraData.pivotButton);
      }
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveFlagFromStyle(msc, at, saved, ttype, bool);
      }
      if (!res) {
        DocumentContainer docr = this.getDocument();
        // isStyledGroup is true only for PlaceholderShapeBase owners; they use the per-level
        // document style list, while all other owners use the single charDefaults exception.
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.textItalic)) {
            if (bool != null) {
              bool.setValue(docr.environment.charDefaults.exception.extraData.pivotButton);
            }
            res = true;
          }
        }
        else {
          // The level is bounds-checked against the document master style before getLevel; a level
          // at or past childCount falls through to the false default.
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.textItalic)) {
              if (bool != null) {
                bool.setValue(tsm.characterStyle.extraData.pivotButton);
              }
              res = true;
            }
          }
        }
        if (!res) {
          if (bool != null) {
            bool.setValue(false);
          }
          res = true;
        }
      }
    }
    return res;
  }

  /**
   * Same cascade, keyed on the applyFill bit. Each stored fill is converted by resolveFillColor
   * against the current color scheme, which is fetched once up front. The last resort writes 255,
   * so this also always returns true.
   */
  public boolean resolveColor(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, IntHolder ih) {
    boolean res = false;
    ColorSchemeAtom s = this.getCurrentStyle();
    if ((saved != null) && (saved.format.mask.applyFill)) {
      if (ih != null) {
        ih.setValue(AlignmentConverter.resolveFillColor(saved.format.extraInfo, s));
      }
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveColorFromStyle(msc, at, saved, ttype, ih);
      }
      if (!res) {
        DocumentContainer docr = this.getDocument();
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.applyFill)) {
            if (ih != null) {
              ih.setValue(AlignmentConverter.resolveFillColor(
                      docr.environment.charDefaults.exception.extraInfo, s));
            }
            res = true;
          }
        }
        else {
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.applyFill)) {
              if (ih != null) {
                ih.setValue(AlignmentConverter.resolveFillColor(tsm.characterStyle.extraInfo, s));
              }
              res = true;
            }
          }
        }
        if (!res) {
          if (ih != null) {
            ih.setValue(255);
          }
          res = true;
        }
      }
    }
    return res;
  }

  /**
   * Same cascade, keyed on applyBorder and reading the first short value of each source. Unlike
   * the boolean and color resolvers, the last step is AlignmentConverter.checkTextType, and its
   * answer becomes the return value.
   */
  public boolean resolveSize(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    if ((saved != null) && (saved.format.mask.applyBorder)) {
      if (sh != null) {
        sh.setValue(saved.format.shortValues[0]);
      }
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveSizeFromStyle(msc, at, saved, ttype, sh);
      }
      if (!res) {
        DocumentContainer docr = this.getDocument();
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.applyBorder)) {
            if (sh != null) {
              sh.setValue(docr.environment.charDefaults.exception.shortValues[0]);
            }
            res = true;
          }
        }
        else {
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.applyBorder)) {
              if (sh != null) {
                sh.setValue(tsm.characterStyle.shortValues[0]);
              }
              res = true;
            }
          }
        }
        if (!res) {
          res = AlignmentConverter.checkTextType(ttype, sh);
        }
      }
    }
    return res;
  }

  /**
   * Same cascade, keyed on applyAlignment. The first char value of the matching source becomes a
   * font name through getCharFontName and the document. rr1 is written without a null check, so it
   * must be non-null.
   */
  public boolean resolveText(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, RecordRef rr1) {
    boolean res = false;
    DocumentContainer docr = this.getDocument();
    if ((saved != null) && (saved.format.mask.applyAlignment)) {
      rr1.setRecord(AlignmentConverter.getCharFontName(docr, saved.format.charOne[0]));
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveTextFromStyle(msc, at, saved, ttype, rr1);
      }
      if (!res) {
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.applyAlignment)) {
            rr1.setRecord(AlignmentConverter.getCharFontName(docr,
                    docr.environment.charDefaults.exception.charOne[0]));
            res = true;
          }
        }
        else {
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.applyAlignment)) {
              rr1.setRecord(AlignmentConverter.getCharFontName(docr, tsm.characterStyle.charOne[0]));
              res = true;
            }
          }
        }
        if (!res) {
          // When every source lacks the bit, a fixed default font name is stored and the lookup
          // still reports success.
          rr1.setRecord(BinaryIo.stringOrDefault("Calibri", false, FormatConstants.TriState._invalid_bool));
          res = true;
        }
      }
    }
    return res;
  }

  @Override
  public boolean readRecordValue(RefCounted ov, byte[] bb, IntHolder ih) {
    // The base class gets the first attempt. Only if it fails is the four-argument overload tried
    // with the context's blip store, so the context must be a MasterSlideHandler or the cast
    // throws.
    boolean res = super.readRecordValue(ov, bb, ih);
    if (!res) {
      res = readRecordValue(ov, bb, ih, ((MasterSlideHandler)(this.context)).blipStore);
    }
    return res;
  }

  /**
   * Looks up the master style for ttype and reads level at. On a miss it retries with a wider
   * type: the center, half and quarter body types become BODY, and CENTERTITLE becomes TITLE, at
   * the same level. Any other type drops one level instead. Example: HALFBODY at level 2 misses,
   * then BODY at levels 2, 1 and 0 are tried, then false is returned. Recursion ends because BODY
   * and TITLE never widen and the level stops at 0.
   */
  public boolean resolveFlagFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.textItalic)) {
        if (bool != null) {
          bool.setValue(tsm.characterStyle.extraData.pivotButton);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      // trfr is passed down unchanged and is never read in this walk.
      res = this.resolveFlagFromStyle(msc, at, trfr, ttr, bool);
    }
    return res;
  }

  /**
   * Same type-then-level walk as resolveFlagFromStyle, keyed on applyFill. The current color
   * scheme is fetched only when a matching level is found.
   */
  public boolean resolveColorFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, IntHolder ih) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.applyFill)) {
        ColorSchemeAtom s = this.getCurrentStyle();
        if (ih != null) {
          ih.setValue(AlignmentConverter.resolveFillColor(tsm.characterStyle.extraInfo, s));
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveColorFromStyle(msc, at, trfr, ttr, ih);
    }
    return res;
  }

  /**
   * Same walk keyed on applyBorder; on a match sh receives the first short value of that level.
   */
  public boolean resolveSizeFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.applyBorder)) {
        if (sh != null) {
          sh.setValue(tsm.characterStyle.shortValues[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveSizeFromStyle(msc, at, trfr, ttr, sh);
    }
    return res;
  }

  /**
   * Same walk keyed on applyAlignment. The document is fetched only on a match, to turn the char
   * value into a font name.
   */
  public boolean resolveTextFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, RecordRef rr1) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.applyAlignment)) {
        DocumentContainer docr = this.getDocument();
        rr1.setRecord(AlignmentConverter.getCharFontName(docr, tsm.characterStyle.charOne[0]));
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveTextFromStyle(msc, at, trfr, ttr, rr1);
    }
    return res;
  }

  /**
   * Paragraph-level counterpart of resolveFlagFromStyle: it matches on the paragraph isVisible bit
   * and writes indent.boldEnabled, with the same type widening. cber is only passed along through
   * the recursion.
   */
  public boolean resolveFlagForChar(MasterContainer msc, IndentedTextProps cber,
          TextEnums.TextType ttype, int level, BooleanHolder bool) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      // This variant reads the style at the level argument, which starts at cber.level and is
      // lowered on each retry for ordinary types until level reaches 0.
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isVisible)) {
        if (bool != null) {
          bool.setValue(tsm.paragraphStyle.indent.boldEnabled);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveFlagForChar(msc, cber, ttr, level, bool);
    }
    return res;
  }

  /**
   * Same walk keyed on the paragraph isDeleted bit; the result is the first bulletFont value.
   */
  public boolean resolveSizeForChar(MasterContainer msc, IndentedTextProps cber,
          TextEnums.TextType ttype, int level, ShortHolder sh) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isDeleted)) {
        if (sh != null) {
          sh.setValue(tsm.paragraphStyle.bulletFont[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveSizeForChar(msc, cber, ttr, level, sh);
    }
    return res;
  }

  /**
   * Same walk keyed on isPrototype, writing the first alignment entry. Here the widened type is
   * stored back into ttype rather than a copy. The CENTERTITLE test reads ttype, which still
   * equals ttr at that point, so the walk visits the same types as the other resolvers.
   */
  public boolean resolveAlignment(MasterContainer msc,
          TextEnums.TextType ttype, int level, TextEnums.AlignmentHolder ah) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isPrototype)) {
        if (ah != null) {
          ah.setAlignment(tsm.paragraphStyle.alignments[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttype = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttype == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttype = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveAlignment(msc, ttype, level, ah);
    }
    return res;
  }

  @Override
  public boolean attachChild(ShapeNode3 sl, ShapeProperties2 sh) {
    // The base class goes first. If it declines and an owner slide exists, the picture data built
    // from sh becomes the image of the slide's inherited fill, and the call counts as handled.
    // With no owner slide, the base result, false, is returned.
    boolean res = super.attachChild(sl, sh);
    if (!res) {
      Shape3 slb = this.getOwnerSlide();
      if (slb != null) {
        ScaledItem pdr = ShapeUtil.toPictureData(sh);
        slb.getInheritedFill().setImage(pdr);
        // toPictureData may return null, which setImage receives as is; a non-null reference is
        // released after the call.
        if (pdr != null) {
          pdr.release();
        }
        res = true;
      }
    }
    return res;
  }

  /**
   * Paragraph-level cascade for the bold-enabled flag, keyed on isVisible. It checks cber's own
   * paragraph, then the master (only when hasCustomStyle is true), then document paragraph
   * defaults or the document master style level, and finally isBodyType(ttype). Every path returns
   * true. A null bool only skips the writes.
   */
  public boolean resolveCharFlag(IndentedTextProps cber,
          TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    // The level is cast to char for the bounds check against the document master style's
    // childCount further down.
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isVisible)) {
      if (bool == null) {
        return true;
      }
      bool.setValue(cber.paragraph.indent.boldEnabled);
      return true;
    }
    // The master is consulted only for shapes whose extra data is a NotesShape with text options;
    // other shapes go straight to the document defaults.
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveFlagForChar(msc, cber, ttype, cber.level, bool);
      }
    }
    if (res) {
      return res;
    }
    DocumentContainer docr = this.getDocument();
    if (!this.isStyledGroup()) {
      if ((docr.environment.paragraphDefaults != null)
              && (docr.environment.paragraphDefaults.paragraph.mask.isVisible)) {
        if (bool != null) {
          bool.setValue(docr.environment.paragraphDefaults.paragraph.indent.boldEnabled);
        }
        res = true;
      }
    }
    else {
      if (pos < docr.environment.masterStyle.childCount) {
        TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
        if ((tsm != null) && (tsm.paragraphStyle.mask.isVisible)) {
          if (bool != null) {
            bool.setValue(tsm.paragraphStyle.indent.boldEnabled);
          }
          res = true;
        }
      }
    }
    if (res) {
      return res;
    }
    if (bool == null) {
      return true;
    }
    bool.setValue(AlignmentConverter.isBodyType(ttype));
    return true;
  }

  /**
   * Same paragraph cascade keyed on isDeleted, reading the first bulletFont value. The final
   * fallback is AlignmentConverter.isUnstyled, whose answer becomes the return value.
   */
  public boolean resolveCharSize(IndentedTextProps cber,
          TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isDeleted)) {
      if (sh == null) {
        return true;
      }
      sh.setValue(cber.paragraph.bulletFont[0]);
      return true;
    }
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveSizeForChar(msc, cber, ttype, cber.level, sh);
      }
    }
    if (!res) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if ((docr.environment.paragraphDefaults != null)
                && (docr.environment.paragraphDefaults.paragraph.mask.isDeleted)) {
          if (sh != null) {
            sh.setValue(docr.environment.paragraphDefaults.paragraph.bulletFont[0]);
          }
          res = true;
        }
      }
      else {
        if (pos < docr.environment.masterStyle.childCount) {
          TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
          if ((tsm != null) && (tsm.paragraphStyle.mask.isDeleted)) {
            if (sh != null) {
              sh.setValue(tsm.paragraphStyle.bulletFont[0]);
            }
            res = true;
          }
        }
      }
      if (!res) {
        res = AlignmentConverter.isUnstyled(ttype, sh);
      }
    }
    return res;
  }

  /**
   * Same paragraph cascade keyed on isPrototype, reading the first alignment entry. The last step
   * lets applyAlignment supply the type default. Unlike buildRun, the master is used here only
   * when hasCustomStyle is true.
   */
  public boolean resolveCharAlignment(IndentedTextProps cber,
          TextEnums.TextType ttype, TextEnums.AlignmentHolder ah) {
    boolean res = false;
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isPrototype)) {
      if (ah == null) {
        return true;
      }
      ah.setAlignment(cber.paragraph.alignments[0]);
      return true;
    }
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveAlignment(msc, ttype, cber.level, ah);
      }
    }
    if (!res) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if ((docr.environment.paragraphDefaults != null)
                && (docr.environment.paragraphDefaults.paragraph.mask.isPrototype)) {
          if (ah != null) {
            ah.setAlignment(docr.environment.paragraphDefaults.paragraph.alignments[0]);
          }
          res = true;
        }
      }
      else {
        if (pos < docr.environment.masterStyle.childCount) {
          TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
          if ((tsm != null) && (tsm.paragraphStyle.mask.isPrototype)) {
            if (ah != null) {
              ah.setAlignment(tsm.paragraphStyle.alignments[0]);
            }
            res = true;
          }
        }
      }
      if (!res) {
        res = AlignmentConverter.applyAlignment(ttype, ah);
      }
    }
    return res;
  }

  /**
   * Walks from slb up the parent links and returns the first picture that is a MasterContainer. It
   * returns null when the chain ends without one. slb itself must be non-null.
   */
  public MasterContainer getStyleNode(Shape3 slb) {
    MasterContainer res = null;
    if (slb.picture != null) {
      if (slb.picture instanceof MasterContainer) {
        res = (MasterContainer)(slb.picture);
      }
    }
    if (res == null) {
      if (slb.parent != null) {
        res = this.getStyleNode(slb.parent);
      }
    }
    return res;
  }

  /**
   * Cascade for the bold flag that applyStyles uses, keyed on textBold and reading
   * extraData.quotePrefix at each source. Like resolveFlag, it ends with false and always returns
   * true.
   */
  public boolean resolveHighlight(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    if ((saved != null) && (saved.format.mask.textBold)) {
      if (bool != null) {
        bool.setValue(saved.format.extraData.quotePrefix);
      }
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveHighlightFromStyle(msc, at, saved, ttype, bool);
      }
      if (!res) {
        DocumentContainer docr = this.getDocument();
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.textBold)) {
            if (bool != null) {
              bool.setValue(docr.environment.charDefaults.exception.extraData.quotePrefix);
            }
            res = true;
          }
        }
        else {
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.textBold)) {
              if (bool != null) {
                bool.setValue(tsm.characterStyle.extraData.quotePrefix);
              }
              res = true;
            }
          }
        }
        if (!res) {
          if (bool != null) {
            bool.setValue(false);
          }
          res = true;
        }
      }
    }
    return res;
  }

  /**
   * Same type-then-level walk keyed on textBold, reading quotePrefix on a match.
   */
  public boolean resolveHighlightFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.textBold)) {
        if (bool != null) {
          bool.setValue(tsm.characterStyle.extraData.quotePrefix);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveHighlightFromStyle(msc, at, trfr, ttr, bool);
    }
    return res;
  }

  /**
   * Same walk keyed on isTouching, returning the first leftMargin value. renderRun reads the same
   * field as line spacing.
   */
  public boolean resolveSpacingForChar(MasterContainer msc, IndentedTextProps cber,
          TextEnums.TextType ttype, int level, ShortHolder sh) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isTouching)) {
        if (sh != null) {
          sh.setValue(tsm.paragraphStyle.leftMargin[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveSpacingForChar(msc, cber, ttr, level, sh);
    }
    return res;
  }

  /**
   * Same paragraph cascade keyed on isTouching, ending with AlignmentConverter.defaultLineSpacing
   * when no source sets the bit.
   */
  public boolean resolveCharSpacing(IndentedTextProps cber,
          TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isTouching)) {
      if (sh == null) {
        return true;
      }
      sh.setValue(cber.paragraph.leftMargin[0]);
      return true;
    }
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveSpacingForChar(msc, cber, ttype, cber.level, sh);
      }
    }
    if (!res) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if ((docr.environment.paragraphDefaults != null)
                && (docr.environment.paragraphDefaults.paragraph.mask.isTouching)) {
          if (sh != null) {
            sh.setValue(docr.environment.paragraphDefaults.paragraph.leftMargin[0]);
          }
          res = true;
        }
      }
      else {
        if (pos < docr.environment.masterStyle.childCount) {
          TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
          if ((tsm != null) && (tsm.paragraphStyle.mask.isTouching)) {
            if (sh != null) {
              sh.setValue(tsm.paragraphStyle.leftMargin[0]);
            }
            res = true;
          }
        }
      }
      if (!res) {
        res = AlignmentConverter.defaultLineSpacing(ttype, sh);
      }
    }
    return res;
  }

  /**
   * Finds the color scheme for slb. A shape with a picture uses the picture's colorInfo; one
   * without uses its properties' colorSchemeAtom. The matching flagBit1 decides inheritance: when
   * it is set and a parent exists, the parent's result replaces the local one, recursively.
   */
  public ColorSchemeAtom getStyleSource(Shape3 slb) {
    ColorSchemeAtom res;
    if (slb.picture != null) {
      res = slb.picture.colorInfo;
      if (!slb.picture.masterInfo.background.flagBit1 || slb.parent == null) {
        return res;
      }
      // A layout parent with no picture of its own is stepped over, so the lookup below starts at
      // the grandparent.
      if (slb.parent instanceof LayoutNode4 && slb.parent.picture == null) {
        slb = slb.parent;
      }
    }
    else {
      if (slb.properties == null) {
        // No picture and no properties means no scheme, even when an ancestor has one.
        return null;
      }
      res = slb.properties.colorSchemeAtom;
      if (!slb.properties.documentAtom.noteTable.flagBit1 || slb.parent == null) {
        return res;
      }
    }
    // Reached only when the local flag asks to inherit; the local scheme found above is replaced
    // by the ancestor's answer, which may be null.
    res = this.getStyleSource(slb.parent);
    return res;
  }

  /**
   * Cascade keyed on textUnderline, reading extraData.hidden; applyStyles uses the result for
   * strike-through. It ends with false and always returns true.
   */
  public boolean resolveUnderline(int at, TextRunFormatRecord saved,
          TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    if ((saved != null) && (saved.format.mask.textUnderline)) {
      if (bool != null) {
        bool.setValue(saved.format.extraData.hidden);
      }
      res = true;
    }
    if (!res) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveUnderlineFromStyle(msc, at, saved, ttype, bool);
      }
      if (!res) {
        DocumentContainer docr = this.getDocument();
        if (!this.isStyledGroup()) {
          if ((docr.environment.charDefaults != null)
                  && (docr.environment.charDefaults.exception.mask.textUnderline)) {
            if (bool != null) {
              bool.setValue(docr.environment.charDefaults.exception.extraData.hidden);
            }
            res = true;
          }
        }
        else {
          if (at < docr.environment.masterStyle.childCount) {
            TextStyleEntry tsm = docr.environment.masterStyle.getLevel(at);
            if ((tsm != null) && (tsm.characterStyle.mask.textUnderline)) {
              if (bool != null) {
                bool.setValue(tsm.characterStyle.extraData.hidden);
              }
              res = true;
            }
          }
        }
        if (!res) {
          if (bool != null) {
            bool.setValue(false);
          }
          res = true;
        }
      }
    }
    return res;
  }

  /**
   * Same type-then-level walk keyed on textUnderline, reading hidden on a match.
   */
  public boolean resolveUnderlineFromStyle(MasterContainer msc, int at,
          TextRunFormatRecord trfr, TextEnums.TextType ttype, BooleanHolder bool) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(at);
      if ((tsm != null) && (tsm.characterStyle.mask.textUnderline)) {
        if (bool != null) {
          bool.setValue(tsm.characterStyle.extraData.hidden);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (at > 0) {
            --at;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveUnderlineFromStyle(msc, at, trfr, ttr, bool);
    }
    return res;
  }

  /**
   * Same walk keyed on isModified, returning the first lineSpacing value.
   */
  public boolean resolveKernForChar(MasterContainer msc, IndentedTextProps cber,
          TextEnums.TextType ttype, int level, ShortHolder sh) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isModified)) {
        if (sh != null) {
          sh.setValue(tsm.paragraphStyle.lineSpacing[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveKernForChar(msc, cber, ttr, level, sh);
    }
    return res;
  }

  /**
   * Same paragraph cascade keyed on isModified, with AlignmentConverter.applyDefaultKern as the
   * last step.
   */
  public boolean resolveCharKern(IndentedTextProps cber,
          TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isModified)) {
      if (sh == null) {
        return true;
      }
      sh.setValue(cber.paragraph.lineSpacing[0]);
      return true;
    }
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveKernForChar(msc, cber, ttype, cber.level, sh);
      }
    }
    if (!res) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if ((docr.environment.paragraphDefaults != null)
                && (docr.environment.paragraphDefaults.paragraph.mask.isModified)) {
          if (sh != null) {
            sh.setValue(docr.environment.paragraphDefaults.paragraph.lineSpacing[0]);
          }
          res = true;
        }
      }
      else {
        if (pos < docr.environment.masterStyle.childCount) {
          TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
          if ((tsm != null) && (tsm.paragraphStyle.mask.isModified)) {
            if (sh != null) {
              sh.setValue(tsm.paragraphStyle.lineSpacing[0]);
            }
            res = true;
          }
        }
      }
      if (!res) {
        res = AlignmentConverter.applyDefaultKern(ttype, sh);
      }
    }
    return res;
  }

  /**
   * Same walk keyed on isChanged, returning the first rightMargin value.
   */
  public boolean resolveIndentForChar(MasterContainer msc, IndentedTextProps cber,
          TextEnums.TextType ttype, int level, ShortHolder sh) {
    boolean res = false;
    TextMasterStyleAtom tmsm = msc.findShapeByType(ttype);
    if (tmsm != null) {
      TextStyleEntry tsm = tmsm.getLevel(level);
      if ((tsm != null) && (tsm.paragraphStyle.mask.isChanged)) {
        if (sh != null) {
          sh.setValue(tsm.paragraphStyle.rightMargin[0]);
        }
        res = true;
      }
    }
    if (!res) {
      TextEnums.TextType ttr = ttype;
      if ((ttr == TextEnums.TextType.Tx_TYPE_CENTERBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_HALFBODY)
              || (ttr == TextEnums.TextType.Tx_TYPE_QUARTERBODY)) {
        ttr = TextEnums.TextType.Tx_TYPE_BODY;
      }
      else {
        if (ttr == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
          ttr = TextEnums.TextType.Tx_TYPE_TITLE;
        }
        else {
          if (level > 0) {
            --level;
          }
          else {
            return res;
          }
        }
      }
      res = this.resolveIndentForChar(msc, cber, ttr, level, sh);
    }
    return res;
  }

  /**
   * Same paragraph cascade keyed on isChanged, ending with AlignmentConverter.defaultSpaceBefore.
   */
  public boolean resolveCharIndent(IndentedTextProps cber,
          TextEnums.TextType ttype, ShortHolder sh) {
    boolean res = false;
    char pos = (char) cber.level;
    if ((cber.paragraph.mask.isChanged)) {
      if (sh == null) {
        return true;
      }
      sh.setValue(cber.paragraph.rightMargin[0]);
      return true;
    }
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        res = this.resolveIndentForChar(msc, cber, ttype, cber.level, sh);
      }
    }
    if (!res) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if ((docr.environment.paragraphDefaults != null)
                && (docr.environment.paragraphDefaults.paragraph.mask.isChanged)) {
          if (sh != null) {
            sh.setValue(docr.environment.paragraphDefaults.paragraph.rightMargin[0]);
          }
          res = true;
        }
      }
      else {
        if (pos < docr.environment.masterStyle.childCount) {
          TextStyleEntry tsm = docr.environment.masterStyle.getLevel(pos);
          if ((tsm != null) && (tsm.paragraphStyle.mask.isChanged)) {
            if (sh != null) {
              sh.setValue(tsm.paragraphStyle.rightMargin[0]);
            }
            res = true;
          }
        }
      }
      if (!res) {
        res = AlignmentConverter.defaultSpaceBefore(ttype, sh);
      }
    }
    return res;
  }

  /**
   * Returns this renderer's own owner, or else asks the renderer two levels up, recursively. The
   * parent must be a GroupNode and the grandparent a TextParagraphRenderer, or the casts throw.
   * The result is null when no renderer up the chain has an owner.
   */
  public Shape3 getOwnerSlide() {
    Shape3 res = this.owner;
    if ((res == null) && (this.parent != null)) {
      GroupNode tpr = (GroupNode)(this.parent);
      if (tpr.parent != null) {
        res = ((TextParagraphRenderer)(tpr.parent)).getOwnerSlide();
      }
    }
    return res;
  }

  /**
   * Hands out the current counter value and advances it. A renderer with no rootNode whose
   * grandparent exists undoes its own increment and passes the call to that ancestor. As a result,
   * only the first ancestor with a rootNode, or with no grandparent, advances. Example: a root at
   * depth 3 answers 3 and moves to 4, and the calling child's depth stays unchanged.
   */
  public int getDepth() {
    int res = this.depth;
    ++this.depth;
    if ((this.rootNode == null) && (this.parent != null)) {
      GroupNode tpr = (GroupNode)(this.parent);
      if (tpr.parent != null) {
        --this.depth;
        res = ((TextParagraphRenderer)(tpr.parent)).getDepth();
      }
    }
    return res;
  }

  /**
   * Null when there is no owner slide or no MasterContainer on its parent chain. Every FromStyle
   * and ForChar lookup depends on this.
   */
  public MasterContainer getMaster() {
    MasterContainer res = null;
    Shape3 slb = this.getOwnerSlide();
    if (slb != null) {
      res = this.getStyleNode(slb);
    }
    return res;
  }

  public ColorSchemeAtom getCurrentStyle() {
    // Without an owner slide there is no scheme; otherwise getStyleSource decides, and it may also
    // return null.
    Shape3 slb = this.getOwnerSlide();
    if (slb == null) {
      return null;
    }
    return this.getStyleSource(slb);
  }

  /**
   * Returns the cached document, or else the first non-null answer from an ancestor renderer;
   * ancestors of other types are skipped. Each ancestor's getDocument repeats the walk above
   * itself, so null comes back only when no renderer up the chain has a cache.
   */
  public DocumentContainer getDocument() {
    DocumentContainer res = this.styleSheetCache;
    ShapeGroup2 ap = this.parent;
    while ((res == null) && (ap != null)) {
      if (ap instanceof TextParagraphRenderer) {
        res = ((TextParagraphRenderer)ap).getDocument();
      }
      ap = ap.parent;
    }
    return res;
  }

  /**
   * Owner slides that are PlaceholderShapeBase switch the resolvers from the document's plain
   * defaults to its per-level master style list. No owner slide counts as not styled.
   */
  public boolean isStyledGroup() {
    boolean res = false;
    Shape3 slb = this.getOwnerSlide();
    if (slb != null) {
      res = slb instanceof PlaceholderShapeBase;
    }
    return res;
  }

  @Override
  public void onDealloc() {
    // Each owned reference is released and its field nulled. The null checks keep a repeated call
    // from releasing the same object twice.
    BinaryIo.clearAll(this.sharedBuffer);
    if (this.sharedBuffer != null) {
      this.sharedBuffer.release();
      this.sharedBuffer = null;
    }
    if (this.owner != null) {
      this.owner.release();
      this.owner = null;
    }
    if (this.resources != null) {
      this.resources.release();
      this.resources = null;
    }
  }

  /**
   * True only when the shape's binary container is a NotesShape that has a client text box.
   */
  public boolean hasCustomStyle() {
      boolean result = false;
      Shape shape = this.getShape();
      if ((shape != null) && (shape.extraData instanceof NotesShape)) {
        NotesShape tsap = (NotesShape)(shape.extraData);
        result = tsap.textOptions != null;
      }
      return result;
  }

  /**
   * Builds a per-level list of paragraph records. With a NotesShape that has text options and a
   * master, the master's BODY style levels are used. Otherwise only placeholder owners get a list,
   * built from the document master style levels. In every other case, including non-placeholder
   * owners, null is returned.
   */
  public TextRunHolder buildTextBlocks() {
    TextRunHolder result = null;
    if (this.hasCustomStyle()) {
      MasterContainer msc = this.getMaster();
      if (msc != null) {
        TextMasterStyleAtom tmsm = msc.findShapeByType(TextEnums.TextType.Tx_TYPE_BODY);
        // A BODY style with zero levels leaves result null, so the document path below is tried
        // next.
        if ((tmsm != null) && (tmsm.childCount > (char)0)) {
          result = new StyleIndexList(true, false);
          for (int i = 0; i < tmsm.childCount; ++i) {
            TextStyleEntry tesl = tmsm.getLevel(i);
            // The list position equals the level number, so the entry for level i lands at
            // position i.
            this.renderRun(tesl, (StyleIndexList)result, i);
          }
        }
      }
    }
    if (result == null) {
      DocumentContainer docr = this.getDocument();
      if (!this.isStyledGroup()) {
        if (docr.environment.paragraphDefaults != null) {
          boolean hasAlignment = docr.environment.paragraphDefaults.paragraph.mask.isPrototype;
        }
      }
      else {
        // The document list is used only for placeholder owners and only when it has at least one
        // level.
        if (docr.environment.masterStyle.childCount > 0) {
          result = new StyleIndexList(true, false);
          for (int i = 0; i < docr.environment.masterStyle.childCount; ++i) {
            TextStyleEntry tesl = docr.environment.masterStyle.getLevel(i);
            this.renderRun(tesl, (StyleIndexList)result, i);
          }
        }
      }
    }
    return result;
  }
}
