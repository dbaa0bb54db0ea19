/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and databinding-adapters), which only Google's repository serves, not Maven Central; Observable, Bindable and CallbackRegistry come from the served databinding-common. */
package androidx.databinding;

/** A boolean that tells its callbacks when it changes. */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public ObservableBoolean() {}
    public ObservableBoolean(boolean value) { this.value = value; }

    public boolean get() { return value; }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
