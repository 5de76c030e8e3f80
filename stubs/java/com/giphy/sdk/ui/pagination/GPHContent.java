/* Stand-in for the Giphy SDK's grid content description (not served here): trending items, or a
 * search query the grid filters its local list by. */
package com.giphy.sdk.ui.pagination;

import com.giphy.sdk.core.models.enums.MediaType;

public class GPHContent {
    /** Everything in the grid's list. */
    public static final GPHContent trendingGifs = new GPHContent(null);

    private final String searchQuery;
    private MediaType mediaType = MediaType.gif;
    private boolean hasPagination;
    private boolean requestInFlight;

    private GPHContent(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public static GPHContent searchQuery(String query) {
        return new GPHContent(query);
    }

    /** The search text, or null for trending content. */
    public String getSearchQuery() {
        return searchQuery;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean getHasPagination() {
        return hasPagination;
    }

    public void setHasPagination(boolean hasPagination) {
        this.hasPagination = hasPagination;
    }

    public boolean getRequestInFlight() {
        return requestInFlight;
    }

    public void setRequestInFlight(boolean requestInFlight) {
        this.requestInFlight = requestInFlight;
    }
}
