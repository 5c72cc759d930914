package com.quabevik.livescore

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.splash.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): launches the app from its launcher against the stand-in servers,
 * as Android would, runs it until the main screen shows the first scores page, and prints the
 * visible text of each screen it reaches, with a PNG of it under app/target/screens/.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        servers
        SharedPrefs.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash, "splash")
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val main = next(splash, MainActivity::class.java)
        val today = todayScores(main.supportFragmentManager.fragments)
        waitUntil { (today.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerScores).adapter?.itemCount ?: 0) > 0 }
        show(main, "main")
    }
}

/** Prints the screen's visible text and saves it as app/target/screens/[name].png. */
fun show(activity: Activity, name: String) {
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    println("=== $name (${activity.javaClass.simpleName})")
    texts(root).forEach { println("  $it") }
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File("target/screens/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("  -> ${file.absolutePath}")
}
