/*
 * Hand-written view binding for activity_started.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R

/**
 * Binds activity_started. bind casts the root to FrameLayout and looks up ivBackground and
 * btnGetStart by id, once each. inflate resolves the root's layout params against parent without
 * attaching it, then adds the root to parent itself only when attach is true. A null parent, the
 * default, leaves the root detached, as setContentView expects.
 */
class ActivityStartedBinding private constructor(
    private val rootView: FrameLayout,
    val ivBackground: ImageView,
    val btnGetStart: Button,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): ActivityStartedBinding {
            val root = inflater.inflate(R.layout.activity_started, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = ActivityStartedBinding(
            view as FrameLayout,
            view.findViewById(R.id.ivBackground),
            view.findViewById(R.id.btnGetStart),
        )
    }
}
