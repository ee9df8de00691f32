/*
 * Stand-in for the IM SDK's resource library, which no registry serves: an image's address.
 */
package com.sea_monster.resource;

import android.net.Uri;

public class Resource {
    private final Uri uri;

    public Resource(String url) {
        this.uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }
}
