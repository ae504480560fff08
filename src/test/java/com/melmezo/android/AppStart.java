package com.melmezo.android;

import android.app.Activity;

import com.melmezo.android.core.TheBallerApplication;
import com.melmezo.android.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. It launches the manifest's launcher activity through the
 * real Application, lets the splash run out, prints the screen that shows and its texts, and writes
 * target/screens/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startShowsLoginAfterSplash() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TheBallerApplication);
        Activity splash = Ui.launch(Ui.launcher("LandingPageActivity"));
        System.out.println("splash: " + splash.getClass().getSimpleName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity screen = Ui.launch(Ui.nextStarted(splash));
        assertTrue(splash.isFinishing());
        Ui.waitFor("the screen to settle", () -> true);
        File png = Ui.screenshot(screen, "start");
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + Ui.texts(screen.getWindow().getDecorView()));
        System.out.println("screenshot: " + png);
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
