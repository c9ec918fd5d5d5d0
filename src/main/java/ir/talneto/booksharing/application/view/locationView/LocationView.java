/*
 * Custom LinearLayout holding a state spinner and a city spinner, acting as the view side of
 * LocationContract. Callers set any stored stateId, cityId or setLocation values, then call
 * getData, which records hasEveryWhere and asks the presenter for states. Each showStates rebuilds
 * the state adapter and restores the selection. Picking a real state shows the city container and
 * requests that state's cities, whose arrival rebuilds the city spinner the same way. The current
 * choices live in stateId and cityId, which become null when the leading everywhere entry is
 * picked.
 */
package ir.talneto.booksharing.application.view.locationView;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;

import java.util.ArrayList;

public class LocationView extends LinearLayout implements LocationContract.View {

    /**
     * Nullable ids of the current choice; null means nothing chosen or the leading entry chosen.
     * They are also used to restore a selection when a new list arrives.
     */
    private Long stateId;
    private Long cityId;
    private Context context;

    private AppCompatSpinner statesSpinner;
    private AppCompatSpinner citiesSpinner;
    LocationContract.Presenter presenter;
    private OnStateSelectedListener onStateSelectedListener;
    private OnCitySelectedListener onCitySelectedListener;
    private boolean hasEveryWhere;
    /**
     * Set by setLocation and matched by id against each newly loaded list.
     */
    private State state;
    private City city;
    private ArrayList<City> cities;
    private ArrayList<State> states;

    public LocationView(Context context) {
        super(context);
        init(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        inflater.inflate(R.layout.view_location, this);
        // In the layout editor only the inflated layout is shown, so the spinners and presenter
        // stay null there.
        if (!isInEditMode()) {
            initViews();
            initObjects(context);
        }
    }

    private void initViews() {
        statesSpinner = (AppCompatSpinner) findViewById(R.id.statesSpinner);
        citiesSpinner = (AppCompatSpinner) findViewById(R.id.citiesSpinner);
    }

    private void initObjects(Context context) {
        // hasEveryWhere starts false and is changed only by getData, before states are requested.
        hasEveryWhere = false;
        presenter = new LocationPresenter(this, context);
    }

    @Override
    public void showStates(ArrayList<State> data) {
        this.states=data;
        // hasEveryWhere is read when the adapter is built, so a later change takes effect only
        // with the next list.
        final StatesSpinnerAdapter statesSpinnerAdapter = new StatesSpinnerAdapter(context, data,hasEveryWhere);
        statesSpinner.setAdapter(statesSpinnerAdapter);
        // The adapter searches its own list, so the returned position already includes the leading
        // entry. For example, with hasEveryWhere and the stored id at list index 2, it returns 3.
        int stateIdSelectedPosition = statesSpinnerAdapter.getPosition(stateId);
        if (stateIdSelectedPosition != -1) {
            statesSpinner.setSelection(stateIdSelectedPosition);
        }
        statesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                State state = (State) statesSpinnerAdapter.getItem(position);
                // The listener is told of every pick, including the leading entry, which is a
                // State with only its name set.
                if (onStateSelectedListener != null) {
                    onStateSelectedListener.onStateSelected(state);
                }
                // Position 0 is the leading entry only when hasEveryWhere is on. Picking it clears
                // both ids and hides the city spinner instead of loading cities.
                if (hasEveryWhere && position == 0) {
                    onNothingSelected(parent);
                } else {
                    stateId = state.getId();
                    findViewById(R.id.citiesSpinnerContainer).setVisibility(VISIBLE);
                    // Loading cities ends in showCities, which rebuilds the city adapter and
                    // replaces its listener.
                    presenter.getCitiesOfState(stateId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                stateId = null;
                cityId = null;
                findViewById(R.id.citiesSpinnerContainer).setVisibility(GONE);
            }
        });
        // Runs after the listener is set, and can override the stateId-based position when
        // setLocation gave a state.
        showSelectedState();
    }

    @Override
    public void showCities(ArrayList<City> data) {
        this.cities=data;
        final CitySpinnerAdapter citySpinnerAdapter = new CitySpinnerAdapter(context, data,hasEveryWhere);
        citiesSpinner.setAdapter(citySpinnerAdapter);
        int cityIdSelectedPosition = citySpinnerAdapter.getPosition(cityId);
        if (cityIdSelectedPosition != -1) {
            citiesSpinner.setSelection(cityIdSelectedPosition);
        }
        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                City city = (City) citySpinnerAdapter.getItem(position);
                if (onCitySelectedListener != null) {
                    onCitySelectedListener.onCitySelected(city);
                }
                // Same rule as for states, but only cityId is cleared and nothing is hidden.
                if (hasEveryWhere && position == 0) {
                    onNothingSelected(parent);
                } else {
                    cityId = city.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                cityId = null;
            }
        });
        showSelectedCity();
    }

    @Override
    public void showError(String errorMessage) {
        BaseApplication.showSnack(this, errorMessage, null, null);
    }

    public Long getStateId() {
        return stateId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setOnStateSelectedListener(OnStateSelectedListener onStateSelectedListener) {
        this.onStateSelectedListener = onStateSelectedListener;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    /**
     * Must be called before anything is loaded. hasEveryWhere is stored first so that the adapters
     * built from the results include the leading entry.
     */
    public void getData(boolean hasEveryWhere) {
        this.hasEveryWhere = hasEveryWhere;
        presenter.getStates();
    }

    public interface OnStateSelectedListener {
        void onStateSelected(State state);
    }

    public interface OnCitySelectedListener {
        void onCitySelected(City city);
    }

    /**
     * Stores the pair and selects it in any lists already loaded. If the lists are not loaded yet,
     * the matching happens when showStates or showCities runs.
     */
    public void setLocation(State state, City city) {
        this.state = state;
        this.city = city;
        showSelectedState();
        showSelectedCity();
    }

    /**
     * states and cities hold the lists as loaded; with hasEveryWhere the adapters put the leading
     * entry before them, so the spinner position is one more than the index.
     */
    private void showSelectedState() {
        // Nothing happens until a state is given and the list has loaded. The loop keeps going
        // after a match, so with duplicate ids the last match wins.
        if (state != null && states != null) {
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getId() == state.getId()) {
                    statesSpinner.setSelection(hasEveryWhere ? i + 1 : i);
                }
            }
        }
    }

    /**
     * Matches cities the same way against the unshifted cities list, adding one for the leading
     * entry when hasEveryWhere is on; for example, a match at index 0 selects position 1.
     */
    private void showSelectedCity() {
        if (city != null && cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getId() == city.getId()) {
                    citiesSpinner.setSelection(hasEveryWhere ? i + 1 : i);
                }
            }
        }
    }
}
