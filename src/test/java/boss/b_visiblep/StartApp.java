package boss.b_visiblep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import boss.b_visiblep.activity.MainActivity1;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the backend stand-in with its example data, launches the
 * manifest's launcher activity as Android would and writes its screen to target/start.png, then
 * logs in as the example passenger, writes the live screen to target/live.png and prints the
 * stops and the vehicle that the map holds (the map stand-in draws nothing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends LiveTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("boss.b_visiblep");
        final Activity login = start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        screenshot(login, "target/start.png");

        ((EditText) login.findViewById(R.id.txtUsername)).setText("asha");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("asha123");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        final MainActivity1 live = start(MainActivity1.class, shadowOf(login).getNextStartedActivity());
        waitFor(() -> text(live, R.id.textValueDriverName).length() > 0);
        screenshot(live, "target/live.png");

        GoogleMap map = field(live, "map");
        for (Marker marker : map.getMarkers()) {
            System.out.println((marker.getZIndex() == 1.0f ? "Vehicle" : "Stop " + marker.getSnippet()) + " at " + marker.getPosition());
        }
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}
