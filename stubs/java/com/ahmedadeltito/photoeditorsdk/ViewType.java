/* Stand-in for the PhotoEditorSDK library's view kinds (not served here): the kinds of views a
 * photo editor adds over the image. */
package com.ahmedadeltito.photoeditorsdk;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
