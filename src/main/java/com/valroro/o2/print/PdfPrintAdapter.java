/*
 * Renders the pages of a scrolling text view into a PDF for the Android print framework. onLayout
 * stores the new print attributes, replaces any open PDF document and reports the view's page
 * count, or fails when that count is not positive. onWrite brackets its work with beginZoom and
 * endZoom. For every index inside the requested ranges it starts a page, lays it out at the paper
 * size and printer resolution, and draws it. It then writes the document to the supplied
 * descriptor. The pdfDocument, pageCount and printAttributes fields carry state from layout to
 * write, and a write closes and clears the document on finishing, cancelling or failing to write.
 */
package com.valroro.o2.print;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import citrix.android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(19)
public class PdfPrintAdapter extends PrintDocumentAdapter {

  private PrintedPdfDocument pdfDocument;
  private int pageCount;
  private CoreTextScrollView textView;
  private String jobName;
  private PrintAttributes printAttributes;

  public PdfPrintAdapter(CoreTextScrollView textView, String jobName) {
    this.textView = textView;
    this.jobName = jobName;
  }

  private void drawPage(PdfDocument.Page page, int index) {
    Canvas canvas = page.getCanvas();
    PrintAttributes.MediaSize mediaSize = printAttributes.getMediaSize();
    boolean portrait = mediaSize.isPortrait();
    // The larger of the two printer DPI values is used as the single resolution; for example, 600
    // by 300 gives 600.
    int resolution = Math.max(printAttributes.getResolution().getHorizontalDpi(), printAttributes.getResolution().getVerticalDpi());
    // Media sizes are in thousandths of an inch, so dividing by 1000 gives inches; 8500 mils
    // becomes 8.5.
    float documentWidth = printAttributes.getMediaSize().getWidthMils() / 1000f;
    float documentHeight = printAttributes.getMediaSize().getHeightMils() / 1000f;
    // The page is drawn only when the view reports a successful layout; otherwise it stays blank.
    if (textView.layoutPrintPage(index, documentWidth, documentHeight, portrait, resolution)) {
      textView.drawPrintPage(canvas, index);
    }
  }

  /**
   * Both ends of a range are inclusive, so page 3 matches a range from 3 to 3.
   */
  private boolean isPageInRange(PageRange[] pageRanges, int page) {
    for (PageRange pageRange : pageRanges) {
      if ((pageRange.getStart() <= page) && (pageRange.getEnd() >= page)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
    // Layout can run again when print settings change, so any earlier document is closed before it
    // is replaced.
    if (pdfDocument != null) {
      pdfDocument.close();
    }
    pdfDocument = new PrintedPdfDocument(textView.getContext(), newAttributes);
    printAttributes = newAttributes;
    if (cancellationSignal.isCanceled()) {
      layoutResultCallback.onLayoutCancelled();
    } else {
      pageCount = textView.getPageCount();
      if (pageCount > 0) {
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();
        // Every successful layout reports the content as changed, so the framework requests a new
        // write.
        layoutResultCallback.onLayoutFinished(info, true);
      }
      else {
        layoutResultCallback.onLayoutFailed(Context.getString(textView.getContext(), R.string.o2__print_page_count_failed));
      }
    }
  }

  @Override
  public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
    try {
      textView.beginZoom();
      for (int i = 0; i < pageCount; ++i) {
        // A previous write leaves the field null, so the document is rebuilt from the saved
        // attributes.
        if (pdfDocument == null) {
          pdfDocument = new PrintedPdfDocument(textView.getContext(), printAttributes);
        }
        if (isPageInRange(pageRanges, i)) {
          // The source page index is used as the PDF page number.
          PdfDocument.Page page = pdfDocument.startPage(i);
          // On cancellation the page that was just started is finished and the document is closed.
          // The method then returns without writing output.
          if (cancellationSignal.isCanceled()) {
            writeResultCallback.onWriteCancelled();
            if (page != null) {
              pdfDocument.finishPage(page);
            }
            pdfDocument.close();
            pdfDocument = null;
            return;
          }
          drawPage(page, i);
          pdfDocument.finishPage(page);
        }
      }
      try {
        // Success and IO failure both pass through the finally block, which closes the document
        // and clears the field so the next write rebuilds it.
        pdfDocument.writeTo(new FileOutputStream(parcelFileDescriptor.getFileDescriptor()));
      } catch (IOException e) {
        writeResultCallback.onWriteFailed(e.toString());
        return;
      } finally {
        pdfDocument.close();
        pdfDocument = null;
      }
      writeResultCallback.onWriteFinished(pageRanges);
    }
    catch (Exception e) {
      // Other failures are logged and reported as a failed write.
      pdfDocument = null;
      O2Log.e("PrintAdapter", "Printing onWrite failed");
      O2Log.caughtException(e);
      writeResultCallback.onWriteFailed(e.toString());
    }
    finally {
      // This runs on every exit path, including the cancellation return, and pairs with the
      // beginZoom call above.
      textView.endZoom();
    }
  }
}
