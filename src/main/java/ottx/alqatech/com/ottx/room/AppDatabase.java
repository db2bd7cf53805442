package ottx.alqatech.com.ottx.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Raise version 5 whenever an entity's columns change. exportSchema is off, so no schema file is
 * written for writing migrations.
 */
@Database(entities = { ChatMessage.class, Users.class, PrivateReceipt.class, BlockedContacts.class, DBNotifications.class, FcmMessage.class   }, exportSchema = false, version = 5)
public abstract class AppDatabase extends RoomDatabase {

    public abstract MessageDao messageDao();
    public abstract ProfilePicDao profilePicDao();
    public abstract PrivateReceiptDao privateReceiptDao();
    public abstract BlockedDao blockedDao();
    public abstract RecentChatDAO recentChatDAO();
    public abstract NotificationsDao notificationsDao();
    public abstract FcmDao fcmDao();

}
