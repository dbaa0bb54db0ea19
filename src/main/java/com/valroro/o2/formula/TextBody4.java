/*
 * Manages two lists, groups and items, and keeps the order of items in step with a matching slide
 * shape or presentation slide for each item. insertItem appends a new item and moves it to the
 * wanted index. When an editor or a source container is present, it then builds and places the
 * linked slide. removeItem and moveItem update that linked slide before changing the list. Changes
 * to the item list call markDirty (insertItem only when notify is set), and onDealloc releases
 * both lists, the theme and the editor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.Guid;

public class TextBody4 extends TextBodyShape
{
	public ObjectVector groups = null;
	public ObjectVector items = null;
	public double fontSize = 0.0;
	public double spacing = 0.0;
	public Fill template = null;
	public MasterSlideHandler theme = null;
	public Editor editor = null;

	/**
	 * Scans items in order and returns the first index whose style sheet matches by GUID, or -1
	 * when none does; styleSheet must not be null.
	 */
	public int indexWhere(Guid styleSheet)
	{
		int n = BinaryIo.countOf(items);
		for (int i = 0; i < n; ++i)
		{
			ShapeGroup4 item = (ShapeGroup4)BinaryIo.itemAt(items, i);
			if (styleSheet.matchesGuid(item.getStyleSheet()))
				return i;
		}
		return -1;
	}

	/**
	 * Matches by reference identity, so a copied item is not found.
	 */
	public int indexOfItem(ShapeGroup4 item)
	{
		int n = BinaryIo.countOf(items);
		for (int i = 0; i < n; ++i)
		{
			ShapeGroup4 target = (ShapeGroup4)BinaryIo.itemAt(items, i);
			if (target == item) return i;
		}
		return -1;
	}

	@Override
	public RefCounted findChild(RefCounted origin)
	{
		NumericRecord tag = new NumericRecord(origin);
		return tag;
	}

	public ShapeGroup4 addItem(int index, LayoutNode4 layout)
	{
		return insertItem(index, layout, true, true);
	}

	public ShapeGroup4 insertItem(int index, LayoutNode4 layout, boolean updateTitle, boolean notify)
	{
		// The value setLocked returns is handed back to it afterwards, so a caller that had
		// already locked stays locked.
		boolean adjust = this.setLocked(true);
		ShapeGroup4 item = this.addNewItem();
		item.parent = layout;
		// The item starts at the end and is then moved, so its position is read again. For
		// example, with three items the new one sits at 3; moving it to 1 gives pos 1. If index is
		// past the end, moveItem refuses and pos stays at the end.
		this.moveItem(indexOfItem(item), index);
		int pos = indexOfItem(item);
		if (editor != null)
		{
			PresentationPart2 slide = (PresentationPart2)AnimationEffectTable.newSlideAt(pos, layout, updateTitle);
			AnimationEffectTable.applyTiming((Shape3)item, slide);
		}
		this.setLocked(adjust);
		// layout must not be null, and its parent must be a ShapeGroup.
		ShapeGroup source = (ShapeGroup)layout.parent;
		if (source.container != null)
		{
			item.shapeData = ShapeHelper2.createAndPersistSlide(theme, source.container, layout, item);
			ShapeHelper2.placeShapeAt((SlideContext2)item.shapeData, pos, theme);
			if (updateTitle)
				ShapeHelper2.applyLayout(item, layout);
		}
		if (notify) this.markDirty();
		// The caller gets its own retained reference beside the one the list holds.
		return (ShapeGroup4)(item == null ? null : item.retain());
	}

	public ShapeGroup4 insertItemAfter(ShapeGroup4 item, int index)
	{
		LayoutNode4 layout = null;
		// Uses the item's own layout when its parent is a LayoutNode4; otherwise it takes the
		// first shape of the first group, which then must exist.
		layout = item.parent != null && item.parent instanceof LayoutNode4 ? 
				(item.parent instanceof LayoutNode4 ? (LayoutNode4)item.parent : null)
				: ((ShapeGroup)BinaryIo.itemAt(this.getGroups(), 0)).getShape(0);
		// The title update is skipped because copyTo then fills the new item from the original.
		ShapeGroup4 output = this.insertItem(index, layout, false, true);
		item.copyTo(output);
		return output;
	}

	public void removeItem(int index)
	{
		if (index < BinaryIo.sizeOf(items))
		{
			ShapeGroup4 item = (ShapeGroup4)BinaryIo.itemAt(items, index);
			if (item.shapeData != null)
				ShapeHelper2.removeSlideShape((SlideContext2)item.shapeData, theme);
			else if (item.slideContext != null)
				item.slideContext.document.detach(item.slideContext);
			// The linked slide shape or document slide is removed before the list entry.
			BinaryIo.removeAt(items, index, true);
			this.markDirty();
		}
	}

	public boolean moveItem(int origin, int end)
	{
		int n = BinaryIo.sizeOf(items);
		// end may equal the size, meaning after the last item. For example, with three items
		// moveItem(0, 3) places the slide shape at 3, lowers end to 2 and appends the item.
		if (origin < n && end <= n)
		{
			if (end != origin)
			{
				ShapeGroup4 item = (ShapeGroup4)BinaryIo.removeAt(items, origin, false);
				if (item.shapeData != null)
				{
					ShapeHelper2.placeShapeAt((SlideContext2)item.shapeData, end, theme);
				}
				else if (item.slideContext != null)
				{
					editor.presentation.moveTo(item.slideContext, end);
				}

				// The item was already taken out, so later positions shift down by one
				if (end > origin) --end;
				BinaryIo.insertItem(items, item, end, false);
				this.markDirty();
			}
			// Returns true even when origin equals end and nothing moved.
			return true;
		}
		else return false;
	}

	public ObjectList getGroups()
	{
		return groups;
	}

	@Override
	public TextString resolveFontFor(RefCounted appendix)
	{
		// Falls back to the inherited font when the shape has no foreground or it is blank.
		TextString font = appendix != null && appendix instanceof Shape3 ? ((Shape3)appendix).getForeground() : null;
		if (BinaryIo.isBlank(font))
			font = super.getFont();
		return font;
	}

	public ShapeGroup placeholderGroupAt(int index)
	{
		return (ShapeGroup)PlaceholderShapeBase.getPlaceholder(groups, index);
	}

	public ShapeGroup4 insertItemQuiet(int index, LayoutNode4 layout)
	{
		return insertItem(index, layout, true, false);
	}

	@Override
	public TextString resolveSecondaryFontFor(RefCounted appendix)
	{
		TextString font = appendix != null && appendix instanceof Shape3 ? ((Shape3)appendix).getBackground() : null;
		if (BinaryIo.isBlank(font))
			font = super.resolveSecondaryFont();
		return font;
	}

	public ShapeGroup groupAtIndex(int index)
	{
		return (ShapeGroup)BinaryIo.elementAt(groups, index);
	}

	public void setFontSize(double fontSize)
	{
		this.fontSize = fontSize;
	}

	public ShapeGroup4 itemAt(int index)
	{
		return (ShapeGroup4)BinaryIo.elementAt(items, index);
	}

	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	public ObjectList getItems()
	{
		return items;
	}

	public int getSize()
	{
		// Counts placeholders in groups, which can differ from groupCount.
		return PlaceholderShapeBase.countPlaceholders(groups);
	}

	@Override
	public void onDealloc()
	{
		// Each list is cleared before it is released and set to null, so a second call skips it.
		BinaryIo.clearAll(groups);
		if (groups != null)
		{
			groups.release();
			groups = null;
		}
		BinaryIo.clearAll(items);
		if (items != null)
		{
			items.release();
			items = null;
		}
		if (theme != null)
		{
			theme.release();
			theme = null;
		}
		if (editor != null)
		{
			editor.release();
			editor = null;
		}
	}

	public TextBody4()
	{
		groups = BinaryIo.createCleared();
		items = BinaryIo.createCleared();
		theme = null;
		fontSize = 10.0;
		spacing = 7.5;
		template = null;
		editor = null;
		TextString font = new TextString("Calibri");
		this.setPrimaryFont(font);
		this.setSecondaryFont(font);
	}

	public ShapeGroup addGroup()
	{
		ShapeGroup item = new ShapeGroup(this);
		BinaryIo.appendItem(groups, item, false);
		return item;
	}

	public ShapeGroup4 addNewItem()
	{
		ShapeGroup4 item = new ShapeGroup4(this);
		BinaryIo.appendItem(items, item, false);
		return item;
	}

	public Fill getTemplate()
	{
		return template;
	}

	public int itemCount()
	{
		return BinaryIo.countOf(items);
	}

	public int groupCount()
	{
		return BinaryIo.countOf(groups);
	}
}
