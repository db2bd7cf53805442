/*
 * Exposes the recent-chat table to the UI as paged LiveData lists: all chats, trashed chats and a
 * name search. Each list is backed by a Room DAO query and paged in steps of 20. The DAO is
 * fetched once at construction and shared by every list.
 */
package ottx.alqatech.com.ottx.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import ottx.alqatech.com.ottx.Utils.StaticMethod
import ottx.alqatech.com.ottx.Utils.Utilities
import ottx.alqatech.com.ottx.room.RecentChatDAO
import ottx.alqatech.com.ottx.room.RecentTableRoom

class ChatListViewModel(application : Application) : AndroidViewModel(application) {
    /**
     * Assigned in init before initialize runs, because trashCount and getSearchList read this
     * field later.
     */
    private var dao : RecentChatDAO
    var Tag:String = "ChatListViewModel"
    /**
     * Null only until init has called initialize; list2 stays null until the first getSearchList
     * call.
     */
    var list : LiveData<PagedList<RecentTableRoom>>? = null
    var list2: LiveData<PagedList<RecentTableRoom>>? = null
    var trashedList: LiveData<PagedList<RecentTableRoom>>? = null
    init {
        dao = Utilities.getDataBaseObject().recentChatDAO()
        initialize(dao)
        StaticMethod.LogNowTime("ChatListViewModel init")
    }

    fun initialize(countryDao: RecentChatDAO) {
        // Placeholders let the UI size the list for every row up front. Prefetching 20 rows with
        // pages of 20 loads the next page once the user scrolls within one page of the end.
        val config = PagedList.Config.Builder().setEnablePlaceholders(true)
                .setPrefetchDistance(20)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()
        list = LivePagedListBuilder(
                countryDao.getAllDataForList(),
                config).build()
        StaticMethod.LogNowTime("ChatListViewModel initialize")
        trashedList = LivePagedListBuilder(
                countryDao.getAllTrashedDataForList(),
                config).build()

    }

    /**
     * Each read runs the DAO query again and returns a fresh LiveData, so an observer should keep
     * the instance it got.
     */
    val trashCount: LiveData<Int>
        get() = dao.getCountTrashChat()

    fun getSearchList(searchStr: String): LiveData<PagedList<RecentTableRoom>> {
        val config = PagedList.Config.Builder().setEnablePlaceholders(true)
                .setPrefetchDistance(20)
                .setInitialLoadSizeHint(20)
                .setPageSize(20).build()
        // Every call replaces list2 with a new paged source for the given name, so an earlier
        // search is no longer held here, though its observers still hold it.
        list2 = LivePagedListBuilder(
                dao.getAllMessagesListByName(searchStr),
                config).build()
        return list2!!
    }
}
