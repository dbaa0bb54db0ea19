/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and databinding-adapters), which only Google's repository serves, not Maven Central; Observable, Bindable and CallbackRegistry come from the served databinding-common. */
package androidx.databinding;

/** Supplies binding adapters that are instance methods; the app has none. */
public interface DataBindingComponent {
}
