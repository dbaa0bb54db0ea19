/*
 * Supplies the pages of a swipeable shape picker. The constructor fills five named lists of sample
 * shapes (common, basic, lines, arrows, flowchart), and the pager then calls getCount,
 * getPageTitle and instantiateItem to show them. For each page, instantiateItem inflates a layout
 * and wraps every sample shape in a ShapePickerView cell tied to the editor. It picks the preview
 * view class by the shape's model type. The inflater and editor passed to the constructor are kept
 * and reused for every page. Each page's root view is also its key, so isViewFromObject and
 * destroyItem work on that View directly.
 */
package com.valroro.notes;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import citrix.android.content.Context;

import com.valroro.o2.api.R;
import com.valroro.o2.formula.LineShape;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ShapePickerAdapter extends PagerAdapter
{
    /**
     * Preview view for LineShape samples; it adds nothing to CurveShape and only gives it a name
     * inside the adapter.
     */
    class ShapeItemView extends CurveShape
    {
        public ShapeItemView(android.content.Context context)
        {
            super(context);
        }
    }

    /**
     * Kept from the constructor; instantiateItem inflates every page with this inflater.
     */
    private LayoutInflater inflater = null;
    /**
     * Gives every ShapePickerView cell its editor and supplies the pixels-per-logical-unit scale
     * copied into each preview.
     */
    private ShapeContainer editor = null;

    public ShapePickerAdapter(LayoutInflater inflater, ShapeContainer editor)
    {
        super();
        this.inflater = inflater;
        this.editor = editor;

        // Opaque orange (alpha 255, red 255, green 128, blue 0) used as the fill of every closed
        // sample; outlines are black.
        final int color = Color.argb(255, 255, 128, 0);

        // Resources come through a static Context helper given the inflater's context; they are
        // only used here for the localized page titles.
        Resources r = Context.getResources(inflater.getContext());

        // pages is declared below the constructor with an = null initializer; Java runs field
        // initializers before this constructor body, so this assignment is the one that stays.
        pages = new ArrayList<ShapeListBuilder>();

        // Each brace block after a builder only groups its add calls for reading; a page shows its
        // shapes in the order they are added.
        ShapeListBuilder common = new ShapeListBuilder(
            r.getString(R.string.o2__shape_page_common));
        {
            // A transparent rectangle leads the common page, followed by a plain line and a line
            // with one arrowhead; several shapes here are repeated on later pages.
            common.addTransparentRect();
            common.addConnector(Color.BLACK,
                                LineStyle._ls_solid,
                                null,
                                ArrowheadType._as_none,
                                ArrowheadType._as_none);
            common.addConnector(Color.BLACK,
                                LineStyle._ls_solid,
                                null,
                                ArrowheadType._as_arrow,
                                ArrowheadType._as_none);
            // The boolean selects between two rectangle variants; both get the orange fill and the
            // black outline.
            common.addRect(false, color, Color.BLACK);
            common.addRect(true, color, Color.BLACK);
            common.addPresetShape("ellipse", color, Color.BLACK);

            // Three triangle variants chosen by the two booleans; the basic page adds the same
            // three.
            common.addTriangle(true, false, color, Color.BLACK);
            common.addTriangle(false, false, color, Color.BLACK);
            common.addTriangle(true, true, color, Color.BLACK);

            common.addPresetShape("diamond", color, Color.BLACK);
            common.addPresetShape("pentagon", color, Color.BLACK);
            common.addPresetShape("hexagon", color, Color.BLACK);
        }
        pages.add(common);

        ShapeListBuilder basic = new ShapeListBuilder(
            r.getString(R.string.o2__shape_page_basic));
        {
            basic.addTriangle(true, false, color, Color.BLACK);
            basic.addTriangle(false, false, color, Color.BLACK);
            basic.addTriangle(true, true, color, Color.BLACK);

            basic.addPresetShape("diamond", color, Color.BLACK);
            basic.addPresetShape("pentagon", color, Color.BLACK);
            basic.addPresetShape("hexagon", color, Color.BLACK);
            basic.addPresetShape("parallelogram", color, Color.BLACK);
            basic.addPresetShape("plus", color, Color.BLACK);
            basic.addPresetShape("donut", color, Color.BLACK);
            basic.addPresetShape("wedgeEllipseCallout", color, Color.BLACK);
            basic.addPresetShape("lightningBolt", color, Color.BLACK);
            basic.addPresetShape("sun", color, Color.BLACK);
        }
        pages.add(basic);

        ShapeListBuilder lines = new ShapeListBuilder(
            r.getString(R.string.o2__shape_page_lines));
        {
            // The connector arguments are line color, line style, connector type (null here, elbow
            // or curved further down) and two arrowhead types; each style or type is shown with no
            // arrowheads, with one, and with both.
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               null,
                               ArrowheadType._as_none,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               null,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               null,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_arrow);

            // addConnector returns the created shape, so the dash scale can be chained; every
            // dotted sample gets a dash scale of 4.0.
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_dotted_round,
                               null,
                               ArrowheadType._as_none,
                               ArrowheadType._as_none)
                .setDashScale(4.0);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_dotted_round,
                               null,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_none)
                .setDashScale(4.0);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_dotted_round,
                               null,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_arrow)
                .setDashScale(4.0);

            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_elbow,
                               ArrowheadType._as_none,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_elbow,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_elbow,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_arrow);

            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_curved,
                               ArrowheadType._as_none,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_curved,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_none);
            lines.addConnector(Color.BLACK,
                               LineStyle._ls_solid,
                               ConnectorType._ct_curved,
                               ArrowheadType._as_arrow,
                               ArrowheadType._as_arrow);
        }
        pages.add(lines);

        ShapeListBuilder arrows = new ShapeListBuilder(
            r.getString(R.string.o2__shape_page_arrows));
        {
            // Arrow samples are preset shapes identified only by their preset name string, all
            // with the same fill and outline.
            arrows.addPresetShape("rightArrow", color, Color.BLACK);
            arrows.addPresetShape("leftArrow", color, Color.BLACK);
            arrows.addPresetShape("upArrow", color, Color.BLACK);
            arrows.addPresetShape("downArrow", color, Color.BLACK);
            arrows.addPresetShape("leftRightArrow", color, Color.BLACK);
            arrows.addPresetShape("upDownArrow", color, Color.BLACK);
            arrows.addPresetShape("curvedRightArrow", color, Color.BLACK);
            arrows.addPresetShape("curvedLeftArrow", color, Color.BLACK);
            arrows.addPresetShape("chevron", color, Color.BLACK);
            arrows.addPresetShape("bentArrow", color, Color.BLACK);
            arrows.addPresetShape("stripedRightArrow", color, Color.BLACK);
            arrows.addPresetShape("notchedRightArrow", color, Color.BLACK);
            arrows.addPresetShape("upArrowCallout", color, Color.BLACK);
            arrows.addPresetShape("leftArrowCallout", color, Color.BLACK);
            arrows.addPresetShape("uturnArrow", color, Color.BLACK);
        }
        pages.add(arrows);

        ShapeListBuilder flowchart = new ShapeListBuilder(
            r.getString(R.string.o2__shape_page_flowchart));
        {
            // The flowchart page also uses preset names; the blank lines between entries only
            // group them visually.
            flowchart.addPresetShape("flowChartDecision",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartInputOutput",
                                     color,
                                     Color.BLACK);

            flowchart.addPresetShape("flowChartPredefinedProcess",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartDocument",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartMultidocument",
                                     color,
                                     Color.BLACK);

            flowchart.addPresetShape("flowChartPreparation",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartManualInput",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartOffpageConnector",
                                     color,
                                     Color.BLACK);

            flowchart.addPresetShape("flowChartPunchedCard",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartPunchedTape",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartOnlineStorage",
                                     color,
                                     Color.BLACK);

            flowchart.addPresetShape("flowChartDelay", color, Color.BLACK);
            flowchart.addPresetShape("flowChartMagneticTape",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartMagneticDisk",
                                     color,
                                     Color.BLACK);
            flowchart.addPresetShape("flowChartDisplay", color, Color.BLACK);
        }
        // The order of the pages.add calls fixes the page positions that getPageTitle and
        // instantiateItem receive.
        pages.add(flowchart);
    }

    /**
     * One builder per page, in swipe order: its name is the page title and its shapes are the
     * page's cells. It is assigned once, in the constructor.
     */
    private ArrayList<ShapeListBuilder> pages = null;

    @Override
    public int getCount()
    {
        // Five, because the constructor adds exactly five builders.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // position comes from the pager and indexes pages directly; ArrayList throws for a
        // position outside 0 to getCount() - 1.
        return pages.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        int layoutId = R.layout.o2__shapepicker_page;

        LayoutInflater inflater = this.inflater;
        // Inflated with attachToRoot false; the view is attached explicitly near the end, because
        // PagerAdapter expects instantiateItem to add the page to the container itself.
        View view = inflater.inflate(layoutId, container, false);

        // The static findViewById helper finds the page's ShapePickerPage by id, and every cell of
        // this page is added to it.
        ShapePickerPage page = (ShapePickerPage) citrix.android.view.View
            .findViewById(view, R.id.o2__shapepicker_page);

        for (Shape shape : pages.get(position).shapes) {
            // One picker cell per shape; weight 1.0 and MATCH_PARENT sizes make the cells share
            // the row space equally.
            ShapePickerView v = new ShapePickerView(container.getContext(),
                                                    editor);
            v.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.0F));
            page.addView(v);

            // Preview class by model type: LineShape gets ShapeItemView, a RoundRect gets
            // PlaceholderBox when shadowed and PlaceholderFrameView otherwise, and any other Shape
            // gets DottedFrameView. The LineShape test runs first, so it wins for any model that
            // would pass both tests.
            BaseSelectionView iv;
            if (shape instanceof LineShape)
                iv = new ShapeItemView(container.getContext());
            else if (shape instanceof RoundRect) {
                RoundRect rr = (RoundRect) shape;
                if (rr.isShadowed()) {
                    iv = new PlaceholderBox(container.getContext());
                }
                else {
                    iv = new PlaceholderFrameView(container.getContext());
                }
            }
            else {
                iv = new DottedFrameView(container.getContext());
            }
            // The cell becomes the preview's listener and then takes the preview as its item view.
            // The editor's pixels-per-logical-unit is copied in before setModel, so the model is
            // set on a view that already has the editor's scale.
            iv.listener = v;
            iv.setPixelsPerLogicalUnit_(editor.getPixelsPerLogicalUnit_());
            v.setItemView(iv);

            iv.setModel(shape);

            // Matching the parent in both directions makes the item fill its cell.
            iv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

            // The preview is disabled only after its model and layout params are set.
            iv.setEnabled(false);
        }

        // Called once, after every cell of the page has been added, so it sees the final cell
        // count.
        page.normalizeRows();

        // The same inflated root is both attached and returned, which is why isViewFromObject can
        // compare by equality.
        citrix.android.view.ViewGroup.addView(container, view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
        Object object)
    {
        // Only View keys are removed; instantiateItem always returns a View, so every page the
        // pager destroys takes this path.
        if (object instanceof View) {
            citrix.android.view.ViewGroup.removeView(container, (View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // A null object gives false; otherwise it is true only for the page root returned by
        // instantiateItem.
        return object != null && object.equals(view);
    }
}
