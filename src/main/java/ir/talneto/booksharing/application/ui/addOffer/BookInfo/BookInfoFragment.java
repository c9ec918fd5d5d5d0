/*
 * Collects the details of a book offer on one form and hands a finished Offer and a local image
 * Uri to an OnOfferCreateListener. The offer type comes from the host activity's intent extras and
 * decides whether the price fields are shown and checked. The book photo comes from a chooser that
 * offers both gallery picking and camera capture, and the chosen image is copied to local storage
 * through FileHelper. Categories are picked in a CategorySelectionDialog and shown as removable
 * chips. Tapping the done menu item runs validate, and only when it passes are the field values
 * read into a new Offer.
 */
package ir.talneto.booksharing.application.ui.addOffer.BookInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.view.BookStateOptionView;
import ir.talneto.booksharing.application.view.CategoryRemovableView;
import ir.talneto.booksharing.application.view.categoryselection.CategorySelectionDialog;
import ir.talneto.booksharing.business.model.BookState;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.storage.file.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the add-offer book form; the activity must call setOnOfferCreateListener, or the done
 * action never submits anything.
 */
public class BookInfoFragment extends Fragment {

    /**
     * Request code shared by startActivityForResult in the image click listener and the check in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    private Activity activity;
    private FileHelper fileHelper;
    /**
     * File the camera app is told to write into; created fresh on each image tap and read back in
     * onActivityResult.
     */
    private Uri capturedImageUri;
    private OnOfferCreateListener onOfferCreateListener;
    private OfferType offerType;
    /**
     * Local copy of the chosen or captured image; this, not capturedImageUri, is what validate
     * requires and what is passed to the listener.
     */
    private Uri imageUri;
    private ImageView bookImageView;
    private TextInputLayout bookNameTextInputLayout;
    private TextInputLayout bookAuthorsTextInputLayout;
    private TextInputLayout bookTranslatorsTextInputLayout;
    private TextInputLayout bookEditorsTextInputLayout;
    private TextInputLayout publicationTextInputLayout;
    /**
     * The categories currently selected; the chips in categoriesLayout mirror it and are added or
     * removed alongside it.
     */
    private RealmList<Category> categories;
    private LinearLayout categoriesLayout;
    private TextInputLayout editionNumberTextInputLayout;
    private TextInputLayout publishYearTextInputLayout;
    private TextInputLayout publishYearPrefixTextInput;
    private TextInputLayout priceTextInputLayout;
    private TextInputLayout pricePrefixTextInput;
    private TextInputLayout coverPriceTextInputLayout;
    private EditText descriptionEditText;
    private EditText conditionEditText;
    private TextInputLayout coverPricePrefixTextInput;
    private BookStateOptionView pageShortageOptionView;
    private BookStateOptionView ruptureOptionView;
    private BookStateOptionView underlineOptionView;
    private BookStateOptionView highlightOptionView;
    private BookStateOptionView annotationOptionView;
    private RadioGroup cleanlinessRadioGroup;
    private CategorySelectionDialog categorySelectionDialog;

    public static BookInfoFragment newInstance() {
        return new BookInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Because the instance is retained, fields such as imageUri, capturedImageUri and
        // categories keep their values when the activity is recreated, for example while the
        // camera app is in front.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getData must run before initViews, because initViews reads offerType to decide whether
        // the price fields are visible.
        getData();
        View view = inflater.inflate(R.layout.fragment_book_info, container, false);
        initViews(view);
        // The FileHelper and dialog are built here, after the views, so every new view hierarchy
        // gets its own helpers bound to the current context.
        initObjects();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_offer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the done item is handled here; any other item goes to the superclass so that the
        // activity's own menu handling still works.
        switch (item.getItemId()) {
            case R.id.actionDone:
                onActionDoneClicked();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Any other request code, or a cancelled picker, leaves the current image untouched.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // Gallery pickers return the picked content in the intent's data, while a camera given
            // EXTRA_OUTPUT usually returns no data, so a missing Uri is taken to mean a capture.
            if (resultIntent != null && resultIntent.getData() != null) {// Image is already there
                try {
                    imageUri = Uri.parse(fileHelper.copyToLocal(resultIntent.getData()));
                    // The camera file prepared before the chooser opened is not used when the user
                    // picked from the gallery, so it is deleted.
                    fileHelper.deleteFile(capturedImageUri);
                    bookImageView.setImageURI(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { //Image is captured by user
                // The captured file is shown straight away, and Picasso scales it to fit the
                // ImageView before the local copy is made.
                Picasso.with(getContext()).load(capturedImageUri).fit().into(bookImageView);
                try {
                    // If the copy fails, imageUri is cleared so that an earlier image, no longer
                    // shown, is not submitted. Validation then refuses to submit.
                    imageUri = Uri.parse(fileHelper.copyToLocal(capturedImageUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    imageUri = null;
                    showError(getString(R.string.cantSaveFile));
                }
            }
        }
    }

    public void setOnOfferCreateListener(OnOfferCreateListener onOfferCreateListener) {
        this.onOfferCreateListener = onOfferCreateListener;
    }

    /**
     * Builds a detached OfferType from the extras OFFER_TYPE_ID, OFFER_TYPE_TITLE and
     * OFFER_TYPE_PRIMARY_DARK_COLOR; if the intent has no extras, offerType keeps its earlier
     * value.
     */
    private void getData() {
        if (getActivity().getIntent().getExtras() != null) {
            offerType = new OfferType();
            offerType.setId(getActivity().getIntent().getExtras().getLong("OFFER_TYPE_ID"));
            offerType.setTitle(getActivity().getIntent().getExtras().getString("OFFER_TYPE_TITLE"));
            offerType.setPrimaryColor(getActivity().getIntent().getExtras().getString("OFFER_TYPE_PRIMARY_DARK_COLOR"));
        }
    }

    private void initViews(View view) {
        bookImageView = (ImageView) view.findViewById(R.id.bookImageView);
        bookNameTextInputLayout = (TextInputLayout) view.findViewById(R.id.bookNameTextInputLayout);
        bookAuthorsTextInputLayout = (TextInputLayout) view.findViewById(R.id.bookAuthorsTextInputLayout);
        bookTranslatorsTextInputLayout = (TextInputLayout) view.findViewById(R.id.bookTranslatorsTextInputLayout);
        bookEditorsTextInputLayout = (TextInputLayout) view.findViewById(R.id.bookEditorsTextInputLayout);
        publicationTextInputLayout = (TextInputLayout) view.findViewById(R.id.publicationTextInputLayout);
        categoriesLayout = (LinearLayout) view.findViewById(R.id.categoriesLayout);
        editionNumberTextInputLayout = (TextInputLayout) view.findViewById(R.id.editionNumberTextInputLayout);
        publishYearTextInputLayout = (TextInputLayout) view.findViewById(R.id.publishYearTextInputLayout);
        publishYearPrefixTextInput = (TextInputLayout) view.findViewById(R.id.publishYearPrefixTextInput);
        priceTextInputLayout = (TextInputLayout) view.findViewById(R.id.priceTextInputLayout);
        pricePrefixTextInput = (TextInputLayout) view.findViewById(R.id.pricePrefixTextInput);
        coverPriceTextInputLayout = (TextInputLayout) view.findViewById(R.id.coverPriceTextInputLayout);
        coverPricePrefixTextInput = (TextInputLayout) view.findViewById(R.id.coverPriceTextInput);
        descriptionEditText = (EditText) view.findViewById(R.id.descriptionEditText);
        conditionEditText = (EditText) view.findViewById(R.id.conditionEditText);
        pageShortageOptionView = (BookStateOptionView) view.findViewById(R.id.pageShortageOptionView);
        ruptureOptionView = (BookStateOptionView) view.findViewById(R.id.ruptureOptionView);
        underlineOptionView = (BookStateOptionView) view.findViewById(R.id.underlineOptionView);
        highlightOptionView = (BookStateOptionView) view.findViewById(R.id.highlightOptionView);
        annotationOptionView = (BookStateOptionView) view.findViewById(R.id.annotationOptionView);
        cleanlinessRadioGroup = (RadioGroup) view.findViewById(R.id.cleanlinessRadioGroup);
        TextView categoriesTextView = (TextView) view.findViewById(R.id.categoriesTextView);
        Drawable leftDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_drop_down);
        // The arrow icon is placed in the first, left-hand compound drawable slot of the
        // categories label.
        categoriesTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        bookImageView.setOnClickListener(onBookImageClickListener);
        view.findViewById(R.id.categoriesTextInputLayout).setOnClickListener(onCategoryClickListener);
        view.findViewById(R.id.publishYearEditText).setOnFocusChangeListener(publishYearFocusChangeListener);
        view.findViewById(R.id.priceEditText).setOnFocusChangeListener(priceFocusChangeListener);
        view.findViewById(R.id.coverPriceEditText).setOnFocusChangeListener(coverPriceFocusChangeListener);
        // Price and cover price are only relevant to sell offers; for every other type they are
        // hidden, and validate and onActionDoneClicked skip them too.
        if (offerType.getId() == OfferType.Type.SELL.getId()) {
            priceTextInputLayout.setVisibility(View.VISIBLE);
            coverPriceTextInputLayout.setVisibility(View.VISIBLE);
        } else {
            priceTextInputLayout.setVisibility(View.GONE);
            coverPriceTextInputLayout.setVisibility(View.GONE);
        }
        // Focus is requested in a posted runnable so that it runs after the new view is attached
        // and laid out, not during inflation.
        bookNameTextInputLayout.post(new Runnable() {
            @Override
            public void run() {
                bookNameTextInputLayout.requestFocus();
            }
        });
    }

    private void initObjects() {
        fileHelper = new FileHelper(getContext());
        categorySelectionDialog = new CategorySelectionDialog(getContext());
    }

    /**
     * Rebuilds every chip from the given list instead of diffing, so the layout always matches the
     * latest selection exactly.
     */
    private void updateCategoriesView(ArrayList<Category> categories) {
        categoriesLayout.removeAllViews();
        for (Category category : categories) {
            CategoryRemovableView categoryRemovableView = new CategoryRemovableView(getContext());
            categoryRemovableView.setCategory(category);
            // Each chip is mirrored around its vertical axis.
            categoryRemovableView.setRotationY(180);
            categoryRemovableView.setOnCancelClickListener(onCancelClickListener);
            categoriesLayout.addView(categoryRemovableView);
        }
    }

    private void showError(String message) {
        BaseApplication.showSnack(getView(), message, null, null);
    }

    private void showError(Throwable throwable) {
        BaseApplication.showSnack(getView(), throwable.getMessage(), null, null);
    }

    private void onActionDoneClicked() {
        // Nothing happens until a listener is set, even when the form is valid.
        if (validate() && onOfferCreateListener != null) {
            BaseApplication.hideSoftKeyboard(getContext(), getView());
            BookState bookState = new BookState();
            // The book state id is read from the tag of the checked radio button, so each
            // cleanliness button's tag must hold an integer string.
            bookState.setId(Integer.valueOf(getView().findViewById(cleanlinessRadioGroup.getCheckedRadioButtonId()).getTag().toString()));
            final Offer offer = new Offer();
            offer.setName(bookNameTextInputLayout.getEditText().getText().toString());
            offer.setAuthors(bookAuthorsTextInputLayout.getEditText().getText().toString());
            offer.setTranslators(bookTranslatorsTextInputLayout.getEditText().getText().toString());
            offer.setEditors(bookEditorsTextInputLayout.getEditText().getText().toString());
            offer.setPublication(publicationTextInputLayout.getEditText().getText().toString());
            offer.setDescription(descriptionEditText.getText().toString());
            offer.setConditions(conditionEditText.getText().toString());
            offer.setPageShortage(pageShortageOptionView.getState());
            offer.setRupture(ruptureOptionView.getState());
            offer.setUnderline(underlineOptionView.getState());
            offer.setHighlight(highlightOptionView.getState());
            offer.setAnnotation(annotationOptionView.getState());
            offer.setBookState(bookState);
            offer.setType(offerType);
            offer.setCategories(categories);
            // The ids are sent next to the full Category objects; for categories with ids 3 and 8,
            // categoryIds becomes [3, 8].
            ArrayList<Long> categoryIds = new ArrayList<>();
            for (Category category : categories) {
                categoryIds.add(category.getId());
            }
            offer.setCategoryIds(categoryIds);
            // parseInt is only reached for sell offers, where validate has already required both
            // price fields to be non-empty.
            if (offerType.getId() == OfferType.Type.SELL.getId()) {
                offer.setPrice(Integer.parseInt(priceTextInputLayout.getEditText().getText().toString()));
                offer.setCoverPrice(Integer.parseInt(coverPriceTextInputLayout.getEditText().getText().toString()));
            }

            try {
                // The entered value is offset by 1300, so typing 97 stores "1397". For non-sell
                // offers the field may be empty; valueOf then throws, the exception is caught, and
                // the published year is left unset.
                int publishedYear = Integer.valueOf(publishYearTextInputLayout.getEditText().getText().toString()) + 1300;
                offer.setPublishedYear(String.valueOf(publishedYear));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Edition is optional and is only parsed when the user typed something.
            if (editionNumberTextInputLayout.getEditText().getText() != null && editionNumberTextInputLayout.getEditText().getText().toString().length() > 0) {
                offer.setEdition(Integer.valueOf(editionNumberTextInputLayout.getEditText().getText().toString()));
            }
            onOfferCreateListener.onOfferCreated(offer, imageUri);
        }
    }

    /**
     * Validates the form
     *
     * @return true if form is valid false otherwise
     */
    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure, so only one error is shown at
        // a time. For example, with no image and an empty name, only the image error appears.
        boolean valid = false;
        // The image and category checks have no text field, so they move focus to the related
        // view, hide the keyboard and show a snackbar instead of a field error.
        if (imageUri == null) {
            bookImageView.requestFocus();
            BaseApplication.hideSoftKeyboard(getContext(), bookImageView);
            showError(getString(R.string.imageIsRequired));
        } else if (bookNameTextInputLayout.getEditText().getText().toString().length() <= 0) {
            BaseApplication.showError(getContext(), bookNameTextInputLayout, getString(R.string.invalidBookName));
        } else if (bookAuthorsTextInputLayout.getEditText().getText().toString().length() <= 0) {
            valid = BaseApplication.showError(getContext(), bookAuthorsTextInputLayout, getString(R.string.invalidAuthorName));
        } else if (categories == null || categories.size() <= 0) {
            categoriesLayout.requestFocus();
            BaseApplication.hideSoftKeyboard(getContext(), categoriesLayout);
            showError(getString(R.string.categoryIsRequired));
        } else if (offerType.getId() == OfferType.Type.SELL.getId() && priceTextInputLayout.getEditText().getText().length() <= 0) {
            BaseApplication.showError(getContext(), priceTextInputLayout, getString(R.string.invalidPrice));
        } else if (offerType.getId() == OfferType.Type.SELL.getId() && coverPriceTextInputLayout.getEditText().getText().length() <= 0) {
            BaseApplication.showError(getContext(), coverPriceTextInputLayout, getString(R.string.invalidCoverPrice));
        } else if (offerType.getId() == OfferType.Type.SELL.getId() && publishYearTextInputLayout.getEditText().getText().length() <= 0) {
            BaseApplication.showError(getContext(), publishYearTextInputLayout, getString(R.string.invalidPublishedYear));
        } else if (pageShortageOptionView.getState() != null && pageShortageOptionView.getState().isEmpty()) {
            BaseApplication.showError(getContext(), pageShortageOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
        } else if (ruptureOptionView.getState() != null && ruptureOptionView.getState().isEmpty()) {
            BaseApplication.showError(getContext(), ruptureOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
        } else if (underlineOptionView.getState() != null && underlineOptionView.getState().isEmpty()) {
            BaseApplication.showError(getContext(), underlineOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
        } else if (highlightOptionView.getState() != null && highlightOptionView.getState().isEmpty()) {
            BaseApplication.showError(getContext(), highlightOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
        } else if (annotationOptionView.getState() != null && annotationOptionView.getState().isEmpty()) {
            BaseApplication.showError(getContext(), annotationOptionView.getTextInputLayout(), getString(R.string.compeleteDescription));
        } else
            valid = true;
        return valid;
    }

    /**
     * ClickListeners
     */
    private View.OnClickListener onBookImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gallery and file pickers are offered through a generic GET_CONTENT request limited
            // to images.
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File imageFile = fileHelper.createImageFile();
                // The new file is exposed through the app's FileProvider authority so that an
                // external camera app can write to it.
                capturedImageUri = FileProvider.getUriForFile(getContext(), "ir.talneto.booksharing.fileprovider", imageFile);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                List<ResolveInfo> resInfoList =
                        getContext().getPackageManager()
                                .queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Every activity that can handle the capture intent is given read and write access
                // to the Uri, because the chooser may start any of them.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, capturedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } catch (IOException e) {
                e.printStackTrace();
                showError(getString(R.string.cantSaveFile));
            }
            // Chooser of file system options.
            final Intent chooserIntent = Intent.createChooser(pickIntent, getString(R.string.pickTitle));
            // Add the camera options.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
            // Without this check, startActivityForResult would throw when no app can handle the
            // chooser.
            if (chooserIntent.resolveActivity(getContext().getPackageManager()) != null)
                startActivityForResult(chooserIntent, SELECT_PICTURE);
            else
                BaseApplication.showSnack(getView(), getString(R.string.noActivityFound), null, null);
        }
    };

    private View.OnClickListener onCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog gets a copy of the selection, so what happens inside it does not change
            // the field until a result is delivered.
            ArrayList<Category> selectedCategories = new ArrayList<>();
            if (categories != null) selectedCategories.addAll(categories);
            categorySelectionDialog.show(selectedCategories, new CategorySelectionDialog.CategoriesSelectedListener() {
                @Override
                public void onCategoriesSelected(ArrayList<Category> categories) {
                    // A new RealmList replaces the old one rather than being edited in place, and
                    // the chips are then rebuilt from the same list.
                    BookInfoFragment.this.categories = new RealmList<>();
                    BookInfoFragment.this.categories.addAll(categories);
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

    /**
     * The prefix field is shown while the year field has focus, and hidden again when focus leaves
     * with the field empty.
     */
    private View.OnFocusChangeListener publishYearFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                publishYearPrefixTextInput.setVisibility(View.VISIBLE);
            } else if (((EditText) v).getText().toString().isEmpty()) {
                publishYearPrefixTextInput.setVisibility(View.GONE);
            } else {
                String text = ((EditText) v).getText().toString();
                // A one-character year is padded with the R.string.zero text when focus leaves, so
                // 7 becomes 07 if that text is "0".
                if (text.length() == 1)
                    ((EditText) v).setText(String.format("%s%s", getString(R.string.zero), text));
            }
        }
    };

    /**
     * Shows the price prefix while editing, and keeps it visible afterwards only when a price was
     * entered.
     */
    private View.OnFocusChangeListener priceFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                pricePrefixTextInput.setVisibility(View.VISIBLE);
            } else if (((EditText) v).getText().toString().isEmpty()) {
                pricePrefixTextInput.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Works the same way as the price listener, but for the cover price prefix.
     */
    private View.OnFocusChangeListener coverPriceFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                coverPricePrefixTextInput.setVisibility(View.VISIBLE);
            } else if (((EditText) v).getText().toString().isEmpty()) {
                coverPricePrefixTextInput.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Removes both the chip and its category, keeping categoriesLayout and categories in step
     * without rebuilding the other chips.
     */
    private CategoryRemovableView.OnCancelClickListener onCancelClickListener = new CategoryRemovableView.OnCancelClickListener() {
        @Override
        public void onCancelClicked(View v, Category category) {
            categoriesLayout.removeView(v);
            categories.remove(category);
        }
    };

    /**
     * Receives the built offer and the local image Uri; the Uri is never null here, since validate
     * requires an image first.
     */
    public interface OnOfferCreateListener {
        void onOfferCreated(Offer offer, Uri imageUri);
    }

}
