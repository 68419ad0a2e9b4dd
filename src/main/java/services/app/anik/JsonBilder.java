package services.app.anik;

/**
 * Gives the base URL of the web service; callers append the call's path to it.
 */
public class JsonBilder {

    /**
     * The system property anik.host when set, else http://localhost:8080/; always ends with "/".
     */
    public String getHostName() {
        return System.getProperty("anik.host", "http://localhost:8080/");
    }
}
