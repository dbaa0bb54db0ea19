/*
 * Carries two kinds of style in one class. The first is a named document style with a type, name,
 * description, base and next styles and typed property objects; readStyle and writeStyle store it
 * as a type byte followed by optional text, and setStyleType creates the property objects that
 * copyTo later fills. The second is a spreadsheet cell format made of number format, alignment,
 * font, border, fill and protection parts plus xf index, parent index and depth, which formatValue
 * uses to turn values into text. onDealloc tears down both kinds of state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.DoubleHolder;

public class Style extends StyleView
{
    /** The table style's row properties (w:trPr: conditional style, justification, cannot split). */
    protected FlaggedRecord rowProps = null;

    public void setRowProperties(FlaggedRecord prop) {
        this.rowProps = prop;
    }

    public FlaggedRecord getRowProperties() {
        return this.rowProps;
    }

  public FormatEnums.NamedStyleType type;
  protected TextDocument owner;
  protected TextString name;
  protected TextString description;
  protected Style baseStyle;
  protected Style nextStyle;
  protected CharacterProperties2 characterProps;
  protected CharacterProperties paragraphProps;
  protected DrawingAnchor tableProps;
  protected RuleSet borderProps;
  protected FrameProperties frameProps;
  protected CellFormat sectionProps;
  protected CellBorderProps tabProps;
  protected DocxStyle listProps;
  
  public static Style readStyle(byte[] buffer, IntHolder ofs, DocumentState docState)
  {
    // The first byte is the style type code, and it is consumed before the optional text that
    // becomes the name.
    FormatEnums.NamedStyleType type = FormatEnums.NamedStyleType.fromCode(buffer[ofs.getValue()]);
    
    if (ofs != null)
      ofs.setValue(ofs.getValue() + 1);
    RecordRef recref = new RecordRef();
    
    BinaryIo.readOptionalChars(buffer, ofs, recref, 0);
    TextString name = (TextString)recref.takeRecord();
    
    Style st = null;
    
    // No style is created, and null is returned, when the state has no document or the document
    // has no store. The local name is released afterwards in every case.
    TextDocument doc = docState.getDocument();
    if (doc != null)
    {
      DocumentEditor2 ed = doc.getStore();
      if (ed != null)
        st = ed.createStyle(type, name);
    }
    if (name != null)
      name.release();
    return st;
  }
  
  public Style(TextDocument own)
  {
    this.type = FormatEnums.NamedStyleType._named_style_invalid;
    this.owner = own;
    // Name and description start as empty text objects rather than null.
    this.name = new TextString("");
    this.description = new TextString("");
    this.baseStyle = null;
    this.nextStyle = null;
    this.characterProps = null;
    this.paragraphProps = null;
    this.tableProps = null;
    this.borderProps = null;
    this.frameProps = null;
    this.sectionProps = null;
    this.tabProps = null;
    this.listProps = null;
  }
  
  public int sizeOf(DocumentState docState)
  {
    // The size is one type byte plus the description's byte length, which matches what writeStyle
    // emits.
    return 1 + BinaryIo.byteLengthOf(getDescription());
  }
  
  public TextDocument getOwner()
  {
    return this.owner;
  }
  
  public void setName(TextString strName)
  {
    // The previous name is released before the new one is converted through BinaryIo.toOperand.
    TextString tmp = this.name;
    if (tmp != null)
    {
      tmp.release();
      this.name = null;
    }
    this.name = BinaryIo.toOperand(strName, true, FormatConstants.TriState._invalid_bool);
  }
  
  public void setStyleType(FormatEnums.NamedStyleType stylemode)
  {
    this.type = stylemode;
    CharacterProperties2 charstyle = null;
    CharacterProperties parstyle = null;
    DrawingAnchor tablestyle = null;
    // A paragraph style gets character and paragraph properties, a character style gets only
    // character properties, and a table style gets both plus table properties.
    switch (stylemode)
    {
    case _named_style_paragraph: 
      charstyle = new CharacterProperties2(this);
      parstyle = new CharacterProperties(this);
      break;
    case _named_style_character: 
      charstyle = new CharacterProperties2(this);
      break;
    case _named_style_table: 
      charstyle = new CharacterProperties2(this);
      parstyle = new CharacterProperties(this);
      tablestyle = new DrawingAnchor(this);
    }
    // Property objects are replaced only when the new type creates them, so for any other type the
    // existing ones stay in place. Each new object's left operand is pointed at this style, so it
    // must be a PairedTokenRecord at runtime.
    if (charstyle != null) {
      ((PairedTokenRecord)charstyle).setLeftOperand(this);
      setCharacterProps(charstyle);
    }
    if (parstyle != null) {
      ((PairedTokenRecord)parstyle).setLeftOperand(this);
      setParagraphProps(parstyle);
    }
    if (tablestyle != null) {
      ((PairedTokenRecord)tablestyle).setLeftOperand(this);
      setTableProps(tablestyle);
    }
  }
  
  public FormatEnums.NamedStyleType getStyleType()
  {
    return this.type;
  }
  
  public void setBaseStyle(Style bStyle)
  {
    this.baseStyle = bStyle;
  }
  
  public void setCharacterProps(CharacterProperties2 prop)
  {
    this.characterProps = prop;
  }
  
  public void setParagraphProps(CharacterProperties prop) {
    this.paragraphProps = prop;
  }
  
  public void setTableProps(DrawingAnchor prop) {
    this.tableProps = prop;
  }
  
  public void setBorderProps(RuleSet prop) {
    this.borderProps = prop;
  }
  
  public void setSectionProps(CellFormat prop) {
    this.sectionProps = prop;
  }
  
  public void setTabProps(CellBorderProps prop) {
    this.tabProps = prop;
  }
  
  public void setListProps(DocxStyle prop) {
    this.listProps = prop;
  }
  
  public void setFrameProps(FrameProperties prop) {
    this.frameProps = prop;
  }
  
  public void clearCharacterProps() {
    this.characterProps = null;
  }
  
  public void clearParagraphProps() {
    this.paragraphProps = null;
  }
  
  public void clearTableProps() {
    this.tableProps = null;
  }
  
  public void clearBorderProps() {
    this.borderProps = null;
  }
  
  public void clearFrameProps() {
    this.frameProps = null;
  }
  
  public void clearSectionProps() {
    this.sectionProps = null;
  }
  
  public TextString getName()
  {
    return this.name;
  }
  
  public void setDescription(TextString strdesc)
  {
    TextString tmp = this.description;
    if (tmp != null)
    {
      tmp.release();
      this.description = null;
    }
    this.description = BinaryIo.toOperand(strdesc, true, FormatConstants.TriState._invalid_bool);
  }
  
  public void setNextStyle(Style nStyle)
  {
    this.nextStyle = nStyle;
  }
  
  public void writeStyle(byte[] buffer, IntHolder ofs, DocumentState docState)
  {
    buffer[ofs.getValue()] = ((byte)this.type.getCode());
    if (ofs != null)
      ofs.setValue(ofs.getValue() + 1);
    BinaryIo.writeOptionalChars(buffer, ofs, getDescription());
  }
  
  /**
   * The target's property objects come from its own setStyleType, so they exist before the source
   * properties are copied into them; their left operand is then pointed at the copy.
   */
  public void copyTo(Style st)
  {
    st.setName(getName());
    st.setDescription(getDescription());
    st.setStyleType(getStyleType());
    
    // Each source object is copied into the object that the setStyleType call above has just
    // created on the target.
    if (getCharacterProps() != null)
    {
      getCharacterProps().copyTo((NestedTokenPtg)st.getCharacterProps());
      ((PairedTokenRecord)st.getCharacterProps()).setLeftOperand(st);
    }
    if (getParagraphProps() != null)
    {
      getParagraphProps().copyTo((NestedTokenPtg)st.getParagraphProps());
      ((PairedTokenRecord)st.getParagraphProps()).setLeftOperand(st);
    }
    // Tab and list properties are handed over as the same objects. Table, border, frame and
    // section properties are not carried over.
    st.setTabProps(getTabProps());
    st.setListProps(getListProps());
  }
  
  public TextString getDescription() {
    return this.description;
  }
  
  public Style getBaseStyle()
  {
    return this.baseStyle;
  }
  
  public CharacterProperties2 getCharacterProps()
  {
    return this.characterProps;
  }
  
  public CharacterProperties getParagraphProps() {
    return this.paragraphProps;
  }
  
  public DrawingAnchor getTableProps() {
    return this.tableProps;
  }
  
  public RuleSet getBorderProps() {
    return this.borderProps;
  }
  
  public CellFormat getSectionProps() {
    return this.sectionProps;
  }
  
  public CellBorderProps getTabProps() {
    return this.tabProps;
  }
  
  public DocxStyle getListProps() {
    return this.listProps;
  }
  
  public Style copy() {
    // The copy shares the owner, and its content comes entirely from copyTo.
    Style st = new Style(getOwner());
    copyTo(st);
    return st;
  }
  
  @Override
  public void onDealloc()
  {
    // Name and description are released here. The document property objects below are only set to
    // null, while the cell-format parts are released.
    if (this.name != null)
    {
      this.name.release();
      this.name = null;
    }
    
    if (this.description != null)
    {
      this.description.release();
      this.description = null;
    }
    clearCharacterProps();
    clearParagraphProps();
    clearTableProps();
    clearTableProps();
    clearBorderProps();
    clearFrameProps();
    clearSectionProps();

    	if(numberFormat != null)
    	{
    		numberFormat.release();
    		numberFormat = null;
    	}
    	
    	if(alignment != null)
    	{
    		alignment.release();
    		alignment = null;
    	}
    	
    	if(font != null)
    	{
    		font.release();
    		font = null;
    	}
    	
    	if(border != null)
    	{
    		border.release();
    		border = null;
    	}
    	
    	if(fill != null)
    	{
    		fill.release();
    		fill = null;
    	}
    	
    	if(protection != null)
    	{
    		protection.release();
    		protection = null;
    	}
	
    }
	protected DateFormat2 numberFormat = null; 
	protected ParagraphFormat3 alignment = null; 
	protected NumberStyle font = null; 
	protected QuadStyle border = null; 
	protected PatternStyle fill = null;
    protected ToggleProps protection = null; 
    protected int xfIndex = 0; 
    protected int depth = 0; 
    protected int parentIndex = 0;
    
    /**
     * The parts are stored as given, without copying. Depth starts at -1 until setDepth is called.
     */
    public Style(int parentIndex, DateFormat2 numberFormat, ParagraphFormat3 alignment, NumberStyle font, QuadStyle border, PatternStyle fill, ToggleProps protection, int xfIndex)
    {
       super();
       this.numberFormat = null; 
       this.alignment = null; 
       this.font = null; 
       this.border = null; 
       this.fill = null;
       this.protection = null; 
       this.xfIndex = 0; 
       depth = 0; 
       this.parentIndex = 0;
       this.parentIndex = parentIndex; 
       this.numberFormat = numberFormat; 
       this.alignment = alignment; 
       this.font = font; 
       this.border = border; 
       this.fill = fill; 
       this.protection = protection; 
       this.xfIndex = xfIndex; 
       depth = -1;
    }
    
    public Style(Style other)
    {
       super();
       numberFormat = null; 
       alignment = null; 
       font = null; 
       border = null; 
       fill = null;
       protection = null; 
       xfIndex = 0; 
       depth = 0; 
       parentIndex = 0;
       parentIndex = other.parentIndex; 
       // Unlike the other constructor, this one builds a new object for each part through its copy
       // constructor. xfIndex and parentIndex are copied, but depth is reset to -1.
       numberFormat = (other.numberFormat != null ? (new DateFormat2(other.numberFormat)) : null); 
       alignment = (other.alignment != null ? (new ParagraphFormat3(other.alignment)) : null); 
       font = (other.font != null ? (new NumberStyle(other.font)) : null); 
       border = (other.border != null ? (new QuadStyle(other.border)) : null); 
       fill = (other.fill != null ? (new PatternStyle(other.fill)) : null); 
       protection = (other.protection != null ? (new ToggleProps(other.protection)) : null); 
       xfIndex = other.xfIndex; 
       depth = -1;
    }

    /**
     * The default style has parent index -1, a default font as its only part and xf index 0xFFFF.
     * It has no number format, so formatValue falls back to the general format.
     */
    public static Style createDefault(TableModel owner)
    {
       NumberStyle defaultFont = NumberStyle.createDefault(owner);
       Style instance = new Style(-1, null, null, defaultFont, null, null, null, 0xFFFF);
       return instance;
    }

    public int getXfIndex() { return xfIndex; }

    public TextString formatNumber(TokenBuffer value, double number, boolean cfSyntax)
    {
       // Formats a plain number: the cell type is number, the category is unset, and there is no
       // currency and no true/false text.
       SpreadsheetStyles.CellType nullValuByValueType = SpreadsheetStyles.CellType._ct_number;
       SpreadsheetStyles.NumberFormatCategory dataType = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
       TextString currency = null;
       TextString result = formatValue(value, nullValuByValueType, number, null, dataType, currency, cfSyntax);
       return result;
    }

    public TextString formatValue(TokenBuffer value, SpreadsheetStyles.CellType nullValByValueType, double number, TextString bool_true_false, SpreadsheetStyles.NumberFormatCategory dataType, TextString currency, boolean cfSyntax)
    {
        TextString result = null;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.formatWith(value, nullValByValueType, number, bool_true_false, dataType, currency, cfSyntax);
        }
        else
        {
            // Without a number format of its own, an unset category is treated as general before a
            // format is built from the fixed arguments below.
            if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_invalid)
            {
                dataType = SpreadsheetStyles.NumberFormatCategory._dt_general;
            }
            if (currency == null)
            {
                currency = null;
            }
            FormatConstants.LocaleId currencyLocale = FormatConstants.LocaleId.currency_locale_specific;
            result = DateFormat2.createFormat(value, nullValByValueType, number, bool_true_false, dataType, 2, false, true, false, currencyLocale, currency, cfSyntax, null, null);
        }
        return result;
    }

    @Override
    public AnchorGeometry resolveRule(DoubleHolder pValue)
    {
       // This style never supplies a rule geometry or an icon, and it always reports itself as
       // applicable, not derived and not custom.
       return null;
    }

    @Override
    public boolean canApply(SpreadsheetStyles.IconSetHolder setHolder, IntHolder iconValue)
    {
       return false;
    }

    /**
     * Depth is -1 until this is called, since both cell constructors leave it there.
     */
    public void setDepth(int value) { depth = value; }

    @Override
    public boolean isApplicable() { return true; }
    public @Override QuadStyle getBorder() { return border; }
    public @Override NumberStyle getFont() { return font; }
    public @Override DateFormat2 getNumberFormat() { return numberFormat; }
    public @Override ParagraphFormat3 getAlignment() { return alignment; }
    public @Override ToggleProps getProtection() { return protection; }
    public @Override PatternStyle getFill() { return fill; }
    @Override public boolean isDerived() { return false; }
    @Override public boolean isCustom() { return false; }

    public int getDepth() { return depth; }

    public int getParentIndex() { return parentIndex; }
}
