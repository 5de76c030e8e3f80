package com.ixvivel;

/**
 * Emoji helpers of the old photo editor: the newer editor's EmojiUtils.
 */
class EmojiUtils {

    static boolean containsEmoji(String text) {
        return sa.briletor.fadfedapp.ui.photo_editor.utils.EmojiUtils.INSTANCE.containsEmoji(text);
    }
}
