/*
 * Advertisement subtype with no members, distinguished from DataAdvertisement only by type.
 */
package net.telnorel.ns.entity.advertisement

class ViewAdvertisement : Advertisement()
