// Part of the stub server (stands in for the outside servers the app calls; see StubServer).
package stubserver;

import java.io.IOException;

/** Answers one area of a host. Returns false when the request is not its own, so later routes and files try. */
public interface Handler {
    boolean handle(Request r) throws IOException;
}
