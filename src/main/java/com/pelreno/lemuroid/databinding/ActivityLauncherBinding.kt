/*
 * Hand-written view binding for activity_launcher.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R

/**
 * Binds activity_launcher. bind casts the root to FrameLayout, then finds the progress bar, the
 * notifications text and the two images by id, one lookup each, in constructor order. inflate
 * never lets the inflater attach. It adds the root to parent itself only when attach is true and
 * parent is non-null, so inflate(inflater) alone returns a detached view, ready to pass to
 * setContentView.
 */
class ActivityLauncherBinding private constructor(
    private val rootView: FrameLayout,
    val progressBar: ProgressBar,
    val tvNotifications: TextView,
    val ivIcon: ImageView,
    val ivBackground: ImageView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): ActivityLauncherBinding {
            val root = inflater.inflate(R.layout.activity_launcher, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = ActivityLauncherBinding(
            view as FrameLayout,
            view.findViewById(R.id.progressBar),
            view.findViewById(R.id.tvNotifications),
            view.findViewById(R.id.ivIcon),
            view.findViewById(R.id.ivBackground),
        )
    }
}
