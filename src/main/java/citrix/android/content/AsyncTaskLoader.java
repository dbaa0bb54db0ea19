package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Static versions of android.content.AsyncTaskLoader calls: each takes the target object first, casts it to android.content.AsyncTaskLoader
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class AsyncTaskLoader extends citrix.android.content.Loader {
}
