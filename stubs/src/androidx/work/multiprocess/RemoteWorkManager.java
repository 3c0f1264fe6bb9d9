// Stand-in for androidx.work.multiprocess.RemoteWorkManager (work-multiprocess is not served). It hands every
// call on to WorkManager (androidx.work:work-runtime, served), in this process. WorkManager initialises on
// first use from the Application's Configuration.Provider (CloudAppApplication implements it).
package androidx.work.multiprocess;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public abstract class RemoteWorkManager {

    public static RemoteWorkManager getInstance(Context context) {
        final WorkManager workManager = WorkManager.getInstance(context);
        return new RemoteWorkManager() {
            @Override
            public Operation enqueue(WorkRequest request) {
                return workManager.enqueue(request);
            }

            @Override
            public Operation enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
                return workManager.enqueueUniqueWork(uniqueWorkName, policy, request);
            }
        };
    }

    public abstract Operation enqueue(WorkRequest request);

    public abstract Operation enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request);
}
