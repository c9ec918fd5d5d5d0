/*
 * Saves the user's chosen state and city in a private preferences file and reads them back as
 * State and City objects. The constructor creates one editor that both setters reuse; each setter
 * writes an id and a name, then commits. The getters build new objects from the stored values and
 * fall back to id 1 and the name "Tehran" when nothing has been saved.
 */
package ir.talneto.booksharing.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;

public class SharedPreferencesHelper {

    private final static String PREFERENCES_KEY = "PREFERENCES_KEY";

    private final static String STATE_NAME = "Tehran";
    private final static String STATE_NAME_KEY = "STATE_NAME_KEY";
    private final static long STATE_ID = 1;
    private final static String STATE_ID_KEY = "STATE_ID_KEY";

    private final static String CITY_NAME = "Tehran";
    private final static String CITY_NAME_KEY = "CITY_NAME_KEY";
    private final static long CITY_ID = 1;
    private final static String CITY_ID_KEY = "CITY_ID_KEY";

    private SharedPreferences sharedPreferences;
    /**
     * One editor for the helper's lifetime, so each setter's puts go out with that setter's own
     * commit.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    public SharedPreferencesHelper(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        this.sharedPreferencesEditor = this.sharedPreferences.edit();
    }

    public void setState(State state) {
        this.sharedPreferencesEditor.putLong(STATE_ID_KEY, state.getId());
        this.sharedPreferencesEditor.putString(STATE_NAME_KEY, state.getName());
        // commit() writes synchronously and blocks the calling thread until the values are stored.
        this.sharedPreferencesEditor.commit();
    }

    public void setCity(City city) {
        this.sharedPreferencesEditor.putLong(CITY_ID_KEY, city.getId());
        this.sharedPreferencesEditor.putString(CITY_NAME_KEY, city.getName());
        this.sharedPreferencesEditor.commit();
    }

    public State getState() {
        State state = new State();
        // Before the first setState call the keys are absent, so the defaults are returned
        // instead.
        state.setId(sharedPreferences.getLong(STATE_ID_KEY, STATE_ID));
        state.setName(sharedPreferences.getString(STATE_NAME_KEY, STATE_NAME));
        return state;
    }

    public City getCity() {
        City city = new City();
        city.setId(sharedPreferences.getLong(CITY_ID_KEY, CITY_ID));
        city.setName(sharedPreferences.getString(CITY_NAME_KEY, CITY_NAME));
        return city;
    }
}
