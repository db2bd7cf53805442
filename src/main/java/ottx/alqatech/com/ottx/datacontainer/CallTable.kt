/*
 * Stores and reads call-history rows, reached in two ways: through the content resolver at the
 * call-history URI, and directly through the helper's readable database on calls_table.
 * insertOrUpdate writes a call by updating any row with its jobid, falls back to an insert, and
 * posts RefreshCallItem to say which one happened. getAll and getMissed list calls newest-first,
 * with a contact name joined in. getMissedCount and updateRead share the rule "Caction missed and
 * Cread unread": the first counts such rows, and the second flips them to read and posts
 * RefreshCallCounter.
 */
package ottx.alqatech.com.ottx.datacontainer

import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns

import org.greenrobot.eventbus.EventBus

import ottx.alqatech.com.ottx.ModelClasses.CallModel
import ottx.alqatech.com.ottx.MyApplication
import ottx.alqatech.com.ottx.busevents.RefreshCallCounter
import ottx.alqatech.com.ottx.busevents.RefreshCallItem
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider.CALL_HISTORY_CONTENT_URI

class CallTable {
    companion object {
        /**
         * Codes stored in Caction; only ACTION_MISSED (0) is filtered on by the queries below.
         */
        const val ACTION_MISSED = 0
        const val ACTION_RECEIVED = 1
        const val ACTION_REJECTED = 2
        const val ACTION_DAILED = 3
        /**
         * Codes stored in dirN.
         */
        const val DIRECTION_INCOMING = 0
        const val DIRECTION_OUTGOING = 1
        /**
         * Codes stored in Ctype.
         */
        const val CALL_TYPE_AUDIO = 0
        const val CALL_TYPE_VIDEO = 1
        /**
         * Codes stored in Cread; updateRead moves missed calls from 0 to 1, and getMissedCount
         * counts only the rows still at 0.
         */
        const val CALL_STATUS_UNREAD = 0
        const val CALL_STATUS_READ = 1

        /**
         * Returns the number of rows changed when some row already had this jobid, otherwise the
         * new row's id parsed from the Uri that insert returns.
         */
        fun insertOrUpdate(call: CallModel): Long {
            var id: Long
            val values = ContentValues()
            values.put("jid", call.jid)
            values.put("jobid", call.jobID)
            // Nullable fields are put only when non-null, so an update leaves those columns as
            // they were instead of writing null over them; jid and jobid are always written.
            if (call.direction != null) values.put("dirN", call.direction)
            if (call.type != null) values.put("Ctype", call.type)
            if (call.action != null) values.put("Caction", call.action)
            if (call.name != null) values.put("userN", call.name)
            if (call.dateTime != null) values.put("Cdate", call.dateTime)
            if (call.startTime != null) values.put("startTime", call.startTime)
            if (call.duration != null) values.put("Ctimer", call.duration)
            // The update runs first and matches every row with the same jobid, so calling this
            // twice for one call changes one row instead of adding a second.
            id = MyApplication.getInstance().contentResolver.update(CALL_HISTORY_CONTENT_URI, values, "jobid=?", arrayOf(call.jobID.toString())).toLong()
            if (id == 0L) {
                // A zero count means no row had this jobid, so the same values are inserted; the
                // !! throws if insert returns a null Uri.
                id = ContentUris.parseId(MyApplication.getInstance().contentResolver.insert(CALL_HISTORY_CONTENT_URI, values)!!)

                // True marks the call as newly added.
                EventBus.getDefault().post(RefreshCallItem(call, true))

            } else {
                // False marks an existing call that was changed.
                EventBus.getDefault().post(RefreshCallItem(call, false))

            }

            return id
        }

        /**
         * Maps each joined row to a CallModel in constructor order; Cread fills the read flag, and
         * startTime and Ctimer are not read back. An empty table, or a null cursor, gives an empty
         * list.
         */
        fun getAll(): List<CallModel> {
            val dbHelper = WClanDatabaseProvider.WClanDatabaseHelper.getInstance(MyApplication.getInstance())
            val db = dbHelper.readableDatabase
            var callModel: CallModel?
            val list = ArrayList<CallModel>()

            // With the LEFT JOIN, a call with no matching phone contact still appears, with a null
            // name; a number held by two contacts yields that call twice; _id DESC puts the latest
            // insert first.
            val cursor = db.rawQuery("select calls_table.*,phone_contact_name as name from calls_table LEFT JOIN tbphonecontacts on calls_table.jid = tbphonecontacts.phone_contact_number ORDER by _id DESC", null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        callModel = CallModel(cursor.getString(cursor.getColumnIndex("jid")),
                                cursor.getString(cursor.getColumnIndex("jobid")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getInt(cursor.getColumnIndex("dirN")),
                                cursor.getInt(cursor.getColumnIndex("Ctype")),
                                cursor.getInt(cursor.getColumnIndex("Caction")),
                                cursor.getInt(cursor.getColumnIndex("Cread")),
                                cursor.getString(cursor.getColumnIndex("Cdate")))
                        list.add(callModel)
                    } while (cursor.moveToNext())
                }
                // Closed only after every row has been copied out.
                cursor.close()
            }
            return list
        }

        /**
         * Same mapping as getAll, limited to missed calls whether read or unread.
         */
        fun getMissed(): List<CallModel> {
            val dbHelper = WClanDatabaseProvider.WClanDatabaseHelper.getInstance(MyApplication.getInstance())
            val db = dbHelper.readableDatabase
            var callModel: CallModel?
            val list = ArrayList<CallModel>()

            // The literal Caction=0 equals ACTION_MISSED but does not follow that constant if it
            // changes.
            val cursor = db.rawQuery("select calls_table.*,phone_contact_name as name from calls_table LEFT JOIN tbphonecontacts on calls_table.jid = tbphonecontacts.phone_contact_number where Caction=0 ORDER by _id DESC", null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        callModel = CallModel(cursor.getString(cursor.getColumnIndex("jid")),
                                cursor.getString(cursor.getColumnIndex("jobid")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getInt(cursor.getColumnIndex("dirN")),
                                cursor.getInt(cursor.getColumnIndex("Ctype")),
                                cursor.getInt(cursor.getColumnIndex("Caction")),
                                cursor.getInt(cursor.getColumnIndex("Cread")),
                                cursor.getString(cursor.getColumnIndex("Cdate")))
                        list.add(callModel)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            return list
        }

        /**
         * Only _ID is projected because only the row count is used; the sort order has no effect
         * on the count.
         */
        fun getMissedCount(): Int {
            val cursor: Cursor? = MyApplication.getInstance().contentResolver.query(
                    CALL_HISTORY_CONTENT_URI,
                    arrayOf(BaseColumns._ID),
                    "Caction=? and Cread=?",
                    arrayOf(ACTION_MISSED.toString(), CALL_STATUS_UNREAD.toString()),
                    "_id desc"
            )
            // Stays 0 when the resolver returns a null cursor.
            var countMissedCall = 0
            if (cursor != null) {
                countMissedCall = cursor.count
                cursor.close()
            }
            return countMissedCall
        }

        /**
         * Marks every missed, unread call as read in one update, so a following getMissedCount no
         * longer counts those rows.
         */
        fun updateRead() {
            val values = ContentValues()
            values.put("Cread", CALL_STATUS_READ)
            MyApplication.getInstance().contentResolver.update(
                    CALL_HISTORY_CONTENT_URI,
                    values,
                    "Caction=? and Cread=?",
                    arrayOf(ACTION_MISSED.toString(), CALL_STATUS_UNREAD.toString())
            )
            // Posted after the update returns, so subscribers that re-read the counter already see
            // the new values.
            EventBus.getDefault().post(RefreshCallCounter())
        }

    }
}
