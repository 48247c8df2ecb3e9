/*
 * ObjectParser that reads an input stream or reader into a typed value using parsers from a
 * JsonFactory. Each parse path creates a parser, may advance it to the first configured wrapper
 * key, then calls parse with close set, so the parser is closed after the value is read. Settings
 * come from Builder, and the constructor copies the builder's wrapper keys into its own set, so
 * changing that collection after build does not affect the parser.
 */
package app.json;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;
import com.google.api.client.util.ObjectParser;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JsonObjectParser implements ObjectParser {
    public static class Builder {
        final JsonFactory factory;
        /**
         * Empty by default, which means no wrapper key is required and parsing starts at the
         * beginning of the input.
         */
        Collection<String> wrapperKeys = Sets.newHashSet();

        public Builder(JsonFactory jsonFactory) {
            this.factory = Preconditions.checkNotNull(jsonFactory);
        }

        public JsonObjectParser build() {
            return new JsonObjectParser(this);
        }

        /**
         * The collection is held by reference only until build, which copies it.
         */
        public Builder setWrapperKeys(Collection<String> collection) {
            this.wrapperKeys = collection;
            return this;
        }
    }

    private final JsonFactory factory;
    private final Set<String> wrapperKeys;

    public JsonObjectParser(JsonFactory jsonFactory) {
        this(new Builder(jsonFactory));
    }

    protected JsonObjectParser(Builder builder) {
        this.factory = builder.factory;
        // The copy also turns any Collection, including one with duplicates, into a set.
        this.wrapperKeys = new HashSet<>(builder.wrapperKeys);
    }

    @Override // com.google.api.client.util.ObjectParser
    public <T> T parseAndClose(InputStream inputStream, Charset charset, Class<T> cls) throws IOException {
        return (T) parseValue(inputStream, charset, cls);
    }

    @Override
    public Object parseAndClose(InputStream inputStream, Charset charset, Type type) throws IOException {
        return parseValue(inputStream, charset, type);
    }

    @Override
    public <T> T parseAndClose(Reader reader, Class<T> cls) throws IOException {
        return (T) parseAndClose(reader, (Type) cls);
    }

    @Override
    public Object parseAndClose(Reader reader, Type type) throws IOException {
        JsonParser parser = this.factory.createParserFromReader(reader);
        checkWrapperKeys(parser);
        return parser.parse(type, true);
    }

    public final JsonFactory getFactory() {
        return this.factory;
    }

    public Set<String> getWrapperKeys() {
        // Callers get a read-only view, so the parser's keys cannot be changed through it.
        return Collections.unmodifiableSet(this.wrapperKeys);
    }

    public Object parseValue(InputStream inputStream, Charset charset, Type type) throws IOException {
        JsonParser parser = this.factory.createParserWithCharset(inputStream, charset);
        checkWrapperKeys(parser);
        return parser.parse(type, true);
    }

    private void checkWrapperKeys(JsonParser jsonParser) throws IOException {
        if (this.wrapperKeys.isEmpty()) {
            return;
        }
        try {
            // skipToKey returns null when none of the keys is found, and landing on END_OBJECT
            // also counts as not found; with wrapper key "data", input {"data": {...}} passes, but
            // input without "data" throws IllegalArgumentException naming the keys.
            Preconditions.checkArgument(jsonParser.skipToKey(this.wrapperKeys) != null && jsonParser.getCurrentToken() != JsonToken.END_OBJECT,
                    "wrapper key(s) not found: %s", this.wrapperKeys);
        } catch (Throwable e) {
            // The parser is only closed when no wrapper key was found or skipping failed
            jsonParser.close();
            // The original Throwable is rethrown after closing, so callers see the missing-key
            // error itself, not a wrapped one.
            throw e;
        }
    }
}
