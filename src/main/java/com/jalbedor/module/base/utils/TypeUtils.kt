/*
 * Extension checks that report whether a string parses as Float or Int; any parse exception yields
 * false.
 */
package com.jalbedor.module.base.utils

fun String.isNumber(): Boolean {
    return try {
        this.toFloat()
        true
    } catch (e: Exception) {
        false
    }
}

fun String.isInteger(): Boolean {
    return try {
        this.toInt()
        true
    } catch (e: Exception) {
        false
    }
}
