package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.TextBuilder;

/**
 * A paragraph node whose length and height both count the mark as one extra unit when paraMark is
 * set; the owned property objects and mark run are released in onDealloc.
 */
public class Paragraph extends ListLevelHolder
{
    /**
     * paraMark fixes from the start whether the paragraph ends with a mark that counts as one
     * position in computeLength, getHeight and charAtPosition.
     */
    public Paragraph( boolean paraMark )
    {
        this.paraMark = paraMark;
    }

    @Override
    public ScoreItem newInstance()
    {
        // Only the mark flag carries over; properties, drop cap and border are not set here, and
        // copyTo is what fills them.
        return new Paragraph( paraMark );
    }

    @Override
    public ScoreItem createEmpty()
    {
        // The empty counterpart is a LineBreakNode, which clearRange uses to hold a copy of this
        // paragraph's properties and its length.
        return new LineBreakNode();
    }

    @Override
    public Paragraph2 findParagraphProps()
    {
        // Own properties win; when none are set, the lookup falls back to whatever the base class
        // finds.
        return props != null ? props : super.findParagraphProps();
    }

    /**
     * Deletes up to length positions starting at the absolute position offset, moves removed items
     * into target, and returns how many positions were removed. runStart follows the start of the
     * current child; after a child is removed the later positions are shifted back, so runStart
     * stays at offset instead of advancing. Nested paragraphs of partly covered ComplexFields get
     * their own deleteRange calls, and their results count toward the total.
     */
    @Override
    public int deleteRange( int offset, int length, ObjectVector target )
    {
        int dataOffset = 0;
        int runLength = 0;
        if ( children != null )
        {
            // Starts at the paragraph's own start; the branches below move it only when a child is
            // stepped over rather than removed.
            int runStart = getStart();
            // The loop ends when every child has been seen or the requested length is used up;
            // count grows when a split piece is re-attached, so that piece is still reached.
            for ( int runEnd = offset + length, run = 0, count = childCount(); run < count && length > 0; ++run )
            {
                OutlinedShape child = (OutlinedShape)getChildAtOffset( run );
                boolean inScope = true;
                int childLength = child.getLength();
                int childEnd = runStart + childLength;
                // A field is handled as a whole only when the range covers it entirely; when the
                // range starts inside it or ends before its end, deletion goes into its nested
                // paragraphs instead.
                if ( child instanceof ComplexField && ( offset > runStart || childEnd < runEnd ) )
                {
                    // True when offset falls inside the field, the range end falls inside it, or
                    // the range spans it; a field the range does not touch is only skipped.
                    if ( offset >= runStart && offset < childEnd || runEnd >= runStart && runEnd < childEnd || offset <= runStart && runEnd > childEnd )
                    {
                        Paragraph subContent;

                        do
                        {
                            // Each pass takes the nested paragraph starting at runStart, deletes
                            // from it and moves runStart past it, until no nested paragraph is
                            // found or nothing remains to delete.
                            subContent = child.findParagraph( runStart, true, true );
                            if ( subContent != null )
                            {
                                // The nested call receives the remaining length. length already
                                // excludes the positions removed so far, so the nested range stays
                                // within the original span.
                                int result = subContent.deleteRange( offset, length, target );

                                dataOffset += result;
                                length -= result;
                                runStart += subContent.getLength();
                            }
                        }
                        while ( subContent != null && length > 0 );

                    }

                    // The field itself is stepped over and not counted again, since its deleted
                    // positions were already added from the nested calls.
                    runStart = childEnd;
                    inScope = false;
                }

                // Out-of-scope items and HeaderFooterTextBody items, which removeChild inserts to
                // keep tracked deleted text, are skipped here without being deleted.
                if ( !inScope || child instanceof HeaderFooterTextBody )
                    continue;

                // The child starts before the range, so only its part from offset on can be
                // deleted.
                if ( runStart < offset )
                {
                    inScope = false;
                    if ( childEnd > offset )
                    {
                        // Splits at offset; the piece from offset on goes into target while the
                        // child keeps the part before. Example: a run at 10 of length 8 with
                        // offset 12 and length 3 keeps 10 to 11, and a piece of 6 goes to target;
                        // since 6 > 3 the branch below cuts that piece at 3 and re-attaches its
                        // last 3 characters after the child, so 3 positions are counted and later
                        // positions shift back by 3.
                        TextRun textRun = ( (TextRun)child ).split( offset - runStart, true );

                        BinaryIo.insertItem( target, textRun, false );
                        runStart = offset;
                        runLength = childEnd - offset;
                        if ( runLength <= length )
                            inScope = true;

                        else
                        {
                            // The piece is longer than what remains, so its tail past length is
                            // split off and re-attached right after the child; count grows so the
                            // loop still reaches it.
                            runLength = length;
                            textRun = textRun.split( length, true );
                            attachChild( (ScoreItem)textRun.asSelf(), run + 1 );
                            ++count;

                            inScope = true;
                        }

                        // childLength now holds the removed span, which drives the shift below.
                        childLength = runLength;
                    }
                    else
                    {
                        // The child ends at or before offset: move past it and count nothing.
                        runStart += childLength;
                        runLength = 0;
                        childLength = 0;
                        inScope = true;
                    }
                }

                else if ( childLength > length )
                {
                    // The child starts inside the range but reaches past its end. A text run is
                    // removed whole, and its part after the first length characters is split off
                    // and attached back at index run, so only the leading length characters stay
                    // in target.
                    if ( child instanceof TextRun )
                    {
                        removeChild( run, target );

                        childLength = length;
                        attachChild( (ScoreItem)( (TextRun)child ).split( length, true ).asSelf(), run );
                        runLength = childLength;
                        inScope = true;
                    }
                    else
                    {
                        // Any other item deletes inside itself; childLength is zeroed so this
                        // paragraph does not shift positions a second time for it.
                        runLength = child.deleteRange( offset, length, target );
                        childLength = 0;
                        if ( runLength > 0 )
                        {
                            inScope = true;
                        }
                    }
                }

                else
                {
                    // The child lies fully in the range. When removeChild returns false the slot
                    // is gone, so run and count step back and the next child is seen at the same
                    // index; when it returns true a HeaderFooterTextBody now fills that slot and
                    // the loop moves past it.
                    if ( !removeChild( run, target ) )
                    {
                        --run;
                        --count;
                    }

                    runLength = childLength;
                    inScope = true;
                }

                // Deleted positions are added to the total and taken from the remaining length,
                // and positions from offset on shift back by the removed span. Example: removing a
                // 4-character run at 20 shifts the following positions from 20 by -4.
                if ( inScope && runLength > 0 )
                {
                    dataOffset += runLength;
                    length -= runLength;
                    if ( childLength > 0 )
                    {
                        shiftRangeInternal( offset, -childLength, true, false );
                    }
                }
            }
        }

        // The total lets a calling paragraph reduce its own remaining length, as the nested calls
        // above do.
        return dataOffset;
    }

    @Override
    public int getSerializedSize( DocumentState state )
    {
        // one flag byte for the properties and one for the paragraph mark
        int size = super.getSerializedSize( state ) + 1;
        // The properties' size is added only when they exist, matching the flag byte that
        // serialize writes.
        if ( props != null )
            size += props.getSize( state );

        size++;
        return size;
    }

    /**
     * Creates a ShapeObject at child index layoutID and, for a known legacy type, builds its shape
     * from text; st_unknown leaves the object without a shape.
     */
    public ShapeObject insertShape(
        PresentationTypes.LegacyShapeType shapeType,
        TextString text, int layoutID )
    {
        ShapeObject shapeObject = insertShapeObject( layoutID );

        if ( shapeType != PresentationTypes.LegacyShapeType.st_unknown )
        {
            Shape shape = (Shape)ShapeNode3.createShape( shapeType, text, shapeObject );
            shapeObject.setShape( shape );
            // The local reference to the built shape is released once it has been handed to
            // setShape.
            if ( shape != null )
                shape.release();
        }

        return shapeObject;
    }

    /**
     * Splits this paragraph at the absolute position index into itself and a new paragraph
     * inserted right after it in the parent, which must be a ParagraphList. Children after the one
     * holding index move to the new paragraph, stopping at separator, and the holding child is
     * split or moved as well. This paragraph then carries a mark, and positions from index shift
     * by one for it.
     */
    public Paragraph split( int index, OutlinedShape separator )
    {
        int paraIndex = indexInParent();
        Paragraph paragraph = ( (ParagraphList)parent ).addParagraphItem( paraIndex + 1 );

        // Properties are copied according to this flag set, after which the new paragraph's layout
        // is reset.
        CopyableFlags propertySet = new CopyableFlags( false, false, false, true );
        copyTo( paragraph, propertySet );
        propertySet.release();

        this.paraMark = true;

        paragraph.resetLayout();

        // Children are in start order, so the scan looks for the first child that holds index.
        for ( int textCharacterIndex = 0, childCount = BinaryIo.countOf( (ObjectVector)this.children ); textCharacterIndex < childCount; ++textCharacterIndex )
        {
            OutlinedShape engagementItem = (OutlinedShape)BinaryIo.itemAt( this.children, textCharacterIndex );
            int fragmentStartIndex = engagementItem.getStart();
            int fragmentLength = engagementItem.getLength();
            int fragmentEndIndex = fragmentStartIndex + fragmentLength;
            // Past index: no child holds it, and nothing is moved.
            if ( fragmentStartIndex > index ) { break; }
            // A child holds index when index is inside it, or when it is an empty item starting
            // exactly at index.
            if ( index < fragmentEndIndex || ( fragmentStartIndex == index && fragmentLength == 0 ) )
            {
                // Moves children from the last one down to the one after the holder; inserting
                // each at 0 keeps their order in the new paragraph. A child equal to separator
                // stops the move, so it and everything before it stay here.
                for ( int i = BinaryIo.sizeOf( (ObjectVector)children ); --i > textCharacterIndex; )
                {
                    OutlinedShape child = (OutlinedShape)BinaryIo.itemAt( children, i );
                    if ( child == separator ) { break; }
                    moveChildTo( child, i, paragraph, 0 );
                }

                RefCounted guestItem;
                // When index lies inside the holder, a text run is split and its tail moves, while
                // any other item cannot be split and stays. A holder that starts at index moves
                // whole unless it is separator.
                if ( fragmentStartIndex < index )
                {
                    if ( engagementItem instanceof TextRun )
                        guestItem = ( (TextRun)engagementItem ).split( index - fragmentStartIndex, true ).asSelf();
                    else
                        break;
                }
                else if ( engagementItem == separator )
                    break;
                else
                    guestItem = ( (OutlinedShape)BinaryIo.removeAt( children, textCharacterIndex, false ) ).asSelf();

                // The holder's tail, or the holder itself, becomes the new paragraph's first
                // child.
                paragraph.attachChild( (ScoreItem)guestItem, 0 );
                break;
            }
        }

        // Positions from index move up by one for the mark this paragraph now has.
        shiftRangeInternal( index, 1, false, false );

        return paragraph;
    }

    @Override
    public ScoreItem findChildAtOffset( int index, OutlinedShape consolidated, boolean bDown )
    {
        // With a mark, the last position belongs to no child, so a downward lookup there returns
        // null. Example: start 20 and length 6 put the mark at 25, so an index of 25 or more stops
        // here when bDown is set.
        if ( paraMark )
        {
            if ( index >= getStart() + getLength() - 1 )
            {
                if ( bDown )
                    return null;
            }
        }

        return super.findChildAtOffset( index, consolidated, bDown );
    }

    /**
     * Inserts text at the cursor and returns the run that received it, picking, creating or
     * splitting a run as needed and then shifting later positions by the text length.
     */
    public TextRun insertText(
        TextCursor cursor, TextString text,
        boolean detachClusterOnBreak )
    {
        int start = getStart();
        int index = cursor.getAbsolutePosition();
        OutlinedShape atCursor = findItemAt( index, true, null, cursor.getAffinity() );
        OutlinedShape div = atCursor;
        // At the start of an item, or where no item is found, the item before the cursor is used
        // instead so typing continues the preceding run; with affinity set this applies only when
        // the found item is the cursor's anchor.
        if ( index > start
            && ( atCursor == null || index == atCursor.getStart() )
            && ( !cursor.getAffinity() || atCursor == cursor.findAnchorAt( false, null, false ) ) )
            div = findItemAt( index - 1, true, null, true );

        boolean mCreated;
        TextRun run;
        int offset;
        // No item at or before the cursor: reuse the last child when it is a text run, otherwise
        // add a new run at the end, which is index 0 when there are no children.
        if ( div == null )
        {
            int previousColumns = 0;

            if ( ( previousColumns = childCount() ) > 0 )
                div = (OutlinedShape)getChildAtOffset( previousColumns - 1 );

            if ( div == null || !( div instanceof TextRun ) )
            {
                mCreated = true;
                div = insertTextRun( previousColumns );
            }
            else
                mCreated = false;
        }
        else if ( !( div instanceof TextRun ) )
        {
            // The item found is not text, so a new run goes before the item at the cursor, or at
            // the end when there is none.
            mCreated = true;
            div = insertTextRun( atCursor != null ? indexOfChild( atCursor ) : 0x7FFFFFFF );
        }
        else
            mCreated = false;

        run = (TextRun)div;
        offset = run.getStart();
        int runOffset;
        // A cursor before the run's start inserts at its beginning.
        if ( index < ( offset ) )
        {
            runOffset = 0;
        }
        else
        {
            runOffset = index - offset;
        }

        // An existing run whose revision state does not match is split so that the text lands in
        // an empty run. Example: a run at 10 of length 5 with the cursor at 12 splits into 10 to
        // 11 and a 3-character tail, then the head is split again at its end, giving an empty run
        // between the two. When the tail is empty, that tail receives the text.
        if ( !mCreated && !matchesRevisionState( run ) )
        {
            TextRun rhs = run.split( runOffset, detachClusterOnBreak );
            int itemOffset = indexOfChild( (ScoreItem)run ) + 1;
            attachChild( (ScoreItem)rhs.asSelf(), itemOffset );
            if ( runOffset > 0 )
            {
                if ( rhs.getLength() > 0 )
                {
                    rhs = run.split( runOffset, true );
                    attachChild( (ScoreItem)rhs.asSelf(), itemOffset );
                }

                run = rhs;
                runOffset = 0;
            }

            // The receiving run drops its primaryBody, so it carries none from the run it was
            // split from.
            if ( run.primaryBody != null )
            {
                run.primaryBody.release();
                run.primaryBody = null;
            }
        }

        // Text goes into the run, then positions from index onward move by the inserted length.
        run.insertText( runOffset, text );
        run.shiftRangeInternal( index, BinaryIo.textLength( text ), false, false );

        // A run just created with no text before it in this paragraph takes the paragraph's border
        // properties, applied through the layout over the run's whole range.
        if ( mCreated && border != null && !hasTextBefore( run ) )
        {
            ( (TextBody6)run ).setLink( border );
            AbstractLayout layoutWorker = getStaff().getLayout();
            TextCursor cursorStart = run.createCursor();
            TextCursor cursorEnd = run.cursorAtPlain( run.getLength() );
            layoutWorker.applyRangeProperties( cursorStart, cursorEnd, border, false, true );
            if ( cursorStart != null )
                cursorStart.release();

            if ( cursorEnd != null )
                cursorEnd.release();
        }

        return run;
    }

    /**
     * Applies props to the range from offset to offset + length, splitting text runs so the range
     * boundaries fall between runs, and also to the mark when the range covers all the text before
     * it. Non-text children are passed over.
     */
    public void applyCharacterProperties( int offset, int length, CharacterProperties2 props, boolean inclusive,
        boolean cursorSplitLeft )
    {
        if ( children != null )
        {
            int runStart;

            int count = childCount();
            int runEnd = offset + length;
            int run = 0;
            OutlinedShape child;
            TextRun textRun;
            for ( ; run < count; ++run )
            {
                child = (OutlinedShape)getChildAtOffset( run );
                runStart = child.getStart();
                int childLength = child.getLength();
                int runLength = runStart + childLength;

                // A run that begins before the range is skipped unless it is text reaching past
                // offset; then it is split at offset and props go to the piece after. run is
                // advanced so the new piece is not visited again, and a second split at the range
                // end keeps the tail unchanged.
                if ( runStart < offset )
                {
                    if ( runLength <= offset || !( child instanceof TextRun ) )
                        continue;

                    textRun = ( (TextRun)child ).split( offset - runStart, cursorSplitLeft );
                    ++run;
                    attachChild( (ScoreItem)textRun.asSelf(), run );
                    ++count;

                    if ( runLength > runEnd )
                    {
                        ++run;
                        attachChild( (ScoreItem)textRun.split( runEnd - offset, true ).asSelf(), run );
                        ++count;
                    }
                }
                else if ( runStart < runEnd || ( runStart == offset && length == 0 && childLength == 0 ) )
                {
                    // The run begins inside the range, or is an empty run at offset while the
                    // range itself is empty.
                    if ( !( child instanceof TextRun ) )
                        continue;

                    // A run ending inside the range is styled whole; a longer one is cut at the
                    // range end and only its head is styled.
                    if ( runLength <= runEnd )
                        textRun = (TextRun)child;
                    else
                    {
                        textRun = (TextRun)child;
                        TextRun secondHalf = textRun.split( runEnd - runStart, cursorSplitLeft );
                        // When the range starts exactly at the run and the split is not to the
                        // left, the run's existing marker properties move to the tail and the
                        // head's own link is cleared before props are applied.
                        if ( runStart == offset && !cursorSplitLeft )
                        {
                            CharacterProperties2 priorProps = ( textRun.findMarkerAt( false ) ) == null ? null : (CharacterProperties2)textRun.findMarkerAt( false ).getNested();
                            secondHalf.attachLink( priorProps );

                            textRun.assignLink( (CharacterProperties2)null );
                        }

                        attachChild( (ScoreItem)secondHalf.asSelf(), run + 1 );
                        ++count;
                    }

                }
                else
                {
                    // Children are in start order, so the first one at or past the range end ends
                    // the scan.
                    break;
                }

                // inclusive is passed on to the run's link setting.
                textRun.setLink( props, inclusive );
            }
        }

        if ( paraMark )
        {
            // The mark sits at paraStart + length - 1. Example: start 0 and length 11 put it at
            // 10, so a range from 0 whose offset + length reaches 10 also changes the border
            // properties.
            int paraStart = getStart();
            int paraEnd = getLength() + paraStart - 1;
            if ( offset <= paraStart && ( length + offset ) >= paraEnd )
                applyBorderProperties( props, inclusive );
        }
    }

    @Override
    public void appendText( EditableString target, boolean asTree )
    {
        super.appendText( target, asTree );

        // The mark appears as a carriage return, followed by a line feed unless asTree is set.
        if ( paraMark )
        {
            if ( target == null )
                target = EditableString.create();

            BinaryIo.appendChar( target, '\r' );
            if ( !asTree )
            {
                if ( target == null )
                    target = EditableString.create();

                BinaryIo.appendChar( target, '\n' );
            }
        }
    }

    public void createProperties( TextDocument theDocument )
    {
        // Created once from the document and kept; an existing object is not replaced.
        if ( props == null )
            props = (Paragraph2)theDocument.createProperties( this );
    }

    @Override
    public void onSplit( TextCursor cursor, RefCounted pData )
    {
        // The split is recorded in the document store unless this paragraph is the last child of a
        // TimedCell.
        boolean isCurrentlyParentTableCell = parent instanceof TimedCell;
        if ( !isCurrentlyParentTableCell || indexInParent() < parent.childCount() - 1 )
        {
            TextDocument theDoc = getStaff();
            TextCursor cursorStart = cursor.duplicate();
            RefCounted splitData;
            // With a mark the store records a split and the start cursor moves to this paragraph's
            // length; without one only the cursor position is recorded.
            if ( paraMark )
            {
                splitData = theDoc.store.recordSplit( this, cursor, true );
                cursorStart.setOffset( getLength() );
            }
            else
                splitData = theDoc.store.recordPosition( cursor );

            int splitStart = cursor.getAbsolutePosition();

            theDoc.store.commitSplit( this, splitData, cursorStart, splitStart, false );

            if ( cursorStart != null )
                cursorStart.release();
        }

        super.onSplit( cursor, pData );
    }

    @Override
    public void transferRangeWith( TextCursor start,
        TextCursor end, ObjectVector consumedItems,
        IntHolder originalLength, IntHolder offset, DocFormatTypes.EditAction action )
    {
        // Restores paragraph properties from a placeholder stored by clearRange and advances the
        // placeholder bookkeeping: offset accumulates paragraph lengths while originalLength
        // indexes consumedItems.
        TextDocument theDocument = getStaff();

        TextCursor layoutStart = new TextCursor( this, 0 );
        // The end cursor stops before the mark, so the mark position is left out of the restored
        // range.
        TextCursor layoutEnd = layoutStart.cloneWithFlag( getLength() - ( paraMark ? 1 : 0 ), com.valroro.o2.xml.FormatConstants.TriState._invalid_bool );

        // originalLength is used as an index into consumedItems. It points at the placeholder that
        // clearRange stored.
        int lineBreakIndex = originalLength.getValue();
        LineBreakNode consumedPrototype = (LineBreakNode)BinaryIo.itemAt( consumedItems, lineBreakIndex );
        Paragraph2 paraProps = consumedPrototype.content;

        theDocument.store.restoreParagraphProperties( layoutStart, layoutEnd, paraProps, action );
        layoutStart.release();
        if ( layoutEnd != null )
            layoutEnd.release();

        if ( offset != null )
        {
            // offset grows by this paragraph's length, mark included.
            offset.set( offset.getValue() + getLength() );
        }

        // Once the summed lengths equal the length stored in the placeholder, the next placeholder
        // is used and the sum starts over. Example: with lineCount 12, paragraphs of length 5 and
        // 7 reach 12 on the second call, so offset becomes 0 and originalLength moves up by one.
        if ( offset.getValue() == consumedPrototype.lineCount )
        {
            if ( offset != null )
            {
                offset.setValue( 0 );
            }

            if ( originalLength != null )
            {
                originalLength.set( originalLength.getValue() + 1 );
            }
        }
    }

    public void setProperties( Paragraph2 value )
    {
        // The properties' operand is pointed back at this paragraph.
        props = value;
        if ( props != null )
            ( (NestedTokenPtg)props ).setOperand( this );
    }

    public void mergeProperties( Paragraph2 p, boolean bClear )
    {
        // Properties are created first if missing, then filled from p.
        ensureProperties();
        props.copyFrom( p, bClear );
    }

    @Override
    public void copyTo( ScoreItem target, CopyableFlags propertySet )
    {
        super.copyTo( target, propertySet );
        // A null flag set copies everything; otherwise these fields are copied only when wrapText
        // is set.
        if ( propertySet == null || propertySet.wrapText )
        {
            Paragraph value = (Paragraph)target;
            // props, dropCap and border each come from getNested and, when non-null, get the
            // target as operand, so they refer to the target rather than to this paragraph.
            value.props = props == null ? null : (Paragraph2)props.getNested();

            if ( value.props != null )
                ( (NestedTokenPtg)value.props ).setOperand( target );

            value.paraMark = paraMark;
            value.dropCap = dropCap == null ? null : (CharacterProperties2)dropCap.getNested();

            if ( value.dropCap != null )
                ( (NestedTokenPtg)value.dropCap ).setOperand( target );

            value.border = border == null ? null : (CharacterProperties2)border.getNested();

            if ( value.border != null )
                ( (NestedTokenPtg)value.border ).setOperand( target );
        }
    }

    public void mergeProperties( ParagraphFormatting formatting, boolean bClear )
    {
        ensureProperties();
        props.merge( formatting, bClear );
    }

    public void setBorder( CharacterProperties2 properties )
    {
        // Any old border is released first, so passing null just clears it.
        if ( border != null )
        {
            border.release();
            border = null;
        }

        if ( properties != null )
        {
            // The new border is a CharacterStyleNode owned by this paragraph, filled by copying
            // properties into it.
            border = new CharacterStyleNode( this );
            properties.copyTo( (NestedTokenPtg)border );
            ( (NestedTokenPtg)border ).setOperand( this );
        }
    }

    public void applyBorderProperties( CharacterProperties2 value, boolean toggle )
    {
        // Creates the border if needed and merges value into it, then lets the layout apply the
        // same change to the mark.
        ensureBorder().applyFrom( value, toggle );
        AbstractLayout theLayout = getStaff().getLayout();
        theLayout.applyMarkProperties( this, value, toggle );
    }

    @Override
    public void deserialize( byte[] buffer, IntHolder pos, DocumentState anonymous )
    {
        // Reads the layout serialize writes: base data, a one-byte flag, the properties when the
        // flag is non-zero, then the mark byte.
        super.deserialize( buffer, pos, anonymous );

        boolean flag = buffer[ pos.getValue() ] != 0;
        if ( pos != null )
            pos.set( pos.getValue() + 1 );

        if ( flag )
        {
            // Properties are created through the document before they read their data.
            createProperties( anonymous.getDocument() );
            props.readFrom( buffer, pos, anonymous );
        }

        paraMark = buffer[ pos.getValue() ] != 0;
        if ( pos != null )
            pos.set( pos.getValue() + 1 );
    }

    /**
     * Takes the child at index out of the children, appends it to consolidated, and updates the
     * layout for notes, containers and sequence fields. Returns true only when a
     * HeaderFooterTextBody was inserted at the same index for a tracked deletion, which tells
     * callers the slot is still filled.
     */
    public boolean removeChild( int index, ObjectVector consolidated )
    {
        boolean flag = false;

        OutlinedShape obj = (OutlinedShape)getChildAtOffset( index );

        BinaryIo.removeAt( children, index, false );
        BinaryIo.insertItem( consolidated, obj, false );
        AbstractLayout theLayout = getStaff().getLayout();
        if ( obj instanceof TextRun )
        {
            if ( theLayout.tracksDeletions() )
            {
                // A text run is kept as a HeaderFooterTextBody when the layout tracks deletions
                // and its two bodies are missing or have different list ids; the container copies
                // text, link, group index and duplicates of both bodies, and the run is linked to
                // it.
                if ( obj.primaryBody == null
                    || obj.secondaryBody == null
                    || obj.primaryBody.listId != obj.secondaryBody.listId )
                {
                    HeaderFooterTextBody container = insertContainer( index );
                    container.setText( ( (TextRun)obj ).getText() );
                    container.setLink( ( (TextRun)obj ).getLink() );

                    container.setGroupIndex( obj.getGroupIndex() );
                    container.primaryBody = obj.primaryBody != null ? (ListLevelState)obj.primaryBody.duplicate() : null;
                    container.secondaryBody = obj.secondaryBody != null ? (ListLevelState)obj.secondaryBody.duplicate() : null;

                    container.resetLayout();

                    obj.setLinked( container );

                    flag = true;
                }
            }
        }
        else if ( obj instanceof NoteReference )
        {
            theLayout.removeNote( (NoteReference)obj, true );
        }
        else if ( obj instanceof ContainerProxyRecord )
        {
            // A container proxy's placeholder run is also removed from the staff definition when
            // that is a LayoutNode, before the layout removes the container.
            TextBodyShape parentTextSection = getStaffDef();
            if ( parentTextSection instanceof LayoutNode )
            {
                ( (LayoutNode)parentTextSection ).removeRun( ( (ContainerProxyRecord)obj ).placeholder, true );
            }

            theLayout.removeContainer( (ContainerProxyRecord)obj, true );
        }
        else if ( obj instanceof SequenceField )
        {
            theLayout.removeSequenceField( (SequenceField)obj, true );
        }

        return flag;
    }

    public boolean getListNumber( IntHolder number )
    {
        boolean isSlideList = getStaffDef() instanceof TextBody4;

        boolean result = false;

        Paragraph2 paraProps = findParagraphProps();
        // Only numbered paragraphs have a number; a missing level counts as level 0, and the
        // number is computed for that level against the same level.
        if ( paraProps != null && paraProps.getListType() == FormatEnums.ParagraphListType._pls_numbered )
        {
            int level;
            IntHolder levelHolder = new IntHolder( 0 );
            if ( paraProps.readListLevel( levelHolder ) )
                level = levelHolder.getValue();
            else
                level = 0;

            if ( number != null )
                number.setValue( computeListNumber( level, level ) );

            // The result says whether the paragraph is numbered; number may be null when only that
            // answer is needed.
            result = true;
        }

        return result;
    }

    public boolean isSameList( Paragraph where )
    {
        Paragraph2 paraProps = findParagraphProps();
        Paragraph2 wherePara = where.findParagraphProps();
        // Without properties on both sides, the paragraphs are not in the same list.
        if ( paraProps == null || wherePara == null )
            return false;

        TextBodyShape content = getStaffDef();
        // Inside a LayoutNode the layout resolves both properties' lists before they are compared.
        if ( content instanceof LayoutNode )
        {
            AbstractLayout theLayout = ( (LayoutNode)content ).getLayout();
            theLayout.resolveList( paraProps );
            theLayout.resolveList( wherePara );
        }

        boolean value = paraProps.sameNumberingAs( wherePara );

        return value;
    }

    public boolean matchesRevisionState( TextRun run )
    {
        // Outside a LayoutNode the result is false, so insertText then splits any existing run it
        // writes into. Inside one, whether the run has a primaryBody must match whether the node
        // is expanded, and a linked run's list id must equal the node's level.
        boolean flag = false;
        TextDocument theDoc = getStaff();
        if ( theDoc instanceof LayoutNode )
        {
            boolean isLinked = run.primaryBody != null;
            boolean isBoundToInterpreter = ( (LayoutNode)theDoc ).isExpanded();
            if ( isLinked == isBoundToInterpreter )
            {
                return !isLinked || run.primaryBody.listId == ( (LayoutNode)theDoc ).getLevel();
            }
        }

        return flag;
    }

    public boolean isBreakOnly()
    {
        // True only for a paragraph whose single child is a BreakMarker.
        return childCount() == 1 && getChildAtOffset( 0 ) instanceof BreakMarker;
    }

    public int getTextLengthWithoutMark()
    {
        // The base length, which computeLength here extends by one for the mark.
        return super.computeLength();
    }

    public Paragraph2 getProperties()
    {
        return props;
    }

    public Paragraph2 getPropsEnsured()
    {
        ensureProperties();
        return props;
    }

    public Paragraph2 getDefaultProperties()
    {
        // The document's attributes, not this paragraph's own properties.
        return getStaff().getAttributes();
    }

    public ComplexField insertComplexField()
    {
        ComplexField obj = new ComplexField();
        // Integer.MAX_VALUE as the index appends the item after all current children.
        attachChild( (ScoreItem)obj.asSelf(), Integer.MAX_VALUE );
        return obj;
    }

    public ContainerProxyRecord insertContainerProxy()
    {
        ContainerProxyRecord obj = new ContainerProxyRecord();
        attachChild( (ScoreItem)obj.asSelf(), Integer.MAX_VALUE );
        return obj;
    }

    public SequenceField insertSequenceField()
    {
        SequenceField obj = new SequenceField();
        this.attachChild( (ScoreItem)obj.asSelf(), Integer.MAX_VALUE );

        return obj;
    }

    public void ensureProperties()
    {
        // Lazily creates properties from the owning document.
        if ( props == null )
            createProperties( getStaff() );
    }

    public Paragraph getPrevious()
    {
        // The staff flag is set for the lookup and its earlier value restored afterwards.
        boolean lockPrevious = isStaffActive( true );
        Paragraph result = parent.findPreviousParagraph( this );

        isStaffActive( lockPrevious );
        return result;
    }

    /**
     * Returns the nearest earlier numbered paragraph that isSameList accepts, or null.
     */
    public Paragraph getPreviousInList()
    {
        boolean parentIsTitleOrOutline = getStaffDef() instanceof LayoutNode;
        int paraLevel;

        paraLevel = getListLevel();

        Paragraph result = null;
        Paragraph neighbor = getPrevious();
        Paragraph2 paraProp = null;
        while ( neighbor != null )
        {
            if ( ( paraProp = neighbor.findParagraphProps() ) != null
                && paraProp.isNumbered() )
            {
                if ( isSameList( neighbor ) )
                    return neighbor;

                // Outside a LayoutNode, the search stops at the first list paragraph with the
                // same level id that belongs to a different list.
                if ( !parentIsTitleOrOutline && paraLevel == paraProp.getListLevel() )
                    break;
            }

            neighbor = neighbor.getPrevious();
        }

        return result;
    }

    public Paragraph getPreviousAtSameLevel()
    {
        int paraLevel;
        // A level of -1 means the paragraph has no readable list level, so there is no neighbour
        // to look for.
        if ( ( paraLevel = getListLevel() ) >= 0 )
            return getPreviousAtLevel( paraLevel );

        return null;
    }

    public Paragraph getNext()
    {
        boolean lockNext = isStaffActive( true );
        Paragraph result = parent.findNextParagraph( this );

        isStaffActive( lockNext );

        return result;
    }

    /**
     * Forward mirror of getPreviousInList, walking with getNext.
     */
    public Paragraph getNextInList()
    {
        boolean parentIsTitleOrOutline = getStaffDef() instanceof LayoutNode;
        int paraLevel;

        paraLevel = getListLevel();

        Paragraph result = null;
        Paragraph neighbor = getNext();
        Paragraph2 paraProp = null;
        while ( neighbor != null )
        {
            if ( ( paraProp = neighbor.findParagraphProps() ) != null
                && paraProp.isNumbered() )
            {
                if ( isSameList( neighbor ) )
                    return neighbor;

                if ( !parentIsTitleOrOutline && paraLevel == paraProp.getListLevel() )
                    break;
            }

            neighbor = neighbor.getNext();
        }

        return result;
    }

    public Paragraph getNextAtSameLevel()
    {
        int paraLevel;
        if ( ( paraLevel = getListLevel() ) >= 0 )
            return getNextAtLevel( paraLevel );

        return null;
    }

    public Paragraph getListEnd()
    {
        // This uses the paragraph's own properties or those inherited from the list level. It walks
        // same-level successors until none remain and returns the last one.
        Paragraph2 paraProps = findParagraphProps();
        // A paragraph that is not numbered has no list end.
        boolean paraTypeIsNumbered = paraProps != null && paraProps.isNumbered();
        if ( !paraTypeIsNumbered )
            return null;

        int paraLevel;
        paraLevel = paraProps.getListLevel();

        Paragraph nextParent = this;
        Paragraph currentParent = null;
        // The loop stops when getNextAtLevel returns null, so the paragraph itself is returned
        // when it has no same-level successor.
        while ( nextParent != null ) { currentParent = nextParent; nextParent = currentParent.getNextAtLevel( paraLevel ); }

        return currentParent;
    }

    /**
     * Returns the list level from the properties, or -1 when there are none or no level can be
     * read.
     */
    public int getListLevel()
    {
        Paragraph2 paraProps = findParagraphProps();
        if ( paraProps != null )
        {
            IntHolder holder = new IntHolder( 0 );
            if ( paraProps.readListLevel( holder ) )
            {
                return holder.getValue();
            }
        }

        return -1;
    }

    /**
     * Returns the largest getCharWidth among text runs that have a marker, or 0 when there is
     * none; other children are ignored.
     */
    public double getMaxFontSize()
    {
        double result = 0;
        int i = 0;
        for ( int count = BinaryIo.countOf( (ObjectVector)children );
            i < count;
            ++i )
        {
            OutlinedShape obj = (OutlinedShape)BinaryIo.itemAt( children, i );
            if ( !( obj instanceof TextRun ) )
                continue;

            CharacterProperties2 props = ( (TextRun)obj ).findMarker();
            if ( props == null )
                continue;

            double emSize = props.getCharWidth();
            if ( emSize > result )
                result = emSize;
        }

        return result;
    }

    public CharacterProperties2 ensureDropCap()
    {
        // Created on first request and kept; findMarkerAt returns it first.
        if ( dropCap == null )
            dropCap = new CharacterProperties2( this );

        return dropCap;
    }

    public CharacterProperties2 getBorderOrDefault() { return getBorder( true ); }
    public CharacterProperties2 ensureBorder()
    {
        // A new border starts with the layout's current style, when there is one, as its left
        // operand.
        if ( border == null )
        {
            border = new CharacterStyleNode( this );
            Style thisStyle = getStaff().getLayout().getCurrentStyle();
            if ( thisStyle != null )
                border.setLeftOperand( thisStyle );
        }

        return border;
    }

    /**
     * A picture bullet is signalled by the numbering level having tab stops; props must be set.
     */
    public boolean hasPictureBullet()
    {
        TextStyleProperties value = props.getNumberingLevel();
        return value != null ? value.hasTabStops() : false;
    }

    public ScaledItem getBulletPicture()
    {
        // The picture comes from that same numbering level's tab stop data.
        return hasPictureBullet() ? props.getNumberingLevel().getTabStopsData() : null;
    }

    public double getBulletScale()
    {
        // The scale is 1 unless the paragraph has a picture bullet whose level is a BulletFormat
        // that reports a stored scale.
        if ( hasPictureBullet() == false ) return 1;
        TextStyleProperties style = props.getNumberingLevel();
        if ( style == null || !( style instanceof BulletFormat ) )
            return 1;

        BooleanHolder holder = new BooleanHolder( false );
        double result = ( (BulletFormat)style ).getBulletScale( holder );
        if ( holder.getValue() == true )
            return result;

        return 1;
    }

    /**
     * Builds a detached text run holding the list marker: the bullet text for bulleted lists or
     * the expanded numbering template for numbered ones, with character properties resolved by the
     * numbering. Returns null for picture bullets or when there is no numbering.
     */
    public TextRun createMarkerRun()
    {
        boolean unlockParagraph = isStaffActive( true );

        ParagraphStyle formatNumbered = null;
        TextRun markerRun = null;
        if ( hasPictureBullet() != false || ( formatNumbered = props.getNumbering() ) == null )
        {
            // The staff flag is restored on this early return as well as at the end.
            isStaffActive( unlockParagraph );
            return null;
        }

        // The run has this paragraph as parent but is not attached as a child.
        markerRun = new TextRun();
        boolean isNumbering = formatNumbered instanceof ParagraphFormat;

        ( (TextBody6)markerRun ).setParent( this );

        int paraLevel;
        IntHolder holder = new IntHolder( 0 );
        if ( props.readListLevel( holder ) )
            paraLevel = holder.getValue();
        else
            paraLevel = 0;

        FormatEnums.ParagraphListType sequenceStyle = formatNumbered.getBulletTypeAt( paraLevel );
        TextString headingText = formatNumbered.getBulletFontName( paraLevel );
        // A level of type _pls_none leaves the run empty; a bulleted level uses
        // getBulletFontName's text as it is.
        if ( sequenceStyle != FormatEnums.ParagraphListType._pls_none )
        {
            if ( sequenceStyle == FormatEnums.ParagraphListType._pls_bulleted )
            {
                ( (TextBody6)markerRun ).setText( headingText );
            }
            else
            {
                // Expands the template character by character into builder.
                TextBuilder builder = new TextBuilder();
                int fieldCode, fieldLevel;

                int s, n = BinaryIo.charCount( headingText );
                char wch;

                fieldLevel = paraLevel;

                // s marks the last character consumed, so a field code takes two characters and
                // anything else one. Example: the template %1.%2 at level 1 becomes the level 0
                // number, a dot, and this paragraph's own number.
                for ( int i = 0; i < n; i = s + 1 )
                {
                    wch = BinaryIo.charAt( headingText, i );
                    // "%%" stands for the current level, "%1".."%9" for a level by index
                    if ( wch == '%' )
                    {
                        s = i + 1;
                        if ( s < n )
                        {
                            fieldCode = BinaryIo.codeAt( headingText, s );
                            if ( fieldCode == '%' )
                            {
                                fieldCode = fieldLevel;
                            }
                            else if ( '1' <= fieldCode && fieldCode <= '9' )
                            {
                                fieldCode -= '1';
                            }
                            else
                            {
                                // A percent sign followed by anything else is copied as a plain
                                // character.
                                s = i;
                                fieldCode = -1;
                            }
                        }
                        else
                        {
                            // A trailing percent sign is copied as it is.
                            s = i;
                            fieldCode = -1;
                        }
                    }
                    else
                    {
                        s = i;
                        fieldCode = -1;
                    }

                    if ( fieldCode == -1 )
                    {
                        builder.append( wch );
                        continue;
                    }

                    // Codes for levels deeper than this paragraph's add nothing.
                    if ( fieldCode > fieldLevel )
                        continue;

                    TextString number;
                    // This paragraph's own level uses getListNumber, formatted by the numbering's
                    // number type or, for other numbering kinds, by its bullet type.
                    if ( fieldCode == fieldLevel )
                    {
                        int pyNum;

                        IntHolder numberHolder = new IntHolder( 0 );
                        if ( getListNumber( numberHolder ) )
                            pyNum = numberHolder.getValue();
                        else
                            pyNum = 0;

                        if ( isNumbering )
                            number = NumberFormatter.formatNumber( ( (ParagraphFormat)formatNumbered ).getNumberType( paraLevel ), pyNum );
                        else
                            number = NumberFormatter.formatPageNumber( ( (ListStyleSheet)formatNumbered ).getBulletType( paraLevel ), pyNum );
                        builder.appendValue( number );

                        // A null number has nothing to release, so the release below is skipped.
                        if ( number == null ) continue;
                    }
                    else
                    {
                        // A higher level is numbered as seen from this paragraph and formatted
                        // with that level's list type.
                        int l = computeListNumber( fieldCode, fieldLevel );
                        number = NumberFormatter.formatNumber( ( (ParagraphProperties3)formatNumbered.getBulletPropertiesAt( fieldCode ) ).getListType(), l );
                        builder.appendValue( number );
                        if ( number == null ) continue;
                    }

                    number.release();
                }

                ( (TextBody6)markerRun ).setText( builder.toValue( false ) );
                builder.release();
            }

        }

        TextCursor cursor = createCursor();
        CharacterProperties2 characterProperties = null;
        // For ParagraphFormat numbering the marker of the run at the cursor is used; otherwise the
        // cursor's text format is.
        if ( isNumbering )
        {
            TextRun previousRun = cursor.getCurrentSection();
            characterProperties = previousRun != null ? previousRun.findMarkerAt( false ) : null;
        }
        else
            characterProperties = cursor.findTextFormat();

        if ( cursor != null )
            cursor.release();

        ( (TextBody6)markerRun ).setLink( formatNumbered.resolveFont( paraLevel, characterProperties ) );

        isStaffActive( unlockParagraph );

        return markerRun;
    }

    /**
     * Returns this paragraph's number at level ptg as seen from level cch, walking back through
     * same-list neighbours. A paragraph that is not numbered gets 1, and a walk that finds no
     * deciding neighbour gets the list's start-at value.
     */
    public int computeListNumber( int ptg, int cch )
    {
        boolean parentIsTitleOrOutline = getStaffDef() instanceof LayoutNode;
        int currentNo, result = 1;
        Paragraph2 paraProps = findParagraphProps();

        if ( paraProps != null && paraProps.getListType() == FormatEnums.ParagraphListType._pls_numbered )
        {
            int firstParaNo;
            Paragraph neighbor;
            IntHolder levelHolder = new IntHolder( 0 );
            // firstParaNo is this paragraph's own level, 0 when unreadable.
            firstParaNo = paraProps.readListLevel( levelHolder ) ? levelHolder.getValue() : 0;
            neighbor = getPreviousInList();

            boolean skippedLevel = false;
            int lastItemNo = 1;
            boolean listAvailable = true;
            // This walk scans the paragraphs linked to this one through getPreviousInList. The first
            // neighbour that has text, or that has a mark inside a LayoutNode, decides the
            // number.
            for ( ; listAvailable && neighbor != null; neighbor = neighbor.getPreviousInList() )
            {
                Paragraph2 paraProps2 = neighbor.findParagraphProps();
                // Neighbours without properties, or without text, are passed over; inside a
                // LayoutNode an empty one still counts when it has a mark.
                if (
                    paraProps2 != null
                    && (
                        neighbor.getTextLengthWithoutMark() != 0
                        || ( parentIsTitleOrOutline && neighbor.hasParagraphMark() )
                        )
                    )
                {
                    currentNo = paraProps2.readListLevel( levelHolder ) ? levelHolder.getValue() : 0;
                    // A neighbour at the target level continues the count from its own number.
                    if ( currentNo == ptg )
                    {
                        if ( parentIsTitleOrOutline == false )
                        {
                            int lc = paraProps.getListStart();
                            Paragraph paraBefore = getListEnd();
                            // Outside a LayoutNode, the sequence restarts when the list end is
                            // missing or uses a different start-at value. In that case the number
                            // is the start-at value and the walk ends.
                            boolean fl = paraBefore == null || paraBefore.findParagraphProps().getListStart() != lc;
                            if ( fl )
                            {
                                listAvailable = false;
                                lastItemNo = lc;
                            }
                        }

                        if ( !listAvailable )
                            continue;

                        // The neighbour's number at ptg, plus one when it sits at this paragraph's
                        // level. Example: inside a LayoutNode, with both at level 1 and the
                        // neighbour numbered 2, this paragraph gets 3.
                        lastItemNo = neighbor.computeListNumber( ptg, ptg );

                        if ( currentNo == firstParaNo ) ++lastItemNo;
                    }
                    else
                    {
                        // A neighbour deeper than cch is remembered and skipped, and the walk goes
                        // on.
                        if ( currentNo > cch )
                        {
                            skippedLevel = true;
                            continue;
                        }

                        // Levels from ptg up to cch are skipped as well.
                        if ( currentNo >= ptg )
                            continue;

                        // A shallower neighbour starts a new sequence at the start-at value, plus
                        // one when deeper levels were skipped and the neighbour's level is
                        // directly above cch.
                        lastItemNo = paraProps.getListStart();

                        if ( skippedLevel && ++currentNo == cch )
                            ++lastItemNo;
                    }
                    // Any neighbour that reaches here decides the number and ends the walk.
                    listAvailable = false;
                }
            }

            result = listAvailable ? paraProps.getListStart() : lastItemNo;
        }

        return result;
    }

    @Override
    public void clearRange( TextCursor start,
        TextCursor end, ObjectVector consumed )
    {
        int ptgThis = getLength();
        // A placeholder records a copy of this paragraph's properties and its current length.
        // transferRangeWith uses both.
        LineBreakNode columnBreak = (LineBreakNode)createEmpty();

        if ( props != null )
        {
            // The properties copy gets the placeholder as its operand.
            columnBreak.content = (Paragraph2)props.getNested();
            ( (NestedTokenPtg)columnBreak.content ).setOperand( columnBreak );
        }

        // lineCount holds the length including the mark, which transferRangeWith compares its
        // running sum against.
        columnBreak.lineCount = ptgThis;

        BinaryIo.insertItem( consumed, columnBreak, false );
    }

    public void applyBorder( CharacterProperties2 properties )
    {
        // The stored border is replaced before the layout updates the mark with the same
        // properties.
        this.replaceBorder( properties );
        this.updateBorderLayout( properties );
    }

    @Override
    public void normalize( boolean bPar )
    {
        super.normalize( bPar );

        int r = childCount(), i = 0;
        OutlinedShape item;
        // Normalizing with bPar a paragraph that has no children adds one empty text run first.
        if ( bPar && r == 0 )
        {
            insertTextRun( 0 );
            r++;
        }

        // Each text run, including one just added, is normalized in turn.
        for ( ; i < r; ++i )
        {
            item = (OutlinedShape)getChildAtOffset( i );
            if ( item instanceof TextRun )
                ( (TextRun)item ).normalize( bPar );
        }
    }

    @Override
    public void serialize( byte[] buffer, IntHolder pos, DocumentState anonymous )
    {
        // The buffer needs room for getSerializedSize bytes from pos; the two flag bytes and the
        // optional properties follow the base data in the order deserialize reads them.
        super.serialize( buffer, pos, anonymous );

        boolean flag = props != null;
        buffer[ pos.getValue() ] = (byte)( flag ? 1 : 0 );
        if ( pos != null )
            pos.set( pos.getValue() + 1 );

        if ( flag )
            props.writeTo( buffer, pos, anonymous );

        buffer[ pos.getValue() ] = (byte)( paraMark ? 1 : 0 );
        if ( pos != null )
            pos.set( pos.getValue() + 1 );
    }

    public boolean hasTextBefore( TextRun run )
    {
        boolean flag = false;
        // Only earlier text runs with non-zero length count; other items and empty runs do not,
        // and a run at index 0 has nothing before it.
        int index = indexOfChild( (ScoreItem)run );
        if ( index > 0 )
        {
            for ( int i = 0; i < index; ++i )
            {
                ScoreItem obj = getChildAtOffset( i );
                if ( !( obj instanceof TextRun ) )
                {
                    continue;
                }

                if ( ( (TextRun)obj ).getLength() > 0 )
                {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Finds the child holding layoutID, only among children after stop when stop is given. A child
     * matches when layoutID lies inside it, and an empty child starting at layoutID matches only
     * when left is false. Example: with children spanning 0 to 5 and 5 to 8, layoutID 5 returns
     * the second.
     */
    public OutlinedShape findItemAt( int layoutID, boolean bProcessSubProps, OutlinedShape stop, boolean left )
    {
        boolean flag = ( stop == null );

        int i = 0;
        for ( int end = BinaryIo.countOf( (ObjectVector)children );
            i < end;
            ++i )
        {
            OutlinedShape obj = (OutlinedShape)BinaryIo.itemAt( children, i );
            int r = obj.getStart();
            int ofs = r + obj.getLength();

            // Children are in start order, so one starting past layoutID ends the search with
            // null.
            if ( r > layoutID ) break;
            else
            {
                if ( ( r == layoutID && !left )
                || ofs > layoutID )
                {
                    if ( flag )
                    {
                        // Inside a matching ComplexField the search continues in its content when
                        // bProcessSubProps is set.
                        if ( obj instanceof ComplexField && bProcessSubProps )
                        {
                            obj = obj.findAnchorAt( layoutID, bProcessSubProps, stop, left );
                        }

                        return obj;
                    }
                    else if ( obj == stop )
                        flag = true;
                }
                else if ( obj == stop )
                    flag = true;
            }
        }

        return null;
    }

    public void replaceBorder( CharacterProperties2 properties ) { setBorder( properties ); }

    /**
     * Uses the same matching rule as findItemAt, but returns the matching child only when it is a
     * ComplexField, or the field found inside it when subProcessing is set; otherwise null.
     */
    public ComplexField findFieldAt( int layoutID, boolean subProcessing, OutlinedShape anchor, boolean caretSide )
    {
        ComplexField result = null;

        boolean passedAnchor = ( anchor == null );
        int textCharacterIndex = 0;
        OutlinedShape engagementItem = null;
        int fragmentStartIndex = 0, fragmentEndIndex = 0;
        int i = 0;
        int end = BinaryIo.countOf( (ObjectVector)children );
        for ( ;
            i < end;
            ++i )
        {
            engagementItem = (OutlinedShape)BinaryIo.itemAt( children, i );
            fragmentStartIndex = engagementItem.getStart();
            fragmentEndIndex = fragmentStartIndex + engagementItem.getLength();
            textCharacterIndex = layoutID;

            if ( fragmentStartIndex > textCharacterIndex ) return null;
            else
            {
                if ( ( fragmentStartIndex == textCharacterIndex && !caretSide )
                || fragmentEndIndex > textCharacterIndex )
                {
                    if ( passedAnchor == true ) break;
                    else if ( engagementItem == anchor )
                        passedAnchor = true;
                }
                else if ( engagementItem == anchor )
                {
                    passedAnchor = true;
                }

            }
        }

        // No matching child was found after the anchor.
        if ( i >= end )
            return null;

        if ( engagementItem instanceof ComplexField )
        {
            if ( subProcessing )
            {
                ComplexField item = engagementItem.findComplexField( textCharacterIndex, subProcessing, anchor, caretSide );
                if ( item != null )
                {
                    result = item;
                }
            }

            if ( result == null )
            {
                result = (ComplexField)engagementItem;
            }
        }

        return result;
    }

    public void updateBorderLayout( CharacterProperties2 properties ) { getStaff().getLayout().updateMarkProperties( this, properties ); }

    @Override
    public char charAtPosition( int layoutID )
    {
        // Each position from the mark on reads as a carriage return.
        if ( paraMark && ( getStart() + getLength() - 1 ) <= layoutID ) return '\r';

        return super.charAtPosition( layoutID );
    }

    public TextRun insertTextRun( int iPos )
    {
        TextRun result = new TextRun();

        // The reference from construction is released after attaching; the other insert methods
        // here return theirs without a release.
        attachChild( result, iPos );
        result.release();

        return result;
    }

    @Override
    public CharacterProperties2 findMarkerAt( boolean allowAutoCreate )
    {
        // The drop cap is returned first; only when it is missing and allowAutoCreate is set does
        // the base lookup run, and otherwise null comes back.
        CharacterProperties2 result = dropCap;

        if ( result == null && allowAutoCreate )
            return super.findMarkerAt( allowAutoCreate );

        return result;
    }

    public HeaderFooterTextBody insertContainer( int iPos )
    {
        HeaderFooterTextBody obj = new HeaderFooterTextBody();
        attachChild( (ScoreItem)obj.asSelf(), iPos );

        return obj;
    }

    public void setParagraphMark( boolean finished )
    {
        // Changing the flag changes the length by one, so with a cached length the positions at
        // the mark shift. Example: with cachedLength 10, turning the mark on shifts from 10 by +1,
        // and turning it off shifts from 9 by -1.
        if ( paraMark != finished )
        {
            paraMark = finished;
            if ( this.lengthCached )
                shiftRange( this.cachedLength - ( finished ? 0 : 1 ), ( finished ? 1 : -1 ), !finished );
        }
    }

    public NoteReference insertNote( boolean endNote )
    {
        NoteReference obj = new NoteReference();
        // The note kind is set before the item is appended after all current children.
        obj.setEndNote( endNote );

        attachChild( (ScoreItem)obj.asSelf(), Integer.MAX_VALUE );

        return obj;
    }

    public ShapeObject insertRectangle( int layoutID )
    {
        ShapeObject obj = insertShapeObject( layoutID );
        // The rectangle is a PictureShape named rect, and the local reference is released after
        // setShape.
        Shape shape = new PictureShape( obj, new TextString( "rect" ) );
        obj.setShape( shape );
        shape.release();

        return obj;
    }

    @Override
    public void onDealloc()
    {
        // Releases the owned property objects and mark run and clears the references to them.
        if ( props != null )
        {
            props.release();
            props = null;
        }

        if ( dropCap != null )
        {
            dropCap.release();
            dropCap = null;
        }

        if ( border != null )
        {
            border.release();
            border = null;
        }

        if ( paraMarkRun != null )
        {
            paraMarkRun.release();
            paraMarkRun = null;
        }
    }

    public ShapeObject insertShapeObject( int layoutID )
    {
        ShapeObject obj = new ShapeObject();
        // layoutID is passed as the child index to attachChild, as in insertResultSink.
        attachChild( (ScoreItem)obj.asSelf(), layoutID );

        return obj;
    }

    public BooleanFlagAtom insertAnimation( boolean comment )
    {
        BooleanFlagAtom obj = new BooleanFlagAtom( comment );
        attachChild( (ScoreItem)obj.asSelf(), Integer.MAX_VALUE );

        return obj;
    }

    public CharacterProperties2 getBorder( boolean allowAutoCreate )
    {
        CharacterProperties2 result = border;

        // Falls back to the base class marker, skipping this class's drop-cap lookup.
        if ( result == null && allowAutoCreate )
        {
            return super.findMarkerAt( allowAutoCreate );
        }

        return result;
    }

    @Override
    public boolean isFlagOn()
    {
        boolean result = false;
        BooleanHolder holder;
        holder = new BooleanHolder( false );
        boolean b;

        if ( props != null )
        {
            // The properties' boolean wins only when getBoolValue reports it as set; otherwise the
            // base answer is used.
            if ( b = props.getBoolValue( holder ) )
                result = holder.getValue();
        }
        else
            b = false;


        if ( b == false )
        {
            return super.isFlagOn();
        }

        return result;
    }

    public ResultSink insertResultSink( int layoutID )
    {
        ResultSink obj = new ResultSink();
        attachChild( (ScoreItem)obj.asSelf(), layoutID );

        return obj;
    }

    public BreakMarker insertLineBreak( int iPos )
    {
        BreakMarker obj = new BreakMarker();
        attachChild( (ScoreItem)obj.asSelf(), iPos );

        return obj;
    }

    /**
     * Walks back through same-list paragraphs: one at a shallower level ends the search with null,
     * the first at exactly level is returned, and deeper ones or those without properties are
     * passed over. A level that cannot be read counts as 0.
     */
    public Paragraph getPreviousAtLevel( int level )
    {
        Paragraph result = null;

        boolean parentIsTitle = getStaffDef() instanceof TextBody4;

        Paragraph neighbor = getPreviousInList();
        while ( neighbor != null )
        {
            Paragraph2 neighborProperty = neighbor.findParagraphProps();
            if ( neighborProperty != null )
            {
                IntHolder holder = new IntHolder( 0 );
                neighborProperty.readListLevel( holder );
                if ( holder.getValue() < level )
                {
                    return result;
                }
                else
                {
                    if ( holder.getValue() == level )
                    {
                        result = neighbor;
                        return result;
                    }
                }
            }

            neighbor = neighbor.getPreviousInList();

        }

        return result;
    }

    /**
     * Forward mirror of getPreviousAtLevel, using getNextInList.
     */
    public Paragraph getNextAtLevel( int level )
    {
        Paragraph result = null;


        boolean parentIsTitle = getStaffDef() instanceof TextBody4;
        Paragraph neighbor = getNextInList();
        while ( neighbor != null )
        {
            Paragraph2 neighborProperty = neighbor.findParagraphProps();
            if ( neighborProperty != null )
            {
                IntHolder holderNeighbor = new IntHolder( 0 );
                neighborProperty.readListLevel( holderNeighbor );
                if ( holderNeighbor.getValue() < level )
                {
                    return result;
                }
                else
                {
                    if ( holderNeighbor.getValue() == level )
                    {
                        result = neighbor;
                        return result;
                    }
                }
            }

            neighbor = neighbor.getNextInList();

        }

        return result;
    }

    @Override
    public int computeLength()
    {
        // The mark counts as one extra position, so ten characters with a mark give 11.
        int result = getTextLengthWithoutMark();
        if ( paraMark )
        {
            result++;
        }

        return result;
    }

    @Override
    public boolean hasParagraphMark() { return paraMark; }

    @Override
    public int getHeight()
    {
        // A cached height already includes the mark's extra unit.
        if ( this.heightCached )
        {
            return this.cachedHeight;
        }

        // After the base computation, the mark adds one to cachedHeight.
        super.getHeight();

        if ( paraMark )
        {
            this.cachedHeight += 1;
        }

        return this.cachedHeight;
    }

    /**
     * Lazily created paragraph properties; when null, findParagraphProps falls back to the base
     * lookup.
     */
    protected Paragraph2 props;
    /**
     * Whether a trailing mark counts as one position and one unit of height.
     */
    protected boolean paraMark;
    /**
     * Drop-cap character properties, returned first by findMarkerAt.
     */
    protected CharacterProperties2 dropCap;
    /**
     * Character properties of the paragraph mark, also applied to a text run that insertText
     * creates with no text before it.
     */
    protected CharacterProperties2 border;

    /**
     * The property run of this paragraph's mark while the document is written to .doc: set by
     * ParagraphStyleWriter (the paragraph takes over the reference it is handed), read by
     * NumberedBulletBuilder to add the list properties.
     */
    protected ParagraphRun paraMarkRun = null;

    public void applyRunLayout(ParagraphRun run) {
        // The previous run is released before the new reference is taken over.
        if (paraMarkRun != null) {
            paraMarkRun.release();
        }
        paraMarkRun = run;
    }

    public ParagraphRun getParaMark() {
        return paraMarkRun;
    }

    /** A list number is not drawn when the paragraph mark's text is hidden (vanished). */
    public boolean isBulletHidden()
    {
        // Falls back to the base marker when no border is set.
        CharacterProperties2 mark = getBorder( true );
        return mark != null && mark.isVanish();
    }

    /**
     * Whether the paragraph reads right to left: its first character of strong direction is a
     * right-to-left one (the Unicode rule for a paragraph's base direction). Left to right when it
     * has none.
     */
    public boolean isRightToLeft()
    {
        TextString text = createOutput( false );
        // A null output is treated as empty, which reads left to right.
        String s = text != null ? text.toString() : "";
        for ( int i = 0; i < s.length(); i++ ) {
            // Characters of neutral or weak direction are passed over until one of strong
            // direction decides.
            byte direction = Character.getDirectionality( s.charAt( i ) );
            if ( direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT ) {
                return false;
            }
            if ( direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ) {
                return true;
            }
        }
        return false;
    }
}
