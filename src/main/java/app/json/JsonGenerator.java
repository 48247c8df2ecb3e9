/*
 * Serializes Java values to JSON by checking each value's runtime type and calling abstract write
 * primitives that a concrete generator implements. serialize starts the walk with string quoting
 * off. Inside an object, a field annotated with JsonString switches its numbers to quoted strings,
 * and plain maps pass the current flag on to their values. Arrays and iterables recurse once per
 * element, enums write their FieldInfo name, and anything else is written as an object built from
 * Data.mapOf, skipping null entries.
 */
package app.json;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.ClassInfo;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.FieldInfo;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Types;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

public abstract class JsonGenerator {
    public abstract void flush() throws IOException;

    public abstract void writeBigDecimal(BigDecimal value) throws IOException;

    public abstract void writeBigInteger(BigInteger value) throws IOException;

    public abstract void writeBoolean(boolean value) throws IOException;

    public abstract void writeDouble(double value) throws IOException;

    public abstract void writeFieldName(String str);

    public abstract void writeFloat(float value) throws IOException;

    public abstract void writeInt(int value) throws IOException;

    public abstract void writeLong(long value) throws IOException;

    public abstract void writeNull() throws IOException;

    public abstract void writeString(String str) throws IOException;

    public abstract void enablePrettyPrint();

    public abstract void writeStartArray() throws IOException;

    public abstract void writeEndArray() throws IOException;

    public abstract void writeStartObject() throws IOException;

    public abstract void writeEndObject() throws IOException;

    private void serializeValue(boolean asString, Object obj) throws IOException {
        boolean isPrimitiveOrWrapper;
        // A Java null writes nothing at all, so a null array element produces no array slot. Only
        // values for which Data.isNull holds are written as JSON null.
        if (obj == null) {
            return;
        }
        Class<?> cls = obj.getClass();
        if (Data.isNull(obj)) {
            writeNull();
        } else if (obj instanceof String) {
            writeString((String) obj);
        } else if (obj instanceof Number) {
            // Numbers written as strings skip the finiteness checks below, e.g. Long 5 becomes the
            // JSON string "5" and a NaN Double becomes "NaN".
            if (asString) {
                writeString(obj.toString());
            } else if (obj instanceof BigDecimal) {
                writeBigDecimal((BigDecimal) obj);
            } else if (obj instanceof BigInteger) {
                writeBigInteger((BigInteger) obj);
            } else if (obj instanceof Long) {
                writeLong(((Long) obj).longValue());
            } else if (obj instanceof Float) {
                float floatValue = ((Number) obj).floatValue();
                // The finiteness check is passed to Preconditions.checkArgument before writeFloat, so NaN and infinity
                // are screened first.
                isPrimitiveOrWrapper = !Float.isInfinite(floatValue) && !Float.isNaN(floatValue);
                Preconditions.checkArgument(isPrimitiveOrWrapper);
                writeFloat(floatValue);
            } else if ((obj instanceof Integer) || (obj instanceof Short) || (obj instanceof Byte)) {
                writeInt(((Number) obj).intValue());
            } else {
                // Double and any other Number subclass end up here, e.g. an AtomicInteger holding
                // 3 is passed to writeDouble as 3.0.
                double doubleValue = ((Number) obj).doubleValue();
                isPrimitiveOrWrapper = !Double.isInfinite(doubleValue) && !Double.isNaN(doubleValue);
                // Throws IllegalArgumentException for NaN or infinite values, since JSON has no
                // literal for them.
                Preconditions.checkArgument(isPrimitiveOrWrapper);
                writeDouble(doubleValue);
            }
        } else if (obj instanceof Boolean) {
            writeBoolean(((Boolean) obj).booleanValue());
        } else if (obj instanceof DateTime) {
            writeString(((DateTime) obj).toStringRfc3339());
        } else if ((obj instanceof Iterable) || cls.isArray()) {
            writeStartArray();
            // Types.iterableOf gives Iterable and array inputs a single iteration path; each
            // element is serialized with the same quoting flag as its container.
            for (Object item : Types.iterableOf(obj)) {
                serializeValue(asString, item);
            }
            writeEndArray();
        } else if (cls.isEnum()) {
            // FieldInfo.of gives the enum constant's JSON name; when that name is null, JSON null
            // is written instead of a string.
            String name = FieldInfo.of((Enum) obj).getName();
            if (name == null) {
                writeNull();
            } else {
                writeString(name);
            }
        } else {
            writeStartObject();
            // GenericData is also a Map but is excluded here, so its declared fields are still
            // checked through ClassInfo for JsonString annotations.
            boolean isPlainMap = (obj instanceof Map) && !(obj instanceof GenericData);
            ClassInfo classInfo = isPlainMap ? null : ClassInfo.of(cls);
            for (Map.Entry<String, Object> entry : Data.mapOf(obj).entrySet()) {
                boolean valueAsString = false;
                Object value = entry.getValue();
                // A Java null value drops the whole entry, key included, whereas a Data null
                // marker is a real object and still writes "key": null.
                if (value != null) {
                    String key = entry.getKey();
                    if (isPlainMap) {
                        // Plain maps have no field annotations, so they inherit the caller's flag,
                        // e.g. a map held in a JsonString field keeps quoting its numbers.
                        valueAsString = asString;
                    } else {
                        // The null check covers keys that have no matching declared field; those
                        // values are written unquoted.
                        Field field = classInfo.getField(key);
                        if (field != null && field.getAnnotation(JsonString.class) != null) {
                            valueAsString = true;
                        }
                    }
                    // The name must precede its value; a non-null value always writes exactly one
                    // JSON value, so names and values stay paired.
                    writeFieldName(key);
                    serializeValue(valueAsString, value);
                }
            }
            writeEndObject();
        }
    }

    /**
     * Public entry point; the top-level value is never quoted, and a top-level Java null writes
     * nothing at all.
     */
    public final void serialize(Object obj) throws IOException {
        serializeValue(false, obj);
    }
}
