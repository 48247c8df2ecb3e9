/*
 * Marker type extending Provider with no added members.
 */
package scoped;

import javax.inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {
}
