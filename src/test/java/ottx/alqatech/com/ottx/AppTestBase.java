package ottx.alqatech.com.ottx;

import com.squareup.picasso.Picasso;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * Base of the Robolectric tests. Robolectric creates MyApplication anew for every test but keeps
 * static state within one JVM, while on a device each process starts clean: Picasso's singleton,
 * which MyApplication.onCreate sets once, is cleared after each test so that the next start works.
 */
public abstract class AppTestBase {

    @After
    public void clearProcessState() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso old = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (old != null) old.shutdown();
    }
}
