/* Stand-in for Fetch's one-argument callback (not served here). */
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
