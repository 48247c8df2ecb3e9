// Stand-in for Gson under its short name: hands on to a real Gson whose field names come from
// the code's za.c_2 annotations (the API's JSON names).
package ya;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class e_2 {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                za.c_2 name = f.getAnnotation(za.c_2.class);
                return name != null ? name.value() : FieldNamingPolicy.IDENTITY.translateName(f);
            })
            .create();

    /** fromJson(String, Class) */
    public <T> T k(String json, Class<T> cls) { return GSON.fromJson(json, cls); }
    /** fromJson(JsonElement, Class) */
    public <T> T n(JsonElement json, Class<T> cls) { return GSON.fromJson(json, cls); }
    /** toJson(Object) */
    public String u(Object src) { return GSON.toJson(src); }
    /** toJson(JsonElement) */
    public String w(JsonElement json) { return GSON.toJson(json); }
    /** fromJson(Reader, Type) */
    public <T> T i(java.io.Reader json, Type type) { return GSON.fromJson(json, type); }

    public <T> T fromJsonData(JsonElement json, Class<T> cls) { return n(json, cls); }
    public String getRawJson(JsonElement json) { return w(json); }
    public <T> T fromJson(String json, Class<T> cls) { return k(json, cls); }
}
