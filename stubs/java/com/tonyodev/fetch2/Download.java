/* Stand-in for a Fetch download (not served here): one request being downloaded. */
package com.tonyodev.fetch2;

public final class Download {
    private final Request request;

    Download(Request request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    /** The path the file is saved to. */
    public String getFile() {
        return request.getFile();
    }
}
