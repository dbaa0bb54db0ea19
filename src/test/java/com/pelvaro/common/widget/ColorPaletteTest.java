package com.pelvaro.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The colour palette: the swatch tapped is the colour chosen. */
@RunWith(RobolectricTestRunner.class)
public class ColorPaletteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theHighlightedSwatchTappedAfterAColourOutsideThePaletteGivesItsOwnColour() {
        ColorPalette palette = new ColorPalette(context);
        List<Integer> chosen = new ArrayList<>();
        palette.setCallback(chosen::add);
        // A colour kept from elsewhere that no swatch has: blue, the first highlight, stays highlighted.
        palette.setSelectedColor(0xFF2E7D32);

        palette.findViewById(R.color.color_palette_blue).performClick();

        int blue = ViewUtils.getColorCompat(context, R.color.color_palette_blue);
        assertEquals(List.of(blue), chosen);
        assertEquals(blue, palette.getSelectedColor());
    }
}
