/*
 * Retrofit interface whose single call fetches the offer types as a list wrapped in ItemResponse.
 * The request runs only when the returned Observable is subscribed.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.commonslibrary.model.ItemResponse;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

public interface OfferTypeAPI {

    @GET("api/Advertisement/GetTypes")
    Observable<ItemResponse<ArrayList<OfferType>>> getOfferTypes();
}
