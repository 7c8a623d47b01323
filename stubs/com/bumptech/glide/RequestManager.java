// Stand-in for Glide's RequestManager: starts a request for a url or path.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    protected RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }
}
