// CloudTokenRefreshEvent: the outcome of refreshing the cloud storage's access token; 1 is success.
package com.miladex.storage.event;

public class CloudTokenRefreshEvent {

    private final int result;

    public CloudTokenRefreshEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
