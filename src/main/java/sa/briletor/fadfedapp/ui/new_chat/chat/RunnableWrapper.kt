/*
 * Adapts a Kotlin lambda to Runnable wherever a Runnable is required.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

class RunnableWrapper(private val function: () -> Unit) : Runnable {
    override fun run() = function()
}
