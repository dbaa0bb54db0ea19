/*
 * Maps formula and guide names to preset shape geometry through ShapePresets, and classifies the
 * short name strings that this geometry uses. A set of static TextString tokens is shared by the
 * methods. initTokens fills them lazily, and classifyOperator and collectDependencies call it
 * before comparing names, so their comparisons never see a null token. evaluate, getNode,
 * getArgCount and collectDependencies all start from the same name lookup. From there they scale
 * the shape, read its type, or gather bindings from its adjust handles and adjust values.
 * isNumeric and parseNumberFormat are standalone string helpers that read none of the shared
 * tokens.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PictureSettings.PictureFormat;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.formula.util.Booleans.TriState;

/**
 * All members are static, so the methods keep no per-instance state.
 */
public class FormulaFunctions extends RefCounted {

  // Token strings compared against guide and formula names
  static TextString HalfHeight;      // "adj"
  static TextString FullHeight;      // "hf"
  static TextString slotLowerC;      // "vf"
  static TextString LeftEdge;        // "t"
  static TextString TopEdge;         // "l"
  static TextString RightEdge;       // "b"
  static TextString BottomEdge;      // "r"
  /**
   * This token and every token after it stay null until initTokens runs. Each then holds the
   * literal passed for it in that method.
   */
  static TextString hToken;
  static TextString wToken;
  static TextString hcToken;
  static TextString ssToken;
  static TextString lsToken;
  static TextString vcToken;
  static TextString threeCd4Token;
  static TextString threeCd8Token;
  static TextString fiveCd8Token;
  static TextString sevenCd8Token;
  static TextString cd2Token;
  static TextString cd4Token;
  static TextString cd8Token;
  static TextString hd2Token;
  static TextString hd4Token;
  static TextString hd5Token;
  static TextString hd6Token;
  static TextString hd8Token;
  static TextString hd10Token;
  static TextString ssd2Token;
  static TextString ssd4Token;
  static TextString ssd6Token;
  static TextString ssd8Token;
  static TextString ssd16Token;
  static TextString ssd32Token;
  static TextString wd2Token;
  static TextString wd4Token;
  static TextString wd5Token;
  static TextString wd6Token;
  static TextString wd8Token;
  static TextString wd10Token;
  static TextString wd12Token;
  static TextString wd32Token;
  // math operators
  static TextString valToken;
  static TextString sqrtToken;
  static TextString absToken;
  static TextString sinToken;
  static TextString si2Token;
  static TextString cosToken;
  static TextString co2Token;
  static TextString tanToken;
  static TextString at2Token;
  static TextString minToken;
  static TextString maxToken;
  static TextString mulDivOp;
  static TextString addSubOp;
  static TextString addDivOp;
  static TextString slotColumn;      // "?:"
  static TextString clampFn;         // "pin"
  static TextString cat2Token;
  static TextString sat2Token;
  static TextString modToken;

  /**
   * Looks up the shape for a formula name and builds its scaled geometry; null if there is no such shape.
   */
  public static ObjectVector evaluate(TextString formula, double w, double h,
                                      ObjectList shapeRef, DoubleList vertices)
  {
    // A name with no preset gives a null node, and the whole result is then null, so callers of
    // evaluate must handle a null vector.
    ShapeGeometry2 node = ShapePresets.getShapeByName(formula);
    return (node != null) ? buildScaledShape(node, w, h, shapeRef, vertices) : null;
  }

  /**
   * Looks up the shape geometry definition for a formula name.
   */
  public static ShapeGeometry2 getNode(TextString formula) {
    return ShapePresets.getShapeByName(formula);
  }

  /**
   * Returns the type of the named shape, or 0 if there is none.
   */
  public static int getArgCount(TextString formula) {
    ShapeGeometry2 shape = getNode(formula);
    // An unknown name and a shape whose type is 0 both yield 0, so the return value alone cannot
    // tell them apart.
    return (shape != null) ? shape.getType() : 0;
  }

  /**
   * Same as collectDependencies.
   */
  public static ObjectVector getDependencies(TextString formula) {
    return collectDependencies(formula);
  }

  /**
   * Creates the token strings; does nothing if they already exist.
   */
  public static void initTokens() {
    // LeftEdge stands for the whole group. Every field is assigned in this one block, so once it
    // is non-null the rest are too, and later calls cost a single null check.
    if (LeftEdge == null) {
      HalfHeight = BinaryIo.stringOrDefault("adj", false, TriState._invalid_bool);
      FullHeight = BinaryIo.stringOrDefault("hf", false, TriState._invalid_bool);
      slotLowerC = BinaryIo.stringOrDefault("vf", false, TriState._invalid_bool);
      LeftEdge = BinaryIo.stringOrDefault("t", false, TriState._invalid_bool);
      TopEdge = BinaryIo.stringOrDefault("l", false, TriState._invalid_bool);
      RightEdge = BinaryIo.stringOrDefault("b", false, TriState._invalid_bool);
      BottomEdge = BinaryIo.stringOrDefault("r", false, TriState._invalid_bool);
      hToken = BinaryIo.stringOrDefault("h", false, TriState._invalid_bool);
      wToken = BinaryIo.stringOrDefault("w", false, TriState._invalid_bool);
      hcToken = BinaryIo.stringOrDefault("hc", false, TriState._invalid_bool);
      ssToken = BinaryIo.stringOrDefault("ss", false, TriState._invalid_bool);
      lsToken = BinaryIo.stringOrDefault("ls", false, TriState._invalid_bool);
      vcToken = BinaryIo.stringOrDefault("vc", false, TriState._invalid_bool);
      threeCd4Token = BinaryIo.stringOrDefault("3cd4", false, TriState._invalid_bool);
      threeCd8Token = BinaryIo.stringOrDefault("3cd8", false, TriState._invalid_bool);
      fiveCd8Token = BinaryIo.stringOrDefault("5cd8", false, TriState._invalid_bool);
      sevenCd8Token = BinaryIo.stringOrDefault("7cd8", false, TriState._invalid_bool);
      cd2Token = BinaryIo.stringOrDefault("cd2", false, TriState._invalid_bool);
      cd4Token = BinaryIo.stringOrDefault("cd4", false, TriState._invalid_bool);
      cd8Token = BinaryIo.stringOrDefault("cd8", false, TriState._invalid_bool);
      hd2Token = BinaryIo.stringOrDefault("hd2", false, TriState._invalid_bool);
      hd4Token = BinaryIo.stringOrDefault("hd4", false, TriState._invalid_bool);
      hd5Token = BinaryIo.stringOrDefault("hd5", false, TriState._invalid_bool);
      hd6Token = BinaryIo.stringOrDefault("hd6", false, TriState._invalid_bool);
      hd8Token = BinaryIo.stringOrDefault("hd8", false, TriState._invalid_bool);
      hd10Token = BinaryIo.stringOrDefault("hd10", false, TriState._invalid_bool);
      ssd2Token = BinaryIo.stringOrDefault("ssd2", false, TriState._invalid_bool);
      ssd4Token = BinaryIo.stringOrDefault("ssd4", false, TriState._invalid_bool);
      ssd6Token = BinaryIo.stringOrDefault("ssd6", false, TriState._invalid_bool);
      ssd8Token = BinaryIo.stringOrDefault("ssd8", false, TriState._invalid_bool);
      ssd16Token = BinaryIo.stringOrDefault("ssd16", false, TriState._invalid_bool);
      ssd32Token = BinaryIo.stringOrDefault("ssd32", false, TriState._invalid_bool);
      wd2Token = BinaryIo.stringOrDefault("wd2", false, TriState._invalid_bool);
      wd4Token = BinaryIo.stringOrDefault("wd4", false, TriState._invalid_bool);
      wd5Token = BinaryIo.stringOrDefault("wd5", false, TriState._invalid_bool);
      wd6Token = BinaryIo.stringOrDefault("wd6", false, TriState._invalid_bool);
      wd8Token = BinaryIo.stringOrDefault("wd8", false, TriState._invalid_bool);
      wd10Token = BinaryIo.stringOrDefault("wd10", false, TriState._invalid_bool);
      wd12Token = BinaryIo.stringOrDefault("wd12", false, TriState._invalid_bool);
      wd32Token = BinaryIo.stringOrDefault("wd32", false, TriState._invalid_bool);
      valToken = BinaryIo.stringOrDefault("val", false, TriState._invalid_bool);
      sqrtToken = BinaryIo.stringOrDefault("sqrt", false, TriState._invalid_bool);
      absToken = BinaryIo.stringOrDefault("abs", false, TriState._invalid_bool);
      sinToken = BinaryIo.stringOrDefault("sin", false, TriState._invalid_bool);
      si2Token = BinaryIo.stringOrDefault("si2", false, TriState._invalid_bool);
      cosToken = BinaryIo.stringOrDefault("cos", false, TriState._invalid_bool);
      co2Token = BinaryIo.stringOrDefault("co2", false, TriState._invalid_bool);
      tanToken = BinaryIo.stringOrDefault("tan", false, TriState._invalid_bool);
      at2Token = BinaryIo.stringOrDefault("at2", false, TriState._invalid_bool);
      minToken = BinaryIo.stringOrDefault("min", false, TriState._invalid_bool);
      maxToken = BinaryIo.stringOrDefault("max", false, TriState._invalid_bool);
      mulDivOp = BinaryIo.stringOrDefault("*/", false, TriState._invalid_bool);
      addSubOp = BinaryIo.stringOrDefault("+-", false, TriState._invalid_bool);
      addDivOp = BinaryIo.stringOrDefault("+/", false, TriState._invalid_bool);
      slotColumn = BinaryIo.stringOrDefault("?:", false, TriState._invalid_bool);
      clampFn = BinaryIo.stringOrDefault("pin", false, TriState._invalid_bool);
      cat2Token = BinaryIo.stringOrDefault("cat2", false, TriState._invalid_bool);
      sat2Token = BinaryIo.stringOrDefault("sat2", false, TriState._invalid_bool);
      modToken = BinaryIo.stringOrDefault("mod", false, TriState._invalid_bool);
    }
  }

  /** Code returned for "adj" with no number after it */
  public static final int HALF_HEIGHT_VAR = 0;
  /** Code returned for "hf" */
  public static final int FULL_HEIGHT_VAR = 11;
  /** Code returned for "vf" */
  public static final int LOWER_CASE_VAR = 12;

  /**
   * Classifies a guide value name: "hf" and "vf" get marker codes, "adj" gets 0,
   * "adj" followed by a number gets that number, anything else -1.
   */
  public static int classifyOperator(TextString guideName) {
    // The tokens must exist before the isEqual checks below, or FullHeight, slotLowerC and
    // HalfHeight would still be null.
    initTokens();
    int result;
    // The exact matches for "hf" and "vf" are tested first, so those names never reach the length
    // and prefix test.
    if (BinaryIo.isEqual(guideName, FullHeight)) {
      result = FULL_HEIGHT_VAR;
    } else if (BinaryIo.isEqual(guideName, slotLowerC)) {
      result = LOWER_CASE_VAR;
    } else if (BinaryIo.lengthOf2(guideName) >= 3) {
      TextString prefix = BinaryIo.leftPart(guideName, 3);
      if (BinaryIo.isEqual(prefix, HalfHeight)) {
        // Exactly "adj" gives HALF_HEIGHT_VAR. A longer name keeps everything after the third
        // character, so "adj2" yields 2, and "adj0" also yields 0, the same code as bare "adj".
        if (BinaryIo.lengthOf2(guideName) == 3) {
          result = HALF_HEIGHT_VAR;
        } else {
          TextString suffix = BinaryIo.substringFrom(guideName, 3);
          // The code is whatever intValue parses from the suffix, so "adj11" returns 11, the same
          // number as FULL_HEIGHT_VAR.
          result = suffix.intValue();
          if (suffix != null) suffix.release();
        }
      } else {
        result = -1;
      }
      // The three-character prefix from leftPart is released on both the match and mismatch paths,
      // once the comparison is done.
      if (prefix != null) prefix.release();
    } else {
      result = -1;
    }
    return result;
  }

  /**
   * Collects all dependency variable bindings for a formula name.
   * Returns a collection of bindings that this formula depends on.
   */
  public static ObjectVector collectDependencies(TextString formula) {
    // The result starts from BinaryIo.createCleared() rather than an empty collection, so it may
    // already hold entries before any handle is added.
    ObjectVector result = BinaryIo.createCleared();
    // For an unknown name, shape is null and handles is passed to countOf as null. The
    // adjust-value pass below is skipped by its own null check on shape.
    ShapeGeometry2 shape = getNode(formula);
    ObjectVector handles = (shape != null) ? shape.adjustHandles : null;
    int handleCount = BinaryIo.countOf(handles);
    for (int i = 0; i < handleCount; i++) {
      // Each adjust handle is cast to ShapeGeometryNode, so the handle list must hold only that
      // type.
      ShapeGeometryNode node = (ShapeGeometryNode) BinaryIo.itemAt2(handles, i);
      SeriesBinding fillRef = node.getFillRef();
      SeriesBinding lineRef = node.getLineRef();
      // A handle may carry a fill reference, a line reference, both or neither. Each reference
      // present becomes its own entry, inserted under that entry's channel.
      if (fillRef != null) {
        ThresholdFilter entry = createEntry(fillRef);
        BinaryIo.insertItem(result, entry, entry.channel, false);
      }
      if (lineRef != null) {
        ThresholdFilter entry = createEntry(lineRef);
        BinaryIo.insertItem(result, entry, entry.channel, false);
      }
    }
    // The "vf" and "hf" adjust value bindings are added whether or not the result is already
    // non-empty.
    boolean resultEmpty = BinaryIo.sizeOf(result) <= 0;
    // adjustValues is checked apart from shape because a shape found by name may still have no
    // adjust values.
    if (shape != null && shape.adjustValues != null) {
      int varCount = BinaryIo.countOf(shape.adjustValues);
      for (int i = 0; i < varCount; i++) {
        SeriesBinding varBinding = (SeriesBinding) BinaryIo.itemAt2(shape.adjustValues, i);
        // The token statics are created first so the comparisons below can match.
        initTokens();
        // Only adjust values named exactly "vf" or "hf" are collected. Names such as "adj" or
        // "adj1", which classifyOperator accepts, are not added here.
        boolean matchSlot = BinaryIo.isEqual(varBinding.nameRef, slotLowerC)
            || BinaryIo.isEqual(varBinding.nameRef, FullHeight);
        if (matchSlot) {
          // The same createEntry and insertItem path used for handle references is reused, so
          // value bindings and handle bindings end up in one vector keyed by channel.
          ThresholdFilter entry = createEntry(varBinding);
          BinaryIo.insertItem(result, entry, entry.channel, false);
        }
      }
    }
    return result;
  }

  /**
   * Checks that a string holds only digits and dots, with an optional leading sign.
   */
  public static boolean isNumeric(TextString text) {
    // Characters are checked from first to last, and the first one outside the allowed set ends
    // the scan with false.
    int length = BinaryIo.lengthOf(text);
    boolean isNum = false;
    for (int i = 0; length > i; i++) {
      char ch = BinaryIo.charAt2(text, i);
      // A sign passes only at index 0, while digits and '.' pass anywhere. So "-1.5" is true,
      // "1-2" fails at index 1, and "1.2.3" is true because dots are not counted.
      if ((i != 0 || ch != '-' && ch != '+') && (ch < '0' || ch > '9') && ch != '.') {
        return isNum;
      }
    }
    // Reached only when no character failed, which includes an empty string and a lone "+" or "-".
    isNum = true;
    return isNum;
  }

  /**
   * Converts a string to a picture format enum value.
   */
  public static PictureFormat parseNumberFormat(TextString text) {
    // Text that matches none of the six names below keeps this default.
    PictureFormat format = PictureFormat._pfmt_norm;
    // Each comparison is exact and builds a fresh TextString. "lightenLess" is therefore not
    // caught by the "lighten" test, and the branch order does not change the result.
    if (BinaryIo.isEqual(text, new TextString("norm"))) {
      format = PictureFormat._pfmt_norm;
    } else if (BinaryIo.isEqual(text, new TextString("none"))) {
      format = PictureFormat._pfmt_none;
    } else if (BinaryIo.isEqual(text, new TextString("lighten"))) {
      format = PictureFormat._pfmt_lighten;
    } else if (BinaryIo.isEqual(text, new TextString("lightenLess"))) {
      format = PictureFormat._pfmt_lighten_less;
    } else if (BinaryIo.isEqual(text, new TextString("darkenLess"))) {
      format = PictureFormat._pfmt_darken_less;
    } else if (BinaryIo.isEqual(text, new TextString("darken"))) {
      format = PictureFormat._pfmt_darken;
    }
    return format;
  }

}
