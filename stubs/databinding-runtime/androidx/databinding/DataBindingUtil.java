/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and databinding-adapters), which only Google's repository serves, not Maven Central; Observable, Bindable and CallbackRegistry come from the served databinding-common. */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Finds the binding for a layout through the app's mapper. */
public class DataBindingUtil {
    private static final DataBinderMapper mapper = new DataBinderMapperImpl();
    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {}

    public static DataBindingComponent getDefaultComponent() { return defaultComponent; }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            int added = parent.getChildCount() - startChildren;
            if (added == 1) return bind(component, parent.getChildAt(startChildren), layoutId);
            View[] views = new View[added];
            for (int i = 0; i < added; i++) views[i] = parent.getChildAt(startChildren + i);
            @SuppressWarnings("unchecked") T binding = (T) mapper.getDataBinder(component, views, layoutId);
            return binding;
        }
        return bind(component, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) mapper.getDataBinder(component, root, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View root) { return bind(root, defaultComponent); }

    /** The layout is read from the root's tag ("layout/name_0"); a view already bound gives its binding back. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
        T binding = (T) ViewDataBinding.getBinding(root);
        if (binding != null) return binding;
        Object tag = root.getTag();
        if (!(tag instanceof String)) throw new IllegalArgumentException("View is not a binding layout");
        int layoutId = mapper.getLayoutId((String) tag);
        if (layoutId == 0) throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        return (T) mapper.getDataBinder(component, root, layoutId);
    }
}
