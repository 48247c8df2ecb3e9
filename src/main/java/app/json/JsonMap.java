/*
 * GenericData map that keeps a JsonFactory and uses it to build its string forms. toString and
 * toPrettyString serialize the map itself through that factory as compact or indented JSON, and
 * fall back to GenericData's own toString while no factory is set. set and clone only narrow their
 * return type to JsonMap, so calls can be chained.
 */
package app.json;

import com.google.api.client.util.GenericData;
import com.google.api.client.util.Throwables;

import java.io.IOException;

public class JsonMap extends GenericData implements Cloneable {
    /**
     * Null until setFactory is called, which keeps both string methods on the GenericData
     * fallback.
     */
    private JsonFactory jsonFactory;

    public final JsonFactory getFactory() {
        return this.jsonFactory;
    }

    public final void setFactory(JsonFactory jsonFactory) {
        this.jsonFactory = jsonFactory;
    }

    public String toPrettyString() throws IOException {
        JsonFactory jsonFactory = this.jsonFactory;
        return jsonFactory != null ? jsonFactory.serializePretty(this) : super.toString();
    }

    @Override
    public String toString() {
        String serialize;
        JsonFactory jsonFactory = this.jsonFactory;
        if (jsonFactory == null) {
            return super.toString();
        }
        try {
            serialize = jsonFactory.serialize(this);
            return serialize;
        } catch (IOException e) {
            // toString cannot declare IOException, so the failure is rethrown through Throwables.propagate.
            throw Throwables.propagate(e);
        }
    }

    @Override // com.google.api.client.util.GenericData
    public JsonMap set(String str, Object obj) {
        return (JsonMap) super.set(str, obj);
    }

    @Override
    public JsonMap clone() {
        return (JsonMap) super.clone();
    }
}
