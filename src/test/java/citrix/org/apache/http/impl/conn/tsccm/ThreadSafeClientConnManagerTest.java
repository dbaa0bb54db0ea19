package citrix.org.apache.http.impl.conn.tsccm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.networking.SecureBrowseInvocationHandler;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under the app's start the wrapper hands the registry to the networking plug-in's secure-browse hook; with secure browse off the manager is built over the caller's registry, unchanged. */
@RunWith(RobolectricTestRunner.class)
public class ThreadSafeClientConnManagerTest {

    @Test
    public void withSecureBrowseOffTheCallersRegistryIsUsed() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        assertTrue(SecureBrowseAspect.getInvocationHandler() instanceof SecureBrowseInvocationHandler);
        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager =
                ThreadSafeClientConnManager.createObject(new BasicHttpParams(), registry);

        assertSame(registry, manager.getSchemeRegistry());
        assertNull(registry.get("https"));
        manager.shutdown();
    }
}
