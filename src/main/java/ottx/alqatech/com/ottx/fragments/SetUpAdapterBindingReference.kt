/*
 * Gives read and write access to FragmentChatsKotlin.binding as a property reference object.
 * Reading and writing go straight to the receiver's binding, and name, owner and signature report
 * the property "binding" declared in FragmentChatsKotlin.
 */
package ottx.alqatech.com.ottx.fragments

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import ottx.alqatech.com.ottx.databinding.FragmentRecentChatsBinding

internal class SetUpAdapterBindingReference(receiver: FragmentChatsKotlin) : MutablePropertyReference0(receiver) {
    override fun get() = (receiver as FragmentChatsKotlin).binding

    /**
     * A value that is null or not a FragmentRecentChatsBinding makes the cast throw
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as FragmentChatsKotlin).binding = value as FragmentRecentChatsBinding
    }

    override val name: String
        get() = "binding"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FragmentChatsKotlin::class.java)

    /**
     * Names the JVM getter, which takes no arguments and returns FragmentRecentChatsBinding.
     */
    override fun getSignature(): String = "getBinding()Lottx/alqatech/com/ottx/databinding/FragmentRecentChatsBinding;"
}
