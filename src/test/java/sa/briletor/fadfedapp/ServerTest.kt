package sa.briletor.fadfedapp

import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import sa.briletor.fadfedapp.service.ChatService
import stubs.server.ChatServer

/**
 * What the app's tests share: the replacement chat server, started once per test class before the
 * application is created (the app reads its address from the "fadfed.server" property), and the
 * app's ChatService singleton let go after each test. A subclass's own @After runs first.
 */
abstract class ServerTest {

    companion object {
        lateinit var server: ChatServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ChatServer.start(0)
            System.setProperty("fadfed.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    /**
     * The app's streams are disposed off the main thread: cancelling one while its socket still delivers can spin.
     * A handler asleep then (ChatService's leave) is interrupted, and its InterruptedException, which has nowhere
     * to go, is dropped as RxJava advises: handed on, it reaches Crashlytics' crash handler, which holds that io
     * thread for seconds, so the next test's streams subscribed on it miss their frames.
     */
    @After
    fun stopChatService() {
        RxJavaPlugins.setErrorHandler { e ->
            if (e.cause !is InterruptedException) Thread.currentThread().let { it.uncaughtExceptionHandler.uncaughtException(it, e) }
        }
        ChatService.instance?.subscriptions?.let { Thread { it.clear() }.apply { isDaemon = true }.start() }
        ChatService.instance = null
        ChatService.connected = false
    }
}
