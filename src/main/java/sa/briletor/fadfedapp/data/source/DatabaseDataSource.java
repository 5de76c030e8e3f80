/*
 * Declares the two callback contracts a database source reports through: one for fetched pending
 * messages, one for the outcome of a write.
 */
package sa.briletor.fadfedapp.data.source;

import java.util.ArrayList;

import sa.briletor.fadfedapp.data.source.model.PendingMessage;

public interface DatabaseDataSource {

    interface MessageListListner {
        void noPendingMessage();
        void onPendingMessages(ArrayList<PendingMessage> messages);
    }

    interface DataBaseActionListner {
        void onDbSuccess();
        void onDbError();
    }

}
