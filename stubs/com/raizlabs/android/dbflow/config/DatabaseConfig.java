// Stand-in for DBFlow 3's DatabaseConfig (not served): the app's config hands none, so it carries nothing.
package com.raizlabs.android.dbflow.config;

public class DatabaseConfig {
}
