package com.jalbedor.module.base.optimization

import java.lang.ref.WeakReference

/**
 * Holds the value weakly: get() makes it anew with init once the collector has taken it.
 */
class WeakLazy<T : Any>(private val init: () -> T) {

    private var ref: WeakReference<T>? = null

    fun get(): T {
        return ref?.get() ?: init().also { ref = WeakReference(it) }
    }
}
