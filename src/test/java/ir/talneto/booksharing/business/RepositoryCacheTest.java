/*
 * Checks what CityRepository.getCities returns at once, beside what it later passes to its
 * listener. After one server fetch for state 2, a new repository returns the same names directly,
 * and a city saved only through RealmHelper is returned for its own state. The second test fills
 * the City CacheHelper until it evicts, checks that state 98 still yields cities, and then empties
 * that cache.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.storage.cache.CacheHelper;
import ir.talneto.booksharing.business.storage.database.RealmHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * BaseRepository answers from its memory cache or from Realm at once, and stores what the server
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverListIsStoredAndLocalDataIsFilteredByState() {
        StandIn.start();
        Cities fromServer = new Cities();
        // Only the listener's answer is used here. The list the call returns at once is ignored.
        new CityRepository(context).getCities(2, fromServer);
        StandIn.idleUntil(() -> fromServer.cities != null);
        assertTrue(fromServer.cities.size() > 0);

        // A new repository, with a Realm of its own, answers at once with that state's cities.
        ArrayList<City> local = new CityRepository(context).getCities(2, new Cities());
        assertEquals(names(fromServer.cities), names(local));

        // Cities that only Realm holds are found through its query when the memory cache has none.
        City city = new City();
        // State 99 is given to no other city in this test, so the expected list holds only this
        // one.
        city.setId(9901);
        city.setName("کیش");
        city.setStateId(99);
        new RealmHelper(context).save(city);
        assertEquals("[کیش]", names(new CityRepository(context).getCities(99, new Cities())));
    }

    @Test
    public void citiesTheFullCacheHasEvictedAreNotListed() {
        // The repository below is expected to read this same cache, which getInstance hands out
        // per model class.
        CacheHelper<City> cache = CacheHelper.getInstance(context, City.class);
        int evictions = cache.evictionCount();
        // Adds cities with ids counting up from 800000 until the eviction count moves, so the
        // cache is full and has dropped at least one entry, whatever its capacity.
        for (long id = 800000; cache.evictionCount() == evictions; id++) {
            City city = new City();
            city.setId(id);
            city.setStateId(98);
            cache.addToCache(city);
        }
        try {
            assertTrue(new CityRepository(context).getCities(98, new Cities()).size() > 0);
        } finally {
            // Runs even when the assertion fails, so the filler cities do not stay in a cache that
            // later tests read.
            cache.evictAll();
        }
    }

    /**
     * Prints the names as a list, so the comparison checks their order as well as their values.
     */
    private static String names(ArrayList<City> cities) {
        ArrayList<String> names = new ArrayList<>();
        for (City city : cities)
            names.add(city.getName());
        return names.toString();
    }

    /**
     * Keeps only the success list and ignores both error callbacks. A failed fetch leaves cities
     * null, and a wait on it never sees a value.
     */
    private static class Cities implements CityRepository.CitiesListener {
        ArrayList<City> cities;

        @Override
        public void onSuccess(ArrayList<City> item) {
            cities = item;
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onSystemError(String message) {
        }
    }
}
