/*
 * Builds one slide with two text boxes in Apache POI, one bold and not italic, the other italic
 * and not bold, and writes it to the app's files directory. An anonymous O2File hands that file to
 * edit, and the activity that edit starts is then run. Background loading goes to a paused
 * executor that settle drains, along with live LooperThread loopers and the main looper; settle
 * runs after setup and again after teardown. The shown text views are found by walking the view
 * tree and keyed by their trimmed text, so each box's bold and italic state can be checked.
 */
package com.valroro.o2.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.collect.EditableString;
import com.valroro.eventbus.LooperThread;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.xml.FormatConstants.TriState;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * A .pptx whose run styles are saved as xsd:boolean words (b="true", i="false", as Apache POI
 * writes them) opened in the slide screen under the app's own start (CtxProxyApp creating Email).
 */
@RunWith(RobolectricTestRunner.class)
public class SlideRunStyleTest {

    /**
     * AsyncTask work queues here instead of running at once, so only settle decides when the
     * screen's background load runs.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /** Runs the screen's background load and what it posts back to the event bus and the screen. */
    private void settle() {
        // Each stage can post to the next (background to a looper thread to the main looper), so
        // one pass could leave later stages queued; five passes is a fixed bound, not a wait for
        // idleness.
        for (int i = 0; i < 5; i++) {
            background.runAll();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers of other thread types and of ended threads are skipped.
                if (looper.getThread() instanceof LooperThread && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // Advancing the clock by 100 ms also runs main-thread posts delayed up to that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The slide screen's shape text views by their text. */
    private static Map<String, ShapeTextView> shapes(View view, Map<String, ShapeTextView> found) {
        if (view instanceof ShapeTextView) {
            EditableString text = new EditableString();
            ((ShapeTextView) view).getDocument().getStore().appendText(text, false);
            // Views with equal trimmed text overwrite each other, so the last one visited wins.
            found.put(text.toString().trim(), (ShapeTextView) view);
        }
        // The loop runs zero times for a view that is not a ViewGroup, which ends the depth-first
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shapes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void textBox(XSLFSlide slide, int top, String text, boolean bold, boolean italic) {
        XSLFTextBox box = slide.createTextBox();
        // Both boxes are 480 by 50 at x 40; tops of 60 and 160 keep them from overlapping.
        box.setAnchor(new Rectangle(40, top, 480, 50));
        // The run returned by setText covers the whole box text, so bold and italic apply to all
        // of it.
        XSLFTextRun run = box.setText(text);
        run.setBold(bold);
        run.setItalic(italic);
    }

    @Test
    public void boldAndItalicSavedAsTrueAndFalseShowInTheSlideScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // acts for Android: the device is offline, so the screen's feature-flag fetch is not made
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This must come before the activity is built, or its load would not go through the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);

        XMLSlideShow pptx = new XMLSlideShow();
        XSLFSlide slide = pptx.createSlide();
        textBox(slide, 60, "Gale warning", true, false);
        textBox(slide, 160, "Tide table", false, true);
        // Checks that POI saved the first box's styles as boolean words, the format this test is
        // about.
        assertTrue(slide.getXmlObject().xmlText().contains("b=\"true\" i=\"false\""));
        final File file = new File(app.getFilesDir(), "harbour-notice.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pptx.write(out);
        }

        // The file's owner hands it to the screens for editing (O2File.edit).
        new O2File(O2FileType.PPTX) {
            @Override
            public InputStream onLoad() throws IOException {
                return new FileInputStream(file);
            }

            @Override
            public OutputStream onSave(boolean autoSave) throws IOException {
                return new FileOutputStream(file);
            }
        }.edit(app);
        // The intent that edit started is taken from the shadow application, and setup runs the
        // activity through create, start and resume.
        ActivityController<O2Activity> screen = Robolectric.buildActivity(O2Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();

        Map<String, ShapeTextView> shown = shapes(screen.get().getWindow().getDecorView(), new HashMap<>());
        // A missing text gives null here, so the state checks below would throw instead of failing
        // an assertion.
        ShapeTextView gale = shown.get("Gale warning");
        ShapeTextView tide = shown.get("Tide table");
        assertEquals(TriState._true, gale.getBoldState());
        assertEquals(TriState._false, gale.getItalicState());
        assertEquals(TriState._false, tide.getBoldState());
        assertEquals(TriState._true, tide.getItalicState());

        // The second settle runs the work that teardown posts.
        screen.pause().stop().destroy();
        settle();
    }
}
