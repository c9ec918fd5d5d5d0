package ir.talneto.booksharing.application.ui.overview;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.storage.cache.CacheHelper;

import static ir.talneto.booksharing.StandIn.LOADING_ROW;
import static ir.talneto.booksharing.StandIn.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher screen: the latest offers, page by page, the add menu with the offer types, and
 * pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensWithToolbarOfferListAndAddMenu() {
        StandIn.start();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(OverviewActivity.class.getName(), launch.getComponent().getClassName());

        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertNotNull(toolbar.getMenu().findItem(R.id.actionSearch));
        assertTrue(activity.findViewById(R.id.offersRecyclerView).isShown());
        FloatingActionsMenu fab = activity.findViewById(R.id.fab);
        assertTrue(fab.isShown());
        assertEquals(3, offerTypeButtons(fab).size());
    }

    @Test
    public void offersLoadPageByPageAndPullToRefreshStartsOver() {
        StandIn.start();
        List<String> firstPage = firstPage();
        firstPage.add(LOADING_ROW);
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.offersRecyclerView);
        FloatingActionsMenu fab = activity.findViewById(R.id.fab);

        // The server's first page of ten offers, then the loading row; the add menu holds the
        // server's offer types.
        StandIn.idleUntil(() -> names(list).equals(firstPage) && titles(fab).equals("[فروشی, معاوضه, اهدایی]"));

        // Scrolling to the end loads the second and last page; no loading row is left.
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> names(list).size() > 11);
        List<String> all = names(list);
        assertEquals("ریاضی ۱", all.get(all.size() - 1));
        assertFalse(all.contains(LOADING_ROW));

        // Back at the top, a pull shows the spinner and its end asks for the first page again.
        list.scrollToPosition(0);
        StandIn.idleFor(100);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swifeRefresh);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        finishSpinner(refresh);
        StandIn.idleUntil(() -> !refresh.isRefreshing());
        assertEquals(firstPage, names(list));
    }

    @Test
    public void cachedOffersComeFirstAndPagingEndsAtThePageCount() {
        StandIn.start();
        Map<String, ArrayList<Offer>> view = new HashMap<>();
        OverviewPresenter presenter = new OverviewPresenter(recorder(view), context);
        presenter.getOffers();
        StandIn.idleUntil(() -> view.get("updateView") != null);
        assertFalse(presenter.hasLoadedAllItems());
        presenter.loadData();
        StandIn.idleUntil(() -> view.get("showMoreData") != null);
        assertTrue(presenter.hasLoadedAllItems());

        // A cached offer that is not approved stays out of the list shown at once.
        Offer waiting = new Offer();
        waiting.setId(990001);
        waiting.setName("در انتظار تایید");
        waiting.setApproved(false);
        CacheHelper.getInstance(context, Offer.class).addToCache(waiting);

        Map<String, ArrayList<Offer>> again = new HashMap<>();
        new OverviewPresenter(recorder(again), context).getOffers();
        assertNull(again.get("updateView"));
        List<String> cached = new ArrayList<>();
        for (Offer offer : again.get("showCache"))
            cached.add(offer.getName());
        for (Offer offer : view.get("updateView"))
            assertTrue(cached.contains(offer.getName()));
        for (Offer offer : view.get("showMoreData"))
            assertTrue(cached.contains(offer.getName()));
        assertFalse(cached.contains("در انتظار تایید"));

        // The screen shows the cached ones before the server answers, the ten highest ids first.
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).create().get();
        List<String> shown = names(activity.findViewById(R.id.offersRecyclerView));
        assertEquals(11, shown.size());
        assertEquals("تاریخ بیهقی", shown.get(0));
        assertEquals(LOADING_ROW, shown.get(10));
    }

    /**
     * The names of the server's first page of offers, as the overview's presenter receives it.
     */
    private List<String> firstPage() {
        Map<String, ArrayList<Offer>> view = new HashMap<>();
        new OverviewPresenter(recorder(view), context).getOffers();
        StandIn.idleUntil(() -> view.get("updateView") != null);
        List<String> names = new ArrayList<>();
        for (Offer offer : view.get("updateView"))
            names.add(offer.getName());
        return names;
    }

    private static List<FloatingActionButton> offerTypeButtons(FloatingActionsMenu fab) {
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < fab.getChildCount(); i++)
            if (fab.getChildAt(i) instanceof FloatingActionButton && fab.getChildAt(i).getTag() instanceof OfferType)
                buttons.add((FloatingActionButton) fab.getChildAt(i));
        return buttons;
    }

    private static String titles(FloatingActionsMenu fab) {
        List<String> titles = new ArrayList<>();
        for (FloatingActionButton button : offerTypeButtons(fab))
            titles.add(button.getTitle());
        return titles.toString();
    }

    /**
     * A finger pulls the list down from its top and lets go.
     */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 620, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /**
     * On a device the spinner's animation, once it reaches its place, calls the refresh listener;
     * Robolectric draws no frames, so the listener is called here.
     */
    private static void finishSpinner(SwipeRefreshLayout refresh) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The overview's view as the presenter sees it: each list of offers it is given is kept under
     * the name of the method.
     */
    @SuppressWarnings("unchecked")
    private static OverviewContract.View recorder(Map<String, ArrayList<Offer>> offers) {
        return StandIn.listener(OverviewContract.View.class, (name, args) -> {
            if (args != null && args[0] instanceof ArrayList)
                offers.put(name, (ArrayList<Offer>) args[0]);
        });
    }
}
