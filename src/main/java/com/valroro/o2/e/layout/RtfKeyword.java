package com.valroro.o2.e.layout;

import java.util.HashMap;

// RTF control word with its destination flag and default parameter value.
class RtfKeyword {

  /**
   * Control word as written after the backslash, without the backslash.
   */
  public final String name;
  /**
   * True for words that open a destination group; only the two-argument boolean constructor and
   * the full constructor can set it.
   */
  public final boolean isDestination;
  /**
   * Value used when the control word carries no numeric parameter; 0 unless a constructor supplies
   * one.
   */
  public final int defaultValue;

  /**
   * Shared lookup from control word to its definition, filled once by the static block below. A
   * later put under the same key replaces the earlier one, so the last entry for a word wins.
   */
  public static final HashMap<String, RtfKeyword> keywords = new HashMap<String, RtfKeyword>();

  /**
   * Plain keyword: not a destination, default parameter 0.
   */
  RtfKeyword(String name) {
    this(name, false, 0);
  }

  RtfKeyword(String name, int default_value) {
    this(name, false, default_value);
  }

  /**
   * Passing false here gives the same result as the one-argument constructor.
   */
  RtfKeyword(String name, boolean dest) {
    this(name, dest, 0);
  }

  RtfKeyword(String name, boolean dest, int default_value) {
    this.name = name;
    this.isDestination = dest;
    this.defaultValue = default_value;
  }

  static {
    keywords.put("rtf", new RtfKeyword("rtf")); // $NON-NLS-1$
    keywords.put("u", new RtfKeyword("u")); // $NON-NLS-1$ //$NON-NLS-2$
    // This entry is replaced further down by another put under "f", so it has no effect on
    // lookups.
    keywords.put("f", new RtfKeyword("f", false)); // $NON-NLS-1$ //$NON-NLS-2$

    // This entry is replaced further down, so the default for "fs" in effect is 24, not 0.
    keywords.put("fs",
        new RtfKeyword("fs", false)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("red", new RtfKeyword("red")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("green", new RtfKeyword("green")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("blue", new RtfKeyword("blue")); // $NON-NLS-1$ //$NON-NLS-2$

    // RTF measures page geometry in twips, 1440 per inch. 15840 is 11 in and 12240 is 8.5 in, so a
    // document with no size words gets a letter page.
    keywords.put("paperh",
        new RtfKeyword("paperh", 15840)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("paperw",
        new RtfKeyword("paperw", 12240)); // $NON-NLS-1$ //$NON-NLS-2$

    // 1800 twips is 1.25 in for the side margins. The 1440 below is 1 in for top and bottom.
    keywords.put("margl",
        new RtfKeyword("margl", 1800)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("margr",
        new RtfKeyword("margr", 1800)); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("margt",
        new RtfKeyword("margt", 1440)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("margb",
        new RtfKeyword("margb", 1440)); // $NON-NLS-1$ //$NON-NLS-2$

    // 720 twips is 0.5 in from the page edge to the header or footer.
    keywords.put("headery",
        new RtfKeyword("headery", 720)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("footery",
        new RtfKeyword("footery", 720)); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("sect", new RtfKeyword("sect")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sectd", new RtfKeyword("sectd")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("endnhere",
        new RtfKeyword("endnhere")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sbknone", new RtfKeyword("sbknone")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sbkcol", new RtfKeyword("sbkcol")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sbkpage", new RtfKeyword("sbkpage")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("sbkeven", new RtfKeyword("sbkeven")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sbkodd", new RtfKeyword("sbkodd")); // $NON-NLS-1$ //$NON-NLS-2$
    // One column by default, with a 720-twip (0.5 in) gap used by colsx.
    keywords.put("cols", new RtfKeyword("cols", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("colsx", new RtfKeyword("colsx", 720)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("colno", new RtfKeyword("colno")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("colsr", new RtfKeyword("colsr")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("colw", new RtfKeyword("colw")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("linebetcol",
        new RtfKeyword("linebetcol")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("column", new RtfKeyword("column")); // $NON-NLS-1$ //$NON-NLS-2$

    // This replaces the earlier "f" entry; both are non-destinations with default 0.
    keywords.put("f", new RtfKeyword("f")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("deff", new RtfKeyword("deff")); // $NON-NLS-1$ //$NON-NLS-2$
    // This replaces the earlier "fs" entry. 24 is in half-points, so a bare \fs means 12 pt.
    keywords
        .put("fs", new RtfKeyword("fs", 24)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pnfs", new RtfKeyword("pnfs")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("afs", new RtfKeyword("afs")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("cf", new RtfKeyword("cf")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("plain", new RtfKeyword("plain")); // $NON-NLS-1$ //$NON-NLS-2$

    // Toggle words default to 1 so a bare \b or \i switches the property on; an explicit 0 as in
    // \b0 switches it off.
    keywords.put("i", new RtfKeyword("i", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("b", new RtfKeyword("b", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("strike", new RtfKeyword("strike", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("highlight",
        new RtfKeyword("highlight", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ul", new RtfKeyword("ul", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("uld", new RtfKeyword("uld", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("uldash",
        new RtfKeyword("uldash", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("uldashd",
        new RtfKeyword("uldashd", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("uldashdd",
        new RtfKeyword("uldashdd", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("uldb", new RtfKeyword("uldb", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ulhwave",
        new RtfKeyword("ulhwave", 1)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ulnone", new RtfKeyword("ulnone")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("v", new RtfKeyword("v")); // $NON-NLS-1$ //$NON-NLS-2$

    // This replaces the earlier "cf" entry with the same values.
    keywords.put("cf", new RtfKeyword("cf", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("cb", new RtfKeyword("cb", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sb", new RtfKeyword("sb", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sa", new RtfKeyword("sa", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("fi", new RtfKeyword("fi", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("li", new RtfKeyword("li", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    // The key is "ri", but the stored name is "li", so the name field of this lookup result reads
    // "li".
    keywords.put("ri", new RtfKeyword("li", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("qc", new RtfKeyword("qc")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("qj", new RtfKeyword("qj")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ql", new RtfKeyword("ql")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("qr", new RtfKeyword("qr")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("line", new RtfKeyword("line")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("par", new RtfKeyword("par")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pard", new RtfKeyword("pard")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pagebb",
        new RtfKeyword("pagebb")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("page", new RtfKeyword("page")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("brdrt", new RtfKeyword("brdrt")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brdrb", new RtfKeyword("brdrb")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brdrl", new RtfKeyword("brdrl")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brdrr", new RtfKeyword("brdrr")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brdrw", new RtfKeyword("brdrw")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brdrs", new RtfKeyword("brdrs")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("brsp", new RtfKeyword("brsp")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("brdrcf", new RtfKeyword("brdrcf")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords
        .put("rquote", new RtfKeyword("rquote")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("lquote", new RtfKeyword("lquote")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ldblquote",
        new RtfKeyword("ldblquote")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("rdblquote",
        new RtfKeyword("rdblquote")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("bullet", new RtfKeyword("bullet")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("endash", new RtfKeyword("endash")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("emdash", new RtfKeyword("emdash")); // $NON-NLS-1$ //$NON-NLS-2$

    // Tabs
    keywords.put("tab", new RtfKeyword("tab")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("tx", new RtfKeyword("tx")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sub", new RtfKeyword("sub")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("super", new RtfKeyword("super")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("nosupersub",
        new RtfKeyword("nosupersub")); // $NON-NLS-1$ //$NON-NLS-2$

    // \bin carries its byte count as the parameter; the default 0 applies when none is given.
    keywords.put("bin", new RtfKeyword("bin")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("intbl", new RtfKeyword("intbl")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trowd", new RtfKeyword("trowd")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trgaph", new RtfKeyword("trgaph")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trql", new RtfKeyword("trql")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trqr", new RtfKeyword("trqr")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trqc", new RtfKeyword("trqc")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("trleft",
        new RtfKeyword("trleft")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("trrh", new RtfKeyword("trrh")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("trhdr", new RtfKeyword("trhdr")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("trkeep", new RtfKeyword("trkeep")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("cell", new RtfKeyword("cell")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("row", new RtfKeyword("row")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("cellx", new RtfKeyword("cellx")); // $NON-NLS-1$ //$NON-NLS-2$

    // DESTINATIONS

    keywords
        .put("fonttbl", new RtfKeyword("fonttbl", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("ftncn", new RtfKeyword("ftncn", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("ftnsep", new RtfKeyword("ftnsep", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("ftnsepc",
        new RtfKeyword("ftnsepc", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("colortbl",
        new RtfKeyword("colortbl", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("footer", new RtfKeyword("footer", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("footnote",
        new RtfKeyword("footnote", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("footerf", new RtfKeyword("footerf", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("footerl", new RtfKeyword("footerl", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("footerr", new RtfKeyword("footerr", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("stylesheet",
        new RtfKeyword("stylesheet", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("info", new RtfKeyword("info", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("header", new RtfKeyword("header", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("headerf", new RtfKeyword("headerf", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("headerl", new RtfKeyword("headerl", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("headerr", new RtfKeyword("headerr", true)); // $NON-NLS-1$ //$NON-NLS-2$

    keywords
        .put("pict", new RtfKeyword("pict", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("picprop",
        new RtfKeyword("picprop", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shppict", new RtfKeyword("shppict", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("nonshppict",
        new RtfKeyword("nonshppict", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpinst",
        new RtfKeyword("shpinst", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shp", new RtfKeyword("shp", true)); // $NON-NLS-1$ //$NON-NLS-2$

    keywords
        .put("author", new RtfKeyword("author", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("subject",
        new RtfKeyword("subject", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("tc", new RtfKeyword("tc", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("title", new RtfKeyword("title", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("txe", new RtfKeyword("txe", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("xe", new RtfKeyword("xe", true)); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("buptim",
        new RtfKeyword("buptim", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("comment",
        new RtfKeyword("comment", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("creatim",
        new RtfKeyword("creatim", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("doccomm",
        new RtfKeyword("doccomm", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("keywords",
        new RtfKeyword("keywords", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("operator",
        new RtfKeyword("operator", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("printim", new RtfKeyword("printim", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("private1",
        new RtfKeyword("private1", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("revtim", new RtfKeyword("revtim", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("rxe", new RtfKeyword("rxe", true)); // $NON-NLS-1$ //$NON-NLS-2$

    // Picture classes.
    keywords.put("picscalex",
        new RtfKeyword("picscalex", 100)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("picscaley",
        new RtfKeyword("picscaley", 100)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("piccropl",
        new RtfKeyword("piccropl", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("piccropr",
        new RtfKeyword("piccropr", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("piccropt",
        new RtfKeyword("piccropt", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("piccropb",
        new RtfKeyword("piccropb", 0)); // $NON-NLS-1$ //$NON-NLS-2$
    // Size and goal words default to 0 when no parameter is given.
    keywords.put("picw", new RtfKeyword("picw")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pich", new RtfKeyword("pich")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("picwgoal",
        new RtfKeyword("picwgoal")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pichgoal",
        new RtfKeyword("pichgoal")); // $NON-NLS-1$ //$NON-NLS-2$

    // Blip type words are flags only and are not destinations.
    keywords.put("emfblip",
        new RtfKeyword("emfblip")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("pngblip",
        new RtfKeyword("pngblip")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("jpegblip",
        new RtfKeyword("jpegblip")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("bliptag",
        new RtfKeyword("bliptag")); // $NON-NLS-1$ //$NON-NLS-2$

    // Shape classes.
    keywords.put("shprslt",
        new RtfKeyword("shprslt")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("shpleft",
        new RtfKeyword("shpleft")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shptop", new RtfKeyword("shptop")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpright",
        new RtfKeyword("shpright")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpbottom",
        new RtfKeyword("shpbottom")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shplid", new RtfKeyword("shplid")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpz", new RtfKeyword("shpz")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("shpbxcolumn",
        new RtfKeyword("shpbxcolumn")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpbxmargin",
        new RtfKeyword("shpbxmargin")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shpbxpage", new RtfKeyword("shpbxpage")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpbymargin",
        new RtfKeyword("shpbymargin")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shpbypage", new RtfKeyword("shpbypage")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shpbypara", new RtfKeyword("shpbypara")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpwr",
        new RtfKeyword("shpwr")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords
        .put("shpwrk", new RtfKeyword("shpwrk")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpbxignore",
        new RtfKeyword("shpbxignore")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("shpbyignore",
        new RtfKeyword("shpbyignore")); // $NON-NLS-1$ //$NON-NLS-2$

    keywords.put("sp",
        new RtfKeyword("sp", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sn",
        new RtfKeyword("sn", true)); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("sv",
        new RtfKeyword("sv", true)); // $NON-NLS-1$ //$NON-NLS-2$

    // Style references default to style 0 when no number follows.
    keywords.put("s", new RtfKeyword("s")); // $NON-NLS-1$ //$NON-NLS-2$
    keywords.put("cs", new RtfKeyword("cs")); // $NON-NLS-1$ //$NON-NLS-2$
  }

}
