// Stands in for com.google.android.gms.common.internal.ApiExceptionUtil: fromStatus(Status) is the
// ApiException a failed Play-services call ends with, carrying that Status.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ApiExceptionUtil {
    public static ApiException fromStatus(Status status) {
        return new ApiException(status);
    }
}
