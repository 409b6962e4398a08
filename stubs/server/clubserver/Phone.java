// The start command's launcher: plays the phone's part with Robolectric. It starts the stub club
// server, stores its config address under the app's own xml_url setting, launches the manifest's
// launcher activity, follows the screens the app opens and prints the one it arrives at.
package clubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Database.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        try (ClubServer server = new ClubServer()) {
            Application app = RuntimeEnvironment.getApplication();
            new SessionManager(app).storeXMLUrl(server.configUrl("AgcConfig"));
            Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Let the app run until it has moved on from the launcher and then been quiet for three
            // seconds, or for a minute at most (an alert keeps it on the launcher).
            boolean movedOn = false;
            long quietSince = System.currentTimeMillis();
            for (long end = quietSince + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                // The phone's clock runs along with the real one
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    screen = open(next);
                    movedOn = true;
                    quietSince = System.currentTimeMillis();
                } else if (movedOn && System.currentTimeMillis() - quietSince > 3000) {
                    break;
                }
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
