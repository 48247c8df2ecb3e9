/*
 * An IOException carrying a message and a cause, thrown by Serializer.readFrom and handed to
 * CorruptionHandler.
 */
package datastore.core;

import java.io.IOException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SerializationException extends IOException {
    public SerializationException(String message, Throwable cause, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit value 2 in i marks the cause as defaulted. With i = 2 the cause passed on is null;
        // with i = 0 the given cause is kept.
        this(message, (i & 2) != 0 ? null : cause);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
