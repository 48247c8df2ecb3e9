// Stand-in for the app's logger under its short name: hands every call on to an SLF4J logger
// (bound to logback-android). One-letter names as the code calls them, real names beside them.
package yi;

import org.slf4j.Logger;

public class d_2 {
    private final Logger logger;

    public d_2(Logger logger) {
        this.logger = logger;
    }

    /** error */
    public void a(String msg, Object... args) { logger.error(msg, args); }
    /** debug */
    public void b(String msg, Object... args) { logger.debug(msg, args); }
    /** info */
    public void c(String msg, Object... args) { logger.info(msg, args); }
    /** debug */
    public void e(String msg, Object... args) { logger.debug(msg, args); }
    /** error with a throwable */
    public void h(String msg, Object... args) { logger.error(msg, args); }
    /** info */
    public void m(String msg, Object... args) { logger.info(msg, args); }
    /** warn */
    public void o(String msg, Object... args) { logger.warn(msg, args); }
    /** trace */
    public void p(String msg, Object... args) { logger.trace(msg, args); }
    /** warn */
    public void q(String msg, Object... args) { logger.warn(msg, args); }

    public void debug(String msg, Object... args) { logger.debug(msg, args); }
    public void info(String msg, Object... args) { logger.info(msg, args); }
    public void error(String msg, Object... args) { logger.error(msg, args); }
}
