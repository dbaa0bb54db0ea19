/*
 * Reads the chart element that ChartSpace.parse stores in its chart field, and frees it again. The
 * constructor nulls all thirteen child fields. parse scans the direct children once and dispatches
 * each known c: name to its child type with the shared RefHolder context, and onDealloc releases
 * whatever parse stored. Among these children is the plot area, handed to PlotArea.parse,
 * alongside the title, legend, walls, floor and 3-D view settings. Fields for absent children stay
 * null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

// Chart.
class Chart extends ChartElement {
    /**
     * All fields begin null; parse sets only those whose child element is present, and onDealloc
     * relies on the null to skip the rest.
     */
    public Chart(XmlElement init) {
        super(init);
        autoTitleDeleted = null;
        backWall = null;
        displayBlanksAs = null;
        extensionList = null;
        floor = null;
        legend = null;
        pivotFormats = null;
        plotArea = null;
        plotVisibleOnly = null;
        showDataLabelsOverMaximum = null;
        sideWall = null;
        title = null;
        view3D = null;

    }

    /**
     * Releases each stored child and nulls its field, in declaration order. The null check skips
     * unset fields, and a repeated call releases nothing twice.
     */
    @Override
    public void onDealloc() {
        if (autoTitleDeleted != null) {
            autoTitleDeleted.release();
            autoTitleDeleted = null;
        }
        if (backWall != null) {
            backWall.release();
            backWall = null;
        }
        if (displayBlanksAs != null) {
            displayBlanksAs.release();
            displayBlanksAs = null;
        }
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (floor != null) {
            floor.release();
            floor = null;
        }
        if (legend != null) {
            legend.release();
            legend = null;
        }
        if (pivotFormats != null) {
            pivotFormats.release();
            pivotFormats = null;
        }
        if (plotArea != null) {
            plotArea.release();
            plotArea = null;
        }
        if (plotVisibleOnly != null) {
            plotVisibleOnly.release();
            plotVisibleOnly = null;
        }
        if (showDataLabelsOverMaximum != null) {
            showDataLabelsOverMaximum.release();
            showDataLabelsOverMaximum = null;
        }
        if (sideWall != null) {
            sideWall.release();
            sideWall = null;
        }
        if (title != null) {
            title.release();
            title = null;
        }
        if (view3D != null) {
            view3D.release();
            view3D = null;
        }
    }

    /**
     * Dispatches on each child's prefixed name. If a name repeats, the later object overwrites the
     * earlier one without releasing it, and names it does not know are kept through
     * addChild.
     */
    public static Chart parse(XmlElement init, RefHolder context) {
        Chart obj = new Chart(init);
        // Only direct children are visited; a nested subtree such as c:plotArea is parsed inside
        // its own type.
        ObjectVector cs = init.getChildren();
        int i = 0;
        int n = BinaryIo.countOf(cs);
        for (; i < n; i++) {
            XmlElement c = (XmlElement)BinaryIo.itemAt2(cs, i);
            if (c.equalsName("c:autoTitleDeleted")) {
                // Names are matched as full prefixed strings, so each case requires the exact c:
                // prefix.
                obj.autoTitleDeleted = BooleanValueTwo.parse(c, context);
            }
            else if (c.equalsName("c:backWall")) {
                // The back wall and side wall both use WallFloor, so the two fields hold the same
                // type and are parsed the same way.
                obj.backWall = WallFloor.parse(c, context);
            }
            else if (c.equalsName("c:dispBlanksAs")) {
                obj.displayBlanksAs = DisplayBlanks.parse(c, context);
            }
            else if (c.equalsName("c:extLst")) {
                obj.extensionList = ExtensionList3.parse(c, context);
            }
            else if (c.equalsName("c:floor")) {
                // The floor is parsed as a SeriesFormat, while the back and side walls use WallFloor.
                obj.floor = SeriesFormat.parse(c, context);
            }
            else if (c.equalsName("c:legend")) {
                obj.legend = LegendElement.parse(c, context);
            }
            else if (c.equalsName("c:pivotFmts")) {
                // c:pivotFmts is stored as a DataTable2 in the pivotFormats field.
                obj.pivotFormats = DataTable2.parse(c, context);
            }
            else if (c.equalsName("c:plotArea")) {
                obj.plotArea = PlotArea.parse(c, context);
            }
            else if (c.equalsName("c:plotVisOnly")) {
                // Three boolean-like children use three different types: BooleanValueTwo,
                // BoolValueElement and BooleanFlag.
                obj.plotVisibleOnly = BoolValueElement.parse(c, context);
            }
            else if (c.equalsName("c:showDLblsOverMax")) {
                obj.showDataLabelsOverMaximum = BooleanFlag.parse(c, context);
            }
            else if (c.equalsName("c:sideWall")) {
                obj.sideWall = WallFloor.parse(c, context);
            }
            else if (c.equalsName("c:title")) {
                // The title uses ChartTitle, the same type CategoryAxis uses for its axis title.
                obj.title = ChartTitle.parse(c, context);
            }
            else if (c.equalsName("c:view3D")) {
                obj.view3D = View3D.parse(c, context);
            }
            else {
                // Unmatched children are handed to the base class with the same context rather
                // than dropped.
                obj.addChild(c, context);
            }
        }
        return obj;
    }

    /**
     * Public children set by parse; null means the element was absent or onDealloc has already
     * run.
     */
    public BooleanValueTwo autoTitleDeleted;
    public WallFloor backWall;
    public DisplayBlanks displayBlanksAs;
    public ExtensionList3 extensionList;
    public SeriesFormat floor;
    public LegendElement legend;
    public DataTable2 pivotFormats;
    public PlotArea plotArea;
    public BoolValueElement plotVisibleOnly;
    public BooleanFlag showDataLabelsOverMaximum;
    public WallFloor sideWall;
    public ChartTitle title;
    public View3D view3D;
}
