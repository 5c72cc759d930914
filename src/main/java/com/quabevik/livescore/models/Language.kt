/*
 * Language entry with a mutable selection flag that starts false.
 */
package com.quabevik.livescore.models

data class Language(val code: String, val flag: String, val name: String) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isChecked: Boolean = false
}
