// Stand-in for DBFlow 3's ModelContainer under its short name (not served): declared for the container adapters,
// which nothing uses.
package de;

public interface c_2<TModel, DataClass> {
    Object getValue(String key);

    String c(String key);

    int d(String key);

    Boolean e(String key);

    long h(String key);

    c_2 i(Object value, Class<?> table);
}
