/*
 * Reads the cities of one state by requesting them from the server by state id while returning the
 * locally stored cities of that state at once. The state filter exists twice, as an in-memory loop
 * over cached cities and as a Realm query, so the local answer matches whichever store supplies
 * it. Every server-reported failure reaches CitiesListener.onSystemError.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.net.API.CityAPI;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;

public class CityRepository extends BaseRepository<City> {

    private CityAPI cityAPI;

    public CityRepository(Context context) {
        super(context, City.class);
        cityAPI = getRetrofitHelper().getService(CityAPI.class);
    }

    public ArrayList<City> getCities(final long stateId, final CitiesListener citiesListener) {

        Observable<ItemResponse<ArrayList<City>>> itemResponseObservable = cityAPI.getCities(stateId);
        FilteringOperator<City> filteringOperator = new FilteringOperator<City>() {
            @Override
            public ArrayList<City> filterCachedData(ArrayList<City> items) {
                ArrayList<City> filteredCities = new ArrayList<>();
                for (City city : items) {
                    // Cities from other states are dropped; an empty result here makes the base
                    // class fall back to the Realm query.
                    if (city.getStateId() == stateId)
                        filteredCities.add(city);
                }
                return filteredCities;
            }

            @Override
            public RealmResults<City> getFilteringQuery(RealmQuery<City> realmQuery) {
                // Matches on the stored stateId field, the same value the in-memory filter
                // compares, boxed to Long for the equalTo overload.
                return realmQuery.equalTo("stateId", Long.valueOf(stateId)).findAll();
            }
        };
        RemoteServerListListener<City> listListener = new RemoteServerListListener<City>() {
            @Override
            public void onError(Throwable e) {
                citiesListener.onError(e);
            }

            @Override
            public void onSuccess(ArrayList<City> item) {
                citiesListener.onSuccess(item);
            }

            @Override
            public void onServerError(ServiceResponse.ErrorType errorType, String message) {
                // Every error type reaches the listener as a system error.
                switch (errorType) {
                    case SYSTEM:
                    default:
                        citiesListener.onSystemError(message);
                        break;
                }
            }
        };

        // The returned list is local: for state 5 it holds cached or Realm cities with stateId 5,
        // and the server's list arrives later through citiesListener.
        return super.getList(itemResponseObservable, filteringOperator, listListener);
    }

    public interface CitiesListener extends ListListener<City>, ErrorListener {
        void onSystemError(String message);
    }

}
