package app.config;

/**
 * The library's name for the app config: the same thing as settings.AppConfig.
 */
public interface FaxLibConfig extends settings.AppConfig {
}
