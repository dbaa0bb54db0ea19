/*
 * Turns one shape container record into a drawing object on a shape handler. visitContents reads
 * the shape type code from the child anchor's header instance, or uses a rectangle when there is
 * no child anchor. For a non-primitive group record it installs a new Group on the handler.
 * Otherwise it builds the matching shape, adds it to the handler's current group if there is one,
 * sets its fill, flips, anchor and outline, and then hands off to the superclass. writeTo reports
 * the child anchor's shape id to the context's counter.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants;

/**
 * Shape container record.
 * <p>
 * Builds the drawing shape that matches the record's shape type, or a group when the record
 * describes a group of shapes.
 */

/* package */class ShapeRecord2 extends ShapeContainer2 {

  public ShapeRecord2 next;
  
  public ShapeRecord2 () {
    this.next = null;
  }
  
  /**
   * Passes this shape's id to the id sink of the given context.
   * 
   * @param context
   *          The context that receives the id.
   */
  
  public void writeTo (PropertyApplier context) {
    // The context's counter is cast to ShapeSink, so a context holding any other counter type
    // fails here with a ClassCastException. A record without a child anchor reports nothing.
    if ( this.childAnchor != null ) {
      ((ShapeSink) context.counter).setValue (this.childAnchor.shapeId);
    }
  }

  /**
   * Works in two phases: first it decides the shape type and whether the record is a group, then
   * it builds either a group or a single shape on the handler. Both paths end with the superclass
   * visit.
   */
  @Override
  public void visitContents (ShapeGroup2 grc) {
    // The visitor must be a ShapeHandler, which holds the current group and receives the built
    // shape in its shape field.
    ShapeHandler handler = (ShapeHandler) grc; 
    
    // Rectangle is the fallback type; when a child anchor exists, its header instance value is
    // mapped through fromCode instead.
    ShapeTypes.MsoShapeType definition = ShapeTypes.MsoShapeType.msosptRectangle;
    if ( this.childAnchor != null ) {
      definition = ShapeTypes.MsoShapeType.fromCode (this.childAnchor.header.instance);
    }
    
    boolean scaledGroup = false;
    
    if ( this.childAnchor != null ) {
      // A record counts as a group only when its type is not primitive and the anchor's isGroup
      // flag is set. A not-primitive record without that flag reaches the switch, where it is
      // built as a generic autoshape.
      scaledGroup = ShapeTypes.MsoShapeType.msosptNotPrimitive == definition && this.childAnchor.isGroup;
    }
    
    // The current group is read once here. In the shape branch, a non-null group receives the new
    // shape through its add methods, while a null group means the shape is built standalone with a
    // null parent.
    Group parent = handler.getGroup ();

    if ( scaledGroup ) {
      // The new group gets a null parent and the anchor's master flag, and extraData links it back
      // to this record.
      Group grc2 = new Group (null, this.childAnchor.isHaveMaster);
      grc2.extraData = this;

      handler.setGroup (grc2);

      // The local reference is released right after setGroup, so this method holds none once the
      // handler has the group.
      grc2.release ();
    } else {
      // text boxes skip the default outline
      boolean stroke = true;
      // Each case sets handler.shape, always with zero position and size. A type that matches no
      // case leaves handler.shape as it was before this call.
      switch (definition) {
      case msosptAccentBorderCallout1:
      case msosptAccentBorderCallout2:
      case msosptAccentBorderCallout3:
      case msosptAccentCallout1:
      case msosptAccentCallout2:
      case msosptAccentCallout3:
      case msosptBorderCallout1:
      case msosptBorderCallout2:
      case msosptBorderCallout3:
      case msosptCallout1:
      case msosptCallout2:
      case msosptCallout3:
        // The twelve numbered callout kinds become callout shapes named by toAutoShape. They are
        // added through addPill when there is a parent, and built as a standalone CalloutShape
        // otherwise.
        TextString id = ShapeUtil.toAutoShape(definition);
        handler.shape = parent != null ? parent.addPill (0.0, 0.0, 0.0, 0.0, id) : new CalloutShape (null, id);
        break;
      case msosptArrow:
      case msosptThickArrow:
      case msosptLeftArrow:
      case msosptDownArrow:
      case msosptUpArrow:
      case msosptLeftRightArrow:
      case msosptUpDownArrow:
      case msosptQuadArrow:
      case msosptLeftUpArrow:
      case msosptBentUpArrow:
      case msosptBentArrow:
      case msosptStripedRightArrow:
      case msosptNotchedRightArrow:
      case msosptCircularArrow:
      case msosptNotchedCircularArrow:
      case msosptUturnArrow:
      case msosptCurvedRightArrow:
      case msosptCurvedLeftArrow:
      case msosptCurvedUpArrow:
      case msosptCurvedDownArrow:
      case msosptLeftRightUpArrow:
      case msosptHomePlate:
      case msosptRibbon:
      case msosptRibbon2:
      case msosptChevron:
      case msosptWedgeRectCallout:
      case msosptWedgeRRectCallout:
      case msosptIrregularSeal1:
      case msosptIrregularSeal2:
      case msosptLightningBolt:
      case msosptLeftArrowCallout:
      case msosptRightArrowCallout:
      case msosptUpArrowCallout:
      case msosptDownArrowCallout:
      case msosptLeftRightArrowCallout:
      case msosptUpDownArrowCallout:
      case msosptQuadArrowCallout:
      case msosptBevel:
      case msosptSmileyFace:
      case msosptCloudCallout:
      case msosptFlowChartProcess:
      case msosptFlowChartDecision:
      case msosptFlowChartInputOutput:
      case msosptFlowChartPredefinedProcess:
      case msosptFlowChartInternalStorage:
      case msosptFlowChartDocument:
      case msosptFlowChartMultidocument:
      case msosptFlowChartTerminator:
      case msosptFlowChartPreparation:
      case msosptFlowChartManualInput:
      case msosptFlowChartManualOperation:
      case msosptFlowChartConnector:
      case msosptFlowChartPunchedCard:
      case msosptFlowChartPunchedTape:
      case msosptFlowChartSummingJunction:
      case msosptFlowChartOr:
      case msosptFlowChartCollate:
      case msosptFlowChartSort:
      case msosptFlowChartExtract:
      case msosptFlowChartMerge:
      case msosptFlowChartOfflineStorage:
      case msosptFlowChartOnlineStorage:
      case msosptFlowChartMagneticTape:
      case msosptFlowChartMagneticDisk:
      case msosptFlowChartMagneticDrum:
      case msosptFlowChartDisplay:
      case msosptFlowChartDelay:
      case msosptSun:
      case msosptMoon:
      case msosptBracketPair:
      case msosptBracePair:
      case msosptSeal4:
      case msosptActionButtonBlank:
      case msosptActionButtonHome:
      case msosptActionButtonHelp:
      case msosptActionButtonInformation:
      case msosptActionButtonForwardNext:
      case msosptActionButtonBackPrevious:
      case msosptActionButtonEnd:
      case msosptActionButtonBeginning:
      case msosptActionButtonReturn:
      case msosptActionButtonDocument:
      case msosptActionButtonSound:
      case msosptActionButtonMovie:
      case msosptNotPrimitive:
      case msosptParallelogram:
      case msosptTrapezoid:
      case msosptPlus:
      case msosptStar:
      case msosptCube:
      case msosptBalloon:
      case msosptSeal:
      case msosptArc:
      case msosptPlaque:
      case msosptCan:
      case msosptDonut:
      case msosptTextSimple:
      case msosptTextOctagon:
      case msosptTextHexagon:
      case msosptTextCurve:
      case msosptTextWave:
      case msosptTextRing:
      case msosptTextOnCurve:
      case msosptTextOnRing:
      case msosptNoSmoking:
      case msosptSeal8:
      case msosptSeal16:
      case msosptSeal32:
      case msosptWedgeEllipseCallout:
      case msosptWave:
      case msosptFoldedCorner:
      case msosptHeart:
      case msosptLeftBracket:
      case msosptRightBracket:
      case msosptLeftBrace:
      case msosptRightBrace:
      case msosptSeal24:
      case msosptBlockArc:
      case msosptVerticalScroll:
      case msosptHorizontalScroll:
      case msosptEllipseRibbon:
      case msosptEllipseRibbon2:
      case msosptTextPlainText:
      case msosptTextStop:
      case msosptTextTriangle:
      case msosptTextTriangleInverted:
      case msosptTextChevron:
      case msosptTextChevronInverted:
      case msosptTextRingInside:
      case msosptTextRingOutside:
      case msosptTextArchUpCurve:
      case msosptTextArchDownCurve:
      case msosptTextCircleCurve:
      case msosptTextButtonCurve:
      case msosptTextArchUpPour:
      case msosptTextArchDownPour:
      case msosptTextCirclePour:
      case msosptTextButtonPour:
      case msosptTextCurveUp:
      case msosptTextCurveDown:
      case msosptTextCascadeUp:
      case msosptTextCascadeDown:
      case msosptTextWave1:
      case msosptTextWave2:
      case msosptTextWave3:
      case msosptTextWave4:
      case msosptTextInflate:
      case msosptTextDeflate:
      case msosptTextInflateBottom:
      case msosptTextDeflateBottom:
      case msosptTextInflateTop:
      case msosptTextDeflateTop:
      case msosptTextDeflateInflate:
      case msosptTextDeflateInflateDeflate:
      case msosptTextFadeRight:
      case msosptTextFadeLeft:
      case msosptTextFadeUp:
      case msosptTextFadeDown:
      case msosptTextSlantUp:
      case msosptTextSlantDown:
      case msosptTextCanUp:
      case msosptTextCanDown:
      case msosptFlowChartAlternateProcess:
      case msosptFlowChartOffpageConnector:
      case msosptCallout90:
      case msosptAccentCallout90:
      case msosptBorderCallout90:
      case msosptAccentBorderCallout90:
      case msosptDoubleWave:
      case msosptHostControl:
        // All the kinds listed above, msosptNotPrimitive among them, share one path: an autoshape
        // named by toAutoShape, added through addRectangle or built as a standalone FreeformShape.
        TextString id2 = ShapeUtil.toAutoShape(definition);
        handler.shape = (parent != null) ? parent.addRectangle (0.0, 0.0, 0.0, 0.0, id2) : new FreeformShape (
            null, id2);
        break;
      case msosptRoundRectangle:
        TextString id3 = new TextString ("roundRect");
        // Round rectangles are named roundRect and get a rounding of 0.10. The shadow flag set
        // next is false here, because it is true only for a text box.
        handler.shape = parent != null ? parent.addBezier (id3, 0.0, 0.0, 0.0, 0.0) : new RoundRect (null, id3);

        if ( ShapeTypes.MsoShapeType.msosptRoundRectangle == definition ) {
          RoundRect rr = (RoundRect) handler.shape;
          rr.setRounding (true, 0.10);
        }
        ((RoundRect) handler.shape).setShadowed (ShapeTypes.MsoShapeType.msosptTextBox == definition);
        break;
      // A text box clears stroke and falls through into the rectangle case. It is built as a rect
      // shape with its shadow flag true and no default outline, while a plain rectangle gets the
      // flag false and the 0.75 outline.
      case msosptTextBox:
        stroke = false;
      case msosptRectangle:
        TextString id4 = new TextString ("rect");
        handler.shape = parent != null ? parent.addBezier (id4, 0.0, 0.0, 0.0, 0.0) : new RoundRect (null, id4);

        ((RoundRect) handler.shape).setShadowed (ShapeTypes.MsoShapeType.msosptTextBox == definition);
        break;
      case msosptEllipse:
        // addEllipse takes no name, so the ellipse name reaches only the standalone EllipseShape.
        handler.shape = parent != null ? parent.addEllipse (0.0, 0.0, 0.0, 0.0) : new EllipseShape (null, new TextString (
            "ellipse"));

        break;
      case msosptPictureFrame:
        // Picture frames use the rect name and become a PictureShape when standalone.
        handler.shape = parent != null ? parent.addRect (0.0, 0.0, 0.0, 0.0) : new PictureShape (null, new TextString (
            "rect"));
        break;
      case msosptLine:
        // A plain line and the first straight connector differ only in connector type: straight
        // versus connector 1.
        handler.shape = parent != null ? parent.addConnector (PresentationTypes.ConnectorType._ct_straight, 0.0, 0.0, 0.0, 0.0)
            : new LineShape (null, PresentationTypes.ConnectorType._ct_straight);
        break;
      case msosptStraightConnector1:
        handler.shape = parent != null ? parent.addConnector (PresentationTypes.ConnectorType._ct_connector_1, 0.0, 0.0, 0.0,
            0.0) : new LineShape (null, PresentationTypes.ConnectorType._ct_connector_1);
        break;
      case msosptBentConnector2:
      case msosptBentConnector3:
      case msosptBentConnector4:
      case msosptBentConnector5:
        // The inner switch maps each of the four bent kinds to its numbered type, for example
        // msosptBentConnector4 to _ct_bent_4. The straight starting value would remain only for a
        // kind this case does not accept.
        PresentationTypes.ConnectorType ct = PresentationTypes.ConnectorType._ct_straight;
        switch (definition) {
        case msosptBentConnector2:
          ct = PresentationTypes.ConnectorType._ct_bent_2;
          break;
        case msosptBentConnector3:
          ct = PresentationTypes.ConnectorType._ct_bent_3;
          break;
        case msosptBentConnector4:
          ct = PresentationTypes.ConnectorType._ct_bent_4;
          break;
        case msosptBentConnector5:
          ct = PresentationTypes.ConnectorType._ct_bent_5;
          break;
        default:
          break;
        }
        handler.shape = parent != null ? parent.addConnector (ct, 0.0, 0.0, 0.0, 0.0) : new LineShape (null, ct);
        // Only msosptBentConnector3 stores an adjustment value, which is 0.50.
        if ( ShapeTypes.MsoShapeType.msosptBentConnector3 == definition ) {
          LineShape bc = (LineShape) handler.shape;
          bc.storeAdjustment (0.50);
        }
        break;
      case msosptCurvedConnector2:
      case msosptCurvedConnector3:
      case msosptCurvedConnector4:
      case msosptCurvedConnector5:
        // Curved connectors map the same way, to _ct_curved_2 through _ct_curved_5, and store no
        // adjustment.
        PresentationTypes.ConnectorType ct2 = PresentationTypes.ConnectorType._ct_straight;
        switch (definition) {
        case msosptCurvedConnector2:
          ct2 = PresentationTypes.ConnectorType._ct_curved_2;
          break;
        case msosptCurvedConnector3:
          ct2 = PresentationTypes.ConnectorType._ct_curved_3;
          break;
        case msosptCurvedConnector4:
          ct2 = PresentationTypes.ConnectorType._ct_curved_4;
          break;
        case msosptCurvedConnector5:
          ct2 = PresentationTypes.ConnectorType._ct_curved_5;
          break;
        default:
          break;
        }
        handler.shape = parent != null ? parent.addConnector (ct2, 0.0, 0.0, 0.0, 0.0) : new LineShape (null, ct2);
        break;
      case msosptDiamond:
        TextString id7 = new TextString ("diamond");
        // Diamond, hexagon and octagon pass their side counts of 4, 6 and 8 to addArc or to the
        // RegularPolygon constructor.
        handler.shape = parent != null ? parent.addArc (id7, 0.0, 0.0, 0.0, 0.0, 4) : new RegularPolygon (null, 4, id7);
        break;
      case msosptHexagon:
        TextString id8 = new TextString ("hexagon");
        handler.shape = parent != null ? parent.addArc (id8, 0.0, 0.0, 0.0, 0.0, 6) : new RegularPolygon (null, 6, id8);
        break;
      case msosptIsocelesTriangle:
        TextString id9 = new TextString ("triangle");
        // Isosceles triangles get an adjustment of 0.5 through applyAdjustment, both when added to
        // a parent and when built standalone.
        handler.shape = parent != null ? parent.addArcAt (id9, 0.0, 0.0, 0.0, 0.0) : new Triangle (null, id9);
        ((Triangle) handler.shape).applyAdjustment (0.5);
        break;
      case msosptOctagon:
        TextString id10 = new TextString ("octagon");
        handler.shape = parent != null ? parent.addArc (id10, 0.0, 0.0, 0.0, 0.0, 8) : new RegularPolygon (null, 8,
            id10);
        break;
      case msosptPentagon:
        TextString id11 = new TextString ("pentagon");
        handler.shape = parent != null ? parent.addArc (id11, 0.0, 0.0, 0.0, 0.0, 5) : new RegularPolygon (null, id11);
        break;
      case msosptRightTriangle:
        // A right triangle is marked right-angled twice: by the true flag to addTriangle when a
        // parent exists, and by applyRightAngled on the resulting shape in both paths.
        handler.shape = parent != null ? parent.addTriangle (0.0, 0.0, 0.0, 0.0, true) : new Triangle (null,
            new TextString ("rtTriangle"));
        ((Triangle) handler.shape).applyRightAngled (true);
        break;
      default:
        break;
      }

      // The steps from here on dereference handler.shape, and childAnchor when present. They run
      // for every non-group record, including one without a child anchor.
      ShapeLayout.disableNonPresetFill (handler.shape);
      // extraData links the built shape back to this record, just as it does for a group.
      handler.shape.extraData = this;

      // Flip flags are copied only from a child anchor; without one, the shape keeps the flips it
      // was created with.
      if ( this.childAnchor != null ) {
        handler.shape.setFlipHorizontal (this.childAnchor.flipH);

        handler.shape.setFlipVertical (this.childAnchor.flipV);
      }

      // The client anchor is passed to the handler as it is, even when null.
      handler.setAnchor (this.clientAnchor);

      // For shapes that keep the default outline, stroke is enabled and given a default solid
      // style of width 0.75.
      if ( stroke ) {
        handler.shape.setStrokeEnabled (true);
        handler.shape.setStrokeStyle (255, 0.75, FormatConstants.LineStyle._ls_solid);
      }
    }

    // The superclass visit runs after either branch, once the group or shape is in place on the
    // handler.
    super.visitContents (grc);
  }

  @Override
  public SpacerBox createBlipStore () {
    // Blip store entries are created as IntValueRecord instances.
    return new IntValueRecord ();
  }

  @Override
  public GenericBox createGroupData () {
    // Group data is created as a PaddedRecord.
    return new PaddedRecord ();
  }

  /**
   * Nothing more is done on completion.
   */
  @Override
  public void complete () {

  }

  @Override
  public PaddingBox createTextOptions () {
    // Text options are created as a LongValueRecord.
    return new LongValueRecord ();
  }
}
