// Stand-in for DBFlow 3's DatabaseDefinition under its short name (not served).
package com.raizlabs.android.dbflow.config;

public abstract class b_2 extends DatabaseDefinition {
}
