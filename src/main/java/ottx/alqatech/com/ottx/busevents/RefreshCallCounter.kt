/*
 * Field-less event class, so its type alone is the signal.
 */
package ottx.alqatech.com.ottx.busevents

class RefreshCallCounter
