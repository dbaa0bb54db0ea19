package com.privenex.office.docview.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class DocumentScrollbar
{
	/**
	 * Pixel sizes for the scrollbar; not scaled by display density.
	 */
	private interface DIMENSIONS
	{
		public static final float THICKNESS = 10;	// scrollbar 뚱뚱한 정도[px]
		public static final float MARGIN	= 4;	// view와 scrollbar 사이의 margin[px]
		public static final float MIN_SIZE	= 30;	// scrollbar의 최소 길이[px]
	}
	
	private SurfaceView	mSurfaceView = null;
	private RectF mRectHorScrollbar = null;	// 수평 슬라이드바의 Rect 좌표
	private RectF mRectVerScrollbar = null;	// 수직 슬라이드바의 Rect 좌표
	private static boolean sIsDrawScrollbar = false;
	
	public DocumentScrollbar(SurfaceView a_surfaceView) {
		mSurfaceView = a_surfaceView;
		mRectHorScrollbar = new RectF();
		mRectVerScrollbar = new RectF();
	}
	
	public void onFinalize() {
		mRectHorScrollbar = null;
		mRectVerScrollbar = null;
	}
	
	
	/*
	 * 현재 스크롤바의 사각형 좌표를 갖고 온다
	 * (ScrollBar 관련 변수 초기화 및 갱신)
	 */
	public final void getScrollBarRect(float a_fPageX, float a_fPageY, float a_fPageWidth, float a_fPageHeight)
	{
		// Window rect is in view-local coordinates, so right/bottom equal the surface
		// width/height.
		RectF	rectWindow = new RectF(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
		EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		
		// Scrollbar의 horizontal 크기가 Window의 horizontal 크기보다 작으면 scrollbar를 그릴필요가 없다.
		// reflow 상태에서도 Draw는 하지 않는다.
		if( a_fPageWidth > rectWindow.width() && info.nReflowState == 0)
		{
			// scrollbar 전용 면적
			RectF rectPanel = new RectF(DIMENSIONS.MARGIN, DIMENSIONS.MARGIN, rectWindow.right - DIMENSIONS.MARGIN - DIMENSIONS.THICKNESS, rectWindow.bottom - DIMENSIONS.MARGIN);
			
			// Thumb offset is the page scroll position scaled into the panel; e.g. pageX 500 of
			// width 2000 on a 400px panel gives left = 4 + 100.
			float fLeft = rectPanel.left + (a_fPageX * rectPanel.width() / (float)a_fPageWidth);
			float fTop = rectPanel.bottom - DIMENSIONS.THICKNESS;
			// Thumb length is panel width times the visible fraction; e.g. 1000px window on a
			// 4000px page with a 986px panel gives about 246px.
			float fWidth = rectPanel.width() * rectWindow.width() / (float)(a_fPageWidth);
			// A very long page would otherwise shrink the thumb below a touchable size, so it is
			// clamped to MIN_SIZE.
			if(fWidth < DIMENSIONS.MIN_SIZE)	fWidth = DIMENSIONS.MIN_SIZE;
			// Keeps the thumb from running past the panel's right edge.
			if(fLeft + DIMENSIONS.MIN_SIZE > rectPanel.right)	fLeft = rectPanel.right - DIMENSIONS.MIN_SIZE;
			mRectHorScrollbar.set(fLeft, fTop, fLeft + fWidth, fTop + DIMENSIONS.THICKNESS);
		}
		else
		{
			// A degenerate (-1,-1,-1,-1) rect hides the bar without a separate flag; drawRoundRect
			// still runs on it.
			mRectHorScrollbar.set(-1,-1,-1,-1);
		}
		
		// Scrollbar의 vertical 크기가 Window의 vertical 크기보다 작으면 scrollbar를 그릴필요가 없다.
		if(a_fPageHeight > rectWindow.height())
		{
			// scrollbar 전용 면적
			RectF rectPanel = new RectF(DIMENSIONS.MARGIN, DIMENSIONS.MARGIN, rectWindow.right - DIMENSIONS.MARGIN, rectWindow.bottom - DIMENSIONS.MARGIN - DIMENSIONS.THICKNESS);
			
			// The vertical bar hugs the right edge of its panel, which stops THICKNESS short of
			// the bottom so it does not overlap the horizontal bar.
			float fLeft = rectPanel.right - DIMENSIONS.THICKNESS;
			float fTop = rectPanel.top + (a_fPageY * rectPanel.height() / (float)a_fPageHeight);
			float fHeight = rectPanel.height() * rectWindow.height() / (float)(a_fPageHeight);	// Window높이 / 문서높이 의 비율로 scrollbar 높이 계산
			if(fHeight < DIMENSIONS.MIN_SIZE)	fHeight = DIMENSIONS.MIN_SIZE;
			// Pins the thumb so its MIN_SIZE span stays inside the panel bottom when scrolled to
			// the end.
			if(fTop + DIMENSIONS.MIN_SIZE > rectPanel.bottom)	fTop = rectPanel.bottom - DIMENSIONS.MIN_SIZE;
			mRectVerScrollbar.set(fLeft, fTop, fLeft + DIMENSIONS.THICKNESS, fTop + fHeight);
		}
		else
		{
			mRectVerScrollbar.set(-1,-1,-1,-1);
		}
	}

	
	/**
	 * Draws both rects every time; hidden bars rely on the -1 rect set by getScrollBarRect.
	 */
	public void drawScrollBar(Canvas canvas)
	{
		Paint					scrollbarPaint = new Paint();
        
        scrollbarPaint.setColor(Color.DKGRAY);
        
        canvas.drawRoundRect(mRectHorScrollbar, 5, 5, scrollbarPaint);
        canvas.drawRoundRect(mRectVerScrollbar, 5, 5, scrollbarPaint);
	}
	
	
	/**
	 * Reads a static flag, so every instance shares one visibility state set by the page-info
	 * timer.
	 */
	public boolean isDrawScrollbar() {
		return sIsDrawScrollbar;
	}
	
	public static void setIsDrawScrollbar(boolean isDrawScrollbar) {
		sIsDrawScrollbar = isDrawScrollbar;
	}
}
