/*
 * Wraps one drawing item and its XML node, and reads shape facts from it for conversion: image id,
 * stroke, fill opacity, arrows, corner radius, adjustment, size, offset, text anchor and stacking.
 * Two markups are handled. A w:drawing node is walked through wp:inline or wp:anchor, then
 * a:graphic, then a:graphicData, down to wps:wsp or pic:pic. Any other node is searched for a
 * direct VML child through getVmlShape. Most element lookups are cached in public fields on first
 * success. groupIndex picks which shape inside a drawing group is meant. Text values taken from
 * attributes are released after use, and onDealloc releases the parsed inline and anchor objects.
 */
package com.valroro.o2.formula;

/**
 * Reference counted. onDealloc releases only the InlineDrawing and AnchoredDrawing it parsed
 * itself. The XmlElement fields are plain references into the document tree and are never released
 * here.
 */
class ShapeWrapper extends com.valroro.collect.RefCounted {

   /**
    * Stores the item and the strict flag and starts every cached element as null. groupIndex 0
    * selects the first shape of a drawing. node and parentRun are public and start null, so every
    * reader below returns its default until a caller assigns node.
    */
   public ShapeWrapper( TextItem i, final boolean is_strict_mode ) {
      this.strictMode = is_strict_mode;
      this.element  = i;
      this.node = ( com.valroro.o2.xml.XmlElement )( null );
      this.parentRun = ( com.valroro.o2.xml.XmlElement )( null );
      this.wpsStyle = ( com.valroro.o2.xml.XmlElement )( null );
      this.inline = ( InlineDrawing )( null );
      this.anchor = ( AnchoredDrawing )( null );
      this.graphicData = ( com.valroro.o2.xml.XmlElement )( null );
      this.picNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.blipFillNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.blipNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.shapeProps = ( com.valroro.o2.xml.XmlElement )( null );
      this.transform = ( com.valroro.o2.xml.XmlElement )( null );
      this.extent = ( com.valroro.o2.xml.XmlElement )( null );
      this.chartNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.diagramNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.groupIndex = ( 0 );
   }

   /**
    * Reads the last character to choose the scale, so op must be non-null and non-empty. With 'f'
    * the integer value is divided by 65536, so an integer value of 32768 gives 0.5. With '%' it is
    * divided by 100, so 50 gives 0.5. Any other text is parsed as a plain double, so "0.25" gives
    * 0.25.
    */
   public static double parseFraction( final com.valroro.collect.TextString op ) {
      final char postFix = com.valroro.o2.xml.BinaryIo.charAt2( op , com.valroro.o2.xml.BinaryIo.lengthOf( op ) - 1 );
      if( postFix == 'f' ) {
         return ( op.intValue( ) * 1.0 / 65536 );
      } else if( postFix == '%' ) {
         return ( op.intValue( ) * 1.0 / 100 );
      } else {
         return op.doubleValue( );
      }
   };

   /**
    * Formats the value with the "%f" pattern. The double is boxed into a one-element argument
    * array for formatWith.
    */
   public static com.valroro.collect.TextString formatNumber( double doubleValue )
   {
      return new com.valroro.collect.TextString().formatWith( new com.valroro.collect.TextString("%f"), new Object[] { doubleValue } );
   }

   public boolean isPict( ) {
      // True only for a w:pict node. A null node gives false without the cast being tried.
      return this.node != null && ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:pict" );
   };

   public boolean hasChart( ) {
      // Uses the lazy getChartNode, so calling this may fill the chartNode cache from graphicData.
      return this.getChartNode( ) != null;
   };

   public boolean hasDiagram( ) {
      // Same lazy pattern as hasChart, using getDiagramNode and the dgm:relIds child.
      return this.getDiagramNode( ) != null;
   };

   /**
    * The DrawingML path is tried first: the r:embed attribute of the a:blip under pic:blipFill.
    * Only when no blip exists does it fall back to the r:id of v:imagedata in the VML shape. Null
    * results when neither is present or node is null.
    */
   public com.valroro.collect.TextString getImageId( ) {
      com.valroro.o2.xml.XmlElement blip = this.getBlip( );
      if( blip != null ) {
         com.valroro.o2.xml.RecordRef embedHolder = new com.valroro.o2.xml.RecordRef( );
         blip.getAttribute( "r:embed", embedHolder );
         return ( com.valroro.collect.TextString )( embedHolder.takeRecord( ) );
      } else if( this.node != null ) {
         com.valroro.o2.xml.XmlElement vmlShape;
         vmlShape = getVmlShape( );
         if( vmlShape != null ) {
            // Only the first v:imagedata direct child of the VML shape is checked.
            com.valroro.o2.xml.XmlElement imageData = vmlShape.findChild( "v:imagedata", 0 );
            if( imageData != null ) {
               return imageData.getAttributeValue( "r:id" );
            }
         }
      }
      return null;
   };

   public boolean isTextWrapped( ) {
      // Only VML nodes can say "no wrap". Any w:drawing node, a null node, or a node without a VML
      // shape falls through to the default true.
      if( this.node != null && !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
         com.valroro.o2.xml.XmlElement shape = getVmlShape( );
         if( shape != null ) {
            com.valroro.collect.TextString styleStr = shape.getAttributeValue( "style" );
            // Looks up mso-wrap-style inside the semicolon-style attribute. A missing style or key
            // gives a null wrapStyle, which does not match "none", so the result stays true.
            com.valroro.collect.TextString wrapStyle = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("mso-wrap-style"), styleStr );
            // The result is computed before the two strings are released, because matchesText
            // reads wrapStyle.
            boolean result = !com.valroro.o2.xml.BinaryIo.matchesText( wrapStyle, "none");
            if( styleStr != null ) {
               styleStr.release( );
            };
            if( wrapStyle != null ) {
               wrapStyle.release( );
            };
            return result;
         }
      }
      return true;
   };

   public boolean isGroup( ) {
      // Only a VML node that has a direct v:group child counts as a group. DrawingML groups
      // (wpg:wgp) are not detected here; they are reached through groupIndex instead.
      if( this.node != null && !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
         if( ShapeFactory.isVmlElement( this.node ) ) {
            if( this.node.findChild( "v:group", 0 ) != null ) {
               return true;
            }
         }
      }
      return false;
   };

   /**
    * Resolves the element that carries the shape's own markup. For w:drawing this is the first
    * wps:wsp under a:graphicData, or pic:pic if there is none. For other nodes it is the VML
    * shape. Null when node is null or nothing matches.
    */
   public com.valroro.o2.xml.XmlElement getShapeNode( ) {
      com.valroro.o2.xml.XmlElement shapeNode = null;
      if( this.node != null ) {
         if( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
            com.valroro.o2.xml.XmlElement gdata = this.getGraphicData( );
            if( gdata != null ) {
               /* Winword native drawing */
               shapeNode = gdata.findChild( "wps:wsp", 0 );
               // A picture drawing has no wps:wsp, so pic:pic is the second choice.
               if( shapeNode == null ) {
                  shapeNode = gdata.findChild( "pic:pic", 0 );
               }
            }
         } else {
            shapeNode = getVmlShape( );
         }
      }
      return shapeNode;
   };

   public com.valroro.collect.TextString getShapeProperty( final com.valroro.collect.ObjectList properties )
   {
      // Works for both markups, because getShapeNode already picked the DrawingML or VML element.
      // The lookup of the listed properties is done by ShapeFactory.readShapeProperty.
      com.valroro.o2.xml.XmlElement vmlShape = this.getShapeNode( );
      return ( vmlShape != null ) ? ShapeFactory.readShapeProperty( vmlShape, properties ) : null;
   };

   /**
    * Numbers shapes and groups depth-first, starting at counter's value. Each group takes a number
    * itself, and its members follow right after it. Example with groupIndex 2 and children [wsp,
    * grpSp{wsp}, pic]: wsp is 0 and is skipped. grpSp is 1, so it steps to 2 and recurses. The
    * inner wsp is 2 and is returned. The counter is written back so a caller can continue
    * numbering after this subtree.
    */
   public com.valroro.o2.xml.XmlElement findShapeAt( com.valroro.o2.xml.XmlElement group, com.valroro.collect.IntHolder counter )
   {
      com.valroro.o2.xml.XmlElement shapeNode = null;

      int childCount = group.getChildCount( );
      // counter is read here without a null check, so callers must pass a holder.
      int index = counter.getValue( );

      int i = 0;
      while( i < childCount ) {
         shapeNode = group.getChild( i );
         // Only these four element names count as shapes. Any other child, such as group
         // properties or non-visual data, is skipped without taking a number.
         if( ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wps:wsp" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "pic:pic" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "graphicFrame" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "w14:contentPart" ) ) {
            if( index == this.groupIndex ) {  //found the shape
               break;
            } else {
               index++;  //take next shape in group
            }
         } else if( ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wpg:wgp" ) ||
                  ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wpg:grpSp" ) ) {
            // A group can be the selected item itself, when groupIndex points at its own number
            // rather than at a member.
            if( index == this.groupIndex ) { //found the group shape
               break;
            }

            index++;  //step in group

            // The nested search gets its own holder so the number reached inside the group can be
            // read back after the call.
            com.valroro.collect.IntHolder nested = new com.valroro.collect.IntHolder( index );
            shapeNode = this.findShapeAt( shapeNode, nested );
            if( shapeNode != null ) { //found the shape
               break;
            }
            // The search inside the group failed, so numbering resumes after all of that group's
            // descendants. Without this, later siblings would reuse numbers already given inside
            // the group.
            index = nested.getValue( );
         }
         i++;
      }

      // Reaching the end means nothing matched. shapeNode would otherwise still hold the last
      // child visited, so it is cleared.
      if( i >= childCount ) {
         /* no shape at the requested index */
         shapeNode = null;
      }

      if( counter != null )
      {
         // Reports the next unused number to the caller, whether or not a shape was found.
         counter.setValue( index );
      }
      return shapeNode;
   }

   /**
    * Fills the optional output holders with line color, width, dash style and opacity, and returns
    * _true when stroke data was found. It returns _false when a VML shape is explicitly not
    * stroked, and _invalid_bool otherwise. A w:drawing picture is handled only by applyLineStyle.
    * Every other node first tries convertDrawingShape, and only when that fails reads the VML
    * attributes and the v:stroke child.
    */
   public com.valroro.o2.xml.FormatConstants.TriState applyStroke( SectionHolder section, com.valroro.collect.IntHolder color, com.valroro.collect.DoubleHolder width, com.valroro.o2.xml.FormatConstants.LineStyleHolder style, com.valroro.collect.DoubleHolder alpha ) {
      com.valroro.o2.xml.FormatConstants.TriState result = com.valroro.o2.xml.FormatConstants.TriState._invalid_bool;
      if( this.node != null ) {
         /* check native Winword drawings */
         if( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
            // A w:drawing that is not a picture, such as a wps:wsp shape, returns _invalid_bool
            // right away. The VML path below is not tried for it.
            com.valroro.o2.xml.XmlElement pictureNode = this.getPicNode( );
            if( pictureNode == null ) {
               return result;
            } else {
               if( DocumentConverterUtil.applyLineStyle( section, pictureNode, color, width, style, alpha ) ) {
                  return com.valroro.o2.xml.FormatConstants.TriState._true;
               } else {
                  return result;
               }
            }
         } else if( DocumentConverterUtil.convertDrawingShape( section, this, color, width, style, alpha ) ) {
            return com.valroro.o2.xml.FormatConstants.TriState._true;
         }

         // Reached only for non-w:drawing nodes after convertDrawingShape gave false.
         com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );
         if( vmlShape != null ) {
            com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef( );
            com.valroro.collect.TextString stroked = vmlShape.getAttributeValue( "stroked" );

            // An explicit stroked value that isn't a true value marks the line as off. Because
            // result then becomes _false, the v:stroke block further down is skipped as well.
            if( !com.valroro.o2.xml.BinaryIo.isBlank( stroked ) && !DrawingUtils.isTrueValue( stroked ) ) {
               result = com.valroro.o2.xml.FormatConstants.TriState._false;  //undefined, but seems to be false
            } else  if( com.valroro.o2.xml.BinaryIo.isBlank( stroked ) || DrawingUtils.isTrueValue( stroked ) ) {

               // A blank or true stroked means the shape is stroked. A missing strokecolor sets
               // the color holder to 255, and a missing strokeweight sets width to 1.
               com.valroro.collect.TextString strokecolor = vmlShape.getAttributeValue( "strokecolor" );
               com.valroro.collect.TextString weight = vmlShape.getAttributeValue( "strokeweight" );

               if( strokecolor != null ) {
                  if( color != null ) {
                     // The current holder value is passed to parseColor, so it presumably serves
                     // as the value used when strokecolor cannot be parsed.
                     color.setValue(DrawingUtils.parseColor( strokecolor, color.getValue( ) ));
                  }
               } else{
                  if( color != null ) {
                     color.setValue(( 255 ));
                  }
               }

               if( weight != null ) {
                  if( width != null ) {
                     width.setValue(DrawingUtils.parseLength( weight ));
                  }
               } else{
                  if( width != null ) {
                     width.setValue(1);
                  }
               }

               // If none of the three attributes exists, the defaults are written but result stays
               // _invalid_bool. A v:stroke child found later can still turn it to _true.
               if( stroked != null || strokecolor != null || weight != null ) {
                  result = com.valroro.o2.xml.FormatConstants.TriState._true;
               }
               if( strokecolor != null ) {
                  strokecolor.release( );
               };
               if( weight != null ) {
                  weight.release( );
               };
            }

            if( stroked != null ) {
               stroked.release( );
            }

            // A v:stroke child refines the dash style and opacity. Its mere presence makes the
            // result _true, even with none of its attributes set.
            if( result != com.valroro.o2.xml.FormatConstants.TriState._false ) {
               com.valroro.o2.xml.XmlElement stroke = vmlShape.findChild( "v:stroke", 0 );
               if( stroke != null ) {
                  // One holder is reused for all three attributes. detachText takes each value out
                  // before the next getAttribute call fills the holder again.
                  stroke.getAttribute( "dashstyle", valueHolder );
                  com.valroro.collect.TextString dashStyle = valueHolder.detachText( );
                  stroke.getAttribute( "endcap", valueHolder );
                  com.valroro.collect.TextString endCap = valueHolder.detachText( );
                  stroke.getAttribute( "opacity", valueHolder );
                  com.valroro.collect.TextString lineOpacity = valueHolder.detachText( );

                  // Maps the VML dashstyle to a line style. "dot" gives dotted, "dash" gives
                  // dashed and "lgDash" gives long dashed. "1 1" gives round dotted only with
                  // endcap "round", otherwise plain dotted. Anything else, including a missing
                  // value, gives solid.
                  if( com.valroro.o2.xml.BinaryIo.matchesText( dashStyle, "dot")) {
                     if( style != null ) {
                        style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_dotted ));
                     }
                  } else if( com.valroro.o2.xml.BinaryIo.matchesText( dashStyle, "dash")) {
                     if( style != null ) {
                        style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_dashed ));
                     }
                  } else if( com.valroro.o2.xml.BinaryIo.matchesText( dashStyle, "lgDash")) {
                     if( style != null ) {
                        style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_dashed_long ));
                     }
                  } else if( com.valroro.o2.xml.BinaryIo.matchesText( dashStyle, "1 1")) {
                     if( com.valroro.o2.xml.BinaryIo.matchesText( endCap, "round") )
                     {
                        if( style != null ) {
                           style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_dotted_round ));
                        }
                     } else {
                        if( style != null ) {
                           style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_dotted ));
                        }
                     }
                  } else {
                     if( style != null ) {
                        style.setLineStyle(( com.valroro.o2.xml.FormatConstants.LineStyle._ls_solid ));
                     }
                  }

                  if( lineOpacity != null && alpha != null ) {
                     // The opacity goes through parseFraction, so "32768f" gives 0.5 and "50%"
                     // gives 0.5. alpha is left unchanged when opacity is absent.
                     alpha.setValue( parseFraction( lineOpacity ) );
                  }
                  result = com.valroro.o2.xml.FormatConstants.TriState._true;

                  if( dashStyle != null ) {
                     dashStyle.release( );
                  }
                  if( endCap != null ) {
                     endCap.release( );
                  }
                  if( lineOpacity != null ) {
                     lineOpacity.release( );
                  }
               }
            }
            // The shared holder is released here, inside the VML-shape branch where it was
            // created.
            valueHolder.release( );
         }
      }

      return result;
   };

   /**
    * Parses and caches the node's own wp:inline. If there is none, it looks for wp:inline inside
    * the first w:drawing of parentRun. A failed lookup is not cached, so later calls search again.
    */
   public InlineDrawing getInline()
   {
      if( this.inline == null && this.node != null ) {
         com.valroro.o2.xml.XmlElement instruction = this.node.findChild( "wp:inline", 0 );
         if( instruction == null ) {
            if( this.parentRun != null ) {
               /* look for the inline drawing inside the parent run */
               com.valroro.o2.xml.XmlElement drawingInfo = this.parentRun.findChild( "w:drawing", 0 );
               if( drawingInfo != null ) {
                  instruction = drawingInfo.findChild( "wp:inline", 0 );
                  if( instruction != null ) {
                     // The parsed object is owned by this wrapper and is released in onDealloc.
                     this.inline = InlineDrawing.parse( instruction, null );
                  }
               }
            }
         } else {
            this.inline = InlineDrawing.parse( instruction, null );
         }
      }
      return this.inline;
   }

   public void setGroupIndex( final int index )
   {
      // The index is read by findShapeAt, findGraphicData and isInFront. 0 selects the first shape
      // or group in document order.
      this.groupIndex = index;
   }

   /**
    * Reads the VML coordinate space. coordsize "w,h" goes to width and height, and coordorigin
    * "x,y" goes to x and y. For example, coordsize "1000,500" with no coordorigin gives width
    * 1000, height 500, x 0, y 0. Every non-null output is zeroed first, so a missing node, shape
    * or attribute leaves zeros.
    */
   public void readCoordinates( com.valroro.collect.DoubleHolder width, com.valroro.collect.DoubleHolder height, com.valroro.collect.DoubleHolder x, com.valroro.collect.DoubleHolder y ) {
      if( width != null ) {
         width.setValue(0);
      }
      if( height != null ) {
         height.setValue(0);
      }
      if( x != null ) {
         x.setValue(0);
      }
      if( y != null ) {
         y.setValue(0);
      }

      if( this.node == null ) {
         return;
      }

      com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

      if( vmlShape == null ) {
         return;
      }

      /* get framesize */
      com.valroro.collect.TextString coordsizeProperty = vmlShape.getAttributeValue( "coordsize" );
      // One list is reused for both attributes, so it is cleared between the two splits.
      com.valroro.collect.ObjectVector settings = com.valroro.o2.xml.BinaryIo.createCleared( );

      if( coordsizeProperty != null ) {
         com.valroro.o2.xml.BinaryIo.splitIntoList(coordsizeProperty, ( ',' ), settings);
         // The items are taken by position. A value without a comma leaves the second item null,
         // and that axis keeps 0.
         com.valroro.collect.TextString coordsizeX = (com.valroro.collect.TextString)( com.valroro.o2.xml.BinaryIo.itemAt( ( com.valroro.collect.ObjectList )( settings ), ( 0 ) ) );
         com.valroro.collect.TextString coordsizeY = (com.valroro.collect.TextString)( com.valroro.o2.xml.BinaryIo.itemAt( ( com.valroro.collect.ObjectList )( settings ), ( 1 ) ) );

         double coordsize_full_x = 0;
         double coordsize_full_y = 0;

         if( coordsizeX != null ) {
            coordsize_full_x = coordsizeX.doubleValue( );
         }
         if( coordsizeY != null ) {
            coordsize_full_y = coordsizeY.doubleValue( );
         }

         if( width != null ) {
            width.setValue(coordsize_full_x);
         }
         if( height != null ) {
            height.setValue(coordsize_full_y);
         }

         if( coordsizeX != null ) {
            coordsizeX.release( );
         }
         if( coordsizeY != null ) {
            coordsizeY.release( );
         }
         coordsizeProperty.release( );
      }

      // Empties the list so the coordorigin parts land at positions 0 and 1 again.
      settings.clearElements();

      /* get offset */
      com.valroro.collect.TextString coordoriginProperty = vmlShape.getAttributeValue( "coordorigin" );
      if( coordoriginProperty != null ) {
         com.valroro.o2.xml.BinaryIo.splitIntoList(coordoriginProperty, ( ',' ), settings);
         com.valroro.collect.TextString coordoriginX = (com.valroro.collect.TextString)( com.valroro.o2.xml.BinaryIo.itemAt( ( com.valroro.collect.ObjectList )( settings ), ( 0 ) ) );
         com.valroro.collect.TextString coordoriginY = (com.valroro.collect.TextString)( com.valroro.o2.xml.BinaryIo.itemAt( ( com.valroro.collect.ObjectList )( settings ), ( 1 ) ) );

         double coordorigin_x = 0;
         double coordorigin_y = 0;

         if( coordoriginX != null ) {
            coordorigin_x = coordoriginX.doubleValue( );
         }
         if( coordoriginY != null ) {
            coordorigin_y = coordoriginY.doubleValue( );
         }

         if( x != null ) {
            x.setValue(coordorigin_x);
         }
         if( y != null ) {
            y.setValue(coordorigin_y);
         }

         if( coordoriginProperty != null ) {
            coordoriginProperty.release( );
         }
      }

      // clearAll empties the list before the list itself is released.
      com.valroro.o2.xml.BinaryIo.clearAll(settings);
      if( settings != null )
      {
         settings.release( );
      }
   };

   public void applyPosition( com.valroro.collect.DoubleHolder x, com.valroro.collect.DoubleHolder y, DocFormatTypes.HorizontalAlignmentTypeHolder horizontalAlignment, DocFormatTypes.VerticalAlignmentTypeHolder verticalAlignment, DocFormatTypes.HorizontalRelativeTypeHolder horizontalRelative, DocFormatTypes.VerticalRelativeTypeHolder verticalRelative )
   {
      // The wp:anchor element is tried first. Only when tryReadPosition returns false is the
      // position read from the VML shape, which may be null for DrawingML nodes.
      if( !ShapeFactory.tryReadPosition( x, y, horizontalAlignment, verticalAlignment, horizontalRelative, verticalRelative, this.getAnchorNode( ) ) )
      {
         ShapeFactory.readFallbackPosition( x, y, horizontalAlignment, verticalAlignment, horizontalRelative, verticalRelative, this.getVmlShape( ) );
      }
   }

   public void applySize( com.valroro.collect.DoubleHolder rect_width, com.valroro.collect.DoubleHolder rect_height, DocFormatTypes.WidthTypeHolder widthType, DocFormatTypes.HeightTypeHolder heightType, DocFormatTypes.HorizontalRelativeTypeHolder horizontalRelative, DocFormatTypes.VerticalRelativeTypeHolder verticalRelative )
   {
      // The size comes first from the anchor or inline placement, and falls back to the VML shape
      // when tryReadSize returns false.
      if( !ShapeFactory.tryReadSize( rect_width, rect_height, widthType, heightType, horizontalRelative, verticalRelative, this.getPlacement( ) ) )
      {
         ShapeFactory.readFallbackSize( rect_width, rect_height, widthType, heightType, horizontalRelative, verticalRelative, this.getVmlShape( ) );
      }
   }

   /**
    * Returns the shape offset in EMU. Both outputs are 0 when there is no node, no shape properties
    * or VML shape, or no style, and also for any axis that has no value.
    */
   public void readOffset( com.valroro.collect.IntHolder offset_x, com.valroro.collect.IntHolder offset_y ) {
      // Zeroing first makes every early return below yield (0,0).
      if( offset_x != null ) {
         offset_x.setValue(( 0 ));
      }
      if( offset_y != null ) {
         offset_y.setValue(( 0 ));
      }

      if( this.node == null ) {
         return;
      }

      com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

      // Continues only for a w:drawing node or a node that has a VML shape.
      if( vmlShape == null && !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
         return;
      }

      double x = 0, y = 0;
      com.valroro.collect.TextString left = null;
      com.valroro.collect.TextString top = null;
      com.valroro.collect.TextString offsetString = null;
      /* Winword native drawing */
      if( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) ) {
         // getShapeProps runs findGraphicData again, so the props belong to the shape chosen by
         // groupIndex. wps:spPr, pic:spPr or wpg:grpSpPr can be returned.
         com.valroro.o2.xml.XmlElement o2ShapeProps = this.getShapeProps( );

         if( o2ShapeProps == null && vmlShape != null ) {
            // The fallback searches for grpSpPr under the VML shape's own namespace prefix.
            o2ShapeProps = vmlShape.findChildNamespaced( vmlShape.getPrefix( ) , "grpSpPr", 0 );
         }
         if( o2ShapeProps == null ) {
            return;
         }

         // Reads a:xfrm, then a:off, then its x and y attributes. parseLength turns them into
         // points before the EMU conversion below.
         com.valroro.o2.xml.XmlElement xfrm = o2ShapeProps.findChild( "a:xfrm", 0 );
         com.valroro.o2.xml.XmlElement off = xfrm.findChild( "a:off", 0  );

         left = off.getAttributeValue( "x" );
         top = off.getAttributeValue( "y" );

         if( left != null ) {
            x = DrawingUtils.parseLength( left );
         }
         if( top != null ) {
            y = DrawingUtils.parseLength( top );
         }

         /* switch back to EMU (12700 per point, rounded half away from zero) */
         if( offset_x != null ) {
            double emuX = x * 12700.0;
            // Rounds half away from zero, so x = 2.5 gives 31750, and x = -0.00006 gives -0.762,
            // which becomes -1 rather than 0.
            offset_x.setValue(( ( int )( emuX < 0.0 ? emuX - 0.5 : emuX + 0.5 ) ));
         }
         if( offset_y != null ) {
            double emuY = y * 12700.0;
            offset_y.setValue(( ( int )( emuY < 0.0 ? emuY - 0.5 : emuY + 0.5 ) ));
         }
         if( left != null ) {
            left.release( );
         }
         if( top != null ) {
            top.release( );
         }

         return;
      }

      /* read VML shape property */
      offsetString = vmlShape.getAttributeValue( "style" );

      // A VML shape without a style attribute keeps the (0,0) written at the start.
      if( offsetString == null ) {
         return;
      }

      // left and top are keys inside the CSS-like style string. Each missing key leaves its axis
      // at 0 after the EMU conversion.
      left = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("left"), offsetString );
      top = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("top"), offsetString );

      /* if the positions are undefined, set the offset explicitly to (0,0) */
      if( left != null ) {
         x = DrawingUtils.parseLength( left );
      }
      if( top != null ) {
         y = DrawingUtils.parseLength( top );
      }

      /* switch back to EMU (12700 per point, rounded half away from zero) */
      if( offset_x != null ) {
         double emuX = x * 12700.0;
         offset_x.setValue(( ( int )( emuX < 0.0 ? emuX - 0.5 : emuX + 0.5 ) ));
      }
      if( offset_y != null ) {
         double emuY = y * 12700.0;
         offset_y.setValue(( ( int )( emuY < 0.0 ? emuY - 0.5 : emuY + 0.5 ) ));
      }

      if( left != null ) {
         left.release( );
      }
      if( top != null ) {
         top.release( );
      }

      if( offsetString != null ) {
         offsetString.release( );
      }
   };

   /**
    * Sets both outputs to top before any lookup, so a null node, a w:drawing node, a missing VML
    * shape or a missing v-text-anchor all leave top. Only VML shapes are read. Both outputs are
    * derived from the same v-text-anchor value by two ShapeFactory parsers.
    */
   public void readTextAnchor( com.valroro.o2.xml.FormatConstants.TextAnchorHolder horizontalAlignment, com.valroro.o2.xml.FormatConstants.VerticalAnchorHolder verticalAlignment )
   {
      if( horizontalAlignment != null )
      {
         horizontalAlignment.setTextAnchor(( com.valroro.o2.xml.FormatConstants.TextVerticalAnchor._tvat_top ));
      }
      if( verticalAlignment != null )
      {
         verticalAlignment.setVerticalAnchor(( com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_top ));
      }

      if( this.node == null )
      {
         return;
      }
      if( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) )
      {
         return;
      }

      com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

      if( vmlShape == null )
      {
         return;
      }

      /* read style attribute */
      com.valroro.collect.TextString styleProperty = vmlShape.getAttributeValue( "style" );

      com.valroro.collect.TextString anchorProperty = ShapeFactory.getStyleValue( new com.valroro.collect.TextString( "v-text-anchor" ), styleProperty );

      // The style string is released right away, since only the extracted anchor value is used
      // after this point.
      if( styleProperty != null )
      {
         styleProperty.release( );
      }

      if( anchorProperty == null )
      {
         return;
      }

      if( horizontalAlignment != null )
      {
         horizontalAlignment.setTextAnchor(( ShapeFactory.parseTextAnchor( anchorProperty )));
      }
      if( verticalAlignment != null )
      {
         verticalAlignment.setVerticalAnchor(( ShapeFactory.parseVerticalAnchor( anchorProperty )));
      }

      if( anchorProperty != null )
      {
         anchorProperty.release( );
      }
   }

   public boolean readFillOpacity( com.valroro.collect.DoubleHolder opacity )
   {
      // Returns true only when a VML v:fill child has an opacity attribute. The holder is set
      // through parseFraction, so "32768f" becomes 0.5. DrawingML nodes always give false.
      boolean hasOpacity = false;

      if( this.node != null )
      {
         /* only VML shapes carry a v:fill entry */
         if( !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) )
         {
            com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

            if( vmlShape != null )
            {
               com.valroro.o2.xml.XmlElement fill = vmlShape.findChild( "v:fill", 0 );

               if( fill != null )
               {
                  com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef(  );
                  fill.getAttribute( "opacity", valueHolder );

                  // takeRecord moves the text out of the holder, and this method releases it
                  // below.
                  com.valroro.collect.TextString fillAlpha = (com.valroro.collect.TextString)( valueHolder.takeRecord( ) );

                  if( fillAlpha != null )
                  {
                     if( opacity != null )
                     {
                        opacity.setValue(parseFraction( fillAlpha ));
                     }
                     hasOpacity = true;
                  }

                  if( fillAlpha != null )
                  {
                     fillAlpha.release( );
                  }
               }
            }
         }
      }

      return hasOpacity;
   }

   /**
    * Reads the first adjustment from the VML shape's adj attribute and divides it by 21600, so
    * "5400" gives 0.25. If the shape has none, it looks up the shapetype named by its type
    * attribute in shapes and reads that template's adj. Returns false, with rotate unchanged, when
    * neither is found.
    */
   public boolean readAdjustment( com.valroro.collect.DoubleHolder rotate, com.valroro.collect.ObjectList shapes )
   {
      com.valroro.collect.TextString adjust1Property = null;
      com.valroro.collect.TextString adjust1 = null;

      int value = 0;
      boolean hasAdjustment = false;

      if( this.node != null )
      {
         com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

         if( vmlShape != null )
         {
            // Blank counts as absent here, so adj="" falls through to the template lookup.
            adjust1Property = vmlShape.getAttributeValue( "adj" );

            if( !com.valroro.o2.xml.BinaryIo.isBlank( adjust1Property ) )
            {
               value = adjust1Property.intValue( );
               if( rotate != null )
               {
                  rotate.setValue(value * 1.0 / 21600);
               }
               hasAdjustment = true;
            }

            if( adjust1Property != null )
            {
               adjust1Property.release( );
            }

            if( !hasAdjustment )
            {
               // The same local is reused for the type attribute. The earlier adj text was already
               // released, so nothing is lost.
               adjust1Property = vmlShape.getAttributeValue( "type" );

               if( adjust1Property != null )
               {
                  // shapes is passed straight on to ShapeFactory.findShapeTemplate, which resolves
                  // the type reference within that list.
                  com.valroro.o2.xml.XmlElement vmlTemplate = ShapeFactory.findShapeTemplate( adjust1Property, shapes );

                  if( vmlTemplate != null )
                  {
                     com.valroro.o2.xml.XmlElement adjust1Element = vmlTemplate;

                     adjust1 = adjust1Element.getAttributeValue( "adj" );

                     if( !com.valroro.o2.xml.BinaryIo.isBlank( adjust1 ) )
                     {
                        value = adjust1.intValue( );
                        if( rotate != null )
                        {
                           rotate.setValue(value * 1.0 / 21600);
                        }
                        hasAdjustment = true;
                     }

                     if( adjust1 != null )
                     {
                        adjust1.release( );
                     }
                  }

                  if( adjust1Property != null )
                  {
                     adjust1Property.release( );
                  }
               }
            }
         }
      }

      return hasAdjustment;
   }

   /**
    * Only VML nodes are read, from the first v:stroke child. hasArrow is true when startarrow is
    * present, even if its value is "none". Length and width are then parsed even when their
    * attributes are missing, so the parsers receive null and return their own defaults.
    */
   public boolean readStartArrow( com.valroro.o2.xml.FormatConstants.ArrowheadHolder arrowhead, com.valroro.collect.DoubleHolder length, com.valroro.collect.DoubleHolder width )
   {
      boolean hasArrow = false;

      if( this.node != null )
      {
         if( !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) )
         {
            com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

            if( vmlShape != null )
            {
               com.valroro.o2.xml.XmlElement strokeProperty = vmlShape.findChild( "v:stroke", 0  );

               if( strokeProperty != null )
               {
                  com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef(  );
                  strokeProperty.getAttribute( "startarrow", valueHolder );

                  // Each detachText takes the value before the holder is reused for the next
                  // attribute.
                  com.valroro.collect.TextString startarrow = valueHolder.detachText( );

                  strokeProperty.getAttribute( "startarrowlength", valueHolder );
                  com.valroro.collect.TextString startarrowLength = valueHolder.detachText( );

                  strokeProperty.getAttribute( "startarrowwidth", valueHolder );
                  com.valroro.collect.TextString startarrowWidth = valueHolder.detachText( );

                  if( startarrow != null )
                  {
                     hasArrow = true;
                     if( arrowhead != null )
                     {
                        arrowhead.setArrowhead(ShapeFactory.parseArrowhead( startarrow ));
                     }

                     if( length != null )
                     {
                        length.setValue(ShapeFactory.parseArrowLength( startarrowLength ));
                     }

                     if( width != null )
                     {
                        width.setValue(ShapeFactory.parseArrowWidth( startarrowWidth ));
                     }
                  }

                  if( startarrow != null )
                  {
                     startarrow.release( );
                  }
                  if( startarrowLength != null )
                  {
                     startarrowLength.release( );
                  }
                  if( startarrowWidth != null )
                  {
                     startarrowWidth.release( );
                  }
                  valueHolder.release( );
               }
            }
         }
      }

      return hasArrow;
   }

   /**
    * Unlike getInline, this looks only at the node's own wp:anchor child and never at parentRun.
    * The parsed object is cached and released in onDealloc.
    */
   public AnchoredDrawing getAnchor( )
   {
      if( this.anchor == null )
      {
         if( this.node != null )
         {
            com.valroro.o2.xml.XmlElement instruction = this.node.findChild( "wp:anchor", 0 );
            if( instruction != null )
            {
               this.anchor = AnchoredDrawing.parse( instruction, null );
            }
         }
      }
      return this.anchor;
   }

   /**
    * Fills width and height in EMU. It tries three sources in order: a:ext of the shape transform,
    * or wp:extent of the inline drawing; then width and height in the VML style; then
    * wp:anchor/wp:extent of the node when there is no VML shape. Unlike readOffset, the outputs
    * are not zeroed, so they keep their old values when no source is found.
    */
   public void readSize( com.valroro.collect.IntHolder width, com.valroro.collect.IntHolder height )
   {
      com.valroro.collect.TextString extent_cx = null;
      com.valroro.collect.TextString extent_cy = null;

      /* check a:xfrm.a:ext attribute */
      com.valroro.o2.xml.XmlElement ext = this.getExtent( );

      if( ext != null )
      {
         com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef(  );
         ext.getAttribute( "cx", valueHolder );
         extent_cx = valueHolder.detachText( );

         ext.getAttribute( "cy", valueHolder );
         extent_cy = valueHolder.detachText( );

         // The cx and cy attributes are already integer EMU, so they are copied without
         // conversion.
         if( width != null )
         {
            width.setValue(( extent_cx.intValue( ) ));
         }
         if( height != null )
         {
            height.setValue(( extent_cy.intValue( ) ));
         }

         if( extent_cx != null )
         {
            extent_cx.release( );
         }
         if( extent_cy != null )
         {
            extent_cy.release( );
         }
         if( valueHolder != null )
         {
            valueHolder.release();
         }
      }
      /* fall back to default VML style shape properties */
      else if( this.node != null )
      {
         // x and y hold points here, and they stay 0 for any missing style key.
         double x = 0, y = 0;
         com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

         if( vmlShape != null )
         {
            com.valroro.collect.TextString sizeStyle = vmlShape.getAttributeValue( "style" );

            if( sizeStyle != null )
            {
               com.valroro.collect.TextString styleWidth = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("width"), sizeStyle );
               com.valroro.collect.TextString styleHeight = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("height"), sizeStyle );

               if( styleWidth != null )
               {
                  x = DrawingUtils.parseLength( styleWidth );
               }
               if( styleHeight != null )
               {
                  y = DrawingUtils.parseLength( styleHeight );
               }

               /* switch back to EMU (12700 per point, rounded half away from zero) */
               if( width != null )
               {
                  // For example, a style width of 72pt gives 72 × 12700 = 914400 EMU.
                  double emuX = x * 12700.0;
                  width.setValue(( ( int )( emuX < 0.0 ? emuX - 0.5 : emuX + 0.5 ) ));
               }
               if( height != null )
               {
                  double emuY = y * 12700.0;
                  height.setValue(( ( int )( emuY < 0.0 ? emuY - 0.5 : emuY + 0.5 ) ));
               }

               if( styleWidth != null )
               {
                  styleWidth.release( );
               }
               if( styleHeight != null )
               {
                  styleHeight.release( );
               }
               if( sizeStyle != null )
               {
                  sizeStyle.release( );
               }
            }
         }
         else
         {
            // Reached for w:drawing nodes whose getExtent found nothing. The anchor's wp:extent is
            // read directly from the XML, not from the parsed AnchoredDrawing.
            com.valroro.o2.xml.XmlElement instruction = this.node.findChild( "wp:anchor", 0 );
            if( instruction != null )
            {
               instruction = instruction.findChild( "wp:extent", 0 );
               if( instruction != null )
               {
                  int cx = instruction.getIntAttribute( "cx" );
                  int cy = instruction.getIntAttribute( "cy" );

                  if( width != null )
                  {
                     width.setValue(cx);
                  };
                  if( height != null )
                  {
                     height.setValue(cy);
                  };
               }
            }
         }
      }
   };

   /**
    * Returns true whenever the node is a v:roundrect or has one as a direct child, even without an
    * arcsize. radius is set only for a non-blank arcsize, through parseFraction, so "16384f" gives
    * 0.25 and "25%" gives 0.25.
    */
   public boolean readCornerRadius( com.valroro.collect.DoubleHolder radius )
   {
      boolean hasCornerRadius = false;
      if( this.node != null )
      {
         com.valroro.o2.xml.XmlElement vmlShape;
         if( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "v:roundrect" ) )
         {
            vmlShape = this.node;
         }
         else
         {
            vmlShape = this.node.findChild( "v:roundrect", 0 );
         }

         if( vmlShape != null )
         {
            /* fractional f at the end */
            com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef( );
            vmlShape.getAttribute( "arcsize", valueHolder );
            com.valroro.collect.TextString arcsize = (com.valroro.collect.TextString)( valueHolder.takeRecord( ) );

            if( !com.valroro.o2.xml.BinaryIo.isBlank( arcsize ) )
            {
               if( radius != null )
               {
                  radius.setValue(parseFraction( arcsize ));
               }
            }

            if( arcsize != null )
            {
               arcsize.release( );
            }
            hasCornerRadius = true;
         }
      }
      return hasCornerRadius;
   }

   /**
    * Mirrors readStartArrow, using the endarrow, endarrowlength and endarrowwidth attributes of
    * the first v:stroke child. Only VML nodes are read, and true means an endarrow attribute
    * exists.
    */
   public boolean readEndArrow( com.valroro.o2.xml.FormatConstants.ArrowheadHolder arrowhead, com.valroro.collect.DoubleHolder length, com.valroro.collect.DoubleHolder width )
   {
      boolean hasArrow = false;

      if( this.node != null )
      {
         if( !( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:drawing" ) )
         {
            com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );

            if( vmlShape != null )
            {
               com.valroro.o2.xml.XmlElement strokeProperty = vmlShape.findChild( "v:stroke", 0 );

               if( strokeProperty != null )
               {
                  com.valroro.o2.xml.RecordRef valueHolder = new com.valroro.o2.xml.RecordRef(  );
                  strokeProperty.getAttribute( "endarrow", valueHolder );

                  com.valroro.collect.TextString endarrow = valueHolder.detachText( );

                  strokeProperty.getAttribute( "endarrowlength", valueHolder );
                  com.valroro.collect.TextString endarrowLength = valueHolder.detachText( );

                  strokeProperty.getAttribute( "endarrowwidth", valueHolder );
                  com.valroro.collect.TextString endarrowWidth = valueHolder.detachText( );

                  if( endarrow != null )
                  {
                     hasArrow = true;
                     if( arrowhead != null )
                     {
                        arrowhead.setArrowhead(ShapeFactory.parseArrowhead( endarrow ));
                     }

                     if( length != null )
                     {
                        length.setValue(ShapeFactory.parseArrowLength( endarrowLength ));
                     }

                     if( width != null )
                     {
                        width.setValue(ShapeFactory.parseArrowWidth( endarrowWidth ));
                     }
                  }

                  if( endarrow != null )
                  {
                     endarrow.release( );
                  }

                  if( endarrowLength != null )
                  {
                     endarrowLength.release( );
                  }

                  if( endarrowWidth != null )
                  {
                     endarrowWidth.release( );
                  }
                  valueHolder.release( );
               }
            }
         }
      }

      return hasArrow;
   }

   public com.valroro.o2.xml.XmlElement getInlineNode( )
   {
      // Returns the wp:inline element that the cached InlineDrawing was parsed from. This may
      // belong to parentRun rather than node.
      InlineDrawing idd = this.getInline( );
      return( idd != null ? idd.source : ( com.valroro.o2.xml.XmlElement )( null ) );
   }

   public com.valroro.o2.xml.XmlElement getObjectNode( )
   {
      // Only a w:object node is returned. Every other node gives null.
      return( this.node != null && ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:object" ) ) ? this.node : ( com.valroro.o2.xml.XmlElement )( null );
   };

   public com.valroro.o2.xml.XmlElement getAnchorNode( )
   {
      AnchoredDrawing add = this.getAnchor( );
      // The wp:anchor element behind the cached AnchoredDrawing, or null when node has no anchor.
      return( add != null ? add.source : ( com.valroro.o2.xml.XmlElement )( null ) );
   };

   public Extent2 getDrawingInfo( )
   {
      // The inline extent wins when both an inline and an anchor drawing are present.
      InlineDrawing idd = this.getInline( );
      if( idd != null )
      {
         return idd.extent;
      }
      AnchoredDrawing add = this.getAnchor( );
      if( add != null )
      {
         return add.extent;
      }
      return ( Extent2 )( null );
   };

   public int getGroupIndex( )
   {
      return this.groupIndex;
   }

   public GraphicData getDrawingMeta()
   {
      // The same inline-before-anchor order as getDrawingInfo. The result carries the a:graphic
      // source used by getGraphicData.
      InlineDrawing idd = getInline( );
      if( idd != null )
      {
         return idd.graphic;
      }
      AnchoredDrawing add = getAnchor( );
      if( add != null )
      {
         return add.graphic;
      }
      return ( GraphicData )( null );
   }

   public com.valroro.o2.xml.XmlElement getGraphicData( )
   {
      // Caches the first a:graphicData under the a:graphic of the inline or anchor drawing. A null
      // result is not cached, so it is looked up again on the next call.
      if( this.graphicData == null )
      {
         GraphicData drawingMeta = this.getDrawingMeta( );
         if( drawingMeta != null )
         {
            this.graphicData = drawingMeta.source.findChild( "a:graphicData", 0 );
         }
      }
      return this.graphicData;
   }

   public com.valroro.o2.xml.XmlElement getPicNode( )
   {
      // Takes the first pic:pic directly under a:graphicData, without regard to groupIndex.
      // findGraphicData can overwrite this field with the selected picture.
      if( this.picNode == null )
      {
         com.valroro.o2.xml.XmlElement gdata = this.getGraphicData( );
         if( gdata != null )
         {
            this.picNode = gdata.findChild( "pic:pic", 0 );
         }
      }
      return this.picNode;
   }

   @Override
   public void onDealloc( )
   {
      // Each field is nulled after release, so a second onDealloc call does not release the same
      // object twice.
      if( this.inline != null)
      {
         this.inline.release( );
         this.inline = null;
      }
      if( this.anchor != null)
      {
         this.anchor.release( );
         this.anchor = null;
      }
   }

   public com.valroro.o2.xml.XmlElement getChartNode( )
   {
      if( this.chartNode == null )
      {
         com.valroro.o2.xml.XmlElement gdata = this.getGraphicData( );
         if( gdata != null )
         {
            // Cached like the other lookups. Only a c:chart directly under a:graphicData counts,
            // so a chart nested in a group is not found here.
            this.chartNode = gdata.findChild( "c:chart", 0 );
         }
      }
      return this.chartNode;
   };

   public com.valroro.o2.xml.XmlElement getDiagramNode( )
   {
      if( this.diagramNode == null )
      {
         com.valroro.o2.xml.XmlElement gdata = this.getGraphicData( );
         if( gdata != null )
         {
            // A diagram is recognised by its dgm:relIds child in a:graphicData.
            this.diagramNode = gdata.findChild( "dgm:relIds", 0 );
         }
      }
      return this.diagramNode;
   };

   public com.valroro.o2.xml.XmlElement getBlipFill( )
   {
      if( this.blipFillNode == null )
      {
         // The blip lookup chains a:graphicData, then pic:pic, then pic:blipFill, then a:blip.
         // Each step caches its own result, so an early null stops the chain until a later call.
         com.valroro.o2.xml.XmlElement psh = this.getPicNode( );
         if( psh != null )
         {
            this.blipFillNode = psh.findChild( "pic:blipFill", 0 );
         }
      }
      return this.blipFillNode;
   };

   public com.valroro.o2.xml.XmlElement getBlip( )
   {
      if( this.blipNode == null )
      {
         com.valroro.o2.xml.XmlElement blipFillNode = this.getBlipFill( );
         if( blipFillNode != null )
         {
            this.blipNode = blipFillNode.findChild( "a:blip", 0 );
         }
      }
      return this.blipNode;
   };

   /**
    * Finds the shape selected by groupIndex. It starts from the first w:drawing in parentRun, or
    * else from node, and prefers wp:anchor over wp:inline, the reverse of getDrawingInfo. It then
    * numbers the children of a:graphicData the same way findShapeAt does. picNode and shapeProps
    * are cleared first, and picNode is set again only when the result is a pic:pic.
    */
   public com.valroro.o2.xml.XmlElement findGraphicData( )
   {
      this.picNode = ( com.valroro.o2.xml.XmlElement )( null );
      this.shapeProps = ( com.valroro.o2.xml.XmlElement )( null );

      com.valroro.o2.xml.XmlElement node = this.parentRun != null ? this.parentRun.findChild( new com.valroro.collect.TextString( "w:drawing" ), 0 ) : (  this.node != null ? this.node :  ( com.valroro.o2.xml.XmlElement )( null ) );
      com.valroro.o2.xml.XmlElement gNode = node != null ? node.findChild( new com.valroro.collect.TextString("wp:anchor"), 0 ) : ( com.valroro.o2.xml.XmlElement )( null );
      if( gNode == null )
      {
         gNode = ( node != null ? node.findChild( new com.valroro.collect.TextString("wp:inline"), 0 ) : ( com.valroro.o2.xml.XmlElement )( null ) );
      }

      if( gNode != null )
      {
         /* get graphic node */
         gNode = gNode.findChild( new com.valroro.collect.TextString("a:graphic"), 0);
      }

      /*get graphicData child*/
      com.valroro.o2.xml.XmlElement shNode = ( gNode != null ? gNode.findChild( new com.valroro.collect.TextString("a:graphicData"), 0 ) : ( com.valroro.o2.xml.XmlElement )( null ) );
      if( shNode == null )
      {
         // Without a:graphicData there is nothing to select, so null is returned.
         return shNode;
      }

      int childCount = shNode.getChildCount();
      com.valroro.o2.xml.XmlElement shapeNode = null;

      int index = 0;

      int i = 0;
      while( i < childCount ) {
         shapeNode = shNode.getChild( i );
         if( ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wps:wsp" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "pic:pic" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "graphicFrame" ) ||
               ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "w14:contentPart" ) )
         {
            /* found the shape */
            if( index == this.groupIndex )
            {
               shNode = shapeNode;
               break;
            }
            index++;
         }
         else if( ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wpg:wgp" ) || ( ( com.valroro.o2.xml.QualifiedName )( shapeNode ) ).equalsName( "wpg:grpSp" ) )
         {
            /* found the group shape */
            if( index == this.groupIndex )
            {
               shNode = shapeNode;
               break;
            }

            /* step in group */
            index++;

            com.valroro.collect.IntHolder nested = new com.valroro.collect.IntHolder( index );
            // shNode is overwritten by the nested search. If the loop then ends without a match,
            // the result is null when a group was searched, and stays a:graphicData itself when no
            // group was seen.
            shNode = this.findShapeAt( shapeNode, nested );
            if( shNode != null )
            {
               /* found the shape */
               break;
            }
            index = nested.getValue( );
         }
         i++;
      }

      if( shNode != null && ( ( com.valroro.o2.xml.QualifiedName )( shNode ) ).equalsName( "pic:pic" ) )
      {
         // Only a picture result updates the picNode cache, so getBlipFill and getImageId then
         // follow the selected picture.
         this.picNode = shNode;
      }

      return shNode;
   }

   public com.valroro.o2.xml.XmlElement getWpsStyle( )
   {
      // The style is recomputed on every call, because findGraphicData runs each time. A selection
      // without wps:style gives null.
      com.valroro.o2.xml.XmlElement node = this.findGraphicData( );
      /* get style element */
      if( node != null )
      {
         this.wpsStyle = node.findChild( new com.valroro.collect.TextString( "wps:style" ), 0 );
      }
      else
      {
         this.wpsStyle = null;
      }
      return this.wpsStyle;
   }

   public com.valroro.o2.xml.XmlElement getShapeProps( )
   {
      com.valroro.o2.xml.XmlElement spShape;
      // The field is cleared first, so the check below always passes and every call recomputes the
      // props through findGraphicData for the current groupIndex.
      this.shapeProps = null;

      if( this.shapeProps == null )
      {
         spShape = this.findGraphicData( );

         if( spShape != null )
         {
            // A picture keeps its properties in pic:spPr. A shape or group uses wps:spPr, with
            // wpg:grpSpPr as the fallback.
            if( ( ( com.valroro.o2.xml.QualifiedName )( spShape ) ).equalsName( "pic:pic" ) )
            {
               /* Winword native picture; shape properties are present as subsection pic:spPr */
               spShape = spShape.findChild( "pic:spPr", 0  );
               this.shapeProps = spShape;
            }
            else
            {
               this.shapeProps = spShape.findChild( new com.valroro.collect.TextString("wps:spPr"), 0 );

               if( this.shapeProps == null )
               {
                  this.shapeProps = spShape.findChild( new com.valroro.collect.TextString("wpg:grpSpPr"), 0 );
               }
            }
         }
      }
      return this.shapeProps;
   }

   public com.valroro.o2.xml.XmlElement getTransform( )
   {
      // Cached after the first successful lookup. Changing groupIndex later does not refresh it,
      // whereas getShapeProps is recomputed on every call.
      if( this.transform == null )
      {
         com.valroro.o2.xml.XmlElement shapeNode = this.getShapeProps( );

         /* read the a:xfrm element of the shape properties */
         this.transform = ( shapeNode != null ? shapeNode.findChild( "a:xfrm", 0 ) : ( com.valroro.o2.xml.XmlElement )( null ) );
      }
      return this.transform;
   }

   public com.valroro.o2.xml.XmlElement getExtent( )
   {
      if( this.extent == null )
      {
         // The a:ext of the shape transform is preferred. Only when there is no transform is the
         // inline drawing's wp:extent used, and an anchored drawing gets no extent here.
         com.valroro.o2.xml.XmlElement tNode = this.getTransform( );
         if( tNode == null )
         {
            /* inline drawing extent ? */
            tNode = this.getInlineNode( );
            if( tNode != null )
            {
               this.extent = tNode.findChild( "wp:extent", 0 );
            }
         }
         else
         {
            this.extent = tNode.findChild( "a:ext", 0 );
         }
      }
      return this.extent;
   }

   //Reads the z-index from the VML shape style; v:group elements are treated separately.
   public boolean isInFront( )
   {
      boolean result = false;

      // VML nodes and w:object nodes are judged by the z-index in the VML style. Any other node
      // counts as in front only when it has an inline drawing, so anchored DrawingML gives false.
      if( this.node != null && ( ShapeFactory.isVmlElement( this.node ) || ( ( ( com.valroro.o2.xml.QualifiedName )( this.node ) ).equalsName( "w:object" ) ) ) )
      {
         /* get the vml shape attributes */
         com.valroro.o2.xml.XmlElement vmlShape = getVmlShape( );
         if( vmlShape != null )
         {
            /* get z index */
            com.valroro.collect.TextString styleStr = vmlShape.getAttributeValue( "style" );
            com.valroro.collect.TextString zIndex = ShapeFactory.getStyleValue( new com.valroro.collect.TextString("z-index"), styleStr );

            if( styleStr != null )
            {
               styleStr.release( );
            }

            /* groups that appear at the top level have no z-index set */
            if( ( ( com.valroro.o2.xml.QualifiedName )( vmlShape ) ).equalsName( "v:group" ) )
            {
               // For a v:group, an explicit z-index of 0 counts as in front, and so does a missing
               // z-index when groupIndex is 0. Any other shape is in front only when z-index is
               // missing.
               result = ( ( this.groupIndex == 0 && zIndex == null ) || ( zIndex != null && zIndex.intValue( ) == 0 ) );
            } else
            {
               result = ( zIndex == null );
            }
            if( zIndex != null )
            {
               zIndex.release( );
            }
         }
      }
      else
      {
         com.valroro.o2.xml.XmlElement inlineNode = this.getInlineNode( );
         if( inlineNode != null )
         {
            result = true;
         }
      }
      return result;
   }

   /**
    * The parsed inline and anchor drawings, created on demand by getInline and getAnchor and owned
    * by this wrapper until onDealloc.
    */
   public InlineDrawing inline;
   public AnchoredDrawing anchor;
   public TextItem element;
   /**
    * The drawing's XML element, for example w:drawing, w:pict or w:object. Every reader returns
    * its default while this is null.
    */
   public com.valroro.o2.xml.XmlElement node;
   /**
    * The run holding the drawing. getInline and findGraphicData search its first w:drawing child
    * before falling back to node.
    */
   public com.valroro.o2.xml.XmlElement parentRun;
   /**
    * Lazily filled lookup caches. A null value means either not looked up yet or not found, so a
    * missing element is searched again on each call.
    */
   public com.valroro.o2.xml.XmlElement graphicData;
   public com.valroro.o2.xml.XmlElement picNode;
   public com.valroro.o2.xml.XmlElement blipFillNode;
   public com.valroro.o2.xml.XmlElement blipNode;
   public com.valroro.o2.xml.XmlElement chartNode;
   public com.valroro.o2.xml.XmlElement diagramNode;
   public com.valroro.o2.xml.XmlElement shapeProps;
   public com.valroro.o2.xml.XmlElement wpsStyle;
   public com.valroro.o2.xml.XmlElement transform;
   public com.valroro.o2.xml.XmlElement extent;
   /**
    * Position of the selected shape or group in the depth-first numbering of a:graphicData, where
    * each group takes one number before its members.
    */
   public int groupIndex;
   public boolean strictMode;

   /** The VML shape of a w:pict: its first v: shape element (v:shapetype definitions are skipped); null if none. */
   public com.valroro.o2.xml.XmlElement getVmlShape( ) {
      if( this.node == null ) {
         return null;
      }
      // Each child is tested against every kind in turn, so the child order decides the result and
      // the order of this list does not.
      final String[] kinds = { "v:shape", "v:rect", "v:roundrect", "v:oval", "v:line", "v:polyline", "v:arc", "v:curve", "v:image", "v:group" };
      // Only direct children of node are examined. A shape nested inside a v:group is not returned
      // here; the group element is.
      for( int i = 0, n = this.node.getChildCount( ); i < n; i++ ) {
         com.valroro.o2.xml.XmlElement child = this.node.getChild( i );
         for( String kind : kinds ) {
            if( ( ( com.valroro.o2.xml.QualifiedName )( child ) ).equalsName( kind ) ) {
               return child;
            }
         }
      }
      return null;
   }

   /** The frame of a DrawingML drawing that holds its extent: wp:anchor, else wp:inline; null for neither. */
   public com.valroro.o2.xml.XmlElement getPlacement( )
   {
      // The anchor comes first. This is the element handed to tryReadSize in applySize.
      com.valroro.o2.xml.XmlElement frame = this.getAnchorNode( );
      return( frame != null ? frame : this.getInlineNode( ) );
   }
}
