/*
 * Static helpers for a presentation's shape tree. They count shapes across parent and child
 * levels, read and write the text of the notes-body placeholder, create notes master and slide
 * notes sheets on demand, add one missing standard layout to a master, and build the list of
 * TextBodyViews a slide is drawn from. buildShapeList layers views from master, layout and slide.
 * It does this through collectDrawables and collectShapes, which runs pruneEmptyShapes before
 * matchPlaceholders and clearIfEmpty. setNotesText reaches the sheet through
 * getOrCreateMasterNotes or getOrCreateNotes, which rely on createNotes, createSlideNotes and
 * ensureNotesBody. unwrapGroup decides, for every child list read here, whether a leading Group is
 * looked through.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class SlideTools extends RefCounted
{

    /**
     * Sums parent-level and own children. With a layout parent it adds the grandparent's children;
     * otherwise a non-layout shape with shapeData adds AnimationEffectTable's count. Then the
     * parent's children are added, and then the shape's own children, skipping autoFit Shapes when
     * autofit is set. Example: a layout parent whose parent has 3 children, a parent with 2
     * children, and 4 own children of which 1 is an autoFit Shape, with autofit true, gives 3 + 2
     * + 3 = 8.
     */
    public static int countShapes(Shape3 shArgument, boolean autofit)
    {
        int totalCount = 0;
        Shape3 shape = shArgument;
        
        if (shape.parent != null)
        {
            boolean isLayoutParent = shape.parent instanceof LayoutNode4;
            if(isLayoutParent)
            {
                if (shape.parent.parent == null)
                    totalCount += 0;
                else {
                    // The grandparent's list is unwrapped against this shape's shapeData, not the
                    // grandparent's.
                    int count = BinaryIo.sizeOf(unwrapGroup(shape, shape.parent.parent.children.children));
                    totalCount += count;
                }
            }
            else
            {
                if (!(shape instanceof LayoutNode4) && shape.shapeData != null)
                {
                    int count = AnimationEffectTable.countShapes(shape.shapeData, true);
                    totalCount = totalCount + count;
                }
            }
            
            // Whenever a parent exists, its children are counted on top of whichever branch ran
            // above.
            ObjectVector children = shape.parent.children.children;
            children = unwrapGroup(shape, children);
            int count2 = BinaryIo.sizeOf(children);
            totalCount = totalCount + count2;
        }
        
        if (autofit)
        {
            ObjectVector children = shape.children.children;
            children = unwrapGroup(shape, children);
            
            int count3 = BinaryIo.countOf(children);
            
            for ( int k = 0; k < count3; k++)
            {
                ShapeNode3 item = (ShapeNode3) BinaryIo.itemAt(children, k);
                // A child counts unless it is a Shape with autoFit set; non-Shape nodes always
                // count.
                if(!(item instanceof Shape) || !((Shape)item).autoFit)
                    totalCount = totalCount + 1;
            }
        }
        else
        {
            ObjectVector children = shape.children.children;
            children = unwrapGroup(shape, children);
            totalCount = totalCount + BinaryIo.sizeOf(children);
        }
            
        return totalCount;
    }


    /**
     * Returns the text cached in the holder when there is one. Otherwise it takes the holder's
     * notes sheet, falling back to the notes master for a ShapeGroup or the slide notes for
     * anything else, and looks for the notes-body placeholder. It searches direct children and one
     * level of Group children for the first RoundRect with the matching body type. Whatever was
     * found, null included, is cached back with setShapes, so the next call skips the search.
     */
    public static ParagraphBulletFormat findNotesText(Shape3 shapeArgument)
    {
        // A ShapeGroup is treated as a master and looks for the master notes body; any other
        // argument is cast to ShapeGroup4, so callers must pass one of these two types.
        boolean isMaster = (shapeArgument instanceof ShapeGroup);
        
        SlideHolder holder = shapeArgument.getTextRun();
        
        ParagraphBulletFormat format = holder.getShapes();
        
        if (format == null)
        {
            Shape3 shape = holder.getNotesSheet();

            if (shape == null)
            {
                if (isMaster)
                    shape = getNotesMaster((ShapeGroup)shapeArgument);
                else
                    shape = getNotes((ShapeGroup4) shapeArgument);
            }
            
            if (shape != null)
            {
                boolean found = false;
                
                int childCount = BinaryIo.countOf(shape.children.children);
                
                for (int j = 0; j < childCount; j++)
                {
                    ShapeNode3 child = (ShapeNode3) BinaryIo.itemAt(shape.children.children, j);
                    if (child instanceof RoundRect)
                    {
                        RoundRect rect = (RoundRect) child;
                        if (isMaster && PresentationTypes.PlaceholderType._st_master_notes_body == rect.styleType ||
                                !isMaster && PresentationTypes.PlaceholderType._st_notes_body == rect.styleType)
                        {
                            // getTextBody(true) hands back a reference that is released as soon as
                            // its node has been read.
                            PaddedNode textBody = rect.getTextBody(true);
                            format = textBody.getNode();
                            if (textBody != null)
                                textBody.release();
                            
                            found = true;
                            break;
                        }
                    }
                    
                    if (child instanceof Group) 
                    {
                        Group group = (Group) child;
                        int groupCount = BinaryIo.countOf(group.children);
                        for (int k = 0; k < groupCount; k++)
                        {
                            ShapeNode3 shape2 = (ShapeNode3) BinaryIo.itemAt(group.children, k);
                            if (shape2 instanceof RoundRect) 
                            {
                                RoundRect rect = (RoundRect) shape2;
                                if (isMaster && PresentationTypes.PlaceholderType._st_master_notes_body == rect.styleType ||
                                        !isMaster && PresentationTypes.PlaceholderType._st_notes_body == rect.styleType)
                                {
                                    PaddedNode textBody = rect.getTextBody(true);
                                    format = textBody.getNode();
                                    if (textBody != null)
                                        textBody.release();
                                    
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                    // The inner break only leaves the group loop, so this flag is what stops the
                    // outer scan once a placeholder was found in a group.
                    if (true == found) 
                        break;
                }
            }
                
            holder.setShapes(format);
        }
        return format;
    }

    /**
     * Only reads and casts the holder's notes sheet, returning null when there is none; it never
     * creates one.
     */
    public static ShapeHolder getNotesMaster(ShapeGroup shapeArgument)
    {
        
        ShapeHolder holder2 = null;
        SlideHolder holder = shapeArgument.getTextRun();
        Shape3 noteSheet = holder.getNotesSheet();
        holder2 = (ShapeHolder) noteSheet;
        return holder2;
    }

    /**
     * Builds a notes master for the holder. It writes the holder's data into a new ShapeHolder,
     * then creates the standard notes-master placeholders if the sheet has a picture, or applies
     * timing from shapeData if it has only that. Finally it registers the master as the holder's
     * notes sheet and releases the construction reference after handing it to setNotesSheet.
     */
    public static ShapeHolder createNotes(SlideHolder holderArgument, 
            TextBody4 textArgument)
    {
            ShapeHolder shMaster = new ShapeHolder(textArgument);
            holderArgument.writeTo(shMaster);
                
            Shape3 sheet = holderArgument.getSheet();
            if (sheet.picture != null)
            {
                ShapeHelper2.createNotesMasterPlaceholders(shMaster);
            }
            else if (sheet.shapeData != null)
            {
				AnimationEffectTable.applyTimingToShape(shMaster, (SlidePart) shMaster.shapeData);
            }
                
            holderArgument.setNotesSheet(shMaster);
            shMaster.release();
            return shMaster;
    }

    /**
     * Slide counterpart of getNotesMaster: returns the existing notes sheet cast to ShapeFactory2,
     * or null, and never creates one.
     */
    public static ShapeFactory2 getNotes(ShapeGroup4 shapeArgument)
    {
        
        ShapeFactory2 factory = null;
        
        SlideHolder holder = shapeArgument.getTextRun();
        factory = (ShapeFactory2) holder.getNotesSheet();
        return factory;
    }

    /**
     * Creates a slide's notes sheet whose parent is the given notes master and fills it from the
     * holder. It then adds notes placeholders against the master when the sheet has a picture, or
     * applies timing from shapeData otherwise. The sheet is registered with the holder, its
     * construction reference is released, and it is refreshed before being returned.
     */
    public static ShapeFactory2 createSlideNotes(SlideHolder holderArgument,  
            ShapeHolder notesMasterShapeArgument, TextBody4 textArgument)
    {
        ShapeFactory2 shape = new ShapeFactory2(textArgument);
        shape.parent = notesMasterShapeArgument;
        
        holderArgument.writeToFactory(shape);
        
        Shape3 sheet = holderArgument.getSheet();
        
        if (sheet.picture != null) 
            ShapeHelper2.addNotesPlaceholders(shape, notesMasterShapeArgument);
        else if (sheet.shapeData != null)
        {
			AnimationEffectTable.applyTimingNode(shape, (SlideContainer) shape.shapeData);
        }
        
        holderArgument.setNotesSheet(shape);
        shape.release();
        shape.refresh();
        
        return shape;
    }


    /**
     * Scans the master's layouts for the title, title-and-object, two-objects and blank types,
     * then creates at most one missing layout per call. The first absent type among title,
     * title-and-object and two-objects wins; blank is added only when those three all exist.
     * Example: with title present and title-and-object absent, only title-and-object is created,
     * even if blank is also missing. Nothing is created when textArgument.editor is null.
     */
    public static void applyLayout(ShapeGroup withIndexArgument,  TextBody4 textArgument)
    {
        
        boolean foundTitle = false; 
        boolean foundObject = false; 
        boolean foundTwoObject = false; 
        boolean foundBlank = false;
        
        int n = withIndexArgument.getChildCount();
        for (int i = 0; n > i; i++)
        {
            
            LayoutNode4 byIndexResult = withIndexArgument.getChildAt(i);
            if (SlideConstants.SlideLayoutType.SL_LayoutTitle == byIndexResult.getLayoutType())
            {
                foundTitle = true;
            }
            else if (SlideConstants.SlideLayoutType.SL_LayoutTitleAndObject == byIndexResult.getLayoutType())
            {
                foundObject = true;
            }
            else if (SlideConstants.SlideLayoutType.SL_LayoutTwoObjects == byIndexResult.getLayoutType())
            {
                foundTwoObject = true;
            }
            else if (SlideConstants.SlideLayoutType.SL_LayoutBlank == byIndexResult.getLayoutType())
            {
                foundBlank = true;
            }
        }
        
        if (!foundTitle)
        {
            if (textArgument.editor != null)
                AnimationEffectTable.createField(textArgument.editor.presentation, withIndexArgument, SlideConstants.SlideLayoutType.SL_LayoutTitle);
            
        }
        else if (!foundObject)
        {
            if (textArgument.editor != null)
                AnimationEffectTable.createField(textArgument.editor.presentation, withIndexArgument, SlideConstants.SlideLayoutType.SL_LayoutTitleAndObject);
            
        }
        else if (!foundTwoObject)
        {
            if (textArgument.editor != null)
                AnimationEffectTable.createField(textArgument.editor.presentation, withIndexArgument, SlideConstants.SlideLayoutType.SL_LayoutTwoObjects);
            
        }
        else
        {
            // All three content layouts exist, so only a missing blank layout is left to add.
            if (foundBlank)
            {
                return;
                
            }
            if (textArgument.editor != null)
                AnimationEffectTable.createField(textArgument.editor.presentation, withIndexArgument, SlideConstants.SlideLayoutType.SL_LayoutBlank);
            
        }
        
        MasterSlideHandler byIndexLocal = textArgument.theme;
        
    }

    /**
     * Ensures a notes sheet has its body placeholder. It works in the first Group among the
     * children, or in the sheet's own child group when there is none. A numbered rect is added
     * only if no RoundRect directly in that group already has the matching body type. A
     * ShapeHolder gets the master notes body with id 4; any other ShapeFactory2 gets the slide
     * notes body with id 2.
     */
    public static void ensureNotesBody(ShapeFactory2 shapeArgument)
    {
        
        boolean isLocal = (shapeArgument instanceof ShapeHolder);
        
        boolean create = true;
        Group group = null;
        
        int childCount = BinaryIo.countOf(shapeArgument.children.children);
        
        for (int j = 0; j < childCount; j++)
        {
            
            ShapeNode3 shape = (ShapeNode3) BinaryIo.itemAt(shapeArgument.children.children, j);
            
            if (shape instanceof Group)
            {
                group = (Group) shape;
                break;
            }
        }
        
        
        if (group == null)
        {
            
            group = shapeArgument.getChildGroup();
            // Only a group obtained from getChildGroup is flagged inherited; a Group found among
            // the children keeps its flag.
            group.inherited = true;
            
        }
        
        if (group != null)
        {
            
            int groupCount = BinaryIo.countOf(group.children);
            
            for (int l = 0; l < groupCount; l++)
            {
                                
                RoundRect shape2 = null;
                ShapeNode3 shape = (ShapeNode3) BinaryIo.itemAt(group.children, l);
                if (shape instanceof RoundRect)
                {
                    shape2 = (RoundRect) shape;
                    
                    // Only RoundRects directly inside the group are checked; groups nested deeper
                    // are not searched.
                    if (isLocal && PresentationTypes.PlaceholderType._st_master_notes_body == shape2.styleType ||
                            !isLocal && PresentationTypes.PlaceholderType._st_notes_body == shape2.styleType)
                    {
                        
                        create = false;
                        break;
                    }
                }
            }
            
            if (create)
            {
                // Master and slide notes bodies get the same position and size; only the
                // placeholder type and id differ between them.
                double x = 0.75;
                double y = 4.75;
                double width = 6.75;
                double height = 9.25;
                
                PresentationTypes.PlaceholderType placeHolderType = PresentationTypes.PlaceholderType._st_other;
                int placeHolderId;
                
                if (isLocal)
                {
                    placeHolderType = PresentationTypes.PlaceholderType._st_master_notes_body;
                    placeHolderId = 4;
                }
                else
                {
                    placeHolderType = PresentationTypes.PlaceholderType._st_notes_body;
                    placeHolderId = 2;
                }
                
                shapeArgument.addNumberedPlaceholderRect(x, y, width, height, placeHolderType, placeHolderId);
                // The sheet is refreshed only when a placeholder was actually added.
                shapeArgument.refresh();
            }
        }
    }

	/**
	 * Hides the parent view when the child's text is absent or single-line, the parent shape has
	 * no fill (null or the empty fill type), and its fill format is not visible. A parent view
	 * that is already hidden is left untouched. Both views must wrap Shape instances, since their
	 * children are cast without a check.
	 */
	public static void clearIfEmpty(TextBodyView parentArgument, TextBodyView shapeArgument)
	{
		
		if (parentArgument.isVisible())
		{
			
			Shape shape = (Shape)shapeArgument.getChild();
			PaddedNode source2 = shape.getTextBody(true);
			
			TextDocument source = source2.getNode();
			boolean isSingleLine = source == null || source.isSingleLine();
			
			if (isSingleLine)
			{
				Shape shape2 = (Shape)parentArgument.getChild();
				
				Fill fill = shape2.getFill();
				
				if (fill == null || fill.getFillType() == PresentationTypes.FillType._ft_empty) 
				{
					LineFormat2 fmt = shape2.getFillFormat();
					if (!fmt.isVisible()) 
						parentArgument.setVisible(false);
				}
			}
			
			if (source2 != null) 
				source2.release();
		}
	}

	

    /**
     * For a slide with shapeData but no picture, looks up its layout by key in the slide context
     * and makes that layout the parent. A failed lookup leaves the parent null. The lookup's
     * reference is released once it has been stored.
     */
    public static void refreshLayoutShape(ShapeGroup4 shapeArgument,  ObjectList shapesArgument)
    {
        if (shapeArgument.picture == null && shapeArgument.shapeData != null)
        {
            
            LayoutNode4 shape = AnimationEffectTable.findSlideByKey((SlideContext2) shapeArgument.shapeData, shapeArgument.context);
            shapeArgument.parent = shape;
            
            if (shape != null)
                shape.release();
        }
    }

    /**
     * Pruning runs first, so the visibility it sets on views already in the list decides which of
     * them matchPlaceholders can still compare against and pass to clearIfEmpty.
     */
    public static void collectShapes(Shape3 shapeArgument, boolean hideArgument, 
            ObjectVector shapesArgument)
    {
        
        pruneEmptyShapes(shapeArgument, shapesArgument);
        matchPlaceholders(shapeArgument, hideArgument, shapesArgument);
    }

    /**
     * Appends one TextBodyView per child, with a leading group unwrapped as in unwrapGroup. If
     * this shape is hidden, every view already in the list is hidden first. With autofit,
     * connected children are skipped; with drawOnce, autoFit Shapes are skipped. The fill flag
     * given to each view is fillMissingRect. Under skipParent it is true unless fillMissingRect is
     * false and the child is connected.
     */
    public static void collectDrawables(Shape3 shapeArgument, boolean drawOnce, 
    		boolean autofit, boolean stream, boolean fillMissingRect, 
    		boolean skipParent, ObjectVector shapesArgument)
    {
        
        if (shapeArgument.isHidden())
        {
            int viewCount = BinaryIo.countOf(shapesArgument);
            
            for (int j = 0; j < viewCount; j++)
            {
                
                TextBodyView shape = (TextBodyView) BinaryIo.itemAt(shapesArgument, j);
                shape.setVisible(false);
            }
        }
       
        if (BinaryIo.sizeOf(shapeArgument.children.children) > 0)
        {
            ObjectVector children = shapeArgument.children.children;
            children = unwrapGroup(shapeArgument, children);
            
            int childCount = BinaryIo.countOf(children);
            
            for (int k = 0; k < childCount; k++)
            {
                
                TextBodyView view = null;
                ShapeNode3 shape2 = (ShapeNode3) BinaryIo.itemAt(children, k);
                if (autofit && shape2.isConnected())
                    continue;
                
                if (!(shape2 instanceof Shape) || !drawOnce || !((Shape)shape2).autoFit)
                {
                	
                	if (skipParent)
                	{
                		if (!fillMissingRect && shape2.isConnected())
                    		view = new TextBodyView(shape2, stream, false);
                		else
                			view = new TextBodyView(shape2, stream, true);
                	}
                	else
						view = new TextBodyView(shape2, stream, fillMissingRect);
                    
					// A fixed-size Shape gets a hidden view; non-Shape nodes keep the view's
					// default visibility.
					if (shape2 instanceof Shape)
						view.setVisible(!((Shape)shape2).isFixedSize());
					
                    BinaryIo.insertItem(shapesArgument, view, false);
                }
            }
        }
    }
    
    /**
     * Writes text into the notes-body placeholder. The notes sheet, and for a slide also the notes
     * master, is created only when the text is non-null; null text with no sheet just clears the
     * holder's cache. The placeholder is found by the same direct-then-one-group search as
     * findNotesText. The holder cache is updated and the shape refreshed even when no placeholder
     * matched.
     */
    public static void setNotesText(Shape3 shapeArgument, ParagraphBulletFormat textArgument)
    {
        
        boolean isMaster = shapeArgument instanceof ShapeGroup;
        SlideHolder holder = shapeArgument.getTextRun();
        
        Shape3 shape = holder.getNotesSheet();
        
        if (textArgument != null && shape == null)
        {
            if (isMaster)
                shape = getOrCreateMasterNotes((ShapeGroup)shapeArgument);
            else
                shape = getOrCreateNotes((ShapeGroup4) shapeArgument);
        }
        
        if (shape != null)
        {
            boolean found = false;
            
            int childCount = BinaryIo.countOf(shape.children.children);
            
            for (int j = 0; j < childCount; j++)
            {
                ShapeNode3 child = (ShapeNode3) BinaryIo.itemAt(shape.children.children, j);
                if (child instanceof RoundRect)
                {
                    RoundRect rect = (RoundRect) child;
                    if (isMaster && PresentationTypes.PlaceholderType._st_master_notes_body == rect.styleType ||
                            !isMaster && PresentationTypes.PlaceholderType._st_notes_body == rect.styleType)
                    {
                        PaddedNode textBody = rect.getTextBody(true);
                        
                        // The text is flagged as adopting only for the duration of setNode and
                        // reset right after.
                        if (textArgument != null) textArgument.setAdopting(true);
                        textBody.setNode(textArgument);
                        if (textArgument != null) textArgument.setAdopting(false);
                        
                        if (textBody != null) 
                            textBody.release();
                        
                        found = true;
                        break;
                    }
                }
                
                if (child instanceof Group) 
                {
                    Group group = (Group) child;
                    int groupCount = BinaryIo.countOf(group.children);
                    for (int k = 0; k < groupCount; k++)
                    {
                        ShapeNode3 shape2 = (ShapeNode3) BinaryIo.itemAt(group.children, k);
                        if (shape2 instanceof RoundRect) 
                        {
                            RoundRect rect = (RoundRect) shape2;
                            if (isMaster && PresentationTypes.PlaceholderType._st_master_notes_body == rect.styleType ||
                                    !isMaster && PresentationTypes.PlaceholderType._st_notes_body == rect.styleType)
                            {
                                PaddedNode textBody = rect.getTextBody(true);
                                
                                if (textArgument != null) textArgument.setAdopting(true);
                                textBody.setNode(textArgument);
                                if (textArgument != null) textArgument.setAdopting(false);
                                
                                if (textBody != null) 
                                    textBody.release();
                                
                                found = true;
                                break;
                            }
                        }
                    }
                }
                
                // Stops the outer loop after a match inside a group, where the inner break alone
                // would not.
                if (true == found) 
                    break;
            }
        }

        holder.setShapes(textArgument);
        shapeArgument.refresh();
    }


    /**
     * Builds a shape's draw list in layers. First come the views of the master (base), or of the
     * parent when there is no base, then the layout's views with missing rects filled, then the
     * shape's own children through collectShapes. For a ShapeGroup4 whose parent is not a layout,
     * a layout found by key is inserted between slide and parent, which rewrites
     * shapeArgument.parent.
     */
    public static ObjectVector buildShapeList(Shape3 shapeArgument)
    {
        ObjectVector items = null;
        Shape3 obj = null;
        Shape3 base = null;
        
        items = BinaryIo.createCleared();
        if (shapeArgument.parent != null)
        {
            boolean isGroup = (shapeArgument instanceof ShapeGroup4);
            
            if (isGroup)
            {
                if(!(shapeArgument.parent instanceof LayoutNode4))
                {
                    if (shapeArgument.shapeData == null || !(shapeArgument.shapeData instanceof SlideContext2))
                        obj = null;
                    else	
                    {
                        // put a fresh layout between the slide and its current parent
                    	obj = AnimationEffectTable.findSlideByKey((SlideContext2)shapeArgument.shapeData, shapeArgument.context);
                        if (obj != null)
                        {
                            obj.parent = shapeArgument.parent;
                            shapeArgument.parent = obj;
                            base = obj.parent;
                        }
                    }
                }
                else
                {
                    // Retained here so the release after collecting its drawables stays balanced
                    // with the lookup branch.
                    if (shapeArgument.parent != null) obj = (Shape3) shapeArgument.parent.retain();
                    base = obj.parent;
                }
            }
            else
            {
                if(shapeArgument.parent instanceof LayoutNode4)
                {
                    
                    if (shapeArgument.parent != null) obj = (Shape3) shapeArgument.parent.retain();

                    base = obj.parent;
                
                }
                else
                    obj = null;
            }
            
            // The master level is collected with skipParent true and the layout level with
            // fillMissingRect true; pruning and matching later act on this combined list.
            collectDrawables((base != null) ? base : shapeArgument.parent, false, false, false, false, true, items);
    
             if(obj != null)
             {
                 collectDrawables(obj, false, false, false, true, false, items);
                 obj.release();
             }
        }
    
        // Also runs when there is no parent, giving a list of only the shape's own views.
        collectShapes(shapeArgument, true, items);
        
        return items;
    }

    /**
     * Only the first entry is inspected, and when it is a Group every later entry of the list is
     * dropped. Example: a list of Group{a, b} followed by c yields a, b for a shape without
     * shapeData, but the full list for one with shapeData.
     */
    public static ObjectVector unwrapGroup(Shape3 shape, ObjectVector list)
    {
        // without shape data, look through a leading group
        if (shape.shapeData == null && BinaryIo.sizeOf(list) > 0)
        {
            ShapeNode3 shapeNode = (ShapeNode3) BinaryIo.itemAt(list, 0);
            if (shapeNode instanceof Group)
            {
                list = ((Group)shapeNode).children;
            }
        }
        return list;
    }

    /**
     * Returns the holder's notes master, creating it on first use with the shape's context.
     */
    public static ShapeHolder getOrCreateMasterNotes(ShapeGroup shArgument)
    {
        
        SlideHolder holder = shArgument.getTextRun();
        ShapeHolder holder2 = (ShapeHolder) holder.getNotesSheet();
        if (holder2 == null)
        {
            holder2 = createNotes(holder, shArgument.context);
        }
        return holder2;
    }

    /**
     * With an existing slide notes sheet this only makes sure its body placeholder exists.
     * Otherwise it creates the slide notes under the owner's notes master, creating that master
     * first if the owner has none. The result is read back from the holder instead of being taken
     * from createSlideNotes.
     */
    public static ShapeFactory2 getOrCreateNotes(ShapeGroup4 shArgument)
    {
        SlideHolder holder = shArgument.getTextRun();
        
        Shape3 notes = holder.getNotesSheet();
        if (notes != null)
        {
            ensureNotesBody((ShapeFactory2) notes);
        }
        else
        {
            
            SlideHolder holder4 = shArgument.getOwner().getTextRun();
            
            ShapeHolder holder3 = (ShapeHolder) holder4.getNotesSheet();
            
            createSlideNotes(holder, holder3 == null ? createNotes(holder4, shArgument.context) : holder3, shArgument.context);
        }
        return (ShapeFactory2) holder.getNotesSheet();
    }



    /**
     * Builds a view per child, hiding fixed-size Shapes. Each visible view with items is compared
     * with every visible view with items already in items, and on a type match clearIfEmpty may
     * hide the earlier view. New views go into a side list that is appended only after the loop,
     * so children of the same shape are never matched against each other.
     */
    public static void matchPlaceholders( Shape3 shapeArgument, boolean hide,  ObjectVector items)
    {

        ObjectVector children = shapeArgument.children.children;
        children = unwrapGroup(shapeArgument, children);
         
        if (BinaryIo.sizeOf(children) > 0)
        {

            ObjectVector textViews = BinaryIo.createCleared();

            int childCount = BinaryIo.countOf(children);

            for (int j = 0; j < childCount; j++)
            {
                ShapeNode3 child = (ShapeNode3) BinaryIo.itemAt(children, j);

                TextBodyView view = new TextBodyView(child, hide, true);
                if (child instanceof Shape)
					view.setVisible(!((Shape)child).isFixedSize());
                
                if (view.hasItems() && view.isVisible())
                {
                    int itemCount = BinaryIo.countOf(items);

                    for (int k = 0; k < itemCount; k++)
                    {
                        TextBodyView other = (TextBodyView) BinaryIo.itemAt(items, k);

                        if (other.hasItems() && other.isVisible())
                        {
                            // Both children are cast to Shape here, so any view with items taking
                            // part in matching must wrap a Shape.
                            PresentationTypes.PlaceholderType otherType = ((Shape)other.getChild()).styleType;
                            PresentationTypes.PlaceholderType styleType = ((Shape)child).styleType;

                            boolean stylesMatch = otherType == styleType;

                            // A title or center title matches the master center title, master
                            // title or title. A subtitle, slide number or body matches its master
                            // type or itself. Every other type needs an exact match.
                            if (!stylesMatch)
                            {
                                if (PresentationTypes.PlaceholderType._st_title == styleType
                                        || PresentationTypes.PlaceholderType._st_center_title == styleType)
                                {
                                    stylesMatch = PresentationTypes.PlaceholderType._st_master_center_title == otherType
                                            || PresentationTypes.PlaceholderType._st_master_title == otherType
                                            || PresentationTypes.PlaceholderType._st_title == otherType;
                                }
                                else if (PresentationTypes.PlaceholderType._st_sub_title == styleType)
                                {
                                    stylesMatch = PresentationTypes.PlaceholderType._st_master_sub_title == otherType
                                            || PresentationTypes.PlaceholderType._st_sub_title == otherType;
                                }
                                else if (PresentationTypes.PlaceholderType._st_slide_number == styleType)
                                {
                                    stylesMatch = PresentationTypes.PlaceholderType._st_master_slide_number == otherType
                                            || PresentationTypes.PlaceholderType._st_slide_number == otherType;
                                }
                                else if (PresentationTypes.PlaceholderType._st_body == styleType)
                                {
                                    stylesMatch = PresentationTypes.PlaceholderType._st_master_body == otherType
                                            || PresentationTypes.PlaceholderType._st_body == otherType;
                                }
                                else
                                {
                                    stylesMatch = PresentationTypes.PlaceholderType._st_master_date == styleType
                                            && PresentationTypes.PlaceholderType._st_master_date == otherType;
                                }
                            }

                            if (stylesMatch)
                                clearIfEmpty(other, view);
                        }
                    }
                }

                BinaryIo.insertItem(textViews, view, false);
            }

            // The side list is emptied after its views move into items, and only then released.
            BinaryIo.appendAllItems(items, textViews, true);
            BinaryIo.clearAll(textViews);
            
            if (textViews != null) textViews.release();
        }
    }

    /**
     * If the shape is hidden, every collected view without items is hidden. Then every visible
     * view with items that wraps a Shape is hidden as well, so after this pass no view with items
     * wrapping a Shape remains visible.
     */
    public static void pruneEmptyShapes(Shape3 shapeArgument, ObjectVector shapesArgument)
    {
        
        if (shapeArgument.isHidden())
        {
            int viewCount = BinaryIo.countOf(shapesArgument);

            for (int j = 0; j < viewCount; j++)
            {
                
                TextBodyView shape = (TextBodyView) BinaryIo.itemAt(shapesArgument, j);
                if (!shape.hasItems())
                    shape.setVisible(false);
            }
        }
        
        int n = BinaryIo.countOf(shapesArgument);

        for (int i = 0; i < n; i++)
        {
            
            TextBodyView shape = (TextBodyView) BinaryIo.itemAt(shapesArgument, i);
            if (shape.hasItems() && shape.isVisible() && (shape.getChild() instanceof Shape))
                shape.setVisible(false);
        }

    }

    
    
}
