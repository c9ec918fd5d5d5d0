/*
 * Reads the list of statuses and changes an offer's status through StatusAPI. getStatuses goes
 * through BaseRepository.getList, as StateRepository does. updateOfferStatus subscribes itself:
 * the request runs on the io scheduler and the outcome returns on the Android main thread. In both
 * methods a failed server reply reaches onSystemError, and a Throwable from the stream reaches
 * onError.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.Status;
import ir.talneto.booksharing.business.net.API.StatusAPI;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StatusRepository extends BaseRepository<Status>
{
    private StatusAPI statusAPI;

    /**
     * Unlike StateRepository, the caller supplies the entity class, and it is passed to the base
     * class as given.
     */
    public StatusRepository(Context context, Class<Status> tClazz)
    {
        super(context, tClazz);
        this.statusAPI = getRetrofitHelper().getService(StatusAPI.class);
    }

    /**
     * Result and errors come back only through listener; nothing is returned.
     */
    public void getStatuses(final StatusListener listener)
    {
        Observable<ItemResponse<ArrayList<Status>>> itemResponseObservable =
                this.statusAPI.getStatuses();

        // Failures arrive here the same way as in StateRepository: every error type reaches the
        // listener as a system error.
        getList(itemResponseObservable, null, new RemoteServerListListener<Status>()
        {
            @Override
            public void onError(Throwable t)
            {
                listener.onError(t);
            }

            @Override
            public void onSuccess(ArrayList<Status> result)
            {
                listener.onSuccess(result);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType error, String message)
            {
                switch (error)
                {
                    case SYSTEM:
                    default:
                        listener.onSystemError(message);
                        break;
                }
            }
        });
    }

    /**
     * Sends only the ids of offer and status. Both ids are read before the request is built, so a
     * null offer or status throws a NullPointerException at once, and no callback fires.
     */
    public void updateOfferStatus(
            final String authToken,
            final Offer offer,
            final Status status,
            final UploadListener listener
    )
    {
        Observable<ItemResponse<Boolean>> itemResponseObservable =
                this.statusAPI.updateOfferStatus(authToken, offer.getId(), status.getId());
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse>()
                {
                    @Override
                    public void call(ItemResponse itemResponse)
                    {
                        // Only the status is read. The Boolean item is ignored, so onSuccess has
                        // no argument, and every error type, not only SYSTEM, goes to
                        // onSystemError with the message.
                        if (itemResponse.getResponse().isSuccessful())
                            listener.onSuccess();
                        else
                            listener.onSystemError(itemResponse.getResponse().getMessage());
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Receives any Throwable the stream emits; these failures never go to
                        // onSystemError.
                        listener.onError(throwable);
                    }
                });
    }

    public interface StatusListener extends ListListener<Status>, ErrorListener
    {
        void onSystemError(String message);
    }

    /**
     * Adds a no-argument onSuccess to the error callbacks, because updateOfferStatus does not read
     * the reply's item.
     */
    public interface UploadListener extends ErrorListener
    {
        void onSuccess();
        void onSystemError(String message);
    }
}
