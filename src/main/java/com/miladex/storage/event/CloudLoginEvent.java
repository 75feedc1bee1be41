// CloudLoginEvent: the outcome of signing in to the cloud storage; 1 is success.
package com.miladex.storage.event;

public class CloudLoginEvent {

    private final int result;

    public CloudLoginEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
