/*
 * Runs offer searches directly against a Retrofit service, with neither BaseRepository nor a
 * cache. getSearchedOffers returns an ItemSearch result for a word plus optional state, city and
 * type filters, and getMoreSearchedOffers loads offers for a list of ids. Both subscribe on the IO
 * scheduler and deliver on the Android main thread. Each splits a reply into onSuccess or
 * onServerError by its isSuccessful flag, with throwables going to onError.
 */
package ir.talneto.booksharing.business;

import ir.talneto.booksharing.business.model.ItemSearch;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.net.API.OfferSearchAPI;
import ir.talneto.booksharing.business.net.RetrofitHelper;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchHelper {

    private OfferSearchAPI searchAPI;

    public SearchHelper() {
        // Builds its own RetrofitHelper with no Context, unlike the repositories, which take
        // theirs from BaseRepository.
        searchAPI = new RetrofitHelper().getService(OfferSearchAPI.class);
    }

    public void getSearchedOffers(String word, Long stateId, Long cityId, Long typeId, final
    OfferSearchListener listener) {
        Observable<ItemResponse<ItemSearch<Offer>>> itemResponseObservable = searchAPI
                .getSearchedOffers(word, stateId, cityId, typeId);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<ItemSearch<Offer>>>() {
                               @Override
                               public void call(ItemResponse<ItemSearch<Offer>> offerSearchItemResponse) {
                                   // Every failed reply is forwarded with its error type and
                                   // message; no type is handled here.
                                   if (offerSearchItemResponse.getResponse().isSuccessful())
                                       listener.onSuccess(offerSearchItemResponse.getItem());
                                   else listener.onServerError(offerSearchItemResponse
                                           .getResponse().getErrorType(), offerSearchItemResponse
                                           .getResponse().getMessage());
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                listener.onError(throwable);
                            }
                        });
    }

    /**
     * Fetches the offers for the given ids in one request; the ids list goes to the API as it is.
     */
    public void getMoreSearchedOffers(ArrayList<Long> ids, final OffersListener listener) {
        Observable<ItemResponse<ArrayList<Offer>>> itemResponseObservable = searchAPI
                .getOffersById(ids);
        itemResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<ArrayList<Offer>>>() {
                    @Override
                    public void call(ItemResponse<ArrayList<Offer>> offersResponse) {
                        if (offersResponse.getResponse().isSuccessful())
                            listener.onSuccess(offersResponse.getItem());
                        else listener.onServerError(offersResponse.getResponse().getErrorType(),
                                offersResponse.getResponse().getMessage());
                    }
                },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                listener.onError(throwable);
                            }
                        });
    }

    /**
     * Callbacks for getSearchedOffers; onSuccess takes a raw ItemSearch, so the Offer element type
     * does not reach the caller.
     */
    public interface OfferSearchListener {
        void onSuccess(ItemSearch itemSearch);

        void onServerError(ServiceResponse.ErrorType errorType, String message);

        void onError(Throwable throwable);
    }

    /**
     * Distinct from OfferRepository.OffersListener despite the shared name: it takes a plain
     * ArrayList of offers and a generic server-error callback.
     */
    public interface OffersListener {
        void onSuccess(ArrayList<Offer> offers);

        void onServerError(ServiceResponse.ErrorType errorType, String message);

        void onError(Throwable throwable);
    }
}
