/*
 * Runs as a JUnit test but serves as a launcher: it takes MainActivity through its full setup
 * lifecycle, drains the main looper, reads the widgets and the page's URL from the live views,
 * then renders the window with native graphics so the PNG holds real pixels.
 */
package com.belvabex.comde.belvabex.com.defertig;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its Android host (ApplicationClass, then MainActivity),
 * prints what the screen shows and draws it to target/screen.png. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted work such as fragment commits run; without it the fragment lookup
        // below could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("Drawer: " + menu.getItem(i).getTitle());
        // The fragment's view is the WebView itself, since WebFragment returns it from
        // onCreateView.
        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain).getView();
        System.out.println("Page: " + shadowOf(page).getLastLoadedUrl());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; both sides must be non-zero, or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
