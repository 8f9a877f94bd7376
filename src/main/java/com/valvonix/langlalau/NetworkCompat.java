package com.valvonix.langlalau;

/** JVM network settings that must be in place before the first connection is opened. */
public class NetworkCompat {
    /**
     * A comma-separated list, the format both properties read.
     */
    private static final String PROTOCOLS = "TLSv1.2,TLSv1.3";

    /** Limits HTTPS and TLS client sockets to TLS 1.2/1.3 unless the user set them on the command line. */
    public static void configureTlsEarly() {
        // If a security manager forbids setting properties, the JVM defaults stay in effect.
        try {
            if (System.getProperty("https.protocols") == null) {
                System.setProperty("https.protocols", PROTOCOLS);
            }
            if (System.getProperty("jdk.tls.client.protocols") == null) {
                System.setProperty("jdk.tls.client.protocols", PROTOCOLS);
            }
        } catch (SecurityException ignored) {
        }
    }
}
