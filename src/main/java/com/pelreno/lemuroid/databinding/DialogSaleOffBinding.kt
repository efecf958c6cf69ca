/*
 * Hand-written view binding for dialog_sale_off.xml.
 */
package com.pelreno.lemuroid.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pelreno.lemuroid.R

/**
 * Binds dialog_sale_off for DialogSaleOff.bindOffer, which sets the title and price texts and the
 * buy and close click listeners through these fields. bind casts the root to LinearLayout and
 * finds the four children by id, once each. inflate attaches the root only when attach is true and
 * parent is non-null. DialogSaleOff calls it with just the inflater and passes the detached root
 * to setContentView.
 */
class DialogSaleOffBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val tvPrice: TextView,
    val btnBuy: Button,
    val btnClose: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): DialogSaleOffBinding {
            val root = inflater.inflate(R.layout.dialog_sale_off, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = DialogSaleOffBinding(
            view as LinearLayout,
            view.findViewById(R.id.tvTitle),
            view.findViewById(R.id.tvPrice),
            view.findViewById(R.id.btnBuy),
            view.findViewById(R.id.btnClose),
        )
    }
}
