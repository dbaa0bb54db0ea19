/*
 * Models a layout node in a text document: it owns a list of comment-like runs, a list of child id
 * strings, a list of shapes, and retained header and footer holders. Editing calls (insertRun,
 * deleteRun, setExpanded, attach, detach) first suspend notifications with setSuspended and
 * restore the returned previous state afterwards. While AccountConfigurator is recording, they
 * also record an action object before delegating to the backing store. duplicate copies the node
 * through copyInto, links the copy to this node as its parent, then rebuilds the copy's store with
 * wrapRuns. dispose clears and releases every owned list and holder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class LayoutNode extends TextDocument {
   
   
   public int getLevel() {
      return level;
   }
   
   /**
    * updateLevel stores an index from the children list here; the constructor overrides this
    * default with -1.
    */
   protected int level = 0;
   
   @Override
   public RefCounted createProperties(RefCounted parent) {
      // Character properties are created against the given parent, so unset values can come from
      // that parent.
      return new TextCharacterProperties(parent);
   }
   
   public LayoutNode() {
      
      
      // Starts with a level of -1, visible set to true, fresh cleared lists, and no parent, header
      // or footer.
      this.level = -1;
      this.runs = BinaryIo.createCleared();
      this.expanded = false;
      this.parent = null;
      this.serial = 0;
      this.visible = true;
      this.children = BinaryIo.createCleared();
      this.header = null;
      this.footer = null;
      this.shapes = BinaryIo.createCleared();
      this.locked2 = false;
      this.dirty3 = false;
   }
   
   @Override
   public TextDocument duplicate(CopyableFlags flags) {
      // The previous copying flag is saved and restored, so a duplicate made during another copy
      // leaves the outer copy's flag intact.
      boolean saved = this.copying;
      this.copying = true;
      LayoutNode layout = new LayoutNode();
      this.copyInto(layout, flags);
      this.copying = saved;
      return layout;
   }
   
   
   
   
   
   
   public void setLevel(int level) {
      this.level = level;
   }
   
   public RangeContext insertRun(CursorRange range, TextString text) {
      // The action is recorded before the store changes, and it receives the resulting context
      // only afterwards. This method then releases its own reference to the action.
      boolean muted = this.setSuspended(true);
      AddCommentAction action = null;
      if (AccountConfigurator.isRecording()) {
         action = new AddCommentAction(this, range, text);
         AccountConfigurator.record(action);
      }
      
      RangeContext context = this.store.addRun(range, text);
      if (action != null) {
         action.setContext(context);
         action.release();
      }
      
      this.setSuspended(muted);
      return context;
   }
   
   public void addChildren(ObjectList list) {
      BinaryIo.addAll(this.children, list, true);
   }
   
   public void applyRun(ObjectVector runs, CursorRange range) {
      this.store.collectRuns(runs, range);
   }
   
   public void updateLevel(TextString id) {
      // findChildIndex adds the id when it is missing, so an unknown id is stored through
      // indexOfChild instead of giving -1.
      this.level = this.findChildIndex(id);
   }
   
   protected ObjectVector runs = null;
   
   @Override
   public void copyInto(TextDocument dst, CopyableFlags flags) {
      // The destination must be a LayoutNode. Its copying flag stays set while the base state and
      // each of this node's shapes are added to it through indexOfShape.
      LayoutNode node = (LayoutNode)dst;
      node.copying = true;
      super.copyInto(dst, flags);
      int c = BinaryIo.countOf((ObjectList)this.shapes);
      
      for (int i = 0; i < c; ++i) {
         TextRunHolder leaf = (TextRunHolder)BinaryIo.itemAt2(this.shapes, i);
         node.indexOfShape(leaf);
      }
      
      node.copying = false;
   }
   
   public void setHeader(TextRunHolder h) {
      // The identity check keeps the holder from being released and then retained when it is
      // passed in again. Without it, the object could be freed before the retain.
      if (h != this.header) {
         if (this.header != null) {
            this.header.release();
            this.header = null;
         }
         
         this.header = (h != null) ? (TextRunHolder)h.retain() : null;
      }
   }
   
   // Swaps text runs and header/footer containers that carry a list level; other children are walked recursively.
   public void wrapRuns(ScoreItem parent) {
      int c = parent.childCount();
      
      for (int i = 0; i < c; ++i) {
         ScoreItem child = parent.getChildAtIndex(i);
         RefCounted convert;
         // A run with a list level is replaced by a HeaderFooterTextBody that carries the same
         // text, group index, parent and a retained list level.
         if (child instanceof TextRun && ((TextRun)child).listLevel != null) {
            TextRun run = (TextRun)child;
            TextString text = run.getText();
            HeaderFooterTextBody node = new HeaderFooterTextBody();
            node.setParent(parent);
            int group = child.getGroupIndex();
            node.setGroupIndex(group);
            node.setText(text);
            node.listLevel = (run.listLevel != null) ? (ListLevelState)run.listLevel.retain() : null;
            parent.removeChildAt(i);
            convert = node.asSelf();
         } else if (child instanceof HeaderFooterTextBody && ((HeaderFooterTextBody)child).listLevel != null) {
            HeaderFooterTextBody container = (HeaderFooterTextBody)child;
            // A container that already has a converted run is left in place and not converted
            // again.
            if (container.convertedRun != null) {
               continue;
            }
            
            // Converts the container into a run that keeps the container's group index, parent and
            // a retained list level.
            TextRun run =  container.toRecord();
            ((TextRunNode)run).setParent(parent);
            run.setGroupIndex(child.getGroupIndex());
            run.listLevel = (container.listLevel != null) ? (ListLevelState)container.listLevel.retain() : null;
            parent.removeChildAt(i);
            convert = run.asSelf();
         } else {
            this.wrapRuns(child);
            continue;
         }
         
         // The replacement goes back at index i, the slot the old child was removed from, so child
         // order and count stay the same and the loop index stays valid.
         parent.insertChildAt((ScoreItem)convert, i);
      }
   }
   
   public void addRun(RangeContext run) {
      BinaryIo.insertItem(this.runs, run, false);
   }
   
   public void addRunAt(RangeContext run, int index) {
      BinaryIo.insertItem(this.runs, run, index, false);
   }
   
   public void removeRun(RangeContext run, boolean retain) {
      BinaryIo.removeChild(this.runs, run, retain);
   }
   
   public void setExpanded(boolean expanded) {
      // Does nothing when the value is unchanged. Otherwise it records a SetFlagCommand and
      // applies the new visibility with notifications suspended.
      if (this.expanded != expanded) {
         boolean on = this.setSuspended(true);
         
         if (AccountConfigurator.isRecording()) {
            RefCounted codec = new SetFlagCommand(this, expanded).asSelf();
            AccountConfigurator.record((ActiveTarget)codec);
         }
         
         this.applyVisibility(expanded);
         this.setSuspended(on);
      }
   }
   
   public int indexOfChild(TextString id) {
      return BinaryIo.insertItem(this.children, id, true);
   }
   
   public ObjectList getChildren() {
      return this.children;
   }
   
   public TextString getChild(int index) {
      // An index of -1 gives null instead of a list lookup.
      return (index != -1) ? (TextString)BinaryIo.itemAt2(this.children, index) : null;
   }
   
   public void setFooter(TextRunHolder f) {
      if (f != this.footer) {
         if (this.footer != null) {
            this.footer.release();
            this.footer = null;
         }
         
         this.footer = (f != null) ? (TextRunHolder)f.retain() : null;
      }
   }
   
   public void deleteRun(RangeContext run) {
      boolean mute = this.setSuspended(true);
      
      if (AccountConfigurator.isRecording()) {
         RefCounted codec = new DeleteCommentAction(this, run).asSelf();
         AccountConfigurator.record((ActiveTarget)codec);
      }
      
      this.store.deleteRun(run);
      this.setSuspended(mute);
   }
   
   public void applyVisibility(boolean v) {
      // Stores the flag, pushes visibility to the layout or the list format, then refreshes.
      this.storeExpanded(v);
      this.propagateVisibility(v);
      this.refresh();
   }
   
   public int findChildIndex(TextString id) {
      int index = BinaryIo.indexOfItem(this.children, id);
      if (index == -1) {
         index = this.indexOfChild(id);
      }
      
      return index;
   }
   
   public int indexOfShape(TextRunHolder shape) {
      return BinaryIo.insertItem(this.shapes, shape, true);
   }
   
   public void setSerial(int i) {
      this.serial = i;
   }
   
   public void propagateVisibility(boolean v) {
      // This node's own layout takes priority. Otherwise the model must be a LayoutModel, and its
      // list format gets the flag; if both are null, nothing changes.
      if (this.layout != null) {
         this.layout.setVisible(v);
      } else if (((LayoutModel)this.model).listFormat != null) {
         ((LayoutModel)this.model).listFormat.setVisible(v);
      }
   }
   
   protected boolean expanded = false;
   
   public int findShapeIndex(TextRunHolder shape) {
      // Looks a shape up by reference only, while indexOfShape goes through insertItem.
      return BinaryIo.indexOfRef(this.shapes, shape);
   }
   
   public TextRunHolder getShape(int position) {
      return (TextRunHolder)BinaryIo.itemAt((ObjectList)this.shapes, position);
   }
   
   protected LayoutNode parent = null;
   
   
   
   public Style lookupNode(TextString id) {
      return this.store.findStyle(id);
   }
   
   public void storeExpanded(boolean v) {
      if (this.expanded != v) {
         this.expanded = v;
      }
   }
   
   protected int serial = 0;
   
   protected boolean visible = false;
   
   protected ObjectVector children = null;
   
   protected TextRunHolder header = null;
   
   public TextCursor findLayout(TextString id) {
      PropertyBag n = this.store.findProperties(id);
      // The count of the matching property bag is used as the cursor position; an unknown id gives
      // null.
      return (n != null) ? this.getCursorAt(n.getCount()) : null;
   }
   
   
   public void attach() {
      boolean mute = this.setSuspended(true);
      // The store attaches or detaches this node while notifications are suspended.
      this.store.setAttached(this, true);
      this.setSuspended(mute);
      
   }
   
   public void setLocked3(boolean flag) {
      this.locked2 = flag;
   }
   
   protected TextRunHolder footer = null;
   
   public void detach() {
      boolean mute = this.setSuspended(true);
      this.store.setAttached(this, false);
      this.setSuspended(mute);
   }
   
   protected ObjectVector shapes = null;
   
   
   protected boolean locked2 = false;
   
   public void setDirty(boolean flag) {
      this.dirty3 = flag;
   }
   
   public ObjectList getRuns() {
      return this.runs;
   }
   
   protected boolean dirty3 = false;
   
   public LayoutNode duplicate() {
      boolean mute = this.setSuspended(true);
      // Copies with null flags, then sets parent to this node, so isRoot on the copy returns
      // false.
      LayoutNode layout = (LayoutNode)this.duplicate((CopyableFlags)null);
      layout.parent = this;
      boolean restore = layout.setSuspended(true);
      // Resets the copy's store, then runs wrapRuns over it, with notifications suspended on both
      // nodes.
      layout.store.reset();
      this.wrapRuns(layout.store);
      layout.setSuspended(restore);
      this.setSuspended(mute);
      return layout;
   }
   
   
   
   
     
   public boolean isRoot() {
      return this.parent == null;
   }
   
   public boolean isLinked() {
      return this.store.isLinked(this.store);
   }
   
   public boolean hasRuns() {
      return !BinaryIo.isEmpty((ObjectList)this.runs);
   }
   
   @Override
   public void dispose() {
      // Each list is cleared before it is released and nulled, and the header and footer are
      // released last.
      BinaryIo.clearAll(this.runs);
      if (this.runs != null) {
         this.runs.release();
         this.runs = null;
      }
      
      BinaryIo.clearAll(this.children);
      if (this.children != null) {
         this.children.release();
         this.children = null;
      }
      
      if (this.header != null) {
         this.header.release();
         this.header = null;
      }
      
      if (this.footer != null) {
         this.footer.release();
         this.footer = null;
      }
      
      BinaryIo.clearAll(this.shapes);
      if (this.shapes != null) {
         this.shapes.release();
         this.shapes = null;
      }
   }
   
   
   
   public boolean canDelete() {
      boolean root = this.isRoot();
      // A root node that holds runs can be deleted without asking the store; in every other case
      // the store decides, given whether this node is the root.
      return (root && !BinaryIo.isEmpty((ObjectList)this.runs)) ? true : this.store.canDelete(this.store, root);
   }
   
   public void removeOrphanRuns() {
      int c = BinaryIo.sizeOf((ObjectList)this.runs);
      
      // Walks backward, so removing an item never shifts an index not yet visited. For example,
      // with 3 runs, c takes the values 2, 1 and 0.
      while (--c >= 0) {
         RangeContext r = (RangeContext)BinaryIo.itemAt2(this.runs, c);
         // A run with no reader is removed from the list.
         if (r.reader == null) {
            BinaryIo.removeAt(this.runs, c, true);
         }
      }
   }
   
   public int nextSerial() {
      // Returns the current value and then increments it; with serial at 5, this returns 5 and
      // leaves 6.
      return this.serial++;
   }
   
   public int getSerial() {
      return this.serial;
   }
   
   public boolean isExpanded() {
      return this.expanded;
   }
   
   public TextRunHolder getHeader() {
      return this.header;
   }
   
   public TextRunHolder getFooter() {
      return this.footer;
   }
   
   public ObjectList getShapes() {
      return this.shapes;
   }
   
   public boolean isDirty3() {
      return this.dirty3;
   }
   
   @Override
   public TextDocument newInstance() {
      return new LayoutNode();
   }
}
