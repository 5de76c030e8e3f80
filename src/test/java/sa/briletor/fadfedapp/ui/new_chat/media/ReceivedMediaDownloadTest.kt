/*
 * Checks that voice notes from a friend are downloaded and stored locally. The peer uploads WAV
 * bytes and sends a media message pointing at them. The app then downloads the file, stores its
 * path on the message row and binds a VoicePlayerView to it. The first test plays and seeks the
 * note. The second sends two notes at once and checks that each row points to its own bytes.
 */
package sa.briletor.fadfedapp.ui.new_chat.media

import android.view.MotionEvent
import android.view.View
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.chat_voice_player.VoicePlayerView
import sa.briletor.fadfedapp.service.ChatService

/** A voice note from the friend: downloaded from the server through Fetch, then played and sought. */
@RunWith(RobolectricTestRunner::class)
class ReceivedMediaDownloadTest : MediaTestBase() {

    @Test
    fun aReceivedVoiceNoteIsDownloadedPlayedAndSought() {
        val activity = launch()
        val peer = peer("Lina")
        val chat = activity.friendChatWith(peer)
        val note = wav()
        // WAV bytes are uploaded under an m4a name and type; only byte equality is checked
        // afterwards.
        val url = peer.upload("note.m4a", "audio/mp4", note)
        val id = peer.sendMedia("""{"type":"audio/mp4","content":"","src":"$url","duration":4}""")

        val messages = ChatService.instance!!.fadFedDatabase.messageDao()
        // localPath is set only once the download has finished, so an empty or null path means it
        // is not done yet.
        waitUntil("the download") { messages.getMessageByIdSync(id)?.localPath?.isNotEmpty() == true }
        val stored = messages.getMessageByIdSync(id)
        assertArrayEquals(note, File(stored.localPath).readBytes())
        // The stored content becomes the voice_note string, not the empty content that was sent.
        assertEquals(activity.getString(R.string.voice_note), stored.content)

        var player: VoicePlayerView? = null
        waitUntil("the player of the downloaded file") {
            val list = chat.binding.messagesList
            // The row's player has to point at the downloaded path; runCatching treats a path that
            // cannot be read yet as no match.
            player = (0 until list.childCount).map { list.getChildAt(it) }
                .firstNotNullOfOrNull { it.findViewById<VoicePlayerView>(R.id.voicePlayerView) }
                ?.takeIf { (runCatching { it.path }.getOrNull() ?: "") == stored.localPath }
            player != null
        }
        val p = player!!
        idle(100) // prepared
        // Play starts the player and shows the pause button.
        p.imgPlay.performClick()
        assertTrue(p.mediaPlayer.isPlaying)
        assertEquals(View.VISIBLE, p.imgPause.visibility)

        val bar = p.waveFormSeekbar
        // A tap at the middle of the waveform seeks to half the clip.
        touch(bar, MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 2f)
        touch(bar, MotionEvent.ACTION_UP, bar.width / 2f, bar.height / 2f)
        idle(50)
        // With CLIP_MS of 4000, half is 2000 ms; up to 500 ms more is allowed, so the position
        // must be in 2000..2500.
        assertTrue("sought to the middle: ${p.mediaPlayer.currentPosition}", p.mediaPlayer.currentPosition in CLIP_MS / 2..CLIP_MS / 2 + 500)
    }

    @Test
    fun twoVoiceNotesDownloadingTogetherEachKeepTheirOwnFile() {
        val activity = launch()
        val peer = peer("Lina")
        activity.friendChatWith(peer)
        // The second note differs in its last byte, so each stored file can be matched to its own
        // note.
        val notes = listOf(wav(), wav().also { it[it.size - 1] = 7 })
        val urls = notes.mapIndexed { i, note -> peer.upload("note$i.m4a", "audio/mp4", note) }
        val ids = urls.map { peer.sendMedia("""{"type":"audio/mp4","content":"","src":"$it","duration":4}""") }
        val messages = ChatService.instance!!.fadFedDatabase.messageDao()
        // Both downloads run before the main thread, which Fetch reports on, hears of either.
        val end = System.currentTimeMillis() + 30_000
        while (ids.any { messages.getMessageByIdSync(it) == null } && System.currentTimeMillis() < end) Thread.sleep(20)
        // A real-time pause after both rows exist gives the downloads time to run before the main
        // looper is driven.
        Thread.sleep(1000)
        waitUntil("both downloads") { ids.all { messages.getMessageByIdSync(it)?.localPath?.isNotEmpty() == true } }
        // Each message's file must hold the bytes of the note sent with it, at the same index.
        ids.forEachIndexed { i, id -> assertArrayEquals(notes[i], File(messages.getMessageByIdSync(id).localPath).readBytes()) }
    }
}
