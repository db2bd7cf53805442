/*
 * Event carrying one mutable flag saying whether a call is ready.
 */
package ottx.alqatech.com.ottx.busevents

data class CallReady(
    var isReady: Boolean
)
