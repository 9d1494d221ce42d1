// Stand-in for the Facebook Android SDK's com.facebook.model.GraphUser (not served by any
// registry): the fields of a user that the app reads.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();

    String getUsername();
}
