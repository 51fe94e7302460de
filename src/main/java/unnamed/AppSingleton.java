package unnamed;

/**
 * The process-wide singleton; reading INSTANCE loads it.
 */
public enum AppSingleton {
    /**
     * The only constant; the JVM creates it once, when the enum class is initialised.
     */
    INSTANCE
}
