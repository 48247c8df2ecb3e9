// Stand-in for DBFlow 3's FlowConfig (not served): the context and the optional per-database configs.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FlowConfig {
    final Context context;
    final Map<Class<?>, DatabaseConfig> databaseConfigs;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigs = builder.databaseConfigs;
    }

    public static class Builder {
        final Context context;
        final Map<Class<?>, DatabaseConfig> databaseConfigs = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** addDatabaseConfig */
        public Builder a(DatabaseConfig config) {
            databaseConfigs.put(config.databaseClass, config);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
