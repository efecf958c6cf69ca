/*
 * Hand-written view binding for activity_subscription.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.pelreno.lemuroid.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * Binds activity_subscription, whose root must be a LinearLayout for bind's cast to pass. bind
 * finds eight children by id, once each, and each field keeps the view found then. They are the
 * product list, the info pager with its dots indicator, the privacy, terms and continue texts, and
 * the close and premium images. inflate inflates without attaching and calls addView itself only
 * when attach is true and parent is non-null, so a default call returns a detached root.
 */
class ActivitySubscriptionBinding private constructor(
    private val rootView: LinearLayout,
    val rvProduct: RecyclerView,
    val vpInfo: ViewPager2,
    val diInformation: DotsIndicator,
    val tvPrivacyPolicy: TextView,
    val tvTermOfUse: TextView,
    val tvContinue: TextView,
    val ivClose: ImageView,
    val ivPremiumAccess: ImageView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): ActivitySubscriptionBinding {
            val root = inflater.inflate(R.layout.activity_subscription, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = ActivitySubscriptionBinding(
            view as LinearLayout,
            view.findViewById(R.id.rvProduct),
            view.findViewById(R.id.vpInfo),
            view.findViewById(R.id.diInformation),
            view.findViewById(R.id.tvPrivacyPolicy),
            view.findViewById(R.id.tvTermOfUse),
            view.findViewById(R.id.tvContinue),
            view.findViewById(R.id.ivClose),
            view.findViewById(R.id.ivPremiumAccess),
        )
    }
}
