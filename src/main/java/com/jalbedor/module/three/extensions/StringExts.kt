/*
 * Runs the block once per SharedPreferences key, storing false under it first; later calls return
 * null.
 */
package com.jalbedor.module.three.extensions

import com.blankj.utilcode.util.SPStaticUtils

/**
 * 加锁扩展函数,key 上加锁，第一次执行runnable
 */
fun <T> String.markOne(run: () -> T): T? {
    if (SPStaticUtils.getBoolean(this, true)) {
        SPStaticUtils.put(this, false)
        return run.invoke()
    }
    return null
}
