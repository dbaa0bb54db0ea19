/*
 * Builds a two-row SwipeListView whose rows each stack a back view and a front view under the ids
 * given to the constructor, and attaches it to an activity. A left drag across the first row is
 * then replayed as timed touch events. After the animations, the front view must sit at -100, and
 * the listener must have reported onOpened for position 0 with toRight false.
 */
package com.pelvaro.emailcommon.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A left swipe over a row opens it: the front view moves aside, leaving the left offset covered. */
@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {
    /**
     * The list is told these ids in its constructor, so getView must give the row's views the same
     * ids.
     */
    private static final int FRONT = 101;
    private static final int BACK = 102;

    @Test
    public void leftSwipeOpensRowLeavingOffset() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeListView list = new SwipeListView(context, BACK, FRONT);
        // 10 ms animations finish well within the 500 ms the looper is advanced after the release.
        list.setAnimationTime(10);
        List<String> events = new ArrayList<>();
        list.setSwipeListViewListener(new SwipeListenerAdapter() {
            @Override
            public void onOpened(int position, boolean toRight) {
                events.add("opened " + position + " " + toRight);
            }
        });
        // Resource id 0 is never inflated, because getView is overridden and builds each row in
        // code.
        list.setAdapter(new ArrayAdapter<String>(context, 0, Arrays.asList("a", "b")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = new FrameLayout(getContext());
                View back = new View(getContext());
                back.setId(BACK);
                View front = new View(getContext());
                front.setId(FRONT);
                // The front view is added last, so it is drawn over the back view at the same 100
                // px height.
                row.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
                row.addView(front, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        // Attached to a window, so the row animations run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(list);
        // Idling lets layout run, so getWidth is non-zero before the offset is worked out.
        shadowOf(Looper.getMainLooper()).idle();
        int width = list.getWidth();
        // The expected translation of -100 is width minus this offset.
        list.setOffsetLeft(width - 100);
        // The drag starts 20 px inside the right edge.
        float startX = width - 20;

        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, startX);
        // Eight moves 40 ms apart, each (width - 40) / 8 further left, end at 20, where ACTION_UP
        // lands 80 ms later. For example, a width of 480 gives steps of 55 px, from 460 down to
        // 20.
        for (int i = 1; i <= 8; i++) {
            touch(list, t + 40 * i, MotionEvent.ACTION_MOVE, startX - i * (width - 40) / 8f);
        }
        touch(list, t + 400, MotionEvent.ACTION_UP, 20);
        // Advancing the main looper by 500 ms lets the open animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View front = list.getChildAt(0).findViewById(FRONT);
        // The 0.5 px tolerance absorbs float rounding in the animated translation.
        assertEquals(-100f, front.getTranslationX(), 0.5f);
        assertTrue(events.toString(), events.contains("opened 0 false"));
    }

    /**
     * One-finger event at y 50, mid-row in the 100 px row, so every event hits row 0. It is
     * recycled after dispatch because obtain takes it from a pool.
     */
    private static void touch(SwipeListView list, long time, int action, float x) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 50, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
