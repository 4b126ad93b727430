package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

/**
 * A socket reply; status 1 is success. Used as it is for replies whose data is not read, and as
 * the base of those that carry Data.
 */
open class SocketModelBase {
    /**
     * Read from the reply's "Status" key, as in ResponseModelBase; stays -1 until a reply sets it.
     */
    @SerializedName("Status")
    var status = -1
}
