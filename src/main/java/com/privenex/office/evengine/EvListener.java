/*
 * Declares, as nested interfaces, separate groups of callbacks so an implementer takes on only the
 * groups it serves. Many methods are void notifications carrying page numbers, rectangles, colours
 * or native handles, while others return a Bitmap of a requested width and height, a count or a
 * page list. No state or call order is set here; each implementation decides both.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import java.nio.ByteBuffer;

import com.privenex.office.evengine.EV;

/**
 * Callbacks of the document engine (EvNative) for editors, PDF, print, preview and thumbnails.
 */
public interface EvListener {
	public interface CellStyleThumbnailListener {
		/**
		 * Returns a Bitmap for the given type and style type, sized by the property width and
		 * height.
		 */
		Bitmap OnGetThumbnailPreviewBitmap(int nType, int nStyleType, int propWidth, int propHeight);
		/**
		 * Returns the text to show for the given tag.
		 */
		String OnGetCellStyleText(int tag);
	}
	public interface LicenseKeyListener {
		/**
		 * Receives the encrypted data as a single string and returns nothing.
		 */
		void OnGetEncryptedData(String encryptedData);
	}
	public interface PdfAnnotListener {
		int OnPDFAnnotationCount(int nCount);
	}
	public interface PdfViewerListener {
		void onEditCopyCut(int type, int start, int end, String text, String html, int flag);
		/**
		 * Annotation geometry comes twice, as an int rectangle (left, top, right, bottom) and as
		 * float start and end points, with the native handle as a long and the page number last.
		 */
		void OnSetCurrAnnot(int annotType, int left, int top, int right, int bottom, float startX, float startY, float endX, float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum);
		void OnReceiveAnnot();
		void OnSingleTap(int x, int y);
		void OnSelectAnnots(int left, int top, int right, int bottom, boolean isMultiple, float opacity, boolean hasFill, int fillColor, boolean hasStroke, int strokeColor, boolean hasWidth, float lineWidth);
		void OnPDFIdleStatus();
		/**
		 * Takes the same parameters in the same order as OnReceiveNextAnnot, but orders them
		 * differently from OnSetCurrAnnot: contents follow the rectangle, and page and type come
		 * last. Implementations must match arguments by name, not by position.
		 */
		void OnReceivePrevAnnot(int left, int top, int right, int bottom, String contents, float startX, float startY, float endX, float endY, long annotHandle, int pageNum, int annotType);
		void OnReceiveNextAnnot(int left, int top, int right, int bottom, String contents, float startX, float startY, float endX, float endY, long annotHandle, int pageNum, int annotType);
		/**
		 * Carries the whole new annotation, including author, contents and the created and
		 * modified dates as strings; lineWidth is an int here, while the other annotation
		 * callbacks pass it as a float.
		 */
		void OnPDFCreateAnnotation(long annotHandle, int annotType, int left, int top, int right, int bottom, String author, String contents, String createdDate, String modifiedDate, int fillColor, int strokeColor, int lineWidth, int pageNum, float opacity, int iconType, int style, float startX, float startY, float endX, float endY);
		/**
		 * Unlike the other annotation callbacks, this one gives the new rectangle as floats.
		 */
		void OnPDFMoveAnnotation(long annotHandle, float left, float top, float right, float bottom);
		void OnPDFRemoveAnnotation(boolean success);
		void OnPDFHyperLink(String hyperLink, int left, int top, int right, int bottom);
		void OnPDFCantThumbnail();
		void OnPDFUndoRedoResult(int result, int[] pages);
		/**
		 * Has the same signature as ThumbnailListener.GetThumbnailBitmap, as does
		 * OnDrawThumbnailBitmap, so one class can implement both interfaces with one method each.
		 */
		Bitmap GetThumbnailBitmap(int page, int width, int height);
		void OnDrawThumbnailBitmap(int page);
		void OnChangeScreenEnd();
		/**
		 * Reports success together with int annotation ids, unlike the long handles used
		 * elsewhere.
		 */
		void OnPDFRemoveAnnotations(boolean success, int[] annotIds);
		/**
		 * OnSetPrevAnnot and OnSetNextAnnot take the same parameters in the same order as
		 * OnSetCurrAnnot.
		 */
		void OnSetPrevAnnot(int left, int top, int right, int bottom, float startX, float startY, float endX, float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum);
		void OnSetNextAnnot(int left, int top, int right, int bottom, float startX, float startY, float endX, float endY, String contents, long annotHandle, int color, float lineWidth, int pageNum);
	}
	public interface PdfWidgetListener {
		void OnWidgetTextAnnotationClicked(String a_strText, long a_oAnnot);
		void OnWidgetChoiseAnnotationClicked(int a_nTotalItem, long a_oAnnot, int nFlag, boolean bEditable);
	}
	public interface PptEditorListener {
		/**
		 * Returns a Bitmap for the requested size, draw mode and layout type, master visibility
		 * flag and file name.
		 */
		Bitmap OnPptGetSlidesBitmap(int nRequestWidth, int nRequestHeight, int nDrawMode, int nLayoutType, boolean bMasterVisible, String strFileName);
		Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight);
		void OnPptOnDrawSlidenote(int height);
		void OnPptSlidenoteStart();
		void OnPptSlideexInsert();
		void OnPptSlideMovePrev();
		void OnPptSlideMoveNext();
		void OnPptSlideDelete();
		Bitmap OnPptSlideShowGetBitmap(int nDrawWidth, int nDrawHeight);
		void OnPptSlideShowDrawBitmap();
		void OnPptSlideShowEffectEnd(int nPage);
		void OnPptSlideAnimationPreview();
		void OnPptDrawSlidesBitmap(int nDrawWidth, int nDrawHeight);
		void OnSpuitColor(int nColor, long nFeature);
		Bitmap OnPptGetMasterLayoutBitmap(boolean bSlide, int slideIndex, int width, int height, int drawMode, int nLayoutType, boolean bUseLayout, String strFile);
		void OnPptDrawMasterLayoutBitmap(int nDrawWidth, int nDrawHeight);
		void OnPPTMasterFuncEvent(int nType, boolean bShow);
		/**
		 * GetPageListCount and GetPageList are queries the implementer answers; nothing here ties
		 * the count to the array's length.
		 */
		int GetPageListCount();
		int[] GetPageList();
		void OnPPTSlideHideCheck(boolean bEnable);
		/**
		 * Has two parameters, Type and type, that differ only in case.
		 */
		void OnSpellCheck(String strInputText, int textSize, int nIndex, int font, int color, int offsetType, int Type, int type, int CursorPos);
		void OnPptInsertchart(int nType);
	}
	public interface PreviewListener {
		/**
		 * Returns a Bitmap of the given size; OnExitPreviewMode later reports an int error code.
		 */
		Bitmap OnGetPreviewBitmap(int width, int height);
		void OnDrawPreviewBitmap();
		void OnExitPreviewMode(int error);
	}
	public interface PrintListener {
		/**
		 * Hands over a ByteBuffer together with a type and a path.
		 */
		void OnSaveDoc(int nType, ByteBuffer buf, String path);
	}
	public interface ShapeStyleThumbnailListener {
		/**
		 * Has the same method name as CellStyleThumbnailListener's, with an index in place of the
		 * style type.
		 */
		Bitmap OnGetThumbnailPreviewBitmap(int nThumbnailType, int nIdx, int nWidth, int nHeight);
	}
	public interface ThumbnailListener {
		void OnDrawGetPageThumbnail(int nPageNum);
		Bitmap GetThumbnailBitmap(int nPageNum, int w, int h);
		void OnDrawThumbnailBitmap(int nPageNum);
	}
	public interface WordEditorListener {
	}
}
