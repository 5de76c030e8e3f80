/*
 * Screen operations the calling presenter invokes on its activity.
 */
package sa.briletor.fadfedapp.call;

import android.content.Context;

public interface CallingView {
    void setProgressText(String s);
    void hangUp();

    Context getContext();
}
