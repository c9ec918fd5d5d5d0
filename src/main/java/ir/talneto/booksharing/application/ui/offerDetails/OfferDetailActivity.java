/*
 * Shows the details of one offer: it reads an offer id, a title and an ownership flag from the
 * launching Intent, asks the presenter to load the offer, and draws the result into header views,
 * two child fragments and a bottom sheet. onCreate must call initObjects before iniViews, because
 * iniViews reads isMyOffer and initObjects creates the presenter that onCreate then calls. When an
 * offer arrives, updateView stores it, fills the text and images, and passes it to both fragments.
 * If the offer has user info, it also builds a paged list of that user's offers, and the Paginate
 * callbacks for that list call back into the presenter. The add-to-basket bar starts disabled, and
 * showUserId decides whether to enable it, hide it or mark it unavailable.
 */
package ir.talneto.booksharing.application.ui.offerDetails;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.paginate.Paginate;
import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.BuildConfig;
import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.offerDetails.bookInfo.BookGeneralInfoFragment;
import ir.talneto.booksharing.application.ui.offerDetails.bookInfo.BookStateInfoFragment;
import ir.talneto.booksharing.application.ui.overview.OverviewAdapter;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.util.CalenderUtil;
import ir.talneto.booksharing.util.ConvertUtil;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

public class OfferDetailActivity extends BaseActivity implements OfferDetailContract.View {

    /**
     * Stays 0 when the Intent has no extras, and onCreate still requests that id.
     */
    private long offerId;
    /**
     * When true, iniViews hides the user bottom sheet.
     */
    private boolean isMyOffer;
    private String offerTitle;

    private OfferDetailContract.Presenter presenter;

    private ImageView offerCoverImageView,
            offerTypeIconImageView,
            priceIconImageView;
    private TextView titleTextView,
            offerNameTextView,
            offerTypeTextView,
            offerCoverPriceTextView,
            offerPriceSeparatorTextView,
            offerPriceTextView,
            locationTextView,
            dateTextView,
            userNameTextView,
            userPhoneTextView,
            addBasketTextView;

    private View bottomSheetView;

    private BottomSheetBehavior bottomSheetBehavior;

    private RecyclerView userLibrariesRecyclerView;
    private OverviewAdapter adapter;
    private Paginate paginate;
    private Paginate.Callbacks callbacks;

    private BookGeneralInfoFragment bookGeneralInfoFragment;
    private BookStateInfoFragment bookStateInfoFragment;

    private View addBasketLayout;

    /**
     * Null until updateView receives a non-null offer; showUserId and the click handlers read it.
     */
    private Offer offer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        initObjects();
        iniViews();
        initToolbar(offerTitle);
        // This runs after the views exist because the presenter calls updateView directly with the
        // repository's return value, possibly before any callback.
        presenter.getOfferDetail((int) offerId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed, so an expanded sheet is collapsed first; the item still
        // falls through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A back press on an expanded sheet only collapses it, and a second press leaves the
        // screen.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void updateView(Offer offer) {
        // The presenter calls this both with the repository's immediate return value and from
        // onSuccess, so nulls are ignored and the latest non-null offer replaces the previous one.
        if (offer != null) {
            this.offer = offer;
            fillMainData();
            bookGeneralInfoFragment.setOffer(offer);
            bookStateInfoFragment.setOffer(offer);
            fillUserInfo();
        }
    }

    @Override
    public void showLibraries(ArrayList<Offer> offers) {
        titleTextView.setVisibility(View.GONE);
        userLibrariesRecyclerView.setVisibility(View.VISIBLE);
        // addMore appends, so each page delivered by loadMoreLibraries extends the list rather
        // than replacing it.
        adapter.addMore(offers);
    }

    @Override
    public void showEmpty() {
        titleTextView.setVisibility(View.VISIBLE);
        userLibrariesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showUserId(int userId) {
        // Adding to the basket is only available for offers of this particular user
        if (userId == BuildConfig.GAJ_ID) {
            // This is the enabled state with primary colours and the add text; the count check
            // below can override it.
            addBasketLayout.setClickable(true);
            addBasketLayout.setEnabled(true);
            addBasketLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            findViewById(R.id.addBasketButton).setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
            addBasketTextView.setText(R.string.addToBasket);
            // With no stock left, the bar goes back to the disabled blurred look with the
            // not-available text. The presenter calls showUserId after updateView, so offer is
            // already set here.
            if (offer.getCount() == 0) {
                addBasketLayout.setClickable(false);
                addBasketLayout.setEnabled(false);
                findViewById(R.id.addBasketButton).setEnabled(false);
                addBasketLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blur));
                findViewById(R.id.addBasketButton).setBackgroundColor(ContextCompat.getColor(this, R.color.blur));
                addBasketTextView.setText(R.string.notAvailable);
            }

        } else
            addBasketLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // The snack is anchored on titleTextView, and the title replaces the list just as it does
        // in showEmpty.
        BaseApplication.showSnack(titleTextView, message, null, null);
        titleTextView.setVisibility(View.VISIBLE);
        userLibrariesRecyclerView.setVisibility(View.GONE);
    }

    private void iniViews() {
        titleTextView = findViewById(R.id.titleTextView);
        offerNameTextView = findViewById(R.id.offerNameTextView);
        offerTypeTextView = findViewById(R.id.offerTypeTextView);
        offerPriceTextView = findViewById(R.id.offerPriceTextView);
        offerPriceSeparatorTextView = findViewById(R.id.offerPriceSeparatorTextView);
        offerCoverPriceTextView = findViewById(R.id.offerCoverPriceTextView);
        locationTextView = findViewById(R.id.locationTextView);
        dateTextView = findViewById(R.id.dateTextView);
        userNameTextView = findViewById(R.id.usernameTextView);
        userPhoneTextView = findViewById(R.id.userPhoneTextView);
        offerCoverImageView = findViewById(R.id.offerCoverImageView);
        offerTypeIconImageView = findViewById(R.id.offerTypeIconImageView);
        priceIconImageView = findViewById(R.id.priceIconImageView);
        View userBottomSheet = findViewById(R.id.userBottomSheet);
        userLibrariesRecyclerView = findViewById(R.id.userLibrariesRecyclerView);
        bottomSheetView = findViewById(R.id.bottomSheetView);
        addBasketLayout = findViewById(R.id.addBasketLayout);
        addBasketTextView = findViewById(R.id.addBasketTextView);
        // The basket bar starts disabled with the onlyForGaj text and blurred colours until
        // showUserId decides its final state.
        addBasketLayout.setClickable(false);
        addBasketLayout.setEnabled(false);
        addBasketTextView.setText(R.string.onlyForGaj);
        addBasketLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blur));
        findViewById(R.id.addBasketButton).setBackgroundColor(ContextCompat.getColor(this, R.color.blur));
        if (isMyOffer)
            userBottomSheet.setVisibility(View.GONE);
        else
            userBottomSheet.setVisibility(View.VISIBLE);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
        // CoordinatorLayout child with a bottom sheet behavior set.
        bottomSheetBehavior = BottomSheetBehavior.from(userBottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A tap on the header toggles between collapsed and expanded.
        bottomSheetView.setOnClickListener(onBottomSheetHeaderClickListener);
        addBasketLayout.setOnClickListener(onAddBasketLayoutClickListener);
        // Fragment commits are asynchronous, so the fragments may not be attached yet when
        // updateView first calls setOffer on them.
        addFragments();
    }

    private void initObjects() {
        presenter = new OfferDetailPresenter(this, this);
        // Without extras the fields keep their defaults: id 0, a null title and isMyOffer false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            offerId = extras.getLong("OFFER_ID");
            offerTitle = extras.getString("OFFER_TITLE");
            isMyOffer = extras.getBoolean("MY_OFFER");
        }
    }

    private void addFragments() {
        // Each fragment is created only if its container exists in the inflated layout; otherwise
        // its field stays null.
        if (findViewById(R.id.bookGeneralInfoFragmentContainer) != null) {
            bookGeneralInfoFragment = BookGeneralInfoFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.bookGeneralInfoFragmentContainer, bookGeneralInfoFragment)
                    .commit();
        }

        if (findViewById(R.id.bookStateInfoFragmentContainer) != null) {
            bookStateInfoFragment = BookStateInfoFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.bookStateInfoFragmentContainer, bookStateInfoFragment)
                    .commit();
        }
    }

    private void fillMainData() {
        if (offer.getUserInfo() != null) {
            userNameTextView.setText(String.format("%s %s", offer.getUserInfo().getName(), offer.getUserInfo().getFamily()));
            // A leading "0" is prepended before the digits are converted, and onCallClicked dials
            // the same "0"-prefixed number.
            userPhoneTextView.setText(TextUtil.convertToPersianNumbers("0" + offer.getUserInfo().getPhoneNumber()));
        }
        offerNameTextView.setText(offer.getName());
        offerTypeTextView.setText(offer.getType().getTitle());
        // Color.parseColor throws IllegalArgumentException if the type's colour string cannot be
        // parsed.
        offerTypeTextView.setTextColor(Color.parseColor(offer.getType().getPrimaryColor()));
        // The cover price and its separator are shown or hidden together, only for positive
        // values.
        if (offer.getCoverPrice() > 0) {
            offerCoverPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(offer.getCoverPrice())));
            offerPriceSeparatorTextView.setVisibility(View.VISIBLE);
            offerCoverPriceTextView.setVisibility(View.VISIBLE);
        } else {
            offerCoverPriceTextView.setVisibility(View.GONE);
            offerPriceSeparatorTextView.setVisibility(View.GONE);
        }
        // For example, a price of 25000 becomes the converted digits plus a space and the toman
        // string. When the price is not positive, only the icon is hidden and the text is not
        // cleared.
        if (offer.getPrice() > 0) {
            offerPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(offer.getPrice()))
                    + " " + getResources().getString(R.string.toman));
            priceIconImageView.setVisibility(View.VISIBLE);
        } else
            priceIconImageView.setVisibility(View.GONE);

        // Location is set only when both state and city are present, joined with an Arabic comma.
        if (offer.getState() != null && offer.getCity() != null)
            locationTextView.setText(String.format("%s، %s", offer.getState().getName(), offer.getCity().getName()));
        dateTextView.setText(TextUtil.convertToPersianNumbers(CalenderUtil.examineDate(this, offer.getCreatedAtMillisecond())));
        // Cover and type icon are loaded asynchronously by Picasso, resized to sizes derived from
        // dimension resources through ConvertUtil.dipToPixels, and center-cropped.
        Picasso.with(this)
                .load(offer.getCoverUrl())
                .resize(ConvertUtil.dipToPixels(this, getResources().getDimension(R.dimen.offerCoverWith)),
                        ConvertUtil.dipToPixels(this, getResources().getDimension(R.dimen.offerCoverHeight)))
                .centerCrop()
                .into(offerCoverImageView);
        Picasso.with(this)
                .load(offer.getType().getIconUrl())
                .resize(ConvertUtil.dipToPixels(this, getResources().getDimension(R.dimen.offerTypeIconSize)),
                        ConvertUtil.dipToPixels(this, getResources().getDimension(R.dimen.offerTypeIconSize)))
                .centerCrop()
                .into(offerTypeIconImageView);
    }

    private void fillUserInfo() {
        if (offer.getUserInfo() != null) {
            // A new adapter is built on each call, so a repeated updateView starts the list from
            // empty.
            adapter = new OverviewAdapter(this, null);
            userLibrariesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            userLibrariesRecyclerView.setAdapter(adapter);

            callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Paginate calls this when the list nears its end, as long as isLoading and
                    // hasLoadedAllItems are both false.
                    presenter.loadMoreLibraries((int) offer.getUserInfo().getId());
                }

                @Override
                public boolean isLoading() {
                    return presenter.isLoading();
                }

                @Override
                public boolean hasLoadedAllItems() {
                    return presenter.hasLoadedAllItems();
                }
            };

            // The previous Paginate is unbound so that only one set of callbacks stays attached to
            // the RecyclerView.
            if (paginate != null)
                paginate.unbind();

            // addLoadingListItem shows a loading row at the end of the list while isLoading
            // returns true.
            paginate = Paginate.with(userLibrariesRecyclerView, callbacks)
                    .addLoadingListItem(true)
                    .build();
        }
    }

    /**
     * Opens ShoppingActivity with this offer's id. The bar receives clicks only after showUserId
     * has enabled it.
     */
    private View.OnClickListener onAddBasketLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OfferDetailActivity.this, ShoppingActivity.class);
            intent.putExtra("OFFER_ID", offer.getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener onBottomSheetHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. If no
     * owner data has loaded yet, an error snack is shown instead.
     */
    public void onCallClicked(View view) {
        if (offer != null && offer.getUserInfo() != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0" + offer.getUserInfo().getPhoneNumber()));
            startActivity(intent);
        } else
            BaseApplication.showSnack(view, getString(R.string.error), null, null);
    }

}
