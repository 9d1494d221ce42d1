// Stand-in for the Facebook Android SDK's com.facebook.Response (not served by any registry): the
// answer to a Request; the stand-in's requests always succeed.
package com.facebook;

public class Response {

    private final Request request;

    Response(Request request) {
        this.request = request;
    }

    public final Request getRequest() {
        return request;
    }
}
