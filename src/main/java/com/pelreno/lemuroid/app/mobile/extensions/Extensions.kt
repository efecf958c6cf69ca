/*
 * Small view, toast, dialog and navigation helpers shared by the screens.
 */
package com.pelreno.lemuroid.app.mobile.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

private const val SAFE_CLICK_INTERVAL_MS = 500L

fun Context.showShortToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.showShortToast(message: String) {
    context?.showShortToast(message)
}

/** A click within 500 ms of the last one handled is ignored, so a double tap acts once. */
fun View.safeClickListener(action: (View) -> Unit) {
    var lastClick = -SAFE_CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            action(it)
        }
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun Activity.killApp() {
    finishAffinity()
    Process.killProcess(Process.myPid())
}

/** A single-choice list; picking an item reports its index and closes the dialog. */
fun Context.showSinglePicker(title: String, items: Array<String>, callback: (Int) -> Unit, checkedItem: Int) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setSingleChoiceItems(items, checkedItem) { dialog, which ->
            callback(which)
            dialog.dismiss()
        }
        .show()
}

fun Context.openWebPage(url: String, onError: () -> Unit) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        onError()
    }
}
