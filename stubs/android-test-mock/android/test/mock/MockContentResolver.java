/* Stand-in for android.test.mock.MockContentResolver, from the platform's test-mock library, which android-all lacks and no registry serves: a resolver that reaches only the providers added to it. */
package android.test.mock;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

import java.util.HashMap;
import java.util.Map;

public class MockContentResolver extends ContentResolver {
    private final Map<String, ContentProvider> providers = new HashMap<>();

    public MockContentResolver() { this(null); }

    public MockContentResolver(Context context) { super(context); }

    /** Serves authority name with provider. */
    public void addProvider(String name, ContentProvider provider) { providers.put(name, provider); }

    @Override protected IContentProvider acquireProvider(Context context, String name) {
        ContentProvider provider = providers.get(name);
        return provider == null ? null : provider.getIContentProvider();
    }

    @Override public boolean releaseProvider(IContentProvider provider) { return true; }

    @Override protected IContentProvider acquireUnstableProvider(Context context, String name) { return acquireProvider(context, name); }

    @Override public boolean releaseUnstableProvider(IContentProvider provider) { return true; }

    @Override public void unstableProviderDied(IContentProvider provider) {}
}
