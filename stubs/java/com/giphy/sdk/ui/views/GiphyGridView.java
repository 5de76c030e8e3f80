/* Stand-in for the Giphy SDK's grid (not served here): there is no network, so it lists a small
 * local set of GIF topics as rows of text, filtered by the content's search query, and reports the
 * tapped one to its callback. Each item's address is the Giphy page for its topic; nothing is
 * fetched. */
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.pagination.GPHContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiphyGridView extends FrameLayout {
    private static final String[] TOPICS = {
        "hello", "thank you", "love", "laugh", "sad", "wow", "good night", "congratulations"
    };
    private static final int SIZE = 200;

    private final LinearLayout rows;
    private GPHContent content;
    private GPHGridCallback callback;

    public GiphyGridView(Context context) {
        this(context, null);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll);
    }

    public GPHContent getContent() {
        return content;
    }

    public void setContent(GPHContent content) {
        this.content = content;
        List<Media> results = new ArrayList<>();
        String query = content == null ? null : content.getSearchQuery();
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (String topic : TOPICS) {
            if (needle.isEmpty() || topic.contains(needle)) {
                String url = "https://giphy.com/search/" + topic.replace(' ', '-');
                results.add(new Media(topic, new Images(new Image(url, SIZE, SIZE))));
            }
        }
        rows.removeAllViews();
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (Media media : results) {
            TextView row = new TextView(getContext());
            row.setText(media.getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                if (callback != null) callback.didSelectMedia(media);
            });
            rows.addView(row);
        }
        if (callback != null) callback.contentDidUpdate(results.size());
    }

    public GPHGridCallback getCallback() {
        return callback;
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }
}
