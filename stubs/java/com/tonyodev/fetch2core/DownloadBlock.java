/* Stand-in for Fetch's download block (not served here). The Fetch stand-in downloads each file
 * as one stream, so it reports no blocks. */
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
