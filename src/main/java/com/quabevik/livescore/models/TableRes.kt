/*
 * Wraps a table response: a cache value and one TableInfo.
 */
package com.quabevik.livescore.models

data class TableRes(
    val cache: Int,
    val data: TableInfo
)
