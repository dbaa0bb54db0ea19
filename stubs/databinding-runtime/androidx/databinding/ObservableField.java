/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and databinding-adapters), which only Google's repository serves, not Maven Central; Observable, Bindable and CallbackRegistry come from the served databinding-common. */
package androidx.databinding;

/** A value that tells its callbacks when it is set to a different one. */
public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {}
    public ObservableField(T value) { this.value = value; }

    public T get() { return value; }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
