/* Stand-in for the Giphy SDK's media kinds (not served here). */
package com.giphy.sdk.core.models.enums;

public enum MediaType {
    gif
}
