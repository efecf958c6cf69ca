/*
 * Stand-in for androidx.hilt.work.HiltWorkerFactory (androidx.hilt:hilt-work is not served here).
 * The app has no @HiltWorker workers, so it builds none itself: returning null makes WorkManager
 * fall back to its default factory, which builds plain workers by reflection.
 */
package androidx.hilt.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject

class HiltWorkerFactory @Inject constructor() : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = null
}
