/*
 * Vertical toolbar inflated from a themed layout, holding an optional document ruler and a pager
 * of tool pages with previous, next and close buttons. syncDocumentView links the ruler to a
 * document view once both exist and no pager adapter is installed. setPagerAdapter builds a fresh
 * ViewPager, swaps it into the view switcher and sets button visibility for the current page;
 * later page changes and clicks keep the buttons and page in step.
 */
package com.valroro.o2.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import citrix.android.view.ViewGroup;

import com.valroro.eventbus.EventBus;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.editor.RulerAwareView;
import androidx.viewpager.widget.ViewPager;
import com.valroro.wordprocessor.DocumentRuler;

public class Toolbar extends LinearLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public static interface CloseListener {

        void onClose();
    }
    protected static final EventBus settings = EventBus.getInstance();
    // Layout
    private ImageView closeButton = null;
    private ImageView previousButton = null;
    private ImageView nextButton = null;
    private ViewPager pager = null;
    private ViewSwitcher switcher = null;
    private DocumentRuler ruler = null;
    private RulerAwareView documentView = null;
    // Default State
    private boolean autohide = true;
    // Callbacks
    private CloseListener closeListener = null;

    public Toolbar(Context context) {
        this(context, null, -1);
    }

    public Toolbar(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    /**
     * Attributes are read through a context wrapped in the toolbar theme; the layout defaults to
     * the document toolbar and autohide to true when unset.
     */
    public Toolbar(Context context, AttributeSet attr, int style) {
        super(context, attr, style);

        // Wrap our context for own theme
        Context themedContext = citrix.android.view.ContextThemeWrapper.createObject(context,
                R.style.o2__ToolbarTheme);

        // Parse attributes
        TypedArray a = citrix.android.content.Context.obtainStyledAttributes(
                themedContext, attr, R.styleable.Toolbar);
        int layoutResId = a.getResourceId(R.styleable.Toolbar_toolbarLayout,
                R.layout.o2__document_toolbar);
        this.autohide = a.getBoolean(R.styleable.Toolbar_toolbarAutohide, true);
        a.recycle();

        // Populate our layout
        LayoutInflater inflator = LayoutInflater.from(themedContext);
        inflator.inflate(layoutResId, this);

        // Attach Ruler
        ruler = (DocumentRuler) findViewById(R.id.o2__document_ruler);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActivationPolicyHandler.useSoftwareLayer(this);
        }
        // Runs here with documentView still null, so it returns early; the link is made later by
        // setDocumentView.
        syncDocumentView();

        setOrientation(LinearLayout.VERTICAL);

        // Disabling clipping on the toolbar and the ruler lets their children draw outside their
        // own bounds.
        setClipChildren(false);
        if (ruler != null) {
            ViewGroup.setClipChildren(ruler, false);
        }
    }

    /**
     * Callable in any order from the constructor and the setters; it does nothing until ruler and
     * documentView are both set.
     */
    private void syncDocumentView() {
        // Ensure we have everything we need (in any order)
        if (getContext() == null || ruler == null || documentView == null) {
            return;
        }

        // If pager not populated then attach ruler to document
        if (pager == null || pager.getAdapter() == null) {
            // With no pager adapter, setDocumentView links the ruler both ways: the ruler controls
            // the document and the document knows its ruler.
            ruler.controller = documentView;
            documentView.setDocumentRuler(ruler);
        }
    }

    @Override
    public void onPageScrollStateChanged(int item) {
    }

    @Override
    public void onPageScrolled(int pager, float amount, int px) {
    }

    @Override
    public void onPageSelected(int page) {
        // Update navigation and determine whether to show buttons
        final int pages = pager.getAdapter().getCount();
        // Example with 3 pages: page 0 hides previous and shows next, page 2 shows previous and
        // hides next. INVISIBLE keeps the buttons' space so the layout does not shift.
        previousButton.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(page < (pages - 1) ? View.VISIBLE : View.INVISIBLE);

        ToolbarPagerAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            adapter.updateNavigation();
        }

        // Show the close button only on the first page
        if (closeButton != null && closeListener != null) {
            closeButton.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean getAutohide() {
        return this.autohide;
    }

    public ToolbarPagerAdapter getPagerAdapter() {
        // Returns null before a pager exists; the cast relies on setPagerAdapter installing only
        // ToolbarPagerAdapter instances.
        return pager != null ? ((ToolbarPagerAdapter) pager.getAdapter()) : null;
    }

    @Override
    public void onClick(View v) {
        // How we interact depends on what we've clicked
        int currentWorksheet = pager.getCurrentItem();
        // Holds the last valid index, not the count: with 3 pages it is 2, so next is ignored on
        // page 2 and previous on page 0.
        int totalWorksheets = pager.getAdapter().getCount() - 1;
        // Navigate in the pager to where we want
        if (v.equals(previousButton) && currentWorksheet > 0) {
            pager.setCurrentItem(currentWorksheet - 1);
        } else if (v.equals(nextButton) && currentWorksheet < totalWorksheets) {
            pager.setCurrentItem(currentWorksheet + 1);
        } else if (closeButton != null && v.equals(closeButton) && closeListener != null) {
            closeListener.onClose();
        }

    }

    public void setCloseListener(CloseListener handler) {
        this.closeListener = handler;
    }

    public void setDocumentView(RulerAwareView doc) {
        this.documentView = doc;
        syncDocumentView();
    }

    public void setPagerAdapter(ToolbarPagerAdapter adapter) {
        if (switcher != null) {
            // Does nothing when no switcher is present. The adapter's context must be set, since
            // it builds the new pager.
            pager = new ViewPager(adapter.context);
            pager.setOnPageChangeListener(this);
            pager.setAdapter(adapter);
            // Called directly because setting an adapter does not report the initial page, so the
            // buttons would otherwise keep their old visibility.
            onPageSelected(pager.getCurrentItem());

            // A ViewSwitcher accepts at most two children, so older views are removed until one
            // remains, the new pager is added beside it and showNext brings it to the front.
            while (switcher.getChildCount() > 1) {
                switcher.removeViewAt(0);
            }
            switcher.addView(pager);
            switcher.showNext();
        }
    }
}
