/* Stand-in for AppIntro (com.github.paolorotolo:appintro): the served 4.1.0 lacks SliderPage and AppIntroFragment.newInstance(SliderPage), which the app calls, and the versions that have them are not served. */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

/** One slide: its title above its image. */
public final class AppIntroFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_DRAWABLE = "drawable";

    /**
     * Only the page's title and image are kept here; AppIntro's own fragment also takes the
     * description and colours from the SliderPage and inflates its own layout.
     */
    public static AppIntroFragment newInstance(SliderPage page) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, page.getTitle());
        args.putInt(ARG_DRAWABLE, page.getImageDrawable());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(requireArguments().getCharSequence(ARG_TITLE));
        layout.addView(title);
        int drawable = requireArguments().getInt(ARG_DRAWABLE);
        if (drawable != 0) {
            ImageView image = new ImageView(inflater.getContext());
            image.setImageResource(drawable);
            layout.addView(image);
        }
        return layout;
    }
}
