/*
 * Request body that carries only one ns_device_id string, sent under that exact field name.
 */
package net.telnorel.ns.repository.remote.bean

data class DeviceIDRequestModel (
    val ns_device_id: String
)
