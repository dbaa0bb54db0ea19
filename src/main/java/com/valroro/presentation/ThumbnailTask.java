/*
 * Renders slide thumbnails in the background one at a time and hands each rendered view to the UI
 * thread to capture and display. The ready flag is shared by both threads: the worker waits while
 * it is false, and the UI side clears it while it captures and resets the view, then sets it
 * again. Subclasses decide what happens once a thumbnail is ready.
 */
package com.valroro.presentation;

import android.os.AsyncTask;

import citrix.android.util.Log;

import com.valroro.o2.formula.TextBody4;

public abstract class ThumbnailTask extends AsyncTask<Slide, ThumbnailResult, Void> {
    private volatile boolean ready = true;
    private final TextBody4 document;
    private final float scale;
    private PresentationView presentationView;

    public ThumbnailTask(PresentationView presentationView, TextBody4 document, float scale) {
        this.document = document;
        this.scale = scale;
        this.presentationView = presentationView;
    }

    protected Void createThumbnails(Slide... slides) {
        for (int n = 0; n < slides.length && !isCancelled(); ++n) {
            while (!ready && !isCancelled()) {
                // spin waiting for the UI thread.
            }

            Slide slideObject = slides[n];
            // Slides already marked ready are skipped, as are all remaining ones once cancelled.
            if (!slideObject.isThumbnailReady() && !isCancelled()) {
                SingleSlideView slideView = Slide.createThumbnailView(presentationView, slideObject.getScale(), document);
                Slide.renderThumbnail(slideView, slideObject.getSlide());

                Log.d("CreateThumbnailsAsync", "+++++++++++++++++++++++++++ Created thumbnail: " + n + " ++++++++++++++++");

                publishProgress(new ThumbnailResult(slideView, slideObject, slideObject.getSlide()));
            }
        }

        return null;
    }

    public abstract void onThumbnailReady(ThumbnailResult result);

    protected void publishThumbnail(ThumbnailResult... result) {
        super.onProgressUpdate(result);
        ready = false;
        // Only the first result is used, matching the single result published per call.
        ThumbnailResult thumbnailResult = result[0];
        thumbnailResult.updateSlideObject();
        onThumbnailReady(thumbnailResult);
        // The view is cleared after the subclass callback, so onThumbnailReady must not rely on
        // its children afterwards.
        thumbnailResult.view.clearChildren();
        thumbnailResult.view.cancelRotation();
        ready = true;
    }

    @Override
    protected Void doInBackground(Slide[] slides) {
        return createThumbnails(slides);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        ready = true;
    }

    @Override
    protected void onProgressUpdate(ThumbnailResult[] result) {
        publishThumbnail(result);
    }

}
