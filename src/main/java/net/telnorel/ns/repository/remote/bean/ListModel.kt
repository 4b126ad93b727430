/*
 * A generic wrapper for any list; out T allows it to be read covariantly.
 */
package net.telnorel.ns.repository.remote.bean

data class ListModel<out T>(val list: List<T>)
