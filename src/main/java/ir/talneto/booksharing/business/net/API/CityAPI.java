/*
 * Retrofit interface that lists the cities of one state. The state id goes out as the stateId
 * query parameter, and nothing is sent until the Observable is subscribed.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.City;
import ir.talneto.commonslibrary.model.ItemResponse;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CityAPI {

    @GET("api/Advertisement/GetCitiesByStateId")
    Observable<ItemResponse<ArrayList<City>>> getCities(@Query("stateId") long id);
}
