// Stand-in for the Tencent location SDK's listener com.tencent.a.a.d (TencentLocationListener); not the real library.
package com.tencent.a.a;

public interface d {
    /** A location answer: error 0 is a fix, any other value means no fix (reason tells why). */
    void a(c location, int error, String reason);

    /** A provider status change. */
    void a(String provider, int status, String description);
}
