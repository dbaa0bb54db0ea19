/*
 * Groups the integer-coded enumerations used by the binary records. Most enums store an int code,
 * expose it through getValue and map a code back with fromValue, which scans values() in
 * declaration order and returns the first-declared constant when no code matches. Because of that
 * fallback, an unknown code cannot be told apart from the first constant's own code after lookup.
 * ActionType and CellType carry no code, and WorksheetKind stores one but offers neither getValue
 * nor fromValue.
 */
package com.valroro.o2.formula;

public class XlsEnums {

  /**
   * Four corner codes, 0 to 3; ChartTextRecord reads and writes it as one byte.
   */
  public enum RevisionTextPosition {
    REVTPNNBOTRIGHT(0),
    REVTPNNTOPRIGHT(1),
    REVTPNNBOTLEFT(2),
    REVTPNNTOPLEFT(3);

    private final int value;

    RevisionTextPosition(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Example: fromValue(2) returns REVTPNNBOTLEFT, while fromValue(7) falls back to
     * REVTPNNBOTRIGHT.
     */
    public static RevisionTextPosition fromValue(int value) {
      RevisionTextPosition result = REVTPNNBOTRIGHT;
      for (RevisionTextPosition item : RevisionTextPosition.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Codes are not contiguous (5, 6, 16, 32, 64, 256), so ordinal() differs from the code, and an
   * unmatched code such as 0 becomes _ss_globals.
   */
  public enum ScopeType {
    _ss_globals(5),
    _ss_vb_module(6),
    _ss_worksheet(16),
    _ss_chart(32),
    _ss_macro_sheet(64),
    _ss_workspace_file(256);

    private final int value;

    ScopeType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static ScopeType fromValue(int value) {
      ScopeType result = _ss_globals;
      for (ScopeType item : ScopeType.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * ALCNIL has code 255 but ordinal 0; being first, it is both the match for 255 and the fallback,
   * so fromValue(8) also returns ALCNIL.
   */
  public enum HorizontalAlignment {
    ALCNIL(255),
    ALCGEN(0),
    ALCLEFT(1),
    ALCCTR(2),
    ALCRIGHT(3),
    ALCFILL(4),
    ALCJUST(5),
    ALCCONTCTR(6),
    ALCDIST(7);

    private final int value;

    HorizontalAlignment(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static HorizontalAlignment fromValue(int value) {
      HorizontalAlignment result = ALCNIL;
      for (HorizontalAlignment item : HorizontalAlignment.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Codes 0 to 4 match the ordinals; anything else, such as 9, becomes ALCVTOP.
   */
  public enum VerticalAlignment {
    ALCVTOP(0),
    ALCVCTR(1),
    ALCVBOT(2),
    ALCVJUST(3),
    ALCVDIST(4);

    private final int value;

    VerticalAlignment(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static VerticalAlignment fromValue(int value) {
      VerticalAlignment result = ALCVTOP;
      for (VerticalAlignment item : VerticalAlignment.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Nineteen patterns coded 0 to 18 in declaration order; unmatched codes become FLSNULL.
   */
  public enum FillPattern {
    FLSNULL(0),
    FLSSOLID(1),
    FLSMEDGRAY(2),
    FLSDKGRAY(3),
    FLSLTGRAY(4),
    FLSDKHOR(5),
    FLSDKVER(6),
    FLSDKDOWN(7),
    FLSDKUP(8),
    FLSDKGRID(9),
    FLSDKTRELLIS(10),
    FLSLTHOR(11),
    FLSLTVER(12),
    FLSLTDOWN(13),
    FLSLTUP(14),
    FLSLTGRID(15),
    FLSLTTRELLIS(16),
    FLSGRAY125(17),
    FLSGRAY0625(18);

    private final int value;

    FillPattern(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static FillPattern fromValue(int value) {
      FillPattern result = FLSNULL;
      for (FillPattern item : FillPattern.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Fourteen styles coded 0 to 13 in declaration order; unmatched codes become _BS_NONE.
   */
  public enum BorderStyle {
    _BS_NONE(0),
    _BS_THIN(1),
    _BS_MEDIUM(2),
    _BS_DASHED(3),
    _BS_DOTTED(4),
    _BS_THICK(5),
    _BS_DOUBLE(6),
    _BS_HAIR(7),
    _BS_MEDIUMDASHED(8),
    _BS_DASHDOT(9),
    _BS_MEDIUMDASHDOT(10),
    _BS_DASHDOTDOT(11),
    _BS_MEDIUMDASHDOTDOT(12),
    _BS_SLANTDASHDOT(13);

    private final int value;

    BorderStyle(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static BorderStyle fromValue(int value) {
      BorderStyle result = _BS_NONE;
      for (BorderStyle item : BorderStyle.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Codes are sparse (0, 7, 15, 23, 29, 36, 42, 43), so fromValue(8) falls back to _boolerr_null,
   * the same result as code 0.
   */
  public enum BoolErrorValue {
    _boolerr_null(0),
    _boolerr_div0(7),
    _boolerr_value(15),
    _boolerr_ref(23),
    _boolerr_name(29),
    _boolerr_num(36),
    _boolerr_na(42),
    _boolerr_getting_data(43);

    private final int value;

    BoolErrorValue(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static BoolErrorValue fromValue(int value) {
      BoolErrorValue result = _boolerr_null;
      for (BoolErrorValue item : BoolErrorValue.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Four kinds coded 0 to 3; unmatched codes become xclrAuto.
   */
  public enum ColorType {
    xclrAuto(0),
    xclrIndexed(1),
    xclrRGB(2),
    xclrThemed(3);

    private final int value;

    ColorType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static ColorType fromValue(int value) {
      ColorType result = xclrAuto;
      for (ColorType item : ColorType.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Codes skip 3 to 5, so fromValue(4) returns _st_worksheet, the same as code 0, and
   * _st_vb_module's ordinal 3 differs from its code 6.
   */
  public enum SheetType {
    _st_worksheet(0),
    _st_macro_sheet(1),
    _st_chart(2),
    _st_vb_module(6);

    private final int value;

    SheetType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static SheetType fromValue(int value) {
      SheetType result = _st_worksheet;
      for (SheetType item : SheetType.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * No stored code, so only name() and ordinal() identify a constant; reordering the constants
   * changes their ordinals.
   */
  public enum ActionType {
    _xls_action_move_cells,
    _xls_action_new_sheet,
    _xls_action_delete_sheet,
    _xls_action_move_sheet,
    _xls_action_rename_sheet
  }

  /**
   * Like ActionType it carries no code, so reordering changes each constant's ordinal.
   */
  public enum CellType {
    _xls_cell_blank,
    _xls_cell_boolerr,
    _xls_cell_label,
    _xls_cell_number,
    _xls_cell_rk,
    _xls_cell_formula
  }

  /**
   * Codes skip 2, 3 and 12; fromValue on any of them returns xfextRGBForeColor, the same as code
   * 0.
   */
  public enum FontExtensionType {
    xfextRGBForeColor(0),
    xfextRGBBackColor(1),
    xfextForeColor(4),
    xfextBackColor(5),
    xfextGradientTint(6),
    xfextBorderColorTop(7),
    xfextBorderColorBottom(8),
    xfextBorderColorLeft(9),
    xfextBorderColorRight(10),
    xfextBorderColorDiag(11),
    xfextTextColor(13),
    xfextFontScheme(14),
    xfextIndent(15);

    private final int value;

    FontExtensionType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static FontExtensionType fromValue(int value) {
      FontExtensionType result = xfextRGBForeColor;
      for (FontExtensionType item : FontExtensionType.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Three codes 0 to 2; unmatched codes become _hs_visible.
   */
  public enum SheetVisibility {
    _hs_visible(0),
    _hs_hidden(1),
    _hs_very_hidden(2);

    private final int value;

    SheetVisibility(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static SheetVisibility fromValue(int value) {
      SheetVisibility result = _hs_visible;
      for (SheetVisibility item : SheetVisibility.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

  /**
   * With no getValue or fromValue, code outside the enum cannot read value; each constant's
   * ordinal equals its code, 0 to 3.
   */
  public enum WorksheetKind {
    _xls_worksheet(0),
    _xls_dialogsheet(1),
    _xls_chartsheet(2),
    _xls_macrosheet(3);

    private final int value;

    WorksheetKind(int value) {
      this.value = value;
    }
  }

  /**
   * Codes 0 to 2 match the ordinals; unmatched codes become READING_ORDER_CONTEXT.
   */
  public enum ReadingOrder {
    READING_ORDER_CONTEXT(0),
    READING_ORDER_LTR(1),
    READING_ORDER_RTL(2);

    private final int value;

    ReadingOrder(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static ReadingOrder fromValue(int value) {
      ReadingOrder result = READING_ORDER_CONTEXT;
      for (ReadingOrder item : ReadingOrder.values()) {
        if (item.getValue() == value) {
          result = item;
          break;
        }
      }
      return result;
    }
  }

}
