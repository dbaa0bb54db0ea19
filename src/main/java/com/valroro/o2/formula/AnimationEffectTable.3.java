/*
 * Turns an integer preset id, read within a preset class, into an AnimationEffect by branching
 * first on the class and then on the id through one long if/else chain. The same id means
 * different things in different classes. Some entries also carry a default EffectDirection: those
 * branches store it in a local variable, and the single `setDirection` call at the end of the
 * method writes it to the caller's holder. Every other entry returns at once and leaves the holder
 * untouched. When the class is not recognised, or the id is not listed for that class, the result
 * is AE_Appear and no direction is written.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.Animation.AnimationEffect;
import com.valroro.o2.formula.Animation.DirectionHolder;
import com.valroro.o2.formula.Animation.EffectDirection;
import com.valroro.o2.formula.Animation.PresetClass;

import static com.valroro.o2.formula.Animation.AnimationEffect.*;
import static com.valroro.o2.formula.Animation.EffectDirection.*;

//  Maps a preset class and a preset id to an animation effect, and sets the effect direction
//  on a holder when one applies.
public class AnimationEffectTable extends EffectTableBase {

    /**
     * The result depends on both arguments together. For example, id 2 gives AE_Fly_In with
     * AED_Top under APC_Entrance, but AE_Fly_Out with AED_Bottom under APC_Exit. The holder is
     * optional: passing null yields only the effect, and passing a holder lets the directional
     * branches fill it in. The returned effect never depends on whether a holder was supplied.
     */
    public static AnimationEffect resolveEffect(int presetId, PresetClass presetClazz, DirectionHolder directionHolder) {
        // This default is returned by every fallback branch. A result of AE_Appear can therefore
        // come from entrance id 1, or from any unmatched id or unmatched class.
        AnimationEffect effect = AnimationEffect.AE_Appear;
        // Deliberately left unassigned. Every branch that falls through to the shared
        // `setDirection` call assigns it, and every other branch returns first. Java's
        // definite-assignment check will therefore reject a new branch that neither returns nor
        // sets this value.
        EffectDirection direction;
        // Enum identity comparison with the constant on the left. A null presetClazz matches none
        // of the five classes and reaches the final else, returning AE_Appear.
        if (PresetClass.APC_Entrance == presetClazz) {
            // Entrance ids are sparse. Gaps such as 4, 7, 11, 13 and 17 are not listed and end in
            // the fallback at the bottom of this class block.
            if (1 == presetId) {
                // Returns directly, so a non-null holder keeps whatever direction it already held.
                return AE_Appear;
            } else if (2 == presetId) {
                effect = AE_Fly_In;
                // Each directional branch repeats this null check before choosing a direction.
                // Returning here is what keeps the shared `setDirection` call at the end from
                // running on a null holder.
                if (directionHolder == null) {
                    return effect;
                }
                // The chosen direction stays in the local variable until the chain ends. Only then
                // is it copied to the holder, just before the effect is returned.
                direction = AED_Top;
            } else if (3 == presetId) {
                effect = AE_Blinds;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (5 == presetId) {
                effect = AE_Checkerboard;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Across;
            } else if (6 == presetId) {
                effect = AE_Circle;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_In;
            } else if (8 == presetId) {
                effect = AE_Diamond;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_In;
            } else if (9 == presetId) {
                effect = AE_Dissolve;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_In;
            } else if (10 == presetId) {
                // Fade carries no direction here, so the holder is not written even when one is
                // passed.
                return AE_Fade;
            } else if (12 == presetId) {
                effect = AE_Peek_In;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (14 == presetId) {
                effect = AE_Random_Bars;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (15 == presetId) {
                effect = AE_Spiral;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_In;
            } else if (16 == presetId) {
                effect = AE_Split;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_VerticalIn;
            } else if (18 == presetId) {
                effect = AE_Strips;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_TopRight;
            } else if (19 == presetId) {
                effect = AE_Swivel;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (20 == presetId) {
                return AE_Wedge;
            } else if (21 == presetId) {
                return AE_Wheel;
            } else if (22 == presetId) {
                effect = AE_Wipe;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (23 == presetId) {
                return AE_Zoom;
            } else if (25 == presetId) {
                return AE_Boomerang;
            } else if (26 == presetId) {
                return AE_Bounce;
            } else if (27 == presetId) {
                // Id 27 yields the same effect as id 12, but returns without a direction. A holder
                // passed with id 27 is left unchanged, whereas id 12 sets AED_Top.
                return AE_Peek_In;
            } else if (28 == presetId) {
                return AE_Credits;
            } else if (30 == presetId) {
                effect = AE_Float;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_In;
            } else if (31 == presetId) {
                return AE_Grow_and_Turn;
            } else if (35 == presetId) {
                return AE_Pinwheel;
            } else if (37 == presetId) {
                return AE_Rise_Up;
            } else if (38 == presetId) {
                return AE_Drop;
            } else if (42 == presetId) {
                // Ids 42 and 47 both give AE_Float_In_Out and differ only in direction, AED_Top
                // here versus AED_Bottom for 47. With a null holder the two ids produce identical
                // results.
                effect = AE_Float_In_Out;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (43 == presetId) {
                effect = AE_Revolve;
                if (directionHolder == null) {
                    return effect;
                }
                // Revolve takes AED_Center in both the entrance and exit tables.
                direction = AED_Center;
            } else if (45 == presetId) {
                return AE_Faded_Swivel;
            } else if (47 == presetId) {
                effect = AE_Float_In_Out;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (49 == presetId) {
                return AE_Spinner;
            } else if (52 == presetId) {
                // Curve is set to AED_Top here, while the same id in the exit table sets
                // AED_Bottom.
                effect = AE_Curve;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (53 == presetId) {
                return AE_Faded_Zoom;
            } else if (55 == presetId) {
                return AE_Expand;
            } else if (56 == presetId) {
                return AE_Flip;
            } else {
                // Unlisted entrance id: returns AE_Appear and leaves the holder as it was.
                return effect;
            }
        } else if (PresetClass.APC_Exit == presetClazz) {
            // Exit mostly reuses the entrance ids but often with a different effect or direction.
            // Id 1 gives AE_Disappear, id 37 gives AE_Sink_Down and id 55 gives AE_Contract. Ids
            // 6, 9, 15 and 30 use AED_Out where the entrance table uses AED_In. Id 8 is not listed
            // here, and ids 27 and 41 differ between the two tables.
            if (1 == presetId) {
                return AE_Disappear;
            } else if (2 == presetId) {
                effect = AE_Fly_Out;
                if (directionHolder == null) {
                    return effect;
                }
                // Fly Out defaults to AED_Bottom, the opposite of Fly In's AED_Top for the same
                // id.
                direction = AED_Bottom;
            } else if (3 == presetId) {
                effect = AE_Blinds;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (5 == presetId) {
                effect = AE_Checkerboard;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Across;
            } else if (6 == presetId) {
                effect = AE_Circle;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Out;
            } else if (9 == presetId) {
                effect = AE_Dissolve;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Out;
            } else if (10 == presetId) {
                return AE_Fade;
            } else if (12 == presetId) {
                // Exit id 12 switches to AE_Peek_Out and takes AED_Bottom, where the entrance
                // table gives AE_Peek_In with AED_Top.
                effect = AE_Peek_Out;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (14 == presetId) {
                effect = AE_Random_Bars;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (15 == presetId) {
                effect = AE_Spiral;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Out;
            } else if (16 == presetId) {
                effect = AE_Split;
                if (directionHolder == null) {
                    return effect;
                }
                // Split uses AED_VerticalIn in both the entrance and exit tables.
                direction = AED_VerticalIn;
            } else if (18 == presetId) {
                effect = AE_Strips;
                if (directionHolder == null) {
                    return effect;
                }
                // Strips uses AED_BottomLeft here, against AED_TopRight in the entrance table.
                direction = AED_BottomLeft;
            } else if (19 == presetId) {
                effect = AE_Swivel;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (20 == presetId) {
                return AE_Wedge;
            } else if (21 == presetId) {
                return AE_Wheel;
            } else if (22 == presetId) {
                effect = AE_Wipe;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (23 == presetId) {
                // Unlike entrance id 23, which returns AE_Zoom with no direction, the exit version
                // writes AED_Out to a supplied holder.
                effect = AE_Zoom;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Out;
            } else if (25 == presetId) {
                return AE_Boomerang;
            } else if (26 == presetId) {
                return AE_Bounce;
            } else if (28 == presetId) {
                return AE_Credits;
            } else if (30 == presetId) {
                effect = AE_Float;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Out;
            } else if (31 == presetId) {
                return AE_Grow_and_Turn;
            } else if (35 == presetId) {
                return AE_Pinwheel;
            } else if (37 == presetId) {
                return AE_Sink_Down;
            } else if (38 == presetId) {
                return AE_Drop;
            } else if (41 == presetId) {
                // Ids 31 and 41 both resolve to AE_Grow_and_Turn with no direction, so the two are
                // indistinguishable in the result.
                return AE_Grow_and_Turn;
            } else if (42 == presetId) {
                effect = AE_Float_In_Out;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (43 == presetId) {
                effect = AE_Revolve;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Center;
            } else if (45 == presetId) {
                return AE_Faded_Swivel;
            } else if (47 == presetId) {
                effect = AE_Float_In_Out;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (49 == presetId) {
                return AE_Spinner;
            } else if (52 == presetId) {
                effect = AE_Curve;
                if (directionHolder == null) {
                    return effect;
                }
                // Exit Curve defaults to AED_Bottom, whereas entrance id 52 sets AED_Top.
                direction = AED_Bottom;
            } else if (53 == presetId) {
                return AE_Faded_Zoom;
            } else if (55 == presetId) {
                return AE_Contract;
            } else if (56 == presetId) {
                return AE_Flip;
            } else {
                // Even in the exit table an unknown id falls back to AE_Appear, not to
                // AE_Disappear.
                return effect;
            }
        } else if (PresetClass.APC_Emphasis == presetClazz) {
            // Emphasis ids start at 0, which maps to AE_Custom. Ids 11, 12, 13, 17 and 29 are not
            // listed. Id 33 is the only emphasis entry that writes a direction.
            if (0 == presetId) {
                return AE_Custom;
            } else if (1 == presetId) {
                return AE_Change_Fill_Color;
            } else if (2 == presetId) {
                return AE_Change_Font;
            } else if (3 == presetId) {
                return AE_Change_Font_Color;
            } else if (4 == presetId) {
                return AE_Change_Font_Size;
            } else if (5 == presetId) {
                return AE_Change_Font_Style;
            } else if (6 == presetId) {
                return AE_Grow_Shrink;
            } else if (7 == presetId) {
                return AE_Change_Line_Color;
            } else if (8 == presetId) {
                return AE_Spin;
            } else if (9 == presetId) {
                return AE_Transparency;
            } else if (10 == presetId) {
                return AE_Bold_Flash;
            } else if (14 == presetId) {
                return AE_Blast;
            } else if (15 == presetId) {
                return AE_Bold_Reveal;
            } else if (16 == presetId) {
                return AE_Brush_On_Color;
            } else if (18 == presetId) {
                return AE_Brush_On_Underline;
            } else if (19 == presetId) {
                return AE_Color_Blend;
            } else if (20 == presetId) {
                return AE_Color_Wave;
            } else if (21 == presetId) {
                return AE_Complementary_Color;
            } else if (22 == presetId) {
                return AE_Complementary_Color_2;
            } else if (23 == presetId) {
                return AE_Contrasting_Color;
            } else if (24 == presetId) {
                return AE_Darken;
            } else if (25 == presetId) {
                return AE_Desaturate;
            } else if (26 == presetId) {
                return AE_Flash_Bulb;
            } else if (27 == presetId) {
                return AE_Flicker;
            } else if (28 == presetId) {
                return AE_Grow_With_Color;
            } else if (30 == presetId) {
                return AE_Lighten;
            } else if (31 == presetId) {
                return AE_Style_Emphasis;
            } else if (32 == presetId) {
                return AE_Teeter;
            } else if (33 == presetId) {
                // Grow is the single directional emphasis entry. With a holder it sets
                // AED_Vertical.
                effect = AE_Grow;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Vertical;
            } else if (34 == presetId) {
                return AE_Wave;
            } else if (35 == presetId) {
                return AE_Blink;
            } else if (36 == presetId) {
                return AE_Shimmer;
            } else {
                // Any emphasis id outside the listed set, including negatives, returns AE_Appear.
                return effect;
            }
        } else if (PresetClass.APC_MotionPath == presetClazz) {
            // Motion-path ids run without gaps from 0 to 64, so any id outside that range falls
            // back to AE_Appear. Several effects recur under different ids and are told apart only
            // by the direction written to the holder.
            if (0 == presetId) {
                return AE_Custom;
            } else if (1 == presetId) {
                return AE_Circle;
            } else if (2 == presetId) {
                // Triangle alone among the closed shapes carries a direction, AED_Right.
                effect = AE_Triangle;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (3 == presetId) {
                return AE_Diamond;
            } else if (4 == presetId) {
                return AE_Hexagon;
            } else if (5 == presetId) {
                return AE_5_Point_Star;
            } else if (6 == presetId) {
                return AE_Crescent_Moon;
            } else if (7 == presetId) {
                return AE_Square;
            } else if (8 == presetId) {
                return AE_Trapezoid;
            } else if (9 == presetId) {
                return AE_Heart;
            } else if (10 == presetId) {
                return AE_Octagon;
            } else if (11 == presetId) {
                return AE_6_Point_Star;
            } else if (12 == presetId) {
                return AE_Football;
            } else if (13 == presetId) {
                return AE_Equal_Triangle;
            } else if (14 == presetId) {
                return AE_Parallelogram;
            } else if (15 == presetId) {
                return AE_Pentagon;
            } else if (16 == presetId) {
                return AE_4_Point_Star;
            } else if (17 == presetId) {
                return AE_8_Point_Star;
            } else if (18 == presetId) {
                return AE_Teardrop;
            } else if (19 == presetId) {
                return AE_Pointy_Star;
            } else if (20 == presetId) {
                return AE_Curved_Square;
            } else if (21 == presetId) {
                return AE_Curved_X;
            } else if (22 == presetId) {
                // Figure_8 appears under ids 22, 26 and 28, with AED_Vertical, AED_Horizontal and
                // AED_Four respectively. With a null holder all three return the same effect.
                effect = AE_Figure_8;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Vertical;
            } else if (23 == presetId) {
                return AE_Curvy_Star;
            } else if (24 == presetId) {
                return AE_Loop_The_Loop;
            } else if (25 == presetId) {
                return AE_Buzz_Saw;
            } else if (26 == presetId) {
                effect = AE_Figure_8;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Horizontal;
            } else if (27 == presetId) {
                return AE_Peanut;
            } else if (28 == presetId) {
                effect = AE_Figure_8;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Four;
            } else if (29 == presetId) {
                return AE_Neutron;
            } else if (30 == presetId) {
                return AE_Swoosh;
            } else if (31 == presetId) {
                return AE_Bean;
            } else if (32 == presetId) {
                return AE_Plus;
            } else if (33 == presetId) {
                return AE_Inverted_Triangle;
            } else if (34 == presetId) {
                return AE_Inverted_Square;
            } else if (35 == presetId) {
                // AE_Path_Line is reused for ids 35, 42, 63 and 64, with directions Left, Top,
                // Right and Bottom respectively.
                effect = AE_Path_Line;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Left;
            } else if (36 == presetId) {
                // AE_Turn is reused for ids 36, 43, 50 and 57, with directions Right, Top, Bottom
                // and TopRight respectively.
                effect = AE_Turn;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (37 == presetId) {
                // AE_Arc is reused for ids 37, 44, 51 and 58, with directions Bottom, Top, Left
                // and Right respectively.
                effect = AE_Arc;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (38 == presetId) {
                return AE_Zigzag;
            } else if (39 == presetId) {
                effect = AE_S_Curve;
                if (directionHolder == null) {
                    return effect;
                }
                // S_Curve uses AED_Two here and AED_One for id 59. These are the only entries that
                // pick the numbered directions apart from Figure_8's AED_Four.
                direction = AED_Two;
            } else if (40 == presetId) {
                return AE_Sine_Wave;
            } else if (41 == presetId) {
                // AE_Bounced here is a different constant from the AE_Bounce used for id 54 and
                // for entrance and exit id 26.
                effect = AE_Bounced;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Left;
            } else if (42 == presetId) {
                effect = AE_Path_Line;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (43 == presetId) {
                effect = AE_Turn;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (44 == presetId) {
                effect = AE_Arc;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Top;
            } else if (45 == presetId) {
                return AE_Heart_Beat;
            } else if (46 == presetId) {
                // Spiral is reused for ids 46 and 55, with AED_Right and AED_Left respectively. It
                // also appears in the entrance and exit tables with In and Out.
                effect = AE_Spiral;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (47 == presetId) {
                return AE_Wave;
            } else if (48 == presetId) {
                // AE_Curvy is reused for ids 48 and 61, with AED_Left and AED_Right respectively.
                effect = AE_Curvy;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Left;
            } else if (49 == presetId) {
                // AE_Diagonal appears under ids 49 and 56, and both set AED_TopRight.
                effect = AE_Diagonal;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_TopRight;
            } else if (50 == presetId) {
                effect = AE_Turn;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (51 == presetId) {
                effect = AE_Arc;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Left;
            } else if (52 == presetId) {
                return AE_Funnel;
            } else if (53 == presetId) {
                return AE_Spring;
            } else if (54 == presetId) {
                // Motion id 54 returns AE_Bounce with AED_Right. Entrance and exit id 26 return
                // the same constant with no direction.
                effect = AE_Bounce;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (55 == presetId) {
                effect = AE_Spiral;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Left;
            } else if (56 == presetId) {
                effect = AE_Diagonal;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_TopRight;
            } else if (57 == presetId) {
                effect = AE_Turn;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_TopRight;
            } else if (58 == presetId) {
                effect = AE_Arc;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (59 == presetId) {
                effect = AE_S_Curve;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_One;
            } else if (60 == presetId) {
                return AE_Decaying_Wave;
            } else if (61 == presetId) {
                effect = AE_Curvy;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (62 == presetId) {
                // Stairs is the only entry that sets AED_Bottom for that effect. It is written
                // only when a holder is supplied.
                effect = AE_Stairs;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else if (63 == presetId) {
                effect = AE_Path_Line;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Right;
            } else if (64 == presetId) {
                effect = AE_Path_Line;
                if (directionHolder == null) {
                    return effect;
                }
                direction = AED_Bottom;
            } else {
                return effect;
            }
        } else if (PresetClass.APC_MediaCall == presetClazz) {
            if (0 == presetId) {
                return AE_Custom;
            } else if (1 == presetId) {
                return AE_Play;
            } else if (2 == presetId) {
                return AE_Pause;
            } else if (3 == presetId) {
                return AE_Stop;
            } else {
                return effect;
            }
        } else {
            // Reached for a null class or any class other than the five checked above. It returns
            // the AE_Appear default without touching the holder.
            return effect;
        }
        // Only reached from a branch that both assigned a direction and passed its null check, so
        // the holder is non-null here. For example, entrance id 43 with a holder sets AED_Center
        // and then returns AE_Revolve.
        directionHolder.setDirection(direction);
        // Returns the effect chosen by the matching branch, which is the same value a null-holder
        // call would have returned early.
        return effect;
    }
}
