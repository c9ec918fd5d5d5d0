/*
 * Pairs the location widget with its presenter: the presenter loads states and a state's cities,
 * and pushes results or error messages back through View's methods.
 */
package ir.talneto.booksharing.application.view.locationView;

import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;

import java.util.ArrayList;

interface LocationContract {

    interface View {

        void showStates(ArrayList<State> data);

        void showCities(ArrayList<City> data);

        void showError(String errorMessage);

    }
    interface Presenter {

        void getStates();

        void getCitiesOfState(long stateId);
    }
}
