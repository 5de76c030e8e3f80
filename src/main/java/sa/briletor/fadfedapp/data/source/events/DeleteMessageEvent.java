/*
 * Wraps the one ChatMessage to delete, stored as the passed reference, not a copy.
 */
package sa.briletor.fadfedapp.data.source.events;

import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;

public class DeleteMessageEvent {
    public ChatMessage chatMessage;


    public DeleteMessageEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
