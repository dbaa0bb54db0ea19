package com.valroro.o2.formula;

public class TextBodyView extends OwnedChildLink
{
	public boolean compact = false;
	public boolean visible = false;

	public PaddedNode resolvePtr()
	{
		Shape shape = (Shape)child;
		PaddedNode text = null;
		if (this.isNested())
		{
			shape = shape.getParentGroup();
			text = shape.getTextBody(true);
		}
		else
		{
			Shape parent = shape.getParentGroup();
			text = parent != null ? parent.getTextBody(true) : shape.getTextBody(true);
		}

		// The copy (with the same parent) is made before the text body is released, since text must still be live
		// for this call.
		PaddedNode origin = (PaddedNode)text.cloneWithParent(text.getParent());
		// This null check comes after text was already used, so it never guards the call above.
		if (text != null)
			text.release();

		// Clear the text up to the paragraph end and give the remaining run a solid fill
		if (!this.isNested())
		{
			ParagraphBulletFormat body = origin.getNode();
			TextCursor cursor = body.getFirstCursor();
			// Two cursors start at the same place; only the second moves, so the deleted range
			// runs from the start to the paragraph end.
			TextCursor last = body.getFirstCursor();
			// Edits run under a lock and the earlier lock state is restored afterwards.
			boolean adjust = body.setLocked(true);
			last.moveToParagraphEnd();
			body.deleteRange(cursor, last);
			TextRun run = cursor.getCurrentSection();
			if (run != null) {
				CharacterProperties2 chart = new CharacterProperties2();
				chart.setSolidFill(0x898989FF);
				run.setLink(chart, false);
				// The run keeps its own link, so the local reference is released once set.
				chart.release();
			}
			body.setLocked(adjust);
			if (cursor != null) cursor.release();
			if (last != null) last.release();
		}

		return origin;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isNested()
	{
		if (child.isConnected() && child instanceof Shape)
		{
			Shape shape = ((Shape)child).getParentGroup();
			if (shape != null)
				return shape.isMirrored();
		}
		return false;
	}

	public boolean isCompact()
	{
		return compact;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean hasItems()
	{
		return child.isConnected();
	}

	@Override
	public void onDealloc()
	{
	}

	public TextBodyView(ShapeNode3 carrier, boolean compact, boolean visible)
	{
		super(carrier.parent);
		this.setChild(carrier);
		this.compact = compact;
		this.visible = visible;
	}

	/** Whether the shape's text body holds text besides its last paragraph mark. */
	public boolean hasText()
	{
		PaddedNode body = child instanceof Shape ? ((Shape)child).getTextBody(false) : null;
		ParagraphBulletFormat text = body != null ? body.getNode() : null;
		return text != null && text.getLength() > 1;
	}
}
