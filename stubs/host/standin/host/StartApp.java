package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lordeno.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.IptvServer;

/**
 * The start command: starts the server stand-in, then runs SplashActivity in the Robolectric host as
 * the device named by the "device" setting, follows each activity the app starts, and for each
 * screen prints its class and visible texts and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        IptvServer server = IptvServer.start();
        try {
            Host.installProviders();
            Host.setDeviceId(System.getProperty("device", "new-device-01"));
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            int number = 1;
            long quietUntil = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < quietUntil) {
                Host.answerPrompts(screen);
                Host.pump(250);
                Activity next = Host.followNext();
                if (next != null) {
                    show(screen, number++);
                    screen = next;
                    quietUntil = System.currentTimeMillis() + 10000;
                }
            }
            show(screen, number);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity screen, int number) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.visibleTexts(screen)) {
            System.out.println("   " + text.replace("\n", "\n   "));
        }
        File file = new File("target/screens/" + number + "-" + screen.getClass().getSimpleName() + ".png");
        Host.screenshot(screen, file);
        System.out.println("   screenshot: " + file);
    }
}
