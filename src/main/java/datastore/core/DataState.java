/*
 * The abstract base for the store's data states. Subclasses pass null to the public constructor.
 */
package datastore.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

abstract class DataState<T> {
    public DataState(DefaultConstructorMarker defaultConstructorMarker) {
    }

    private DataState() {
    }
}
