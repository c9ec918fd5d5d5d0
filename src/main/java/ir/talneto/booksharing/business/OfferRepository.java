/*
 * Fetches, creates and edits book offers against the offer web service, uploads their images, and
 * maps each server reply onto a listener the caller supplies. Most methods build a Retrofit
 * Observable from OfferAPI and pass it to BaseRepository.get or getList with an anonymous adapter.
 * The adapter turns success, server-error and throwable callbacks into the narrower listener
 * interfaces declared at the bottom. Only the overview list passes a filtering operator, and only
 * addOffer writes to the cache itself. editAgahi skips the base class and subscribes directly, on
 * the IO scheduler with results on the Android main thread.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.net.API.OfferAPI;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;
import ir.talneto.commonslibrary.net.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Repository for Offer records; the element type and the Offer.class given to the base constructor
 * tie the inherited get, getList and cache calls to offers.
 */
public class OfferRepository extends BaseRepository<Offer> {

    /**
     * Retrofit service proxy for the offer endpoints, created once in the constructor and used by
     * every request method below.
     */
    private OfferAPI offerAPI;

    public OfferRepository(Context context) {
        super(context, Offer.class);
        // getRetrofitHelper is inherited from BaseRepository and can be called here because the
        // super constructor has already run.
        offerAPI = getRetrofitHelper().getService(OfferAPI.class);
    }

    /**
     * Loads one page of the latest offers and hands the request, a filtering operator and an
     * adapter to getList. The list that getList returns goes back to the caller, while the server
     * page is delivered through offersListener.onSuccess.
     */
    public ArrayList<Offer> getOverviewOffers(final int pageNumber, final OffersListener
            offersListener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable =
                offerAPI.getLatestOffers(pageNumber);
        // Gives the base class two equivalent ways to keep only approved offers: an in-memory pass
        // over a list and a Realm query.
        BaseRepository.FilteringOperator<Offer> filteringOperator =
                new BaseRepository.FilteringOperator<Offer>() {
                    @Override
                    public ArrayList<Offer> filterCachedData(ArrayList<Offer> cachedOffers) {
                        ArrayList<Offer> filteredOffers = new ArrayList<>();
                        for (Offer offer : cachedOffers) {
                            if (offer.isApproved()) filteredOffers.add(offer);
                        }
                        return filteredOffers;
                    }

                    @Override
                    public RealmResults<Offer> getFilteringQuery(RealmQuery<Offer> realmQuery) {
                        // Both field names are Realm field strings, so renaming approved or
                        // createdAtMillisecond on Offer must be mirrored here; results come newest
                        // first.
                        return realmQuery.equalTo("approved", true)
                                .findAllSorted("createdAtMillisecond", Sort.DESCENDING);
                    }
                };
        BaseRepository.RemoteServerListInformationListener<Offer> listListener =
                new BaseRepository.RemoteServerListInformationListener<Offer>() {
            @Override
            public void onSuccess(ListInformation<Offer> listInformation) {
                offersListener.onSuccess(listInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                // Only SYSTEM is routed, to onSystemError; any other error type ends here with no
                // listener call. The other paged loaders below use the same switch.
                switch (errorType) {
                    case SYSTEM:
                        offersListener.onSystemError(message);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                offersListener.onError(throwable);
            }
        };
        // The list returned is whatever BaseRepository.getList gives back for this operator; the
        // other list loaders in this class discard that value.
        return super.getList(itemResponseObservable, filteringOperator, listListener);
    }

    /**
     * Requests one offer by id and returns the value BaseRepository.get yields for that id, with
     * the server reply forwarded to listener.
     */
    public Offer getOfferDetail(int id, final OfferDetailListener listener) {
        Observable<ItemResponse<Offer>> itemResponseObservable =
                offerAPI.getOfferDetail(id);
        return super.get(id, itemResponseObservable, new
                BaseRepository
                        .RemoteServerListener<Offer>() {
                    @Override
                    public void onError(Throwable throwable) {
                        listener.onError(throwable);
                    }

                    @Override
                    public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                        // Besides SYSTEM, ITEM_NOT_APPROVED gets its own callback,
                        // onItemNotApproved, with the server message; other types get no callback.
                        switch (errorType) {
                            case SYSTEM:
                                listener.onSystemError(message);
                                break;
                            case ITEM_NOT_APPROVED:
                                listener.onItemNotApproved(message);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(Offer offer) {
                        listener.onSuccess(offer);
                    }
                });
    }

    /**
     * Loads one page of offers for the given id from the libraries endpoint. No filtering operator
     * is passed and the list getList returns is ignored, so results reach the caller only through
     * offersListener.
     */
    public void getOfferLibraries(int id, int pageNumber, final OffersListener offersListener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable =
                offerAPI.getOfferLibraries(id, pageNumber);
        super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListInformationListener<Offer>() {
            @Override
            public void onSuccess(ListInformation<Offer> listInformation) {
                offersListener.onSuccess(listInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        offersListener.onSystemError(message);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                offersListener.onError(throwable);
            }
        });
    }

    /**
     * Same flow as getOfferLibraries, with the category id and page number sent to the category
     * endpoint.
     */
    public void getOffersByCategory(int categoryId, int pageNumber, final OffersListener
            offersListener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable =
                offerAPI.getOffersByCategory(categoryId, pageNumber);
        super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListInformationListener<Offer>() {
            @Override
            public void onSuccess(ListInformation<Offer> listInformation) {
                offersListener.onSuccess(listInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        offersListener.onSystemError(message);
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                offersListener.onError(throwable);
            }
        });
    }

    /**
     * The three Long filters are boxed, so null can be passed, and it is forwarded to the API
     * unchanged.
     */
    public void getOffersByFilter(final int pageNumber, Long stateId, Long cityId, Long typeId,
                                  final OffersListener offersListener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable =
                offerAPI.getOffersByFilter(pageNumber, stateId, cityId, typeId);
        super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListInformationListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                offersListener.onError(throwable);
            }

            @Override
            public void onSuccess(ListInformation<Offer> offerListInformation) {
                offersListener.onSuccess(offerListInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        offersListener.onSystemError(message);
                        break;
                }
            }
        });

    }

    /**
     * Posts a new offer under authToken. The offer has no server id before this call, and 0 is
     * passed as the id to get.
     */
    public void addOffer(String authToken, final Offer offer, final AddOfferListener listener) {
        Observable<ItemResponse<Offer>> itemResponseObservable = offerAPI.addOffer(authToken,
                offer);
        super.get(0, itemResponseObservable, new BaseRepository.RemoteServerListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                // PHONE_NOT_VERIFIED gets its own callback alongside SYSTEM; other error types
                // produce no callback.
                switch (errorType) {
                    case SYSTEM:
                        listener.onSystemError(message);
                        break;
                    case PHONE_NOT_VERIFIED:
                        listener.onPhoneNotVerified(message);
                        break;
                }
            }

            @Override
            public void onSuccess(Offer returnedOffer) {
                // The id from the reply is copied onto the caller's offer before caching, so the
                // cached record is the submitted object carrying the server id. The caller's offer
                // is changed as a side effect, while the listener receives the server's copy.
                offer.setId(returnedOffer.getId());
                OfferRepository.super.cache(offer);
                listener.onSuccess(returnedOffer);
            }
        });
    }

    /**
     * The parameter order differs from the API call, which takes the query first and the page
     * second.
     */
    public void search(int pageNumber, String query, final OffersListener listener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable = offerAPI.search
                (query,
                pageNumber);
        super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListInformationListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(ListInformation<Offer> offerListInformation) {
                listener.onSuccess(offerListInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        listener.onSystemError(message);
                        break;
                }
            }
        });
    }

    /**
     * Fetches a page of the user's offers with the given authorization value; results reach the
     * listener only, and the getList return value is dropped.
     */
    public void getUserLibrary(String authorization, int pageNumber, final OffersListener listener) {
        Observable<ItemResponse<ListInformation<Offer>>> itemResponseObservable = offerAPI.getUserLibrary(authorization,
                pageNumber);
        super.getList(itemResponseObservable, null, new BaseRepository
                .RemoteServerListInformationListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(ListInformation<Offer> offerListInformation) {
                listener.onSuccess(offerListInformation);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        listener.onSystemError(message);
                        break;
                }
            }
        });
    }


    /**
     * Uploads imageFile as the image of offer offerId. Percentage updates from ProgressRequestBody
     * go to listener.onProgress, followed by a bare onSuccess once the server reply succeeds.
     */
    public void uploadImage(String authorization, long offerId, File imageFile, final
    UploadListener listener) {
        ProgressRequestBody.UploadProgressListener progressListener = new ProgressRequestBody
                .UploadProgressListener() {
            @Override
            public void onProgressUpdate(int percentage) {
                listener.onProgress(percentage);
            }
        };
        ProgressRequestBody requestFile = new ProgressRequestBody(imageFile, progressListener);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(),
                requestFile);

        // offerId goes both to the upload endpoint and to get, so the base class handles the reply
        // under that id; the returned Offer is not passed to the listener.
        Observable<ItemResponse<Offer>> itemResponseObservable = offerAPI.uploadImage
                (authorization, offerId, body);
        super.get(offerId, itemResponseObservable, new BaseRepository.RemoteServerListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        listener.onSystemError(message);
                        break;
                }
            }

            @Override
            public void onSuccess(Offer offer) {
                listener.onSuccess();
            }
        });
    }

    /**
     * Sends edits for an existing offer without going through BaseRepository. The request runs on
     * the IO scheduler and both callbacks run on the Android main thread. Unlike the other
     * methods, every server error type is forwarded through onServerError instead of being split
     * by type.
     */
    public void editAgahi(String authorization, EditOffer offer, final EditOfferListener listener) {
        Observable<ItemResponse<Boolean>> observable = offerAPI.editAgahi(authorization, offer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<Boolean>>() {
                               @Override
                               public void call(ItemResponse<Boolean> booleanItemResponse) {
                                   // The Boolean item is unboxed into onSuccess(boolean), so a
                                   // successful reply with a null item throws NullPointerException
                                   // here.
                                   if (booleanItemResponse.getResponse().isSuccessful())
                                       listener.onSuccess(booleanItemResponse.getItem());
                                   else
                                       listener.onServerError(booleanItemResponse.getResponse().getErrorType(),
                                               booleanItemResponse.getResponse().getMessage());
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
     * Loads an offer for editing with the caller's token and returns what get yields for that id.
     * EditItemListener also inherits onServerError from ServerErrorListener, but this adapter only
     * ever calls onSystemError or onItemNotApproved.
     */
    public Offer getOfferToEdit(String authToken, long id, final EditItemListener listener) {
        Observable<ItemResponse<Offer>> observable = offerAPI.getOfferToEdit(authToken, id);
        return super.get(id, observable, new BaseRepository.RemoteServerListener<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                switch (errorType) {
                    case SYSTEM:
                        listener.onSystemError(message);
                        break;
                    // As the last case it needs no break.
                    case ITEM_NOT_APPROVED:
                        listener.onItemNotApproved(message);
                }
            }

            @Override
            public void onSuccess(Offer offer) {
                listener.onSuccess(offer);
            }
        });
    }

    /**
     * Callbacks for addOffer; its error callback comes from AccountHelper.ErrorListener rather
     * than BaseRepository.ErrorListener, unlike the other listeners here.
     */
    public interface AddOfferListener extends BaseRepository.SingleListener<Offer>,
            AccountHelper.ErrorListener {
        void onSystemError(String message);

        void onPhoneNotVerified(String message);
    }

    public interface OfferDetailListener extends BaseRepository.SingleListener<Offer>,
            BaseRepository.ErrorListener {

        void onSystemError(String message);

        void onItemNotApproved(String message);
    }

    /**
     * Shared by every paged loader in this class; onSuccess receives the ListInformation page.
     */
    public interface OffersListener extends BaseRepository.ListInformationListener<Offer>,
            BaseRepository
                    .ErrorListener {
        void onSystemError(String message);
    }

    /**
     * onProgress receives the percentage relayed from ProgressRequestBody; onSuccess carries no
     * data.
     */
    public interface UploadListener extends BaseRepository.ErrorListener {
        void onProgress(int percentage);

        void onSuccess();

        void onSystemError(String message);
    }

    public interface EditItemListener extends BaseRepository.ErrorListener, BaseRepository
            .ServerErrorListener {
        void onItemNotApproved(String message);

        void onSystemError(String message);

        void onSuccess(Offer offerToEdit);
    }

    /**
     * Callbacks for editAgahi, which calls onSuccess with the server's edited flag and
     * onServerError for any failed reply.
     */
    public interface EditOfferListener extends BaseRepository.ErrorListener, BaseRepository
            .ServerErrorListener {
        void onSuccess(boolean edited);
    }
}
