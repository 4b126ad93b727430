package net.telnorel.ns.repository.remote.bean

/**
 * A response whose Data is only a success flag.
 */
data class BooleanResponseModel(val Data: Boolean) : ResponseModelBase<Boolean>() {
    override fun transform(): Boolean {
        return Data
    }
}
