/*
 * Part of the stand-in server (see PortalServer): the endpoints that the app's own network code (HttpManager) needs.
 */
package com.eldero.android.server;

import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

final class AppEndpoints {

    private AppEndpoints() {
    }

    static void register(PortalServer server) {
        // the JIS token check: a token made from what the request carries, and an empty answer to one that carries nothing
        server.endpoint("interfacess/ualidateByA.do", request -> request.params.isEmpty() ? new MockResponse()
                : Responses.json("{\"token\":\"" + ByteString.encodeUtf8(new TreeMap<>(request.params).toString()).md5().hex()
                + "\",\"errormsg\":\"\"}"));
    }
}
