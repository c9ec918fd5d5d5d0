/*
 * Retrofit interface whose single call fetches the states as a list wrapped in ItemResponse. The
 * request runs only when the returned Observable is subscribed.
 */
package ir.talneto.booksharing.business.net.API;

import ir.talneto.booksharing.business.model.State;
import ir.talneto.commonslibrary.model.ItemResponse;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

public interface StateAPI {

    @GET("api/Advertisement/GetStates")
    Observable<ItemResponse<ArrayList<State>>> getStates();
}
