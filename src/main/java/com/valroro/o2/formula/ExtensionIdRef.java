/*
 * Extension that holds the text of its element's x14:id child. load runs the parent's load only
 * when loaded is false, then scans the children and keeps the text of the last x14:id found.
 * getIdNode loads before returning it, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ExtensionIdRef extends Extension {
   public TextString idNode = null;

   public ExtensionIdRef(XmlElement element) {
      super(element);
      idNode = null;
   }

   /** Causes the data in the object to be loaded, and marked as loaded. */
   @Override
   public void load() {
      if (!this.loaded) {
         super.load();
         ObjectVector children = getElement().getChildren();
         int numChildren = BinaryIo.countOf(children);
         for (int i = 0; i < numChildren; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (((QualifiedName) child).equalsName("x14:id")) {
               // A repeated x14:id releases the earlier text, so the last one is kept.
               if (idNode != null) {
                  idNode.release();
                  idNode = null;
               }
               idNode = child.getText(true);
            }
         }
      }
   }

   /** Returns the idNode value. */
   public TextString getIdNode() {
      load();
      return idNode;
   }

   /** Releases the id node. */
   @Override
   public void onDealloc() {
      if (idNode != null) {
         idNode.release();
         idNode = null;
      }
   }
}
