/*
 * Shows the general bibliographic details of one Offer: authors, translators, editors, publisher,
 * categories, published year, edition, description and conditions. Any row whose value is missing
 * or empty is hidden. The offer can be set before or after the view is built. onCreateView binds
 * the views and renders whatever offer is already stored. setOffer stores a new offer and renders
 * it at once only when isAdded() is true. Category chips are rebuilt on every render, and tapping
 * one opens CategoryOffersActivity for that category.
 */
package ir.talneto.booksharing.application.ui.offerDetails.bookInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.RealmList;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.categoryOffers.CategoryOffersActivity;
import ir.talneto.booksharing.application.view.CategoryRemovableView;
import ir.talneto.booksharing.application.view.OfferDetailField;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.util.TextUtil;

public class BookGeneralInfoFragment extends Fragment {

    /**
     * Null until setOffer is called; while it is null, showOffer leaves every view as the layout
     * defines it.
     */
    private Offer offer;

    private OfferDetailField authorsField;
    private OfferDetailField translatorsField;
    private OfferDetailField editorsField;
    private OfferDetailField publicationField;
    private TextView categoryTextView;
    private LinearLayout categoriesLayout;
    private HorizontalScrollView categoriesScrollView;
    private OfferDetailField publishedYearField;
    private OfferDetailField editionField;
    private OfferDetailField descriptionField;
    private TextView descriptionTitle;
    private OfferDetailField conditionField;
    private TextView conditionTitle;

    /**
     * Takes no arguments, so the offer never goes into a Bundle. A recreated instance shows
     * nothing until setOffer is called again.
     */
    public static BookGeneralInfoFragment newInstance() {
        return new BookGeneralInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_book_general_info, container, false);
        // initViews must run before showOffer, because showOffer writes into the fields that
        // initViews fills.
        initViews(view);
        showOffer();
        return view;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
        // When the fragment is not added, rendering is left to onCreateView, which calls showOffer
        // with the stored offer.
        if (isAdded())
            showOffer();
    }

    private void initViews(View view) {
        authorsField = (OfferDetailField) view.findViewById(R.id.authorsField);
        translatorsField = (OfferDetailField) view.findViewById(R.id.translatorsField);
        editorsField = (OfferDetailField) view.findViewById(R.id.editorsField);
        publicationField = (OfferDetailField) view.findViewById(R.id.publicationField);
        categoryTextView = (TextView) view.findViewById(R.id.categoryTextView);
        categoriesLayout = (LinearLayout) view.findViewById(R.id.categoriesLayout);
        categoriesScrollView = (HorizontalScrollView) view.findViewById(R.id.categoriesScrollView);
        publishedYearField = (OfferDetailField) view.findViewById(R.id.publishedYearField);
        editionField = (OfferDetailField) view.findViewById(R.id.editionField);
        descriptionField = (OfferDetailField) view.findViewById(R.id.descriptionField);
        descriptionTitle = (TextView) view.findViewById(R.id.descriptionTitle);
        conditionField = (OfferDetailField) view.findViewById(R.id.conditionField);
        conditionTitle = (TextView) view.findViewById(R.id.conditionTitle);
    }

    /**
     * Every row follows one rule: when the value is non-null and non-empty, it is set and shown;
     * otherwise it is set to GONE. Visibility is set in both branches because this runs again on
     * each setOffer. For example, an offer with authors followed by one with an empty author list
     * hides the authors row again rather than leaving the old text visible.
     */
    private void showOffer() {
        if (offer != null) {
            if (offer.getAuthors() != null && !offer.getAuthors().isEmpty()) {
                authorsField.setContent(offer.getAuthors());
                authorsField.setVisibility(View.VISIBLE);
            } else
                authorsField.setVisibility(View.GONE);

            if (offer.getTranslators() != null && !offer.getTranslators().isEmpty()) {
                translatorsField.setContent(offer.getTranslators());
                translatorsField.setVisibility(View.VISIBLE);
            } else
                translatorsField.setVisibility(View.GONE);

            if (offer.getEditors() != null && !offer.getEditors().isEmpty()) {
                editorsField.setContent(offer.getEditors());
                editorsField.setVisibility(View.VISIBLE);
            } else
                editorsField.setVisibility(View.GONE);

            if (offer.getPublication() != null && !offer.getPublication().isEmpty()) {
                publicationField.setContent(offer.getPublication());
                publicationField.setVisibility(View.VISIBLE);
            } else
                publicationField.setVisibility(View.GONE);

            // The label and the scroll view are shown or hidden together. In the empty case
            // categoriesLayout is not cleared, only hidden inside the scroll view.
            if (offer.getCategories() != null && !offer.getCategories().isEmpty()) {
                updateCategoriesView(offer.getCategories());
                categoryTextView.setVisibility(View.VISIBLE);
                categoriesScrollView.setVisibility(View.VISIBLE);
            } else {
                categoryTextView.setVisibility(View.GONE);
                categoriesScrollView.setVisibility(View.GONE);
            }

            // The published year is a string, so emptiness is tested by length. String.valueOf
            // passes the string through unchanged before TextUtil.convertToPersianNumbers rewrites
            // its digits.
            if (offer.getPublishedYear() != null && offer.getPublishedYear().length() > 0) {
                publishedYearField.setContent(TextUtil.convertToPersianNumbers(String.valueOf(offer.getPublishedYear())));
                publishedYearField.setVisibility(View.VISIBLE);
            } else
                publishedYearField.setVisibility(View.GONE);

            // Edition is numeric, and 0 means no edition is known. For example, edition 3 becomes
            // "3", which is then passed through convertToPersianNumbers and shown.
            if (offer.getEdition() != 0) {
                editionField.setContent(TextUtil.convertToPersianNumbers(String.valueOf(offer.getEdition())));
                editionField.setVisibility(View.VISIBLE);
            } else
                editionField.setVisibility(View.GONE);

            // Description and conditions each have a separate title view, which is shown or hidden
            // together with its field so no heading appears without content.
            if (offer.getDescription() != null && !offer.getDescription().isEmpty()) {
                descriptionField.setContent(offer.getDescription());
                descriptionField.setVisibility(View.VISIBLE);
                descriptionTitle.setVisibility(View.VISIBLE);
            } else {
                descriptionField.setVisibility(View.GONE);
                descriptionTitle.setVisibility(View.GONE);
            }

            if (offer.getConditions() != null && !offer.getConditions().isEmpty()) {
                conditionField.setContent(offer.getConditions());
                conditionField.setVisibility(View.VISIBLE);
                conditionTitle.setVisibility(View.VISIBLE);
            } else {
                conditionField.setVisibility(View.GONE);
                conditionTitle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears the layout first, so repeated renders replace the chips instead of appending
     * duplicates. One CategoryRemovableView is created per category, in list order. Each chip is
     * turned 180 degrees about its vertical axis, which mirrors it horizontally, and showCrossMark
     * is called with false.
     */
    private void updateCategoriesView(RealmList<Category> categories) {
        categoriesLayout.removeAllViews();
        for (final Category category : categories) {
            CategoryRemovableView categoryRemovableView = new CategoryRemovableView(getContext());
            categoryRemovableView.setCategory(category);
            categoryRemovableView.setRotationY(180);
            categoryRemovableView.showCrossMark(false);
            categoriesLayout.addView(categoryRemovableView);
            // The listener captures the final loop variable, so each chip opens its own category.
            // The extras use the plain keys "CATEGORY_ID" and "CATEGORY_TITLE".
            categoryRemovableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryOffersActivity.class);
                    intent.putExtra("CATEGORY_ID", category.getId());
                    intent.putExtra("CATEGORY_TITLE", category.getTitle());
                    startActivity(intent);
                }
            });
        }
    }

}
