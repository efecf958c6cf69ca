/*
 * Choosing the games folder: the picker keeps the chosen tree and the library sync it starts walks
 * that tree (served here by a small documents provider) and stores every game file found.
 */
package com.pelreno.lemuroid.app.shared.settings

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelreno.lemuroid.app.LemuroidApplication
import com.pelreno.lemuroid.app.utils.PrefManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * GamesTree serves a small document tree under the authority games.test, and a WorkManager that
 * runs its work synchronously is installed. The folder picker's result is then played back into
 * the launcher. After one main-looper idle, the chosen tree URI must be stored, and
 * PrefManager.libraryGames must hold one document URI per game file, one per line, in walk order.
 */
@RunWith(RobolectricTestRunner::class)
class StorageFrameworkPickerLauncherTest {
    /** A folder "root" holding a.gba and a folder "roms" holding b.nes. */
    class GamesTree : ContentProvider() {
        /**
         * The keys are document ids. An id that is a key here is a folder, and any other id is a
         * file. Child ids are the names themselves, so a file's document id equals its name.
         */
        private val children = mapOf("root" to listOf("a.gba", "roms"), "roms" to listOf("b.nes"))

        /**
         * The document id comes from the URI. A URI ending in children gets its child rows, and
         * any other URI gets one row describing that document.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            DocumentsContract.getDocumentId(uri).let { id ->
                if (uri.lastPathSegment == "children") {
                    // Only the document id column is filled. An id with no entry yields an empty
                    // cursor.
                    MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID)).apply { children[id]?.forEach { addRow(arrayOf(it)) } }
                } else {
                    // The single value fills a projection of just the MIME type. Folders get the
                    // directory MIME type and every other id a generic binary type.
                    MatrixCursor(projection).apply { addRow(arrayOf(if (id in children) Document.MIME_TYPE_DIR else "application/octet-stream")) }
                }
            }

        override fun onCreate() = true
        /**
         * The remaining provider operations change nothing and return null or zero.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    @Test
    fun keepsThePickedFolderAndTheSyncStoresTheGamesFoundInIt() {
        // The application is cast to LemuroidApplication to reach its workManagerConfiguration.
        val app = RuntimeEnvironment.getApplication() as LemuroidApplication
        // The app's WorkManager configuration, with its work run at once on this thread.
        val config = Configuration.Builder(app.workManagerConfiguration).setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        // This registers GamesTree under games.test, the authority of the tree URI below.
        Robolectric.setupContentProvider(GamesTree::class.java, "games.test")
        // PrefManager is cleared so gamesFolderUri and libraryGames hold only what this run
        // writes.
        PrefManager.clear()

        val activity = Robolectric.buildActivity(StorageFrameworkPickerLauncher::class.java).setup().get()
        // On setup the launcher requests ACTION_OPEN_DOCUMENT_TREE for a result.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.action)
        val tree = Uri.parse("content://games.test/tree/root")
        // The request is answered with OK and the tree URI as its data, as a picker would answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(tree))
        // Idling runs the result handling, and with the synchronous executors the sync finishes
        // within this call.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(tree.toString(), PrefManager.gamesFolderUri)
        val games = listOf("a.gba", "b.nes").map { DocumentsContract.buildDocumentUriUsingTree(tree, it).toString() }
        // a.gba sits directly in root and b.nes inside roms. Both are built as document URIs
        // against the tree and expected in that order.
        assertEquals(games, PrefManager.libraryGames.lines())
        // The launcher finishes once the chosen folder has been handled.
        assertTrue(activity.isFinishing)
    }
}
