// Stands in for the R8-merged static helper class c.b.k.d0. Here it holds the merged static the
// app calls: T = ApiExceptionUtil.fromStatus.
package c.b.k;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class d0 {
    // ApiExceptionUtil.fromStatus(Status)
    public static Exception T(Status status) {
        return new ApiException(status);
    }
}
