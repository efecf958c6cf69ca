/*
 * Hand-written view binding for activity_intro.xml (its root is the fragment container).
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R

/**
 * Wraps the inflated activity_intro root, which bind casts to FrameLayout, so any other root type
 * throws ClassCastException. inflate inflates against parent without attaching, then adds the root
 * to parent itself only when attach is true and parent is non-null. No child views are looked up,
 * so the binding exposes only the root.
 */
class ActivityIntroBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): ActivityIntroBinding {
            val root = inflater.inflate(R.layout.activity_intro, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = ActivityIntroBinding(view as FrameLayout)
    }
}
