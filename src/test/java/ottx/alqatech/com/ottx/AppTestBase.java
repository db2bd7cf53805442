package ottx.alqatech.com.ottx;

import com.squareup.picasso.Picasso;

import org.junit.After;

import java.lang.reflect.Field;

import ottx.alqatech.com.ottx.room.DatabaseClient;

/**
 * Base of the Robolectric tests. Robolectric creates MyApplication anew for every test but keeps
 * static state within one JVM, while on a device each process starts clean: Picasso's singleton,
 * which MyApplication.onCreate sets once, is cleared after each test so that the next start works,
 * and the app's Room database (DatabaseClient's singleton, opened on the test's own app files) is
 * closed, so that the next test's app opens its own instead of reading this one's chats.
 */
public abstract class AppTestBase {

    @After
    public void clearProcessState() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso old = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (old != null) old.shutdown();

        Field database = DatabaseClient.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        DatabaseClient client = (DatabaseClient) database.get(null);
        database.set(null, null);
        if (client != null) client.getDatabase().close();
    }
}
