/*
 * Holds two optional strings, both null by default, as one value.
 */
package ottx.alqatech.com.ottx.ModelClasses

data class CommonTwoParams (var one: String? = null, var two: String? = null)
