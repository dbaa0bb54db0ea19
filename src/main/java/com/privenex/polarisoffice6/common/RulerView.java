/*
 * Draws a horizontal paragraph ruler for the editor and lets the user drag three handles to change
 * the current paragraph's attributes: the first-line indent in the top half, and the left and
 * right margins in the bottom half. updateFromEngine reads the page and text-area extents and the
 * paragraph margins from EvInterface. It converts them from twips into pixel x positions, and
 * onDraw paints the scale and handles from that state. onTouchEvent moves a handle, snaps it to
 * unit steps, and shows a measurement balloon and a guide line in the document view. On release,
 * uiChangeInfo writes the new value through ISetParaAttribute and re-reads it. Init must run after
 * the view is placed in its FrameLayout parent, because the container and balloon are looked up
 * there.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class RulerView extends View {

	private final String LOG_CAT = "RulerView";
	/* Ruler 관련 상수 */
	private final int RULER_BG_EDGE, RULER_BG_CENTER, RULER_BG_BOTTOM;
	private final int RULER_TEXT_SIZE_DP = 9;
	private final int RULER_TEXT_COLOR = 0xff282828;
	private final int RULER_HEIGHT_DP = 6;
	private final int RULER_LINE_COLOR = 0xffadb4c0;
	private final float RULER_LINE_WIDTH_DP = 0.67f;

	/* 이미지 리소스 */
	private Bitmap mBmpMain = null, mBmpIndent = null, mBmpIndent_p = null, mBmpLeft = null, mBmpLeft_p = null,
			mBmpRight = null, mBmpRight_p = null, mBmpGuideDot = null;

	/**
	 * Parsed padding data of the bottom strip's nine-patch; drawRuler uses its top and bottom
	 * paddings to size the tick lines.
	 */
	private NinePatchChunk mBgBottomChunk;
	private NinePatch mEdgeNinePatch;
	private NinePatch mCenterNinePatch;
	private NinePatch mRulerBgNinePatch;

	/* 각 위치 */
	private int mLeft, mRight, mIndent;

	/* 1dp 픽셀 */
	double m1dippixel;

	/* 터치한 지점 */
	private Point mTouchPos = new Point(0, 0);

	private int mPressType = 0; // 0:포커스 없음, 1: indent, 2: left, 3: right
								// 선택됨
	private int mReturnType = 0; // IGetRulerbarPgInfo의 nReturn 값 저장
	private int mOldPos; // 이동하기 전의 좌표. 값이 바뀌었는지 비교하는 데 씀.

	/* 터치 지점 좌표와 선택된 라인의 diff값 */
	private int mDiff;

	/* 페이지 영역 관련 값 */
	/** 페이지 시작 */
	int mPageLeftLogical = 0;
	/** 선택한 텍스트컨트롤 시작 위치 */
	int mTextLeftPos = 0;
	/** 선택한 텍스트컨트롤 끝 위치 */
	int mTextRightPos = 0;
	/** 페이지 끝 */
	int mPageRightPos = 0;
	/** 페이지 끝 좌표 */
	int mPageRightLogical = 0;

	/* 페이지 영역, 각 라인 위치 : 트위프 좌표 */
	/** 왼쪽 물리위치 */
	int mLeftTwipPos = 0;
	/** 오른쪽 물리위치 */
	int mRightTwipPos = 0;
	/** indent 물리위치 */
	int mIndentTwipPos = 0;

	/* 픽셀과 트위프의 비율*/
	double mTwipPerPixel = 1.0;

	/* 문서 뷰 */
	EvBaseView mBaseView = null;
	/* 액티비티 */
	private Activity mActivity = null;
	/**
	 * Parent layout found in Init; show, hide and isShown act on it instead of this view, and
	 * RulerViewFinalize releases it.
	 */
	private FrameLayout mContainer = null;
	/**
	 * Measurement label moved by margins inside mContainer; displayBalloon uses it on every
	 * handled touch, so Init must run first.
	 */
	private TextView mBalloon = null;
	private boolean mRulerModeFlag;
	
	/**
	 * Re-read from the settings on each touch, refresh and draw, so a unit change applies at the
	 * next such event; it picks cm or inch for snapping, balloon text and scale labels.
	 */
	private boolean mUseInchUnit = false;

	public RulerView(Context context) {
		super(context);

		// The three background drawables are assigned in every constructor before init(), which
		// decodes them.
		RULER_BG_EDGE = R.drawable.ruler_bg_edge;
		RULER_BG_CENTER = R.drawable.ruler_bg_center;
		RULER_BG_BOTTOM = R.drawable.img_ruler;
		init();
	}

	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		RULER_BG_EDGE = R.drawable.ruler_bg_edge;
		RULER_BG_CENTER = R.drawable.ruler_bg_center;
		RULER_BG_BOTTOM = R.drawable.img_ruler;
		init();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		RULER_BG_EDGE = R.drawable.ruler_bg_edge;
		RULER_BG_CENTER = R.drawable.ruler_bg_center;
		RULER_BG_BOTTOM = R.drawable.img_ruler;
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The unit setting is read first so that the snapping and the balloon below use the
		// current choice.
		mUseInchUnit = CMModelDefine.B.USE_INCH_UNIT(getContext());

		int x = (int) event.getX();
		int y = (int) event.getY();
		int height = getHeight();
		// Each handle's hit area reaches 20 dp to each side of its line.
		int bmpWidth = (int) (m1dippixel * 20);

		mTouchPos.set(x, y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Rect ri = new Rect();
			Rect rl = new Rect();
			Rect rr = new Rect();

			// The indent is hit-tested in the top half and left and right in the bottom half,
			// matching where onDraw paints them; where left and right overlap, left wins because
			// it is tested first.
			int halfheight = height / 2;

			// Indent 영역
			ri.set(mIndent - bmpWidth, 0, mIndent + bmpWidth, halfheight);
			// Left 영역
			rl.set(mLeft - bmpWidth, halfheight + 1, mLeft + bmpWidth, height);
			// Right 영역
			rr.set(mRight - bmpWidth, halfheight + 1, mRight + bmpWidth, height);

			mPressType = 0;
			mOldPos = 0;

			if (ri.contains(x, y)) {
				// mDiff keeps the finger's offset from the line, so the handle does not jump to
				// the touch point; moves apply x + mDiff.
				mDiff = mIndent - x;
				mPressType = 1;
				mOldPos = mIndent;
			} else if (rl.contains(x, y)) {
				mDiff = mLeft - x;
				mPressType = 2;
				mOldPos = mLeft;
			} else if (rr.contains(x, y)) {
				mDiff = mRight - x;
				mPressType = 3;
				mOldPos = mRight;
			}

			// A touch that misses every handle is consumed without a redraw or any document-view
			// update.
			if (mPressType == 0)
				return true;

		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Positions are moved raw here; the snapping and clamping further down then adjust
			// them.
			switch (mPressType) {
			case 1:
				mIndent = x + mDiff;
				break;
			case 2:
				mLeft = x + mDiff;
				break;
			case 3:
				mRight = x + mDiff;
				break;
			}

			if (mPressType == 0)
				return true;
		}
			break;
		case MotionEvent.ACTION_UP:
			if (mPressType != 0) {
				// On release the moved handle is committed and reloaded from the engine; clearing
				// mPressType afterwards makes the code below hide the balloon and the guide line.
				uiChangeInfo(mPressType, mOldPos);
				mPressType = 0;
				mOldPos = 0;
			} else
				return true;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPressType != 0) {
				mPressType = 0;
				mOldPos = 0;
				// A cancelled drag throws away the moved position by reloading the handles from
				// the engine.
				updateFromEngine();
			} else
				return true;
			break;
		}

		if (mPressType != 0 && mBaseView != null) {
			// Pixel widths of 10 cm (5669 twips, 1440/2.54*10) and of 10 inches (14400 twips) at
			// the current ratio; with 15 twips per pixel these are 377 and 960.
			double logicalPerPixel = mTwipPerPixel;
			// 10cm 에 해당하는 픽셀값
			int onecmAtSmallZoom = (int) (144.0 / 0.0254 / logicalPerPixel);
			// 10inch 에 해당하는 픽셀값
			int oneInchAtSmallZoom = (int) (14400 / logicalPerPixel);

			// 한 칸 이동 단위 (트위프)
			double one_cmORinch_Tw;
			if (mUseInchUnit) {
				// In inch mode a step is 90 twips, one sixteenth of 1440.
				one_cmORinch_Tw = 90.0;
			} else {
				// In cm mode the step is half a centimetre (283.46 twips) when 10 cm spans under
				// 1000 pixels, otherwise a millimetre (56.69 twips); at 15 twips per pixel, 377 <
				// 1000 gives half centimetres.
				one_cmORinch_Tw = (onecmAtSmallZoom < 1000) ? 283.46456692913387 : 56.69291338582678;
			}

			// The minimum gap between handles is a tenth of the 10-unit span, that is 1 cm or 1
			// inch in pixels (37 or 96 at 15 twips per pixel).
			int min_gap_Pic = (mUseInchUnit) ? (oneInchAtSmallZoom / 10) : (onecmAtSmallZoom / 10);
			
			int tempValue = 0;

			switch (mPressType) {
			case 1:
				tempValue = getTwipPos(mIndent);
				// Truncates the twip distance from the text-area left edge to whole steps, toward
				// that edge and on either side of it; 200 twips right with 90-twip steps gives
				// length 2, so the handle lands 180 twips right.
				int length = (int) (Math.abs(tempValue - mTextLeftPos) / one_cmORinch_Tw);

				if (tempValue > mTextLeftPos) {
					mIndent = getPixelPos(mTextLeftPos + (int) (one_cmORinch_Tw * length));
				} else {
					mIndent = getPixelPos(mTextLeftPos - (int) (one_cmORinch_Tw * length));
				}

				// The indent may not pass the page's left edge nor come within min_gap_Pic of the
				// right handle; the right-gap clamp runs last, so it wins if both apply.
				if (mIndent < mPageLeftLogical) {
					mIndent = mPageLeftLogical;
				}

				if (mIndent > (mRight - min_gap_Pic)) {
					mIndent = mRight - min_gap_Pic;
				}

				break;
			case 2:
				tempValue = getTwipPos(mLeft);
				// The same snapping and clamping as for the indent, applied to the left margin
				// handle.
				int length2 = (int) (Math.abs(tempValue - mTextLeftPos) / one_cmORinch_Tw);
				if (tempValue > mTextLeftPos) {
					mLeft = getPixelPos(mTextLeftPos + (int) (one_cmORinch_Tw * length2));
				} else {
					mLeft = getPixelPos(mTextLeftPos - (int) (one_cmORinch_Tw * length2));
				}

				if (mLeft < mPageLeftLogical) {
					mLeft = mPageLeftLogical;
				}

				if (mLeft > (mRight - min_gap_Pic)) {
					mLeft = mRight - min_gap_Pic;
				}
				break;
			case 3:
				tempValue = getTwipPos(mRight);

				int length3 = (int) (Math.abs(tempValue - mTextLeftPos) / one_cmORinch_Tw);
				if (tempValue > mTextLeftPos) {
					mRight = getPixelPos(mTextLeftPos + (int) (one_cmORinch_Tw * length3));
				} else {
					mRight = getPixelPos(mTextLeftPos - (int) (one_cmORinch_Tw * length3));
				}

				// The right handle stays at least min_gap_Pic right of whichever of left and
				// indent is further right, and never past the page's right edge, which is checked
				// last.
				if (mRight < Math.max(mLeft, mIndent) + min_gap_Pic) {
					mRight = Math.max(mLeft, mIndent) + min_gap_Pic;
				}

				if (mRight > mPageRightLogical) {
					mRight = mPageRightLogical;
				}

				break;
			}
		}

		// Runs for every handled event, including release and cancel after mPressType is cleared,
		// which is how the balloon gets hidden.
		invalidate();
		displayBalloon();

			// While a handle is held, the document view draws a guide line at that handle's x;
			// otherwise -1 clears the line.
			if (mPressType != 0 && mBaseView != null) {
				switch (mPressType) {
				case 1:
					mBaseView.setRulerGuideLinePosition(mIndent);
					mBaseView.drawAllContents();
					break;
				case 2:
					mBaseView.setRulerGuideLinePosition(mLeft);
					mBaseView.drawAllContents();
					break;
				case 3:
					mBaseView.setRulerGuideLinePosition(mRight);
					mBaseView.drawAllContents();
					break;
				}
			} else if (mBaseView != null) {
				mBaseView.setRulerGuideLinePosition(-1);
				mBaseView.drawAllContents();
			}

		return true;
	}

	/**
	 * 현재 선택된 preess type을 기반으로 replace할 BalloonText setting
	 */
	private void displayBalloon() {
		// x and y become the balloon's left and top margins inside mContainer.
		int x = 0;
		int y = 0;

		// Indent or Left or Right
		if (mPressType == 1 || mPressType == 2 || mPressType == 3) {
			// The balloon sits 30 dp left of the line, or 30 dp right of it when the left
			// placement would start before x 0.
			int line_to_balloon_gap = (int) (30 * m1dippixel);

			if (mPressType == 1) {
				// Twips from the text-area left edge become inches (1440 each), then cm; 720 twips
				// gives 0.5 inch and 1.27 cm, shown as 1.3cm or 0.50 with the inch mark. The
				// *10/10 leaves the value as it is, the format does the rounding, and the default
				// locale may print a comma.
				double imperial_unit_length = ((double) Math.abs(getTwipPos(mIndent) - mTextLeftPos)  / 1440.0) ; 

				double metric_unit_length = imperial_unit_length * 2.54;
				
				String strResult = String.format(Locale.getDefault(), "%.1f", (float)( metric_unit_length * 10) / 10 );
                String strUnit = "cm";

				
				if (mUseInchUnit) {
					strResult = String.format(Locale.getDefault(), "%.2f", (float)( imperial_unit_length * 10) / 10 );
					strUnit = "\"";
				}

				mBalloon.setText(strResult + strUnit);
				mBalloon.measure(0, 0);

				x = mIndent - mBalloon.getMeasuredWidth() - line_to_balloon_gap;
				if (x < 0)
					x = mIndent + line_to_balloon_gap;

				y = (getHeight() - mBalloon.getMeasuredHeight()) / 2;
			} else if (mPressType == 2) {
				// 여기는 좌측 여백을 설정할때임(들여쓰기 아님)
				double imperial_unit_length = ((double) Math.abs(getTwipPos(mLeft) - mTextLeftPos)  / 1440.0) ; 
				double metric_unit_length = imperial_unit_length * 2.54;
				
				String strResult = String.format(Locale.getDefault(), "%.1f", (float)( metric_unit_length * 10) / 10 );
                String strUnit = "cm";


				if (mUseInchUnit) {
					strResult = String.format(Locale.getDefault(), "%.2f", (float)( imperial_unit_length * 10) / 10 );
					strUnit = "\"";
				}
				
				mBalloon.setText( strResult + strUnit );
				mBalloon.measure(0, 0);

				x = mLeft - mBalloon.getMeasuredWidth() - line_to_balloon_gap;
				if (x < 0)
					x = mLeft + line_to_balloon_gap;
				y = (getHeight() - mBalloon.getMeasuredHeight()) / 2;
			} else if (mPressType == 3) {
				// For the right handle the value is still measured from the text-area left edge,
				// not from the right edge.
				double imperial_unit_length = ((double) Math.abs(getTwipPos(mRight) - mTextLeftPos)  / 1440.0) ; 
				double metric_unit_length = imperial_unit_length * 2.54;
				String strResult = String.format(Locale.getDefault(), "%.1f", (float)( metric_unit_length * 10) / 10 );
                String strUnit = "cm";


				if (mUseInchUnit) {
					strResult = String.format(Locale.getDefault(), "%.2f",(float)( imperial_unit_length * 10) / 10 );
					strUnit = "\"";
				}
				
				mBalloon.setText(strResult + strUnit);
				mBalloon.measure(0, 0);

				x = mRight - mBalloon.getMeasuredWidth() - line_to_balloon_gap;
				if (x < 0)
					x = mRight + line_to_balloon_gap;
				y = (getHeight() - mBalloon.getMeasuredHeight()) / 2;
			}

			// The cast requires the balloon's parent to be a FrameLayout; only the margins are
			// changed to move it.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBalloon.getLayoutParams();
			lp.leftMargin = x;
			lp.topMargin = y;

			if (!mBalloon.isShown()) {
				mBalloon.setVisibility(View.VISIBLE);
			}
		} else // focus 영역 밖으로 버튼을 눌렀으면 사라지게 해
		{
			// With no handle held, the balloon is removed from layout.
			if (mBalloon.isShown()) {
				mBalloon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Editor 기존 Rule bar의 Option을 현재 Paragraph의 속성과 동기화
	 */
	public void updateFromEngine() {
		mUseInchUnit =  CMModelDefine.B.USE_INCH_UNIT(getContext());
		// The engine fills the passed info object; nReturn 0 means there is no ruler, so the
		// handles go to -100 (left of the view) and onDraw paints nothing.
		EV.RULERBAR_PAGE_INFO rulerBarInfo = EvInterface.getInterface().EV().getRulerbarPgInfo();

		EvInterface.getInterface().IGetRulerbarPgInfo(rulerBarInfo);
		if (rulerBarInfo.nReturn == 0)
		{
			mLeft = mRight = mIndent = -100;
			mReturnType = 0;
			invalidate();
			return;
		}

		/* page 영역 관련 값 get */
		/** 페이지 좌표 */
		mPageLeftLogical = rulerBarInfo.nPageLeftLogical;
		/** 선택한 텍스트컨트롤 시작 위치 */
		mTextLeftPos = rulerBarInfo.nTextLeftPos;
		/** 선택한 텍스트컨트롤 끝 위치 */
		mTextRightPos = rulerBarInfo.nTextRightPos;
		/** 페이지 좌표 */
		mPageRightPos = rulerBarInfo.nPageRightPos;
		/** 페이지 끝 (logical) */
		mPageRightLogical = rulerBarInfo.nPageRightLogical;

		// twip per pixel 구함..
		// 여기까지 오면 0 리턴이 아니라는 말...
		mTwipPerPixel = ((float) rulerBarInfo.nPageRightPos / (rulerBarInfo.nPageRightLogical - rulerBarInfo.nPageLeftLogical));

		// The ratio above is nPageRightPos over the page's pixel width; 12240 over 816 pixels
		// gives 15. nReturn 2 keeps the scale but hides the handles, and any other value loads
		// them from the paragraph attributes.
		if (rulerBarInfo.nReturn == 2) {
			mLeft = mRight = mIndent = -100;
			mReturnType = 2;
		} else {
			mReturnType = 1;

			EV.PARAATT_INFO paraInfo = EvInterface.getInterface().IGetParaAttInfo_Editor();

			// Paragraph values are scaled by 20 into twips, and uiChangeInfo divides by 20 when
			// writing back.
			int leftMarginTw = paraInfo.a_LeftMargineValue * 20;
			int rightMarginTw = paraInfo.a_RightMarginValue * 20;
			int firstLineType = paraInfo.a_FirstLineValue * 20;

			if (firstLineType > 0) {
				mIndentTwipPos = mTextLeftPos + leftMarginTw + firstLineType;
			} else {
				mIndentTwipPos = mTextLeftPos + leftMarginTw;
			}

			if (firstLineType > 0) {
				mLeftTwipPos = mTextLeftPos + leftMarginTw;
			} else {
				mLeftTwipPos = mTextLeftPos + leftMarginTw - firstLineType;
			}

			mRightTwipPos = mTextRightPos - rightMarginTw;

			// The pixel positions feed both drawing and hit-testing.
			mIndent = getPixelPos(mIndentTwipPos);
			mLeft = getPixelPos(mLeftTwipPos);
			mRight = getPixelPos(mRightTwipPos);
		}

		invalidate();
	}

	/**
	 * Divides the twip offset by the ratio and adds the page's left pixel; both unit branches use
	 * the same formula. Ratio 15, page left 40 and 1440 twips give 136.
	 */
	private int getPixelPos(int mTwipPos) {
		if (mUseInchUnit) {
			return (int) (mPageLeftLogical + (mTwipPos / mTwipPerPixel));
		}
		return (int) (mPageLeftLogical + (mTwipPos / mTwipPerPixel));
	}

	/**
	 * Inverse of getPixelPos, truncated to int, so a round trip can shift a position by about a
	 * pixel.
	 */
	private int getTwipPos(int mPixelPos) {
		if (mUseInchUnit) {
			return (int) (mTwipPerPixel * (mPixelPos - mPageLeftLogical));
		}
		return (int) (mTwipPerPixel * (mPixelPos - mPageLeftLogical));
	}

	/** Rule line이 이동하면 바뀐 값을 통보한다. */
	private void uiChangeInfo(int mPressType, int oldPos) {
		// lCommandMask marks which fields carry the change: 32 goes with the first-line value, 64
		// with the left margin, 96 (32+64) with both, and 128 with the right margin. It stays 0
		// when the handle ends where it started.
		int leftMarginTw = 0;
		int rightMarginTw = 0;
		int firstLineType = 0;
		int lCommandMask = 0;

		if (mPressType == 1 && mIndent != oldPos) {
			int indentTwipPos = getTwipPos(mIndent);
			// When the indent ends right of the stored left position, a first line that was
			// already positive changes alone; a hanging indent instead resends the unchanged left
			// margin with a now positive first-line value.
			if (indentTwipPos > mLeftTwipPos) {
				if (mIndentTwipPos > mLeftTwipPos) {
					firstLineType = indentTwipPos - mLeftTwipPos;

					lCommandMask = 32;
				} else {
					firstLineType = indentTwipPos - mLeftTwipPos;
					leftMarginTw = mLeftTwipPos - mTextLeftPos;

					lCommandMask = 96;
				}
			} else {
				// An indent at or left of the left position becomes a hanging indent: the left
				// margin moves to the indent and the first line is the non-positive distance back
				// to the old left position, which updateFromEngine maps back to that same left
				// position.
				leftMarginTw = indentTwipPos - mTextLeftPos;
				firstLineType = indentTwipPos - mLeftTwipPos;

				lCommandMask = 96;
			}
		} else if (mPressType == 2 && mLeft != oldPos) {
			// The left margin is the distance from the text-area left edge.
			leftMarginTw = getTwipPos(mLeft) - mTextLeftPos;
			lCommandMask = 64;
		} else if (mPressType == 3 && mRight != oldPos) {
			// The right margin is measured inward from the text-area right edge.
			rightMarginTw = mTextRightPos - getTwipPos(mRight);
			lCommandMask = 128;
		}

		EV.PARAATT_INFO lpPara = EvInterface.getInterface().IGetParaAttInfo_Editor();
		lpPara.a_MaskAtt = lCommandMask;
		lpPara.a_VAlign = 0;
		lpPara.a_HAlign = 0;
		// Dividing by 20 truncates toward zero, so a 310-twip value is sent as 15 and reads back
		// as 300.
		lpPara.a_LeftMargineValue = leftMarginTw / 20;
		lpPara.a_RightMarginValue = rightMarginTw / 20;
		lpPara.a_FirstLineType = 0;
		lpPara.a_FirstLineValue = firstLineType / 20;
		lpPara.a_LineSpace = 0;
		lpPara.a_LineSpaceValue = 0;
		lpPara.a_ParaTopValue = 0;
		lpPara.a_ParaBottomValue = 0;
		lpPara.a_Bidi = 0;
		lpPara.a_Flow = 0;
		lpPara.a_Undo = 1;

		// updateFromEngine runs after the write, so the handles show the stored, truncated values.
		EvInterface.getInterface().ISetParaAttribute(lpPara);

		// 정보 갱신하자ㅏ.
		updateFromEngine();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// The refresh only happens once Init has set mActivity.
		if (width > 0 && height > 0) {
			if (mActivity != null)
				updateFromEngine();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mUseInchUnit =  CMModelDefine.B.USE_INCH_UNIT(getContext());

		// Nothing is drawn while the engine reports no ruler.
		if (mReturnType == 0)
			return;

		drawRuler(canvas);

		// When present, mBmpMain (allocated through OnGetRulerbarBitmap) is painted over the
		// scale.
		if (mBmpMain != null)
			canvas.drawBitmap(mBmpMain, 0, 0, null);

		// nReturn 2 shows the scale without handles.
		if (mReturnType == 2)
			return;

		// Handles are centred on their x by half the bitmap width; the left and right handles are
		// placed one indent-bitmap height above the bottom.
		int centergap = mBmpIndent.getWidth() / 2;
		int tophalfgap = mBmpIndent.getHeight();
		int bottomhalfgap = getHeight() - tophalfgap;

		Bitmap bmpIndent = mBmpIndent;
		Bitmap bmpLeft = mBmpLeft;
		Bitmap bmpRight = mBmpRight;

		// A held handle is drawn with its pressed bitmap.
		if (mPressType == 1)
			bmpIndent = mBmpIndent_p;
		if (mPressType == 2)
			bmpLeft = mBmpLeft_p;
		if (mPressType == 3)
			bmpRight = mBmpRight_p;

		canvas.drawBitmap(bmpIndent, mIndent - centergap, 0, null);
		canvas.drawBitmap(bmpLeft, mLeft - centergap, bottomhalfgap, null);
		canvas.drawBitmap(bmpRight, mRight - centergap, bottomhalfgap, null);

		// The dotted guide appears only while the indent handle is held.
		if (mPressType == 1)
		{
			drawGuidline(canvas);
		}

	}

	public void drawGuidline(Canvas canvas) {

		int nParent_h = getHeight();

		// Dots are spaced by the dot bitmap's height, starting one height down and stopping before
		// the view bottom; a 4-pixel dot in a 40-pixel view draws at 4, 8, …, 36.
		int x = mIndent - mBmpGuideDot.getWidth() / 2;

		int nInit_y = mBmpGuideDot.getHeight();
		int y = nInit_y;

		for (y = nInit_y; y < nParent_h; y += nInit_y)
			canvas.drawBitmap(mBmpGuideDot, x, y, null);
	}

	/* 이미지 로딩 */
	protected void init() {

		mBmpMain = null;

		// The left and right handles share the same drawables.
		mBmpIndent = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_n);
		mBmpIndent_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_p);

		mBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_n);
		mBmpLeft_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_p);

		mBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_n);
		mBmpRight_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_p);

		mBmpGuideDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_ruler_guide);
		m1dippixel = Utils.dipToPx(getContext(), 1);

		/* 배경 이미지 로딩 */
		Bitmap bgEdge = BitmapFactory.decodeResource(getResources(), RULER_BG_EDGE);
		Bitmap bgCenter = BitmapFactory.decodeResource(getResources(), RULER_BG_CENTER);
		Bitmap bgBottom = BitmapFactory.decodeResource(getResources(), RULER_BG_BOTTOM);

		// These drawables must be nine-patches, because their chunks build the NinePatch objects
		// and the bottom chunk is parsed for its paddings.
		mEdgeNinePatch = new NinePatch(bgEdge, bgEdge.getNinePatchChunk(), null);
		mCenterNinePatch = new NinePatch(bgCenter, bgCenter.getNinePatchChunk(), null);
		mRulerBgNinePatch = new NinePatch(bgBottom, bgBottom.getNinePatchChunk(), null);

		mBgBottomChunk = new NinePatchChunk().deserialize(bgBottom.getNinePatchChunk());

	}

	/**
	 * Needs a FrameLayout parent that holds ruler_balloon; setting mActivity also enables the
	 * refresh in onSizeChanged.
	 */
	public void Init(Activity activity, EvBaseView baseview) {
		mActivity = activity;
		mBaseView = baseview;
		mBmpMain = null;
		mContainer = (FrameLayout) getParent();
		mBalloon = (TextView) mContainer.findViewById(R.id.ruler_balloon);
	}

	public Bitmap OnGetRulerbarBitmap(int nWidth, int nHeight) {
		// A zero size returns null and leaves any existing bitmap untouched.
		if (nWidth == 0 || nHeight == 0) {
			return null;
		}

		// One RGB_565 bitmap is reused, and a size change recycles the old one, so callers must
		// not keep an earlier result.
		if (mBmpMain == null) {
			mBmpMain = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
		} else if (mBmpMain.getWidth() != nWidth || mBmpMain.getHeight() != nHeight) {
			mBmpMain.recycle();
			mBmpMain = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
		}
		return mBmpMain;
	}

	@Override
	public boolean isShown() {
		// Reports the container's visibility, which show and hide change, and falls back to the
		// view's own once RulerViewFinalize has cleared the container.
		return mContainer != null ? mContainer.isShown() : super.isShown();
	}

	public void show() {
		if (mContainer != null)
			mContainer.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (mContainer != null)
			mContainer.setVisibility(View.GONE);
	}

	/**
	 * 눈금자 배경과 눈금, 숫자를 그린다.
	 */
	private void drawRuler(Canvas g) {
		if (mReturnType != 1 && mReturnType != 2)
			return;

		int nWidth = getWidth();
		int nHeight = getHeight();

		if (nWidth < 1 || nHeight < 1)
			return;

		// The scale strip is RULER_HEIGHT_DP tall at the bottom; above it the edge patch fills the
		// area outside the text area and the centre patch fills the area inside.
		int nBgHeight = (int) Utils.dipToPx(getContext(), RULER_HEIGHT_DP);
		int nBgPos = nHeight - nBgHeight;

		int nLeftPos = getPixelPos(mTextLeftPos);
		int nRightPos = getPixelPos(mTextRightPos);

		int nValue = 0;

		mEdgeNinePatch.draw(g, new Rect(0, 0, nLeftPos, nBgPos));
		mEdgeNinePatch.draw(g, new Rect(nRightPos, 0, nWidth, nBgPos));
		mCenterNinePatch.draw(g, new Rect(nLeftPos, 0, nRightPos, nBgPos));
		mRulerBgNinePatch.draw(g, new Rect(0, nBgPos, nWidth, nBgPos + nBgHeight));

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		int nLineWidth = Utils.dipToPixel(getContext(), RULER_LINE_WIDTH_DP);
		// Tick lines fill the strip between its nine-patch top and bottom paddings.
		int nLineHeight = nBgHeight - mBgBottomChunk.mPaddings.top - mBgBottomChunk.mPaddings.bottom;

		paint.setStrokeWidth(nLineWidth);
		paint.setColor(RULER_LINE_COLOR);

		Paint pen = new Paint();
		int nTextSize = Utils.dipToPixel(getContext(), RULER_TEXT_SIZE_DP);

		pen.setTextSize(nTextSize);
		pen.setColor(RULER_TEXT_COLOR);

		// 1cm, 1inch 에 해당하는 픽셀 간격
		double oneCmPos = 566.9291338582677 / mTwipPerPixel;
		// oneCmPos uses 566.93 twips per cm (1440/2.54), and inchAndCmPos is the number of pixels
		// per inch.
		double inchAndCmPos = 1440.0 / mTwipPerPixel;

		// 간격이 좁으면 숫자를 두 칸마다 찍는다.
		int nMinus_stend;
		// Labels go every second unit when a centimetre is under 30 pixels or an inch is under
		// 11.81 pixels, whatever the unit; a ratio of 20 gives 28.3 pixels per cm, so the labels
		// read 0, 2, 4.
		if (oneCmPos < 30.0 || inchAndCmPos < 11.81) {
			nMinus_stend = 2;
		} else {
			nMinus_stend = 1;
		}

		// The baseline puts the digits roughly at the vertical centre of the view.
		int nY = (int) ((nHeight + nTextSize / 2) / 2.0F);

		// Labels count up from 0 at the text-area left edge to the page's right edge; each x is
		// computed as nValue times the spacing, so rounding errors do not add up.
		int nX = nLeftPos;
		while (nX < mPageRightLogical) {
			String nString = "" + nValue;
			int nOneWidth = (int) pen.measureText(nString);
			g.drawText(nString, nX - nOneWidth / 2.0F, nY, pen);

			g.drawLine(nX, mBgBottomChunk.mPaddings.top + nBgPos, nX, mBgBottomChunk.mPaddings.top + nBgPos + nLineHeight, paint);

			nValue += nMinus_stend;
			if (mUseInchUnit)
				nX = (int) (nLeftPos + nValue * inchAndCmPos);
			else
				nX = (int) (nLeftPos + nValue * oneCmPos);
		}

		// Labels then count up again leftwards, from one step before the text-area left edge to
		// the page's left edge, so 0 is not repeated.
		if (mUseInchUnit)
			nX = (int) (nLeftPos - nMinus_stend * inchAndCmPos);
		else
			nX = (int) (nLeftPos - nMinus_stend * oneCmPos);
		nValue = nMinus_stend;

		while (nX > mPageLeftLogical) {
			String nString = "" + nValue;
			int nOneWidth = (int) pen.measureText(nString);
			g.drawText(nString, nX - nOneWidth / 2.0F, nY, pen);

			g.drawLine(nX, nBgPos + mBgBottomChunk.mPaddings.top, nX, nBgPos + mBgBottomChunk.mPaddings.top + nLineHeight, paint);

			nValue += nMinus_stend;

			if (mUseInchUnit)
				nX = (int) (nLeftPos - nValue * inchAndCmPos);
			else
				nX = (int) (nLeftPos - nValue * oneCmPos);
		}

	}

	/**
	 * Only returns the flag set by setRulerMode; nothing else in this class reads it.
	 */
	public boolean isRulerMode() {
		return mRulerModeFlag;
	}
	
	/* NinePatch 지원을 위한 class */
	private class NinePatchChunk {
		public static final int NO_COLOR = 0x00000001;
		public static final int TRANSPARENT_COLOR = 0x00000000;

		public final Rect mPaddings = new Rect();

		public int[] mDivX;
		public int[] mDivY;
		public int[] mColor;

		/**
		 * Reads as many ints as the array holds, advancing the buffer each time.
		 */
		private void readIntArray(int[] data, ByteBuffer buffer) {
			final int N = data.length;
			for (int i = 0; i < N; ++i) {
				data[i] = buffer.getInt();
			}
		}

		private void checkDivCount(int length) {
			// Division counts must be even and nonzero, or parsing stops with a RuntimeException.
			if (length == 0 || (length & 0x01) != 0) {
				throw new RuntimeException("invalid nine-patch: " + length);
			}
		}

		public NinePatchChunk deserialize(byte[] data) {

			// Fields are read in native byte order: a flag byte, three count bytes, 8 skipped
			// bytes, four padding ints (left, right, top, bottom), 4 skipped bytes, then the x
			// divisions, y divisions and colours.
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

			byte wasSerialized = buffer.get();
			// A zero flag returns null.
			if (wasSerialized == (byte) 0) {
				return null;
			}

			// Builds a new chunk instead of filling this one, so callers must use the return
			// value, as init does.
			NinePatchChunk chunk = new NinePatchChunk();
			chunk.mDivX = new int[buffer.get()];
			chunk.mDivY = new int[buffer.get()];
			chunk.mColor = new int[buffer.get()];

			checkDivCount(chunk.mDivX.length);
			checkDivCount(chunk.mDivY.length);

			// skip 8 bytes
			buffer.getInt();
			buffer.getInt();

			chunk.mPaddings.left = buffer.getInt();
			chunk.mPaddings.right = buffer.getInt();
			chunk.mPaddings.top = buffer.getInt();
			chunk.mPaddings.bottom = buffer.getInt();

			// skip 4 bytes
			buffer.getInt();

			readIntArray(chunk.mDivX, buffer);
			readIntArray(chunk.mDivY, buffer);
			readIntArray(chunk.mColor, buffer);

			return chunk;
		}
	}

	public void setRulerMode(boolean isRulerMode) {
		mRulerModeFlag = isRulerMode;
	}

	/**
	 * Unbinds the container's drawables and drops the references; afterwards show and hide do
	 * nothing.
	 */
	public void RulerViewFinalize() {
		if (mContainer != null) {
			Utils.unbindDrawables(mContainer);
			mContainer = null;
		}

		if (mTouchPos != null)
			mTouchPos = null;
	}
}
