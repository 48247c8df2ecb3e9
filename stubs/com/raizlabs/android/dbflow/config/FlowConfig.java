// Stand-in for DBFlow 3's FlowConfig (not served): the context.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {
    final Context context;

    FlowConfig(Builder builder) {
        context = builder.context;
    }

    public static class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** addDatabaseConfig: a config carries nothing here. */
        public Builder a(DatabaseConfig config) {
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
