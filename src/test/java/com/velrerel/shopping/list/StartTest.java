package com.velrerel.shopping.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone's launcher does and saves a picture of the first screen as
 * target/start.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
    @Test
    public void launcherOpensTheListsScreen() throws Exception
    {
        // Goes through the manifest's launcher intent rather than naming the activity, so the
        // launcher entry is what gets tested.
        Activity activity = launch();

        assertEquals(activity.getString(R.string.main_activity_header),
                ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals(activity.getString(R.string.main_activity_add_List),
                ((TextView) activity.findViewById(R.id.AddItemTextView)).getText().toString());
        assertEquals(Utils.getSkin(activity).getHeaderTextColor(),
                ((TextView) activity.findViewById(R.id.headerTextView)).getCurrentTextColor());
        // the lists screen reads the database copied from the asset
        assertTrue(activity.getDatabasePath("lists.db").exists());

        // the rows' fade-in only runs with the frames of a real screen: the picture shows its end
        ((ViewGroup) activity.findViewById(R.id.TouchListView)).setLayoutAnimation(null);
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; without a target folder this throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png"))
        {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle()
    {
        // Advances the paused main looper's clock by 2 seconds, running the delayed tasks that
        // fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Builds the activity that the given one started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type)
    {
        // Takes the intent off Robolectric's queue, so a second call sees the next one; null if
        // nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    static Activity launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no MAIN/LAUNCHER activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Five seconds of clock let work that the launch posted or delayed finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return activity;
    }
}
