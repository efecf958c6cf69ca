/*
 * Starts the app as Android does: the manifest's application class, then its MAIN/LAUNCHER activity, and writes a
 * screenshot of the first screen to target/launcher.png.
 */
package com.pelreno.lemuroid.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.pelreno.lemuroid.app.mobile.feature.launcher.LauncherActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which the screenshot
 * depends on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun startsTheLauncherScreenAndWritesAScreenshot() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric creates the application class named in the manifest, so this checks that the
        // manifest declares LemuroidApplication.
        assertTrue(app is LemuroidApplication)
        // The launch intent is resolved from the manifest's MAIN/LAUNCHER filter, and the !! fails
        // the test if there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        assertEquals(LauncherActivity::class.java, activityClass)
        // setup() takes the activity through create, start, resume and visible, so the window is
        // laid out before it is drawn.
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // This runs main-looper tasks posted within the next 1.5 seconds of virtual time, so
        // delayed work on the first screen runs before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        val root = activity.window.decorView
        // createBitmap throws on a zero width or height, so an unmeasured decor view also fails
        // the test here.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the target folder must exist.
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(File("target/launcher.png").length() > 0)
    }
}
