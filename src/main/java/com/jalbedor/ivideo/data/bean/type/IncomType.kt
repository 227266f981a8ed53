/*
 * Media kinds paired with display labels; the companion maps a label or an enum name back to a
 * kind, and falls back to VIDEO when nothing matches.
 */
package com.jalbedor.ivideo.data.bean.type

enum class IncomType(val mShow: String) {
    VIDEO("视频"),
    AUDIO("铃声"),
    IMG("壁纸");

    companion object {
        fun showCreate(show: String): IncomType {
            for (type in values()) {
                if (type.mShow == show) {
                    return type
                }
            }
            return VIDEO
        }

        /**
         * An unknown name such as "GIF" makes valueOf throw, so VIDEO is returned instead.
         */
        fun nameCreate(name: String): IncomType {
            return try {
                valueOf(name)
            } catch (e: Exception) {
                VIDEO
            }
        }
    }
}
