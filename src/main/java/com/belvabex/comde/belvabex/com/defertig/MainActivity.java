/*
 * Hosts a navigation drawer and one web content fragment in the frameLayoutMain container. On
 * first creation it adds a WebFragment for the site root. Each drawer item swaps in a new
 * WebFragment for its own page URL, always with the same comma-separated scheme and host list and
 * two true flags, and records it as currentFragment. That fragment is saved to the instance-state
 * bundle under one key and restored from it. Back presses first close the drawer, then go to the
 * most recently attached Listener fragment, and only reach default handling if it declines.
 * Activity results go on to the current fragment when it is a WebFragment.
 */
package com.belvabex.comde.belvabex.com.defertig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvabex.comde.belvabex.com.defertig.web.WebFragment;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * A fragment implements this to get the back button before the activity does: return true to
     * consume the press, false to let the activity handle it.
     */
    public interface Listener{
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        NavigationView navigationView =  findViewById(R.id.nav_view);
        // The toggle ties the toolbar's navigation icon to the drawer, and it must be added as a
        // drawer listener so the icon follows opening, closing and dragging.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // Aligns the icon with the drawer's current open or closed state; without it the icon can
        // show the wrong state until the drawer next moves.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // On recreation the FragmentManager has already restored the fragment, so only the
        // reference is recovered from the bundle. Adding a new one here would put a second
        // fragment into the same container.
        if ( savedInstanceState != null )
            currentFragment = fm.getFragment( savedInstanceState, "currentFragment" );
        else {
            // Fresh start shows the site root, with exactly the arguments used by the section1
            // drawer entry.
            currentFragment = WebFragment.newInstance("https://stargazer.example","mailto:,tel:,market://,play.google,vid:",true,true);
            ft.add(R.id.frameLayoutMain, currentFragment);
            ft.commit();
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Saves a reference the FragmentManager can resolve again in onCreate. currentFragment
        // must be attached to this manager when state is saved, or putFragment throws.
        getSupportFragmentManager().putFragment( outState, "currentFragment", currentFragment );
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // listener is whichever fragment most recently attached while implementing Listener,
            // so it follows each fragment added by onCreate or replaceFragment.
            if ( listener != null ) {
                if ( listener.onBackPressed() ) return;
            }
            // No transaction in this class is added to the back stack, so default handling
            // finishes the activity rather than returning to an earlier section.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each section id maps to one page URL, and the other three arguments are identical in
        // every case. An id with no case leaves the content unchanged but still closes the drawer
        // and reports the item as handled.
        switch ( id ) {

            case R.id.section1:
                // Same page and arguments as the fragment shown at first launch.
                replaceFragment(WebFragment.newInstance("https://stargazer.example","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section2:
                replaceFragment(WebFragment.newInstance("https://www.stargazer.example/planeten/news.php","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section3:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/sternbilder/viewpage.php?page_id=44","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section4:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/photogallery.php","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section5:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/infusions/video/index.php","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section6:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=2","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section7:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=12","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section8:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=4","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section9:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=6","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section10:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=14","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section11:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=8","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section12:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=7","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section13:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=13","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section14:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=9","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section15:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=5","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section16:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=15","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section17:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=1","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section18:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=10","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section19:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/viewpage.php?page_id=11","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section20:
                replaceFragment(WebFragment.newInstance("https://www.stargazer.example/planeten/viewpage.php?page_id=14","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            case R.id.section21:
                replaceFragment(WebFragment.newInstance("https://stargazer.example/sternbilder/viewpage.php?page_id=47","mailto:,tel:,market://,play.google,vid:",true,true));
                break;
            // add more entries here
        }

        // The drawer closes after every selection, matched or not.
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    /**
     * Swaps whatever occupies frameLayoutMain for the given fragment. commit runs the transaction
     * later, but currentFragment is updated at once, so a save or activity result that comes
     * afterward targets the new fragment.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameLayoutMain, fragment);
        ft.commit();
        currentFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the current fragment only when it is a WebFragment; any other
        // fragment type gets nothing from here.
        if (currentFragment instanceof WebFragment)
            currentFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs for every fragment attach, including fragments restored after recreation, so
        // listener is set again even though onCreate never assigns it.
        if (fragment instanceof Listener) listener = (Listener) fragment;
    }

    /**
     * The fragment shown in frameLayoutMain, assigned in onCreate and replaceFragment and
     * persisted through the saved-state bundle.
     */
    private Fragment currentFragment;
    private Listener listener;
    private Context context = this;
}
