package scoped;

import hf.a_2;

/**
 * Declares nothing beyond what it extends.
 */
public interface ScopedProvider<T> extends a_2<T> {
}
