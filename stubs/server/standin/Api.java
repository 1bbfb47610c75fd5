// The stand-in server's endpoints: each answer is computed from the request and the state kept
// here in memory.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Api {
    final StandInServer server;

    Api(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        Api api = new Api(server);
    }
}
