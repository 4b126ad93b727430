/*
 * Socket message, based on SocketModelBase, whose Data carries the user's lock state.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLockModel(val Data: UserLockData) : SocketModelBase()
