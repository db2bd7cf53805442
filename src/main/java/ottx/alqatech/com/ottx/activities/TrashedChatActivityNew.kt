/*
 * Lists trashed chats by hosting a FragmentChatsKotlin in the placeholder, created with the
 * boolean "from" argument set to true. Two delete controls recount the trashed chats before
 * acting. With none, they show a toast. Otherwise a confirmation dialog starts DeleteMessagesData,
 * which removes each trashed chat's recent row and its messages on a background thread. Two
 * restore controls hand the work to XmppUtils.setAllTrashUndo. Both the back button and the system
 * back return to MainActivityNew and finish this activity.
 */
package ottx.alqatech.com.ottx.activities

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import ottx.alqatech.com.ottx.MyApplication
import ottx.alqatech.com.ottx.R
import ottx.alqatech.com.ottx.Utils.Utilities
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils
import ottx.alqatech.com.ottx.databinding.ActivityTrashedChatsBinding
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin
import ottx.alqatech.com.ottx.room.RecentTableRoom

class TrashedChatActivityNew : AppCompatActivity() {
    private var fragmentChats: FragmentChatsKotlin? = null
    private var fragmentTransaction: FragmentTransaction? = null
    lateinit var binding: ActivityTrashedChatsBinding
    /**
     * Holds the latest count of trashed chats; each delete control overwrites it before choosing
     * between the dialog and the toast.
     */
    private var totalRecords = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trashed_chats)
        // Counted here, with a null list counted as zero. The delete controls count again when
        // tapped.
        totalRecords =
            Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats()?.size ?: 0
        initializeAndSetListeners()
        fragmentChats =
            FragmentChatsKotlin()
        val bundle = Bundle()
        // Arguments are set before the transaction below attaches the fragment, so the fragment
        // can read them once it is added.
        bundle.putBoolean("from", true)
        fragmentChats!!.arguments = bundle
        fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace drops any fragment already in the placeholder, so only one chat list is shown.
        fragmentTransaction!!.replace(R.id.placeholder, fragmentChats!!)
        fragmentTransaction!!.commit()
    }

    /**
     * Only the positive button starts deletion; cancel just closes the dialog and leaves the data
     * as it is.
     */
    private fun deleteAllChats(message: String) {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.MyAlertDialogStyle
        ).create()
        alertDialog.setMessage(message)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok_text)) { dialog, which ->
            DeleteMessagesData().execute("")
            dialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel_text)) { dialog, which -> dialog.dismiss() }
        alertDialog.show()
    }

    private fun initializeAndSetListeners() {
        // Starts with the list visible and the no-data text hidden, whatever the count found in
        // onCreate.
        binding.txtNoDataFound.visibility = View.GONE
        binding.placeholder.visibility = View.VISIBLE
        // Fresh count decides the path: with 0 trashed chats a toast appears, with 3 the
        // confirmation dialog opens.
        binding.btnDeleteAll.setOnClickListener {
            totalRecords = Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats()?.size ?: 0
            if (totalRecords > 0) {
                deleteAllChats("Are you sure you want to delete all chats?")
            } else {
                Toast.makeText(
                    this@TrashedChatActivityNew,
                    "No Chats to delete",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Same logic as the delete button, so the text label and the button behave identically.
        binding.deleteAllTxt.setOnClickListener {
            totalRecords = Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats()?.size ?: 0
            if (totalRecords > 0) {
                deleteAllChats("Are you sure you want to delete all chats?")
            } else {
                Toast.makeText(
                    this@TrashedChatActivityNew,
                    "No Chats to delete",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Starts MainActivityNew and then finishes, so this screen is not left on the back stack.
        binding.backButton.setOnClickListener {
            val intent =
                Intent(this@TrashedChatActivityNew, MainActivityNew::class.java)
            startActivity(intent)
            finish()
        }
        // Both restore controls make the same call, passing this activity as the context.
        binding.btnRestore.setOnClickListener {
            XmppUtils.setAllTrashUndo(
                this@TrashedChatActivityNew
            )
        }
        binding.restoreAllTv.setOnClickListener {
            XmppUtils.setAllTrashUndo(
                this@TrashedChatActivityNew
            )
        }
    }

    /**
     * Mirrors the back button, so system back also returns to MainActivityNew instead of the
     * previous stack entry.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@TrashedChatActivityNew, MainActivityNew::class.java))
        finish()
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity and uses the application
     * context for its toast.
     */
    class DeleteMessagesData : AsyncTask<String?, Void?, Boolean>() {


        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // A toast appears only for a false result; nothing is shown after a true result.
            if (!result) Toast.makeText(
                MyApplication.getInstance().getBaseContext(),
                "Some thing wrong.Please try again.",
                Toast.LENGTH_SHORT
            ).show()
        }



        override fun doInBackground(vararg params: String?
        ): Boolean {
            // Removes every trashed chat together with its messages
            val recentChats: List<RecentTableRoom>? =
                Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats()
            // A null list skips the loop, and an empty list runs it zero times; both still reach
            // the final return.
            if (recentChats != null) {
                for (i in 0 until (recentChats?.size ?: 0)) {
                    val recentJid: String = recentChats[i].RECENT_CONTACT_JID
                    // For each JID, the recent-chat row is deleted first and then every message
                    // stored under the same JID.
                    Utilities.getDataBaseObject().recentChatDAO().deleteRecentByJid(recentJid)
                    Utilities.getDataBaseObject().messageDao().deleteByJid(recentJid)
                }
            }
            return true
        }
    }
}
