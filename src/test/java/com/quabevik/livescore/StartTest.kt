package com.quabevik.livescore

import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.views.screens.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StartTest {

    @Test
    fun launcherStartsFromTheManifestAndMainLayoutInflates() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        assertEquals("com.quabevik.livescore", splash.packageName)

        val root = LayoutInflater.from(splash).inflate(R.layout.activity_main, null)
        assertNotNull(root.findViewById<DrawerLayout>(R.id.drawerLayout))
        assertNotNull(root.findViewById<Toolbar>(R.id.toolbar))
        assertNotNull(root.findViewById<NavigationView>(R.id.navMenu))
        listOf(R.id.gFootball, R.id.gLiveScore, R.id.gFixtures, R.id.gResults, R.id.gStanding, R.id.gOdds)
            .forEach { assertNotNull(root.findViewById(it)) }
    }
}
