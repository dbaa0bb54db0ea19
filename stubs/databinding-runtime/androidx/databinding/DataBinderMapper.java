/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and databinding-adapters), which only Google's repository serves, not Maven Central; Observable, Bindable and CallbackRegistry come from the served databinding-common. */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps a layout id to the binding class made for it. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);
    public abstract int getLayoutId(String tag);
    public abstract String convertBrIdToString(int id);
    public List<DataBinderMapper> collectDependencies() { return Collections.emptyList(); }
}
