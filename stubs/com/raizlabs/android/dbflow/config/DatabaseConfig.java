// Stand-in for DBFlow 3's DatabaseConfig (not served): opens one database under another file name.
package com.raizlabs.android.dbflow.config;

public class DatabaseConfig {
    final Class<?> databaseClass;
    final String databaseName;

    public DatabaseConfig(Class<?> databaseClass, String databaseName) {
        this.databaseClass = databaseClass;
        this.databaseName = databaseName;
    }
}
