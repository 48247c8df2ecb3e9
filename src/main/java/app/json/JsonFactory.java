/*
 * Abstract factory for JSON parsers and generators, with final helpers built on those primitives.
 * The parsing helpers create a parser and pass it the target class through parseAndClose, so the
 * parser closes its input when it is done. The serializing helpers write the object through a
 * UTF-8 generator into an in-memory buffer, flush it, then decode the bytes as UTF-8, so the
 * encoding and the decoding must stay the same.
 */
package app.json;

import com.google.api.client.json.JsonParser;
import com.google.api.client.util.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

public abstract class JsonFactory {
    public abstract JsonGenerator createGenerator(OutputStream outputStream, Charset charset);

    public abstract JsonParser createParser(InputStream inputStream);

    public abstract JsonParser createParserFromReader(Reader reader);

    public abstract JsonParser createParserFromString(String str);

    public abstract JsonParser createParserWithCharset(InputStream inputStream, Charset charset);

    public final <T> T parseStream(InputStream inputStream, Class<T> cls) throws IOException {
        return (T) createParser(inputStream).parseAndClose(cls);
    }

    public final <T> T parseReader(Reader reader, Class<T> cls) throws IOException {
        return (T) createParserFromReader(reader).parseAndClose(cls);
    }

    public final String serializePretty(Object obj) throws IOException {
        return serializeToString(obj, true);
    }

    public final String serialize(Object obj) throws IOException {
        return serializeToString(obj, false);
    }

    private String serializeToString(Object obj, boolean pretty) throws IOException {
        return serializeToStream(obj, pretty).toString("UTF-8");
    }

    private ByteArrayOutputStream serializeToStream(Object obj, boolean pretty) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        JsonGenerator generator = createGenerator(byteArrayOutputStream, Charsets.UTF_8);
        if (pretty) {
            generator.enablePrettyPrint();
        }
        generator.serialize(obj);
        // Flush before returning so anything the generator still holds reaches the byte buffer
        // before the buffer is decoded.
        generator.flush();
        return byteArrayOutputStream;
    }
}
