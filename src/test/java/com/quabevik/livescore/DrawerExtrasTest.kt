/*
 * Robolectric tests of three drawer items in MainActivity, each chosen through select and checked
 * by the intent the activity starts or the dialog it shows. Share must wrap an ACTION_SEND with
 * subject and store link in a chooser. Related apps must open the market scheme when a store app
 * resolves it and the https page otherwise. The privacy dialog's link must close the dialog and
 * open the policy page, and its close button must only dismiss it.
 */
package com.quabevik.livescore

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class DrawerExtrasTest {


    @Test
    fun shareOpensAChooserWithSubjectAndText() {
        val main = startApp()
        select(main, R.id.nav_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(main.getString(R.string.extra_subject), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.quabevik.livescore"))
    }

    @Test
    fun relatedAppsOpensTheStoreElseTheWebPage() {
        val main = startApp()
        // With activity checking on, startActivity fails unless some activity resolves the intent,
        // so only the registered browser can take the first choice.
        shadowOf(main.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(main.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")), browser)
        select(main, R.id.nav_related_app)
        assertEquals("https", shadowOf(main).nextStartedActivity.data!!.scheme)

        // Once a store app can resolve the market link, that link is preferred over the web page.
        val store = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        shadowOf(main.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=YOUR_DEVELOPER_ID")), store)
        select(main, R.id.nav_related_app)
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)
    }

    @Test
    fun privacyPolicyLinkOpensTheBrowserAndCloseCloses() {
        val main = startApp()
        select(main, R.id.nav_privacy)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.text_policy)!!.performClick()
        // Tapping the link must also dismiss the dialog before the browser opens.
        assertFalse(dialog.isShowing)
        val browse = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("http://privacy.example/privacy-policies", browse.dataString)

        // A fresh dialog opens on the second selection; here the close button only dismisses it.
        select(main, R.id.nav_privacy)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.widget.Button>(R.id.btnClose)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
