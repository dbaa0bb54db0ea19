package citrix.org.apache.http.impl.conn.tsccm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Without a secure-browse handler (no networking plug-in), the wrapper builds the manager over the caller's registry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadSafeClientConnManagerTest {

    @Test
    public void withoutASecureBrowseHandlerTheCallersRegistryIsUsed() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        assertNull(SecureBrowseAspect.getInvocationHandler());
        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager =
                ThreadSafeClientConnManager.createObject(new BasicHttpParams(), registry);

        assertSame(registry, manager.getSchemeRegistry());
        manager.shutdown();
    }
}
