// Stand-in for the Batch SDK interface BatchRestoreListener. The stand-in answers unpaid: a
// restore always succeeds with no features.
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener {
    void onRestoreFailed(FailReason reason);

    void onRestoreSucceed(List<Feature> features);
}
