// Stand-in for the Tencent search SDK's com.tencent.lbssearch.httpresponse.BaseObject (base of every answer); not the real library.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
