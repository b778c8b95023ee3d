// Stand-in for the network monitoring wrapper, which this build does not include: it hands the
// request on to the URL's own connection. Monitoring is not rebuilt.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {

    /** The URL's content as a stream, which is what Android gives for any content type. */
    public static Object getContent(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }
}
