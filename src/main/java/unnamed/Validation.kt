/*
 * Holds fixed error messages and three checks for email, username and password input, each
 * returning true when the input is acceptable.
 */
package unnamed

import android.text.TextUtils
import android.util.Patterns

object Validation {
     const val MSG_EMPTY = "The fields mustn't be empty"
     const val PASS_CONFIRM_NOT_SAME = "Confirm Password and Password must same"
     const val EMAIL_WRONG = "The format of the email address isn't correct"
     const val USERNAME_LENGTH_WRONG = "Username has at least 6 characters"
     const val PASS_LENGTH_WRONG = "Password at least 6 characters"

     fun isValidEmail(target: CharSequence): Boolean {
          // Empty input is rejected before the email pattern is tried.
          return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
     }

     /**
      * Counts characters, so "abcdef" passes at exactly 6 and "abcde" fails.
      */
     fun isValidUserName(username: CharSequence): Boolean = username.length >= 6

     fun isValidPass(target : CharSequence) :Boolean = target.length >= 6

}
