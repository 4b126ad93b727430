/*
 * Unwraps an avatar update response by handing its Data to toNewAvatar in transform.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.NewAvatar

data class UpdateAvatarResponseModel(val Data: NewAvatarInfo) :
    ResponseModelBase<NewAvatar>() {
    override fun transform(): NewAvatar {
        return Data.toNewAvatar()
    }
}
