/*
 * Wraps a list of Province values in its single data property.
 */
package com.quabevik.livescore.models

data class ProvinceRes(
    val data: List<Province>
)
