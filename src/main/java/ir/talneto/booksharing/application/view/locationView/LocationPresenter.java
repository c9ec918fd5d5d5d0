/*
 * Loads states and cities for LocationView through StateRepository and CityRepository, both built
 * from the context given at construction. Each request passes an anonymous listener that forwards
 * success data to showStates or showCities and turns both kinds of error into a showError message.
 */
package ir.talneto.booksharing.application.view.locationView;

import android.content.Context;

import ir.talneto.booksharing.business.CityRepository;
import ir.talneto.booksharing.business.StateRepository;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;

import java.util.ArrayList;

class LocationPresenter implements LocationContract.Presenter {
    private LocationContract.View view;
    private StateRepository stateRepository;
    private CityRepository cityRepository;

    LocationPresenter(LocationContract.View view, Context context) {
        this.view = view;
        initObjects(context);
    }

    @Override
    public void getStates() {
        // The list returned directly is shown at once below, and onSuccess shows the listener's
        // data as well, so showStates can run more than once for a single call.
        ArrayList<State> states = stateRepository.getStates(new StateRepository.StatesListener() {
            @Override
            public void onSystemError(String message) {
                view.showError(message);
            }

            @Override
            public void onError(Throwable error) {
                // The throwable's message is passed on as is, and can be null.
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<State> data) {
                view.showStates(data);

            }
        });
        view.showStates(states);
    }

    @Override
    public void getCitiesOfState(long stateId) {
        // As with states, both the returned list and any onSuccess data reach showCities, and each
        // call rebuilds the city spinner.
        ArrayList<City> cities = cityRepository.getCities(stateId, new CityRepository.CitiesListener() {
            @Override
            public void onSystemError(String message) {
                view.showError(message);
            }

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<City> data) {
                view.showCities(data);

            }
        });
        view.showCities(cities);
    }

    private void initObjects(Context context) {
        stateRepository = new StateRepository(context);
        cityRepository = new CityRepository(context);
    }
}
