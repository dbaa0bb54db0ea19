/*
 * A reference to a rectangle of cells. The start corner and its absolute flags live in
 * FormulaReference, the end corner and its own flags live here, and _type says whether the
 * reference is an area, whole columns or whole rows. Most queries first resolve both corners
 * against a CellAddress, which shifts relative ends, then sort them with min and max and fetch
 * cells from the CellGrid given by getArea through resolveCell. An invalid reference, marked
 * through setValid, resolves to -1 and prints as the reference error. visit rewrites both corners
 * when cells are copied, moved, inserted or deleted.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.TextString;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

/** A reference to a cell area, to whole columns or to whole rows. */
public class RangeNode extends FormulaReference
{
	
	/**
	 * A columns reference has no rows of its own, so its start row reads as 0 and its end row as
	 * 1048575; a rows reference likewise reads columns 0 to 16383.
	 */
	protected FormulaConstants.ReferenceType _type = FormulaConstants.ReferenceType._rt_area;
	protected int _c2 = 0;
	protected int _r2 = 0;
	/**
	 * Absolute flags of the end corner; a relative end is shifted by the address in getEndRowIndex
	 * and getEndColumnIndex.
	 */
	protected boolean _colAbsolute2 = false;
	protected boolean _rowAbsolute2 = false;
	
	/** Creates an area reference. */
	public RangeNode( RefCounted _parent, CellGrid _area, boolean _owner, int _c, int _r, int _c2, int _r2, boolean _colAbsolute, boolean _rowAbsolute, boolean _colAbsolute2, boolean _rowAbsolute2, boolean _anchored )
	{
		super( _parent, _area, _owner, _c, _r, _colAbsolute, _rowAbsolute, _anchored );
		_type = FormulaConstants.ReferenceType._rt_area;
		// A -1 in any coordinate marks the reference invalid, but the values are still stored.
		if ( _c == -1 || _r == -1 || _r2 == -1 || _c2 == -1 )
		{
			setValid( false );
		}
		this._r2 = _r2;
		this._c2 = _c2;
		this._colAbsolute2 = _colAbsolute2;
		this._rowAbsolute2 = _rowAbsolute2;
	}
	
	/** Creates a reference of the given type; whole columns or rows end at the last row or column. */
	public RangeNode( RefCounted _parent, CellGrid _area, boolean _owner, FormulaConstants.ReferenceType _type, int _c, int _r, int _c2, int _r2, boolean _colAbsolute, boolean _rowAbsolute, boolean _colAbsolute2, boolean _rowAbsolute2, boolean _anchored )
	{
		super( _parent, _area, _owner, _c, _r, _colAbsolute, _rowAbsolute, _anchored );
		this._type = _type;
		if ( _c == -1 || _r == -1 || _r2 == -1 || _c2 == -1 )
		{
			setValid( false );
		}
		// For example, a columns reference built with _r2 of 5 stores 1048575, so its stored end
		// row spans the whole column.
		this._r2 = (this._type == FormulaConstants.ReferenceType._rt_columns ? 1048575 : _r2);
		this._c2 = (this._type == FormulaConstants.ReferenceType._rt_rows ? 16383 : _c2);
		this._colAbsolute2 = _colAbsolute2;
		this._rowAbsolute2 = _rowAbsolute2;
	}
	
	/** Creates a copy of the given reference. */
	public RangeNode( RefCounted _parent, RangeNode _copy )
	{
		super( _parent, _copy );
		// A null source gives an invalid type, ends of -1 and relative end flags.
		this._type = (_copy != null ? _copy._type : FormulaConstants.ReferenceType._rt_invalid);
		this._r2 = (_copy != null ? _copy._r2 : -1);
		this._c2 = (_copy != null ? _copy._c2 : -1);
		this._colAbsolute2 = (_copy != null ? _copy._colAbsolute2 : false);
		this._rowAbsolute2 = (_copy != null ? _copy._rowAbsolute2 : false);
	}
	
	@Override
	public boolean checkCondition( CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		// Only a single-column range yields a value, taken from its top-left cell; a wider range,
		// a missing cell or missing content gives false.
		int columns = getColumnCount( _addr );
		boolean result = false;
		if ( columns == 1 )
		{
			Cell cell = resolveCell( 0, 0, _addr, null );
			CellContent content = (cell != null ? cell.getUpdatedContent() : null);
			if ( content != null )
			{
				result = content.getLogicalValue( cell.getAddress(), _formulas, _error );
			}
		}
		return result;
	}
	
	@Override
	public SpreadsheetStyles.CellType determineValueType( CellAddress _addr, ObjectVector _formulas )
	{
		SpreadsheetStyles.CellType type = SpreadsheetStyles.CellType._ct_error_value;
		Cell cell = CellCalculator.findCellForAddress( this, _addr );
		CellContent content = (cell != null ? cell.getUpdatedContent() : null);
		if ( content != null )
		{
			// The cell comes from CellCalculator.findCellForAddress. With no content, a one-cell
			// range reads as empty, while a larger range keeps the error type.
			type = content.getValueType( cell.getAddress(), _formulas );
		}
		else if ( getCellCount( _addr ) == 1 )
		{
			type = SpreadsheetStyles.CellType._ct_empty;
		}
		return type;
	}
	
	@Override
	public void collectReferences( ObjectVector _references, CellAddress _addr, ObjectVector _refs, ErrorValue _error )
	{
	}
	
	@Override
	public CellContent getSubexpressionAt( int _column, int _row, CellAddress _addr, ErrorValue _error )
	{
		// Offsets are counted from the range's top-left corner, not from the sheet origin.
		Cell cell = resolveCell( _column, _row, _addr, _error );
		return (cell != null ? cell.getUpdatedContent() : null);
	}
	
	@Override
	public CachedResult getArrayElement( int _column, int _row, CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		Cell cell = resolveCell( _column, _row, _addr, _error );
		CachedResult result = (cell != null ? cell.getResultFor( _formulas ) : null);
		// The cached result is retained, so the caller owns one reference and must release it.
		return (CachedResult) (result != null ? result.retain() : null);
	}
	
	@Override
	public DateFormat2 getRangeRef( CellAddress _addr )
	{
		DateFormat2 _info = null;
		Cell cell = resolveCell( 0, 0, _addr, null );
		if ( cell != null )
		{
			Style style = cell.getDisplayStyle();
			DateFormat2 numberFormat = (style != null ? style.getNumberFormat() : null);
			SpreadsheetStyles.NumberFormatCategory category = (numberFormat != null ? numberFormat.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general);
			// A result is produced only when the top-left cell's number format is not in the
			// general category; it is a new DateFormat2 copied from that format.
			if ( category != SpreadsheetStyles.NumberFormatCategory._dt_general )
			{
				_info = new DateFormat2( numberFormat );
			}
		}
		return _info;
	}
	
	/** Returns false if the last cell found in the sheet's rows lies at or after the row of the given cell index. */
	public boolean hasFreeRowsBelow( int _index, CellAddress _addr )
	{
		if ( !isValid() )
		{
			return true;
		}
		// _index counts cells row by row, so dividing by the column count gives its row inside the
		// range: index 7 in a 3-column range is row 2.
		int offset = _index / getColumnCount( _addr );
		CellGrid book = getArea();
		if ( book != null && book.rows != null )
		{
			int count = BinaryIo.sizeOf( (ObjectList) book.rows );
			if ( count > 0 )
			{
				Cell cell = null;
				// Rows are scanned from the last one back, and within each row the tokens are
				// scanned from index 0, so the search stops at the first non-null cell of the last
				// row that has one.
				while ( true )
				{
					--count;
					if ( cell != null || count < 0 )
					{
						break;
					}
					ArrayFormulaCell fml = (ArrayFormulaCell) BinaryIo.itemAt2( book.rows, count );
					if ( fml != null )
					{
						int len = BinaryIo.sizeOf( (ObjectList) fml.formulaTokens );
						int i = 0;
						do
						{
							cell = fml.getTokenAt( i );
						}
						while ( cell == null && ++i < len );
					}
				}
				// The range has no free rows when its top row plus that offset does not exceed the
				// found cell's getRowCount value.
				if ( cell != null && resolveRow( _addr ) + offset <= cell.getRowCount() )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/** Adds a cell reference for every cell of the range. */
	public boolean fillRange( ObjectVector _formulas, CellAddress _addr, ErrorValue _error )
	{
		boolean result = false;
		CellGrid _area = getArea();
		if ( !isValid() || _area == null )
		{
			// _error must be non-null here, because an invalid reference or a missing area sets it
			// without a check.
			_error.setInvalidRef();
			return result;
		}
		int minRow = resolveRow( _addr );
		int maxRow = resolveRowRef( _addr );
		int minCol = resolveColumn( _addr );
		int maxCol = resolveColumnRef( _addr );
		// Cells are added row by row and left to right, each as a new CellReference on the same
		// area: B2:C3 gives B2, C2, B3, C3.
		while ( minRow <= maxRow )
		{
			for ( int col = minCol; col <= maxCol; ++col )
			{
				CellReference formula = new CellReference( null, _area, true, col, minRow, false, false, false );
				BinaryIo.insertItem( _formulas, formula, false );
			}
			++minRow;
		}
		result = true;
		return result;
	}
	
	@Override
	public CellContent resolveSelf( CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		ArrayNode result = buildRangeCopy( _addr, _formulas, _error );
		// The node releases itself after building the copy, so the caller's reference is used up
		// and the node must not be touched afterwards.
		release();
		return result;
	}
	
	/** Builds an array with the values of the range, limited to the sheet's maximum row count. */
	public ArrayNode buildRangeCopy( CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		int rows = getRowCount( _addr );
		if ( _addr != null )
		{
			CellGrid _owner = _addr.owner;
			if ( _owner != null )
			{
				int maxRows = _owner.getColumnExtent();
				// The row count is clamped to the owner's getColumnExtent, so a whole-column
				// reference does not build 1048576 rows when the owner reports fewer.
				rows = (rows <= maxRows ? rows : maxRows);
			}
		}
		int columns = getColumnCount( _addr );
		ObjectVector tokens = BinaryIo.createCleared();
		for ( int row = 0; row < rows; ++row )
		{
			ObjectVector rowTokens = BinaryIo.createCleared();
			for ( int col = 0; col < columns; ++col )
			{
				CellContent token = getArrayElement( col, row, _addr, _formulas, _error );
				// An element already owned by a parent is replaced by a fresh createInstance copy,
				// and the fetched element is released.
				if ( token != null && token.getParent() != null )
				{
					CellContent copyToken = token.createInstance();
					if ( token != null )
					{
						token.release();
					}
					token = copyToken;
				}
				BinaryIo.insertItem( rowTokens, token, false );
			}
			BinaryIo.insertItem( tokens, (RefCounted) rowTokens, false );
		}
		// The array gets this node's parent and the nested row lists, one list per row.
		return new ArrayNode( parent, tokens, true );
	}
	
	@Override
	public TextString makeObject( boolean _lockAddress )
	{
		RecordRef stream = new RecordRef();
		if ( isValid() )
		{
			// For the end corner, a null address means no relative shift.
			int c1 = columnOffset( null );
			int r1 = rowOffset( null );
			int c2 = getEndColumnIndex( null );
			int r2 = getEndRowIndex( null );
			boolean colAbsolute1 = isColumnAbsolute();
			boolean rowAbsolute1 = isRowAbsolute();
			boolean colAbsolute2 = isColAbsolute();
			boolean rowAbsolute2 = isRowAbsolute2();
			TextString cellRef1 = null;
			TextString cellRef2 = null;
			// Areas print both corners through buildCurrencyFormat, columns through toColumnLabel,
			// and every other type through toRowLabel, with the two parts joined by ':'.
			if ( _type == FormulaConstants.ReferenceType._rt_area )
			{
				cellRef1 = BuiltinFormatIds.buildCurrencyFormat( r1, c1, rowAbsolute1, colAbsolute1 );
				cellRef2 = BuiltinFormatIds.buildCurrencyFormat( r2, c2, rowAbsolute2, colAbsolute2 );
			}
			else if ( _type == FormulaConstants.ReferenceType._rt_columns )
			{
				cellRef1 = BuiltinFormatIds.toColumnLabel( c1, colAbsolute1 );
				cellRef2 = BuiltinFormatIds.toColumnLabel( c2, colAbsolute2 );
			}
			else
			{
				cellRef1 = BuiltinFormatIds.toRowLabel( r1, rowAbsolute1 );
				cellRef2 = BuiltinFormatIds.toRowLabel( r2, rowAbsolute2 );
			}
			stream.setRecord( BinaryIo.wrapObject( cellRef1 ) );
			BinaryIo.writeChar( stream, ':' );
			BinaryIo.appendValue( stream, cellRef2 );
			if ( cellRef2 != null )
			{
				cellRef2.release();
			}
		}
		else
		{
			// An invalid reference prints only the reference error text.
			stream.setRecord( BinaryIo.wrapObject( ErrorValue.refError() ) );
		}
		CellGrid area = getArea();
		if ( area != null && isAnchored() )
		{
			// Only an anchored reference that has an area gets the quoted sheet name in front.
			TextString sheetName = CellCalculator.quoteText( area.getName() );
			// The sheet name goes before the reference text, with '!' between them.
			TextString refText = (TextString) stream.takeRecord();
			stream.setRecord( BinaryIo.wrapObject( sheetName ) );
			BinaryIo.appendChar( stream, '!' );
			BinaryIo.appendIfNotNull( stream, refText );
			if ( sheetName != null )
			{
				sheetName.release();
			}
			if ( refText != null )
			{
				refText.release();
			}
		}
		return (TextString) stream.takeRecord();
	}
	
	@Override
	public CellContent copy( CellAddress _addr, ObjectVector _formulas )
	{
		// A single cell hands back a copy of its content; anything else, or an empty cell, returns
		// this node with one more reference.
		int count = getCellCount( _addr );
		CellContent result = null;
		if ( count == 1 )
		{
			Cell cell = resolveCell( 0, 0, _addr, null );
			CellContent content = (cell != null ? cell.getUpdatedContent() : null);
			if ( content != null )
			{
				result = content.copy( cell.getAddress(), _formulas );
			}
		}
		return (result != null ? result : (CellContent) retain());
	}
	
	@Override
	public CellContent createInstance()
	{
		return new RangeNode( null, this );
	}
	
	/** Whether the end column is absolute. */
	public boolean isColAbsolute()
	{
		return _colAbsolute2;
	}
	
	/** Whether the end row is absolute. */
	public boolean isRowAbsolute2()
	{
		return _rowAbsolute2;
	}
	
	@Override
	public double evaluateNumber( CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		Cell cell = CellCalculator.findCellForAddress( this, _addr );
		CellContent content = (cell != null ? cell.getUpdatedContent() : null);
		double result = 0.0;
		if ( content != null )
		{
			result = content.getNumber( cell.getAddress(), _formulas, _error );
		}
		else if ( _error != null )
		{
			_error.setInvalidNumber();
		}
		return result;
	}
	
	@Override
	public int getLevel()
	{
		return 2;
	}
	
	@Override
	public int getRowCount( CellAddress _addr )
	{
		// Whole columns always span 1048576 rows; otherwise the count comes from the start and end
		// rows, so rows 2 to 6 give 5.
		int rows = 1048576;
		if ( _type != FormulaConstants.ReferenceType._rt_columns )
		{
			int r1 = rowOffset( _addr );
			int r2 = getEndRowIndex( _addr );
			rows = r2 - r1 + 1;
		}
		return rows;
	}
	
	@Override
	public int getColumnCount( CellAddress _addr )
	{
		// Whole rows always span 16384 columns; otherwise the count is the end column minus the
		// start column plus one.
		int columns = 16384;
		if ( _type != FormulaConstants.ReferenceType._rt_rows )
		{
			int c1 = columnOffset( _addr );
			int c2 = getEndColumnIndex( _addr );
			columns = c2 - c1 + 1;
		}
		return columns;
	}
	
	@Override
	public int resolveRow( CellAddress _addr )
	{
		int r1 = rowOffset( _addr );
		int r2 = getEndRowIndex( _addr );
		// Taking the minimum lets a range written end first, such as B5:A1, still resolve to its
		// top row; invalid references give -1.
		return (isValid() ? MathUtil.min( r1, r2 ) : -1);
	}
	
	@Override
	public int resolveRowRef( CellAddress _addr )
	{
		int r1 = rowOffset( _addr );
		int r2 = getEndRowIndex( _addr );
		return (isValid() ? MathUtil.max( r1, r2 ) : -1);
	}
	
	@Override
	public int resolveColumn( CellAddress _addr )
	{
		int c1 = columnOffset( _addr );
		int c2 = getEndColumnIndex( _addr );
		// Columns are normalized the same way: the left edge comes from here and the right edge
		// from resolveColumnRef.
		return (isValid() ? MathUtil.min( c1, c2 ) : -1);
	}
	
	@Override
	public int resolveColumnRef( CellAddress _addr )
	{
		int c1 = columnOffset( _addr );
		int c2 = getEndColumnIndex( _addr );
		return (isValid() ? MathUtil.max( c1, c2 ) : -1);
	}
	
	@Override
	public int rowOffset( CellAddress _addr )
	{
		// A columns reference has no start row, so it starts at row 0.
		int rowOffset = (_type != FormulaConstants.ReferenceType._rt_columns ? super.rowOffset( _addr ) : 0);
		return rowOffset;
	}
	
	@Override
	public int columnOffset( CellAddress _addr )
	{
		int columnOffset = (_type != FormulaConstants.ReferenceType._rt_rows ? super.columnOffset( _addr ) : 0);
		return columnOffset;
	}
	
	/** Returns the end row; a relative end row is shifted by the address and wrapped at the sheet's row count. */
	public int getEndRowIndex( CellAddress _addr )
	{
		int result;
		if ( _type != FormulaConstants.ReferenceType._rt_columns )
		{
			result = _r2;
			// The shift applies only when the end row is relative, the inherited relative flag is
			// set and the address has an owner with an edit session. It adds _addr.startCol and
			// wraps the result: with format version 6, _r2 of 65530 and startCol of 10 give 65540
			// % 65536 = 4; otherwise the wrap is at 1048576.
			if ( !_rowAbsolute2 && relative && _addr != null && _addr.owner != null && _addr.owner.editSession != null )
			{
				int numRows = (_addr.owner.editSession.getFormatVersion() == 6 ? 65536 : 1048576);
				result = (result + _addr.startCol) % numRows;
			}
		}
		else
		{
			result = 1048575;
		}
		return result;
	}
	
	/** Returns the end column; a relative end column is shifted by the address and wrapped at the sheet's column count. */
	public int getEndColumnIndex( CellAddress _addr )
	{
		int result;
		if ( _type != FormulaConstants.ReferenceType._rt_rows )
		{
			result = _c2;
			// The end column follows the same rule using _addr.startRow, wrapping at 256 under
			// format version 6 and at 16384 otherwise: under version 6, _c2 of 250 plus 10 gives
			// 4.
			if ( !_colAbsolute2 && relative && _addr != null && _addr.owner != null && _addr.owner.editSession != null )
			{
				int numCols = (_addr.owner.editSession.getFormatVersion() == 6 ? 256 : 16384);
				result = (result + _addr.startRow) % numCols;
			}
		}
		else
		{
			result = 16383;
		}
		return result;
	}
	
	/** Returns the stored end row. */
	public int getEndRow()
	{
		// Unlike getEndRowIndex, this ignores the type and any relative shift.
		return _r2;
	}
	
	/** Returns the stored end column. */
	public int getEndColumn()
	{
		return _c2;
	}
	
	@Override
	public FormulaConstants.ErrorCode evaluateError( CellAddress _addr, ObjectVector _formulas )
	{
		// Only a single-cell range reports its content's error code; anything else, or an empty
		// cell, gives the invalid-value code.
		FormulaConstants.ErrorCode ret = FormulaConstants.ErrorCode._wse_invalid_value;
		int count = getCellCount( _addr );
		if ( count == 1 )
		{
			Cell cell = resolveCell( 0, 0, _addr, null );
			CellContent content = (cell != null ? cell.getUpdatedContent() : null);
			if ( content != null )
			{
				ret = content.getErrorCode( cell.getAddress(), _formulas );
			}
		}
		return ret;
	}
	
	/** Returns the cell at the given sheet column and row. */
	public Cell cellAt( int _c, int _r, CellAddress _addr, ErrorValue _error )
	{
		// Sheet coordinates become offsets from the normalized top-left: with the top-left at
		// column 2 and row 2, sheet position (4, 3) gives offsets 2 and 1.
		int c = _c - resolveColumn( _addr );
		int r = _r - resolveRow( _addr );
		return resolveCell( c, r, _addr, _error );
	}
	
	/** Returns the cell at the given index, counted row by row. */
	public Cell cellAtIndex( int _index, CellAddress _addr, ErrorValue _error )
	{
		if ( !isValid() )
		{
			// _error must be non-null when the reference is invalid.
			_error.setInvalidRef();
			return null;
		}
		int columns = getColumnCount( _addr );
		// In a 3-column range, index 7 gives row 2, column 1.
		int r = _index / columns;
		int c = _index % columns;
		return resolveCell( c, r, _addr, _error );
	}
	
	/** Returns the cell at the given column and row offset inside the range. */
	public Cell resolveCell( int _column, int _row, CellAddress _addr, ErrorValue _error )
	{
		CellGrid area = getArea();
		Cell cell = null;
		if ( isValid() && area != null )
		{
			// Offsets are added to the normalized top-left before the area lookup, which takes the
			// column first.
			int row = resolveRow( _addr ) + _row;
			cell = area.getCellEntry( resolveColumn( _addr ) + _column, row );
		}
		else if ( _error != null )
		{
			_error.setInvalidRef();
		}
		return cell;
	}
	
	@Override
	public TextString evaluateToObject( CellAddress _addr, ObjectVector _formulas, ErrorValue _error )
	{
		int columns = getColumnCount( _addr );
		TextString result = null;
		// As in checkCondition, only a single-column range yields text, taken from its top-left
		// cell; otherwise the result is null.
		if ( columns == 1 )
		{
			Cell cell = resolveCell( 0, 0, _addr, null );
			if ( cell != null )
			{
				CellContent content = cell.getUpdatedContent();
				if ( content != null )
				{
					result = content.getTextValue( cell.getAddress(), _formulas, _error );
				}
			}
		}
		return result;
	}
	
	@Override
	public CachedResult evaluateArray( CellAddress _addr, ObjectVector _formulas, ParseOptions _opts )
	{
		ErrorValue error = new ErrorValue();
		CachedResult result = null;
		Cell cell = null;
		// Without evaluate options this narrows the range to one cell; with them, the whole range
		// is copied into an array.
		if ( _opts == null || !_opts.evaluate() )
		{
			int row = getRowCount( _addr );
			int column = getColumnCount( _addr );
			if ( row == 1 && column == 1 )
			{
				cell = resolveCell( 0, 0, _addr, error );
			}
			else if ( _addr != null )
			{
				// The address's startRow serves as the column and its startCol as the row when
				// matching against the range.
				int col1 = _addr.startRow;
				int row1 = _addr.startCol;
				int row2 = resolveRow( _addr );
				int row3 = resolveRowRef( _addr );
				int col2 = resolveColumn( _addr );
				int col3 = resolveColumnRef( _addr );
				// A one-row range picks the cell in the address's column when that column lies
				// inside it, so B1:D1 seen from column C gives C1; a one-column range does the
				// same with the address's row.
				if ( col2 <= col1 && col1 <= col3 && row == 1 )
				{
					cell = cellAt( col1, row2, _addr, error );
				}
				else if ( row2 <= row1 && row1 <= row3 && column == 1 )
				{
					cell = cellAt( col2, row1, _addr, error );
				}
				else
				{
					error.setInvalidValue();
				}
			}
			else
			{
				error.setInvalidValue();
			}
			if ( cell != null )
			{
				result = cell.getResultFor( _formulas );
				if ( result != null )
				{
					result.retain();
				}
			}
			else if ( error.hasError() )
			{
				// With no cell but an error set, an ErrorContent carrying that code is returned; a
				// found cell with no result gives null.
				result = new ErrorContent( null, error.getErrorCode() );
			}
		}
		else
		{
			result = buildRangeCopy( _addr, _formulas, error );
		}
		error.release();
		return result;
	}
	
	@Override
	public void visit( BoxBounds _bounds )
	{
		if ( isValid() )
		{
			CellGrid _sheet = getArea();
			int _col1 = columnOffset( null );
			int _row1 = rowOffset( null );
			int _col2 = getEndColumnIndex( null );
			int _row2 = getEndRowIndex( null );
			boolean _colAbsolute1 = isColumnAbsolute();
			boolean _rowAbsolute1 = isRowAbsolute();
			boolean _colAbsolute2 = isColAbsolute();
			boolean _rowAbsolute2 = isRowAbsolute2();
			int _minRow = resolveRow( null );
			int _maxRow = resolveRowRef( null );
			int _minCol = resolveColumn( null );
			int _maxCol = resolveColumnRef( null );
			// The affected block, the column and row deltas and the kind of change all come from
			// _bounds.
			int _firstRow = _bounds.getEffectiveLeft();
			int _lastRow = _bounds.getEffectiveTop();
			int _firstCol = _bounds.getEffectiveRight();
			int _lastCol = _bounds.getEffectiveBottom();
			int _colDelta = _bounds.getLeftInset();
			int _rowDelta = _bounds.getRightInset();
			FormulaConstants.CellTransferKind _kind = _bounds.getKind();
			switch ( _kind )
			{
				case _st_copy_cells:
				case _st_copy_rows:
				case _st_copy_cols:
				{
					// Copying shifts the relative ends of the rows and of the columns
					IntHolder _first = new IntHolder( _row1 );
					IntHolder _last = new IntHolder( _row2 );
					BooleanHolder _firstAbsolute = new BooleanHolder( _rowAbsolute1 );
					BooleanHolder _lastAbsolute = new BooleanHolder( _rowAbsolute2 );
					IntHolder _first2 = new IntHolder( _col1 );
					IntHolder _last2 = new IntHolder( _col2 );
					BooleanHolder _firstAbsolute2 = new BooleanHolder( _colAbsolute1 );
					BooleanHolder _lastAbsolute2 = new BooleanHolder( _colAbsolute2 );
					shiftSpan( _first, _last, _firstAbsolute, _lastAbsolute, _rowDelta );
					shiftSpan( _first2, _last2, _firstAbsolute2, _lastAbsolute2, _colDelta );
					_row1 = _first.getValue();
					_row2 = _last.getValue();
					_rowAbsolute1 = _firstAbsolute.getValue();
					_rowAbsolute2 = _lastAbsolute.getValue();
					_col1 = _first2.getValue();
					_col2 = _last2.getValue();
					_colAbsolute1 = _firstAbsolute2.getValue();
					_colAbsolute2 = _lastAbsolute2.getValue();
					// A copy that pushes any end below zero marks the reference invalid, yet the
					// shifted values are still written back below.
					if ( _row1 < 0 || _col1 < 0 || _row2 < 0 || _col2 < 0 )
					{
						setValid( false );
					}
					break;
				}
				default:
				{
					break;
				}
			}
			// The end row keeps the stored end unless a move or a row deletion sets it
			int _endRow = _row2;
			if ( _sheet == _bounds.getStart() )
			{
				switch ( _bounds.getKind() )
				{
					case _st_move_cells:
					case _st_move_rows:
					case _st_move_cols:
					case _st_insert_rows:
					case _st_insert_cols:
					{
						// When both sorted corners lie inside the block from _bounds, the whole
						// range shifts by both deltas.
						if ( CellCalculator.isInRange( _minRow, _minCol, _firstRow, _lastRow, _firstCol, _lastCol ) && CellCalculator.isInRange( _maxRow, _maxCol, _firstRow, _lastRow, _firstCol, _lastCol ) )
						{
							_row1 = _row1 + _rowDelta;
							_endRow = _row2 + _rowDelta;
							_col2 = _colDelta + _col2;
							_col1 = _col1 + _colDelta;
						}
						else if ( _colDelta == 0 && _rowDelta > 0 && _firstCol <= _minCol && _lastCol >= _maxCol && _maxRow >= _firstRow && _maxRow <= _lastRow )
						{
							// A pure downward shift whose block covers the range's columns and
							// holds its last row only stretches the end: rows 1 to 5 with delta 2
							// end at row 7.
							_endRow = _maxRow + _rowDelta;
							_col1 = _minCol;
							_row1 = _minRow;
							_col2 = _maxCol;
						}
						else if ( _colDelta == 0 && _rowDelta < 0 && _firstCol <= _minCol && _lastCol >= _maxCol && _minRow >= _firstRow && _minRow <= _lastRow )
						{
							// A pure upward shift whose block holds the first row only moves the
							// start up; the end stays at the last row.
							_row1 = _minRow + _rowDelta;
							_col1 = _minCol;
							_col2 = _maxCol;
							_endRow = _maxRow;
						}
						else if ( _rowDelta == 0 && _colDelta > 0 && _firstRow <= _minRow && _lastRow >= _maxRow && _maxCol >= _firstCol && _maxCol <= _lastCol )
						{
							// The two column cases mirror the row cases: the right edge stretches
							// for a positive delta, and the left edge moves for a negative one.
							_col2 = _colDelta + _maxCol;
							_col1 = _minCol;
							_row1 = _minRow;
							_endRow = _maxRow;
						}
						else if ( _rowDelta == 0 && _colDelta < 0 && _firstRow <= _minRow && _lastRow >= _maxRow && _minCol >= _firstCol && _minCol <= _lastCol )
						{
							_col1 = _minCol + _colDelta;
							_row1 = _minRow;
							_col2 = _maxCol;
							_endRow = _maxRow;
						}
						break;
					}
					case _st_delete_rows:
					{
						int _firstDeleted = _bounds.getLeft();
						// The deleted rows run from getLeft to getLeft minus the row delta minus
						// one, so getLeft of 4 with delta -3 deletes rows 4 to 6.
						int _lastDeleted = _firstDeleted - _rowDelta - 1;
						if ( CellCalculator.isInRange( _minRow, _minCol, _firstDeleted, _lastDeleted, _firstCol, _lastCol ) && CellCalculator.isInRange( _maxRow, _maxCol, _firstDeleted, _lastDeleted, _firstCol, _lastCol ) )
						{
							setValid( false );
						}
						else if ( _minRow >= _firstDeleted && _minRow <= _lastDeleted )
						{
							// When the deletion cuts the top of the range, the start lands on the
							// first deleted row, which is the row after the gap once shifted, and
							// the end moves up by the deleted count.
							_row1 = _lastDeleted + 1 + _rowDelta;
							_endRow = _maxRow + _rowDelta;
						}
						else if ( _maxRow >= _firstDeleted && _maxRow <= _lastDeleted )
						{
							// When the deletion cuts the bottom of the range, the end becomes the
							// row just above the gap.
							_endRow = _firstDeleted - 1;
						}
						else if ( _minRow <= _lastDeleted )
						{
							// A range spanning the whole gap shrinks by the deleted rows; a range
							// entirely above the gap keeps its rows.
							if ( _minRow < _firstDeleted && _maxRow > _lastDeleted )
							{
								_endRow = _maxRow + _rowDelta;
							}
						}
						else
						{
							// A range entirely below the gap moves up by the deleted count.
							_row1 = _minRow + _rowDelta;
							_endRow = _maxRow + _rowDelta;
						}
						break;
					}
					case _st_delete_cols:
					{
						int _firstDeleted = _bounds.getRight();
						// Column deletion follows the same five cases, using getRight and the
						// column delta.
						int _lastDeleted = _firstDeleted - _colDelta - 1;
						if ( CellCalculator.isInRange( _minRow, _minCol, _firstRow, _lastRow, _firstDeleted, _lastDeleted ) && CellCalculator.isInRange( _maxRow, _maxCol, _firstRow, _lastRow, _firstDeleted, _lastDeleted ) )
						{
							setValid( false );
						}
						else if ( _minCol >= _firstDeleted && _minCol <= _lastDeleted )
						{
							_col1 = _lastDeleted + 1 + _colDelta;
							_col2 = _maxCol + _colDelta;
						}
						else if ( _maxCol >= _firstDeleted && _maxCol <= _lastDeleted )
						{
							_col2 = _firstDeleted - 1;
						}
						else if ( _minCol <= _lastDeleted )
						{
							if ( _minCol < _firstDeleted && _maxCol > _lastDeleted )
							{
								_col2 = _colDelta + _maxCol;
							}
						}
						else
						{
							_col1 = _minCol + _colDelta;
							_col2 = _colDelta + _maxCol;
						}
						break;
					}
					default:
					{
						break;
					}
				}
			}
			// An unanchored reference on the changed sheet is moved to the grid returned by
			// _bounds.getEnd when that grid is non-null.
			if ( !isAnchored() && _sheet == _bounds.getStart() && _bounds.getEnd() != null )
			{
				setArea( _bounds.getEnd(), false );
			}
			// Both corners are written back even for a reference that was just marked invalid.
			setPosition( _col1, _row1, _colAbsolute1, _rowAbsolute1 );
			setEndBounds( _col2, _endRow, _colAbsolute2, _rowAbsolute2 );
		}
	}
	
	/** Shifts the relative ends of a span by the given delta; if a moved relative start passes an absolute end, the ends and their flags trade places. */
	public static void shiftSpan( IntHolder _first, IntHolder _last, BooleanHolder _firstAbsolute, BooleanHolder _lastAbsolute, int _inset )
	{
		
		// Both ends absolute: nothing moves
		
		if ( _firstAbsolute != null && _firstAbsolute.getValue() && _lastAbsolute != null && _lastAbsolute.getValue() )
		{
		}
		else if ( _firstAbsolute != null && _firstAbsolute.getValue() || _lastAbsolute != null && _lastAbsolute.getValue() )
		{
			// Here exactly one end is absolute. If the start is the relative end it moves, and
			// when it would pass the absolute end the two ends swap: start 2 relative, end 5
			// absolute and inset 4 give an absolute start of 5 and a relative end of 6.
			if ( _firstAbsolute == null || !_firstAbsolute.getValue() )
			{
				int _low = _first.getValue() + _inset;
				if ( _low > _last.getValue() )
				{
					if ( _first != null )
					{
						_first.setValue( _last.getValue() );
					}
					if ( _last != null )
					{
						_last.setValue( _low );
					}
					if ( _firstAbsolute != null )
					{
						_firstAbsolute.setValue( true );
					}
					if ( _lastAbsolute != null )
					{
						_lastAbsolute.setValue( false );
					}
				}
				else
				{
					if ( _first != null )
					{
						_first.setValue( _low );
					}
				}
				return;
			}
			// Otherwise only the relative end moves.
			if ( _last != null )
			{
				_last.setValue( _last.getValue() + _inset );
			}
		}
		else
		{
			
			// Both ends relative: shift both
			
			if ( _first != null )
			{
				_first.setValue( _first.getValue() + _inset );
			}
			if ( _last != null )
			{
				_last.setValue( _last.getValue() + _inset );
			}
		}
	}
	
	/** Sets the end column and row and their absolute flags. */
	public void setEndBounds( int _c2, int _r2, boolean _colAbsolute2, boolean _rowAbsolute2 )
	{
		// Values are stored as given, with no -1 check and no adjustment for the type.
		this._c2 = _c2;
		this._r2 = _r2;
		this._colAbsolute2 = _colAbsolute2;
		this._rowAbsolute2 = _rowAbsolute2;
	}
	
	@Override
	public void visitReference( CellGrid _sheet )
	{
		CellGrid area = getArea();
		// A reference to the sheet being removed, matched by object or by equal name, becomes
		// invalid and loses its area.
		if ( area == _sheet )
		{
			setValid( false );
			setArea( null, false );
		}
		else
		{
			if ( area != null && _sheet != null )
			{
				TextString name1 = area.getName();
				TextString name2 = _sheet.getName();
				if ( BinaryIo.isEqual( name1, name2 ) )
				{
					setValid( false );
					setArea( null, false );
				}
				if ( name1 != null )
				{
					name1.release();
				}
				if ( name2 != null )
				{
					name2.release();
				}
			}
		}
	}
}
