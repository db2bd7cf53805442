package ottx.alqatech.com.ottx.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Raise version 6 whenever an entity's columns change. exportSchema is off, so no schema file is
 * written for writing migrations.
 */
@Database(entities = { NotificationDataModel.class, FcmMessage.class, Message.class, BlockedContacts.class, ProfilePicTableRoom.class, PrivateReceiptTable.class, RecentTableRoom.class }, exportSchema = false, version = 6)
public abstract class AppDatabase extends RoomDatabase {

    public abstract MessageDao messageDao();
    public abstract ProfilePicDao profilePicDao();
    public abstract PrivateReceiptDao privateReceiptDao();
    public abstract BlockedDao blockedDao();
    public abstract RecentChatDAO recentChatDAO();
    public abstract NotificationsDao notificationsDao();
    public abstract FcmDao fcmDao();

}
