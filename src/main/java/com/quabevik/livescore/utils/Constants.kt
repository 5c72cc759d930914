/*
 * Holds app-wide constants: user-facing message strings, clock format patterns, a JSON table of
 * UTC offsets, timing values, transition animation keys, push notification switch and type codes,
 * match status codes and the drawable ids for bottom navigation. Everything except navBottomImages
 * is a compile-time const, so its value is inlined wherever it is used. navBottomImages is an
 * ordinary val that is read at runtime.
 */
package com.quabevik.livescore.utils

import com.quabevik.livescore.R

object Constants {
	const val MSG_NO_INTERNET = "No internet"

	/**
	 * Date pattern with a 12-hour clock and an AM/PM marker, so 14:05 prints as 02:05 PM, while
	 * FORMAT_24h below prints 14:05.
	 */
	const val FORMAT_12h = "hh:mm a"

	const val FORMAT_24h = "HH:mm"

	const val PRIVACY_POLICY_WEBSITE = "http://scoreapp.example/privacy-policies"

	/**
	 * JSON array of UTC offsets, ordered from -12 to +14. Each value is the offset in decimal
	 * hours and each name is its ±HH:MM label, so 5.75 pairs with +05:45 and -9.5 with -09:30. The
	 * pieces are all string literals, so the concatenation is still a compile-time constant.
	 */
	const val RESPONSE_GMT = "" +
							"[" +
								"{\"value\":\"-12\",\"name\":\"-12:00\"}," +
								"{\"value\":\"-11\",\"name\":\"-11:00\"}," +
								"{\"value\":\"-10\",\"name\":\"-10:00\"}," +
								"{\"value\":\"-9.5\",\"name\":\"-09:30\"}," +
								"{\"value\":\"-9\",\"name\":\"-09:00\"}," +
								"{\"value\":\"-8\",\"name\":\"-08:00\"}," +
								"{\"value\":\"-7\",\"name\":\"-07:00\"}," +
								"{\"value\":\"-6\",\"name\":\"-06:00\"}," +
								"{\"value\":\"-5\",\"name\":\"-05:00\"}," +
								"{\"value\":\"-4.5\",\"name\":\"-04:30\"}," +
								"{\"value\":\"-4\",\"name\":\"-04:00\"}," +
								"{\"value\":\"-3.5\",\"name\":\"-03:30\"}," +
								"{\"value\":\"-3\",\"name\":\"-03:00\"}," +
								"{\"value\":\"-2\",\"name\":\"-02:00\"}," +
								"{\"value\":\"-1\",\"name\":\"-01:00\"}," +
								"{\"value\":\"0\",\"name\":\"00:00\"}," +
								"{\"value\":\"1\",\"name\":\"+01:00\"}," +
								"{\"value\":\"2\",\"name\":\"+02:00\"}," +
								"{\"value\":\"3\",\"name\":\"+03:00\"}," +
								"{\"value\":\"3.5\",\"name\":\"+03:30\"}," +
								"{\"value\":\"4\",\"name\":\"+04:00\"}," +
								"{\"value\":\"4.5\",\"name\":\"+04:30\"}," +
								"{\"value\":\"5\",\"name\":\"+05:00\"}," +
								"{\"value\":\"5.5\",\"name\":\"+05:30\"}," +
								"{\"value\":\"5.75\",\"name\":\"+05:45\"}," +
								"{\"value\":\"6\",\"name\":\"+06:00\"}," +
								"{\"value\":\"6.5\",\"name\":\"+06:30\"}," +
								"{\"value\":\"7\",\"name\":\"+07:00\"}," +
								"{\"value\":\"8\",\"name\":\"+08:00\"}," +
								"{\"value\":\"8.75\",\"name\":\"+08:45\"}," +
								"{\"value\":\"9\",\"name\":\"+09:00\"}," +
								"{\"value\":\"9.5\",\"name\":\"+09:30\"}," +
								"{\"value\":\"10\",\"name\":\"+10:00\"}," +
								"{\"value\":\"10.5\",\"name\":\"+10:30\"}," +
								"{\"value\":\"11\",\"name\":\"+11:00\"}," +
								"{\"value\":\"11.5\",\"name\":\"+11:30\"}," +
								"{\"value\":\"12\",\"name\":\"+12:00\"}," +
								"{\"value\":\"12.75\",\"name\":\"+12:45\"}," +
								"{\"value\":\"13\",\"name\":\"+13:00\"}," +
								"{\"value\":\"14\",\"name\":\"+14:00\"}" +
							"]"

	/**
	 * 1000 * 30 is evaluated at compile time to 30000 and stored as a Long.
	 */
	const val TIME_REQUEST_ADS: Long = 1000 * 30

	const val MSG_MUST_6_CHARACTERS = "This field must be 6 characters"

	const val MSG_HAVE_ERROR = "Have an error occurred"

	const val MSG_CANT_NOT_CONNECT_SERVER = "Can't connect to server"

	/**
	 * Four transition style keys, ranging from no animation to a fade or a slide-in from the
	 * bottom or from the right.
	 */
	const val ANIM_TYPE_NO = "no_animation"
	const val ANIM_TYPE_FADE = "fade"
	const val ANIM_TYPE_SLIDE_FROM_BOTTOM = "slide_from_bottom"
	const val ANIM_TYPE_SLIDE_FROM_RIGHT = "slide_from_right"

	const val TIME_SPLASH_LENGTH = 1000

	/**
	 * Push switch values, where 0 turns a notification off and 1 turns it on.
	 */
	const val PUSH_VALUE_DISABLE = 0

	const val PUSH_VALUE_ENABLE = 1

	/**
	 * Push type codes run from 1 to 5, one for each match event: kick-off, goals, half-time, red
	 * card and full-time.
	 */
	const val PUSH_TYPE_KICK_OFF = 1

	const val PUSH_TYPE_GOALS = 2

	const val PUSH_TYPE_HALF_TIME = 3

	const val PUSH_TYPE_RED_CARD = 4

	const val PUSH_TYPE_FULL_TIME = 5

	const val MATCH_FINISH = "1"

	const val MATCH_POSTPONE = "1"

	/**
	 * Six drawable resource ids for bottom navigation, all the same soccer icon. This is declared
	 * with val rather than const because an IntArray cannot be a compile-time constant.
	 */
	val navBottomImages = intArrayOf(
		R.drawable.ic_soccer_100px,
		R.drawable.ic_soccer_100px,
		R.drawable.ic_soccer_100px,
		R.drawable.ic_soccer_100px,
		R.drawable.ic_soccer_100px,
		R.drawable.ic_soccer_100px)
}
