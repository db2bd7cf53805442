/*
 * Declares the Room queries on message_table: lookups by row id, stanzaId, uploadid, toJid or
 * fromJid, one-column updates keyed mostly by stanzaId or uploadid, deletions, counts, and
 * LiveData streams that Room re-runs whenever the table changes. Update and delete queries
 * declared to return int give the number of rows changed, so 0 means nothing matched.
 * Single-Message lookups give null when no row matches and the first row when several do. Many
 * filters compare status columns with fixed numbers, or chatMessageType with fixed strings, so
 * writers and readers must agree on those values.
 */
package ottx.alqatech.com.ottx.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao

public interface MessageDao {


    /**
     * Returns every row in the table, sorted by stanzaId in descending order.
     */
    @Query("select * from message_table order by stanzaId desc")
    List<Message> getAllMessagesList(String toJid);

    @Query("select * from message_table where toJid = :toJid")
    List<Message> getDataByJid(String toJid);

    @Query("select * from message_table where id = :id")
    Message getDataFromId(int id);

    /**
     * Looks a message up by its stanza id; null when no row has it.
     */
    @Query("select * from message_table where stanzaId = :pktId")
    Message getMessageInfoFromChatPacketId(String pktId);

    /**
     * Runs the same SQL as getMessage, so callers can use either one.
     */
    @Query("select * from message_table where uploadid = :uploadId")
    Message getMessageInfoFromUploadId(String uploadId);

    @Query("select * from message_table where uploadid = :uploadId")
    Message getMessage(String uploadId);

    @Insert
    long addMessage(Message messages);

    /**
     * Writes progress and status in one statement, so a reader never sees one changed without the
     * other. The SQL is the same as in updateProgressDownloading.
     */
    @Query("update message_table set progress = :progress , status = :status where uploadid = :uploadId")
    int updateProgress(int progress , String status ,double uploadId);

    @Query("update message_table set progress = :progress , status = :status where uploadid = :uploadId")
    int updateProgressDownloading(int progress , String status ,double uploadId);

    @Query("update message_table set shouldSend = :status where stanzaId = :stanzaId")
    int updateSentAcknowledgeStatus(String stanzaId , int status);

    @Query("update message_table set serverUrl = :serverUrl where uploadid = :uploadId")
    int updateServerUrl(String uploadId, String serverUrl);

    @Query("update message_table set downLoading = :status where uploadid = :uploadId")
    int updateDownloading(String uploadId, String status);

    /**
     * Needs both stanzaId and toJid to match. The SQL is the same as in UpdateDownloadingStatus.
     */
    @Query("update message_table set downLoading = :status where stanzaId = :stanzaId and toJid = :toJid")
    int UpdateUploadingStatus(String stanzaId, String toJid,String status);
    @Query("update message_table set downLoading = :status where stanzaId = :stanzaId and toJid = :toJid")
    int UpdateDownloadingStatus(String stanzaId, String toJid,String status);

    @Query("update message_table set downloaded = :downloaded where uploadid = :uploadId")
    int updateDownloaded(String uploadId,int downloaded);

    @Query("update message_table set file_size = :fileSize where stanzaId = :pktId")
    int updateFileSize(String fileSize, String pktId);

    @Query("update message_table set uploadid = :uploadId where stanzaId = :pktId")
    int updateUploadingId(String pktId, String uploadId);

    @Query("update message_table set messageBody = :messageBody where stanzaId = :stanzaId")
    int updateChatTextMessage(String stanzaId , String messageBody);

    @Query("update message_table set shouldSend = :isSent where stanzaId = :stanzaId")
    int updateSentStatus(String stanzaId , int isSent);

    /**
     * Writes isWatchReceiptSent, which the pending-receipt selects below filter on. It is a
     * different column from the WatchReceiptSent set by updateWatchReceipt.
     */
    @Query("update message_table set isWatchReceiptSent = 1 where stanzaId = :stanzaId")
    int updateWatchReceiptSent(String stanzaId);

    @Query("update message_table set time_file_duration = :fileDuration where stanzaId = :stanzaId")
    int updateFileDuration(String stanzaId , String fileDuration);


    @Query("update message_table set compressingImage = 0 where stanzaId = :stanzaId")
    int updateCompressingState(String stanzaId);

    @Delete
    void delete(Message dataModel);

    @Query("delete from message_table where id = :id")
    void deleteById(int id);

    @Query("delete from message_table where stanzaId = :chatId")
    int deleteChatMessage(int chatId);

    @Update
    void update(Message dataModel);

    /**
     * Example: with 25 rows for toJid where shouldSend = 3, this emits the 20 with the lowest ids,
     * in ascending order, and emits again after each change to message_table.
     */
    @Query("SELECT * FROM message_table where toJid = :toJid and shouldSend = 3 order by id limit 20")
    LiveData<List<Message>> getLiveMessageList(String toJid);

    /**
     * Orders by id descending with limit 1, so the result is the row with the highest id among
     * those where shouldSend = 3. It is null if there are none.
     */
    @Query("select * from message_table where toJid = :toJid and shouldSend = 3 order by id desc limit 1")
    Message getLastMessage(String toJid);

    @Query("delete from message_table")
    void deleteChatData();

    /**
     * IS NOT 1 is also true for NULL, so rows whose show_sender_name is NULL are deleted along
     * with the rows holding other values.
     */
    @Query("delete from message_table where toJid = :toJid and show_sender_name is not 1 ")
    void deleteByJidWithoutFavourites(String toJid);

    @Query("delete from message_table where toJid = :toJid")
    void deleteByJid(String toJid);

    /**
     * When chatMessageType is NULL, NOT IN evaluates to NULL, so such rows are not counted.
     * count(stanzaId) also skips rows whose stanzaId is NULL.
     */
    @Query("select count(stanzaId) from message_table where toJid = :toJid and shouldSend = 3 and (chatMessageType not in (' ', 'setShowBannerForward', 'Not'))")
    int getFavouriteCount(String toJid);

    @Query("update message_table set WatchReceiptSent = 1 where stanzaId = :stanzaId")
    int updateWatchReceipt(String stanzaId);

    @Query("update message_table set WatchReceiptSent = 1 where stanzaId = :stanzaId")
    int updateWatchReceiptOutgoing(String stanzaId);


    /**
     * Selects rows whose chatMessageType is a single space, scoped to one toJid.
     * getFavouriteMessages below selects the same rows across all conversations, ordered by
     * time_instant descending.
     */
    @Query("select * from message_table where toJid = :toJid and chatMessageType = ' '")
    LiveData<List<Message>> getjidfavouriteMessages(String toJid);

    @Query("select * from message_table where chatMessageType = ' ' order by time_instant desc ")
    LiveData<List<Message>> getFavouriteMessages();

    /**
     * Counts rows flagged windowUnreadMessageCount = 1 and leaves out those whose chatMessageType
     * is a single space.
     */
    @Query("select count(stanzaId) from message_table where windowUnreadMessageCount = 1 and toJid = :toJid and chatMessageType not in (' ')")
    int getCountTotalUnreadMessage(String toJid);

    /**
     * Sets isRead = 1 on every row of the conversation, the same as updateMessageIsRead.
     */
    @Query("UPDATE message_table SET isRead = 1 WHERE toJid = :toJid")
    int UpdateReadMessageStatus(String toJid, int windowUnreadMessageCount);

    @Query("UPDATE message_table SET isRead = 0 WHERE stanzaId = :stanzaId")
    int UpdateMessageStatus(String stanzaId);

    /**
     * Rows are chosen by comparing stanzaId values, so which rows count as earlier depends on how
     * those stored values sort.
     */
    @Query("UPDATE message_table SET isRead = 1 WHERE toJid = :toJid and stanzaId < :stanzaId")
    int UpdateStatusForPreviousMessages(String toJid, String stanzaId);

    @Query("UPDATE message_table SET isRead = 1 WHERE toJid = :toJid")
    int updateMessageIsRead(String toJid);

    /**
     * Returns LiveData, so observers get a new count each time message_table changes.
     */
    @Query("select count(stanzaId) from message_table where windowUnreadMessageCount = 1 and toJid = :toJid and chatMessageType = 'image' ")
    LiveData<Integer> getImageMessageCuont(String toJid);

    @Query("Update message_table set localUrl = :localUrl , thumbnail = :localThumbnail where stanzaId = :stanzaid")
    int updateLocalUrl(String stanzaid, String localUrl, String localThumbnail);

    @Query("Update message_table set base64 = :base64 where stanzaId = :stanzaid")
    int updateBase64Thumbnail(String stanzaid, String base64);

    @Query("Delete from message_table where stanzaId = :stanzaid")
    int deleteMessageStanza(String stanzaid, String s);

    @Query("Update message_table set timerstatus = 1 where stanzaId = :stanzaid")
    int updateTimerStatus(String stanzaid);

    @Query("Update message_table set receiptStatus = 1 where stanzaId = :stanzaid")
    int updateReceiptStatus(String stanzaid);

    @Query("Update message_table set deliveryTime = :time where stanzaId = :stanzaid")
    int updateDeliveredTime(String stanzaid, String time);

    /**
     * Needs both stanzaId and toJid to match, and stores time as an int.
     */
    @Query("Update message_table set seenTime = :time where stanzaId = :stanzaid and toJid = :toJid")
    int addSeenTime(String stanzaid, String toJid, int time);

    @Query("Update message_table set groupChatMessagStatus = :time where stanzaId = :stanzaId")
    int updateGroupChatStatus(String stanzaId, String time);

    /**
     * These pending selects differ only in the isWatchReceiptSent value they accept: 3 here, 2 in
     * getpendingReadReceipt.
     */
    @Query("select * from message_table where isWatchReceiptSent = 3 and chatMessageType not in (' ', 'setShowBannerForward')")
    List<Message> getPendingWatchReceipt();

    @Query("select * from message_table where isWatchReceiptSent = 2 and chatMessageType not in (' ', 'setShowBannerForward')")
    List<Message> getpendingReadReceipt();

    /**
     * Compares the argument with fromJid, not toJid, and accepts isWatchReceiptSent values 0 and
     * 1.
     */
    @Query("select * from message_table where fromJid = :toJid and chatMessageType not in (' ', 'setShowBannerForward') and isWatchReceiptSent in (0,1)")
    List<Message> getPendingReadReciptsOfJid(String toJid);

    /**
     * Returns null unless the row exists and its isWatchReceiptSent is still 0.
     */
    @Query("select * from message_table where isWatchReceiptSent = 0 and stanzaId = :stanzaId")
    Message getIsWatchedReceiptSent(String stanzaId);

    @Query("update message_table set messageBody = :text where stanzaId = :stanzaId")
    int updateMessageBody(String text, String stanzaId);

    @Query("Update message_table set previewThumbnail = :status where stanzaId = :stanzaId")
    int updateName(String stanzaId, String status);

    @Query("select * from message_table where toJid = :toJid order by stanzaId desc")
    List<Message> getDataForExport(String toJid);

    /**
     * Picks rows whose isMessageSentConfirmed is 0 or 1. updateMessageSendingFailed below writes
     * that column.
     */
    @Query("select * from message_table where isMessageSentConfirmed in (0,1) order by stanzaId desc")
    List<Message> getOfflineMessage();

    /**
     * Writes deliveredtime, which is a different column from the deliveryTime set by
     * updateDeliveredTime.
     */
    @Query("Update message_table set deliveredtime = :time where stanzaId = :stanzaId")
    int updateReadTime(String stanzaId, String time);

    @Query("Update message_table set messageReceiptSendable = :time where stanzaId = :stanzaId and toJid = :toJid")
    int chanegToNewStatusSent(String stanzaId, String toJid, int time);

    @Query("Update message_table set isMessageSentConfirmed = :status where stanzaId = :stanzaId")
    int updateMessageSendingFailed(String stanzaId, int status);


    /**
     * Filters are the same as in secretPresent, which returns the count of these rows.
     */
    @Query("select * from message_table where toJid = :toJid and isDeleted = 0 and encryption_favourite = 1 and chatMessageType not in (' ', 'setShowBannerForward')")
    List<Message> listSecretPresent(String toJid, int position);

    @Query("select count(stanzaId) from message_table where toJid = :toJid and isDeleted = 0 and encryption_favourite = 1 and chatMessageType not in (' ', 'setShowBannerForward')")
    int secretPresent(String toJid);

    /**
     * Adds state = 1 to the secretPresent filters, so this count never exceeds secretPresent for
     * the same toJid.
     */
    @Query("select count(stanzaId) from message_table where toJid = :toJid and isDeleted = 0 and encryption_favourite = 1 and state = 1 and chatMessageType not in (' ', 'setShowBannerForward')")
    int secretUnreadPresent(String toJid);

    /**
     * LIMIT position,10 skips position rows in id order, and the single-Message return takes the
     * first row of that page. Example: position 3 gives the fourth message whose
     * encryption_favourite is 1.
     */
    @Query("select * from message_table where toJid = :toJid and encryption_favourite = 1 order by id ASC limit :position,10")
    Message getFirstSecretMessage(String toJid, int position);

    @Query("Update message_table set encryption_favourite = :time where stanzaId = :stanza_id")
    void updateFavourioteValue(String stanza_id, int time);

    /**
     * Sets downloaded to 0 for one stanza, while setShowBannerZero below sets it to 1 for a whole
     * conversation.
     */
    @Query("update message_table set downloaded = 0 where stanzaId = :stanza_id")
    int updateShowBanner(String stanza_id);

    @Query("update message_table set downloaded = 1 where toJid = :toJid")
    int setShowBannerZero(String toJid);

    /**
     * Counts rows whose showMsgInChat equals the given stanza id. <> 'contact' also drops rows
     * whose chatMessageType is NULL.
     */
    @Query("select count(stanzaId) from message_table where showMsgInChat = :stanzaId and chatMessageType <> 'contact'")
    int isReplyMessaegExist(String stanzaId);


}
