package sa.briletor.fadfedapp.data.source

import android.app.Application
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The old generation's bad-word filters, compiled from the block patterns the database keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BadWordHandlerTest {

    @Before
    fun freshHandlers() {
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        // Both handlers are process-wide singletons; each test starts with none compiled.
        for (handler in listOf(BadWordHandler::class.java, BadWordHandlerRe2::class.java)) {
            handler.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Stores the patterns as the block-pattern dataset's file and reads them back as the splash does. */
    private fun storedPatterns(vararg patterns: Pair<String, String>) = DatabaseRepository.getInstance().run {
        val list = patterns.joinToString(",") { """{"pattern":"${it.first}","substitute":"${it.second}"}""" }
        updateBadWordFileInDabatase(
            """{"data":{"version":1,"dataset":"blockpatterns","data":{"patterns":[$list]}}}""",
            object : DatabaseDataSource.DataBaseActionListner {
                override fun onDbSuccess() {}
                override fun onDbError() {}
            })
        badWordsFile
    }

    @Test
    fun patternsRunInOrderAndAgainOverAChangedText() {
        val handler = BadWordHandler.getInstance()
        assertEquals("so ugly", handler.purifyTheMessage("so ugly"))

        assertTrue(handler.compilePatterns(storedPatterns("bad" to "***", "ugly" to "bad")))
        // Case-insensitive; the second pattern's substitute is caught by the first on the second pass.
        assertEquals("so ***", handler.purifyTheMessage("so UGLY"))
        assertEquals("fine", handler.purifyTheMessage("fine"))
    }

    @Test
    fun re2KeepsOnlyTheFirstPatternAndTheEmptyHandlerHandsOffToIt() {
        assertTrue(BadWordHandlerRe2.getInstance().compilePatterns(storedPatterns("xx" to "x", "fine" to "***")))
        // "xxxx" -> "xx" on the first pass, "x" on the second; the second pattern is not compiled.
        assertEquals("x fine", BadWordHandlerRe2.getInstance().purifyTheMessage("xxxx fine"))
        assertEquals("x fine", BadWordHandler.getInstance().purifyTheMessage("xxxx fine"))
    }
}
