/*
 * Two callbacks, each taking an item position, for showing reply or message-info UI.
 */
package ottx.alqatech.com.ottx.Utils

interface SwipeControllerActions {
    fun showReplyUI(position: Int)
    fun showMessageInfoUI(position: Int)
}
