/*
 * Holds a screen's view binding for the lifetime of a given lifecycle: initBinding stores it and
 * returns its root, and the binding is dropped when that lifecycle is destroyed, so requireBinding
 * throws before initBinding and after the destroy.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

interface ViewBindingHolder<T : ViewBinding> {
    fun initBinding(binding: T, lifecycle: Lifecycle, className: String?, onBound: ((T) -> Unit)?): View?
    fun requireBinding(block: ((T) -> Unit)? = null): T
}

class ViewBindingHolderImpl<T : ViewBinding> : ViewBindingHolder<T> {
    private var binding: T? = null
    private var className: String? = null

    override fun initBinding(binding: T, lifecycle: Lifecycle, className: String?, onBound: ((T) -> Unit)?): View {
        this.binding = binding
        this.className = className
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                this@ViewBindingHolderImpl.binding = null
            }
        })
        onBound?.invoke(binding)
        return binding.root
    }

    override fun requireBinding(block: ((T) -> Unit)?): T {
        val binding = checkNotNull(binding) { "$className: binding read before initBinding or after its lifecycle was destroyed" }
        block?.invoke(binding)
        return binding
    }
}
