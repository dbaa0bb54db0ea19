/*
 * Converts a slide-transition XML element into an EvalSettings object. It first reads the speed,
 * duration, auto-advance and click-advance attributes from the element itself. It then classifies
 * the element's first child as a transition effect and refines that effect with the child's own
 * attributes. One RecordRef is threaded through every attribute lookup: each getAttribute call
 * fills it, take() hands the value to this method, and the method releases each taken string after
 * reading it. Anything absent from the XML keeps the defaults set at the top, so a bare element
 * yields no effect, fast speed, zero times and click advance on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Declares no fields of its own, so calls to the static parser share no state beyond their
 * arguments.
 */
public class AnimationEffectTable extends AnimationBase {

    /**
     * Parses the slide transition settings from the specified element.
     * @param xmlElement The transition element to parse.
     * @param pPrefix The namespace the effect elements are matched against; may be null.
     * @return The transition settings.
     */
    public static EvalSettings parseTransition(XmlElement xmlElement, TextString pPrefix) {
        // These are the defaults used when the XML is silent. TE_None and TEO_None mean no effect
        // and no option until a recognised child element replaces them. Speed starts at TS_Fast,
        // so a missing spd attribute reads the same as "fast".
        EffectTypes.TransitionEffect transitionEffect_A = EffectTypes.TransitionEffect.TE_None;
        EffectTypes.TransitionEffectOption transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_None;
        EffectTypes.TransitionSpeed transitionSpeed_A = EffectTypes.TransitionSpeed.TS_Fast;
        // A single reusable holder serves every attribute read below. Each value is pulled out
        // with take() and released by this method once it has been examined.
        final RecordRef tempRef2 = new RecordRef();
        xmlElement.getAttribute("spd", tempRef2);
        final TextString strSpeed_A = tempRef2.take();
        // Only the exact texts slow, med and fast are matched. Any other value, for example
        // spd="medium", leaves the TS_Fast default because "medium" is not "med".
        if (strSpeed_A != null) {
            if (BinaryIo.equalsText(strSpeed_A, "slow")) {
                transitionSpeed_A = EffectTypes.TransitionSpeed.TS_Slow;
            } else if (BinaryIo.equalsText(strSpeed_A, "med")) {
                transitionSpeed_A = EffectTypes.TransitionSpeed.TS_Medium;
            } else if (BinaryIo.equalsText(strSpeed_A, "fast")) {
                transitionSpeed_A = EffectTypes.TransitionSpeed.TS_Fast;
            }

            if (strSpeed_A != null) {
                strSpeed_A.release();
            }
        }

        // The duration is looked up first under the caller's namespace. If the holder is still
        // empty after that, or no prefix was given, the literal qualified name "p:dur" is tried.
        // This lets either spelling of the attribute supply the value.
        if (pPrefix != null) {
            xmlElement.getAttributeNs(pPrefix, "dur", tempRef2);
        }

        if (tempRef2.isEmpty()) {
            xmlElement.getAttribute("p:dur", tempRef2);
        }

        final TextString strDuration_A = tempRef2.take();
        // horizontal_A is assigned only inside the effect-child block. Without a child element the
        // result therefore reports horizontal as false.
        boolean horizontal_A = false;
        // Stays 0 when neither duration lookup found anything; otherwise DrawingUtils.parseTime
        // converts the text.
        int duration_A = 0;
        if (strDuration_A != null) {
            duration_A = DrawingUtils.parseTime(strDuration_A);
            if (strDuration_A != null) {
                strDuration_A.release();
            }
        }

        // advTm is read without any namespace handling, and a missing value leaves auto-advance at
        // 0.
        xmlElement.getAttribute("advTm", tempRef2);
        final TextString strAdvTm_A = tempRef2.take();
        int autoAdvance_A = 0;
        if (strAdvTm_A != null) {
            autoAdvance_A = DrawingUtils.parseTime(strAdvTm_A);
            if (strAdvTm_A != null) {
                strAdvTm_A.release();
            }
        }

        xmlElement.getAttribute("advClick", tempRef2);
        final TextString strAdvClick_A = tempRef2.take();
        // The effect-specific branches below share this variable. Whatever value a branch leaves
        // in it is released once after the branch chain.
        TextString tempString_A = null;
        // Advancing on click is on unless the attribute says otherwise.
        boolean hasClickAction_A = true;
        // Only a present advClick attribute can turn click advance off, and its text goes through
        // DrawingUtils.parseBoolean.
        if (strAdvClick_A != null) {
            hasClickAction_A = DrawingUtils.parseBoolean(strAdvClick_A);
            if (strAdvClick_A != null) {
                strAdvClick_A.release();
            }
        }

        // Only the first child is examined as the effect style. A null child skips the whole
        // effect block, leaving effect, option, through-black, bounce, spokes and horizontal at
        // their defaults.
        final XmlElement effectStyleElement_A = xmlElement.getChild(0);
        boolean throughBlack_A = false;
        boolean hasBounce_A = false;
        int int3_A = 0;
        if (effectStyleElement_A != null) {
            // Whether the effect runs horizontally when no direction is given.
            boolean defaultHorizontal_A = false;
            // Each test accepts the child either by local name in the pPrefix namespace (isNamed)
            // or by the literal qualified name "p:…" (hasQualifiedName), mirroring the duration
            // lookup. The tests run in order and the first match wins. An unlisted name leaves
            // TE_None, but spokes and dir are still read below. Some names also set a starting
            // option that a later dir attribute can overwrite. Blinds, doors, randomBar, split and
            // window mark the effect as horizontal by default.
            if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "blinds") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:blinds")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Blinds;
                defaultHorizontal_A = true;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "checker") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:checker")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Checkerboard;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Right;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "circle") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:circle")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Shape_Circle;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "comb") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:comb")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Comb;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "conveyor") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:conveyor")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Conveyor;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "cover") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:cover")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Cover;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "cut") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:cut")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Cut;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "doors") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:doors")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Doors;
                defaultHorizontal_A = true;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "diamond") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:diamond")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Shape_Diamond;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "dissolve") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:dissolve")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Dissolve;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "fade") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:fade")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Fade;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "ferris") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:ferris")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_FerrisWheel;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "flash") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:flash")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Flash;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "flip") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:flip")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Flip;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "flythrough") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:flythrough")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_FlyThrough;
                // Fly-through starts with TEO_In; only a dir of "out", read in its own branch or
                // in the general direction parsing, changes it.
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_In;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "gallery") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:gallery")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Gallery;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "glitter") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:glitter")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Glitter_Diamonds;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "honeycomb") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:honeycomb")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Honeycomb;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_RightDown;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "newsflash") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:newsflash")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_NewsFlash;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "pan") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:pan")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Pan;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "plus") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:plus")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Shape_Plus;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "prism") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:prism")) {
                // Prism is first mapped to TE_Cube. The cube branch further down may turn it into
                // TE_Orbit, TE_Box or TE_Rotate.
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Cube;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "pull") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:pull")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Uncover;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "push") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:push")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Push;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "random") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:random")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Random;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "randomBar") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:randomBar")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_RandomBars;
                defaultHorizontal_A = true;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "reveal") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:reveal")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Reveal;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "ripple") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:ripple")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Ripple;
                // Ripple starts centred; a later dir attribute can still replace this option.
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Center;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "shred") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:shred")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Shred_Strips;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_In;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "split") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:split")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Split;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Out;
                defaultHorizontal_A = true;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "strips") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:strips")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Strips;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_LeftUp;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "warp") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:warp")) {
                // Warp and zoom both produce TE_Zoom with TEO_Out, so the result does not tell
                // them apart.
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Zoom;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Out;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "wedge") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:wedge")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Clock_Wedge;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "wheel") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:wheel")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Clock_Clockwise;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "wheelReverse") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:wheelReverse")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Clock_CounterClockwise;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "window") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:window")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Window;
                defaultHorizontal_A = true;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "wipe") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:wipe")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Wipe;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "switch") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:switch")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Switch;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "vortex") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:vortex")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Vortex;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
            } else if (((QualifiedName) effectStyleElement_A).isNamed(pPrefix, "zoom") || ((QualifiedName) effectStyleElement_A).hasQualifiedName("p:zoom")) {
                transitionEffect_A = EffectTypes.TransitionEffect.TE_Zoom;
                transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Out;
            }

            // With the effect now known, this chain reads the extra attributes that only that
            // effect uses. For reveal, through-black is set only when thruBlk is exactly "1"; the
            // cut and fade case below goes through parseBoolean instead.
            if (EffectTypes.TransitionEffect.TE_Reveal == transitionEffect_A) {
                effectStyleElement_A.getAttribute("thruBlk", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null && BinaryIo.equalsText(tempString_A, "1")) {
                    throughBlack_A = true;
                }
            } else if (EffectTypes.TransitionEffect.TE_Split == transitionEffect_A) {
                // For split, orient="vert" clears the horizontal default set above. For example,
                // orient="vert" dir="in" gives TEO_In with horizontal false, while no orient with
                // dir="in" gives horizontal true.
                effectStyleElement_A.getAttribute("orient", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null && BinaryIo.equalsText(tempString_A, "vert")) {
                    defaultHorizontal_A = false;
                }
            } else if (EffectTypes.TransitionEffect.TE_Fly == transitionEffect_A) {
                effectStyleElement_A.getAttribute("hasBounce", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null && BinaryIo.equalsText(tempString_A, "1")) {
                    hasBounce_A = true;
                }
            } else if (EffectTypes.TransitionEffect.TE_Glitter_Diamonds == transitionEffect_A) {
                // Glitter keeps TE_Glitter_Diamonds unless pattern is exactly "hexagon".
                effectStyleElement_A.getAttribute("pattern", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null && BinaryIo.equalsText(tempString_A, "hexagon")) {
                    transitionEffect_A = EffectTypes.TransitionEffect.TE_Glitter_Hexagons;
                }
            } else if (EffectTypes.TransitionEffect.TE_Shred_Strips == transitionEffect_A) {
                // A pattern of "rectangle" switches shred from strips to particles; any other or
                // missing value keeps TE_Shred_Strips.
                effectStyleElement_A.getAttribute("pattern", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null && BinaryIo.equalsText(tempString_A, "rectangle")) {
                    transitionEffect_A = EffectTypes.TransitionEffect.TE_Shred_Particles;
                }
            } else if (EffectTypes.TransitionEffect.TE_Cube == transitionEffect_A) {
                // Two flags on the prism element choose among four results. Both "1" gives
                // TE_Orbit, only isInverted gives TE_Box, only isContent gives TE_Rotate, and
                // neither keeps TE_Cube. For example, isInverted="1" with isContent="0" ends as
                // TE_Box.
                boolean isPerspectiveContent_A = false;
                boolean isInverted_A = false;
                effectStyleElement_A.getAttribute("isInverted", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null) {
                    isInverted_A = BinaryIo.equalsText(tempString_A, "1");
                    if (tempString_A != null) {
                        tempString_A.release();
                    }
                }

                effectStyleElement_A.getAttribute("isContent", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null) {
                    isPerspectiveContent_A = BinaryIo.equalsText(tempString_A, "1");
                    if (tempString_A != null) {
                        tempString_A.release();
                        // Nulling after the final release stops the shared release after the chain
                        // from releasing this string a second time.
                        tempString_A = null;
                    }
                }

                if (isInverted_A && isPerspectiveContent_A) {
                    transitionEffect_A = EffectTypes.TransitionEffect.TE_Orbit;
                } else if (isInverted_A) {
                    transitionEffect_A = EffectTypes.TransitionEffect.TE_Box;
                } else if (isPerspectiveContent_A) {
                    transitionEffect_A = EffectTypes.TransitionEffect.TE_Rotate;
                }
            } else if (EffectTypes.TransitionEffect.TE_Cut == transitionEffect_A || EffectTypes.TransitionEffect.TE_Fade == transitionEffect_A) {
                effectStyleElement_A.getAttribute("thruBlk", tempRef2);
                tempString_A = tempRef2.take();
                // For cut and fade, through-black follows the boolean value of the attribute.
                if (tempString_A != null) {
                    throughBlack_A = DrawingUtils.parseBoolean(tempString_A);
                    if (tempString_A != null) {
                        tempString_A.release();
                        tempString_A = null;
                    }
                }
            } else if (EffectTypes.TransitionEffect.TE_FlyThrough == transitionEffect_A) {
                // Bounce here goes through parseBoolean, whereas the TE_Fly branch above accepts
                // only the exact text "1".
                effectStyleElement_A.getAttribute("hasBounce", tempRef2);
                tempString_A = tempRef2.take();
                // Here too, bounce follows the boolean value of hasBounce.
                if (tempString_A != null) {
                    hasBounce_A = DrawingUtils.parseBoolean(tempString_A);
                    if (tempString_A != null) {
                        tempString_A.release();
                    }
                }

                // Fly-through reads dir here for "out". The general dir parsing below reads the
                // same attribute again and maps "out" to the same option, so the two reads agree.
                effectStyleElement_A.getAttribute("dir", tempRef2);
                tempString_A = tempRef2.take();
                if (tempString_A != null) {
                    if (BinaryIo.equalsText(tempString_A, "out")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Out;
                    }

                    if (tempString_A != null) {
                        tempString_A.release();
                        tempString_A = null;
                    }
                }
            }

            // Releases the value left by the reveal, split, glitter and shred branches, which do
            // not release their own. The branches that do release in place set the variable to
            // null after their last release.
            if (tempString_A != null) {
                tempString_A.release();
            }

            // spokes is read for every effect, not only the wheel kinds. The text is converted
            // with toInt, and the value stays 0 when the attribute is absent.
            effectStyleElement_A.getAttribute("spokes", tempRef2);
            final TextString strSpokes_A = tempRef2.take();
            if (strSpokes_A != null) {
                int3_A = strSpokes_A.toInt();
                if (strSpokes_A != null) {
                    strSpokes_A.release();
                }
            }

            // l, r, t and b set the side and adopt the effect's horizontal default. "horz" forces
            // horizontal without touching the option. "vert" changes nothing, so horizontal stays
            // false. Any other text sets its option when recognised and adopts the default. For
            // example, blinds with dir="vert" ends with horizontal false, while blinds with no dir
            // ends true.
            effectStyleElement_A.getAttribute("dir", tempRef2);
            final TextString strDir_A = tempRef2.take();
            if (strDir_A != null) {
                if (BinaryIo.equalsText(strDir_A, "l")) {
                    transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Left;
                    horizontal_A = defaultHorizontal_A;
                } else if (BinaryIo.equalsText(strDir_A, "r")) {
                    transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Right;
                    horizontal_A = defaultHorizontal_A;
                } else if (BinaryIo.equalsText(strDir_A, "t")) {
                    transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Top;
                    horizontal_A = defaultHorizontal_A;
                } else if (BinaryIo.equalsText(strDir_A, "b")) {
                    transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Bottom;
                    horizontal_A = defaultHorizontal_A;
                } else if (BinaryIo.equalsText(strDir_A, "horz")) {
                    // The option is left as it was, so split with dir="horz" keeps its TEO_Out
                    // start.
                    horizontal_A = true;
                } else if (!BinaryIo.equalsText(strDir_A, "vert")) {
                    if (BinaryIo.equalsText(strDir_A, "out")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Out;
                    } else if (BinaryIo.equalsText(strDir_A, "in")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_In;
                    } else if (BinaryIo.equalsText(strDir_A, "u")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Up;
                    } else if (BinaryIo.equalsText(strDir_A, "d")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Down;
                    } else if (BinaryIo.equalsText(strDir_A, "lu")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_LeftUp;
                    } else if (BinaryIo.equalsText(strDir_A, "ld")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_LeftDown;
                    } else if (BinaryIo.equalsText(strDir_A, "ru")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_RightUp;
                    } else if (BinaryIo.equalsText(strDir_A, "rd")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_RightDown;
                    } else if (BinaryIo.equalsText(strDir_A, "center")) {
                        transitionEffectOption_A = EffectTypes.TransitionEffectOption.TEO_Center;
                    }
                    // Reached for every value except horz and vert, including unrecognised ones.
                    // An unknown direction therefore keeps the earlier option but still takes the
                    // effect's horizontal default.
                    horizontal_A = defaultHorizontal_A;
                }

                if (strDir_A != null) {
                    strDir_A.release();
                }
            } else {
                // With no dir attribute, orientation comes purely from the effect default. Blinds,
                // doors, randomBar, split and window report horizontal; every other effect reports
                // false.
                horizontal_A = defaultHorizontal_A;
            }
        }

        // Every attribute value has been taken out of the holder by now, so it is released before
        // the settings object is built.
        tempRef2.release();
        // Every setting is copied from a local, so the result never depends on what EvalSettings
        // starts with.
        final EvalSettings result = new EvalSettings();

        result.setEffect(transitionEffect_A);
        result.setEffectOption(transitionEffectOption_A);
        result.setSpeed(transitionSpeed_A);
        result.setAdvanceOnClick(hasClickAction_A);
        result.setAdvanceTime(autoAdvance_A);
        result.setDuration(duration_A);
        result.setThroughBlack(throughBlack_A);
        result.setBounce(hasBounce_A);
        result.setSpokes(int3_A);
        result.setHorizontal(horizontal_A);
        return result;
    }

}
