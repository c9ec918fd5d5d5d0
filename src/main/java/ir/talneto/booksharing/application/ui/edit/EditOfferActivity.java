/*
 * Shows a form for editing an existing book offer and sends the edited values back through a
 * presenter. onCreate binds the views, reads the offer id from the intent extras, then asks the
 * presenter to load the offer. The presenter calls showOfferToEdit, which fills the form and
 * stores the offer and its type. When the done menu action is chosen, validate checks the fields
 * in order and stops at the first failure. onActionDoneClicked then copies the form into the
 * shared editedOffer and passes it to the presenter. The categories list holds the current
 * selection and is kept in step with the row of category views by the dialog and remove listeners.
 */
package ir.talneto.booksharing.application.ui.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmList;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.view.BookStateOptionView;
import ir.talneto.booksharing.application.view.CategoryRemovableView;
import ir.talneto.booksharing.application.view.categoryselection.CategorySelectionDialog;
import ir.talneto.booksharing.application.view.locationView.LocationView;
import ir.talneto.booksharing.business.model.BookState;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.model.State;

import java.util.ArrayList;

/**
 * Acts as the View side of the edit contract, so every presenter result lands in one of its
 * callbacks and is reported through a snackbar on editLayout.
 */
public class EditOfferActivity extends BaseActivity implements EditOfferContract.View {

    /**
     * Holds the loaded offer and stays null until showOfferToEdit runs, which is why the location
     * listeners check it before writing a state or city into it.
     */
    private Offer offer;
    private BookStateOptionView pageShortageOptionView;
    private BookStateOptionView ruptureOptionView;
    private BookStateOptionView underlineOptionView;
    private BookStateOptionView highlightOptionView;
    private BookStateOptionView annotationOptionView;
    private EditText descriptionEditText;
    private EditOfferContract.Presenter editOfferPresenter;
    private TextInputLayout bookNameTextInputLayout;
    private TextInputLayout bookAuthorsTextInputLayout;
    private TextInputLayout publicationTextInputLayout;
    private LinearLayout categoriesLayout;
    /**
     * Working set of selected categories. It is filled from the loaded offer, replaced by the
     * selection dialog and trimmed when a category view is removed. validate needs it to be
     * non-empty, and the category ids sent on save come from it.
     */
    private RealmList<Category> categories;
    private CategorySelectionDialog categorySelectionDialog;
    private EditText conditionEditText;
    private TextInputLayout publishYearTextInputLayout;
    private TextInputLayout priceTextInputLayout;
    private TextInputLayout coverPriceTextInputLayout;
    private TextInputLayout publishYearPrefixTextInput;
    private TextInputLayout pricePrefixTextInput;
    private TextInputLayout coverPricePrefixTextInput;
    private RadioGroup cleanlinessRadioGroup;
    /**
     * Type of the loaded offer, set in showOfferToEdit. It decides whether the price fields are
     * shown, checked and sent.
     */
    private OfferType offerType;
    private LocationView locationView;
    /**
     * Comes from the OFFER_ID extra and stays 0 when the intent has no extras.
     */
    private long offerId;
    /**
     * One object is reused across save attempts, so a field that a later attempt does not set
     * keeps its earlier value; for example, prices are set only for SELL offers.
     */
    private EditOffer editedOffer = new EditOffer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_offer_profile);

        initToolbar(getString(R.string.editOffer));

        // Objects and views must exist before the presenter is created, because showOfferToEdit
        // writes into them when the offer arrives. getData must run before the request so that
        // offerId is set.
        initObjects();
        initViews();
        getData();

        editOfferPresenter = new EditOfferPresenter(this, this);
        // Loading is asynchronous, so the form stays empty until the presenter calls
        // showOfferToEdit.
        editOfferPresenter.getOfferToEdit(offerId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_offer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done action runs validation and sending. Returning true consumes the event, so the
        // base class does not handle it too.
        if (item.getItemId() == R.id.actionDone) {
            onActionDoneClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showOfferToEdit(Offer offer) {
        this.offer = offer;
        bookNameTextInputLayout.getEditText().setText(offer.getName());
        bookAuthorsTextInputLayout.getEditText().setText(offer.getAuthors());
        publicationTextInputLayout.getEditText().setText(offer.getPublication());
        // Only the last two digits of the year are shown, so 1395 becomes "95". An offer without a
        // year (not required for exchange or gift) leaves the field empty. On save, 1300 is added back.
        if (offer.getPublishedYear() != null && offer.getPublishedYear().length() > 0)
            publishYearTextInputLayout.getEditText().setText(String.valueOf(offer.getPublishedYear()).substring(2, 4));
        // Price and cover price are filled for every offer type but shown only for SELL offers, as
        // the branch below decides.
        priceTextInputLayout.getEditText().setText(String.valueOf(offer.getPrice()));
        coverPriceTextInputLayout.getEditText().setText(String.valueOf(offer.getCoverPrice()));
        descriptionEditText.setText(offer.getDescription());
        conditionEditText.setText(offer.getConditions());
        // The working list receives the offer's categories in place, while a separate ArrayList
        // copy is handed to updateCategoriesView, which takes an ArrayList.
        categories.addAll(offer.getCategories());
        ArrayList<Category> categoriesFromApi = new ArrayList<>();
        categoriesFromApi.addAll(offer.getCategories());
        updateCategoriesView(categoriesFromApi);
        // Each option view receives the offer's saved state for its kind of defect, in the form
        // that validate later inspects.
        pageShortageOptionView.setState(offer.getPageShortage());
        ruptureOptionView.setState(offer.getRupture());
        underlineOptionView.setState(offer.getUnderline());
        highlightOptionView.setState(offer.getHighlight());
        annotationOptionView.setState(offer.getAnnotation());
        // Stored for validate and onActionDoneClicked, which both branch on whether the type id
        // equals SELL.
        offerType=offer.getType();
        if (offer.getType().getId() == OfferType.Type.SELL.getId()) {
            priceTextInputLayout.setVisibility(View.VISIBLE);
            coverPriceTextInputLayout.setVisibility(View.VISIBLE);
        } else {
            priceTextInputLayout.setVisibility(View.GONE);
            coverPriceTextInputLayout.setVisibility(View.GONE);
        }
        // Book state ids 0 to 4 select the five cleanliness radio buttons; any other id leaves the
        // group unchanged. On save, the tag of the checked button is parsed back into a book state
        // id.
        switch ((int)offer.getBookState().getId()) {
            case 0:
                cleanlinessRadioGroup.check(R.id.brandNew);
                break;
            case 1:
                cleanlinessRadioGroup.check(R.id.similarNew);
                break;
            case 2:
                cleanlinessRadioGroup.check(R.id.noProblem);
                break;
            case 3:
                cleanlinessRadioGroup.check(R.id.usable);
                break;
            case 4:
                cleanlinessRadioGroup.check(R.id.used);
                break;
        }

        // Shows the offer's saved state and city in the location picker. On save, the ids are read
        // back from this view, not from the offer.
        locationView.setLocation(offer.getState(), offer.getCity());
    }

    @Override
    public void showOfferEditedSuccessfully() {
        // Runs once the server has accepted the edit. The snack is attached to editLayout, and
        // the screen then closes at once.
        Toast.makeText(getBaseContext(), "ویرایش شما با موفقیت ثبت شد، لطفا منتظر تایید آن بمانید.",
                Toast.LENGTH_LONG).show();
        BaseApplication.showSnack(findViewById(R.id.editLayout), getString(R.string.successfullyEdited), null, null);
        finish();
    }

    @Override
    public void showError(String message) {
        // Errors appear as a snackbar on editLayout, and the screen stays open so the user can try
        // again.
        BaseApplication.showSnack(findViewById(R.id.editLayout), message, null, null);
    }

    @Override
    public void showError(Throwable throwable) {
        // Shows the throwable's message text exactly as it is.
        BaseApplication.showSnack(findViewById(R.id.editLayout), throwable.getMessage(), null, null);
    }

    @Override
    public void showNetworkError() {
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(findViewById(R.id.editLayout), networkErrorString, null, null);
    }

    private void initObjects() {
        // The list is created empty so that later code can add to it, and the dialog is built once
        // and reused on every tap.
        categories = new RealmList<>();
        categorySelectionDialog = new CategorySelectionDialog(this);
    }

    private void initViews() {
        bookNameTextInputLayout = (TextInputLayout) findViewById(R.id.bookNameTextInputLayout);
        bookAuthorsTextInputLayout = (TextInputLayout) findViewById(R.id.bookAuthorsTextInputLayout);
        publicationTextInputLayout = (TextInputLayout) findViewById(R.id.publicationTextInputLayout);
        publishYearTextInputLayout = (TextInputLayout) findViewById(R.id.publishYearTextInputLayout);
        // The prefix layouts next to the year and price fields are shown and hidden by the focus
        // listeners at the end of the class.
        publishYearPrefixTextInput = (TextInputLayout) findViewById(R.id.publishYearPrefixTextInput);
        priceTextInputLayout = (TextInputLayout) findViewById(R.id.priceTextInputLayout);
        pricePrefixTextInput = (TextInputLayout) findViewById(R.id.pricePrefixTextInput);
        coverPriceTextInputLayout = (TextInputLayout) findViewById(R.id.coverPriceTextInputLayout);
        coverPricePrefixTextInput = (TextInputLayout) findViewById(R.id.coverPriceTextInput);
        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        conditionEditText = (EditText) findViewById(R.id.conditionEditText);
        categoriesLayout = (LinearLayout) findViewById(R.id.categoriesLayout);
        // Kept local because it is used only once below, to place the drop-down arrow.
        TextView categoriesTextView = (TextView) findViewById(R.id.categoriesTextView);
        pageShortageOptionView = (BookStateOptionView) findViewById(R.id.pageShortageOptionView);
        ruptureOptionView = (BookStateOptionView) findViewById(R.id.ruptureOptionView);
        underlineOptionView = (BookStateOptionView) findViewById(R.id.underlineOptionView);
        highlightOptionView = (BookStateOptionView) findViewById(R.id.highlightOptionView);
        annotationOptionView = (BookStateOptionView) findViewById(R.id.annotationOptionView);
        cleanlinessRadioGroup = (RadioGroup) findViewById(R.id.cleanlinessRadioGroup);
        locationView = (LocationView) findViewById(R.id.locationView);

        // Tapping the categories field opens the selection dialog through onCategoryClickListener.
        findViewById(R.id.categoriesTextInputLayout).setOnClickListener(onCategoryClickListener);
        // Each focus listener shows its prefix while the field has focus and hides it when focus
        // leaves an empty field.
        findViewById(R.id.publishYearEditText).setOnFocusChangeListener(publishYearFocusChangeListener);
        findViewById(R.id.priceEditText).setOnFocusChangeListener(priceFocusChangeListener);
        findViewById(R.id.coverPriceEditText).setOnFocusChangeListener(coverPriceFocusChangeListener);
        // Starts loading the location data while the offer is still being requested.
        locationView.getData(false);

        locationView.setOnStateSelectedListener(new LocationView.OnStateSelectedListener() {
            @Override
            public void onStateSelected(State state) {
                // The offer may not have arrived yet, so picks made before loading are not stored
                // on it. The save path reads the ids from locationView, so those picks are still
                // sent.
                if (offer != null)
                    offer.setState(state);
            }
        });
        locationView.setOnCitySelectedListener(new LocationView.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                if (offer != null)
                    offer.setCity(city);
            }
        });

        // AppCompatResources is used so that the drawable can be loaded on older platforms. It is
        // set as the left compound drawable of the categories label.
        Drawable leftDrawable= AppCompatResources.getDrawable(this,R.drawable.ic_arrow_drop_down);
        categoriesTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);

    }

    private void getData() {
        // With no extras, offerId keeps its default of 0, and that id is still requested from the
        // presenter.
        if (getIntent().getExtras() != null)
            offerId = getIntent().getExtras().getLong("OFFER_ID");
    }

    private void onActionDoneClicked() {
        if (validate()) {
            // Runs only after every check in validate has passed.
            BaseApplication.hideSoftKeyboard(this, findViewById(R.id.editLayout));
            // The id always comes from the intent, never from the loaded offer.
            editedOffer.setId(offerId);
            editedOffer.setName(bookNameTextInputLayout.getEditText().getText().toString());
            editedOffer.setAuthors(bookAuthorsTextInputLayout.getEditText().getText().toString());
            editedOffer.setPublication(publicationTextInputLayout.getEditText().getText().toString());
            // The year field holds only the last two digits of a 13xx year. Empty or unparsable
            // text leaves the year unset, as when the offer was added.
            try {
                // For example, the text "95" parses to 95, and adding 1300 gives the string
                // "1395". The text "5" is padded to "05" when the field loses focus, which gives
                // "1305".
                editedOffer.setPublishedYear(Integer.toString(Integer.valueOf(publishYearTextInputLayout.getEditText().getText().toString()) + 1300));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // null marks the year as unset. Integer.valueOf also throws NumberFormatException
                // on empty text, so an empty field ends up here.
                editedOffer.setPublishedYear(null);
            }
            editedOffer.setDescription(descriptionEditText.getText().toString());
            editedOffer.setConditions(conditionEditText.getText().toString());
            editedOffer.setPageShortage(pageShortageOptionView.getState());
            editedOffer.setRupture(ruptureOptionView.getState());
            // Prices are read only for SELL offers, matching the fields shown in showOfferToEdit.
            // validate has checked that both fields hold text.
            if (offerType.getId() == OfferType.Type.SELL.getId()) {
                editedOffer.setPrice(Integer.parseInt(priceTextInputLayout.getEditText().getText().toString()));
                editedOffer.setCoverPrice(Integer.parseInt(coverPriceTextInputLayout.getEditText().getText().toString()));
            }
            // Both the category objects and their ids are sent; the ids are collected in the same
            // order as the list.
            editedOffer.setCategories(categories);
            ArrayList<Long> categoryIds = new ArrayList<>();
            for (Category category : categories) {
                categoryIds.add(category.getId());
            }
            editedOffer.setCategoryIds(categoryIds);

            BookState bookState = new BookState();
            // The text of the checked radio button's tag is parsed as the book state id that is
            // sent.
            bookState.setId(Integer.valueOf(findViewById(cleanlinessRadioGroup.getCheckedRadioButtonId()).getTag().toString()));
            editedOffer.setBookState(bookState);
            State state = new State();
            // State and city are sent as new objects that carry only the ids currently picked in
            // locationView.
            state.setId(locationView.getStateId());
            editedOffer.setState(state);
            City city = new City();
            city.setId(locationView.getCityId());
            editedOffer.setCity(city);
            // editOffer returns before the server replies. The presenter calls
            // showOfferEditedSuccessfully on success, or shows the error and the screen stays.
            editOfferPresenter.editOffer(editedOffer);
        }
    }

    /**
     * Checks the fields in a fixed order: name, authors, categories, the two SELL prices, then
     * each defect option. It returns false at the first failure, which focuses or flags that
     * field. For example, an empty name together with no categories reports only the name.
     */
    private boolean validate() {
        if (bookNameTextInputLayout.getEditText().getText().length() <= 0) {
            bookNameTextInputLayout.getEditText().requestFocus();
            BaseApplication.showError(this, bookNameTextInputLayout, getString(R.string.invalidBookName));
            return false;
        }
        if (bookAuthorsTextInputLayout.getEditText().getText().length() <= 0) {
            bookAuthorsTextInputLayout.getEditText().requestFocus();
            BaseApplication.showError(this, bookAuthorsTextInputLayout, getString(R.string.invalidAuthorName));
            return false;
        }
        // Categories have no text field to flag, so the keyboard is hidden and the error goes to a
        // snackbar instead.
        if (categories == null || categories.size() <= 0) {
            categoriesLayout.requestFocus();
            BaseApplication.hideSoftKeyboard(this, categoriesLayout);
            showError(getString(R.string.categoryIsRequired));
            return false;
        }
        // A SELL offer needs both prices, as when it was added; onActionDoneClicked parses them.
        if (offerType.getId() == OfferType.Type.SELL.getId() && priceTextInputLayout.getEditText().getText().length() <= 0) {
            BaseApplication.showError(this, priceTextInputLayout, getString(R.string.invalidPrice));
            return false;
        }
        if (offerType.getId() == OfferType.Type.SELL.getId() && coverPriceTextInputLayout.getEditText().getText().length() <= 0) {
            BaseApplication.showError(this, coverPriceTextInputLayout, getString(R.string.invalidCoverPrice));
            return false;
        }
        // An option whose state is non-null but empty fails with the complete-description error on
        // its own input layout, while a null state passes. The four checks below apply the same
        // rule to the other options.
        if (pageShortageOptionView.getState() != null && pageShortageOptionView.getState().isEmpty()) {
            BaseApplication.showError(this, pageShortageOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
            return false;
        }
        if (ruptureOptionView.getState() != null && ruptureOptionView.getState().isEmpty()) {
            BaseApplication.showError(this, ruptureOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
            return false;
        }
        if (underlineOptionView.getState() != null && underlineOptionView.getState().isEmpty()) {
            BaseApplication.showError(this, underlineOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
            return false;
        }
        if (highlightOptionView.getState() != null && highlightOptionView.getState().isEmpty()) {
            BaseApplication.showError(this, highlightOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
            return false;
        }
        if (annotationOptionView.getState() != null && annotationOptionView.getState().isEmpty()) {
            BaseApplication.showError(this, annotationOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the row of category views from scratch for the given list and leaves the categories
     * field untouched. Each view is mirrored with a 180 degree Y rotation and can be removed
     * through onCancelClickListener.
     */
    private void updateCategoriesView(ArrayList<Category> categories) {
        categoriesLayout.removeAllViews();
        for (Category category : categories) {
            CategoryRemovableView categoryRemovableView = new CategoryRemovableView(this);
            categoryRemovableView.setCategory(category);
            categoryRemovableView.setRotationY(180f);
            categoryRemovableView.setOnCancelClickListener(onCancelClickListener);
            categoriesLayout.addView(categoryRemovableView);
        }
    }

    /**
     * Opens the dialog with a copy of the current selection, so the working list changes only when
     * the dialog reports back.
     */
    private View.OnClickListener onCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<Category> selectedCategories = new ArrayList<>();
            if (categories != null) {
                selectedCategories.addAll(categories);
            }
            categorySelectionDialog.show(selectedCategories, new CategorySelectionDialog.CategoriesSelectedListener() {
                @Override
                public void onCategoriesSelected(ArrayList<Category> categories) {
                    // The dialog's result replaces the whole selection, both the working list and
                    // the row of views.
                    EditOfferActivity.this.categories.clear();
                    EditOfferActivity.this.categories.addAll(categories);
                    updateCategoriesView(categories);

                }

                @Override
                public void onError(String message) {
                    showError(message);
                }

                @Override
                public void onError(Throwable throwable) {
                    showError(throwable);
                }
            });
        }
    };

    private CategoryRemovableView.OnCancelClickListener onCancelClickListener = new CategoryRemovableView.OnCancelClickListener() {
        @Override
        public void onCancelClicked(View categoryView, Category category) {
            // Removes both the tapped category view and its entry in the working list, so the
            // views and the list that validate checks stay in step.
            categoriesLayout.removeView(categoryView);
            categories.remove(category);
        }
    };

    /**
     * When focus leaves, a one-digit year is padded with a leading zero, so "5" becomes "05" and
     * is saved as 1305. The prefix is hidden only when the field is empty.
     */
    private View.OnFocusChangeListener publishYearFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                publishYearPrefixTextInput.setVisibility(View.VISIBLE);
            } else {
                if (((EditText) v).getText().toString().isEmpty()) {
                    publishYearPrefixTextInput.setVisibility(View.GONE);
                } else {
                    String text = ((EditText) v).getText().toString();
                    if (text.length() == 1) {
                        ((EditText) v).setText(String.format("%s%s", getString(R.string.zero), text));
                    }
                }
            }
        }

    };
    /**
     * Unlike the year listener, the price listeners leave the text unchanged when focus leaves.
     */
    private View.OnFocusChangeListener priceFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                pricePrefixTextInput.setVisibility(View.VISIBLE);
            } else {
                if (((EditText) v).getText().toString().isEmpty()) {
                    pricePrefixTextInput.setVisibility(View.GONE);
                }
            }
        }
    };
    private View.OnFocusChangeListener coverPriceFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                coverPricePrefixTextInput.setVisibility(View.VISIBLE);
            } else {
                if (((EditText) v).getText().toString().isEmpty()) {
                    coverPricePrefixTextInput.setVisibility(View.GONE);
                }
            }
        }
    };
}
