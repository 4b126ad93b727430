/*
 * Base for responses that carry ErrMsg and Status (-1 until assigned); each subclass converts
 * itself to T, or to null, through transform.
 */
package net.telnorel.ns.repository.remote.bean

abstract class ResponseModelBase<out T>{

    var ErrMsg = ""
    var Status = -1

    abstract fun transform(): T?
}
