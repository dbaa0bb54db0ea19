package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Supplies document-specific parts, paths and text settings to the shape handler.
 */
class WordDocumentPart extends TextShapeHandler {
  public DocumentEditor document = null;
  /**
   * Creates the handler for the given document.
   */
  public WordDocumentPart(DocumentEditor document) {
    super();
    this.document = document;
  }
  /**
   * Disposes the object.
   */
  @Override
  public void onDealloc() {
  }
  /**
   * When overloaded in a derived class, gets the part that the handler is working
   * with.
   */
  @Override
  public PackageRelationships getPart() {
    PackageRelationships value;
    value = super.getPart();
    // Falls back to the document relationships, retained, when the base has no part.
    if (value == null)
      value = (PackageRelationships)((document.documentRels == null) ? (null) : (document.documentRels.retain()));
    return value;
  }
  /**
   * When overloaded in a derived class, gets the fallback path for the part.
   */
  @Override
  public TextString getFallbackPath() {
    return new TextString("/word");
  }
  /**
   * When overloaded in a derived class, gets the filename for the part.
   */
  @Override
  public TextString getFileName() {
    TextString name;
    name = super.getFileName();
    // A blank base name is replaced by the word folder path.
    if (BinaryIo.isBlank(name))
      name = BinaryIo.stringOrDefault("/word", false, FormatConstants.TriState._invalid_bool);
    return name;
  }
  /**
   * When overloaded in a derived class, gets the fallback element for the part.
   */
  @Override
  public XmlElement getFallbackElement() {
    return null;
  }
  /**
   * When overloaded in a derived class, gets the fallback slide.
   */
  @Override
  public XmlDeclaration getFallbackSlide() {
    return document.getFirstXml();
  }
  /**
   * Returns the line spacing scale read from the element.
   * 
   * @param element
   *        element to read.
   * @param sp
   *        shape object.
   * @return line spacing scale.
   */
  @Override
  public double scoreElement(XmlElement element, ShapeProperties3 sp) {
    DoubleHolder lnspc;
    DoubleHolder fontScale;
    
    // Line spacing defaults to 1 and font scale to 0 when the element gives none.
    lnspc = new DoubleHolder(1);
    fontScale = new DoubleHolder(0);
    DrawingUtils.readNormAutofit(element, fontScale, lnspc);
    return lnspc.getValue();
  }
  /**
   * When overloaded in a derived class, gets the relationship store to use for the
   * paragraphs.
   */
  @Override
  public PackageWriter getRelationshipStore() {
    return document;
  }
  /**
   * Apply style.
   * 
   * @param style
   *        style object.
   * @param shape
   *        shape object.
   * @param color
   *        color object.
   */
  @Override
  public void applyStyle(XmlElement style, ShapeProperties3 shape,
      RecordRef color) {
    DrawingUtils.extractFill(style, color);
  }
  /**
   * Apply run.
   * 
   * @param run
   *        run input.
   * @param shape
   *        shape object.
   */
  @Override
  public void applyRun(Shape run, XmlElement shape) {
    //do nothing
  }
  /**
   * Apply paragraph.
   * 
   * @param paragraph
   *        paragraph object.
   * @param style
   *        style object.
   * @param shape
   *        shape object.
   * @param bounds
   *        object of ShapeBounds2.
   */
  @Override
  public void applyParagraph(Shape paragraph, XmlElement style,
      ShapeProperties3 shape, ShapeBounds2 bounds) {
    AnimationBase.applyParagraph(paragraph, style, bounds);
  }
  /**
   * Returns the font scale read from the element.
   * 
   * @param element
   *        element to read.
   * @param shape
   *        shape object.
   * @return font scale.
   */
  @Override
  public double getDefaultOffset(XmlElement element, ShapeProperties3 shape) {
    DoubleHolder lnspc;
    DoubleHolder fontscale;
    
    lnspc = new DoubleHolder(1);
    fontscale = new DoubleHolder(0);
    
    DrawingUtils.readNormAutofit(element, fontscale, lnspc);
    return fontscale.getValue();
  }
  /**
   * Apply overrides.
   * 
   * @param master
   *        Slide object.
   * @param layout
   *        Layout object.
   * @param slide
   *        Slide object.
   * @param style
   *        style object.
   * @param shape
   *        shape object.
   */
  @Override
  public void applyOverrides(ParagraphBulletFormat master,
      ShapeProperties3 layout, XmlElement slide, XmlElement style,
      XmlElement shape) {
    XmlElement placeholder;
    double lnspc;
    double fontScale;
    
    placeholder = layout.getPlaceholder();
    // Both scales are read from the slide element, not the placeholder.
    lnspc = scoreElement(slide, layout);
    fontScale = getDefaultOffset(slide, layout);
    DocumentConverterUtil.renderTextBoxContent(master, document, slide, placeholder, style,
        shape, lnspc, fontScale);
  }
}
