/*
 * Declares three role constants with no attached data.
 */
package net.telnorel.ns.entity

enum class Role {
    SYSTEM,
    USER,
    ADMIN,
}
