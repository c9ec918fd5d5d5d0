/*
 * Retrofit interface for fetching offers by a set of ids and for a word search narrowed by state,
 * city and type. Both return Observables that issue the request on subscription.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.ItemSearch;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.commonslibrary.model.ItemResponse;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface OfferSearchAPI {

    /**
     * Retrofit repeats the ids parameter once per element, so [3, 7] becomes ids=3&ids=7; an empty
     * list sends no ids parameter.
     */
    @GET("api/Advertisement/GetByIds")
    Observable<ItemResponse<ArrayList<Offer>>> getOffersById(@Query("ids") ArrayList<Long> ids);


    /**
     * A null stateId, cityId or typeId is left out of the query string.
     */
    @GET("api/Advertisement/GetSearch")
    Observable<ItemResponse<ItemSearch<Offer>>> getSearchedOffers(@Query("word") String word,
                                                                  @Query("stateId") Long stateId,
                                                                  @Query("cityId") Long cityId,
                                                                  @Query("typeId") Long typeId);
}
