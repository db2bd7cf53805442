/*
 * Event pairing a CallModel with a flag marking it as new.
 */
package ottx.alqatech.com.ottx.busevents

import ottx.alqatech.com.ottx.ModelClasses.CallModel

data class RefreshCallItem(val item: CallModel, val isNew: Boolean)
