// Stand-in for the WeChat SDK's request from WeChat: it holds the transaction of WeChat's extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {
    public static class Req {
        public String transaction;

        public Req(Bundle bundle) {
            transaction = bundle.getString("transaction");
        }
    }
}
