/*
 * Holds one call log entry as nullable fields and lets it travel through Android Parcels.
 * writeToParcel writes the ten fields in a fixed order that the Parcel constructor reads back, and
 * the CREATOR companion both rebuilds instances from parcels and builds incoming entries.
 */
package ottx.alqatech.com.ottx.ModelClasses

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmStatic

data class CallModel(var jid: String?, var jobID: String?, var name: String?=null, var direction: Int?=null, var type: Int?=null, var action: Int?=null, var read: Int?=null, var dateTime: String?=null, var duration: String?=null, var startTime: String?=null) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel; the Int fields use readValue, so a
     * written null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jid)
        parcel.writeString(jobID)
        parcel.writeString(name)
        parcel.writeValue(direction)
        parcel.writeValue(type)
        parcel.writeValue(action)
        parcel.writeValue(read)
        parcel.writeString(dateTime)
        parcel.writeString(duration)
        parcel.writeString(startTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field used to rebuild CallModel from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CallModel> {

        // Incoming call entry: direction 0, type 1 for video / 0 for audio, read whenever action is non-zero
        @JvmStatic
        fun preparedIncoming(jid:String,jobId:String,isVideo:Boolean,action:Int,dateTime:String? = null): CallModel {
            // Name, duration and startTime stay null, and action 0 leaves the entry unread.
            return CallModel(jid,jobId,direction = 0,type = if (isVideo) 1 else 0,action = action,read = if(action != 0){1}else{0},dateTime=dateTime)
        }

        override fun createFromParcel(parcel: Parcel): CallModel {
            return CallModel(parcel)
        }

        override fun newArray(size: Int): Array<CallModel?> {
            return arrayOfNulls(size)
        }
    }
}
