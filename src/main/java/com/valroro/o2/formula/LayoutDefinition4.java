/*
 * Models a layout-definition document from an XmlDeclaration and the element it carries, parsing
 * on construction through create. Attributes minVer and uniqueId and the child elements catLst,
 * extLst and scene3d fill single fields, while repeated desc, styleLbl and title children are
 * appended to lists. The declaration itself is held and released together with everything parsed
 * from it in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class LayoutDefinition4 extends ShapeStyleBuilder {
  public XmlDeclaration dataModel = null;
  public TextString minVersion = null;
  public TextString uniqueId = null;
  public CategoryList2 categories = null;
  public ObjectVector descriptions = null;
  public ExtensionList extensions = null;
  public Scene3D scene3D = null;
  public ObjectVector styleLabels = null;
  public ObjectVector titles = null;

  public static LayoutDefinition4 create(XmlDeclaration wrapper, RefHolder states) {
    LayoutDefinition4 result = null;
    // A null wrapper yields null instead of a model, so callers must check the result.
    if (null != wrapper) {
      // The element handed to the base is the wrapper's encodingDecl, so the parsed content comes
      // from that element.
      LayoutDefinition4 model = new LayoutDefinition4(wrapper, wrapper.encodingDecl);
      result = model;
      model.parse(states);
    }
    return result;
  }

  public LayoutDefinition4(XmlDeclaration wrapper, XmlElement element) {
    super(element);
    dataModel = wrapper;
    minVersion = null;
    uniqueId = null;
    categories = null;
    // The three lists are created empty here, because addChild appends to them during parsing and
    // would otherwise receive null.
    descriptions = BinaryIo.createCleared();
    extensions = null;
    scene3D = null;
    styleLabels = BinaryIo.createCleared();
    titles = BinaryIo.createCleared();
  }

  @Override
  public boolean addAttribute(AttributeValue node, RefHolder states) {
    boolean result = true;
    // Both namespace attributes return true, so they count as handled even though nothing is kept.
    if (node.equalsName("xmlns:dgm")) {
      // namespace declarations are accepted without being stored
    } else if (node.equalsName("xmlns:a")) {
    } else if (node.equalsName("minVer")) {
      minVersion = node.getValue(true);
    } else if (node.equalsName("uniqueId")) {
      uniqueId = node.getValue(true);
    } else {
      // Any other attribute's result comes from the base class.
      result = super.addAttribute(node, states);
    }
    return result;
  }

  @Override
  public boolean addChild(XmlElement element, RefHolder states) {
    boolean result = true;
    if (((QualifiedName) element).equalsName("dgm:catLst")) {
      // For single-valued children, the last occurrence wins.
      categories = CategoryList2.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:desc")) {
      // Descriptions are kept in document order, one list entry per dgm:desc element.
      Description item = Description.parse(element, states);
      BinaryIo.insertItem(descriptions, item, false);
    } else if (((QualifiedName) element).equalsName("dgm:extLst")) {
      extensions = ExtensionList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:scene3d")) {
      scene3D = Scene3D.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:styleLbl")) {
      LayoutDefinition item = LayoutDefinition.parse(element, states);
      BinaryIo.insertItem(styleLabels, item, false);
    } else if (((QualifiedName) element).equalsName("dgm:title")) {
      Title title = Title.parse(element, states);
      BinaryIo.insertItem(titles, title, false);
    } else {
      result = super.addChild(element, states);
    }
    return result;
  }

  @Override
  public void onDealloc() {
    if (null != dataModel) {
      dataModel.release();
      dataModel = null;
    }
    if (null != minVersion) {
      minVersion.release();
      minVersion = null;
    }
    if (null != uniqueId) {
      uniqueId.release();
      uniqueId = null;
    }
    if (null != categories) {
      categories.release();
      categories = null;
    }
    // Each list is emptied with clearAll before the list object itself is released.
    BinaryIo.clearAll(descriptions);
    if (null != descriptions) {
      descriptions.release();
      descriptions = null;
    }
    if (null != extensions) {
      extensions.release();
      extensions = null;
    }
    if (null != scene3D) {
      scene3D.release();
      scene3D = null;
    }
    BinaryIo.clearAll(styleLabels);
    if (null != styleLabels) {
      styleLabels.release();
      styleLabels = null;
    }
    BinaryIo.clearAll(titles);
    if (null != titles) {
      titles.release();
      titles = null;
    }
  }
}
