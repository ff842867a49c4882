// Stands in for the device-wallet card SDK's opaque data source (not served by any registry): asked for
// the issuer's encrypted card data while a card is pushed.
package app.devicewallet

abstract class OpaqueDataProvider {
    abstract fun fetchOpaqueData()
    abstract fun updateRatingViewAppearance()
    abstract fun updateCapacity(capacity: Int)
}
