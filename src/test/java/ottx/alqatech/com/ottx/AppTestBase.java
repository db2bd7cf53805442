package ottx.alqatech.com.ottx;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

import ottx.alqatech.com.ottx.room.DatabaseClient;

/**
 * Base of the Robolectric tests. Robolectric creates MyApplication anew for every test but keeps
 * static state within one JVM, while on a device each process starts clean. After each test the
 * process-wide singletons the app keeps are let go, as a new process would find them: the chat
 * connection (closed), the job queues (stopped), the Room database and the phone-contacts database (forgotten),
 * EventBus's default bus, FileProvider's paths, and Picasso's singleton (MyApplication.onCreate sets it once).
 */
public abstract class AppTestBase {

    /**
     * Background work of the ended test that ran on past its end (a presence job, say) may have
     * opened its databases again before this test's application existed: forgotten too.
     */
    @Before
    public void forgetLeftovers() throws Exception {
        forgetDatabases();
    }

    @After
    public void clearProcessState() throws Exception {
        MyApplication app = MyApplication.getInstance();
        AbstractXMPPConnection chat = app == null ? null : app.getConnection();
        if (chat instanceof XMPPTCPConnection) ((XMPPTCPConnection) chat).instantShutdown();
        for (Field f : MyApplication.class.getDeclaredFields()) {   // the job queues' consumers stop with the process
            if (app != null && f.getType() == JobManager.class) {
                f.setAccessible(true);
                JobManager jobs = (JobManager) f.get(app);
                if (jobs != null) jobs.stop();
            }
        }
        forgetDatabases();
        forget(EventBus.class, "defaultInstance");
        forget(LocalBroadcastManager.class, "mInstance");   // with the receivers of the ended test's screens
        Field paths = FileProvider.class.getDeclaredField("sCache");   // the ended test's folders
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Picasso picasso = (Picasso) forget(Picasso.class, "singleton");
        if (picasso != null) picasso.shutdown();
    }

    /** Forgotten, not closed: work of the ended test may still hold them, and closing would wait for it. */
    private static void forgetDatabases() throws Exception {
        forget(DatabaseClient.class, "mInstance");
        forget(Class.forName("ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider$WClanDatabaseHelper"), "mInstance");
    }

    private static Object forget(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }
}
