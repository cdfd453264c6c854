/*
 * Renders the launched home screen with Robolectric's native graphics, so draw() produces real
 * pixels, then walks the view tree to list the texts a user would read.
 */
package app.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of starting the app here: Robolectric starts the launcher activity, then the
 * screen's texts are printed and a screenshot is written to target/home-screen.png.
 * Run with: mvn -B test -Dtest=HomeScreenLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenLauncher {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        printTexts(screen)
        // The bitmap takes the decor view's laid-out size. The output path is relative to the
        // working directory, and the stream cannot be opened unless the target folder already
        // exists.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home-screen.png")
    }

    private fun printTexts(view: View) {
        // A hidden view ends the walk for its whole subtree, because isShown is false under any
        // hidden parent. Only visible texts are printed, in depth-first child order.
        if (!view.isShown) return
        if (view is TextView) println("Screen text: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
