/*
 * Wraps a server reply as a numeric Code, a Msg text and a Detail payload of type T.
 */
package com.jalbedor.module.base.bean

data class NetResp<T>(
    val Code : Int,
    val Msg : String,
    val Detail : T
)
