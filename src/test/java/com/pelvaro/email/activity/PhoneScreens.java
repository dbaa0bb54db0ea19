package com.pelvaro.email.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A phone's screen (the walk's tests run at 360 by 740 dp with native graphics): a control is
 * checked to lie on the screen with a size, and is tapped as a finger does, where it shows, so that
 * a view covering it takes the touch instead. Each screen is drawn to target/screens/NAME.png and
 * its views, with their places, listed in target/screens/NAME.txt, to be looked at.
 */
public final class PhoneScreens {
    private PhoneScreens() {
    }

    /** The control's place on the window; fails where it has no size or lies (partly) off the screen. */
    public static Rect placeOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        View root = view.getRootView();
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " has no size: " + place, view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name(view) + " lies off the screen: " + place,
                new Rect(0, 0, root.getWidth(), root.getHeight()).contains(place));
        return place;
    }

    /** A finger's tap at the middle of the control, handed to its window as Android does. */
    public static void tap(View view) {
        Rect place = placeOf(view);
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0);
        MotionEvent lift = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0);
        view.getRootView().dispatchTouchEvent(press);
        view.getRootView().dispatchTouchEvent(lift);
        press.recycle();
        lift.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen's window to target/screens/NAME.png and lists its shown views in NAME.txt. */
    public static void record(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        File folder = new File("target/screens");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder list = new StringBuilder();
        list(root, "", list);
        java.nio.file.Files.write(new File(folder, name + ".txt").toPath(), list.toString().getBytes("UTF-8"));
    }

    private static void list(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        CharSequence words = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(name(view))
                .append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x')
                .append(view.getHeight()).append(']').append(words == null ? "" : " \"" + words + "\"").append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "#" + view.getId();
        }
    }
}
