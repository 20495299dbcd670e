// Stands in for com.google.android.gms.common.api.ApiException. Here it is the exception a failed
// Play-services call ends with (ApiExceptionUtil.fromStatus builds it from a Status); it carries
// that Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
