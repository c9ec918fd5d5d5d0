/*
 * Fetches all offer types from the offer-type endpoint through BaseRepository.getList and forwards
 * the outcome to an OfferTypeListener, returning to the caller whatever list getList gives back.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.net.API.OfferTypeAPI;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Loads the list of offer types through BaseRepository. Every server error type reaches the
 * listener as a system error.
 */
public class OfferTypeRepository extends BaseRepository<OfferType> {

    private OfferTypeAPI offerTypeAPI;

    public OfferTypeRepository(Context context) {
        super(context, OfferType.class);
        // getRetrofitHelper is inherited and can be called here because the super constructor has
        // already run.
        offerTypeAPI = getRetrofitHelper().getService(OfferTypeAPI.class);
    }

    public ArrayList<OfferType> getOfferTypes(final OfferTypeListener offerTypeListener) {
        Observable<ItemResponse<ArrayList<OfferType>>> itemResponseObservable = offerTypeAPI
                .getOfferTypes();
        // Uses the plain list listener rather than the paged ListInformation variant, and passes
        // no filtering operator.
        return super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListListener<OfferType>() {
            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                    default:
                        offerTypeListener.onSystemError(message);
                        break;
                }
            }

            @Override
            public void onSuccess(ArrayList<OfferType> offerTypes) {
                offerTypeListener.onSuccess(offerTypes);
            }

            @Override
            public void onError(Throwable throwable) {
                offerTypeListener.onError(throwable);
            }
        });
    }

    /**
     * Combines the base list success callback with the base error callback and adds onSystemError
     * for server failures.
     */
    public interface OfferTypeListener extends BaseRepository.ListListener<OfferType>,
            BaseRepository
                    .ErrorListener {
        void onSystemError(String message);
    }
}
