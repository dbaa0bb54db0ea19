/* Stand-in for AppIntro (com.github.paolorotolo:appintro): the served 4.1.0 lacks SliderPage and AppIntroFragment.newInstance(SliderPage), which the app calls, and the versions that have them are not served. */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides one at a time with Skip and Next/Done buttons. As in the wrapped app,
 * onCreate hands on to ctx_onCreate, where subclasses add their slides.
 */
public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current;
    private FrameLayout container;
    private Button next;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        ctx_onCreate(savedInstanceState);
    }

    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (current + 1 < slides.size()) show(current + 1); else onDonePressed(currentSlide());
        });
        buttons.addView(skip);
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (slides.size() == 1) show(0); else updateNext();
    }

    private Fragment currentSlide() { return slides.isEmpty() ? null : slides.get(current); }

    private void show(int index) {
        current = index;
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(index)).commitNowAllowingStateLoss();
        updateNext();
    }

    private void updateNext() { next.setText(current + 1 < slides.size() ? "Next" : "Done"); }

    public void onSkipPressed(Fragment currentFragment) {}

    public void onDonePressed(Fragment currentFragment) {}
}
