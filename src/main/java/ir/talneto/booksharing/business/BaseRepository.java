/*
 * Gives entity repositories an offline-first read path: each get call starts an asynchronous
 * server request and at once returns whatever is held locally, first from an in-memory cache and
 * then from a Realm database. The server request runs on the io scheduler and its result is
 * delivered on the Android main thread. There a successful item or list is handed to the listener
 * and then written to both the memory cache and Realm, so later reads see it. Subclasses supply
 * the Retrofit observable, an optional FilteringOperator and listeners built from the small
 * interfaces declared at the end.
 */
package ir.talneto.booksharing.business;

import android.content.Context;
import android.support.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.talneto.booksharing.business.model.BaseEntity;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.net.RetrofitHelper;
import ir.talneto.booksharing.business.storage.cache.CacheHelper;
import ir.talneto.booksharing.business.storage.database.RealmHelper;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

abstract class BaseRepository<T extends RealmObject & BaseEntity> {

    private RealmHelper realmHelper;
    private CacheHelper<T> tCacheHelper;
    private RetrofitHelper retrofitHelper;
    private Class<T> tClazz;

    BaseRepository(Context context, Class<T> tClazz) {
        realmHelper = new RealmHelper(context);
        tCacheHelper = CacheHelper.getInstance(context, tClazz);
        retrofitHelper = new RetrofitHelper();

        this.tClazz = tClazz;
    }

    /**
     * The returned value is only what is stored locally when the call is made; the fresh server
     * item arrives later through the listener and then updates both stores.
     */
    T get(long id, final Observable<ItemResponse<T>> itemResponseObservable,
          final RemoteServerListener<T> listener) {
        getFromServer(itemResponseObservable, listener);
        return getCached(id);
    }

    /**
     * Same pattern for plain list endpoints: the filter, when given, narrows only the local
     * result, not the server request.
     */
    ArrayList<T> getList(final Observable<ItemResponse<ArrayList<T>>> itemResponseObservable,
                         @Nullable final FilteringOperator<T> filteringOperator,
                         final RemoteServerListListener<T> listListener) {
        getListFromServer(itemResponseObservable, listListener);
        return getCached(filteringOperator);
    }

    /**
     * Variant for endpoints that wrap the list in a ListInformation; the listener receives the
     * whole wrapper, but only its items are cached.
     */
    ArrayList<T> getList(final Observable<ItemResponse<ListInformation<T>>> itemResponseObservable,
                         @Nullable final FilteringOperator<T> filteringOperator,
                         final RemoteServerListInformationListener<T> listListener) {
        getListFromServer(itemResponseObservable, listListener);
        return getCached(filteringOperator);
    }


    private void getFromServer(Observable<ItemResponse<T>> itemResponseObservable,
                               final RemoteServerListener<T> listener) {

        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<T>>() {
                    @Override
                    public void call(ItemResponse<T> tItemResponse) {
                        // A response that arrives but reports failure goes to onServerError with
                        // the server's error type and message; exceptions raised by the observable
                        // come through the error action instead.
                        if (tItemResponse.getResponse().isSuccessful()) {
                            listener.onSuccess(tItemResponse.getItem());
                            // The listener is notified before caching, so code inside onSuccess
                            // that reads back from this repository still sees the old local data.
                            cache(tItemResponse.getItem());
                        } else
                            listener.onServerError(tItemResponse.getResponse().getErrorType(), tItemResponse.getResponse().getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onError(throwable);
                    }
                });
    }

    private void getListFromServer(Observable<ItemResponse<ArrayList<T>>> itemResponseObservable,
                                   final RemoteServerListListener<T> listener) {

        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<ArrayList<T>>>() {
                    @Override
                    public void call(ItemResponse<ArrayList<T>> tArrayListItemResponse) {
                        if (tArrayListItemResponse.getResponse().isSuccessful()) {
                            listener.onSuccess(tArrayListItemResponse.getItem());
                            cache(tArrayListItemResponse.getItem());
                        } else
                            listener.onServerError(tArrayListItemResponse.getResponse().getErrorType(), tArrayListItemResponse.getResponse().getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onError(throwable);
                    }
                });
    }

    private void getListFromServer(Observable<ItemResponse<ListInformation<T>>> itemResponseObservable,
                                   final RemoteServerListInformationListener<T> listener) {

        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemResponse<ListInformation<T>>>() {
                    @Override
                    public void call(ItemResponse<ListInformation<T>> listInformationItemResponse) {
                        if (listInformationItemResponse.getResponse().isSuccessful()) {
                            listener.onSuccess(listInformationItemResponse.getItem());
                            cache(listInformationItemResponse.getItem().getItems());
                        } else
                            listener.onServerError(listInformationItemResponse.getResponse().getErrorType(), listInformationItemResponse.getResponse().getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onError(throwable);
                    }
                });
    }


    /**
     * Memory cache first; Realm is queried only when the cache has no entry for this id.
     */
    private T getCached(long id) {
        T t = tCacheHelper.get(id);
        if (t == null)
            t = realmHelper.get(tClazz, id);
        return t;
    }

    /**
     * Chooses a local list in three steps. A missing or empty memory cache falls through to Realm,
     * using the filter's Realm query, or every stored row when no filter is given. A non-empty
     * cache with a filter is filtered in memory, and if that leaves nothing, the same Realm query
     * is tried. Example: the cache holds only cities of state 1 and the caller asks for state 2,
     * so filterCachedData returns an empty list and the result comes from Realm where stateId
     * equals 2.
     */
    private ArrayList<T> getCached(@Nullable FilteringOperator<T> filteringOperator) {
        ArrayList<T> ts = tCacheHelper.getAll();
        if (ts == null || ts.size() == 0) {
            ArrayList<T> realmList = new ArrayList<>();
            if (filteringOperator != null)
                realmList.addAll(
                        realmHelper.copyFromRealm(
                                filteringOperator.getFilteringQuery(realmHelper.getBaseRealmQuery(tClazz))));
            else
                realmList.addAll(realmHelper.get(tClazz));

            ts = realmList;
        } else if (filteringOperator != null) {
            ts = filteringOperator.filterCachedData(ts);
            if (ts == null || ts.size() == 0) {
                ArrayList<T> realmList = new ArrayList<>();
                if (filteringOperator != null)
                    realmList.addAll(
                            realmHelper.copyFromRealm(
                                    filteringOperator.getFilteringQuery(realmHelper.getBaseRealmQuery(tClazz))));
                else
                    realmList.addAll(realmHelper.get(tClazz));

                ts = realmList;
            }
        }

        return ts;
    }

    /**
     * Stores the item in both the memory cache and Realm; a null item from the server is skipped.
     */
    protected void cache(T t) {
        if (t != null) {
            tCacheHelper.addToCache(t);
            realmHelper.save(t);
        }
    }

    private void cache(ArrayList<T> ts) {
        tCacheHelper.addToCache(ts);
        realmHelper.save(ts);
    }

    RetrofitHelper getRetrofitHelper() {
        return retrofitHelper;
    }

    interface ListListener<T extends RealmObject & BaseEntity> {
        void onSuccess(ArrayList<T> item);
    }

    interface ListInformationListener<T extends RealmObject & BaseEntity> {
        void onSuccess(ListInformation<T> item);
    }

    interface SingleListener<T extends RealmObject & BaseEntity> {
        void onSuccess(T item);
    }

    interface ErrorListener {
        void onError(Throwable e);
    }

    /**
     * The message may be null, so implementers must not assume the server sent text.
     */
    interface ServerErrorListener {
        void onServerError(ServiceResponse.ErrorType errorType,
                           @Nullable String message);
    }

    /**
     * Listener for single-item reads, combining the success, error and server-error callbacks that
     * getFromServer invokes.
     */
    interface RemoteServerListener<T extends RealmObject & BaseEntity> extends SingleListener<T>, ErrorListener, ServerErrorListener {
    }

    interface RemoteServerListListener<T extends RealmObject & BaseEntity> extends ListListener<T>, ErrorListener, ServerErrorListener {
    }

    interface RemoteServerListInformationListener<T extends RealmObject & BaseEntity> extends ListInformationListener<T>, ErrorListener, ServerErrorListener {
    }

    /**
     * Two forms of one filter, one for the memory cache and one for Realm; they must select the
     * same rows, or the result will depend on which store answers.
     */
    interface FilteringOperator<T extends RealmObject & BaseEntity> {
        ArrayList<T> filterCachedData(ArrayList<T> items);

        RealmResults<T> getFilteringQuery(RealmQuery<T> realmQuery);
    }
}
