/*
 * Supplies the app's package name as a String provider. get takes a fresh Context from the
 * injected provider on each call and passes it to StoreModule.packageName, with no caching between
 * calls.
 */
package app.transport;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import scoped.ScopedProvider;

public final class PackageNameFactory implements ScopedProvider<String> {
  private final Provider<Context> contextProvider;

  public PackageNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(Provider<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  public static String providePackageName(Context context) {
    // A null package name throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(StoreModule.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providePackageName(contextProvider.get());
  }
}
