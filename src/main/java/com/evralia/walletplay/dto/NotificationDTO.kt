/*
 * Holds one notification's image, text, date and type, each optional and null by default.
 */
package com.evralia.walletplay.dto

data class NotificationDTO(
    val image:String?=null,
    val text:String?=null,
    val notificationDate:String?=null,
    val type:String?=null)
