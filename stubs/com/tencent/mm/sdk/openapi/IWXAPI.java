// Stand-in for the WeChat SDK, which is not served in this package: only what the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
