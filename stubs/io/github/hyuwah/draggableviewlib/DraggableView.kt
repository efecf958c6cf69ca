/*
 * Stand-in for the io.github.hyuwah draggableview library, which no registry here serves: a small
 * working replacement with the members the app calls. The view follows the finger inside its
 * parent; on release a STICKY_X view moves to the nearer side of the parent, animated when asked.
 * A touch that does not move past the touch slop is passed on as a click.
 */
package io.github.hyuwah.draggableviewlib

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.hypot

object DraggableUtils {
    fun <T : View> setupDraggable(view: T): DraggableView.Builder<T> = DraggableView.Builder(view)
}

class DraggableView<T : View> private constructor(
    val view: T,
    private val mode: Mode,
    private val animated: Boolean,
) {
    enum class Mode { NON_STICKY, STICKY_X }

    class Builder<T : View>(private val view: T) {
        private var mode = Mode.NON_STICKY
        private var animated = true

        fun setStickyMode(mode: Mode) = apply { this.mode = mode }
        fun setAnimated(animated: Boolean) = apply { this.animated = animated }
        fun build() = DraggableView(view, mode, animated)
    }

    init {
        setupTouch()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouch() {
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var offsetX = 0f
        var offsetY = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().cancel()
                    downX = event.rawX
                    downY = event.rawY
                    offsetX = v.x - downX
                    offsetY = v.y - downY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging && hypot(event.rawX - downX, event.rawY - downY) > touchSlop) dragging = true
                    if (dragging) moveInsideParent(event.rawX + offsetX, event.rawY + offsetY)
                }
                MotionEvent.ACTION_UP -> if (dragging) stick() else v.performClick()
                MotionEvent.ACTION_CANCEL -> if (dragging) stick()
            }
            true
        }
    }

    private fun moveInsideParent(x: Float, y: Float) {
        val parent = view.parent as? View ?: return
        view.x = x.coerceIn(0f, maxOf(0f, (parent.width - view.width).toFloat()))
        view.y = y.coerceIn(0f, maxOf(0f, (parent.height - view.height).toFloat()))
    }

    private fun stick() {
        if (mode != Mode.STICKY_X) return
        val parentWidth = (view.parent as? View)?.width ?: return
        val target = if (view.x + view.width / 2f < parentWidth / 2f) 0f else (parentWidth - view.width).toFloat()
        if (animated) view.animate().x(target).setDuration(STICK_DURATION_MS).start() else view.x = target
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun setViewPosition(x: Float, y: Float) {
        view.x = x
        view.y = y
    }

    private companion object {
        const val STICK_DURATION_MS = 250L
    }
}
