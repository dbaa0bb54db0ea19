/*
 * Groups animation and transition enumerations. Two of them, EffectDirection and
 * TransitionEffectOption, carry explicit int codes built as bit flags and read back through
 * getValue; the rest carry no value and are told apart only by constant identity or ordinal().
 * DirectionHolder is a mutable box around one EffectDirection.
 */
package com.valroro.o2.formula;

public class EffectTypes {

/* Values are bit flags; combined directions are built by OR-ing the single ones. */

public enum EffectDirection {
	/**
	 * Single bits run from 1 to 2048, then jump to 32768 for AED_Slightly; the counts AED_One to
	 * AED_Eight use the higher bits 65536 to 1048576, so they never overlap a direction bit.
	 */
	AED_None(0),
	AED_Top(1),
	AED_Bottom(2),
	AED_Left(4),
	AED_Right(8),
	AED_In(16),
	AED_Out(32),
	AED_Horizontal(64),
	AED_Vertical(128),
	AED_Both(256),
	AED_Across(512),
	AED_Center(1024),
	AED_From(2048),
	AED_Slightly(32768),
	/**
	 * Each composite must be declared after the constants it combines, since its constructor
	 * argument calls their getValue while the enum initializes; AED_TopLeft is 1 | 4 = 5.
	 */
	AED_TopLeft(AED_Top.getValue() | AED_Left.getValue()),
	AED_TopRight(AED_Top.getValue() | AED_Right.getValue()),
	AED_BottomLeft(AED_Bottom.getValue() | AED_Left.getValue()),
	AED_BottomRight(AED_Bottom.getValue() | AED_Right.getValue()),
	AED_HorizontalIn(AED_Horizontal.getValue() | AED_In.getValue()),
	AED_HorizontalOut(AED_Horizontal.getValue() | AED_Out.getValue()),
	AED_VerticalIn(AED_Vertical.getValue() | AED_In.getValue()),
	AED_VerticalOut(AED_Vertical.getValue() | AED_Out.getValue()),
	AED_CenterIn(AED_Center.getValue() | AED_In.getValue()),
	AED_CenterOut(AED_Center.getValue() | AED_Out.getValue()),
	AED_FromCenter(AED_From.getValue() | AED_Center.getValue()),
	AED_FromTop(AED_From.getValue() | AED_Top.getValue()),
	AED_FromBottom(AED_From.getValue() | AED_Bottom.getValue()),
	AED_FromLeft(AED_From.getValue() | AED_Left.getValue()),
	AED_FromRight(AED_From.getValue() | AED_Right.getValue()),
	/**
	 * Three flags together: AED_FromTopLeft is 2048 | 1 | 4 = 2053.
	 */
	AED_FromTopLeft(AED_From.getValue() | AED_Top.getValue() | AED_Left.getValue()),
	AED_FromTopRight(AED_From.getValue() | AED_Top.getValue() | AED_Right.getValue()),
	AED_FromBottomLeft(AED_From.getValue() | AED_Bottom.getValue() | AED_Left.getValue()),
	AED_FromBottomRight(AED_From.getValue() | AED_Bottom.getValue() | AED_Right.getValue()),
	/**
	 * AED_SlightlyIn is 32768 | 16 = 32784.
	 */
	AED_SlightlyIn(AED_Slightly.getValue() | AED_In.getValue()),
	AED_SlightlyOut(AED_Slightly.getValue() | AED_Out.getValue()),
	AED_One(65536),
	AED_Two(131072),
	AED_Three(262144),
	AED_Four(524288),
	AED_Eight(1048576);

	private final int value;

	EffectDirection(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

/**
 * Mutable holder for one EffectDirection, starting at AED_None when built with no argument.
 */
public static final class DirectionHolder {
	private EffectDirection direction;

	public DirectionHolder() {
		this.direction = EffectDirection.AED_None;
	}

	public DirectionHolder(EffectDirection direction) {
		this.direction = direction;
	}

	public EffectDirection getDirection() {
		return direction;
	}

	public void setDirection(EffectDirection direction) {
		this.direction = direction;
	}
}


/**
 * No explicit codes: ordinal() follows declaration order, so inserting or reordering constants
 * shifts the ordinal of every constant after the change.
 */
public enum AnimationEffect {
	AE_Appear,
	AE_Disappear,
	AE_Blinds,
	AE_Box,
	AE_Change_Font,
	AE_Change_Font_Color,
	AE_Change_Font_Size,
	AE_Change_Font_Style,
	AE_Checkerboard,
	AE_Crawl,
	AE_Crescent_Moon,
	AE_Diamond,
	AE_Dissolve,
	AE_Equal_Triangle,
	AE_Fly_In,
	AE_Fly_Out,
	AE_Football,
	AE_4_Point_Star,
	AE_5_Point_Star,
	AE_6_Point_Star,
	AE_8_Point_Star,
	AE_Heart,
	AE_Hexagon,
	AE_Light_Speed,
	AE_Octagon,
	AE_Parallelogram,
	AE_Peek,
	AE_Peek_In,
	AE_Peek_Out,
	AE_Pentagon,
	AE_Plus,
	AE_Random_Bars,
	AE_Random_Effects,
	AE_Square,
	AE_Circle,
	AE_Split,
	AE_Strips,
	AE_Trapezoid,
	AE_Wedge,
	AE_Wheel,
	AE_Wipe,
	AE_Teardrop,
	AE_Thin_Line,
	AE_Triangle,
	AE_Expand,
	AE_Contract,
	AE_Bold_Flash,
	AE_Brush_On_Color,
	AE_Brush_On_Underline,
	AE_Fade,
	AE_Faded_Swivel,
	AE_Faded_Zoom,
	AE_Change_Fill_Color,
	AE_Flash_Bulb,
	AE_Change_Line_Color,
	AE_Color_Reveal,
	AE_Color_Wave,
	AE_Float_In_Out,
	AE_Revolve,
	AE_Ease,
	AE_Float,
	AE_Grow,
	AE_Grow_Shrink,
	AE_Grow_and_Turn,
	AE_Grow_With_Color,
	AE_Rise_Up,
	AE_Shimmer,
	AE_Sink_Down,
	AE_Spinner,
	AE_Spin,
	AE_Stretch,
	AE_Transparency,
	AE_Compress,
	AE_Complementary_Color,
	AE_Complementary_Color_2,
	AE_Contrasting_Color,
	AE_Darken,
	AE_Desaturate,
	AE_Lighten,
	AE_Color_Blend,
	AE_Flash_Once,
	AE_Flicker,
	AE_Teeter,
	AE_Blink,
	AE_Unfold,
	AE_Zoom,
	AE_Arc,
	AE_Boomerang,
	AE_Bounce,
	AE_Blast,
	AE_Bold_Reveal,
	AE_Credits,
	AE_Curve,
	AE_Drop,
	AE_Flip,
	AE_Fold,
	AE_Glide,
	AE_Pinwheel,
	AE_Sling,
	AE_Spiral,
	AE_Style_Emphasis,
	AE_Swish,
	AE_Swivel,
	AE_Wave,
	AE_Whip,
	AE_Zip,
	AE_Bounced,
	AE_Curvy,
	AE_Decaying_Wave,
	AE_Diagonal,
	AE_Funnel,
	AE_Heart_Beat,
	AE_Path_Line,
	AE_Sine_Wave,
	AE_Spring,
	AE_Stairs,
	AE_S_Curve,
	AE_Turn,
	AE_Zigzag,
	AE_Bean,
	AE_Buzz_Saw,
	AE_Curved_Square,
	AE_Curved_X,
	AE_Curvy_Star,
	AE_Figure_8,
	AE_Inverted_Square,
	AE_Inverted_Triangle,
	AE_Loop_The_Loop,
	AE_Neutron,
	AE_Peanut,
	AE_Pointy_Star,
	AE_Swoosh,
	AE_Play,
	AE_Pause,
	AE_Stop,
	AE_Custom;
}

/**
 * Three trigger kinds with no explicit codes, with ordinals 0, 1 and 2 in the order shown.
 */
public enum SequenceTrigger {
AST_OnClick,
AST_WithPrevious, 
AST_AfterPrevious
};

public enum IterateType {
	AIT_Element,
	AIT_Letter,
	AIT_Word
}

/**
 * APC_Entrance has ordinal 0 and APC_Verb ordinal 5.
 */
public enum PresetClass {
APC_Entrance,
APC_Emphasis,
APC_Exit,
APC_MotionPath,
APC_MediaCall, 
APC_Verb
}



/**
 * TS_None comes first, so it has ordinal 0, ahead of the three speeds.
 */
public enum TransitionSpeed {
	TS_None,
	TS_Slow,
	TS_Medium,
	TS_Fast
}

/**
 * This bit scheme differs from EffectDirection: here left is 1 and top is 2, and in and out are 32
 * and 64, so a value from one enum does not name the same direction in the other.
 */
public enum TransitionEffectOption {
	TEO_None(0),
	TEO_Left(1),
	TEO_Top(2),
	TEO_Right(4),
	TEO_Bottom(8),
	TEO_Center(16),
	TEO_In(32),
	TEO_Out(64),
	/**
	 * Aliases share their base value, so TEO_Up and TEO_Top both report 2 and getValue alone
	 * cannot tell them apart.
	 */
	TEO_Up(TEO_Top.getValue()),
	TEO_Down(TEO_Bottom.getValue()),
	TEO_ToLeft(TEO_Left.getValue()),
	TEO_ToRight(TEO_Right.getValue()),
	/**
	 * Diagonals combine two bits: TEO_RightUp is 4 | 2 = 6 and TEO_LeftDown is 1 | 8 = 9.
	 */
	TEO_RightUp(TEO_Right.getValue() | TEO_Up.getValue()),
	TEO_LeftDown(TEO_Left.getValue() | TEO_Down.getValue()),
	TEO_RightDown(TEO_Right.getValue() | TEO_Down.getValue()),
	TEO_LeftUp(TEO_Left.getValue() | TEO_Up.getValue()),

	;
	private final int value;
	
	TransitionEffectOption(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	
}
/**
 * TE_None has ordinal 0 and TE_Clock_Wedge comes last; constants appended at the end leave
 * existing ordinals unchanged.
 */
public enum TransitionEffect {

	TE_None,
	TE_Cut,
	TE_Fade,
	TE_Push,
	TE_Wipe,
	TE_Split,
	TE_Reveal,
	TE_RandomBars,
	TE_Shape_Rect,
	TE_Shape_Circle,
	TE_Shape_Plus,
	TE_Shape_Diamond,
	TE_Uncover,
	TE_Cover,
	TE_Flash,
	TE_Dissolve,
	TE_Checkerboard,
	TE_Blinds,
	TE_Clock_Clockwise,
	TE_Clock_CounterClockwise,
	TE_Ripple,
	TE_Honeycomb,
	TE_Glitter_Hexagons,
	TE_Glitter_Diamonds,
	TE_Vortex,
	TE_Shred_Strips,
	TE_Shred_Particles,
	TE_Switch,
	TE_Flip,
	TE_Gallery,
	TE_Cube,
	TE_Doors,
	TE_Box,
	TE_Zoom,
	TE_Pan,
	TE_FerrisWheel,
	TE_Conveyor,
	TE_Rotate,
	TE_Window,
	TE_Orbit,
	TE_Fly,
	TE_FlyThrough,
	TE_Comb,
	TE_NewsFlash,
	TE_Random,
	TE_Strips,
	TE_Clock_Wedge

};

}
