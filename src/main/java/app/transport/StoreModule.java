package app.transport;

import android.content.Context;

/** What the event store is provided with: the app's package name. */
final class StoreModule {
  private StoreModule() {
  }

  static String packageName(Context context) {
    return context.getPackageName();
  }
}
