/* Stand-in for the Pix image picker (not served here): there is no picker screen in this build, so
 * start opens nothing and no result comes back. A result the caller receives some other way is
 * read under IMAGE_RESULTS. */
package com.fxn.pix;

import androidx.fragment.app.Fragment;

public final class Pix {
    /** Intent extra holding the picked file paths as a string array list. */
    public static final String IMAGE_RESULTS = "image_results";

    private Pix() {
    }

    public static void start(Fragment fragment, Options options) {
    }
}
