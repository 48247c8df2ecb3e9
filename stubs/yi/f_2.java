// Stand-in for SLF4J's LoggerFactory under its short name: `k` by class, `l` by name.
package yi;

import org.slf4j.LoggerFactory;

public class f_2 {
    public static d_2 k(Class<?> cls) { return new d_2(LoggerFactory.getLogger(cls)); }
    public static d_2 l(String name) { return new d_2(LoggerFactory.getLogger(name)); }
    public static d_2 getLogger(Class<?> cls) { return k(cls); }
    public static d_2 getLogger(String name) { return l(name); }
}
