// Plain stand-in for the Baidu (Mobads) ad SDK: not the SDK.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
