/*
 * Wraps a ListView in a SwipeRefreshLayout inflated from a layout and gives callers access to
 * both. Before a touch reaches the children, the intercept hook asks the optional PullCallback
 * whether pull-to-refresh is allowed and enables or disables the refresh gesture to match. Extra
 * views such as an empty view can be added to an inner frame.
 */
package com.pelvaro.emailcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvaro.mail.droid.cigna.R;

public class PullableListView extends FrameLayout{

    FrameLayout rootFrame;
    SwipeRefreshLayout refreshView;
    ListView listView;
    LayoutInflater inflater;
    private PullCallback callback;

    public PullableListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PullableListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullableListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PullableListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The root is inflated without a parent, so its own layout attributes are dropped and
            // addView gives it this FrameLayout's default parameters.
            View root = inflater.inflate(R.layout.pullable_list_view, null);
            addView(root);

            rootFrame = (FrameLayout) citrix.android.view.View.findViewById(root, R.id.root_frame);
            // The cast relies on the root element of pullable_list_view being a
            // SwipeRefreshLayout.
            refreshView = (SwipeRefreshLayout) root;
            listView = (ListView) citrix.android.view.View.findViewById(root, android.R.id.list);

            refreshView.setColorSchemeResources(R.color.app_theme_color);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The enabled state is left unchanged while a refresh is running. With no callback set,
        // pulling is disabled. The method always returns false, so it only updates that state and
        // never takes the gesture from the children.
        if (!refreshView.isRefreshing()) {
            refreshView.setEnabled(callback != null && callback.isPullEnabled());
        }
        return false;
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getRefreshView() {
        return refreshView;
    }

    public void setCallback(PullCallback callback) {
        this.callback = callback;
    }

    public void setEmptyViewResource(int layoutresource) {
        // The inflate call uses rootFrame only for layout parameters. Each call adds one more view
        // on top of the existing ones.
        rootFrame.addView(inflater.inflate(layoutresource, rootFrame, false));
    }

    public interface PullCallback {
        boolean isPullEnabled();
    }
}
