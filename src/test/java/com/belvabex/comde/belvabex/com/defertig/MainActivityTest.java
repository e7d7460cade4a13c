/*
 * Drives MainActivity under Robolectric and checks, through the hosted WebFragment, which URL each
 * section loads, how back presses are shared between drawer, page history and finishing, how links
 * are routed, and how file picks return to the page. Each test starts from a fresh activity built
 * by the field initializers. The helpers drain the main looper before every lookup so that pending
 * fragment transactions and drawer animations have finished.
 */
package com.belvabex.comde.belvabex.com.defertig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvabex.comde.belvabex.com.defertig.web.WebFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() runs create, start, resume and visible, so the home page fragment is already added
     * when a test begins.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Not final: recreate() yields a new activity instance, which tests must read again from the
     * controller.
     */
    private MainActivity activity = controller.get();

    private WebFragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        // Requiring exactly one fragment shows that section switches and recreation replace the
        // page instead of stacking another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        return (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    private WebView webView() {
        return (WebView) page().getView();
    }

    private DrawerLayout drawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Drawer closing is animated; ten 100 ms steps, each followed by computeScroll, advance it
        // by one second so isDrawerOpen reports the settled state.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        return drawer;
    }

    @Test
    public void startShowsHomePageBelowToolbarWithDrawerToggle() {
        assertTrue(activity.getApplication() instanceof ApplicationClass);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Stargazer", toolbar.getTitle());
        assertTrue(toolbar.getNavigationIcon() != null);
        assertEquals("https://stargazer.example", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void drawerSectionReplacesPageAndClosesDrawer() {
        drawer().openDrawer(GravityCompat.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction goes through the navigation listener just as a tap would.
        nav.getMenu().performIdentifierAction(R.id.section2, 0);
        assertEquals("https://www.stargazer.example/planeten/news.php", shadowOf(webView()).getLastLoadedUrl());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesDrawerThenGoesBackInPageThenFinishes() {
        drawer().openDrawer(GravityCompat.START, false);
        // Two history entries give the page one step back, so the second press goes back in the
        // page instead of finishing.
        shadowOf(webView()).pushEntryToHistory("https://stargazer.example");
        shadowOf(webView()).pushEntryToHistory("https://stargazer.example/photogallery.php");
        activity.onBackPressed();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // The first press is taken by the open drawer and never reaches the page.
        assertEquals(0, shadowOf(webView()).getGoBackInvocations());

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left after one step back, the press falls through and the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheCurrentPageOnce() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.section3, 0);
        // Idling here commits the section's transaction before recreate, so the saved state holds
        // that page.
        page();
        controller.recreate();
        activity = controller.get();
        // The recreated activity shows the section from before, and page() also checks that no
        // second fragment was added.
        assertEquals("https://stargazer.example/sternbilder/viewpage.php?page_id=44", shadowOf(webView()).getLastLoadedUrl());
        // Saving the recreated activity's state again must complete without an exception.
        controller.saveInstanceState(new Bundle());
    }

    @Test
    public void siteLinksStayInPageAndListedLinksGoToTheSystem() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView(), "https://stargazer.example/photogallery.php"));
        // A link not in the external list loads in the page, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView(), "mailto:info@stargazer.example"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("mailto:info@stargazer.example", sent.getDataString());
        // The last loaded URL is unchanged because the listed link never loaded in the WebView.
        assertEquals("https://stargazer.example", shadowOf(webView()).getLastLoadedUrl());

        // No app takes the link: it is dropped without a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, which exercises the catch, and the link is still reported as
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "tel:0123"));
    }

    @Test
    public void pickedFilesReachThePageAndCancelGivesNull() {
        // A one-element array lets the lambda store the value the callback receives.
        final Uri[][] received = new Uri[1][];
        Uri file = Uri.parse("content://files/map.png");
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Null params are fine because onShowFileChooser never reads them.
            assertTrue(shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), value -> received[0] = value, null));
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            // Both rounds send the same data Uri, but only RESULT_OK passes it on. The second
            // round also shows that a new chooser works after the first callback was answered.
            shadowOf(activity).receiveResult(chooser.intent, result, new Intent().setData(file));
            if (result == Activity.RESULT_OK) assertArrayEquals(new Uri[]{file}, received[0]);
            else assertNull(received[0]);
        }
    }

    @Test
    public void javaScriptAndUploadsStayOffWhenNotAskedFor() {
        // commitNow performs the replacement at once, so webView() finds the new fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutMain, WebFragment.newInstance("https://stargazer.example", "", false, false))
                .commitNow();
        assertFalse(webView().getSettings().getJavaScriptEnabled());
        // With uploads off, no WebChromeClient is set at all.
        assertNull(shadowOf(webView()).getWebChromeClient());
    }
}
