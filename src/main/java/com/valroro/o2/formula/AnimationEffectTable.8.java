/*
 * Turns PowerPoint timing XML into animation effects on shapes, and also applies slide
 * backgrounds. processParallel and processSequence gather p:par or p:seq children and pass each
 * one to processTimeNode. processTimeNode either adds the effect built by createPresetEffect to
 * the shape's action settings or descends into the child and sub time node lists. The
 * single-element build helpers each find one behaviour element and delegate to
 * buildBehaviorAnimation, which looks up the p:spTgt shape id in the NamedRecordMap and marks the
 * targeted paragraph or character range on the caller's GridPosition. Text values, child vectors
 * and RecordRef holders are released in the method that obtained them once they have been read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.format.AnimationTypes.DirectionHolder;
import com.valroro.o2.format.AnimationTypes.EffectDirection;
import com.valroro.o2.format.AnimationTypes.EffectId;
import com.valroro.o2.format.AnimationTypes.IterateType;
import com.valroro.o2.format.AnimationTypes.PresetClass;
import com.valroro.o2.format.AnimationTypes.SequenceTrigger;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.NamedRecordMap;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlElement;

/**
 * Reads PowerPoint timing nodes (p:par, p:seq, p:cTn and the behaviour elements
 * such as p:anim or p:animClr) into animation effects.
 */
public class AnimationEffectTable extends AnimationBase
{
	/**
	 * Builds an RGB or HSL colour from a p:rgb or p:hsl child, or returns null if there is none.
	 */
	public static ArgbColor2 createColorEffect(XmlElement as1, AnimationEffect z1)
	{
		// A p:rgb child takes precedence, and p:hsl is only looked for when no p:rgb is present.
		XmlElement as2 = as1.findChild("p:rgb", 0);
		
		ArgbColor2 q1;
		
		if (as2 != null)
		{
			TextString o1 = as2.findAttributeByName("r").getValue(false);
			TextString o2 = as2.findAttributeByName("g").getValue(false);
			TextString o3 = as2.findAttributeByName("b").getValue(false);
			
			int g1 = o1.intValue();
			int g2 = o2.intValue();
			int g3 = o3.intValue();
			
			// The red, green and blue values become the X, Y and Z offsets of a
			// ManualLayoutOffsets bound to the effect; for example r=255, g=0, b=128 gives offsets
			// 255, 0 and 128.
			ManualLayoutOffsets v1 = new ManualLayoutOffsets(z1);
			q1 = v1;
			v1.setXOffset(g1);
			v1.setYOffset(g2);
			v1.setZOffset(g3);
			
			if (o1 != null)
			{
				o1.release();
			}
			
			if (o2 != null)
			{
				o2.release();
			}
			
			if (o3 != null)
			{
				o3.release();
			}
		}
		else
		{
			as2 = as1.findChild("p:hsl", 0);
			
			if (as2 != null)
			{
				// The attributes are read in h, l, s order, so lightness goes into the Y offset
				// and saturation into the Z offset of the OffsetElement.
				TextString o1 = as2.findAttributeByName("h").getValue(false);
				TextString o2 = as2.findAttributeByName("l").getValue(false);
				TextString o3 = as2.findAttributeByName("s").getValue(false);
				
				int g1 = o1.intValue();
				int g2 = o2.intValue();
				int g3 = o3.intValue();
				
				OffsetElement s1 = new OffsetElement(z1);
				q1 = s1;
				s1.setOffsetX(g1);
				s1.setOffsetY(g2);
				s1.setOffsetZ(g3);
				
				if (o1 != null)
				{
					o1.release();
				}
				
				if (o2 != null)
				{
					o2.release();
				}
				
				if (o3 != null)
				{
					o3.release();
				}
			}
			else
			{
				// With neither colour child present, the null result tells the caller that the
				// node defines no colour.
				q1 = null;
			}
		}
		
		return q1;
	}
	
	
	/**
	 * Hands the p:subTnLst child of a time node to applyTextAnimation; a node without one is left
	 * untouched.
	 */
	public static void processSubTnLst(XmlElement as1, 
									   Shape3 bzc1,
									   NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:subTnLst", 0);
		
		if (as2 != null)
		{
			applyTextAnimation(as2, bzc1, t1);
		}
	}
	
	
	/**
	 * Applies the slide's own background, falling back to the layout's and then the master's.
	 */
	public static void applySlideBackground(Shape3 bzc1,
			               PresentationPart2 blj1)
	{
		// Only the part's own p:cSld is examined first, and when it is missing nothing is applied
		// at all, not even a fallback background.
		XmlElement as1 = blj1.part.root.findChildByName(new TextString("p:cSld"), 0);
		
		if (as1 != null)
		{
			XmlElement as2 = as1.findChildByName(new TextString("p:bg"), 0);
			
			if (as2 != null)
			{
				applyBackground(blj1, bzc1, as2);
			}
			else
			{
				// Use the master or next master's background then.
				boolean z1 = blj1 instanceof SlideContext2;	
				
				SlideMaster blk1 = null;
				RefCounted m1 = null;
				
				// A SlideContext2 falls back to the object from getMaster, and a SlideMaster falls
				// back to its owner part cast to SlideMaster; any other part type leaves m1 null,
				// so no fallback happens.
				if (z1)
				{
					blk1 = ((SlideContext2) blj1).getMaster();
					m1 = blk1;	
				}
				else if (blj1 instanceof SlideMaster)
				{
					if (blj1 != null)
					{
						m1 = blj1.getOwnerPart();
					}

					blk1 = (SlideMaster) m1;
					m1 = blk1;
				}
				
				if (m1 != null)
				{
					// blk1 is dereferenced only after the m1 check, and on both branches above the
					// two hold the same object.
					XmlElement as3 = blk1.part.root.findChildByName(new TextString("p:cSld"), 0);
					
					if (as3 != null)
					{
						XmlElement as4 = as3.findChildByName(new TextString("p:bg"), 0);
						
						if (as4 != null)
						{
							applyBackground(blk1, bzc1, as4);
						}
						else
						{
							// Use the next master's background.
							SlideMasterList bll1 = blk1.getMasterList();
							
							// The master list is the last fallback; if it has no p:bg either, this
							// method applies no background.
							if (bll1 != null)
							{
								XmlElement as5 = bll1.part.root.findChildByName(new TextString("p:cSld"), 0);
								
								if (as5 != null)
								{
									XmlElement as6 = as5.findChildByName(new TextString("p:bg"), 0);
									
									if (as6 != null)
									{
										applyBackground(bll1, bzc1, as6);
									}
								}
								
								if (bll1 != null)
								{
									bll1.release();
								}
							}
						}
					}
					
					// The master is released after its background and the master list's background
					// have been checked.
					if (m1 != null)
					{
						blk1.release();
					}
				}
			}
		}
	}
	
	
	/**
	 * Resolves the target of a p:anim behaviour through buildBehaviorAnimation, or returns null
	 * when the node has none; the colour, motion, effect, rotation and scale variants follow the
	 * same pattern for their own element names.
	 */
	public static RefCounted buildAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:anim", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
	
	/**
	 * Maps a presetClass attribute value; unknown values count as entrance.
	 */
	public static PresetClass toPresetClass(TextString o1)
	{
		// For example, "emph" yields APC_Emphasis, while any unrecognised value falls through
		// every branch and keeps this entrance default.
		PresetClass d_ = PresetClass.APC_Entrance;
		
		if (BinaryIo.matchesText(o1, "entr"))
		{
			d_ = PresetClass.APC_Entrance;
		}
		else if (BinaryIo.matchesText(o1, "emph"))
		{
			d_ = PresetClass.APC_Emphasis;
		}
		else if (BinaryIo.matchesText(o1, "exit"))
		{
			d_ = PresetClass.APC_Exit;
		}
		else if (BinaryIo.matchesText(o1, "path"))
		{
			d_ = PresetClass.APC_MotionPath;
		}
		else if (BinaryIo.matchesText(o1, "mediacall"))
		{
			d_ = PresetClass.APC_MediaCall;
		}
		else if (BinaryIo.matchesText(o1, "verb"))
		{
			d_ = PresetClass.APC_Verb;
		}
		
		return d_;
	}
	
	/**
	 * Runs processTimeNode on each direct p:par child in document order, then clears and releases
	 * the scratch vector.
	 */
	public static void processParallel(XmlElement as1, 
									   Shape3 bzc1,
									   NamedRecordMap t1)
	{
		ObjectVector i1 = BinaryIo.createCleared();
		as1.collectChildrenByName("p:par", i1);
		
		int a1 = BinaryIo.countOf((ObjectList) i1);
		
		for (int i2 = 0; i2 < a1; ++i2)
		{
			XmlElement as2 = (XmlElement) BinaryIo.itemAt2(i1, i2);
			processTimeNode(as2, bzc1, t1);
		}
		
		BinaryIo.clearAll(i1);
		
		if (i1 != null)
		{
			i1.release();
		}
	}
	
	/**
	 * Returns the largest duration plus start delay among the child behaviours,
	 * or -1 as soon as one of them lasts indefinitely.
	 */
	public static int computeDuration(XmlElement as1)
	{
		// Only direct children are scanned: each child's p:cBhvr/p:cTn supplies dur, and its first
		// p:stCondLst/p:cond supplies delay; with no children the result is 0.
		ObjectVector i1 = as1.getChildren();
		
		int a1 = BinaryIo.countOf((ObjectList) i1);
		
		int i2 = 0;
		int i3 = 0;
		
		for (int i4 = 0; i4 < a1; ++i4)
		{
			i3 = 0;
			XmlElement as2 = ((XmlElement) BinaryIo.itemAt2(i1, i4)).findChild("p:cBhvr", 0);
			
			if (as2 != null)
			{
				// One RecordRef serves both the dur and the delay lookup of this child and is
				// released when the child is done.
				RecordRef u1 = new RecordRef();
				XmlElement as3 = as2.findChild("p:cTn", 0);

				if (as3 != null)
				{
					TextString o1 = BinaryIo.stringOrDefault("dur", 
							 								 false, 
							 								 FormatConstants.TriState._invalid_bool);
					as3.getAttribute((o1 == null) ? (null) : (o1.toString()), u1);
					
					if (o1 != null)
					{
						o1.release();
					}
							 
					TextString o2 = u1.detachText();
					
					if (o2 != null)
					{
						// One indefinite child makes the whole node unbounded, so the method
						// returns -1 at once without scanning later children, after releasing the
						// text and the RecordRef it holds.
						if (BinaryIo.matchesText(o2, "indefinite"))
						{
							if (o2 != null)
							{
								o2.release();
							}
							
							u1.release();
							
							return -1;
						}
						else
						{
							i3 = DrawingUtils.parseIntValue(o2);
							
							if (o2 != null)
							{
								o2.release();
							}							
						}
					}
					
					XmlElement as4 = as3.findChild("p:stCondLst", 0);
					
					if (as4 != null)
					{
						XmlElement as5 = as4.findChild("p:cond", 0);
						
						if (as5 != null)
						{
							TextString o3 = BinaryIo.stringOrDefault("delay", 
																	 false, 
																	 FormatConstants.TriState._invalid_bool);
							as5.getAttribute((o3 == null) ? ((String) null) : (o3.toString()), u1);
							
							if (o3 != null)
							{
								o3.release();
							}

							TextString o4 = u1.detachText();
							
							if (o4 != null)
							{
								// The delay is added to this child's duration, so a child with a
								// delay but no dur contributes only its delay.
								i3 += DrawingUtils.parseIntValue(o4);
								
								if (o4 != null)
								{
									o4.release();
								}
							}
						}
					}
				}
				
				u1.release();
			}
			
			// i3 starts at zero for each child, so a child with no p:cBhvr or no dur counts as
			// zero plus its delay. Example: dur 500
			// with delay 200 gives 700, and a later child of dur 300 leaves the maximum at 700.
			i2 = MathUtil.max(i2, i3);
		}
		
		return i2;
	}
	
	public static RefCounted buildColorAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:animClr", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
	
	
	/**
	 * Walks the p:seq children in the same way processParallel walks p:par children.
	 */
	public static void processSequence(XmlElement as1, 
									   Shape3 bzc1,
									   NamedRecordMap t1)
	{		
		ObjectVector i1 = BinaryIo.createCleared();
		as1.collectChildrenByName("p:seq", i1);
		
		int a1 = BinaryIo.countOf((ObjectList) i1);

		for (int i2 = 0; i2 < a1; ++i2)
		{
			XmlElement as2 = (XmlElement) BinaryIo.itemAt2(i1, i2);
			processTimeNode(as2, bzc1, t1);
		}
		
		BinaryIo.clearAll(i1);
		
		if (i1 != null)
		{
			i1.release();
		}
	}	
	
	public static RefCounted buildMotionAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:animMotion", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
	
	
	/**
	 * Adds the preset effect of a p:cTn to the shape, or descends into its child and sub time nodes.
	 */
	public static void processTimeNode(XmlElement as1, 
									   Shape3 bzc1,
									   NamedRecordMap t1)
	{		
		// Once a preset effect is built, the node's child and sub time node lists are not walked,
		// so each effect is recorded at the outermost p:cTn that has a target and a presetClass.
		XmlElement as2 = as1.findChild("p:cTn", 0);
		
		if (as2 != null)
		{
			AnimationEffect z1 = createPresetEffect(as2, bzc1, t1);
			
			if (z1 != null)
			{
				bzc1.getOrCreateActionSettings().addEffect(z1);
			}
			else
			{
				processChildTimeNodes(as2, bzc1, t1);
				processSubTnLst(as2, bzc1, t1);
			}
		}
	}
	
	public static RefCounted buildEffectAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:animEffect", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
	
	/**
	 * Builds the effect of a p:cTn that has a target shape and a presetClass, else returns null.
	 */
	public static AnimationEffect createPresetEffect(XmlElement as1,
									   				 Shape3 bzc1,
									   				 NamedRecordMap t1)
	{
		PresetClass d_ = PresetClass.APC_Entrance;
		EffectId b_ = EffectId.AE_Appear;
		SequenceTrigger e_ = SequenceTrigger.AST_OnClick;
		DirectionHolder i1 = new DirectionHolder(EffectDirection.AED_None);
				
		// The temporary AnimationEffect only seeds the GridPosition and is released straight away;
		// before the isSet check below, u1 is handed only to resolveShape.
		AnimationEffect z1 = new AnimationEffect();
		GridPosition u1 = new GridPosition(z1);		
		RefCounted m1 = resolveShape(u1, as1, t1);
			
		z1.release();
		
		AnimationEffect z2;
		
		// Without a resolved target, or without presetClass, the result is null, which makes
		// processTimeNode descend further into the tree.
		if (m1 != null)
		{			
			// Assign a type to the animated object, to receive the effect.
			ValueSlot al1 = as1.findAttributeByName("presetClass");

			if (al1 != null)
			{
				TextString o1 = al1.getValue(false);
				d_ = toPresetClass(o1);
								
				if (o1 != null)
				{
					o1.release();
				}
				
				// Assign a specific effect to animate the object.							
				TextString o2 = as1.findAttributeByName("presetID").getValue(false);
				
				int g1 = o2.intValue();
				
				if (o2 != null)
				{
					o2.release();
				}
				
				// resolveEffect receives the direction holder i1, and the direction it holds after
				// applyAnimationDirection is what createEffectBehavior and setPresetSubtype
				// receive.
				b_ = resolveEffect(g1, d_, i1);

				applyAnimationDirection(as1, b_, d_, i1);
				
				XmlElement as2 = as1.findChild("p:childTnLst", 0);
				
				// as2 is null when there is no p:childTnLst and is passed on as it is.
				z2 = createEffectBehavior(bzc1.shapeData, as2, d_, b_, i1.getDirection());
				
				z2.setPresetSubtype(i1.getDirection());
				
				XmlElement as3 = as1.findChild("p:stCondLst", 0);

				if (as3 != null)
				{
					XmlElement as4 = as3.findChild("p:cond", 0);
					
					if (as4 != null)
					{
						ValueSlot al2 = as4.findAttributeByName("delay");
						
						if (al2 != null)
						{
							TextString o3 = al2.getValue(false);
							
							// The delay of the first start condition is stored as the group index;
							// for example, delay="500" gives group index 500.
							z2.setGroupIndex(DrawingUtils.parseIntValue(o3));
							
							if (o3 != null)
							{
								o3.release();
							}
						}
					}
				}

				ValueSlot al2 = as1.findAttributeByName("nodeType");
				
				if (al2 != null)
				{
					TextString o3 = al2.getValue(false);
					// Without a nodeType attribute the trigger stays AST_OnClick.
					e_ = parseNodeType(o3);
					
					if (o3 != null)
					{
						o3.release();
					}
				}		
				
				// A range marked on u1 is copied to the effect's timing node, and one is created
				// and attached if the effect has none. isTrue chooses between the two kinds of
				// range, the way buildBehaviorAnimation uses markSet for p:pRg and markCleared for
				// p:charRg.
				if (u1.isSet())
				{
					GridPosition u2 = z2.getTimingNode();
									
					if (u2 == null)
					{
						u2 = new GridPosition(z2);
						z2.addTimingNode(u2);
					}
					
					int ac1 = u1.getRow();
					int ad = u1.getColumn();
					
					if (u1.isTrue())
					{
						u2.markSet(ac1, ad);
					}
					else
					{
						u2.markCleared(ac1, ad);
					}
				}				
				
				XmlElement as4 = as1.findChild("p:iterate", 0);
				
				if (as4 != null)
				{
					// Element iteration is the default; "lt" iterates by letter and "wd" by
					// word.
					IterateType c_ = IterateType.AIT_Element;
					TextString o3 = as4.findAttributeByName("type").getValue(false);
										
					if ( BinaryIo.matchesText(o3, "el"))
					{
						c_ = IterateType.AIT_Element;
					}
					else if (BinaryIo.matchesText(o3, "lt"))
					{
						c_ = IterateType.AIT_Letter;
					}
					else if (BinaryIo.matchesText(o3, "wd"))
					{
						c_ = IterateType.AIT_Word;
					}
					
					if (o3 != null)
					{
						o3.release();
					}					

					// backwards is false when the attribute is absent.
					boolean c1 = as4.getBooleanAttribute("backwards", false);						
					
					double d1 = 0.0;
	
					boolean z3;
					int i2;
					
					XmlElement as5 = as4.findChild("p:tmAbs", 0);
					
					// p:tmAbs gives an absolute time, with "indefinite" stored as -1, and sets z3
					// true; otherwise p:tmPct is read as a fraction, z3 is false and i2 is 0. For
					// example, val="250" gives i2=250 with d1 left at 0.0.
					if (as5 != null)
					{
						TextString o4 = as5.findAttributeByName("val").getValue(false);						
						
						i2 = BinaryIo.matchesText(o4, "indefinite") ? -1 : DrawingUtils.parseIntValue(o4);		
						
						if (o4 != null)
						{
							o4.release();
						}
						
						z3 = true;
					}
					else
					{
						TextString o4 = as4.findChild("p:tmPct", 0)
										   .findAttributeByName("val").getValue(false);						

						d1 = DrawingUtils.toFraction(o4);	
						
						if (o4 != null)
						{
							o4.release();
						}
										
						z3 = false;
						i2 = 0;
					}
					
					ValueHolder awf1 = new ValueHolder(c1, z3, i2, d1, c_);
					z2.setFill(awf1);
					awf1.release();
				}
				
				// These setters run only on the presetClass path, and the target is cast to
				// ShapeNode3, so the resolved record must be of that type.
				z2.setPresetClass(d_);
				
				z2.setTriggerType(e_);
				
				z2.setPresetId(b_);
				
				z2.setTarget((ShapeNode3) m1);
			}
			else
			{
				z2 = null;
			}
		}
		else
		{
			z2 = null;
		}
		
		// u1 is released on every path, including those that return null.
		u1.release();
		
		return z2;
	}
	
	public static RefCounted buildRotationAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:animRot", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
		
	public static RefCounted buildScaleAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		XmlElement as2 = as1.findChild("p:animScale", 0);
		return ((as2 != null) ? buildBehaviorAnimation(u1, as2, t1) : (null));
	}
	
	
	/**
	 * Returns the first target found among the p:par children.
	 */
	public static RefCounted buildFirstParallelAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		ObjectVector i1 = BinaryIo.createCleared();
		as1.collectChildrenByName("p:par", i1);
		
		int a1 = BinaryIo.countOf((ObjectList) i1);
		
		RefCounted m1 = null;
		
		// The same u1 is passed to each child's buildSubTimeNodeList, and the loop stops at the
		// first non-null target, so later children are never examined.
		for (int i2 = 0; i2 < a1; ++i2)
		{
			XmlElement as2 = (XmlElement) BinaryIo.itemAt2(i1, i2);				
			m1 = buildSubTimeNodeList(u1, as2, t1);
			
			if (m1 != null)
			{
				break;
			}
		}
		
		BinaryIo.clearAll(i1);
		
		if (i1 != null)
		{
			i1.release();
		}
		
		return m1;
	}
	
	/**
	 * Returns the first target found among the p:seq children.
	 */
	public static RefCounted buildFirstSequenceAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		// Mirrors buildFirstParallelAnimation, but over p:seq children.
		ObjectVector i1 = BinaryIo.createCleared();
		as1.collectChildrenByName("p:seq", i1);
		
		int a1 = BinaryIo.countOf((ObjectList) i1);
		
		RefCounted m1 = null;
		
		for (int i2 = 0; i2 < a1; ++i2)
		{
			XmlElement as2 = (XmlElement) BinaryIo.itemAt2(i1, i2);
			m1 = buildSubTimeNodeList(u1, as2, t1);
			
			if (m1 != null)
			{
				break;
			}
		}
		
		BinaryIo.clearAll(i1);
		
		if (i1 != null)
		{
			i1.release();
		}
		
		return m1;
	}
	
	
	/**
	 * Looks up the shape targeted by the p:cBhvr of a behaviour and records the
	 * paragraph or character range it targets.
	 */
	public static RefCounted buildBehaviorAnimation(GridPosition u1, XmlElement as1, NamedRecordMap t1)
	{
		// A missing p:cBhvr, p:tgtEl, p:spTgt or spid at any step leaves the result null.
		XmlElement as2 = as1.findChild("p:cBhvr", 0);
			
		RefCounted m1 = null;
		
		if (as2 != null)
		{
			XmlElement as3 = as2.findChild("p:tgtEl", 0);
			
			if (as3 != null)
			{
				XmlElement as4 = as3.findChild("p:spTgt", 0);
				
				if (as4 != null)  
				{
					RecordRef u2 = new RecordRef();
					
					TextString o1 = BinaryIo.stringOrDefault("spid", 
															 false, 
															 FormatConstants.TriState._invalid_bool);
					as4.getAttribute((o1 == null) ? (null) : (o1.toString()), u2);
					
					if (o1 != null)
					{
						o1.release();
					}
					
					TextString o2 = u2.detachText();
					
					if (o2 != null)
					{
						// The spid text is the key into t1; an id that is not in the map yields
						// null, and then no range is recorded.
						m1 = t1.getRecord(o2);
						
						if (o2 != null)
						{
							o2.release();
						}
						
						if (m1 != null)
						{
							// The shape is returned even without p:txEl; u1 is only marked when a
							// text element is present.
							XmlElement as5 = as4.findChild("p:txEl", 0);
							
							if (as5 != null)
							{
								XmlElement as6 = as5.findChild("p:pRg", 0);
								
								if (as6 != null)
								{
									// A paragraph range is marked with markSet from its st and end
									// attributes; for example, st="1" end="3" calls markSet(1, 3).
									// Without a p:pRg, the p:charRg bounds go to markCleared
									// instead.
									u1.markSet(DrawingUtils.getIntAttributeDefault(as6, "st"), 
											   DrawingUtils.getIntAttributeDefault(as6, "end"));
								}
								else
								{
									XmlElement as7 = as5.findChild("p:charRg", 0);
									
									u1.markCleared(DrawingUtils.getIntAttributeDefault(as7, "st"), 
												   DrawingUtils.getIntAttributeDefault(as7, "end"));
								}
							}
						}
					}
					
					u2.release();	
				}
			}
		}
		
		return m1;
	}
}
