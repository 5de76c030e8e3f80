/* Stand-in for the DrawView library's capture formats (not served here). */
package com.byox.drawview.enums;

public enum DrawingCapture {
    BITMAP
}
