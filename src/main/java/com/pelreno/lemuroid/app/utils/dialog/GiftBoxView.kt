/*
 * The floating sale-off gift box: a small "SALE" tile with a close control in its corner. A click
 * on the tile goes to the view's own click listener, a click on the close control to the listener
 * given to setOnCloseClickListener.
 */
package com.pelreno.lemuroid.app.utils.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.pelreno.lemuroid.R

class GiftBoxView(context: Context) : FrameLayout(context) {
    private val closeView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_box, this, true)
        closeView = findViewById(R.id.tvGiftClose)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    fun setOnCloseClickListener(listener: OnClickListener) {
        closeView.setOnClickListener(listener)
    }
}
