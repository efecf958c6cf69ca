/*
 * Schedules the library sync: one unique WorkManager work that walks the games folder chosen in
 * the system folder picker and stores the games found there.
 */
package com.pelreno.lemuroid.app.shared.library

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelreno.lemuroid.app.utils.PrefManager

object LibraryIndexScheduler {
    const val LIBRARY_SYNC_WORK = "library_sync"

    /** A new sync replaces one still running, so it always scans the folder kept last. */
    fun scheduleLibrarySync(context: Context) {
        WorkManager.getInstance(context).enqueueUniqueWork(
            LIBRARY_SYNC_WORK, ExistingWorkPolicy.REPLACE, OneTimeWorkRequestBuilder<LibraryIndexWork>().build()
        )
    }

    fun cancelLibrarySync(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(LIBRARY_SYNC_WORK)
    }
}

/** Lists every file under the kept games folder; a stopped scan stores nothing. */
class LibraryIndexWork(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val games = mutableListOf<String>()
        fun scan(dir: DocumentFile) {
            for (file in dir.listFiles()) {
                if (isStopped) return
                if (file.isDirectory) scan(file) else games += file.uri.toString()
            }
        }
        PrefManager.gamesFolderUri.ifEmpty { null }
            ?.let { DocumentFile.fromTreeUri(applicationContext, Uri.parse(it)) }
            ?.let { scan(it) }
        if (isStopped) return Result.failure()
        PrefManager.libraryGames = games.joinToString("\n")
        return Result.success()
    }
}
