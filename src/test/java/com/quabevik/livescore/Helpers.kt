package com.quabevik.livescore

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.splash.SplashActivity
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import stubs.Servers

/** The stand-in servers, started once for every test of the run. */
val servers: Servers by lazy { Servers.start() }

/** Runs [steps] while the stand-in servers hold each answer back, then lets the answers come. */
fun answersLate(steps: () -> Unit) {
    servers.delay = 1500
    try {
        steps()
    } finally {
        servers.delay = 0
    }
    settle()
}

/** Runs the main looper, with its clock, and lets the network threads answer, until [done] holds. */
fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("Timed out waiting")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** Waits for the app's calls under way and runs their answers, until none is left. */
fun settle() {
    val clients = listOf("mainRetrofit", "loginRetrofit", "retrofit").mapNotNull { name ->
        NetworkClient::class.java.getDeclaredField(name).apply { isAccessible = true }.get(NetworkClient) as Retrofit?
    }.map { it.callFactory() as OkHttpClient }
    val end = System.currentTimeMillis() + 20000
    do {
        while (clients.any { it.dispatcher().runningCallsCount() > 0 } && System.currentTimeMillis() < end) Thread.sleep(20)
        idle()
    } while (clients.any { it.dispatcher().runningCallsCount() > 0 } && System.currentTimeMillis() < end)
}

/** Runs what the main looper has due now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A tap on a drawer item. */
fun select(main: MainActivity, item: Int) {
    main.onNavigationItemSelected(main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.navMenu).menu.findItem(item))
    idle()
}

/** The lifecycle of each activity that [next] started. */
val controllers = java.util.WeakHashMap<Activity, ActivityController<*>>()

/** Starts what [from] asked Android to start, as Android would. */
fun <T : Activity> next(from: android.content.ContextWrapper, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
    check(intent.component?.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
}

/** The launcher start: a clean install, the splash, then the main screen. */
fun startApp(): MainActivity {
    servers
    SharedPrefs.clear()
    return startAppKeepingPrefs()
}

/** The launcher start with what the app has saved so far. */
fun startAppKeepingPrefs(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
    return next(splash, MainActivity::class.java)
}

/** A pull to refresh, as the gesture ends: the spinner shows and the layout's listener runs. */
fun refresh(swipe: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
    swipe.isRefreshing = true
    val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
    listener.isAccessible = true
    (listener.get(swipe) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Every text shown under [view], in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The rows a list shows, laid out. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Lays [list] out in a window a few rows high. */
fun shortWindow(list: RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 300)
}

/** A list shown in a short window, pulled to refresh and scrolled before the answer comes, which brings its rows back. */
fun scrollWhileRefreshing(list: RecyclerView) {
    val count = list.adapter!!.itemCount
    shortWindow(list)
    refresh(list.parent as androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
    list.scrollBy(0, 3000)
    waitUntil { list.adapter!!.itemCount == count }
    list.scrollToPosition(0)
}

/** Each view's visibility, and each shown view's text and progress, under [view], in order. */
fun shown(view: View): List<Any?> = if (view.visibility != View.VISIBLE) listOf(view.visibility)
    else listOf((view as? TextView)?.text?.toString(), (view as? ProgressBar)?.progress) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { shown(view.getChildAt(it)) } else emptyList()

/** Scrolls [list] through a short window, so its rows are reused, and checks each shows what a new row at its place shows. */
fun checkReusedRows(list: RecyclerView) {
    val fresh = rows(RecyclerView(list.context).apply { layoutManager = LinearLayoutManager(list.context); adapter = list.adapter })
    shortWindow(list)
    list.recycledViewPool.clear()
    repeat(fresh.size) {
        for (child in (0 until list.childCount).map { list.getChildAt(it) })
            assertEquals(shown(fresh[list.getChildAdapterPosition(child)]), shown(child))
        list.scrollBy(0, 60)
    }
}
