/*
 * Holds the records that describe the current selection in the document view: object type codes,
 * screen-space range points, handle positions, text and cell highlight rectangles, and
 * graphic-attribute flags. Each record class keeps public mutable fields and a SetInit method that
 * resets its state in place, so one instance and its preallocated Points and arrays can be reused
 * from one selection to the next. OBJECT_MULTI_INFO owns a fixed pool of OBJECT_MULTIITEM_INFO
 * entries. Those entries are filled from int arrays by index, and the pool decides from their type
 * codes and group flags whether grouping is allowed. OBJECT_RECT_INFO maps its handle and crop
 * states to theme entries and fetches their bitmaps through the shared DocViewTheme instance.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.privenex.base.CMLog;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.theme.RectangleControlSet;
import com.privenex.office.docview.theme.TextSelectionSet;
import com.privenex.office.evengine.EV;

import java.util.Arrays;

/**
 * Only a container: it declares no members of its own, just nested constants, contracts and record
 * classes that callers reach as PhObjectDefine.X.
 */
public interface PhObjectDefine
{
	interface ObjDefine
	{
		/**
		 * Lower and upper bounds on an object's size; nothing in this file compares against them,
		 * so the unit is set by the code that does.
		 */
		public final static int MIN_OBJECT_SIZE = 2;
		public final static int MAX_OBJECT_SIZE = 558;
	}

	/**
	 * Consecutive int codes from 0 to 6 for blank-object kinds, with NONE as 0; callers compare
	 * them as plain ints, so a new kind needs a new unused value.
	 */
	public interface BlankObject
	{
		public final int NONE	= 0;
		public final int IMAGE	= 1;
		public final int CAMERA = 2;
		public final int MOVIE 	= 3;
		public final int VIDEO 	= 4;
		public final int TABLE 	= 5;
		public final int CHART 	= 6;
	}

	/**
	 * Contract for whatever supplies the selected object's data: type, rotation and size as plain
	 * values, the single and multiple selection records, and a hook that receives the engine's
	 * point array.
	 */
	interface PhObjectInfo
	{
		int getObjectType();
		int getRotateAngle();
		void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray);
		OBJECT_INFO getObjectInfo();
		Point getObjectSize();
		OBJECT_MULTI_INFO getMultiInfo();
	}

	/**
	 * Contract for sheet documents, which receive rectangles and cell coordinates for the formula
	 * error info, the formula range and the auto filter index cell; nType is passed through
	 * unchanged.
	 */
	interface ObjSheetCallback
	{
		// Calc(Sheet) Case
		void setFormulaErrInfoRect(int nType, Rect errInfoRect);				// set formula sheet error info rect
		void setSheetFormulaRangeRect(int nType, int[] nStartCoord, int[] nEndCoord);	// set formula sheet range rect
		void setSheetAutoFilterIndexCellRect(int[] resultCoord);				// set sheet auto filter index cell rect
	}

	/**
	 * State of one selected object: its type codes, its range and edit points in screen
	 * coordinates, its size and its group flag.
	 */
	public class OBJECT_INFO
	{
		public int mObjectType = 0;
		public int	mObjectEditInfo = 0;
		public int mBaseType = 0;
		public int mSelectedImage = 0;
		/**
		 * Static, so it is shared by every instance and SetInit never changes it.
		 */
		public static final int mSelectedImageAdjustHandle0 = 10;

		public Point startRangePoint = new Point(0, 0);		// start point of range in the screen coordinate
		public Point endRangePoint = new Point(0, 0);		// end point of range in the screen coordinate
		public Point sObjectSize = new Point(0, 0);			// object size

		/**
		 * A second pair of range points; the no-argument Point constructor also starts them at (0,
		 * 0).
		 */
		public Point	editStartPoint	= new Point();			// start point of range in the screen coordinate
		public Point	editEndPoint	= new Point();			// end point of range in the screen coordinate
		/**
		 * SetInit does not touch the clip points or bClipEnable, so they keep their last values
		 * across a reset.
		 */
		public Point	clipStartPoint	= new Point();			// start point of range in the screen coordinate
		public Point	clipEndPoint	= new Point();			// end point of range in the screen coordinate
		public boolean	bClipEnable		= false;

		/**
		 * Stored as an int; zero means grouping is off, and any other value means it is on.
		 */
		public int	bGroupEnabled = 0;						// To check Group is enable for all selected object.

		public int eEditing = 0;

		/**
		 * Resets values with set() rather than new Points, so any code that holds a reference to
		 * these Point objects sees the reset values.
		 */
		public void SetInit()
		{
			//clear member
			mObjectType = 0;
			mObjectEditInfo = 0;
			mBaseType = 0;
			mSelectedImage = 0;
			// init member
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);
			sObjectSize.set(0, 0);

			editStartPoint.set(0, 0);
			editEndPoint.set(0, 0);

			eEditing = 0;
			bGroupEnabled = 0;						// To check Group is enable for all selected object.
		}
	}

	/**
	 * One entry of a multiple selection, filled from a packed array of 13 ints that setData reads.
	 */
	public class OBJECT_MULTIITEM_INFO
	{
		public int mObjectType = 0;
		public int mObjectEditInfo = 0;

		public Point startRangePoint = new Point(0, 0);		// start point of range in the screen coordinate
		public Point endRangePoint = new Point(0, 0);		// end point of range in the screen coordinate

		public Point editStartPoint	= new Point(0, 0);			// start point of range in the screen coordinate
		public Point editEndPoint	= new Point(0, 0);			// end point of range in the screen coordinate

		public int rotateAngle = 0;
		public int editRotateAngle = 0;
		public int bRotationEnabled = 0;
		public int	bGroupEnabled = 0;


		public void SetInit()
		{
			//clear member
			mObjectType = 0;
			mObjectEditInfo = 0;
			// init member
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);

			editStartPoint.set(0, 0);
			editEndPoint.set(0, 0);

			rotateAngle = 0;
			editRotateAngle = 0;
			bRotationEnabled = 0;
			bGroupEnabled = 0;
		}


		/**
		 * Array layout: [0] type, [1..2] start point, [3..4] end point, [5..6] edit start, [7..8]
		 * edit end, [9] rotation, [10] edit rotation, [11] rotation flag, [12] group flag.
		 * mObjectEditInfo is not part of it and keeps its value.
		 */
		public void setData(int[] iData)
		{
			// A wrong length only logs a stack trace and then carries on. A shorter array throws
			// ArrayIndexOutOfBoundsException at its first missing index, with the fields before
			// that index already written. A longer array has its extra values ignored.
			if( iData.length != 13 )
			{
				CMLog.trace(new Throwable("OBJECT_MULTIITEM_INFO length error").getStackTrace());
			}

			mObjectType = iData[0];
			startRangePoint.set(iData[1], iData[2]);
			endRangePoint.set(iData[3], iData[4]);

			editStartPoint.set(iData[5], iData[6]);
			editEndPoint.set(iData[7], iData[8]);

			rotateAngle = iData[9];
			editRotateAngle = iData[10];
			bRotationEnabled = iData[11];
			bGroupEnabled = iData[12];
		}

	}
	/**
	 * Multiple selection held as a fixed pool of entries; only the first nObjectCount entries take
	 * part in the group checks.
	 */
	public class OBJECT_MULTI_INFO
	{
		/**
		 * An instance field, not a static one; setData and both loops are bounded by it, so the
		 * pool never grows past 30.
		 */
		public final int MAX_OBJECT_MULTIITEM_INFO = 30;
		public int nObjectCount = 0;
		public OBJECT_MULTIITEM_INFO[] mMultiItems = new OBJECT_MULTIITEM_INFO[MAX_OBJECT_MULTIITEM_INFO];
		public int eEditing = 0;

		/**
		 * Fills every slot up front so setData and SetInit never meet a null entry.
		 */
		public OBJECT_MULTI_INFO()
		{
			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO; i++ )
			{
				mMultiItems[i] = new OBJECT_MULTIITEM_INFO();
			}
		}


		/**
		 * Resets all 30 slots, not just the first nObjectCount, so stale data cannot reappear when
		 * the count rises later.
		 */
		public void SetInit()
		{
			nObjectCount = 0;
			eEditing = 0;

			for( int i = 0 ; i < MAX_OBJECT_MULTIITEM_INFO ; i++ )
			{
				mMultiItems[i].SetInit();
			}
		}

		/**
		 * An index outside 0..29 is dropped without notice. nObjectCount is not changed here, so
		 * callers must set the count themselves to make the entry count.
		 */
		public void setData( int nIndex, int[] iData)
		{
			if(nIndex < 0 || nIndex >= MAX_OBJECT_MULTIITEM_INFO)
			{
				return;
			}
			mMultiItems[nIndex].setData(iData);
		}

		/**
		 * True only if every counted entry has type 16 and a nonzero group flag. With nObjectCount
		 * at 0 the loop never runs and the result is true. Example: types {16, 16} with flags {1,
		 * 0} give false at the second entry.
		 */
		public boolean isGroupAllVideo()
		{
			for( int i = 0; i < nObjectCount; i++ ) {
				// 16: video object
				if( mMultiItems[i].mObjectType != 16 ) {
					return false;
				}

				if( mMultiItems[i].bGroupEnabled == 0 ) {
					return false;
				}
			}

			return true;
		}

		/**
		 * The checks run in a fixed order. The all-video case is tested first, and any group flag
		 * of 0, type 4 or type 16 then refuses grouping. Only a selection that passes all of these
		 * reaches the count test.
		 */
		public boolean isGroupEnable()
		{
			// To check Group is enable for all selected object.
			if( nObjectCount > 0 && isGroupAllVideo() ) {
				return true;
			}

			for( int i = 0; i < nObjectCount; i++ )
				if( mMultiItems[i].bGroupEnabled == 0 )
					return false;

			// A type-4 entry anywhere in the counted selection refuses grouping, even when all
			// group flags are set.
			for( int i = 0; i < nObjectCount; i++ )
				if( mMultiItems[i].mObjectType == 4 )
					return false;

			// Reached only when the selection is not all groupable type-16 entries. So a mix such
			// as types {16, 1} with both flags 1 fails here, although it passed the flag loop.
			for( int i = 0; i < nObjectCount; i++ )
				if( mMultiItems[i].mObjectType == 16 )
					return false;


			// Needs at least two objects. One groupable object of another type gives false, and so
			// does an empty selection.
			return ( nObjectCount > 1 );
		}
	}

	/**
	 * Text selection state: highlight rectangles packed as shorts, the start and end handle image
	 * rects, the bar settings and the theme entries for the handles.
	 */
	public class OBJECT_TEXT_INFO {
		public final int MAX_OBJECT_TEXTRECT_COUNT = 300;        // Rect 최대 300개.
		public int nTextRectCount = 0;
		/**
		 * Four shorts per rectangle, so 4 × 300 = 1200 entries. nTextRectCount says how many
		 * rectangles are valid.
		 */
		public short[] mTextRectInfos = new short[4 * MAX_OBJECT_TEXTRECT_COUNT];

		public Rect startImageRect = new Rect(0, 0, 0, 0);
		public Rect endImageRect = new Rect(0, 0, 0, 0);

		public boolean mIsDrawBar = true;
		/**
		 * SetInit leaves barWidth and iconSize unchanged, so values set once keep their effect
		 * through every reset.
		 */
		public int barWidth = 0;

		public Point iconSize = new Point(0, 0);

		/**
		 * Defaults put the start handle at the top and the end handle at the bottom, each with a
		 * normal and a pressed theme; SetInit restores these defaults.
		 */
		public TextSelectionSet.TEXT_SELECTION_THEME startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL;
		public TextSelectionSet.TEXT_SELECTION_THEME startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_PRESSED;

		public TextSelectionSet.TEXT_SELECTION_THEME endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_NORMAL;
		public TextSelectionSet.TEXT_SELECTION_THEME endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_PRESSED;


		/**
		 * Zero-fills the whole 1200-entry array rather than only the counted part, so old
		 * rectangles cannot be read back.
		 */
		public void SetInit() {
			startImageRect.set(0, 0, 0, 0);
			endImageRect.set(0, 0, 0, 0);
			nTextRectCount = 0;

			Arrays.fill(mTextRectInfos, (short)0);

			mIsDrawBar = true;

			startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL;
			startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_PRESSED;

			endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_NORMAL;
			endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_PRESSED;

		}
	}

	/**
	 * Caret state: the bar and indicator rects and the theme entries of its handle. SetInit does
	 * not reset iconSize.
	 */
	public class OBJECT_CARET_INFO {
		public Point iconSize = new Point(0, 0);
		public Rect barRect = new Rect(0, 0, 0, 0);
		public Rect indicatorRect = new Rect(0, 0, 0, 0);
		public TextSelectionSet.TEXT_SELECTION_THEME normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL;
		public TextSelectionSet.TEXT_SELECTION_THEME pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_PRESSED;

		public void SetInit()
		{
			barRect.set(0, 0,0, 0);
			indicatorRect.set(0, 0, 0, 0);
			normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL;
			pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_PRESSED;
			}
		}

	/**
	 * Cell selection state for sheets: selection corner points, edge points, region points with
	 * their change-selection and auto-fill flags, and packed cell rectangles.
	 */
	public class OBJECT_CELL_INFO {
		public Point startSelectPoint = new Point(0, 0);
		public Point endSelectPoint = new Point(0, 0);
		public Point BottomPoint = new Point(0, 0);
		public Point RightPoint = new Point(0, 0);

		public Point RBRegionPoint = new Point(0, 0);
		public boolean bRBChangeSelection = false;
		public boolean bLTAutoFill = false;

		public Point LTRegionPoint = new Point(0, 0);
		public boolean bLTChangeSelection = false;
		public boolean bRBAutoFill = false;

		/**
		 * Neither halfIconSize nor halfSheetIconSize is reset by SetInit; both keep whatever the
		 * caller last set.
		 */
		public int halfIconSize = 0;

		public final int MAX_OBJECT_CELLRECT_COUNT = 600;        // Rect 최대 600개.
		public int nCellRectCount = 0;
		/**
		 * Four shorts per rectangle, so 4 × 600 = 2400 entries; nCellRectCount says how many are
		 * valid.
		 */
		public short[] mCellRectInfos = new short[4 * MAX_OBJECT_CELLRECT_COUNT];

		public int halfSheetIconSize = 0;

		/**
		 * Clears points and flags in place and zero-fills the whole cell rectangle array.
		 */
		public void SetInit() {
			startSelectPoint.set(0, 0);
			endSelectPoint.set(0, 0);
			BottomPoint.set(0, 0);
			RightPoint.set(0, 0);

			RBRegionPoint.set(0, 0);
			bRBChangeSelection = false;
			bLTAutoFill = false;

			LTRegionPoint.set(0, 0);
			bLTChangeSelection = false;
			bRBAutoFill = false;

			nCellRectCount = 0;

			Arrays.fill(mCellRectInfos, (short) 0);
		}
	}


	/**
	 * Frame of a selected shape or image: range points, rotation, control handle points, smart
	 * guide lines, adjust handles and animation order. It also has getters for the theme bitmaps
	 * of each handle.
	 */
	public class OBJECT_RECT_INFO
	{
		public Point startRangePoint = new Point(0, 0);		// start point of range in the screen coordinate
		public Point endRangePoint = new Point(0, 0);		// end point of range in the screen coordinate

		public int rotateAngle = 0;
		/**
		 * Ten slots; the PT_ codes below run from 1 to 9, so each fits in the array.
		 */
		public Point[] ptControls = new Point[10];

		public static final int MAX_SMART_GUIDES = 20;
		public static final int MAX_ADJUSTHANDLE_ARRSIZE = 10;

		/**
		 * Each count uses -1 as its reset value, and SetInit sets it back, so -1 is distinct from
		 * a reported count of zero.
		 */
		public int	nSmartGuidesCnt = -1;
		public int[]	ptSmartGuidesType = new int[MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesStart = new Point[MAX_SMART_GUIDES];
		public Point[]	ptSmartGuidesEnd = new Point[MAX_SMART_GUIDES];

		public int	nFrameID = -1;
		public int  nAdjustHandleCnt = -1;
		public int	nAnimationOrderCnt						= -1;
		public int	nAnimationCount						= -1;

		public Point[] ptAdjustControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];
		/**
		 * Sized with the adjust-handle limit, so at most 10 animation order values fit.
		 */
		public int[] ptAnimationOrder= new int[MAX_ADJUSTHANDLE_ARRSIZE];

		/**
		 * Instance constants naming the handle positions: four corners, four sides and the
		 * rotation handle.
		 */
		public final int PT_LeftTop		= 1;
		public final int PT_RightTop		= 2;
		public final int PT_RightBottom	= 3;
		public final int PT_LeftBottom	= 4;
		public final int PT_TopSide		= 5;
		public final int PT_RightSide	= 6;
		public final int PT_BottomSide	= 7;
		public final int PT_LeftSide		= 8;
		public final int PT_Rotate		= 9;



		public int	bPureImage	= 0;
		public int	bRotationEnabled	= 0;
		public boolean mIsMove			= false;

		public Point	iconSize = new Point(0, 0);

		/**
		 * Fixed theme entries, one per handle state; each public getter below passes exactly one
		 * of them to getImage.
		 */
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	edgeImageNormal01	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_UP_DIAGONAL_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	edgeImagePress01	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_UP_DIAGONAL_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	edgeImageNormal02	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_DOWN_DIAGONAL_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	edgeImagePress02	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_DOWN_DIAGONAL_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	midImageNormal01	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_VERTICAL_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	midImagePress01		= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_VERTICAL_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	midImageNormal02	= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_HORIZONTAL_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	midImagePress02		= RectangleControlSet.RECTANGLE_CONTROL_THEME.SCALE_HORIZONTAL_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	rotateImageNormal	= RectangleControlSet.RECTANGLE_CONTROL_THEME.ROTATION_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	rotateImagePress	= RectangleControlSet.RECTANGLE_CONTROL_THEME.ROTATION_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	adjustImageNormal	= RectangleControlSet.RECTANGLE_CONTROL_THEME.TRANSFORM_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	adjustImagePress	= RectangleControlSet.RECTANGLE_CONTROL_THEME.TRANSFORM_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	AnimtionOrderNomal					= RectangleControlSet.RECTANGLE_CONTROL_THEME.ANIMATION_ORDER_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	AnimtionOrderAdd					= RectangleControlSet.RECTANGLE_CONTROL_THEME.ANIMATION_ORDER_ADD;

		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	connectionImageGuide			= RectangleControlSet.RECTANGLE_CONTROL_THEME.GUIDE_MAGNETIC_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME	connectionPressedImageGuide		= RectangleControlSet.RECTANGLE_CONTROL_THEME.GUIDE_MAGNETIC_PRESSED;

		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop1_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_TOP_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop1_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_TOP_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop2_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_TOP_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop2_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_TOP_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop3_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_BOTTOM_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop3_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_BOTTOM_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop4_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_BOTTOM_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop4_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_BOTTOM_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop5_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_MIDDLE_TOP_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop5_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_MIDDLE_TOP_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop6_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_MIDDLE_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop6_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_RIGHT_MIDDLE_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop7_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_MIDDLE_BOTTOM_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop7_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_MIDDLE_BOTTOM_PRESSED;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop8_n = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_MIDDLE_NORMAL;
		private final RectangleControlSet.RECTANGLE_CONTROL_THEME crop8_p = RectangleControlSet.RECTANGLE_CONTROL_THEME.CROP_LEFT_MIDDLE_PRESSED;


		/**
		 * Allocates every Point in the three point arrays so that SetInit and callers can use
		 * set() on them without null checks.
		 */
		public OBJECT_RECT_INFO()
		{
			for( int i = 0 ; i < 10 ; i++ )
			{
				ptControls[i] = new Point(0, 0);
			}

			for( int i = 0 ; i < MAX_ADJUSTHANDLE_ARRSIZE ; i++ )
			{
				ptAdjustControls[i] = new Point(0, 0);
			}

			for( int i = 0 ; i < MAX_SMART_GUIDES ; i++ )
			{
				ptSmartGuidesStart[i]	= new Point(0, 0);
				ptSmartGuidesEnd[i]		= new Point(0, 0);
			}
		}

		/**
		 * Resets only ptControls among the arrays. The adjust-handle, smart-guide and animation
		 * arrays keep their contents, and the counts set to -1 mark them as empty. iconSize is
		 * also left as is.
		 */
		public void SetInit()
		{
			startRangePoint.set(0, 0);
			endRangePoint.set(0, 0);

			rotateAngle = 0;
			bPureImage = 0;
			bRotationEnabled = 0;
			mIsMove = false;

			for( int i = 0 ; i < 10 ; i++ )
			{
				ptControls[i].set(0, 0);
			}

			nAnimationOrderCnt						= -1;
			nAnimationCount						= -1;
			nAdjustHandleCnt = -1;
			nSmartGuidesCnt = -1;
			nFrameID		= -1;

		}

		/**
		 * Every getter from here down works the same way: it looks up one fixed theme entry
		 * through getImage with the given Resources.
		 */
		public Bitmap getEdgeImageNormalBitmap01(Resources resource)
		{
			return getImage( resource, edgeImageNormal01 );
		}

		public Bitmap getEdgeImagePressBitmap01(Resources resource)
		{
			return getImage( resource, edgeImagePress01 );
		}

		public Bitmap getEdgeImageNormalBitmap02(Resources resource)
		{
			return getImage( resource, edgeImageNormal02 );
		}

		public Bitmap getEdgeImagePressBitmap02(Resources resource)
		{
			return getImage( resource, edgeImagePress02 );
		}

		public Bitmap getMidImageNormalBitmap01(Resources resource)
		{
			return getImage( resource, midImageNormal01 );
		}

		public Bitmap getMidImagePressBitmap01(Resources resource)
		{
			return getImage( resource, midImagePress01 );
		}

		public Bitmap getMidImageNormalBitmap02(Resources resource)
		{
			return getImage( resource, midImageNormal02 );
		}

		public Bitmap getMidImagePressBitmap02(Resources resource)
		{
			return getImage( resource, midImagePress02 );
		}

		public Bitmap getRotateImageNormalBitmap(Resources resource)
		{
			return getImage( resource, rotateImageNormal );
		}

		public Bitmap getRotateImagePressBitmap(Resources resource)
		{
			return getImage( resource, rotateImagePress );
		}

		public Bitmap getAdjustImageNormalBitmap(Resources resource)
		{
			return getImage( resource, adjustImageNormal );
		}

		public Bitmap getAdjustImagePressBitmap(Resources resource)
		{
			return getImage( resource, adjustImagePress );
		}

		public Bitmap getAnimtionOrderNomalBitmap(Resources resource)
		{
			return getImage( resource, AnimtionOrderNomal );
		}

		public Bitmap getAnimtionOrderAddBitmap(Resources resource)
		{
			return getImage( resource, AnimtionOrderAdd );
		}

		public Bitmap getConnectionImageGuideBitmap(Resources resource)
		{
			return getImage(resource, connectionImageGuide);
		}

		public Bitmap getConnectionPressedImageGuideBitmap(Resources resource)
		{
			return getImage(resource, connectionPressedImageGuide);
		}

		public Bitmap getCrop1_nBitmap(Resources resource)
		{
			return getImage( resource, crop1_n );
		}

		public Bitmap getCrop1_pBitmap(Resources resource)
		{
			return getImage( resource, crop1_p );
		}

		public Bitmap getCrop2_nBitmap(Resources resource)
		{
			return getImage( resource, crop2_n );
		}

		public Bitmap getCrop2_pBitmap(Resources resource)
		{
			return getImage( resource, crop2_p );
		}

		public Bitmap getCrop3_nBitmap(Resources resource)
		{
			return getImage( resource, crop3_n );
		}

		public Bitmap getCrop3_pBitmap(Resources resource)
		{
			return getImage( resource, crop3_p );
		}

		public Bitmap getCrop4_nBitmap(Resources resource)
		{
			return getImage( resource, crop4_n );
		}

		public Bitmap getCrop4_pBitmap(Resources resource)
		{
			return getImage( resource, crop4_p );
		}

		public Bitmap getCrop5_nBitmap(Resources resource)
		{
			return getImage( resource, crop5_n );
		}

		public Bitmap getCrop5_pBitmap(Resources resource)
		{
			return getImage( resource, crop5_p );
		}

		public Bitmap getCrop6_nBitmap(Resources resource)
		{
			return getImage( resource, crop6_n );
		}

		public Bitmap getCrop6_pBitmap(Resources resource)
		{
			return getImage( resource, crop6_p );
		}

		public Bitmap getCrop7_nBitmap(Resources resource)
		{
			return getImage( resource, crop7_n );
		}

		public Bitmap getCrop7_pBitmap(Resources resource)
		{
			return getImage( resource, crop7_p );
		}

		public Bitmap getCrop8_nBitmap(Resources resource)
		{
			return getImage( resource, crop8_n );
		}

		public Bitmap getCrop8_pBitmap(Resources resource)
		{
			return getImage( resource, crop8_p );
		}

		/**
		 * Fetches the DocViewTheme singleton on each call and asks it for the bitmap of the given
		 * theme entry; nothing is cached in this class.
		 */
		public Bitmap getImage( Resources resource,  RectangleControlSet.RECTANGLE_CONTROL_THEME theme )
		{
			final DocViewTheme docviewTheme = DocViewTheme.getInstance();
			return docviewTheme.getImage( resource, theme );
		}
	}

	/**
	 * Line object state: end points, editing end points, rotation, adjust handles, connection
	 * points and the lock flags for the start and end points.
	 */
	public class OBJECT_LINE_INFO {
		public Point startPoint = new Point(0, 0);    // start point of range in the screen coordinate
		public Point endPoint = new Point(0, 0);    // end point of range in the screen coordinate

		public Point startEditingPoint = new Point(0, 0);
		public Point endEditingPoint = new Point(0, 0);

		public int rotateAngle = 0;
		/**
		 * The default of 35 is set only at construction; SetInit does not restore it.
		 */
		public int pointImageSize = 35;
		public static final int MAX_ADJUSTHANDLE_ARRSIZE = 10;
		public int nAdjustHandleCnt = -1;
		public int nSmartGuidesCnt = -1;
		public int nConnectionPointCnt = -1;
		/**
		 * Lock flags use -1 as their reset value, like the counts above them.
		 */
		public int nIsLineStartPointLock = -1;
		public int nIsLineEndPointLock = -1;

		/**
		 * SetInit leaves nOldLockCount unchanged, so it carries over across resets.
		 */
		public int nOldLockCount = 0;

		public Point[] ptAdjustControls = new Point[MAX_ADJUSTHANDLE_ARRSIZE];
		public Point[] ptConnectionPoint = new Point[MAX_ADJUSTHANDLE_ARRSIZE];

		/**
		 * Fills both point arrays so that every slot up to the limit of 10 holds a Point.
		 */
		public OBJECT_LINE_INFO() {
			for (int i = 0; i < MAX_ADJUSTHANDLE_ARRSIZE; i++) {
				ptAdjustControls[i] = new Point(0, 0);
				ptConnectionPoint[i] = new Point(0, 0);
			}
		}

		/**
		 * Resets the points and counts but not the adjust or connection arrays; a count of -1
		 * marks them as unused.
		 */
		public void SetInit() {

			startPoint.set(0, 0);
			endPoint.set(0, 0);
			startEditingPoint.set(0, 0);
			endEditingPoint.set(0, 0);

			rotateAngle = 0;

			nAdjustHandleCnt = -1;
			nSmartGuidesCnt = -1;
			nConnectionPointCnt = -1;

			nIsLineStartPointLock = -1;
			nIsLineEndPointLock = -1;


		}
	}

	/**
	 * Boolean capability flags for the selected graphic. Java starts them at false, and SetInit
	 * sets every one back to false. Each flag has a plain setter and getter.
	 */
	public class OBJECT_GRAPATT_INFO
	{
		public boolean bDML;
		public boolean b2007DocxVML;
		public boolean bSupport3D;
		public boolean bSupport3DBevel;
		public boolean b3D;					// 3D capable flag
		public boolean b3DBevel;				// 3D-Bevel capable flag

		public boolean bSupportBgFillStyle;
		public boolean bSupportArtisticEffects;
		public boolean bSupportPerspectiveShadowForPPT;
		public boolean bSupportTxt3DRotate;
		public boolean bODTFrame;

		public void SetInit()
		{
			bDML = false;
			b2007DocxVML = false;
			bSupport3D = false;
			bSupport3DBevel = false;
			b3D = false;
			b3DBevel = false;
			bSupportBgFillStyle = false;
			bSupportArtisticEffects = false;
			bSupportPerspectiveShadowForPPT = false;
			bSupportTxt3DRotate = false;
			bODTFrame = false;
		}

		// start for setter method
		public void setDML(boolean bDML) 								{ this.bDML = bDML; }
		public void setSupport3D(boolean bSupport3D) 					{ this.bSupport3D = bSupport3D; }
		public void set2007DocxVML(boolean b2007DocxVML) 				{ this.b2007DocxVML = b2007DocxVML; }
		public void setSupport3DBevel(boolean bSupport3DBevel) 			{ this.bSupport3DBevel = bSupport3DBevel; }
		public void set3D(boolean b3D) 									{ this.b3D = b3D; }
		public void set3DBevel(boolean b3DBevel) 						{ this.b3DBevel = b3DBevel; }
		public void setSupportBgFillStyle(boolean bSupportBgFillStyle) 	{ this.bSupportBgFillStyle = bSupportBgFillStyle; }
		public void setSupportArtisticEffects(boolean bSupportArtisticEffects) {this.bSupportArtisticEffects = bSupportArtisticEffects; }
		public void setSupportPerspectiveShadowForPPT(boolean bSupportPerspectiveShadowForPPT) {this.bSupportPerspectiveShadowForPPT = bSupportPerspectiveShadowForPPT; }
		public void setSupportTxt3DRotate(boolean bSupportTxt3DRotate) {this.bSupportTxt3DRotate = bSupportTxt3DRotate; }
		public void setODTFrame(boolean bODTFrame)						{ this.bODTFrame = bODTFrame; }
		// end for setter method

		// start for getter method
		public boolean isDML() { return bDML; }
		public boolean is2007DocxVML() { return b2007DocxVML; }
		public boolean isSupport3D() { return bSupport3D; }
		public boolean isSupport3DBevel() { return bSupport3DBevel; }
		public boolean is3D() { return b3D; }
		public boolean is3DBevel() { return b3DBevel; }
		public boolean isSupportBgFillStyle() { return bSupportBgFillStyle; }
		public boolean isSupportArtisticEffects() { return bSupportArtisticEffects; }
		public boolean isSupportPerspectiveShadowForPPT() { return bSupportPerspectiveShadowForPPT; }
		public boolean isSupportTxt3DRotate() {return bSupportTxt3DRotate; }
		public boolean isODTFrame() { return bODTFrame; }
		// end for getter method
	}

}
