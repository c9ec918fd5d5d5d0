/*
 * Loads the list of states from the server through StateAPI. BaseRepository.getList runs the
 * request, and its callbacks are forwarded to a StatesListener. A failed server reply of any error
 * type is turned into onSystemError.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import ir.talneto.booksharing.business.model.State;
import ir.talneto.booksharing.business.net.API.StateAPI;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.ArrayList;

import rx.Observable;

public class StateRepository extends BaseRepository<State>
{
    private StateAPI stateAPI;

    public StateRepository(
            Context context
    )
    {
        super(context, State.class);
        // The service comes from the base class's RetrofitHelper, so it exists before getStates
        // can be called.
        this.stateAPI = getRetrofitHelper().getService(StateAPI.class);
    }

    /**
     * Returns whatever getList returns, unchanged. The result and any error also reach
     * statesListener through the callbacks below.
     */
    public ArrayList<State> getStates(final StatesListener statesListener)
    {
        Observable<ItemResponse<ArrayList<State>>> itemResponseObservable =
                stateAPI.getStates();

        return super.getList(itemResponseObservable, null,
                new RemoteServerListListener<State>()
                {
                    @Override
                    public void onError(Throwable t)
                    {
                        statesListener.onError(t);
                    }

                    @Override
                    public void onSuccess(ArrayList<State> result)
                    {
                        statesListener.onSuccess(result);
                    }

                    @Override
                    public void onServerError(
                            ServiceResponse.ErrorType error,
                            String message
                    )
                    {
                        // Every error type reaches statesListener as a system error.
                        switch (error)
                        {
                            case SYSTEM:
                            default:
                                statesListener.onSystemError(message);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Combines the list and error callbacks with onSystemError, which is the only route for a
     * failed server reply.
     */
    public interface StatesListener extends ListListener<State>, ErrorListener
    {
        void onSystemError(String message);
    }
}
