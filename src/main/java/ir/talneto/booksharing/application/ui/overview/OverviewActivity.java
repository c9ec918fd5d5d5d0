/*
 * Shows a scrollable list of offers that an OverviewContract presenter fills through the view
 * methods here (showCache, updateView, showMoreData, filterView and others), together with a
 * floating menu of offer-type buttons that open AddOfferActivity and a filter dialog that narrows
 * the list. onCreate builds the presenter, wires the views and then asks for offers and offer
 * types, so the views and pagination exist before any callback arrives. The adapter, the Paginate
 * binding, the shared callbacks field and the stateId, cityId and typeId filter values are
 * replaced as the list switches between unfiltered and filtered loading. Account-related menu
 * items follow the presenter's sign-in state and the logout dialog.
 */
package ir.talneto.booksharing.application.ui.overview;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.paginate.Paginate;
import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.about.AboutActivity;
import ir.talneto.booksharing.application.ui.addOffer.AddOfferActivity;
import ir.talneto.booksharing.application.ui.categories.CategoriesActivity;
import ir.talneto.booksharing.application.ui.invoiceHistory.InvoiceHistoryActivity;
import ir.talneto.booksharing.application.ui.profile.ProfileActivity;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;
import ir.talneto.booksharing.application.view.filterOptions.FilterOptionsDialog;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Passes itself to the presenter as the contract view, so each presenter result comes back through
 * one of the overridden view methods.
 */
public class OverviewActivity extends BaseActivity implements OverviewContract.View {

    /**
     * Given to Paginate as the loading trigger threshold, so onLoadMore fires once the list is
     * scrolled to within this many items of its end.
     */
    private static final int THRESHOLD = 2;
    private TextView errorTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OverviewContract.Presenter overviewPresenter;
    private OverviewAdapter adapter;
    private FloatingActionsMenu fab;
    private AccountManager accountManager;
    /**
     * Records the state the FAB was last sent to, not its current visibility, so showFAB and
     * hideFAB do not restart the animation on every scroll event.
     */
    private boolean isFabGone = false;
    /**
     * These stay null until onCreateOptionsMenu has run, which is why updateProfileMenuItemText
     * checks profileItem before touching them.
     */
    private MenuItem profileItem, logoutItem, shoppingItem, actionShoppingReview, aboutItem;
    private View blurLayout;
    private RecyclerView offersRecyclerView;
    /**
     * Replaced by setPagination, which unbinds the previous instance first.
     */
    private Paginate paginate;
    /**
     * The last submitted filter, where null means no filter on that field; passed back into the
     * filter dialog so it opens with the current choice.
     */
    private Long stateId, cityId, typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        initToolbar();

        // Created before initViews because the refresh listener and pagination callbacks wired
        // there call overviewPresenter.
        overviewPresenter = new OverviewPresenter(this, this);
        initViews();

        // The results come back asynchronously through showCache, updateView or showError, and
        // through showOfferTypes.
        overviewPresenter.getOffers();
        overviewPresenter.getOfferTypes();

        // Used only by getCurrentUserAccount when the user confirms logout.
        accountManager = AccountManager.get(getApplicationContext());
    }

    private void initToolbar() {
        super.initToolbar("");
        // No up arrow here; the back key is handled by the exit dialog in onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached only once offer types have arrived, and collapse may not notify
        // it when the menu is already closed, so onMenuCollapsed is called directly to clear the
        // dim overlay either way.
        fab.collapse();
        onFloatingActionsMenuUpdateListener.onMenuCollapsed();

        // The sign-in state can change while another screen is on top, so the account items are
        // refreshed on every return.
        updateProfileMenuItemText();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        final MenuItem searchItem = menu.findItem(R.id.actionSearch);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Hides every item except the search item itself while the search view is open.
                setItemsVisibility(menu, searchItem, false);
                hideFAB();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Makes every item visible again, including account items that should stay hidden
                // when signed out, which is why the next call re-applies the sign-in state.
                setItemsVisibility(menu, searchItem, true);
                // Account items follow the sign-in state again.
                updateProfileMenuItemText();
                showFAB();
                return true;
            }
        });

        // Kept in fields so updateProfileMenuItemText and the logout handler can toggle them
        // later.
        profileItem = menu.findItem(R.id.actionProfile);
        logoutItem = menu.findItem(R.id.actionLogout);
        shoppingItem = menu.findItem(R.id.actionShopping);
        actionShoppingReview = menu.findItem(R.id.actionShoppingReview);
        aboutItem = menu.findItem(R.id.actionAbout);

        // The first call that finds profileItem set, since calls from onResume before this point
        // do nothing.
        updateProfileMenuItemText();

        // Each title is wrapped by makeRtl so it aligns with the paragraph direction.
        profileItem.setTitle(makeRtl(profileItem.getTitle()));
        logoutItem.setTitle(makeRtl(logoutItem.getTitle()));
        shoppingItem.setTitle(makeRtl(shoppingItem.getTitle()));
        actionShoppingReview.setTitle(makeRtl(actionShoppingReview.getTitle()));
        aboutItem.setTitle(makeRtl(aboutItem.getTitle()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        Intent intent;
        // Each handled case opens its screen and returns true to mark the item consumed; any other
        // id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.actionCategory:
                intent = new Intent(this, CategoriesActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.actionProfile:
                intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.actionShopping:
                intent = new Intent(this, ShoppingActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.actionShoppingReview:
                intent = new Intent(this, InvoiceHistoryActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.actionAbout:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.actionLogout:
                // Kept so the delayed runnable below hides the item that was clicked.
                logoutItem = item;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) means back or an outside tap does not dismiss the dialog;
                // one of the two buttons must be chosen.
                builder.setMessage("آیا می خواهید از حساب کابری خارج شوید؟").setCancelable(false)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Takes the first account of the app's type; when none exists,
                                // removal is skipped but the message and menu changes below still
                                // run.
                                Account gajAccount = getCurrentUserAccount();
                                if (gajAccount != null) {
                                    // Passing null for the callback and handler leaves the removal
                                    // result unchecked.
                                    accountManager.removeAccount(gajAccount, null, null);
                                }
                                BaseApplication.showSnack(findViewById(R.id.contentOverview), "خروج از حساب کاربری انجام شد.", null, null);
                                shoppingItem.setVisible(false);
                                actionShoppingReview.setVisible(false);
                                // The Handler is bound to the main thread's looper, so after 1000
                                // ms the logout item is hidden and the profile item turns back
                                // into the login entry.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        logoutItem.setVisible(false);
                                        profileItem.setTitle(makeRtl(getString(R.string.login)));
                                    }
                                }, 1000);
                            }
                        })

                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog and leaves the account and menu as they were.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void showCache(ArrayList<Offer> offers) {
        if (offers != null && !offers.isEmpty()) {
            // Sorts a copy so the caller's list keeps its order.
            ArrayList<Offer> latestOffers = new ArrayList<>(offers);
            Collections.sort(latestOffers, new Comparator<Offer>() {
                @Override
                public int compare(Offer offer1, Offer offer2) {
                    // Orders by descending id: for ids 3, 12 and 7, offer2 minus offer1 is
                    // positive when offer2 is larger, giving 12, 7, 3.
                    return (int) (offer2.getId() - offer1.getId());
                }
            });
            // Keeps at most the ten highest ids; with 15 cached offers the last five are dropped.
            // The sublist is copied so it does not depend on the sorted list.
            if (latestOffers.size() > 10) {
                latestOffers = new ArrayList<>(latestOffers.subList(0, 10));
            }
            adapter = new OverviewAdapter(this, latestOffers);
            // Passing false lets the RecyclerView reuse its existing view holders for the new
            // adapter.
            offersRecyclerView.swapAdapter(adapter, false);
            // Rebinds pagination with the unfiltered callbacks field, so scrolling to the end
            // loads the next unfiltered page.
            setPagination(callbacks);
            showContent();
        }
    }

    @Override
    public void updateView(ArrayList<Offer> offers) {
        // The spinner stops for any result, empty or not.
        mSwipeRefreshLayout.setRefreshing(false);
        if (offers != null && !offers.isEmpty()) {
            adapter = new OverviewAdapter(this, offers);
            offersRecyclerView.swapAdapter(adapter, false);
            setPagination(callbacks);
            showContent();
        } else {
            showErrorTextView();
        }
    }

    @Override
    public void showMoreData(ArrayList<Offer> newOffers) {
        // Hands the next unfiltered page to adapter.addMore; initViews creates an adapter first,
        // so one exists before any page arrives.
        adapter.addMore(newOffers);
    }

    @Override
    public void showOfferTypes(ArrayList<OfferType> offerTypes) {
        // An empty list from the presenter falls back to the built-in types from getOfferTypes.
        if (offerTypes.isEmpty()) {
            initOfferTypes();
        } else {
            // Targets are collected first and removed afterwards, because removing children while
            // walking them by index would shift later children and skip some. Only buttons
            // carrying an OfferType tag, as set below, are removed; untagged children stay.
            ArrayList<View> removeList = new ArrayList<>();
            for (int i = 0; i < fab.getChildCount(); i++) {
                View view = fab.getChildAt(i);
                if (view instanceof FloatingActionButton && view.getTag() != null) {
                    removeList.add(view);
                }
            }
            for (View view : removeList) {
                fab.removeButton((FloatingActionButton) view);
            }
            for (OfferType offerType : offerTypes) {
                FloatingActionButton floatingActionButton = new FloatingActionButton(this);
                floatingActionButton.setTag(offerType);
                floatingActionButton.setSize(FloatingActionButton.SIZE_MINI);
                floatingActionButton.setTitle(offerType.getTitle());
                // getPrimaryColor must hold a string Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB; the pressed color is a lighter shade derived by ColorUtil.getLight.
                floatingActionButton.setColorNormal(Color.parseColor(offerType.getPrimaryColor()));
                floatingActionButton.setColorPressed(Color.parseColor(ColorUtil.getLight(offerType.getPrimaryColor())));
                // Picasso shows ic_add while the icon loads and keeps it if the load fails.
                Picasso.with(this)
                        .load(offerType.getIconUrl())
                        .error(ContextCompat.getDrawable(this, R.drawable.ic_add))
                        .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_add))
                        .into(floatingActionButton);
                floatingActionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The bottom padding uses its own dimension; the other three sides share
                // fabPadding.
                floatingActionButton.setPadding(getResources().getDimensionPixelSize(R.dimen.fabPadding), getResources().getDimensionPixelSize(R.dimen.fabPadding),
                        getResources().getDimensionPixelSize(R.dimen.fabPadding), getResources().getDimensionPixelSize(R.dimen.fabPaddingBottom));
                // One listener serves every button; it reads the clicked button's tag to tell
                // which offer type was chosen.
                floatingActionButton.setOnClickListener(onFABClickListener);
                fab.addButton(floatingActionButton);
            }

            // Runs after every button is added, because it reads each button's label view stored
            // under R.id.fab_label.
            setFABsTypefaces();
            // Attached only here and in initOfferTypes, so the overlay reacts to menu expansion
            // only after offer types have been shown.
            fab.setOnFloatingActionsMenuUpdateListener(onFloatingActionsMenuUpdateListener);
        }
    }

    @Override
    public void showError(String message) {
        // Unbinding pagination stops further load-more requests after a failure; the next
        // successful updateView or showCache, or a filter choice, binds a new one.
        BaseApplication.showSnack(offersRecyclerView, message, null, null);
        paginate.unbind();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(Throwable throwable) {
        // The throwable's details are not shown; the user sees a generic error string.
        BaseApplication.showSnack(offersRecyclerView, getString(R.string.error), null, null);
        paginate.unbind();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void filterView(ArrayList<Offer> offers) {
        // A null or empty filter result shows the error text. Pagination and the refresh spinner
        // are not touched here; the filter submit bound its own callbacks before the request.
        if (offers != null && !offers.isEmpty()) {
            showContent();
            adapter = new OverviewAdapter(this, offers);
            offersRecyclerView.swapAdapter(adapter, false);
        } else {
            showErrorTextView();
        }
    }

    @Override
    public void showMoreFilteredData(ArrayList<Offer> newOffers) {
        // Hands the next filtered page to adapter.addMore.
        adapter.addMore(newOffers);
    }

    @Override
    public void showFilterError(String message) {
        showErrorTextView();
    }

    private void updateProfileMenuItemText() {
        // Does nothing until the menu exists. Otherwise the four account-related items are
        // switched together from the presenter's sign-in state.
        if (profileItem != null) {
            if (!overviewPresenter.isUserLoggedIn()) {
                profileItem.setTitle(makeRtl(getString(R.string.login)));
                logoutItem.setVisible(false);
                shoppingItem.setVisible(false);
                actionShoppingReview.setVisible(false);
            } else {
                profileItem.setTitle(makeRtl(getString(R.string.actionProfile)));
                logoutItem.setVisible(true);
                shoppingItem.setVisible(true);
                actionShoppingReview.setVisible(true);
            }
        }
    }

    private void initViews() {
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        fab = (FloatingActionsMenu) findViewById(R.id.fab);
        blurLayout = findViewById(R.id.blurLayout);
        offersRecyclerView = (RecyclerView) findViewById(R.id.offersRecyclerView);
        // Drives the FAB hide and show behaviour from list scrolling.
        offersRecyclerView.addOnScrollListener(offersRecyclerViewListener);
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an adapter built from a null list, so the list and pagination have an
        // adapter before the first result arrives.
        adapter = new OverviewAdapter(this, null);
        offersRecyclerView.setAdapter(adapter);
        setPagination(callbacks);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swifeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page; updateView or showError stops the spinner.
                overviewPresenter.getOffers();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.accent);
        // Tapping the filter bar opens the filter dialog.
        findViewById(R.id.filterLayout).setOnClickListener(onFilterClicked);
    }

    private void initOfferTypes() {
        // Same steps as the non-empty branch of showOfferTypes, but it uses the built-in types,
        // and the pressed color equals the normal color instead of a lighter shade.
        ArrayList<View> removeList = new ArrayList<>();
        for (int i = 0; i < fab.getChildCount(); i++) {
            View view = fab.getChildAt(i);
            if (view instanceof FloatingActionButton && view.getTag() != null) {
                removeList.add(view);
            }
        }
        for (View view : removeList) {
            fab.removeButton((FloatingActionButton) view);
        }
        for (OfferType offerType : getOfferTypes()) {
            FloatingActionButton floatingActionButton = new FloatingActionButton(this);

            floatingActionButton.setTag(offerType);

            floatingActionButton.setSize(FloatingActionButton.SIZE_MINI);

            floatingActionButton.setTitle(offerType.getTitle());

            floatingActionButton.setColorNormal(Color.parseColor(offerType.getPrimaryColor()));
            floatingActionButton.setColorPressed(Color.parseColor(offerType.getPrimaryColor()));

            // the built-in offer types keep a drawable resource id in the icon url
            Picasso.with(this)
                    .load(Integer.parseInt(offerType.getIconUrl()))
                    .error(AppCompatResources.getDrawable(this, R.drawable.ic_add))
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_add))
                    .into(floatingActionButton);
            floatingActionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            floatingActionButton.setPadding(getResources().getDimensionPixelSize(R.dimen.fabPadding), getResources().getDimensionPixelSize(R.dimen.fabPadding),
                    getResources().getDimensionPixelSize(R.dimen.fabPadding), getResources().getDimensionPixelSize(R.dimen.fabPaddingBottom));
            floatingActionButton.setOnClickListener(onFABClickListener);
            fab.addButton(floatingActionButton);
        }

        setFABsTypefaces();

        fab.setOnFloatingActionsMenuUpdateListener(onFloatingActionsMenuUpdateListener);
    }

    /**
     * Builds the three fallback types with ids 1, 2 and 3. Each primary color is "#" plus the hex
     * form of the resource's ARGB int, so an opaque 0xFF4CAF50 becomes "#ff4caf50", which
     * Color.parseColor reads as #AARRGGBB.
     */
    private ArrayList<OfferType> getOfferTypes() {
        ArrayList<OfferType> offerTypes = new ArrayList<>();
        OfferType sellOfferType = new OfferType();
        sellOfferType.setId(1L);
        sellOfferType.setTitle(getString(R.string.sell));
        // The drawable resource id is stored as a decimal string and turned back into an int by
        // Integer.parseInt in initOfferTypes.
        sellOfferType.setIconUrl(Integer.toString(R.drawable.sell));
        sellOfferType.setPrimaryColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.sellOffer)));
        offerTypes.add(sellOfferType);

        OfferType exchangeOfferType = new OfferType();
        exchangeOfferType.setId(2L);
        exchangeOfferType.setTitle(getString(R.string.exchange));
        exchangeOfferType.setIconUrl(Integer.toString(R.drawable.exchange));
        exchangeOfferType.setPrimaryColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.exchangeOffer)));
        offerTypes.add(exchangeOfferType);

        OfferType giftOfferType = new OfferType();
        giftOfferType.setId(3L);
        giftOfferType.setTitle(getString(R.string.gift));
        giftOfferType.setIconUrl(Integer.toString(R.drawable.gift));
        giftOfferType.setPrimaryColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.giftOffer)));
        offerTypes.add(giftOfferType);

        return offerTypes;
    }

    private void setFABsTypefaces() {
        // The font is loaded from assets on each call, then applied to the label of every tagged
        // offer-type button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRAN_Sans.ttf");
        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof FloatingActionButton && fab.getChildAt(i).getTag() != null) {
                ((TextView) ((FloatingActionButton) fab.getChildAt(i)).getTag(R.id.fab_label)).setTypeface(typeface);
            }
        }
    }

    /**
     * Sends the chosen type's id, title, primary color and a darker shade from ColorUtil.getDark
     * to AddOfferActivity under these extra keys.
     */
    private View.OnClickListener onFABClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OverviewActivity.this, AddOfferActivity.class);
            OfferType offerType = (OfferType) v.getTag();
            intent.putExtra("OFFER_TYPE_ID", offerType.getId());
            intent.putExtra("OFFER_TYPE_TITLE", offerType.getTitle());
            intent.putExtra("OFFER_TYPE_PRIMARY_COLOR", offerType.getPrimaryColor());
            intent.putExtra("OFFER_TYPE_PRIMARY_DARK_COLOR", ColorUtil.getDark(offerType.getPrimaryColor()));
            startActivity(intent);
        }
    };

    private View.OnClickListener onFilterClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seeds the dialog with the current filter so it reopens with the last choice.
            final FilterOptionsDialog dialog = new FilterOptionsDialog(OverviewActivity.this, stateId, cityId, typeId);
            dialog.setOnDialogButtonsClickListener(new FilterOptionsDialog.OnDialogButtonClickListener() {
                @Override
                public void onSubmitClicked(final Long stateId, final Long cityId, final Long typeId) {
                    // The parameters shadow the fields, so OverviewActivity.this is needed to
                    // store them.
                    OverviewActivity.this.stateId = stateId;
                    OverviewActivity.this.cityId = cityId;
                    OverviewActivity.this.typeId = typeId;

                    // Clears the list with an empty adapter before the filtered results arrive.
                    adapter = new OverviewAdapter(OverviewActivity.this, null);
                    offersRecyclerView.setAdapter(adapter);

                    // These callbacks capture the submitted ids, so every load-more keeps asking
                    // for the same filter; the shared callbacks field is left unfiltered.
                    Paginate.Callbacks filterCallbacks = new Paginate.Callbacks() {
                        @Override
                        public void onLoadMore() {
                            overviewPresenter.loadMoreFilteredData(stateId, cityId, typeId);
                        }

                        @Override
                        public boolean isLoading() {
                            return overviewPresenter.isLoading();
                        }

                        @Override
                        public boolean hasLoadedAllItems() {
                            return overviewPresenter.hasLoadedAllItems();
                        }
                    };
                    // Bound before the request, so pagination is in place when filterView or
                    // showMoreFilteredData runs.
                    setPagination(filterCallbacks);
                    overviewPresenter.getOffersByFilter(stateId, cityId, typeId);
                    // The dialog is dismissed only after the filter request has been sent.
                    dialog.dismiss();
                }

                @Override
                public void onNoFilterClicked() {
                    // The next dialog opens without filters, as the list now is.
                    stateId = null;
                    cityId = null;
                    typeId = null;
                    // Clears the list before the unfiltered reload.
                    adapter = new OverviewAdapter(OverviewActivity.this, null);
                    offersRecyclerView.setAdapter(adapter);

                    // Replaces the shared callbacks field.
                    callbacks = new Paginate.Callbacks() {
                        @Override
                        public void onLoadMore() {
                            overviewPresenter.loadData();
                        }

                        @Override
                        public boolean isLoading() {
                            return overviewPresenter.isLoading();
                        }

                        @Override
                        public boolean hasLoadedAllItems() {
                            return overviewPresenter.hasLoadedAllItems();
                        }
                    };

                    // Binds the new callbacks, then reloads; updateView binds them once more when
                    // the first page comes back.
                    setPagination(callbacks);
                    overviewPresenter.getOffers();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    };

    private FloatingActionsMenu.OnFloatingActionsMenuUpdateListener onFloatingActionsMenuUpdateListener = new FloatingActionsMenu
            .OnFloatingActionsMenuUpdateListener() {
        @Override
        public void onMenuExpanded() {
            // Dims the screen behind the open menu and makes the overlay catch taps, which close
            // the menu.
            blurLayout.setBackgroundColor(ContextCompat.getColor(OverviewActivity.this, R.color.mainLayoutTransparent));
            blurLayout.setClickable(true);
            blurLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fab.collapse();
                }
            });
        }

        @Override
        public void onMenuCollapsed() {
            // Clears the dim and makes the overlay non-clickable so it stops consuming taps meant
            // for the list.
            blurLayout.setBackgroundColor(ContextCompat.getColor(OverviewActivity.this, R.color.transparent));
            blurLayout.setClickable(false);
        }
    };

    /**
     * The default unfiltered pagination. Paginate reads isLoading and hasLoadedAllItems to decide
     * whether to call onLoadMore again, and the presenter answers both.
     */
    private Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            overviewPresenter.loadData();
        }

        @Override
        public boolean isLoading() {
            return overviewPresenter.isLoading();
        }

        @Override
        public boolean hasLoadedAllItems() {
            return overviewPresenter.hasLoadedAllItems();
        }
    };

    private RecyclerView.OnScrollListener offersRecyclerViewListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The FAB comes back once scrolling stops, for example when a fling ends.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                showFAB();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Any downward scroll hides the FAB; an upward scroll hides it only while it is shown.
            if ((dy > 0) || (dy < 0 && fab.isShown())) {
                hideFAB();
            }
        }
    };

    private void showFAB() {
        // Acts only after hideFAB: it slides the FAB back to its resting position and fades it in
        // over 500 ms, making it visible as the animation starts.
        if (isFabGone) {
            fab.animate()
                    .translationY(0)
                    .alpha(1.0f)
                    .setDuration(500L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            fab.setVisibility(View.VISIBLE);
                        }
                    });
            isFabGone = false;
        }
    }

    private void hideFAB() {
        if (!isFabGone) {
            // Hidden at once; the slide down by its own height and the fade to zero set the start
            // point for the next showFAB.
            fab.setVisibility(View.GONE);
            fab.animate()
                    .translationY(fab.getHeight())
                    .alpha(0.0f)
                    .setDuration(500L)
                    .setListener(null);
            isFabGone = true;
        }
    }

    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            // Items are compared by identity, so only the given item keeps its state.
            if (item != exception) {
                item.setVisible(visible);
            }
        }
    }

    private void setPagination(Paginate.Callbacks callbacks) {
        // The old binding is unbound first so two Paginate instances never trigger loads on the
        // same RecyclerView.
        if (paginate != null) {
            paginate.unbind();
        }
        // addLoadingListItem(true) shows a loading row at the end of the list while a page is
        // loading.
        paginate = Paginate
                .with(offersRecyclerView, callbacks)
                .addLoadingListItem(true)
                .setLoadingTriggerThreshold(THRESHOLD)
                .build();
    }

    private void showContent() {
        // showContent and showErrorTextView keep exactly one of the list and the error text
        // visible.
        offersRecyclerView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
    }

    private void showErrorTextView() {
        offersRecyclerView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation. Yes finishes this activity and
        // those below it in the task with the same affinity, so the app closes; No leaves
        // everything as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("آیا می خواهید از برنامه خارج شوید؟").setCancelable(false)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.finishAffinity(OverviewActivity.this);
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private Account getCurrentUserAccount() {
        // Returns the first account of this type, or null when the device holds none.
        Account[] accountsByType = accountManager.getAccountsByType("ir.booksharing.account");
        return 0 < accountsByType.length ? accountsByType[0] : null;
    }

    /**
     * Wraps the text in a span covering its whole length. ALIGN_NORMAL follows the paragraph
     * direction, so right-to-left titles line up at the right edge.
     */
    public static SpannableString makeRtl(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                0, spannableString.length(),
                0);
        return spannableString;
    }
}
