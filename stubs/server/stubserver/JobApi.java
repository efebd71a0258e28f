package stubserver;

/** Endpoints of one area of the app's servers (see StubServer). */
public class JobApi {

    static void register(final State state) throws Exception {
    }
}
