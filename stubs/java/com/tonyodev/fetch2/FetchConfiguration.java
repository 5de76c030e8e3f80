/* Stand-in for Fetch's configuration (not served here): the context downloads run for. */
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {
    final Context context;

    private FetchConfiguration(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context);
        }
    }
}
