/*
 * Lazily collects the ext children of an XML element as Extension objects built by
 * Extension.create. The first call to getExtensions or loadExtensions scans the element and fills
 * the vector created in the constructor, and later calls return that same vector. onDealloc
 * empties the vector and releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ExtensionList2 extends RefCounted {
   protected XmlElement element;
   public boolean loaded = false;
   public ObjectVector extensions = null;

   public ExtensionList2(XmlElement element) {
      this.element = element;
      loaded = false;
      extensions = BinaryIo.createCleared();
   }

   public XmlElement getElement() {
      return element;
   }

   public ObjectList getExtensions() {
      loadExtensions();
      return extensions;
   }

   public void loadExtensions() {
      if (loaded) {
         // Do nothing.
      } else {
         // Marking the list loaded before the scan makes the scan run at most once, even when no
         // ext children are found.
         loaded = true;
         ObjectVector children = getElement().getChildren();
         int numChildren = BinaryIo.countOf(children);
         for (int i = 0; i < numChildren; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (((QualifiedName) child).equalsName("ext")) {
               Extension extension = Extension.create(child);
               BinaryIo.insertItem(extensions, extension, false);
            }
         }
      }
   }

   /** Clears and releases the extensions. */
   @Override
   public void onDealloc() {
      BinaryIo.clearAll(extensions);
      if (extensions != null) {
         extensions.release();
         extensions = null;
      }
   }
}
