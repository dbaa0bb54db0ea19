/*
 * Builds the binary text and client-anchor records that master and notes placeholder shapes carry,
 * and forwards each shape property change to whichever of two targets a shape holds.
 * FillPlaceholder picks a text type from the placeholder type and hands off to buildTextBody or
 * buildTextBodyForPlaceholder. Each of those replaces the container's textOptions with a new
 * GroupRecord2 of header, style, special-info and ruler atoms. The apply methods test extraData
 * first and update it through ShapeConverter, ShapeHelper2 or ShapeUtil. Only when extraData is
 * null do they rewrite the fillOverride XML element through PresentationPartFactory or
 * SlideTextWriter, mostly re-reading the shape's current fill or line format so the values not
 * being changed are written back with the new one. The handler holds the result of copying a
 * SlideFlags, freed in onDealloc, and a ParseContext in counter that findStyleSheet scans.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.formula.TextEnums.TextAlignment;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.PlaceholderType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;
import com.valroro.o2.xml.XmlElement;

class MasterSlideHandler extends ShapeWriter2 {
/**
 * Holds the result of copy() on the constructor argument, or null; onDealloc releases it and
 * clears the reference.
 */
public SlideFlags master;
    
    public MasterSlideHandler(SlideFlags master) {
        super();
        this.master = null;
        // findStyleSheet casts counter to ParseContext, so replacing it with another type makes
        // that method throw ClassCastException.
        this.counter = new ParseContext();
        {
            // A null argument leaves the field null; otherwise the field holds what copy()
            // returns, which onDealloc later releases, not the caller's object.
            this.master = (SlideFlags) (master != null ? master.copy() : null);
        }
    }
    
    @Override
    public void onDealloc() {
        // Clearing the field after release makes a second call do nothing, so this method releases
        // the held object at most once.
        if (this.master != null) {
            this.master.release();
            this.master = null;
        }
    }

    /**
     * Builds the text records of a placeholder shape of the given type. Notes slide images get none.
     * A slide number placeholder also gets a SlideNumberMetaCharAtom record.
     */
    public void FillPlaceholder(ShapeContainer2 txtCont, PlaceholderType type){
        // Notes slide image placeholders return before any text record is built, so their
        // textOptions is left as it was.
        if (PlaceholderType._st_master_notes_slide_image == type || PlaceholderType._st_notes_slide_image == type) {
            return;
        }

        // Master title, body, date, footer and slide number go to buildTextBodyForPlaceholder,
        // which adds prompt text or meta characters; notes bodies and every non-master type go to
        // buildTextBody, which adds only style records.
        if (PlaceholderType._st_master_notes_body == type || PlaceholderType._st_notes_body == type) {
            buildTextBody(txtCont,TextEnums.TextType.Tx_TYPE_NOTES);
        } else if (PlaceholderType._st_master_title == type) {
            buildTextBodyForPlaceholder(txtCont, TextEnums.TextType.Tx_TYPE_TITLE, PlaceholderType._st_master_title);
        } else if (PlaceholderType._st_master_body == type) {
            buildTextBodyForPlaceholder(txtCont, TextEnums.TextType.Tx_TYPE_BODY, PlaceholderType._st_master_body);
        } else if (PlaceholderType._st_master_date == type) {
            buildTextBodyForPlaceholder(txtCont, TextEnums.TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_date);
        } else if (PlaceholderType._st_master_footer == type) {
            buildTextBodyForPlaceholder(txtCont, TextEnums.TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_footer);
        } else if (PlaceholderType._st_master_slide_number == type) {
            buildTextBodyForPlaceholder(txtCont, TextEnums.TextType.Tx_TYPE_OTHER, PlaceholderType._st_master_slide_number);
        } else {
            // For non-master types _st_title becomes CENTERTITLE and _st_object becomes BODY, and
            // buildTextBody gives both no style or ruler atom; _st_sub_title becomes CENTERBODY,
            // and anything else, _st_slide_number included, falls to OTHER.
            TextEnums.TextType tt;
            if (PlaceholderType._st_title == type) {
                tt = TextEnums.TextType.Tx_TYPE_CENTERTITLE;
            } else if (PlaceholderType._st_sub_title == type) {
                tt = TextEnums.TextType.Tx_TYPE_CENTERBODY;
            } else if (PlaceholderType._st_object == type) {
                tt = TextEnums.TextType.Tx_TYPE_BODY;
            } else {
                tt = TextEnums.TextType.Tx_TYPE_OTHER;
            }
            buildTextBody(txtCont,tt);
        }

        // set meta char
        if (PlaceholderType._st_slide_number == type) {
            TextAtomFactory tmc = new TextAtomFactory();
            // The wrapper and its delegate both carry the SlideNumberMetaCharAtom type in their
            // headers.
            tmc.setHeader((byte)0,(char)0,(char)RecordType.RT_SlideNumberMetaCharAtom.getValue());
            SlideNumberMetaChar metachar = new SlideNumberMetaChar();
            metachar.setHeader((byte)0,(char)0,(char)RecordType.RT_SlideNumberMetaCharAtom.getValue());
            metachar.value = 0;
            tmc.delegate = metachar;
            BinaryIo.insertItem(((GroupRecord2) txtCont.textOptions).children, tmc,false);
        }
    }

    @Override
    public ShapeData createShape() {
        // Shapes created through this handler are NotesGroup instances.
        return new NotesGroup();
    }

    /**
     * Packs four edge coordinates into a RectangleAtom2; the short parameters mean callers must
     * narrow wider values before calling.
     */
    public RectangleAtom2 createRectangle(short left, short top, short right, short bottom) {
        RectangleAtom2 rect = new RectangleAtom2();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }

    @Override
    public void attach(ShapeContainer2 dest) {
        //Create record for Rect
        WrapperContainer fbg = new WrapperContainer();
        // The wrapped rectangle has all four edges at 0, so its width and height are both 0.
        fbg.innerRecord.child = createRectangle((short)0,(short)0,(short)0,(short)0);
        dest.blipRef = fbg;
    }

    @Override
    public void detach(ShapeContainer2 dest) {
        // Detaching gives the container a fresh text body of type OTHER, which replaces any
        // textOptions it had with header, left-aligned style, special-info and ruler records.
        buildTextBody(dest,TextEnums.TextType.Tx_TYPE_OTHER);
    }

    @Override
    public void reset(ShapeContainer2 dest) {
        // Builds the client anchor as a nest of records: a TextOptionsRecord holding ProgTags,
        // holding one ProgBinaryTag, whose selector names the tag with the CString "___PPT9" and
        // whose data blob holds one StyleTextProp9Atom.
        TextOptionsRecord rca = new TextOptionsRecord();
        // Any earlier clientAnchorRaw on dest is replaced, not merged.
        dest.clientAnchorRaw = rca;
        rca.setHeader((byte)0x0F,(char)0,'\uf011');
        RecordTypeFactory rt = new RecordTypeFactory();
        BinaryIo.insertItem(rca.children, rt,false);
        // As elsewhere in this class, each wrapper and the delegate it points to repeat the same
        // record type in their headers.
        rt.setHeader((byte)0x0F,(char)0,(char)RecordType.RT_ProgTags.getValue());
        ProgTagList tags = new ProgTagList();
        rt.delegate = tags;
        tags.setHeader((byte)0x0F,(char)0,(char)RecordType.RT_ProgTags.getValue());
        TagSelector entry = new TagSelector();
        BinaryIo.insertItem(tags.tags, entry,false);
        entry.setHeader((byte)0x0F,(char)0,(char)RecordType.RT_ProgBinaryTag.getValue());
        ProgBinaryTagContainer binaryTag = new ProgBinaryTagContainer();
        entry.delegate = binaryTag;
        binaryTag.setHeader((byte)0x0F,(char)0,(char)RecordType.RT_ProgBinaryTag.getValue());
        binaryTag.selector.setHeader((byte)0,(char)0,(char)RecordType.RT_CString.getValue());
        SingleChildContainer tagData = new SingleChildContainer();
        binaryTag.selector.delegate = tagData;
        tagData.setHeader((byte)0,(char)0,(char)RecordType.RT_CString.getValue());
        tagData.criteria.setString(new TextString("___PPT9"));
        tagData.bounds.set((byte)0,(char)0,(char)RecordType.RT_BinaryTagDataBlob.getValue());
        tagData.child.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextProp9Atom.getValue());
        // One StyleTextProp9 entry with nothing set: its paragraph, character and special-info
        // masks, four zero bytes each.
        tagData.child.data = new byte[12];
        tagData.child.length = 12;
    }

    @Override
    public void applyDouble(Shape shp,double dval){
        // Fill opacity. With extraData present only it is updated; otherwise a solid fill has its
        // colour rewritten with the current ARGB and the new opacity, and a picture gets the
        // opacity as blip alpha. Other fill types on the XML path are left unchanged.
        if (shp.extraData != null) {
            ShapeConverter.setFillOpacity(shp.extraData, dval);
        } else if (shp.fillOverride != null) {
            Fill f = shp.getFill();
            if (f != null && f.getFillType() == FillType._ft_solid) {
                int rgb = f.getArgb();
                PresentationPartFactory.setSolidColor(shp.fillOverride,rgb, dval);
            } else if (shp instanceof PictureShape) {
                   //update transparency of picture
                   PresentationPartFactory.setBlipAlpha(shp.fillOverride,dval);
            }
        }
    }
    @Override
    public void applyDoublePair(Shape shp,double dx,double dy){
        // Moves the shape to (dx, dy). On the XML path fillPaint is preferred over fillOverride,
        // and the size written with the new offset comes from the current bounds: bounds (10,
        // 20)-(110, 70) with dx = 5, dy = 6 give offset (5, 6) and extent (100, 50).
        if (shp.extraData != null) {
            ShapeHelper2.setAnchorPosition(shp.extraData, dx, dy,this);
        } else {
            XmlElement graphicBlip = null;
            if (shp instanceof Shape) {
                if (shp.fillPaint != null) {
                    graphicBlip = shp.fillPaint;
                }
            }

            if (graphicBlip == null && shp.fillOverride != null) {
                graphicBlip = shp.fillOverride;
            }
            if (graphicBlip != null) {
                DoubleHolder x1 = new DoubleHolder(0.0),y1=new DoubleHolder(0.0),x2=new DoubleHolder(0.0),y2=new DoubleHolder(0.0);

                // getBoundsWithOffset fills the four holders in place; they start at 0.0 before
                // the call.
                shp.getBoundsWithOffset(x1,y1,x2,y2);
                PresentationPartFactory.setShapeTransform(graphicBlip,dx,dy,x2.getValue()-x1.getValue(),y2.getValue()-y1.getValue());
            }
        }
    }
    @Override
    public void applyInt(Shape shp, int ival) {
        // Fill colour. On the XML path only solid fills are rewritten, with the fill's current
        // opacity passed alongside so only the colour changes.
        if (shp.extraData != null) {
            ShapeConverter.setFillColor(shp.extraData, ival);
        } else if (shp.fillOverride != null) {
            Fill f = shp.getFill();
            if (f != null && f.getFillType() == FillType._ft_solid) {
                double dval = f.getOpacity();
                PresentationPartFactory.setSolidColor(shp.fillOverride,ival, dval);
            }
        }
    }
    @Override
    public void applyFillFlag(Shape shp,ArrowheadType appr){
        // Start arrowhead. The XML path needs a PositionedShape, or the cast throws
        // ClassCastException, and rewrites the whole head end with the existing C width and
        // length.
        if (shp.extraData != null) {
            ShapeConverter.setStartArrowHead(shp.extraData, appr);
        } else if (shp.fillOverride != null) {
            PositionedShape sh = (PositionedShape)(shp);
            double dx = sh.getArrowWidthC();
            double dy = sh.getArrowLengthC();
            PresentationPartFactory.writeHeadEnd(shp.fillOverride,appr,dx,dy);
        }
    }
    @Override
    public void applyBoolean(Shape shp,boolean bval){
        // Line visibility. Turning the line on rewrites both line records from the current line
        // format, style with transparency and colour with width; turning it off clears the line
        // fill.
        if (shp.extraData != null) {
            ShapeConverter.setLineVisible(shp.extraData, bval);
        } else if(shp.fillOverride != null) {
            if(bval){
                LineFormat2 lf = shp.getFillFormat();
                LineStyle ls = lf.getLineStyle();
                double dval = lf.getTransparency();
                int rgb = lf.getColor();
                double dwidth = lf.getWidth();
                PresentationPartFactory.setLineStyle(shp.fillOverride,ls,dval);
                PresentationPartFactory.setSolidFillColor(shp.fillOverride,rgb,dwidth);
            } else{
                PresentationPartFactory.clearLineFill(shp.fillOverride);
            }
		}           
    }
    @Override
    public void applyIntChar(Shape shp,int ix,char color){
        if (shp.extraData != null) {
            ShapeHelper2.setShapeProperty(shp.extraData,ix,color,this);
        } else {
            XmlElement graphicBlip = shp.fillOverride;
        }     
    }

    @Override
    public void applyLineStyle(Shape shp,LineStyle appr){
        // Line dash style. On the XML path an invisible line is left untouched, and the new style
        // is written with the line's current transparency.
        if (shp.extraData != null) {
            ShapeConverter.setLineStyle(shp.extraData, appr);
        } else if(shp.fillOverride != null) {
            LineFormat2 lf = shp.getFillFormat();
            if(lf.isVisible()){
                double dval = lf.getTransparency();
                PresentationPartFactory.setLineStyle(shp.fillOverride,appr,dval);
            }
        }
    }
    @Override
    public void applyAltDouble(Shape shp,double dval){
        // Line opacity, paired on the XML path with the current line style; nothing is written
        // while the line is invisible.
        if (shp.extraData != null) {
            ShapeConverter.setLineOpacity(shp.extraData,  dval);
        } else if(shp.fillOverride != null) {
            LineFormat2 lf = shp.getFillFormat();
            if(lf.isVisible()){
                LineStyle ls = lf.getLineStyle();
                PresentationPartFactory.setLineStyle(shp.fillOverride,ls,dval);
            }
        }
    }
    @Override
    public void applyAltDoublePair(Shape shp,double dx,double dy){
        // Resizes the shape. On the XML path the current top-left from getBoundsWithOffset is kept
        // and dx, dy become the new extent, the reverse of applyDoublePair: bounds starting at
        // (10, 20) with dx = 40, dy = 30 give offset (10, 20) and size (40, 30).
        if (shp.extraData != null) {
            ShapeHelper2.moveShape(shp.extraData,dx,dy, this);
        } else if(shp.fillOverride != null) {
            DoubleHolder x1 = new DoubleHolder(0.0),y1=new DoubleHolder(0.0),
                    x2=new DoubleHolder(0.0),y2=new DoubleHolder(0.0);
            shp.getBoundsWithOffset(x1,y1,x2,y2);

            PresentationPartFactory.setShapeTransform(shp.fillOverride,x1.getValue(),y1.getValue(),dx,dy);
        }    
    }
    @Override
    public void applyAltInt(Shape shp,int bval){
           // Line colour. The value goes through ColorUtils.ifRenderArgbRotate before either
           // branch, so both targets receive the converted value, not bval itself.
           int irgb = ColorUtils.ifRenderArgbRotate(bval);
           if (shp.extraData != null) {
               ShapeConverter.setLineColor(shp.extraData, irgb);
           } else if(shp.fillOverride != null) {
               LineFormat2 lf = shp.getFillFormat();
               // Only a visible line is rewritten, and the colour is written together with the
               // current line width because one call sets both.
               if(lf.isVisible()){
                   double dw = lf.getWidth();
                   PresentationPartFactory.setSolidFillColor(shp.fillOverride,irgb,dw);
               }

           }
    }
    @Override
    public void applyAltFillFlag(Shape shp,ArrowheadType appr){
        // End arrowhead, mirroring applyFillFlag with the S width and length and writeTailEnd
        // instead of writeHeadEnd; the same PositionedShape cast applies.
        if (shp.extraData != null) {
            ShapeConverter.setEndArrowHead(shp.extraData, appr);
        } else if(shp.fillOverride != null) {
            PositionedShape sh = (PositionedShape)(shp);
            double dx = sh.getArrowWidthS();
            double dy = sh.getArrowLengthS();
            PresentationPartFactory.writeTailEnd(shp.fillOverride,appr,dx,dy);
        }
    }

         
    @Override
    public void applyAltBoolean(Shape shp,boolean bval){
       // Horizontal flip. The XML path writes rotation and both flips in one call, so the current
       // rotation and vertical flip are read back and passed with the new value; a rotation of
       // 3.14159265358979 / 2 radians goes out as 0.25 * 360 = 90 degrees.
       if (shp.extraData != null) {
           ShapeConverter.setFlipH(shp.extraData, bval, this);
       } else if (shp.fillOverride != null) {
            // rotation is converted from radians to degrees
            PresentationPartFactory.setShapeRotation(shp,shp.getRotation()*1.0/(2.0*3.14159265358979)*360.0,bval,shp.isFlipVertical());
       }
    }

    @Override
    public void applyThirdBoolean(Shape shp,boolean bval){
       // Vertical flip, the counterpart of applyAltBoolean: the current rotation and horizontal
       // flip are re-sent alongside the new vertical flag.
       if (shp.extraData != null) {
           ShapeConverter.setFlipV(shp.extraData, bval, this);
       } else if (shp.fillOverride != null) {
            PresentationPartFactory.setShapeRotation(shp,shp.getRotation()*1.0/(2.0*3.14159265358979)*360.0,shp.isFlipHorizontal(),bval);
       }
    }

    @Override
    public void applyTextAnchor(Shape shp,VerticalAnchor appr){
        // Vertical text anchor, written to whichever target the shape holds, extraData first.
        if (shp.extraData != null) {
            ShapeConverter.setTextAnchor(shp.extraData, appr);
        } else if (shp.fillOverride != null) {
            PresentationPartFactory.setTextAnchor(shp.fillOverride, appr);
       }
    }

    @Override
    public void applyAuxProperty(Shape shp,ArrayPropertyRecord bi){
        if (shp.extraData != null) {
            ShapeHelper2.setPictureData(shp.extraData, bi,this);
        } else {
            XmlElement graphicBlip = shp.fillOverride;
       }
        
    }
    @Override
    public void applyShapeType(Shape shp ,ShapeTypes.ShapeKind appr){
        if (shp.extraData != null) {
            ShapeHelper2.setShapeOption(shp.extraData, appr,this);
        } else {
            XmlElement graphicBlip = shp.fillOverride;
       }
    }

    @Override
    public void applyPlaceholderType(Shape shp,PlaceholderType appr){
        if (shp.extraData != null) {
            ShapeHelper2.setPlaceholderType(shp.extraData, appr,this);
        } else {
            XmlElement graphicBlip = shp.fillOverride;
       }
    }
   
    @Override
    public void applyConnectorType(Shape shp,ConnectorType appr){
        // Connector geometry. On the XML path a straight connector gets plain line geometry; every
        // other type is written by SlideTextWriter with the shape's current adjustment from
        // getZero, which requires the shape to be a LineShape.
        if (shp.extraData != null) {
            ShapeUtil.setConnectorShape(shp.extraData, appr,this);
        } else if (shp.fillOverride != null) {
            if (appr == ConnectorType._ct_straight) {
               PresentationPartFactory.setLineGeometry(shp.fillOverride);    
            }else {
                double adjF = ((LineShape)shp).getZero();
                SlideTextWriter.writeAttribute(shp.fillOverride, appr, adjF);

            }
       }
    }

    @Override
    public void applyObjectProperty(Shape shp,ParagraphBulletFormat tParams,RefCounted rc){
        // Text runs. rc must be a Shape3: the extraData path uses its index, the XML path its
        // shapeData, and any other type throws ClassCastException at the cast.
        if (shp.extraData != null) {
            int infoIndex = ((Shape3)rc).index;
            ShapeHelper2.applyTextRuns(shp.extraData, tParams,infoIndex,this);
        } else if(shp.fillOverride != null) {
            SlideTextWriter.writeTextBody(((Shape3)rc).shapeData, shp.fillOverride, tParams);
        }
    }

    @Override
    public void applyFlipType(Shape shp,FillType appr){
        // Fill type. On the XML path _ft_empty clears the fill and _ft_solid writes a solid fill
        // from ensureFill's ARGB and opacity; other fill types are not written on that path.
        if (shp.extraData != null) {
            ShapeUtil.setFillType(shp.extraData, appr,this); 
        } else if (shp.fillOverride != null) {
            if (appr == FillType._ft_empty) {
               PresentationPartFactory.clearShapeFill(shp.fillOverride);
            } else if(appr==FillType._ft_solid){
                Fill lf = shp.ensureFill();                                
                int rgb = lf.getArgb();
                // dwidth holds the fill opacity here, passed in the same position as dval in
                // applyInt.
                double dwidth = lf.getOpacity();
                PresentationPartFactory.setSolidColor(shp.fillOverride, rgb, dwidth);
            }
       }                
    }

    /**
     * Replaces txt.textOptions with a new GroupRecord2 that starts with a TextHeaderAtom of the
     * given type. The placeholder type pt is tested first, so date, footer and slide number get
     * their own records whatever type says; only then does type choose title, body or the plain
     * fallback. Every branch but the fallback leaves tspecial and tSpecialRun for the shared tail
     * to finish.
     */
    public void buildTextBodyForPlaceholder(ShapeContainer2 txt,TextEnums.TextType type, PlaceholderType pt){
        //Add required records for text
        GroupRecord2 gr = new GroupRecord2();
        // Assigned before any child is added, so whatever text records txt held before are
        // dropped.
        txt.textOptions = gr;


        TextAtomFactory tt = new TextAtomFactory();
        BinaryIo.insertItem(gr.children,tt,false);
        tt.setHeader((byte)0,(char)0,(char)RecordType.RT_TextHeaderAtom.getValue());
        tt.delegate = new TextHeaderAtom();
        ((RepeatNode) tt.delegate).setHeader((byte)0,(char)0,(char)(RecordType.RT_TextHeaderAtom.getValue()));
        ((TextHeaderAtom)tt.delegate).textType = type;

        // the special info record and its last run are completed after the branches
        TextSpecialInfoRecord tspecial;
        TextSpecialInfoRun tSpecialRun;
        // Date: a one-character "*" text, a style atom whose character and paragraph entries both
        // start at 2, a GenericDateMetaCharAtom with value 0, and a special-info run with flags 2
        // that the tail completes.
        if (PlaceholderType._st_master_date == pt) {
            //Add character '*'
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextBytesAtom.getValue());
            TextCharsAtom pProps = new TextCharsAtom();
            sttext.delegate = pProps;
            TextString tmp =  new TextString("*");
            // The length is set to 2 for the single "*", the same 2 used as startIndex in the
            // style entries below.
            pProps.length = 2;
            pProps.data = BinaryIo.toBytesWithOptions(tmp, false);


            //Add paragraph props record
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            StyleTextPropContainer pProps2 = new StyleTextPropContainer();
            sttext.delegate = pProps2;
            pProps2.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            IndentedTextProps pInfo = new IndentedTextProps(0);
            pInfo.startIndex = 2;
            pInfo.bulletChar = 0;
            BinaryIo.insertItem(pProps2.charEntries, pInfo,false);
            //Now add the props record
            TextRunFormatRecord fp = new TextRunFormatRecord(0);
            fp.startIndex = 2;
            fp.format.setShortValue((short)12);
            fp.format.setExtraInfo((byte)0x7F,(byte)0x89,(byte)0x89,(byte)0xFE);
            BinaryIo.insertItem(pProps2.paraEntries, fp,false);

            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_GenericDateMetaCharAtom.getValue());            
            IntMetaAtom pid = new IntMetaAtom();
            sttext.delegate = pid;
            pid.value = (int)0;

            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;
            
            tSpecialRun = new TextSpecialInfoRun();
            tSpecialRun.flags = 2;
        } else      if (PlaceholderType._st_master_footer == pt) {
            //Add paragraph record first
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            StyleTextPropContainer pProps2 = new StyleTextPropContainer();
            sttext.delegate = pProps2;
            pProps2.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());

            //Add paragraph record first
            IndentedTextProps pInfo = new IndentedTextProps(0);
            pInfo.startIndex = 1;
            pInfo.bulletChar = 0;
            pInfo.paragraph.setAlignment(TextAlignment.Tx_ALIGNCenter);
            BinaryIo.insertItem(pProps2.charEntries, pInfo,false);

            //Add levelprops
            TextRunFormatRecord fp = new TextRunFormatRecord(0);
            fp.startIndex = 1;
            fp.format.setShortValue((short)12);
            fp.format.setExtraInfo((byte)0x89,(byte)0x89,(byte)0x89,(byte)0xFE);
            BinaryIo.insertItem(pProps2.paraEntries, fp,false);

            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;

            tSpecialRun = new TextSpecialInfoRun();
            tSpecialRun.flags = 1;
        }else if (PlaceholderType._st_master_slide_number == pt){ //the slide number gets a '*' placeholder character
            //Add character '*'
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextBytesAtom.getValue());
            TextCharsAtom pProps = new TextCharsAtom();
            sttext.delegate = pProps;
            TextString tmp =  new TextString("*");
            pProps.length = 2;
            pProps.data = BinaryIo.toBytesWithOptions(tmp, false);


            //Add paragraph props record
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            StyleTextPropContainer pProps2 = new StyleTextPropContainer();
            sttext.delegate = pProps2;
            pProps2.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            IndentedTextProps pInfo = new IndentedTextProps(0);
            pInfo.startIndex = 2;
            pInfo.bulletChar = 0;
            pInfo.paragraph.setAlignment(TextAlignment.Tx_ALIGNRight);
            BinaryIo.insertItem(pProps2.charEntries, pInfo,false);
            //Now add the props record
            TextRunFormatRecord fp = new TextRunFormatRecord(0);
            fp.startIndex = 2;
            fp.format.setShortValue((short)12);
            fp.format.setExtraInfo((byte)0x89,(byte)0x89,(byte)0x89,(byte)0xFE);
            BinaryIo.insertItem(pProps2.paraEntries, fp,false);

            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_SlideNumberMetaCharAtom.getValue());
            SlideNumberMetaChar metaChar = new SlideNumberMetaChar();
            metaChar.setHeader((byte)0,(char)0,(char)RecordType.RT_SlideNumberMetaCharAtom.getValue());
            metaChar.value = (int)0;
            sttext.delegate = metaChar;

            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;

            tSpecialRun = new TextSpecialInfoRun();
            tSpecialRun.flags = 2;

            
            //Add title and styles for master slide
        } else if (TextEnums.TextType.Tx_TYPE_TITLE == type){
            //Add characters for title's text
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextBytesAtom.getValue());
            TextBytesAtom pProps = new TextBytesAtom();
            sttext.delegate = pProps;
            // The prompt bytes are copied into a buffer sized by BinaryIo.byteLength, so data and
            // length always agree for this atom.
            byte[] bytes = (byte[]) new TextString("Click to edit Master title style").toCStringBytes();
            int actualsize = BinaryIo.byteLength(bytes);
            pProps.length = actualsize;
            pProps.data = new byte[pProps.length];
            ByteArrays.copyInto(pProps.data,(byte[])bytes,pProps.length);

            
            //Add master text props record
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_MasterTextPropAtom.getValue());
            MasterTextProps pProps2 = new MasterTextProps();
            sttext.delegate = pProps2;

            TextPropEntry pInfo = new TextPropEntry();
            // The single entry covers the 32 characters of the prompt plus one more, 33 in all.
            pInfo.charCount=33;
            pInfo.flagChar = 0;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);

            //Add text special info next
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;

            tSpecialRun = new TextSpecialInfoRun();
            // Title special info has two runs: this one with flags 0x20, inserted now, and a
            // second with flags 1 that the shared tail finishes and inserts.
            tSpecialRun.flags = 0x20;
            tSpecialRun.properties.setStyle(false,false,false);
            BinaryIo.insertItem(tspecial.runs, tSpecialRun,false);

            tSpecialRun = new TextSpecialInfoRun();
            tSpecialRun.flags = 1;
        } else if( TextEnums.TextType.Tx_TYPE_BODY == type){  //Add characters for body
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextBytesAtom.getValue());
            TextBytesAtom pProps = new TextBytesAtom();
            sttext.delegate = pProps;
            byte[] bytes = (byte[]) new TextString("Click to edit Master text styles\nSecond level\nThird level\nFourth level\nFifth level").toCStringBytes();
            int actualsize = BinaryIo.byteLength(bytes);
            pProps.length = actualsize;
            pProps.data = new byte[pProps.length];
            ByteArrays.copyInto(pProps.data,(byte[])bytes,pProps.length);


            //Add master text props record, one entry per level
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_MasterTextPropAtom.getValue());
            MasterTextProps pProps2 = new MasterTextProps();
            sttext.delegate = pProps2;

            // One entry per line, flagChar running 0 to 4; each charCount is the line's length
            // plus one: 32 + 1 = 33, 12 + 1 = 13, 11 + 1 = 12, 12 + 1 = 13 and 11 + 1 = 12, 83 in
            // total against 82 characters of text.
            TextPropEntry pInfo = new TextPropEntry();
            pInfo.charCount=33;
            pInfo.flagChar = 0;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);

            pInfo = new TextPropEntry();
            pInfo.charCount=13;
            pInfo.flagChar = 1;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);

            pInfo = new TextPropEntry();
            pInfo.charCount=12;
            pInfo.flagChar = 2;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);

            pInfo = new TextPropEntry();
            pInfo.charCount=13;
            pInfo.flagChar = 3;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);

            pInfo = new TextPropEntry();
            pInfo.charCount=12;
            pInfo.flagChar = 4;

            BinaryIo.insertItem(pProps2.textProps, pInfo,false);


            //Add text special info next
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;

            tSpecialRun = new TextSpecialInfoRun();
            // Same two-run layout as the title, but with flags 0x52 on the first run.
            tSpecialRun.flags = 0x52;
            tSpecialRun.properties.setStyle(false,false,false);
            BinaryIo.insertItem(tspecial.runs, tSpecialRun,false);

            tSpecialRun = new TextSpecialInfoRun();
            tSpecialRun.flags = 1;

        } else {
            //Add paragraph record first
            TextAtomFactory sttext = new TextAtomFactory();
            // Fallback for any other type: a centred style with ruler flags set, one special-info
            // run completed in place, and a ruler. It returns early because its run is already
            // inserted; reaching the shared tail would insert that same run a second time.
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            StyleTextPropContainer pProps2 = new StyleTextPropContainer();
            sttext.delegate = pProps2;
            pProps2.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
            IndentedTextProps pInfo = new IndentedTextProps(0);
            BinaryIo.insertItem(pProps2.charEntries, pInfo,false);
            pInfo.startIndex = 1;
            pInfo.bulletChar = 0;
            pInfo.paragraph.setAlignment(TextAlignment.Tx_ALIGNCenter);
            pInfo.paragraph.setRulerFlags(true,true,true);


            //Add levelprops
            TextRunFormatRecord fp = new TextRunFormatRecord(0);
            BinaryIo.insertItem(pProps2.paraEntries, fp,false);
            fp.startIndex = 1;
            fp.format.setCharOne ( (char) 0x02);
            fp.format.setCharThree ( (char) 0x02);
            fp.format.setExtraInfo((byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFE);


            //Add text special info next
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;
            tspecial.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());


            tSpecialRun = new TextSpecialInfoRun();
            BinaryIo.insertItem(tspecial.runs, tSpecialRun,false);
            tSpecialRun.flags = 0x01;
            tSpecialRun.properties.setStyle(false,false,false);
            tSpecialRun.properties.setFirstChar((short)0x0809);
            tSpecialRun.properties.setSecondChar((short)0);

            //Now add the ruler
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextRulerAtom.getValue());
            TextRulerAtom stRuler = new TextRulerAtom();
            sttext.delegate = stRuler;
            stRuler.setHeader((byte)0,(char)0,(char)RecordType.RT_TextRulerAtom.getValue());

            // One value each for default tab, left margin, indent level and right margin, the same
            // four values buildTextBody writes.
            stRuler.ruler.hasDefaultTab = true;
            stRuler.ruler.hasLeftMargin = true;
            stRuler.ruler.hasIndentLevel = true;
            stRuler.ruler.hasRightMargin = true;
            stRuler.ruler.tabStop = new short[1];
            stRuler.ruler.tabStop[0] = 468;
            stRuler.ruler.leftMargin = new short[1];
            stRuler.ruler.leftMargin[0] = 720;
            stRuler.ruler.indentLevel = new short[1];
            stRuler.ruler.indentLevel[0] = 1008;
            stRuler.ruler.rightMargin = new short[1];
            stRuler.ruler.rightMargin[0] = 1296;
            return;
        }

        // Shared tail for the date, footer, slide number, title and body branches: gives their
        // last run its style and char values and inserts it into tspecial.runs. Each of those
        // branches assigns both variables, which is what lets them be used here.
        tSpecialRun.properties.setStyle(false,false,false);
        tSpecialRun.properties.setFirstChar((short)0x0809);
        tSpecialRun.properties.setSecondChar((short)0);
        BinaryIo.insertItem(tspecial.runs, tSpecialRun,false);
    }

/**
 * This method builds all the neccessary text styles for the text, except for any string attributes
 * that may be attached to the shape
 */
    public void buildTextBody(ShapeContainer2 txt,TextEnums.TextType type){
        //Add required records for text

        GroupRecord2 gr = new GroupRecord2();
        // Any earlier textOptions is replaced. CENTERTITLE and BODY get only a header and a
        // one-run special info; every other type also gets a style atom and a ruler.
        txt.textOptions = gr;

        {
            //Add text header atom first
            TextAtomFactory sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextHeaderAtom.getValue());
            sttext.delegate = new TextHeaderAtom();
            ((RepeatNode) sttext.delegate).setHeader((byte)0,(char)0,(char)(RecordType.RT_TextHeaderAtom.getValue()));
            ((TextHeaderAtom)sttext.delegate).textType = type;

            //Add style records unless it is a center title or a body
            if(TextEnums.TextType.Tx_TYPE_CENTERTITLE != type && TextEnums.TextType.Tx_TYPE_BODY != type ){
                sttext = new TextAtomFactory();
                BinaryIo.insertItem(gr.children,sttext,false);
                sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
                StyleTextPropContainer pProps = new StyleTextPropContainer();
                sttext.delegate = pProps;
                pProps.setHeader((byte)0,(char)0,(char)RecordType.RT_StyleTextPropAtom.getValue());
                //Add paragraph record first
                IndentedTextProps pInfo = new IndentedTextProps(0);
                BinaryIo.insertItem(pProps.charEntries, pInfo,false);
                pInfo.startIndex = 1;
                pInfo.bulletChar = 0;

                TextRunFormatRecord fp = new TextRunFormatRecord(0);
                BinaryIo.insertItem(pProps.paraEntries, fp,false);
                fp.startIndex = 1;
                // CENTERBODY keeps the default alignment and only sets extra info; all remaining
                // types, NOTES and OTHER among them, are left-aligned with ruler flags and the
                // 0x02 char values.
                if (TextEnums.TextType.Tx_TYPE_CENTERBODY == type ) {

                    fp.format.setExtraInfo((byte)0x89,(byte)0x89,(byte)0x89,(byte)0xFE);
                } else {
                    pInfo.paragraph.setAlignment(TextAlignment.Tx_ALIGNLeft);
                    pInfo.paragraph.setRulerFlags(true,true,true);
                    fp.format.setCharOne ( (char) 0x02);
                    fp.format.setCharThree ( (char) 0x02);

                    fp.format.setExtraInfo((byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFE);
                }
            }


            //Add text special info next
            sttext = new TextAtomFactory();
            BinaryIo.insertItem(gr.children,sttext,false);
            sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());
            TextSpecialInfoRecord tspecial = new TextSpecialInfoRecord();
            sttext.delegate = tspecial;
            tspecial.setHeader((byte)0,(char)0,(char)RecordType.RT_TextSpecialInfoAtom.getValue());

            //Add levelprops
            TextSpecialInfoRun  tSpecialRun = new TextSpecialInfoRun();
            // Exactly one run is added for every type, unlike the master title and body
            // placeholders, which get two.
            BinaryIo.insertItem(tspecial.runs, tSpecialRun,false);
            tSpecialRun.flags = 0x01;
            tSpecialRun.properties.setStyle(false,false,false);
            tSpecialRun.properties.setFirstChar((short)0x0809);
            tSpecialRun.properties.setSecondChar((short)0);

                //Now add the ruler if its not of type center title or body
            if(TextEnums.TextType.Tx_TYPE_CENTERTITLE != type && TextEnums.TextType.Tx_TYPE_BODY != type ){
                sttext = new TextAtomFactory();
                BinaryIo.insertItem(gr.children,sttext,false);
                sttext.setHeader((byte)0,(char)0,(char)RecordType.RT_TextRulerAtom.getValue());
                TextRulerAtom stRuler = new TextRulerAtom();
                sttext.delegate = stRuler;
                stRuler.setHeader((byte)0,(char)0,(char)RecordType.RT_TextRulerAtom.getValue());

                stRuler.ruler.hasDefaultTab = true;
                stRuler.ruler.hasLeftMargin = true;
                stRuler.ruler.hasIndentLevel = true;
                stRuler.ruler.hasRightMargin = true;
                stRuler.ruler.tabStop = new short[1];
                stRuler.ruler.tabStop[0] = 468;
                stRuler.ruler.leftMargin = new short[1];
                stRuler.ruler.leftMargin[0] = 720;
                stRuler.ruler.indentLevel = new short[1];
                stRuler.ruler.indentLevel[0] = 1008;
                stRuler.ruler.rightMargin = new short[1];
                stRuler.ruler.rightMargin[0] = 1296;
            }
        }
    }

    /**
     * Builds the client anchor for a placeholder. The non-master slide number gets a
     * RoundTripHFPlaceholder12Atom naming PT_MasterSlideNumber and no PlaceholderAtom; every other
     * type gets a PlaceholderAtom whose kind and size come from ShapeHelper2 and whose id comes
     * from the builder's ParseContext.
     */
    public void reset(ShapeContainer2 shp,PlaceholderType type, ShapeIdAllocator builder){
        // builder's counter must be a ParseContext, otherwise the cast throws ClassCastException.
        ParseContext context = ((ParseContext)(builder.counter));
        TextOptionsRecord rca = new TextOptionsRecord();
        rca.setHeader((byte)0x0F,(char)0,'\uf011');
        // As in reset(dest), any earlier clientAnchorRaw on the shape is replaced.
        shp.clientAnchorRaw = rca;

        // set placeholder
        // slide number uses a round-trip record instead

        if (PlaceholderType._st_slide_number == type) {
            // use roundtrip atom
            RecordTypeFactory rt =  new RecordTypeFactory();
            rt.setHeader((byte)0,(char)0,(char)RecordType.RT_RoundTripHFPlaceholder12Atom.getValue());
            BinaryIo.insertItem(rca.children, rt,false);
                RoundTripHFPlaceholderAtom rt2 = new RoundTripHFPlaceholderAtom();
            rt2.placeholderType = TextEnums.PlaceholderType.PT_MasterSlideNumber;
                rt.delegate = rt2;
        } else {
            // use normal type
            rca.placeholder = new PlaceholderAtom();
            rca.placeholder.placeholderType = ShapeHelper2.toPlaceholderKind( type);
            // Only this branch calls nextPlaceholderId, so slide number placeholders never ask the
            // context for an id.
            rca.placeholder.placeholderId = context.nextPlaceholderId();
            rca.placeholder.placeholderSize = ShapeHelper2.shapeTypeToSlideSize( type);
        }
    }

    @Override
    public void applyThirdDouble(Shape shp, double width){
        // Line width. On the XML path only a visible line is rewritten, with its current colour,
        // because colour and width are written by one call.
        if (shp.extraData != null) {
            ShapeConverter.setLineWidth(shp.extraData, width);
        } else if (shp.fillOverride != null) {
            LineFormat2 lf = shp.getFillFormat();
            if(lf.isVisible()){
                int rgb = lf.getColor();
                PresentationPartFactory.setSolidFillColor(shp.fillOverride,rgb,width);
            }
        }
    }

    @Override
    public void applyThirdDoublePair(Shape shp,double dx,double dy){
        // Child offset, XML path only: nothing happens when extraData is present. The child extent
        // written alongside is kept from the current bounds, as in applyDoublePair.
        if (shp.extraData == null && shp.fillOverride != null) {
            DoubleHolder x1 = new DoubleHolder(0.0),y1=new DoubleHolder(0.0),
                    x2=new DoubleHolder(0.0),y2=new DoubleHolder(0.0);
            shp.getBoundsWithOffset(x1,y1,x2,y2);

            PresentationPartFactory.setChildTransform(shp.fillOverride,dx,dy,x2.getValue()-x1.getValue(),y2.getValue()-y1.getValue());
        }
    }

    @Override
    public void applyFourthDoublePair(Shape shp,double dx,double dy){
        // Child extent, XML path only; only the top-left is read back from the bounds, the two
        // other holders are discarded.
        if (shp.extraData == null && shp.fillOverride != null) {
            DoubleHolder x1 = new DoubleHolder(0.0),y1=new DoubleHolder(0.0);
            shp.getBoundsWithOffset(x1,y1,new DoubleHolder(0.0),new DoubleHolder(0.0));

            PresentationPartFactory.setChildTransform(shp.fillOverride,x1.getValue(),y1.getValue(),dx,dy);
        }
    }

    @Override
    public void applyEighthDouble( Shape shp, double angle){
        // Rotation in radians; an angle of 3.14159265358979 goes out as 0.5 * 360 = 180 degrees,
        // with the current flips re-sent beside it.
        if (shp.extraData != null) {
            ShapeConverter.setRotation(shp.extraData, angle);
        } else if (shp.fillOverride != null) {
            // rotation is converted from radians to degrees
            PresentationPartFactory.setShapeRotation(shp,angle*1.0/(2.0*3.14159265358979)*360.0,shp.isFlipHorizontal(),shp.isFlipVertical());
        }
    }
    @Override
    public void applyEleventhDouble(Shape shp, double eccent){
        // Adjust value, passed through unchanged to whichever target the shape holds.
        if (shp.extraData != null) {
            ShapeConverter.setAdjustValue(shp.extraData, eccent);
        } else if (shp.fillOverride != null) {
            PresentationPartFactory.setAdjustValue(shp.fillOverride, eccent);
        }
    }
    @Override
    public void applyFifthBoolean(Shape shp, boolean haxis){
        // Text box flag, passed through unchanged to whichever target the shape holds.
        if (shp.extraData != null) {
            ShapeConverter.setTextBox(shp.extraData, haxis);
        } else if (shp.fillOverride != null) {
            PresentationPartFactory.setTextBoxFlag(shp.fillOverride, haxis);
        }
    }
    @Override
    public void applyFifthDouble(Shape shp, double vaxis){
        // Start arrow width. The XML head end is rewritten whole, so the current C type and length
        // are read back from the LineShape; a shape of another type throws ClassCastException at
        // the cast.
        if (shp.extraData != null) {
            ShapeConverter.setStartArrowWidth(shp.extraData, vaxis);
        } else if (shp.fillOverride != null) {
            LineShape sh = (LineShape) shp;
            ArrowheadType at = sh.getArrowTypeC();
            double length = sh.getArrowLengthC();

            PresentationPartFactory.writeHeadEnd(shp.fillOverride,at,vaxis,length);
        }
    }
    @Override
    public void applySixthDouble(Shape shp, double value){
        // End arrow length; the XML tail end is rewritten with the current S type and width.
        if (shp.extraData != null) {
            ShapeConverter.setEndArrowLength(shp.extraData, value);
        } else if (shp.fillOverride != null) {
            LineShape sh = (LineShape) shp;
            ArrowheadType at = sh.getArrowTypeS();
            double width = sh.getArrowWidthS();

            PresentationPartFactory.writeTailEnd(shp.fillOverride,at,width,value);
        }
    }
    @Override
    public void applySeventhDouble(Shape shp, double value){
        // End arrow width; the XML tail end is rewritten with the current S type and length.
        if (shp.extraData != null) {
            ShapeConverter.setEndArrowWidth(shp.extraData, value);
        } else if (shp.fillOverride != null) {
            LineShape sh = (LineShape) shp;
            ArrowheadType at = sh.getArrowTypeS();
            double length = sh.getArrowLengthS();

            PresentationPartFactory.writeTailEnd(shp.fillOverride,at,value,length);
        }
    }
    @Override
    public void applyFourthBoolean(Shape shp, boolean lefttop){
        // Rounded corners. On the XML path true writes the RoundRect's roundness as the adjust
        // value, so the shape must be a RoundRect; false calls clearFillFormat instead.
        if (shp.extraData != null) {
            ShapeConverter.setRoundRectangle(shp.extraData, lefttop);
        } else if (shp.fillOverride != null) {
            if(lefttop){
                double radius = ((RoundRect)(shp)).getRoundness();
                PresentationPartFactory.setAdjustValue(shp.fillOverride,radius);
            } else{
                PresentationPartFactory.clearFillFormat(shp.fillOverride);
            }
       }
    }
    @Override
    public void applyFourthDouble(Shape shp, double rightbot){
        // Start arrow length; the XML head end is rewritten with the current C type and width.
        if (shp.extraData != null) {
            ShapeConverter.setStartArrowLength(shp.extraData, rightbot);
        } else if (shp.fillOverride != null) {
            LineShape sh = (LineShape)(shp);
            ArrowheadType at = sh.getArrowTypeC();
            double width = sh.getArrowWidthC();

            PresentationPartFactory.writeHeadEnd(shp.fillOverride,at,width,rightbot);
        }
    }
    @Override
    public void applyNinthDouble(Shape shp, double eccent){
        // Connector adjustment. On the XML path a straight connector gets nothing, matching
        // applyConnectorType, which writes an adjustment only for non-straight types; the
        // LineShape cast applies here too.
        if (shp.extraData != null) {
            ShapeUtil.setAdjustment(shp.extraData, eccent,this);
        } else if (shp.fillOverride != null) {
            ConnectorType appr = ((LineShape)shp).getTextType();
            if (appr != ConnectorType._ct_straight) {
                SlideTextWriter.writeAttribute(shp.fillOverride, appr, eccent);

            }
       }
    }
    
    @Override
    public void applyTenthDouble(Shape shp, double eccent){
        // Adjust ratio on extraData; the XML path uses the same setAdjustValue call as
        // applyEleventhDouble.
        if (shp.extraData != null) {
            ShapeConverter.setAdjustRatio( shp.extraData, eccent);
        } else if (shp.fillOverride != null) {
            PresentationPartFactory.setAdjustValue(shp.fillOverride, eccent);
        }
    }

    public DocumentContainer findStyleSheet() {
        // This returns the first entry whose target is a DocumentContainer, or null if there is no
        // such entry or the list is empty. It requires context to be a ParseContext whose entries
        // are all ReleasingHandle objects.
        DocumentContainer styleSheet = null;
        // The count is read once before the loop, and each item is cast to ReleasingHandle before
        // its target is checked.
        int size = BinaryIo.countOf((ObjectList) ((ParseContext) this.counter).records);
        for (int i = 0; i < size; i++) {
            ReleasingHandle obj = (ReleasingHandle) BinaryIo.itemAt(((ParseContext) this.counter).records, i);
            if(obj.target instanceof DocumentContainer){
                styleSheet = ((DocumentContainer)obj.target);
                break;
            }
        }
        return styleSheet;
    }
}
