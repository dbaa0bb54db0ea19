package citrix.android.print;

import citrix.InterceptMethod;

/**
 * Static versions of android.print.PrintManager calls: each takes the target object first, casts it to android.print.PrintManager
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class PrintManager {
    @InterceptMethod
    public static android.print.PrintJob print(Object target, java.lang.String a0, android.print.PrintDocumentAdapter a1, android.print.PrintAttributes a2) {
        return ((android.print.PrintManager) target).print(a0, a1, a2);
    }
}
