package intents;

import android.content.Intent;

/**
 * Supplies the intent of a screen to open (SettingsIntentFactory: the system settings).
 */
public interface IntentProvider {
    Intent getIntent();
}
