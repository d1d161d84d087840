/*
 * Holds the API server's base URL; request paths are appended to it directly.
 */
package unnamed;

public class ApiConfig {

    /** The API server: the stand-in in stubs/server, served on this machine (see README). */
    public static String baseUrl = "http://127.0.0.1:8000";
}
