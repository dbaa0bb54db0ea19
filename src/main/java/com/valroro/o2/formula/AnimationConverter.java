/*
 * Converts slide animation timing records and slide transition records into the target model's
 * effect objects. convertAnimation reads a time node's property list for trigger, preset class,
 * preset id and option, then hands off to addEntranceOrExitEffect, addEmphasisEffect,
 * addMotionPathEffect or addMediaEffect. Each of these finds the behavior and target shape through
 * findBehaviorTarget and getTargetShape, maps the numeric preset to an AnimationEffect and
 * direction, sets a text range through applyTextRange, and appends the effect to the owner's
 * action settings in attachEffect. The renderer's resources map is shared state: target shapes are
 * looked up in it, and addBuildEffects replaces and releases it for each notes record.
 * convertTransition turns a slide info atom into transition settings, and readTimingTree
 * serializes a document into a compound-file byte block.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StreamList;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.EffectTypes.AnimationEffect;
import com.valroro.o2.formula.EffectTypes.EffectDirection;
import com.valroro.o2.formula.EffectTypes.PresetClass;
import com.valroro.o2.formula.EffectTypes.SequenceTrigger;
import com.valroro.o2.formula.EffectTypes.TransitionSpeed;
import com.valroro.o2.formula.TextEnums.TimeNodeType;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.RecordMap;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;

/**
 * 动画转换器 - 处理幻灯片动画和过渡效果
 * 负责将 PowerPoint 动画转换为目标格式
 */
public class AnimationConverter extends ShapeHelper
{
	/**
	 * Returns a packed color for a behavior color field. An ExtendedRecordA yields red, green and
	 * blue from offsetA, offsetB and offsetC, placed in the top three bytes with 0xFF in the
	 * lowest byte, so offsets 0x12, 0x34 and 0x56 give 0x123456FF. An ExtendedRecord is resolved
	 * through the renderer's current style instead, and any other field type, including null,
	 * gives 0.
	 */
	public static int readColor(TextParagraphRenderer paraRenderer, IntField colorField)
	{
		int alpha = 0xFF;
		int red = 0;
		int green = 0;
		int blue = 0;
		if (colorField instanceof ExtendedRecordA)
		{
			ExtendedRecordA eightColor = (ExtendedRecordA) colorField;
			// Masking with 0xFF keeps only the low byte of each offset, so an offset of 0x1AB
			// contributes 0xAB.
			red = (((char) eightColor.offsetA) & 0xFF);
			green = (((char) eightColor.offsetB) & 0xFF);
			blue = (((char) eightColor.offsetC) & 0xFF);
			return ((red << 24) | (green << 16) | (blue << 8) | (alpha));
		} else if (colorField instanceof ExtendedRecord)
		{
			ExtendedRecord fourColor = (ExtendedRecord) colorField;
			// Only extraData is carried over, into the third byte slot of a fresh FourByteField;
			// resolveFillColor turns that into a color using the current style, and the temporary
			// field is released before the result is returned.
			ColorSchemeAtom resourceMap = paraRenderer.getCurrentStyle();
			FourByteField colorData = new FourByteField();
			colorData.m_byte3 = (byte) fourColor.extraData;
			int schemeId = AlignmentConverter.resolveFillColor(colorData, resourceMap);
			colorData.release();
			return (schemeId);
		}
		return 0;
	}

	/**
	 * Serializes the document held by bodyTextReader into a byte block. The reader is locked for
	 * the duration and its previous lock state is restored afterwards, so the call leaves the
	 * reader as it found it. Returns null when writeIfNonEmpty writes nothing.
	 */
	public static ByteArrayData readTimingTree(TextBody4 bodyTextReader, ValueSlot compContext, SlideFlags bodyTextStyles)
	{
		boolean wasEditable = bodyTextReader.setLocked(true);
		// The writer starts with a buffer of 10 * 1024 = 10240 bytes.
		DataBlockWriter cfbWriter = new DataBlockWriter(10 * 1024);
		ByteArrayData bytes = null;
		if (writeIfNonEmpty(bodyTextReader, cfbWriter, compContext, bodyTextStyles))
		{
			// The block is detached before the writer is released below, which is how the caller
			// gets the written data.
			bytes = cfbWriter.detachBlock();
		}
		cfbWriter.release();
		bodyTextReader.setLocked(wasEditable);

		return (bytes);
	}

	/**
	 * 获取行为目标形状
	 */
	public static RefCounted getTargetShape(TimeNode rootNode, TimeBehaviorContainer behavior, TextParagraphRenderer renderer)
	{
		// Follows the chain from behavior.Extras through its selector, requiring a
		// ShapeTypeSelector wrapping a ShapeSelector wrapping a ShapeAtom, and looks up that
		// atom's shapeId. Any null link or unexpected type ends the do/while(false) block early
		// and the method returns null, which every caller treats as no target. applyTextRange
		// walks the same chain.
		do
		{
			if (null == behavior.Extras)
			{
				break;
			}

			ChartTimeBlock tnExtras = behavior.Extras;
			if (null == tnExtras.selector)
			{
				break;
			}
			if (null == tnExtras.selector.delegate)
			{
				break;
			}
			if (!(tnExtras.selector.delegate instanceof ShapeTypeSelector))
			{
				break;
			}
			ShapeTypeSelector tnTgtEl = (ShapeTypeSelector) tnExtras.selector.delegate;

			if (!(tnTgtEl.delegate instanceof ShapeSelector))
			{
				break;
			}
			ShapeSelector shapeTarget = (ShapeSelector) tnTgtEl.delegate;
			if (!(shapeTarget.delegate instanceof ShapeAtom))
			{
				break;
			}
			ShapeAtom target = (ShapeAtom) shapeTarget.delegate;

			int shapeId = target.shapeId;
			// The lookup uses the renderer's current resources map, so this has to run while that
			// map holds the shapes of the slide being converted.
			return renderer.resources.getRecord(shapeId);
		}
		while (false);

		return null;
	}

	/**
	 * 构建 0 到 8 共九个级别、项目符号为无的段落级别列表
	 */
	public static TextRunHolder buildPatternGrid(TextDocument paraRenderer)
	{
		StyleIndexList buPr = (new StyleIndexList(true, false));

		// Each of the nine passes creates a level record whose value equals the level index, sets
		// its bullet type to none, and pairs it with fresh character properties under the same
		// index.
		for (int i9thLevel = 0; i9thLevel <= 8; i9thLevel++)
		{
			NumericRecord level = new NumericRecord(paraRenderer);
			level.setValue(i9thLevel);
			BulletFormat levelBullet = ((BulletFormat) level.ensureNumbering().ensureBulletProperties(i9thLevel));
			levelBullet.setBulletType(TextBulletConstants.BulletType._plt_none);

			CharacterProperties2 levelChar = new CharacterProperties2(paraRenderer);

			buPr.addPair(i9thLevel, levelChar, level);

			// The local level and character records are released once addPair has received them;
			// only the list is returned.
			level.release();

			levelChar.release();
		}

		return (buPr);
	}

	public static TextBody4 newTimingContext()
	{
		// The default document is reset with false here; writeIfNonEmpty later resets with true
		// after a successful write.
		TextBody4 bodyTextReader = ShapeHelper2.createDefaultDocument();
		bodyTextReader.reset(false);
		return (bodyTextReader);
	}

	public static TextBody4 openTimingContext(ByteArrayData bytes, ValueSlot compContext, SlideFlags bodyTextStyles)
	{
		// Loads a document from a byte block, such as the one readTimingTree produces, using the
		// same context and style arguments.
		return (ShapeHelper2.loadPresentationFromStream(bytes, compContext, bodyTextStyles));
	}

	/**
	 * 查找行为目标
	 */
	public static TimeBehaviorContainer findBehaviorTarget(TimeNode rootNode)
	{
		TimeBehaviorContainer behavior = null;

		TimeNode grpLeafs = null;
		// Only the first child whose node type is behavior is examined; later behavior children
		// are ignored even if the first has none of the behavior kinds checked below.
		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode leaf = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == leaf.common.nodeType)
			{
				grpLeafs = leaf;
				break;
			}
		}
		if (null == grpLeafs) return behavior;

		// The first non-null behavior kind wins in this fixed order: animate, color, effect,
		// motion, rotation, scale, set, command. Each kind yields a differently named container
		// field, and if none is set the method returns null.
		do
		{
			if (grpLeafs.animateBehavior != null)
			{
				behavior = grpLeafs.animateBehavior.Behaviors;
				break;
			}
			if (grpLeafs.colorBehavior != null)
			{
				behavior = grpLeafs.colorBehavior.Behaviors;
				break;
			}
			if (grpLeafs.effectBehavior != null)
			{
				behavior = grpLeafs.effectBehavior.extras;
				break;
			}
			if (grpLeafs.motionBehavior != null)
			{
				behavior = grpLeafs.motionBehavior.keyframes;
				break;
			}
			if (grpLeafs.rotationBehavior != null)
			{
				behavior = grpLeafs.rotationBehavior.keyframes;
				break;
			}
			if (grpLeafs.scaleBehavior != null)
			{
				behavior = grpLeafs.scaleBehavior.keyframes;
				break;
			}
			if (grpLeafs.setBehavior != null)
			{
				behavior = grpLeafs.setBehavior.style;
				break;
			}
			if (grpLeafs.commandBehavior != null)
			{
				behavior = grpLeafs.commandBehavior.extras;
				break;
			}
		}
		while (false);

		return (behavior);
	}

	/***
	 * 转换动画效果
	 */
	public static void convertAnimation(TimeNode rootNode, ShapeGroup2 format, TimeNode grpWnodePr)
	{
		// The format is cast to TextParagraphRenderer, so callers must pass one. Nothing is added
		// when the owner is a LayoutNode4, when the property list is missing, or when it holds one
		// item or fewer.
		TextParagraphRenderer paraRenderer = (TextParagraphRenderer) format;

		if (paraRenderer.owner instanceof LayoutNode4) return;

		if (null == rootNode.propertyList) return;
		if (1 >= BinaryIo.countOf((ObjectList) rootNode.propertyList.items)) return;

		// Defaults used when the property list does not override them: an on-click trigger and the
		// entrance class.
		EffectTypes.SequenceTrigger seqTrigger = EffectTypes.SequenceTrigger.AST_OnClick;
		EffectTypes.PresetClass presetClass = EffectTypes.PresetClass.APC_Entrance;
		boolean bMain = false;
		boolean bValidPreset = false;

		int iPresetId = 0;
		int iOption = 0;
		// Every property is scanned; if a kind occurs more than once, the last preset id and
		// option win, and for trigger and class the last recognized value wins.
		for (int i = 0, n = BinaryIo.countOf((ObjectList) rootNode.propertyList.items); i < n; i++)
		{
			DelegatingAtom pList = (DelegatingAtom) BinaryIo.itemAt2(rootNode.propertyList.items, i);

			if (pList.delegate instanceof IntVariantRecordC)
			{
				IntVariantRecordC ast = (IntVariantRecordC) pList.delegate;
				// Trigger values 1, 2 and 3 map to on-click, with-previous and after-previous; 4
				// through 8 and any other value keep the trigger already chosen.
				if (1 == ast.value)
					seqTrigger = EffectTypes.SequenceTrigger.AST_OnClick;
				else if (2 == ast.value)
					seqTrigger = EffectTypes.SequenceTrigger.AST_WithPrevious;
				else if (3 == ast.value)
					seqTrigger = EffectTypes.SequenceTrigger.AST_AfterPrevious;
				else if (4 == ast.value) ;
				else if (5 == ast.value) ;
				else if (6 == ast.value) ;
				else if (7 == ast.value) ;
				else if (8 == ast.value) ;
			}
			else if (pList.delegate instanceof IntVariantRecordB)
			{
				// A preset id record of any value, including 0, marks the preset as present.
				iPresetId = ((IntVariantRecordB) pList.delegate).value;
				bValidPreset = true;
			}
			else if (pList.delegate instanceof IntPropertyValue)
			{
				iOption = ((IntPropertyValue) pList.delegate).value;
			}
			else if (pList.delegate instanceof IntVariantRecordD)
			{
				IntVariantRecordD apc = (IntVariantRecordD) pList.delegate;
				// Class values 1 to 6 select entrance, exit, emphasis, motion path, verb and media
				// call; other values keep the previous class, yet the record still sets bMain
				// below.
				if (1 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_Entrance;
				}
				else if (2 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_Exit;
				}
				else if (3 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_Emphasis;
				}
				else if (4 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_MotionPath;
				}
				else if (5 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_Verb;
				}
				else if (6 == apc.value)
				{
					presetClass = EffectTypes.PresetClass.APC_MediaCall;
				}
				bMain = true;
			}
		}

		// Both a preset class record and a preset id record are required; if either is missing no
		// effect is added.
		if (!bMain) return;
		if (!bValidPreset) return;

		// Entrance and exit share one mapper, which uses the class to choose between paired
		// presets such as fly in and fly out.
		if (PresetClass.APC_Entrance == presetClass || PresetClass.APC_Exit == presetClass)
		{
			addEntranceOrExitEffect(rootNode, seqTrigger, presetClass, iPresetId, iOption, paraRenderer, grpWnodePr);
		}
		else if (PresetClass.APC_Emphasis == presetClass)
		{
			addEmphasisEffect(rootNode, seqTrigger, presetClass, iPresetId, iOption, paraRenderer, grpWnodePr);
		}
		else if (PresetClass.APC_MotionPath == presetClass)
		{
			addMotionPathEffect(rootNode, seqTrigger, presetClass, iPresetId, iOption, paraRenderer, grpWnodePr);
		}
		else if (PresetClass.APC_MediaCall == presetClass)
		{
			addMediaEffect(rootNode, seqTrigger, presetClass, iPresetId, iOption, paraRenderer, grpWnodePr);
		}
		else if (PresetClass.APC_Verb == presetClass)
		{
		}
	}

	/**
	 * Maps an entrance or exit preset id and option to an effect and direction, then attaches it.
	 * Nothing is added when no behavior or target shape is found. The step index comes from
	 * computeGroupCount on the parent time node. Ids without a mapping keep the AE_Appear default,
	 * which an exit class later turns into AE_Disappear.
	 */
	public static void addEntranceOrExitEffect(TimeNode rootNode, SequenceTrigger sequenceTrigger, PresetClass presetClass,
	                                           int presetId, int option, TextParagraphRenderer paraRenderer, TimeNode timeParent)
	{
		TimeBehaviorContainer behaviorContainer = findBehaviorTarget(rootNode);
		if (null == behaviorContainer) return;

		RefCounted shape = getTargetShape(rootNode, behaviorContainer, paraRenderer);
		if (null == shape) return;

		int step = computeGroupCount(timeParent);
		EffectTypes.AnimationEffect presetType = EffectTypes.AnimationEffect.AE_Appear;
		EffectTypes.EffectDirection effectDir = EffectTypes.EffectDirection.AED_None;
		// Example: presetId 2 with the exit class gives AE_Fly_Out, and an option of 8 then sets
		// AED_Right in the fly group below.
		if (0 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Custom;
		}
		else if (1 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Appear;
		}
		else if (2 == presetId)
		{
			if (PresetClass.APC_Entrance == presetClass)
			{
				presetType = EffectTypes.AnimationEffect.AE_Fly_In;
			}
			else
			{
				presetType = EffectTypes.AnimationEffect.AE_Fly_Out;
			}
		}
		else if (3 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Blinds;
		}
		else if (4 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Box;
		}
		else if (5 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Checkerboard;
		}
		else if (6 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Circle;
		}
		else if (7 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Crawl;
		}
		else if (8 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Diamond;
		}
		else if (9 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Dissolve;
		}
		else if (10 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Fade;
		}
		else if (11 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Flash_Once;
		}
		else if (12 == presetId)
		{
			if (PresetClass.APC_Entrance == presetClass)
			{
				presetType = EffectTypes.AnimationEffect.AE_Peek_In;
			}
			else
			{
				presetType = EffectTypes.AnimationEffect.AE_Peek_Out;
			}
		}
		else if (13 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Plus;
		}
		else if (14 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Random_Bars;
		}
		else if (15 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Spiral;
			// Spiral, Float and Dissolve take their direction from the class alone: out for any
			// class other than entrance, in for entrance.
			if (PresetClass.APC_Entrance != presetClass)
			{
				effectDir = EffectTypes.EffectDirection.AED_Out;
			}
			else
			{
				effectDir = EffectTypes.EffectDirection.AED_In;
			}
		}
		else if (16 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Split;
		}
		else if (17 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Stretch;
		}
		else if (18 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Strips;
		}
		else if (19 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Swivel;
		}
		else if (20 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Wedge;
		}
		else if (21 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Wheel;
		}
		else if (22 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Wipe;
		}
		else if (23 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Zoom;
		}
		else if (24 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Random_Effects;
		}
		else if (25 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Boomerang;
		}
		else if (26 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Bounce;
		}
		else if (27 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Color_Reveal;
		}
		else if (28 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Credits;
		}
		else if (29 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Ease;
		}
		else if (30 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Float;
			if (PresetClass.APC_Entrance != presetClass)
			{
				effectDir = EffectTypes.EffectDirection.AED_Out;
			}
			else
			{
				effectDir = EffectTypes.EffectDirection.AED_In;
			}
		}
		else if (31 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Grow_and_Turn;
		}
		else if (32 == presetId)
		{
		}
		else if (33 == presetId)
		{
		}
		else if (34 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Light_Speed;
		}
		else if (35 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Pinwheel;
		}
		else if (36 == presetId)
		{
		}
		else if (37 == presetId)
		{
			if (PresetClass.APC_Entrance == presetClass)
			{
				presetType = EffectTypes.AnimationEffect.AE_Rise_Up;
			}
			else
			{
				presetType = EffectTypes.AnimationEffect.AE_Sink_Down;
			}
		}
		else if (38 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Swish;
		}
		else if (39 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Thin_Line;
		}
		else if (40 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Unfold;
		}
		else if (41 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Whip;
		}
		else if (42 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Float_In_Out;
		}
		else if (43 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Revolve;
		}
		else if (44 == presetId)
		{
		}
		else if (45 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Faded_Swivel;
		}
		else if (46 == presetId)
		{
		}
		else if (47 == presetId)
		{
			// Ids 42 and 47 both map to AE_Float_In_Out.
			presetType = EffectTypes.AnimationEffect.AE_Float_In_Out;
		}
		else if (48 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Sling;
		}
		else if (49 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Spinner;
		}
		else if (50 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Compress;
		}
		else if (51 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Zip;
		}
		else if (52 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Curve;
		}
		else if (53 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Faded_Zoom;
		}
		else if (54 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Glide;
		}
		else if (55 == presetId)
		{
			if (PresetClass.APC_Entrance == presetClass)
			{
				presetType = EffectTypes.AnimationEffect.AE_Expand;
			}
			else
			{
				presetType = EffectTypes.AnimationEffect.AE_Contract;
			}
		}
		else if (56 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Flip;
		}
		else if (57 == presetId)
		{
		}
		else if (58 == presetId)
		{
			presetType = EffectTypes.AnimationEffect.AE_Fold;
		}

		// For these six presets the option is a direction code: 1 is bottom, 2 left, 4 top and 8
		// right, and 3, 6, 9 and 12 are the sums giving bottom left, top left, bottom right and
		// top right. Unlisted codes such as 5 leave the direction unchanged.
		if (EffectTypes.AnimationEffect.AE_Fly_In == presetType
				|| EffectTypes.AnimationEffect.AE_Fly_Out == presetType
				|| EffectTypes.AnimationEffect.AE_Peek == presetType
				|| EffectTypes.AnimationEffect.AE_Peek_In == presetType
				|| EffectTypes.AnimationEffect.AE_Peek_Out == presetType
				|| EffectTypes.AnimationEffect.AE_Wipe == presetType)
		{
			if (1 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Bottom;
			}
			else if (2 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Left;
			}
			else if (3 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_BottomLeft;
			}
			else if (4 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Top;
			}
			else if (6 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_TopLeft;
			}
			else if (8 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Right;
			}
			else if (9 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_BottomRight;
			}
			else if (12 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_TopRight;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Crawl == presetType
				|| EffectTypes.AnimationEffect.AE_Stretch == presetType
				|| EffectTypes.AnimationEffect.AE_Strips == presetType)
		{
			// Crawl, Stretch and Strips read the same codes with every side swapped: 1 is top, 2
			// right, 4 bottom, 8 left, so option 3 gives top right here but bottom left in the
			// group above.
			if (1 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Top;
			}
			else if (2 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Right;
			}
			else if (3 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_TopRight;
			}
			else if (4 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Bottom;
			}
			else if (6 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_BottomRight;
			}
			else if (8 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Left;
			}
			else if (9 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_TopLeft;
			}
			else if (12 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_BottomLeft;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Blinds == presetType
				|| EffectTypes.AnimationEffect.AE_Random_Bars == presetType
				|| EffectTypes.AnimationEffect.AE_Swivel == presetType)
		{
			// For blinds, random bars and swivel, option 10 means horizontal and 5 vertical; other
			// values keep AED_None.
			if (10 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Horizontal;
			}
			else if (5 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Vertical;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Box == presetType
				|| EffectTypes.AnimationEffect.AE_Circle == presetType
				|| EffectTypes.AnimationEffect.AE_Diamond == presetType
				|| EffectTypes.AnimationEffect.AE_Plus == presetType)
		{
			// Box, Circle, Diamond and Plus use 16 for in and 32 for out.
			if (16 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_In;
			}
			else if (32 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Out;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Checkerboard == presetType)
		{
			// Checkerboard reads 5 as vertical and 10 as across, whereas the blinds group reads 10
			// as horizontal.
			if (5 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Vertical;
			}
			else if (10 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Across;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Split == presetType)
		{
			// Split options 26, 42, 21 and 37 select horizontal in, horizontal out, vertical in
			// and vertical out; any other option keeps AED_None.
			if (26 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_HorizontalIn;
			}
			else if (42 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_HorizontalOut;
			}
			else if (21 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_VerticalIn;
			}
			else if (37 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_VerticalOut;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Wheel == presetType)
		{
			// Wheel options 1, 2, 3, 4 and 8 select AED_One, AED_Two, AED_Three, AED_Four and
			// AED_Eight; other values keep AED_None.
			if (1 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_One;
			}
			else if (2 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Two;
			}
			else if (3 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Three;
			}
			else if (4 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Four;
			}
			else if (8 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Eight;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Zoom == presetType)
		{
			// Zoom extends the box codes 16 and 32 with 528, 36, 288 and 272 for center in, center
			// out, slightly out and slightly in.
			if (16 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_In;
			}
			else if (32 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_Out;
			}
			else if (528 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_CenterIn;
			}
			else if (36 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_CenterOut;
			}
			else if (288 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_SlightlyOut;
			}
			else if (272 == option)
			{
				effectDir = EffectTypes.EffectDirection.AED_SlightlyIn;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Ease == presetType)
		{
			effectDir = EffectTypes.EffectDirection.AED_In;
		}
		else if (EffectTypes.AnimationEffect.AE_Curve == presetType)
		{
			if (PresetClass.APC_Entrance == presetClass)
			{
				effectDir = EffectTypes.EffectDirection.AED_Top;
			}
			else
			{
				effectDir = EffectTypes.EffectDirection.AED_Bottom;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Revolve == presetType)
		{
			effectDir = EffectTypes.EffectDirection.AED_Center;
		}
		else if (EffectTypes.AnimationEffect.AE_Appear == presetType)
		{
			// Appear keeps its preset for entrance but becomes AE_Disappear for exit; the
			// direction stays AED_None in both cases.
			if (PresetClass.APC_Exit == presetClass)
			{
				presetType = EffectTypes.AnimationEffect.AE_Disappear;
			}
		}
		else if (EffectTypes.AnimationEffect.AE_Dissolve == presetType)
		{
			if (PresetClass.APC_Entrance != presetClass)
			{
				effectDir = EffectTypes.EffectDirection.AED_Out;
			}
			else
			{
				effectDir = EffectTypes.EffectDirection.AED_In;
			}
		}

		// A StubRecord serves as the effect record here; applyTextRange gets no prior target, so
		// it creates one only when the behavior points at a text range.
		StubRecord textRange = new StubRecord();
		applyTextRange(null, behaviorContainer, textRange);

		attachEffect(textRange, shape, sequenceTrigger, presetClass, presetType, effectDir, step, paraRenderer);
	}

	/**
	 * Copies motion settings from the first behavior child that has a motion behavior into
	 * shapeEffect, then stops scanning. Each group of values is copied only when its flag is set,
	 * so unset groups keep whatever shapeEffect already held.
	 */
	public static void applyBuildParams(TimeNode rootNode, ShapeEffect shapeEffect)
	{
		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode node = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == node.common.nodeType)
			{
				if (null != node.motionBehavior)
				{
					TimeMotionBehaviorContainer motionBehavior = node.motionBehavior;

					// A layout origin (the default, or origin 2) leaves the effect hidden; only an
					// origin with another value makes it visible.
					shapeEffect.setVisible(false);

					if (true == motionBehavior.motion.flag8)
					{
						if (2 != motionBehavior.motion.stateMask)
						{
							shapeEffect.setVisible(true);
						}
					}

					// rate and offset become width and height.
					if (true == motionBehavior.motion.flag2)
					{
						shapeEffect.setWidth(motionBehavior.motion.rate);
						shapeEffect.setHeight(motionBehavior.motion.offset);
					}

					// flag4 takes precedence over flag1: when both are set only the offsets are
					// copied and the left and top values are not.
					if (true == motionBehavior.motion.flag4)
					{
						shapeEffect.setOffsetX(motionBehavior.motion.amplitude);
						shapeEffect.setOffsetY(motionBehavior.motion.duration);
					}
					else if (true == motionBehavior.motion.flag1)
					{
						shapeEffect.setLeft(motionBehavior.motion.startValue);
						shapeEffect.setTop(motionBehavior.motion.endValue);
					}
					// The scan ends after the first motion behavior even if none of its flags were
					// set.
					break;
				}
			}
		}
	}

	/**
	 * Builds notes pages in two passes over the document records. The first pass renders the first
	 * notes container whose noteId resolves to a ShapeGroup into a new ShapeHolder and sets it as
	 * that group's notes sheet. The second pass renders every notes container whose noteId
	 * resolves to a ShapeGroup4 into a ShapeFactory2 parented on that holder, so the first pass
	 * has to come first. If the first pass matches nothing, slideNotes stays null and the second
	 * pass parents its pages on null.
	 */
	public static void addBuildEffects(TextBody4 bodyTextReader, ParseContext documentContainers, TextParagraphRenderer paraRenderer, RecordMap slideIdMap)
	{
		ShapeHolder slideNotes = null;

		for (int i = 0, n = BinaryIo.countOf(documentContainers.records); i < n; i++)
		{
			ReleasingHandle docItem = (ReleasingHandle) BinaryIo.itemAt2(documentContainers.records, i);
			if (docItem.target instanceof NotesContainer2)
			{
				NotesContainer2 notesContainer = (NotesContainer2) docItem.target;

				Shape3 slideRecord = (Shape3) slideIdMap.getRecord(notesContainer.documentAtom.noteId);
				// If the noteId is not in the map, the lookup is retried with the fixed key
				// 0x80000000.
				if (null == slideRecord) slideRecord = (Shape3) slideIdMap.getRecord(0x80000000);
				if (slideRecord instanceof ShapeGroup)
				{
					// The render runs with a fresh resources map that is released and cleared
					// straight after, so no record sees another record's map.
					paraRenderer.resources = new RecordMap();

					SlideHolder notesMaster = ((ShapeGroup) slideRecord).getTextRun();
					slideNotes = new ShapeHolder(bodyTextReader);
					slideNotes.properties = notesContainer;
					slideNotes.index = docItem.slot;

					// Setting the owner before accept matters because attachEffect adds effects to
					// paraRenderer.owner's action settings and convertAnimation checks the owner's
					// type.
					paraRenderer.setOwner(slideNotes);
					((NotesContainer2) docItem.target).accept(paraRenderer);

					ShapeHelper2.applyPictureFill2(paraRenderer, bodyTextReader);

					notesMaster.setNotesSheet((Shape3) slideNotes);

					if (null != paraRenderer.resources)
					{
						paraRenderer.resources.release();
						paraRenderer.resources = null;
					}
					// Only the first matching notes container is handled in this pass.
					break;
				}
			}
		}

		for (int i = 0, n = BinaryIo.countOf(documentContainers.records); i < n; i++)
		{
			ReleasingHandle docItem = (ReleasingHandle) BinaryIo.itemAt2(documentContainers.records, i);

			// Unlike the first pass, a map is allocated for every record, matched or not, and
			// released at the bottom of the loop.
			paraRenderer.resources = new RecordMap();

			if (docItem.target instanceof NotesContainer2)
			{
				NotesContainer2 notesContainer = (NotesContainer2) docItem.target;

				Shape3 slideRecord = (Shape3) slideIdMap.getRecord(notesContainer.documentAtom.noteId);
				// Records resolving to anything other than a ShapeGroup4, or to nothing, are
				// skipped; this pass has no fallback key.
				if (null != slideRecord && slideRecord instanceof ShapeGroup4)
				{
					SlideHolder notesMaster = ((ShapeGroup4) slideRecord).getTextRun();
					ShapeFactory2 notes = new ShapeFactory2(bodyTextReader);

					notes.properties = ((NotesContainer2) docItem.target);
					notes.index = docItem.slot;

					paraRenderer.setOwner(notes);
					// Every page in this pass has the first pass's holder as its parent.
					notes.parent = slideNotes;

					((NotesContainer2) docItem.target).accept(paraRenderer);

					ShapeHelper2.applyPictureFill2(paraRenderer, bodyTextReader);

					notesMaster.setNotesSheet((Shape3) notes);
					// The local reference is released after the page has been handed to
					// setNotesSheet.
					notes.release();
				}
			}

			if (null != paraRenderer.resources)
			{
				paraRenderer.resources.release();
				paraRenderer.resources = null;
			}
		}

		// The holder is released only once, after every page that uses it as parent has been
		// built.
		if (null != slideNotes) slideNotes.release();
	}

	/**
	 * Decodes a slide info atom into an EvalSettings and sets it on the slide: trailingByte gives
	 * the speed, secondByte the effect, firstByte an option or flag that depends on the effect,
	 * intValue the slide id and bit2 the hidden flag. Values with no matching case keep the
	 * initial TE_None, TEO_None, TS_None, false and 0.
	 */
	public static void convertTransition(SlideShowSlideInfoAtom slideTransition, ShapeGroup4 slideDoc)
	{
		EffectTypes.TransitionEffect effect = EffectTypes.TransitionEffect.TE_None;
		EffectTypes.TransitionEffectOption effectOption = EffectTypes.TransitionEffectOption.TEO_None;
		EffectTypes.TransitionSpeed speed = EffectTypes.TransitionSpeed.TS_None;
		boolean advanceOnTime = false;
		boolean layoutLocked = false;
		boolean slideHidden = false;
		byte advanceTime = 0;
		int slideId = 0;

		// Speeds 0, 1 and 2 map to slow, medium and fast. Other values leave the speed
		// as TS_None.
		if (0 == slideTransition.trailingByte) speed = TransitionSpeed.TS_Slow;
		else if (1 == slideTransition.trailingByte) speed = TransitionSpeed.TS_Medium;
		else if (2 == slideTransition.trailingByte) speed = TransitionSpeed.TS_Fast;

		slideId = slideTransition.intValue;

		slideHidden = slideTransition.bit2;

		// secondByte values with no case, such as 12, 14 to 16, 24, 25 and 28, leave the effect as
		// TE_None; every later branch then skips, and only speed, slide id and hidden flag are
		// carried.
		if (0 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Cut;
		}
		else if (1 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Random;
		}
		else if (2 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Blinds;
		}
		else if (3 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Checkerboard;
		}
		else if (4 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Cover;
		}
		else if (5 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Dissolve;
		}
		else if (6 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Fade;
		}
		else if (7 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Uncover;
		}
		else if (8 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_RandomBars;
		}
		else if (9 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Strips;
		}
		else if (10 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Wipe;
		}
		else if (11 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Box;
		}
		else if (13 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Split;
		}
		else if (17 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Shape_Diamond;
		}
		else if (18 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Shape_Plus;
		}
		else if (19 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Clock_Wedge;
		}
		else if (20 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Push;
		}
		else if (21 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Comb;
		}
		else if (22 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_NewsFlash;
		}
		else if (23 == slideTransition.secondByte)
		{
			// Values 6 and 23 both map to TE_Fade.
			effect = EffectTypes.TransitionEffect.TE_Fade;
		}
		else if (26 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Clock_Clockwise;
		}
		else if (27 == slideTransition.secondByte)
		{
			effect = EffectTypes.TransitionEffect.TE_Shape_Circle;
		}
		else if (29 == slideTransition.secondByte)
		{
		}
		else if (30 == slideTransition.secondByte)
		{
		}

		// The direction byte (firstByte) is interpreted differently for each effect: as a direction for the
		// slide-style effects, as an in or out choice for Box and Split, and as a raw count for
		// the clock effect.
		if (EffectTypes.TransitionEffect.TE_Cut == effect)
		{
			// For a cut, only firstByte 1 sets advance-on-time; every other value leaves it false.
			if ((0 != slideTransition.firstByte) && (1 == slideTransition.firstByte))
			{
				advanceOnTime = true;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Fade == effect
				|| EffectTypes.TransitionEffect.TE_Shape_Diamond == effect
				|| EffectTypes.TransitionEffect.TE_Shape_Plus == effect
				|| EffectTypes.TransitionEffect.TE_Clock_Wedge == effect
				|| EffectTypes.TransitionEffect.TE_NewsFlash == effect
				|| EffectTypes.TransitionEffect.TE_Shape_Circle == effect
		)
		{
			// These effects take no option whatever firstByte holds.
			effectOption = EffectTypes.TransitionEffectOption.TEO_None;
		}
		else if (EffectTypes.TransitionEffect.TE_RandomBars == effect
				|| EffectTypes.TransitionEffect.TE_Comb == effect)
		{
			// RandomBars and Comb set the locked flag when firstByte is 0, whereas Blinds below
			// sets it when firstByte is 1.
			if (0 == slideTransition.firstByte)
			{
				layoutLocked = true;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Blinds == effect)
		{
			if ((0 != slideTransition.firstByte) && (1 == slideTransition.firstByte))
			{
				layoutLocked = true;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Cover == effect
				|| EffectTypes.TransitionEffect.TE_Uncover == effect
				|| EffectTypes.TransitionEffect.TE_Strips == effect
				|| EffectTypes.TransitionEffect.TE_Wipe == effect
				|| EffectTypes.TransitionEffect.TE_Push == effect)
		{
			// firstByte 0 to 3 give left, up, right and down, and 4 to 7 the diagonals left-up,
			// right-up, left-down and right-down; other values keep TEO_None.
			if (0 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Left;
			}
			else if (1 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Up;
			}
			else if (2 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Right;
			}
			else if (3 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Down;
			}
			else if (4 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_LeftUp;
			}
			else if (5 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_RightUp;
			}
			else if (6 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_LeftDown;
			}
			else if (7 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_RightDown;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Checkerboard == effect)
		{
			// Checkerboard recognizes only 0, as right; other values keep TEO_None.
			if (0 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Right;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Dissolve == effect)
		{
			effectOption = EffectTypes.TransitionEffectOption.TEO_None;
		}
		else if (EffectTypes.TransitionEffect.TE_Box == effect)
		{
			// Box reads 0 as out and 1 as in.
			if (0 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Out;
			}
			else if (1 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_In;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Split == effect)
		{
			// Split reads 0 to 3 as out, in, out, in; only 0 and 1 also set the locked flag, so
			// firstByte 2 gives out without it.
			if (0 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Out;
				layoutLocked = true;
			}
			else if (1 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_In;
				layoutLocked = true;
			}
			else if (2 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_Out;
			}
			else if (3 == slideTransition.firstByte)
			{
				effectOption = EffectTypes.TransitionEffectOption.TEO_In;
			}
		}
		else if (EffectTypes.TransitionEffect.TE_Clock_Clockwise == effect)
		{
			// The clock effect copies firstByte unchanged into advanceTime, which is later passed
			// to setIndex.
			advanceTime = slideTransition.firstByte;
		}

		// The values map as follows: effect to calc mode, option to output type, speed to search
		// speed, hidden to strict, slide id to depth, advance-on-time to enabled, advance time to
		// index and locked to locked; visible is set to false in every case.
		EvalSettings slidePr = new EvalSettings();
		slidePr.setCalcMode(effect);
		slidePr.setOutputType(effectOption);
		slidePr.setSearchSpeed(speed);
		slidePr.setStrict(slideHidden);
		slidePr.setDepth(slideId);
		slidePr.setEnabled(advanceOnTime);
		slidePr.setVisible(false);
		slidePr.setIndex(advanceTime);
		slidePr.setLocked(layoutLocked);

		slideDoc.setTextBody(slidePr);

		// The settings are released only after setTextBody has received them.
		slidePr.release();
	}

	/**
	 * 若行为指向文本范围，则为效果设置文本范围目标
	 */
	public static void applyTextRange(GridPosition target, TimeBehaviorContainer behavior, com.valroro.o2.formula.AnimationEffect effect)
	{
		int rangeStart = 0;
		int rangeEnd = 0;
		boolean hasRange = false;

		// Walks the same selector chain as getTargetShape; the range is taken only when the final
		// ShapeAtom's type is TL_TVET_TextRange, with flagsA as start and flagsB as end.
		do
		{
			if (null == behavior.Extras)
			{
				break;
			}

			ChartTimeBlock tnExtras = behavior.Extras;
			if (null == tnExtras.selector)
			{
				break;
			}
			if (null == tnExtras.selector.delegate)
			{
				break;
			}
			if (!(tnExtras.selector.delegate instanceof ShapeTypeSelector))
			{
				break;
			}
			ShapeTypeSelector tnTgtEl = (ShapeTypeSelector) tnExtras.selector.delegate;

			if (!(tnTgtEl.delegate instanceof ShapeSelector))
			{
				break;
			}
			ShapeSelector shapeTarget = (ShapeSelector) tnTgtEl.delegate;
			if (!(shapeTarget.delegate instanceof ShapeAtom))
			{
				break;
			}
			ShapeAtom target2 = (ShapeAtom) shapeTarget.delegate;

			if (TextEnums.TimeVisualElementType.TL_TVET_TextRange == target2.type)
			{
				rangeStart = target2.flagsA;
				rangeEnd = target2.flagsB;
				hasRange = true;
			}
		}
		while (false);

		if (hasRange)
		{
			// With no caller-supplied target, a GridPosition tied to the effect is created to
			// carry the range; a supplied target, such as the motion path's ShapeEffect, has the
			// range marked on itself.
			if (null == target)
			{
				target = new GridPosition(effect);
			}
			target.markSet(rangeStart, rangeEnd);
		}

		// addTimingNode is called whether or not a range was found, so with a null target and no
		// range it receives null.
		effect.addTimingNode(target);
	}

	/**
	 * 填写效果属性并加入所属对象的动画列表
	 */
	public static void attachEffect(com.valroro.o2.formula.AnimationEffect effect, RefCounted shape, SequenceTrigger sequenceTrigger, PresetClass presetClass,
	                                AnimationEffect presetType, EffectDirection effectDir, int step, TextParagraphRenderer paraRenderer)
	{
		// The shape must be a ShapeNode3 for this cast to succeed. Effects are appended in call
		// order, so an owner's list follows the order in which convertAnimation is called for its
		// time nodes.
		effect.setTarget((ShapeNode3) shape);
		effect.setTriggerType(sequenceTrigger);
		effect.setPresetClass(presetClass);
		effect.setPresetId(presetType);
		effect.setPresetSubtype(effectDir);
		effect.setStepIndex(step);
		paraRenderer.owner.getOrCreateActionSettings().addEntry(effect);
	}

	/**
	 * 收集文档数据流并写出，有内容写出时返回 true
	 */
	public static boolean writeIfNonEmpty(TextBody4 bodyTextReader, DataBlockWriter writer, ValueSlot compContext, SlideFlags bodyTextStyles)

	{
		// Collects the document's streams; with none, nothing is written and false is returned.
		// Otherwise the streams are written as a compound document and the write result is
		// returned.
		StreamList streams = ShapeHelper2.collectStreams(bodyTextReader, compContext, bodyTextStyles);
		boolean written;
		if (BinaryIo.countOf((ObjectList) streams) > 0)

		{
			written = CfbUtil.writeCompoundDocument(writer, 16, null, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, null, streams, compContext);
			// A null style object counts as visible, so the reader is reset after a successful
			// write unless bodyTextStyles is present with visible false.
			if (written && (null == bodyTextStyles || bodyTextStyles.visible))
			{
				bodyTextReader.reset(true);
			}
		}
		else
		{
			written = false;
		}
		// The stream list is cleared and released on both paths before returning.
		BinaryIo.clearAll(streams);
		if (null != streams)
		{
			streams.release();
		}
		return (written);
	}

	/**
	 * Returns the Colors of the first behavior child that has a color behavior, or null when there
	 * is none; getScaleBehavior and findRotateParams scan the same way for their own kinds.
	 */
	public static TimeColorBehavior findEffectParams(TimeNode rootNode)
	{
		TimeColorBehavior colorBehavior = null;

		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode leaf = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == leaf.common.nodeType)
			{
				if (null != leaf.colorBehavior)
				{
					colorBehavior = leaf.colorBehavior.Colors;
					break;
				}
			}
		}

		return (colorBehavior);
	}

	/**
	 * Maps an emphasis preset id to an effect, builds a parameter element for color, grow/shrink,
	 * spin/teeter and transparency presets, and attaches the effect. Whatever element is created
	 * becomes uiTarget, which applyTextRange then marks with any text range. Ids without a mapping
	 * keep AE_Appear.
	 */
	public static void addEmphasisEffect(TimeNode rootNode, SequenceTrigger sequenceTrigger, PresetClass presetClass,
	                                     int presetId, int option, TextParagraphRenderer paraRenderer, TimeNode timeParent)
	{
		TimeBehaviorContainer behaviorContainer = findBehaviorTarget(rootNode);
		if (null == behaviorContainer) return;

		RefCounted shape = getTargetShape(rootNode, behaviorContainer, paraRenderer);
		if (null == shape) return;

		int step = computeGroupCount(timeParent);
		AnimationEffect presetType = AnimationEffect.AE_Appear;
		EffectDirection effectDir = EffectDirection.AED_None;
		if (0 == presetId)
		{
			presetType = AnimationEffect.AE_Custom;
		}
		else if (1 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Fill_Color;
		}
		else if (2 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Font;
		}
		else if (3 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Font_Color;
		}
		else if (4 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Font_Size;
		}
		else if (5 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Font_Style;
		}
		else if (6 == presetId)
		{
			presetType = AnimationEffect.AE_Grow_Shrink;
		}
		else if (7 == presetId)
		{
			presetType = AnimationEffect.AE_Change_Line_Color;
		}
		else if (8 == presetId)
		{
			presetType = AnimationEffect.AE_Spin;
		}
		else if (9 == presetId)
		{
			presetType = AnimationEffect.AE_Transparency;
		}
		else if (10 == presetId)
		{
			presetType = AnimationEffect.AE_Bold_Flash;
		}
		else if (11 == presetId)
		{
		}
		else if (12 == presetId)
		{
		}
		else if (13 == presetId)
		{
		}
		else if (14 == presetId)
		{
			presetType = AnimationEffect.AE_Blast;
		}
		else if (15 == presetId)
		{
			presetType = AnimationEffect.AE_Bold_Reveal;
		}
		else if (16 == presetId)
		{
			presetType = AnimationEffect.AE_Brush_On_Color;
		}
		else if (17 == presetId)
		{
		}
		else if (18 == presetId)
		{
			presetType = AnimationEffect.AE_Brush_On_Underline;
		}
		else if (19 == presetId)
		{
			presetType = AnimationEffect.AE_Color_Blend;
		}
		else if (20 == presetId)
		{
			presetType = AnimationEffect.AE_Color_Wave;
		}
		else if (21 == presetId)
		{
			presetType = AnimationEffect.AE_Complementary_Color;
		}
		else if (22 == presetId)
		{
			presetType = AnimationEffect.AE_Complementary_Color_2;
		}
		else if (23 == presetId)
		{
			presetType = AnimationEffect.AE_Contrasting_Color;
		}
		else if (24 == presetId)
		{
			presetType = AnimationEffect.AE_Darken;
		}
		else if (25 == presetId)
		{
			presetType = AnimationEffect.AE_Desaturate;
		}
		else if (26 == presetId)
		{
			presetType = AnimationEffect.AE_Flash_Bulb;
		}
		else if (27 == presetId)
		{
			presetType = AnimationEffect.AE_Flicker;
		}
		else if (28 == presetId)
		{
			presetType = AnimationEffect.AE_Grow_With_Color;
		}
		else if (29 == presetId)
		{
		}
		else if (30 == presetId)
		{
			presetType = AnimationEffect.AE_Lighten;
		}
		else if (31 == presetId)
		{
			presetType = AnimationEffect.AE_Style_Emphasis;
		}
		else if (32 == presetId)
		{
			presetType = AnimationEffect.AE_Teeter;
		}
		else if (33 == presetId)
		{
			// Id 33 is the only emphasis id that also sets a direction: AE_Grow with vertical.
			presetType = AnimationEffect.AE_Grow;
			effectDir = EffectDirection.AED_Vertical;
		}
		else if (34 == presetId)
		{
			presetType = AnimationEffect.AE_Wave;
		}
		else if (35 == presetId)
		{
			presetType = AnimationEffect.AE_Blink;
		}
		else if (36 == presetId)
		{
			presetType = AnimationEffect.AE_Shimmer;
		}

		// This one effect record is passed to each parameter element's constructor, so every
		// element built below belongs to it.
		com.valroro.o2.formula.AnimationEffect effect = new com.valroro.o2.formula.AnimationEffect();

		GridPosition uiTarget = null;
		do
		{
			// For the five color presets the element depends on the color behavior; when there is
			// none, uiTarget stays null and no color element is made.
			if (AnimationEffect.AE_Change_Fill_Color == presetType
					|| AnimationEffect.AE_Change_Line_Color == presetType
					|| AnimationEffect.AE_Color_Blend == presetType
					|| AnimationEffect.AE_Flicker == presetType
					|| AnimationEffect.AE_Change_Font_Color == presetType)
			{
				ArgbColor2 uiColorEff = null;

				TimeColorBehavior eparams = findEffectParams(rootNode);
				if (null != eparams)
				{
					do
					{
						// With Flags.Visible set, the selector's field type chooses the element:
						// ExtendedRecordA gives ManualLayoutOffsets with offsets A, B, C as X, Y,
						// Z, and ExtendedRecordB gives an OffsetElement with A as X, C as Y and B
						// as Z. That one object then serves as both text-range target and color
						// holder.
						if (eparams.Flags.Visible)
						{
							int offsetA = 0;
							int offsetB = 0;
							int offsetC = 0;

							if (eparams.Selector.intField instanceof ExtendedRecordA)
							{
								ExtendedRecordA pairOffsets = (ExtendedRecordA) eparams.Selector.intField;
								offsetA = pairOffsets.offsetA;
								offsetB = pairOffsets.offsetB;
								offsetC = pairOffsets.offsetC;
								ManualLayoutOffsets relElem = new ManualLayoutOffsets(effect);
								uiTarget = relElem;
								uiColorEff = relElem;

								relElem.setXOffset(offsetA);
								relElem.setYOffset(offsetB);
								relElem.setZOffset(offsetC);
							}
							else if (eparams.Selector.intField instanceof ExtendedRecordB)
							{
								ExtendedRecordB tnmktBlk = (ExtendedRecordB) eparams.Selector.intField;
								offsetA = tnmktBlk.offsetA;
								offsetC = tnmktBlk.offsetC;
								offsetB = tnmktBlk.offsetB;
								OffsetElement absElem = new OffsetElement(effect);
								uiTarget = absElem;
								uiColorEff = absElem;

								absElem.setOffsetX(offsetA);
								absElem.setOffsetY(offsetC);
								absElem.setOffsetZ(offsetB);
							}
						}

						int primary = 0;
						int secondary = 0;

						// Each color is read only when its flag is set; otherwise it stays 0.
						if (eparams.Flags.Enabled) primary = readColor(paraRenderer, eparams.Primary.intField);
						if (eparams.Flags.Locked) secondary = readColor(paraRenderer, eparams.Secondary.intField);

						// Without an offset element, a plain ArgbColor2 holds the two colors and
						// also becomes the text-range target.
						if (null == uiColorEff)
						{
							uiColorEff = new ArgbColor2(effect);
							uiTarget = uiColorEff;
						}

						uiColorEff.setPrimary(primary);
						uiColorEff.setSecondary(secondary);

						break;
					}
					while (false);
				}
			}
			else if (AnimationEffect.AE_Grow_Shrink == presetType)
			{
				FlagElement growShrinkEff = new FlagElement(effect);
				uiTarget = growShrinkEff;

				// Scale values are stored in hundredths, so dividing by 100 turns 150 into 1.5;
				// each pair is copied only when its flag is set, and a missing scale behavior
				// leaves the element as constructed.
				TimeScaleBehavior scaleBehavior = getScaleBehavior(rootNode);
				if (null != scaleBehavior)
				{
					if (scaleBehavior.flag1)
					{
						growShrinkEff.setLeft(scaleBehavior.startX / 100f);
						growShrinkEff.setTop(scaleBehavior.startY / 100f);
					}
					if (scaleBehavior.flag2)
					{
						growShrinkEff.setWidth(scaleBehavior.startZ / 100f);
						growShrinkEff.setHeight(scaleBehavior.endX / 100f);
					}
					if (scaleBehavior.flag4)
					{
						growShrinkEff.setOffsetX(scaleBehavior.endY / 100f);
						growShrinkEff.setOffsetY(scaleBehavior.endZ / 100f);
					}
					if (scaleBehavior.flag8)
					{
						// Any nonzero order enables the element; 0 disables it.
						growShrinkEff.setEnabled(0 == scaleBehavior.order ? false : true);
					}
				}
			}
			else if ((AnimationEffect.AE_Spin == presetType)
					|| (AnimationEffect.AE_Teeter == presetType))
			{
				// Angles start at 0 and the direction at clockwise; a missing rotation behavior or
				// clear flags leave them so.
				double rotX = 0.0;
				double rotY = 0.0;
				double rotZ = 0.0;
				boolean clockDir = true;
				Transform rotEff = new Transform(effect);
				uiTarget = rotEff;

				TimeRotationBehavior spinParams = findRotateParams(rootNode);
				if (null != spinParams)
				{
					if (spinParams.flag1)
					{
						// Degrees become radians, so 90 becomes about 1.5708.
						rotX = Angles.degreesToRadians(spinParams.x);
					}
					if (spinParams.flag2)
					{
						rotY = Angles.degreesToRadians(spinParams.y);
					}
					if (spinParams.flag4)
					{
						rotZ = Angles.degreesToRadians(spinParams.z);
					}
					if (spinParams.flag8)
					{
						// order 0 means clockwise and 1 counter-clockwise; other values keep
						// clockwise.
						if (0 == spinParams.order)
						{
							clockDir = true;
						}
						else if (1 == spinParams.order)
						{
							clockDir = false;
						}
					}
				}

				// Nonzero angles go through roundDigits with 6 digits; zero is passed on as is.
				if (0.0 != rotX) rotX = (double) BinaryIo.roundDigits(rotX, 6);
				if (0.0 != rotY) rotY = (double) BinaryIo.roundDigits(rotY, 6);
				if (0.0 != rotZ) rotZ = (double) BinaryIo.roundDigits(rotZ, 6);

				// The X, Y and Z angles go into scale, offsetX and offsetY, and the direction into
				// the visible flag.
				rotEff.setScale(rotX);
				rotEff.setOffsetX(rotY);
				rotEff.setOffsetY(rotZ);
				rotEff.setVisible(clockDir);
			}
			else if (AnimationEffect.AE_Transparency == presetType)
			{
				RealValue transpActor = new RealValue(effect);
				uiTarget = transpActor;

				// getOpacity yields 0 when no opacity property is found.
				double value = getOpacity(rootNode);
				transpActor.setValue(value);
			}
		}
		while (false);

		// uiTarget is null for presets without a parameter element, so applyTextRange creates a
		// GridPosition only if the behavior points at a text range.
		applyTextRange(uiTarget, behaviorContainer, effect);

		attachEffect(effect, shape, sequenceTrigger, presetClass, presetType, effectDir, step, paraRenderer);
	}

	/**
	 * Returns the scale of the first behavior child that has a scale behavior, or null.
	 */
	public static TimeScaleBehavior getScaleBehavior(TimeNode rootNode)
	{
		TimeScaleBehavior scaleBehavior = null;

		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode leaf = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == leaf.common.nodeType)
			{
				if (null != leaf.scaleBehavior)
				{
					scaleBehavior = leaf.scaleBehavior.scale;
					break;
				}
			}
		}
		return (scaleBehavior);
	}

	/**
	 * Maps a motion path preset id to a path shape and direction, wraps a new effect record in a
	 * ShapeEffect, fills it from the motion behavior and path string, and attaches the record.
	 * Several ids share one preset and differ only by direction: 35, 42, 63 and 64 are
	 * AE_Path_Line to the left, bottom, right and top.
	 */
	public static void addMotionPathEffect(TimeNode rootNode, SequenceTrigger sequenceTrigger, PresetClass presetClass,
	                                       int presetId, int option, TextParagraphRenderer paraRenderer, TimeNode timeParent)
	{
		TimeBehaviorContainer behaviorContainer = findBehaviorTarget(rootNode);
		if (null == behaviorContainer) return;

		RefCounted shape = getTargetShape(rootNode, behaviorContainer, paraRenderer);
		if (null == shape) return;

		int step = computeGroupCount(timeParent);

		AnimationEffect preset = AnimationEffect.AE_Appear;
		EffectDirection effectDir = EffectDirection.AED_None;

		if (0 == presetId)
		{
			preset = AnimationEffect.AE_Custom;
		}
		else if (1 == presetId)
		{
			preset = AnimationEffect.AE_Circle;
		}
		else if (2 == presetId)
		{
			preset = AnimationEffect.AE_Triangle;
			effectDir = EffectDirection.AED_Right;
		}
		else if (3 == presetId)
		{
			preset = AnimationEffect.AE_Diamond;
		}
		else if (4 == presetId)
		{
			preset = AnimationEffect.AE_Hexagon;
		}
		else if (5 == presetId)
		{
			preset = AnimationEffect.AE_5_Point_Star;
		}
		else if (6 == presetId)
		{
			preset = AnimationEffect.AE_Crescent_Moon;
		}
		else if (7 == presetId)
		{
			preset = AnimationEffect.AE_Square;
		}
		else if (8 == presetId)
		{
			preset = AnimationEffect.AE_Trapezoid;
		}
		else if (9 == presetId)
		{
			preset = AnimationEffect.AE_Heart;
		}
		else if (10 == presetId)
		{
			preset = AnimationEffect.AE_Octagon;
		}
		else if (11 == presetId)
		{
			preset = AnimationEffect.AE_6_Point_Star;
		}
		else if (12 == presetId)
		{
			preset = AnimationEffect.AE_Football;
		}
		else if (13 == presetId)
		{
			preset = AnimationEffect.AE_Equal_Triangle;
		}
		else if (14 == presetId)
		{
			preset = AnimationEffect.AE_Parallelogram;
		}
		else if (15 == presetId)
		{
			preset = AnimationEffect.AE_Pentagon;
		}
		else if (16 == presetId)
		{
			preset = AnimationEffect.AE_4_Point_Star;
		}
		else if (17 == presetId)
		{
			preset = AnimationEffect.AE_8_Point_Star;
		}
		else if (18 == presetId)
		{
			preset = AnimationEffect.AE_Teardrop;
		}
		else if (19 == presetId)
		{
			preset = AnimationEffect.AE_Pointy_Star;
		}
		else if (20 == presetId)
		{
			preset = AnimationEffect.AE_Curved_Square;
		}
		else if (21 == presetId)
		{
			preset = AnimationEffect.AE_Curved_X;
		}
		else if (22 == presetId)
		{
			// Ids 22, 26 and 28 all give AE_Figure_8, with vertical, horizontal and four as
			// direction.
			preset = AnimationEffect.AE_Figure_8;
			effectDir = EffectDirection.AED_Vertical;
		}
		else if (23 == presetId)
		{
			preset = AnimationEffect.AE_Curvy_Star;
		}
		else if (24 == presetId)
		{
			preset = AnimationEffect.AE_Loop_The_Loop;
		}
		else if (25 == presetId)
		{
			preset = AnimationEffect.AE_Buzz_Saw;
		}
		else if (26 == presetId)
		{
			preset = AnimationEffect.AE_Figure_8;
			effectDir = EffectDirection.AED_Horizontal;
		}
		else if (27 == presetId)
		{
			preset = AnimationEffect.AE_Peanut;
		}
		else if (28 == presetId)
		{
			preset = AnimationEffect.AE_Figure_8;
			effectDir = EffectDirection.AED_Four;
		}
		else if (29 == presetId)
		{
			preset = AnimationEffect.AE_Neutron;
		}
		else if (30 == presetId)
		{
			preset = AnimationEffect.AE_Swoosh;
		}
		else if (31 == presetId)
		{
			preset = AnimationEffect.AE_Bean;
		}
		else if (32 == presetId)
		{
			preset = AnimationEffect.AE_Plus;
		}
		else if (33 == presetId)
		{
			preset = AnimationEffect.AE_Inverted_Triangle;
		}
		else if (34 == presetId)
		{
			preset = AnimationEffect.AE_Inverted_Square;
		}
		else if (35 == presetId)
		{
			preset = AnimationEffect.AE_Path_Line;
			effectDir = EffectDirection.AED_Left;
		}
		else if (36 == presetId)
		{
			preset = AnimationEffect.AE_Turn;
			effectDir = EffectDirection.AED_Right;
		}
		else if (37 == presetId)
		{
			preset = AnimationEffect.AE_Arc;
			effectDir = EffectDirection.AED_Bottom;
		}
		else if (38 == presetId)
		{
			preset = AnimationEffect.AE_Zigzag;
		}
		else if (39 == presetId)
		{
			preset = AnimationEffect.AE_S_Curve;
			effectDir = EffectDirection.AED_Two;
		}
		else if (40 == presetId)
		{
			preset = AnimationEffect.AE_Sine_Wave;
		}
		else if (41 == presetId)
		{
			preset = AnimationEffect.AE_Bounced;
			effectDir = EffectDirection.AED_Left;
		}
		else if (42 == presetId)
		{
			preset = AnimationEffect.AE_Path_Line;
			effectDir = EffectDirection.AED_Bottom;
		}
		else if (43 == presetId)
		{
			preset = AnimationEffect.AE_Turn;
			effectDir = EffectDirection.AED_Top;
		}
		else if (44 == presetId)
		{
			preset = AnimationEffect.AE_Arc;
			effectDir = EffectDirection.AED_Top;
		}
		else if (45 == presetId)
		{
			preset = AnimationEffect.AE_Heart_Beat;
		}
		else if (46 == presetId)
		{
			preset = AnimationEffect.AE_Spiral;
			effectDir = EffectDirection.AED_Right;
		}
		else if (47 == presetId)
		{
			preset = AnimationEffect.AE_Wave;
		}
		else if (48 == presetId)
		{
			preset = AnimationEffect.AE_Curvy;
			effectDir = EffectDirection.AED_Left;
		}
		else if (49 == presetId)
		{
			preset = AnimationEffect.AE_Diagonal;
			effectDir = EffectDirection.AED_TopRight;
		}
		else if (50 == presetId)
		{
			preset = AnimationEffect.AE_Turn;
			effectDir = EffectDirection.AED_Bottom;
		}
		else if (51 == presetId)
		{
			preset = AnimationEffect.AE_Arc;
			effectDir = EffectDirection.AED_Left;
		}
		else if (52 == presetId)
		{
			preset = AnimationEffect.AE_Funnel;
		}
		else if (53 == presetId)
		{
			preset = AnimationEffect.AE_Spring;
		}
		else if (54 == presetId)
		{
			preset = AnimationEffect.AE_Bounce;
			effectDir = EffectDirection.AED_Right;
		}
		else if (55 == presetId)
		{
			preset = AnimationEffect.AE_Spiral;
			effectDir = EffectDirection.AED_Left;
		}
		else if (56 == presetId)
		{
			// Ids 49 and 56 both give AE_Diagonal to the top right.
			preset = AnimationEffect.AE_Diagonal;
			effectDir = EffectDirection.AED_TopRight;
		}
		else if (57 == presetId)
		{
			preset = AnimationEffect.AE_Turn;
			effectDir = EffectDirection.AED_TopRight;
		}
		else if (58 == presetId)
		{
			preset = AnimationEffect.AE_Arc;
			effectDir = EffectDirection.AED_Right;
		}
		else if (59 == presetId)
		{
			preset = AnimationEffect.AE_S_Curve;
			effectDir = EffectDirection.AED_One;
		}
		else if (60 == presetId)
		{
			preset = AnimationEffect.AE_Decaying_Wave;
		}
		else if (61 == presetId)
		{
			preset = AnimationEffect.AE_Curvy;
			effectDir = EffectDirection.AED_Right;
		}
		else if (62 == presetId)
		{
			preset = AnimationEffect.AE_Stairs;
			effectDir = EffectDirection.AED_Bottom;
		}
		else if (63 == presetId)
		{
			preset = AnimationEffect.AE_Path_Line;
			effectDir = EffectDirection.AED_Right;
		}
		else if (64 == presetId)
		{
			preset = AnimationEffect.AE_Path_Line;
			effectDir = EffectDirection.AED_Top;
		}

		com.valroro.o2.formula.AnimationEffect effectRecord = new com.valroro.o2.formula.AnimationEffect();
		// The ShapeEffect is built from the record, preset and direction before applyBuildParams
		// sets its visibility and geometry.
		ShapeEffect effect = new ShapeEffect(effectRecord, preset, effectDir);

		applyBuildParams(rootNode, effect);

		Path2 pathRef = getPathData(rootNode);
		// getPathData returns null when no path string is present, and that null is set as is.
		effect.setPath(pathRef);

		// The ShapeEffect itself is passed as the target, so any text range is marked on it rather
		// than on a new GridPosition.
		applyTextRange(effect, behaviorContainer, effectRecord);

		attachEffect(effectRecord, shape, sequenceTrigger, presetClass, preset, effectDir, step, paraRenderer);
	}

	/**
	 * Returns the rotation of the first behavior child that has a rotation behavior, or null.
	 */
	public static TimeRotationBehavior findRotateParams(TimeNode rootNode)
	{
		TimeRotationBehavior rotationBehavior = null;
		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode leaf = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == leaf.common.nodeType)
			{
				if (null != leaf.rotationBehavior)
				{
					rotationBehavior = leaf.rotationBehavior.rotation;
					break;
				}
			}
		}
		return (rotationBehavior);
	}

	/**
	 * Media presets 1, 2 and 3 map to play, pause and stop, 0 is custom, and other ids keep
	 * AE_Appear. No parameter element is created, so the effect gets only a text range, if the
	 * behavior has one.
	 */
	public static void addMediaEffect(TimeNode rootNode, SequenceTrigger sequenceTrigger, PresetClass presetClass,
	                                  int presetId, int option, TextParagraphRenderer paraRenderer, TimeNode timeParent)
	{
		TimeBehaviorContainer behaviorContainer = findBehaviorTarget(rootNode);
		if (null == behaviorContainer) return;

		RefCounted shape = getTargetShape(rootNode, behaviorContainer, paraRenderer);
		if (null == shape) return;

		int step = computeGroupCount(timeParent);

		AnimationEffect presetType = AnimationEffect.AE_Appear;
		EffectDirection effectDir = EffectDirection.AED_None;
		if (0 == presetId)
		{
			presetType = AnimationEffect.AE_Custom;
		}
		else if (1 == presetId)
		{
			presetType = AnimationEffect.AE_Play;
		}
		else if (2 == presetId)
		{
			presetType = AnimationEffect.AE_Pause;
		}
		else if (3 == presetId)
		{
			presetType = AnimationEffect.AE_Stop;
		}

		com.valroro.o2.formula.AnimationEffect effect = new com.valroro.o2.formula.AnimationEffect();

		applyTextRange(null, behaviorContainer, effect);

		attachEffect(effect, shape, sequenceTrigger, presetClass, presetType, effectDir, step, paraRenderer);
	}

	/**
	 * 获取透明度动画效果
	 */
	public static double getOpacity(TimeNode rootNode)
	{
		double opacity = 0;

		// Uses the first behavior child that has an effect behavior; the result is 0 if there is
		// none, if it has no extras or properties, or if no entry has the key opacity.
		TimeNode grpLeafs = null;
		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode leaf = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == leaf.common.nodeType)
			{
				if (null != leaf.effectBehavior)
				{
					grpLeafs = leaf;
					break;
				}
			}
		}

		if (null != grpLeafs)
		{
			do
			{
				if (null == grpLeafs.effectBehavior.extras) break;

				TimeItemList strPrRefs = grpLeafs.effectBehavior.extras.Properties;
				if (null == strPrRefs) break;

				for (int ii = 0, nc = BinaryIo.countOf(strPrRefs.items2); ii < nc; ii++)
				{
					PropertyBlockReader knownPropertyRef = (PropertyBlockReader) BinaryIo.itemAt2(strPrRefs.items2, ii);

					if (null == knownPropertyRef.delegate) continue;
					// Properties without a delegate, or whose delegate is not a string value, are
					// skipped.
					if (!(knownPropertyRef.delegate instanceof StringPropertyValue)) continue;

					StringPropertyValue strPrRef = (StringPropertyValue) knownPropertyRef.delegate;

					// Each string is cut to its stated length and split at a colon into key and
					// value; for example opacity: 0.5 gives key opacity and value 0.5 after
					// trimming.
					TextString itemValue = BinaryIo.substring(new TextString(new String(strPrRef.chars)), 0, strPrRef.length);
					RecordRef key = new RecordRef();
					RecordRef value = new RecordRef();

					boolean succ = BinaryIo.splitAtChar(itemValue, ':', key, value);
					boolean found = false;
					// The combined string is released right after splitting; key and value are
					// taken out of their refs so each can be released separately below.
					if (null != itemValue)
					{
						itemValue.release();
						itemValue = null;
					}

					EditableString keyPr = (EditableString) key.takeRecord();
					EditableString valuePr = (EditableString) value.takeRecord();

					if (succ)
					{
						// The value is parsed only when the split succeeded and the key matches
						// opacity.
						if (BinaryIo.matchesText((TextString) keyPr, "opacity"))
						{
							BinaryIo.trimWhitespace(valuePr);
							opacity = valuePr.toDouble();
							found = true;
						}
					}

					if (null != keyPr)
					{
						keyPr.release();
						keyPr = null;
					}
					if (null != valuePr)
					{
						valuePr.release();
						valuePr = null;
					}

					// The loop ends at the first entry whose key is "opacity".
					if (found) break;
				}
			}
			while (false);
		}

		return (opacity);
	}

	/**
	 * Derives the step index from the parent's grandchildren. For each grandchild, flag16 sets the
	 * running group value to its sequence, and its first TL_CT_None condition adds that
	 * condition's third value; the largest running value becomes count. A negative count,
	 * including the case with no grandchildren, gives 0xFFFFFFFF, which is -1 as an int; a count
	 * of 0 or 1 gives 0; larger counts are returned as is.
	 */
	public static int computeGroupCount(TimeNode timeParent)
	{
		int prevGrp = Integer.MIN_VALUE;
		int grpIdNext = Integer.MIN_VALUE;
		int count = Integer.MIN_VALUE;

		for (int iExt = 0, nExt = BinaryIo.countOf(timeParent.children3); iExt < nExt; iExt++)
		{
			RefCounted baseNode = (RefCounted) BinaryIo.itemAt2(timeParent.children3, iExt);
			// Children that are not TimeNode instances are skipped.
			if (!(baseNode instanceof TimeNode)) continue;

			TimeNode wnodePr = (TimeNode) baseNode;

			for (int ii = 0, nc = BinaryIo.countOf(wnodePr.children3); ii < nc; ii++)
			{
				TimeNode leaf = (TimeNode) BinaryIo.itemAt2(wnodePr.children3, ii);

				TimeNode2 eff = leaf.common;
				// Example: a grandchild with flag16, sequence 2 and a TL_CT_None condition whose
				// third is 1 gives a running value of 3; if that is the largest, the step is 3.
				if (eff.flag16)
				{
					// prevGrp carries over from one grandchild to the next, even across different
					// children of the parent.
					prevGrp = eff.sequence;
				}

				if (null != leaf.conditions)
				{
					for (int iCond = 0, nCond = BinaryIo.countOf(leaf.conditions); iCond < nCond; iCond++)
					{
						TimeConditionContainer condition = (TimeConditionContainer) BinaryIo.itemAt2(leaf.conditions, iCond);

						if (condition.head.recordType == (char) TextEnums.TimeControlType.TL_CT_None.getValue())
						{
							prevGrp = prevGrp + condition.condition.third;
							// Only the first TL_CT_None condition of a grandchild is added.
							break;
						}

					}
				}

				grpIdNext = prevGrp;

				count = MathUtil.max(count, grpIdNext);
			}
		}

		int step = 0;

		if (count < 0)
			step = 0xFFFFFFFF;
		else if (count > 1)
			step = count;

		return (step);
	}

	/**
	 * Returns the path parsed from the first behavior child with a motion behavior, and only when
	 * flag16 is set and the variant string exists; otherwise null. The scan stops at that first
	 * motion behavior whether or not it held a path.
	 */
	public static Path2 getPathData(TimeNode rootNode)
	{
		Path2 path = null;

		for (int ii = 0, nc = BinaryIo.countOf(rootNode.children3); ii < nc; ii++)
		{
			TimeNode node = (TimeNode) BinaryIo.itemAt2(rootNode.children3, ii);

			if (TimeNodeType.TL_TNT_Behavior == node.common.nodeType)
			{
				if (null != node.motionBehavior)
				{
					TimeMotionBehaviorContainer motionBehavior = node.motionBehavior;
					if (true == motionBehavior.motion.flag16)
					{
						if (null != motionBehavior.variant)
						{
							StringPropertyValue strPr = motionBehavior.variant;
							// The string is cut to length - 1 characters, dropping the last
							// counted one, so a length of 10 keeps the first 9.
							TextString cbData = BinaryIo.substring(new TextString(new String(strPr.chars)), 0, strPr.length - 1);

							path = ShapeHelper.parsePath(cbData);
							if (null != cbData)
							{
								// The temporary string is released once parsePath has used it.
								cbData.release();
								cbData = null;
							}
						}
					}

					break;
				}
			}
		}

		return (path);
	}
}
