package sa.briletor.fadfedapp.ui.photo_editor.utils

/**
 * Emoji helpers for the photo editor.
 *
 * The entries of R.array.photo_editor_emoji are code points written in hex, such as "0x1F601"
 * (or "U+1F601"); a sequence is several of them separated by spaces or commas. convertEmoji turns
 * an entry into the text that is drawn. An entry that is not hex is taken as the emoji itself.
 */
object EmojiUtils {

    private val HEX_PREFIXES = arrayOf("0x", "0X", "U+", "u+")

    fun convertEmoji(emoji: String): String {
        val parts = emoji.trim().split(' ', ',').filter { it.isNotEmpty() }
        if (parts.isEmpty()) return emoji
        val builder = StringBuilder()
        for (part in parts) {
            val prefix = HEX_PREFIXES.firstOrNull { part.startsWith(it) } ?: return emoji
            val codePoint = part.substring(prefix.length).toIntOrNull(16) ?: return emoji
            if (!Character.isValidCodePoint(codePoint)) return emoji
            builder.appendCodePoint(codePoint)
        }
        return builder.toString()
    }

    /**
     * Whether the text holds at least one emoji: pictographs and symbols, flags (regional
     * indicators), keycaps and the joiners and variation selectors that build emoji sequences.
     * Used to keep emoji stickers out of the text editing popup.
     */
    fun containsEmoji(text: String): Boolean {
        var index = 0
        while (index < text.length) {
            val codePoint = text.codePointAt(index)
            if (isEmojiCodePoint(codePoint)) return true
            index += Character.charCount(codePoint)
        }
        return false
    }

    private fun isEmojiCodePoint(codePoint: Int): Boolean {
        return codePoint in 0x1F000..0x1FAFF || // pictographs, emoticons, transport, flags, ...
                codePoint in 0x2600..0x27BF || // miscellaneous symbols and dingbats
                codePoint in 0x2300..0x23FF || // technical symbols such as the watch and hourglass
                codePoint in 0x2B00..0x2BFF || // arrows, stars and squares
                codePoint in 0xFE00..0xFE0F || // variation selectors
                codePoint == 0x200D || // zero width joiner
                codePoint == 0x20E3 || // combining keycap
                codePoint == 0x00A9 || codePoint == 0x00AE || // copyright and registered
                codePoint == 0x203C || codePoint == 0x2049 || codePoint == 0x2122 ||
                codePoint == 0x2139 || codePoint in 0x2194..0x21AA ||
                codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299 ||
                codePoint in 0xE0020..0xE007F // tag characters of subdivision flags
    }
}
