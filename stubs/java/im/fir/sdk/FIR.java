// Stand-in for the fir.im SDK's entry point (not served by any registry): the update service's
// SDK is initialised with the application; the app's own UpdateManager does the version query.
package im.fir.sdk;

import android.app.Application;

public class FIR {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
