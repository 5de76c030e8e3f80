/* Stand-in for the Giphy SDK's set of renditions of one media item (not served here). */
package com.giphy.sdk.core.models;

public class Images {
    private final Image fixedHeight;

    public Images(Image fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    /** The fixed-height rendition, or null when the item has none. */
    public Image getFixedHeight() {
        return fixedHeight;
    }
}
