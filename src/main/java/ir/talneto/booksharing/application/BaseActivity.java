/*
 * Base for the app's activities. It wraps the context for Calligraphy fonts, sets up an RtlToolbar
 * with an up button, and wires a toolbar search action. When the search item is selected, its
 * SearchView is captured and given a listener that opens SearchActivity with the submitted query.
 * On the next onResume the captured view is cleared and collapsed, so coming back from a search
 * shows an empty, closed box. Subclasses call initToolbar after setContentView.
 */
package ir.talneto.booksharing.application;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.search.SearchActivity;
import ir.talneto.booksharing.application.view.RtlToolbar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables can be loaded from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );
    }

    /**
     * Both fields stay null until the user selects an options item; only onOptionsItemSelected
     * assigns them.
     */
    private SearchView searchView;
    private MenuItem searchMenuItem;


    @Override
    protected void onResume() {

        super.onResume();
        // Needed because closeSearch dereferences both fields without checking them.
        if (searchView != null && searchMenuItem != null) {
            closeSearch();

        }
    }

    /**
     * Precondition: the current layout must contain R.id.toolbar and it must be an RtlToolbar, so
     * this runs after setContentView, or the lookup or cast fails.
     */
    protected Toolbar initToolbar(String title) {
        RtlToolbar toolbar = (RtlToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle( title );
        setSupportActionBar( toolbar );
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        return toolbar;
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem search_menu_item = menu.findItem( R.id.actionSearch );
        if (search_menu_item != null) {
            SearchView sv = (SearchView) search_menu_item.getActionView();
            // Integer.MAX_VALUE removes the width cap so the expanded search box can span the
            // whole toolbar.
            sv.setMaxWidth( Integer.MAX_VALUE );
        }
        // Adds no items itself; it only widens a search item that is already in the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stored for every selected item, not only search, so closeSearch collapses whichever item
        // was selected last.
        searchMenuItem = item;
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.actionSearch:
                searchView = (SearchView) item.getActionView();
                searchView.setQueryHint( getString( R.string.actionSearch ) );
                searchView.setOnQueryTextListener( new android.support.v7.widget.SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        Intent intent = new Intent(BaseActivity.this, SearchActivity.class );
                        // SearchActivity has to read the query under this same "QUERY_KEY" extra
                        // name.
                        intent.putExtra( "QUERY_KEY", query );
                        startActivity( intent );
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // Returning false leaves text changes to the default handling; no search
                        // runs while typing.
                        return false;
                    }
                } );
                break;

            default:
                result = super.onOptionsItemSelected( item );
                break;

        }
        return result;
    }

    protected boolean closeSearch() {

        searchView.clearFocus();
        searchView.setQuery( "", false );
        searchView.setFocusable( false );
        searchMenuItem.collapseActionView();

        // Always returns false.
        return false;
    }
}
