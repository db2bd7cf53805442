/*
 * Exposes chat message and blocked-contact queries to the UI by passing each call straight to the
 * DAOs of one Room database, fetched once when the view model is built. Most methods return
 * LiveData, which Room refreshes when the underlying tables change. getAllMessagesList instead
 * returns a plain List, so that query runs on the calling thread.
 */
package ottx.alqatech.com.ottx.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.room.AppDatabase;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import ottx.alqatech.com.ottx.room.Message;

public class MessageListViewModel extends AndroidViewModel {

    private AppDatabase appDatabase;
    private final LiveData<List<Message>> messageList = null;


    public MessageListViewModel(Application application) {
        super(application);
        appDatabase = DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase();
    }

    /**
     * Each call hands back a fresh LiveData from the DAO, so callers should observe one result
     * rather than call this on every update.
     */
    public LiveData<List<Message>> getMessageList(String jid) {
        return appDatabase.messageDao().getLiveMessageList(jid);
    }

    public LiveData<List<Message>> getFavouriteMessagesList() {
        return appDatabase.messageDao().getFavouriteMessages();
    }
    public LiveData<List<Message>> getFavouriteMessagesListSpecific(String jid) {
        return appDatabase.messageDao().getjidfavouriteMessages(jid);
    }
    public List<Message> getAllMessagesList(String jid){
        return appDatabase.messageDao().getAllMessagesList(jid);
    }

    public LiveData<Integer> getImageMessageCount(String jid) {
        return appDatabase.messageDao().getImageMessageCuont(jid);
    }

    public LiveData<BlockedContacts> getBlockedByJidLive(String jid) {
        return appDatabase.blockedDao().getBlockedByJidLive(jid);
    }

    public LiveData<List<BlockedContacts>> getBlockList() {
        return appDatabase.blockedDao().getAllBlockedList(true);
    }
}
