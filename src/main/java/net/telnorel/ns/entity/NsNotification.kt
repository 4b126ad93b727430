/*
 * Abstract base giving each notification typed content, id, image, name and type.
 */
package net.telnorel.ns.entity

abstract class NsNotification<out Content>(
    @Transient open val content: Content,
    @Transient open val id: String,
    @Transient open val image: String,
    @Transient open val name: String,
    @Transient open val type: NoticeType
)
