/*
 * Registers with StandIns, under HOST, either the backend's upload handler when inService is true
 * or a fixed 503 plain-text reply otherwise; every call registers a handler again for that same
 * host.
 */
package standin;

/**
 * Test support: the stand-in's chat picture upload host (api.upload-service.example) taken out of
 * service, answering 503 as a host that is down, and put back.
 */
public final class UploadHost {

    private static final String HOST = "api.upload-service.example";

    private UploadHost() {
    }

    public static void inService(boolean inService) {
        Backend backend = StandIns.backend();
        StandIns.register(HOST, inService ? backend.files::serveUpload
                : ex -> Http.sendText(ex, 503, "text/plain", "service unavailable"));
    }
}
