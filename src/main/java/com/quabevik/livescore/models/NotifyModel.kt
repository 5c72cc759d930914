/*
 * Stores five event notification flags under an id, derives whether any is on, and can switch all
 * five together.
 */
package com.quabevik.livescore.models

data class NotifyModel(
    var id:String = "",
    var isKickOff:Boolean = false,
    var isGoals:Boolean = false,
    var isRedCard:Boolean = false,
    var isHalfTime:Boolean = false,
    var isFullTime:Boolean = false,
){
    /**
     * True when at least one flag is set, so only isRedCard being true still gives true.
     */
    val isNotifyIconEnable: Boolean
        get(){
            if(isKickOff) return true
            if(isGoals) return true
            if(isRedCard) return true
            if(isHalfTime) return true
            if(isFullTime) return true
            return false
        }

    /**
     * After this call, isNotifyIconEnable equals isEnable.
     */
    fun setNotifyAllow(isEnable:Boolean){
        isKickOff = isEnable
        isGoals = isEnable
        isRedCard = isEnable
        isHalfTime = isEnable
        isFullTime = isEnable
    }
}
