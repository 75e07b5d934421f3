// Stand-in for the Tencent location SDK's request com.tencent.a.a.g (TencentLocationRequest); not the real library.
package com.tencent.a.a;

public class g {
    /** Request levels: 0 coordinates only, 1 with name and address, 3 also province, city and district. */
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    long interval;
    int level = REQUEST_LEVEL_GEO;

    public static g a() {
        return new g();
    }

    /** Update interval in ms; 0 answers once. */
    public g a(long interval) {
        this.interval = interval;
        return this;
    }

    public g a(int level) {
        this.level = level;
        return this;
    }
}
