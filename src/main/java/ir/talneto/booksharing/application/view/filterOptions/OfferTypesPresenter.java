/*
 * Fetches offer types through an OfferTypeRepository and passes them, or an error message, to the
 * view.
 */
package ir.talneto.booksharing.application.view.filterOptions;

import android.content.Context;

import ir.talneto.booksharing.business.OfferTypeRepository;
import ir.talneto.booksharing.business.model.OfferType;

import java.util.ArrayList;

class OfferTypesPresenter implements OfferTypesContract.Presenter{
    private OfferTypesContract.View filterOptionsView;
    private OfferTypeRepository offerTypeRepository;
    private Context context;

    OfferTypesPresenter(OfferTypesContract.View filterOptionsView, Context context) {
        this.filterOptionsView = filterOptionsView;
        this.context = context;
        // init needs the stored context, so it runs after the fields are set.
        init();
    }

    @Override
    public void getOfferTypes() {
        // The repository both returns a list and calls back, so the view can receive
        // showOfferTypes twice: once with the returned list and once from onSuccess. Each call
        // builds a new spinner adapter.
        ArrayList<OfferType> offerTypes = offerTypeRepository.getOfferTypes(new OfferTypeRepository.OfferTypeListener() {
            @Override
            public void onSystemError(String message) {
                filterOptionsView.showError(message);
            }

            @Override
            public void onError(Throwable throwable) {
                // Only the throwable's message reaches the view.
                filterOptionsView.showError(throwable.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<OfferType> offerTypes) {
                filterOptionsView.showOfferTypes(offerTypes);
            }
        });
        filterOptionsView.showOfferTypes(offerTypes);
    }

    private void init() {
        offerTypeRepository = new OfferTypeRepository(context);
    }
}
