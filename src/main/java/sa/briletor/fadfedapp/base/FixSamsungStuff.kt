/*
 * Context wrapper that replaces the "semclipboard" system service with a subclass generated at
 * runtime, whose isEnabled returns false. getSystemService fetches the real service first. It
 * returns that service unchanged for other names, or when generating the replacement throws.
 */
package sa.briletor.fadfedapp.base

import android.content.Context
import android.content.ContextWrapper
import net.bytebuddy.ByteBuddy
import net.bytebuddy.android.AndroidClassLoadingStrategy
import net.bytebuddy.implementation.FixedValue
import net.bytebuddy.matcher.ElementMatchers
import org.objenesis.ObjenesisStd

class FixSamsungStuff(base: Context) : ContextWrapper(base) {
    override fun getSystemService(name: String): Any? {
        val service = super.getSystemService(name)
        try {
            if (name == "semclipboard") {
                return interceptClipboardService(service)
            }
        }
        catch (e: Exception) {
            // do nothing
        }
        return service
    }

    // Generates a subclass of the Samsung clipboard service whose isEnabled() always returns false
    private fun interceptClipboardService(service: Any): Any {
        // The generated class files are written into the app-private directory "generated".
        val classLoadingStrategy = AndroidClassLoadingStrategy.Wrapping(getDir("generated", Context.MODE_PRIVATE))
        val clipboardManager = ByteBuddy().subclass(service::class.java)
            .method(ElementMatchers.named("isEnabled")).intercept(FixedValue.value(false))
            .make()
            .load(service.javaClass.classLoader, classLoadingStrategy)
            .loaded
        // Objenesis creates the instance without running any constructor, so its fields hold
        // default values, not copies of the original service's state.
        return ObjenesisStd().newInstance(clipboardManager)
    }
}
