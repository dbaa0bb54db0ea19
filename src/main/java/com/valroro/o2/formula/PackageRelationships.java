/*
 * Keeps a package's relationships in two parallel forms. One is an ObjectVector of entries whose
 * first, second and third slots hold id, type and target. The other is a lazily built XML part
 * with one Relationship element per entry. Adding writes to both. Removal detaches the element
 * saved in the entry's attributes slot before it drops the entry. Lookups scan the vector in order
 * and use the first match, and id generation probes numbered candidates until one is unused.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class PackageRelationships extends RefCounted {
  public ObjectVector relationships = null;
  public XmlDeclaration relationshipsPart = null;

  public PackageRelationships() {
    relationships = BinaryIo.createCleared();
    relationshipsPart = null;
  }

  /**
   * Tries "rId" plus startId, then each following number, until no entry's id equals the
   * candidate; with entries rId1 and rId2 and a start of 1 it returns rId3. Each rejected
   * candidate is released, and the returned one belongs to the caller.
   */
  public TextString findFreeId(int startId) {
    do {
      TextString relationshipId = new TextString().formatWith(new TextString("rId%d"), startId);
      boolean fIsFree = true;
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets value = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(value.first, relationshipId)) {
          fIsFree = false;
          break;
        }
      }
      if (fIsFree) {
        return relationshipId;
      }
      startId++;

      if (relationshipId != null) {
        relationshipId.release();
      }
    } while (true);
  }

  /**
   * Returns the stored target of the first entry with this id, without retaining it, or null for a
   * null or unknown id.
   */
  public TextString getTargetById(TextString relationshipId) {
    TextString target = null;
    if (null != relationshipId) {
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets value = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(value.first, relationshipId)) {
          target = value.third;
          break;
        }
      }
    }
    return target;
  }

  public TextString addRelationship(TextString targetType, TextString target) {
    final int cRid = 1;
    return addRelationshipWithId(targetType, target, cRid);
  }

  /**
   * The id is retained into the entry while findFreeId's reference is returned, so the caller and
   * the list each hold one.
   */
  public TextString addRelationshipWithId(TextString targetType, TextString target,
          int nStartId) {
    TextString id = findFreeId(nStartId);
    // getRelationshipsPart creates the part on first use, so the element is always added under an
    // existing root.
    XmlElement xmlRelationship = getRelationshipsPart().encodingDecl.addChild(
            "Relationship", false);

    xmlRelationship.addAttribute("Id", id);
    xmlRelationship.addAttribute("Type", targetType);
    xmlRelationship.addAttribute("Target", target);

    AnimationTargets item = new AnimationTargets();

    item.first = id == null ? null : (TextString)id.retain();
    item.second = targetType == null ? null : (TextString)targetType.retain();
    item.third = target == null ? null : (TextString)target.retain();
    // The element is kept with the entry so that removeById and removeByType can detach it from
    // the XML.
    item.attributes = xmlRelationship;
    BinaryIo.insertItem(relationships, item, false);

    return id;
  }

  /**
   * Returns the id of the first entry whose target equals path, or null; the result is not
   * retained.
   */
  public TextString getIdByTarget(TextString path) {
    if (path != null) {
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; ++i) {
        AnimationTargets value = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(value.third, path)) {
          return value.first;
        }
      }
    }

    return null;
  }

  /**
   * Probes idPrefix formatted with 2, 3 and so on. A candidate is rejected only when one entry has
   * a type equal to path and a target equal to the candidate. The first accepted candidate goes to
   * the caller, and each rejected one is released.
   */
  public TextString createUniqueId(TextString idPrefix, TextString path) {
    int startIndex = 2;
    do {
      TextString uniqueId = new TextString().formatWith(idPrefix, startIndex);

      boolean fIsFound = true;
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets value = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(value.second, path) && BinaryIo.equalsValue(value.third, uniqueId)) {
          fIsFound = false;
          break;
        }
      }
      ;
      if (fIsFound) {
        return uniqueId;
      }
      startIndex++;

      if (uniqueId != null) {
        uniqueId.release();
      }
    } while (true);
  }

  public TextString getTargetByType(TextString targetType) {
    TextString target = null;

    if (targetType != null) {
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets value = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(value.second, targetType)) {
          target = value.third;
          break;
        }
      }
    }

    return target;
  }

  /**
   * Returns null when targetType is null or nothing matches; otherwise it returns a new vector
   * with every matching target in list order, each one retained for it.
   */
  public ObjectVector /*<TextString>*/ getAllTargetsByType(TextString targetType) {
    ObjectVector targets = null;

    if (targetType != null) {
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets pRelationship = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(pRelationship.second, targetType)) {
          if (targets == null) {
            targets = BinaryIo.createCleared();
          }
          TextString target = pRelationship.third == null ? null
                  : (TextString)pRelationship.third.retain();
          BinaryIo.insertItem(targets, target, false);
        }
      }
    }

    return targets;
  }

  /**
   * Removes only the first entry with this id, detaching its element from the part before dropping
   * it from the vector; relationshipsPart must already exist, as addRelationshipWithId ensures for
   * the entries it adds.
   */
  public void removeById(TextString id) {
    if (null != id) {
      for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
        AnimationTargets pRelationship = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
        if (BinaryIo.isEqual(pRelationship.first, id)) {
          relationshipsPart.encodingDecl.removeChild(pRelationship.attributes);
          BinaryIo.removeAt(relationships, i, true);
          break;
        }
      }
    }
  }

  /**
   * Works like removeById but matches on type; only the first match is removed, and a null type
   * goes to the comparison as is.
   */
  public void removeByType(TextString targetType) {
    for (int i = 0, count = BinaryIo.countOf(relationships); i < count; i++) {
      AnimationTargets pRelationship = (AnimationTargets) BinaryIo.itemAt2(relationships, i);
      if (BinaryIo.isEqual(pRelationship.second, targetType)) {
        relationshipsPart.encodingDecl.removeChild(pRelationship.attributes);
        BinaryIo.removeAt(relationships, i, true);
        break;
      }
    }
  }

  public XmlDeclaration getRelationshipsPart() {
    // The part is built once: the XML declaration is written, and the root is named Relationships
    // and given the package relationships namespace.
    if (null == relationshipsPart) {
      relationshipsPart = new XmlDeclaration();
      DrawingUtils.writeXmlDeclaration(relationshipsPart.versionInfo);
      ((QualifiedName)relationshipsPart.encodingDecl).setNameValue(new TextString(
              "Relationships"));
      relationshipsPart.encodingDecl.addAttribute("xmlns", new TextString(
              "http://schemas.openxmlformats.org/package/2006/relationships"));
    }

    return relationshipsPart;
  }

  @Override
  public void onDealloc() {
    // Entries are cleared before the vector itself is released.
    BinaryIo.clearAll(relationships);
    if (null != relationships) {
      relationships.release();
      relationships = null;
    }

    if (null != relationshipsPart) {
      relationshipsPart.release();
      relationshipsPart = null;
    }
  }
}
;
