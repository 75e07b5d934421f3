// Stand-in for the Tencent search SDK's com.tencent.lbssearch.httpresponse.HttpResponseListener; not the real library.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {
    void onSuccess(int statusCode, Header[] headers, BaseObject response);

    void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
