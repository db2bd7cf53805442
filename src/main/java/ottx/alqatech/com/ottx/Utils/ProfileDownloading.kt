/*
 * Fetches a contact's profile thumbnail into Constants.PROFILE_PICS_FOLDER and keeps its Room
 * profile-pic row in step. downloadPicAndPlaceInFolder checks the row's isDownloading flag,
 * prepares the folder, marks the row and starts an asynchronous PRDownloader job. On success the
 * listener records the path, clears the flag, posts an EventBus event, updates the recent-chat
 * image and caches the full image; on error it only clears the flag.
 */
package ottx.alqatech.com.ottx.Utils

import android.os.Environment
import android.text.TextUtils
import android.util.Log

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

import java.io.File
import java.io.FileOutputStream

import ottx.alqatech.com.ottx.constants.Constants
import ottx.alqatech.com.ottx.room.ProfilePicTableRoom

import org.greenrobot.eventbus.EventBus

object ProfileDownloading {
    /**
     * Synchronized, so the isDownloading check and marking run for one call at a time; the
     * download callbacks run later, outside this lock. A row already downloading returns at once,
     * even with forceDownload.
     */
    @Synchronized
    fun downloadPicAndPlaceInFolder(fileNameMap: String, forceDownload: Boolean) {
        val profilePicTableRoom=Utilities.getDataBaseObject().profilePicDao().getObject(fileNameMap)
        if ( profilePicTableRoom!= null && profilePicTableRoom.isDownloading) {
            return
        }

        // Its result is only logged; the folder check below decides whether to download.
        val isDirectoryCreated = CreateDirectoryAndNoMediaFile()
        Log.e("isDirectoryCreated", "" + isDirectoryCreated)
        val pathProfileWeb = Settings.getUrls()[2] + Config.Fetch_profile_thumb + fileNameMap + "&msisdn=" + Settings.UserMSISDN
                Log.e("pathProfileWeb", pathProfileWeb)
        // The random suffix gives successive downloads different names rather than one fixed name
        // per contact.
        var fileName = fileNameMap + RandomUtils.getRandomNumbers(12)
        fileName += ".png"
        Log.e("fileName", fileName)
        if (Constants.PROFILE_PICS_FOLDER.exists() && Constants.PROFILE_PICS_FOLDER.canWrite()) {
            Log.e("if", "Constants.PROFILE_PICS_FOLDER.exists() && Constants.PROFILE_PICS_FOLDER.canWrite()")
            // forceDownload first removes the old file and row through deleteProfilePhot when that
            // file exists.
            if (forceDownload) {
                deleteProfilePhot(fileNameMap)
            }

            val profilePicTableRoom1 = ProfilePicTableRoom()
            profilePicTableRoom1.contactJid=fileNameMap
            profilePicTableRoom1.updateTime = System.currentTimeMillis().toString()
            profilePicTableRoom1.isDownloading = true


            // An existing row only gets its flag set and keeps its old path; otherwise a new row
            // is inserted with no path yet.
            if (Utilities.getDataBaseObject().profilePicDao().getObject(fileNameMap) != null) {
                Utilities.getDataBaseObject().profilePicDao().updateIsDownloading(fileNameMap, true)
            } else {
                Utilities.getDataBaseObject().profilePicDao().addProfileData(profilePicTableRoom1)

            }

            PRDownloader.download(pathProfileWeb, Constants.PROFILE_PICS_FOLDER.absolutePath, fileName)
                    .build()
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            var path = Constants.PROFILE_PICS_FOLDER.path
                            path += "/"
                            path += fileName
                            Log.e("onDownloadComplete", path)
                            val profilePicTableRoom=ProfilePicTableRoom()
                            profilePicTableRoom.contactJid=fileNameMap
                            profilePicTableRoom.filePath=path
                            profilePicTableRoom.updateTime = System.currentTimeMillis().toString()
                            profilePicTableRoom.isDownloading = false
                            if (Utilities.getDataBaseObject().profilePicDao().getObject(fileNameMap) != null) {
                                Utilities.getDataBaseObject().profilePicDao().updatePath(fileNameMap, path, false)

                            } else {
                                Utilities.getDataBaseObject().profilePicDao().addProfileData(profilePicTableRoom)

                            }
                            EventBus.getDefault().post(MessageEvent(8715, fileNameMap))
                            val id = fileNameMap + "@" + Settings.getUrls()[1]+"/clan"
                            Utilities.getDataBaseObject().recentChatDAO().updateProfile(path, id)
                            Utilities.cacheFullImage(fileNameMap)
                        }

                        // The row keeps its old path but is no longer marked downloading, so a
                        // later call can retry.
                        override fun onError(error: com.downloader.Error) {
                            if (Utilities.getDataBaseObject().profilePicDao().getObject(fileNameMap) != null) {
                                Utilities.getDataBaseObject().profilePicDao().updateIsDownloading(fileNameMap,false)
                            }
                        }
                    })
        }
    }

    /**
     * Returns true when storage is mounted and .nomedia already exists or is written as one zero
     * byte; it returns false when storage is unmounted or writing throws.
     */
    private fun CreateDirectoryAndNoMediaFile(): Boolean {
        if (!Constants.PROFILE_PICS_FOLDER.exists()) {
            Log.e("CDANMF", "!Constants.PROFILE_PICS_FOLDER.exists()")
            Constants.PROFILE_PICS_FOLDER.mkdirs()
            Log.e("CDANMF", "Constants.PROFILE_PICS_FOLDER.mkdirs()")
        }
        val externalStorageState = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == externalStorageState) {
            try {
                val noMedia = File(Constants.Cohere_Thumbnail_Profile_Pics, ".nomedia")
                if (noMedia.exists()) {
                    Log.e("noMedia", "noMedia.exists()");
                    return true;
                }
                val fileOutputStream = FileOutputStream(noMedia)
                fileOutputStream.write(0)
                fileOutputStream.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }
        return false
    }


    /**
     * Acts only when the folder exists and the row has a non-empty filePath that exists on disk.
     * Only then are the file and row deleted and the recent-chat image set to an empty string,
     * using the same id form as onDownloadComplete.
     */
    fun deleteProfilePhot(fileNameMap: String) {
        if (!Constants.PROFILE_PICS_FOLDER.exists()) return

        val profilePicTableRoom=Utilities.getDataBaseObject().profilePicDao().getObject(fileNameMap)
        if (profilePicTableRoom== null) return
        if (TextUtils.isEmpty(profilePicTableRoom.filePath)) return
        val file = File(profilePicTableRoom.filePath)
        if (file.exists()) {
            file.delete()
            Utilities.getDataBaseObject().profilePicDao().deleteRecord(fileNameMap);
            val id = fileNameMap + "@" + Settings.getUrls()[1]+"/clan"
            Utilities.getDataBaseObject().recentChatDAO().updateProfile("", id)
        }

    }

}
