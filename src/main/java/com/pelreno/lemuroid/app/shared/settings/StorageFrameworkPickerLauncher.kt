/*
 * Asks for the games folder with the system folder picker, keeps the chosen tree with a
 * persistable read permission, starts a library sync over it and finishes.
 */
package com.pelreno.lemuroid.app.shared.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler
import com.pelreno.lemuroid.app.utils.PrefManager

class StorageFrameworkPickerLauncher : AppCompatActivity() {
    private val picker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            PrefManager.gamesFolderUri = uri.toString()
            LibraryIndexScheduler.scheduleLibrarySync(applicationContext)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker opens at the folder kept before, if any; after a recreation it is still open.
        if (savedInstanceState == null) picker.launch(PrefManager.gamesFolderUri.ifEmpty { null }?.let(Uri::parse))
    }
}
