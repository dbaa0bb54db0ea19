/*
 * Stands in for the R class that an Android build generates for appcompat 1.3.1 (this build does not compile
 * appcompat's resources into its table). Holds only what the app's code names: the no-action-bar theme, here the
 * platform's own theme of that kind.
 */
package androidx.appcompat;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_AppCompat_NoActionBar = android.R.style.Theme_Material_Light_NoActionBar;
    }
}
