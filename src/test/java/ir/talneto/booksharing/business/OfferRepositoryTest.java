/*
 * Runs OfferRepository with a signed-in user from StandIn and checks what reaches its listeners.
 * The repository answers asynchronously. Each call gets a listener from StandIn.listener that
 * writes into an Object array, and StandIn.await or StandIn.idleUntil waits until a callback or a
 * condition has arrived. The first test adds an offer, reads the server's copy back, finds the
 * offer in a new repository, and sends an unknown token. The second test adds an offer, uploads a
 * random cover for it, and checks the progress reports, the single success and the bytes served
 * back.
 */
package ir.talneto.booksharing.business;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.RealmList;

import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.Offer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What OfferRepository sends when an offer is added and its cover uploaded, and what it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferRepositoryTest {

    /**
     * Robolectric's application context, passed to every repository and to StandIn's sign-in and
     * token helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addOfferSendsTheOfferAndKeepsItUnderTheServerId() throws Exception {
        StandIn.start();
        StandIn.signInNewUser(context, true);
        // The nano time makes each name unique, so the name checks below match this add and not
        // one left over from another test.
        Offer offer = offer("کتاب " + System.nanoTime());
        // Slot 0 is what idleUntil checks to see whether a callback has come in. Slot 1 is read as
        // that callback's argument, here the added Offer.
        Object[] answer = new Object[2];
        new OfferRepository(context).addOffer(StandIn.token(context), offer,
                StandIn.listener(OfferRepository.AddOfferListener.class, answer));
        // Blocks until the listener has been called as onSuccess, so the reads below see the
        // server's answer.
        StandIn.await(answer, "onSuccess");

        // The server built its offer from the body: the fields, the category ids and the ids of
        // the nested book state, type, state and city.
        Offer added = (Offer) answer[1];
        assertEquals(offer.getName(), added.getName());
        assertEquals("زیر چند خط کشیده شده", added.getUnderline());
        assertEquals("ادبیات", added.getCategories().get(0).getTitle());
        assertEquals("در حد نو", added.getBookState().getName());
        assertEquals("فروشی", added.getType().getTitle());
        assertEquals("کاشان", added.getCity().getName());
        // The offer as sent takes the server's id and is kept: a new repository has it at once.
        assertEquals(added.getId(), offer.getId());
        // getOfferDetail returns an offer directly and also takes a listener. Only the returned
        // value is checked, and its listener's answers go to a throwaway array.
        Offer kept = new OfferRepository(context).getOfferDetail((int) added.getId(),
                StandIn.listener(OfferRepository.OfferDetailListener.class, new Object[1]));
        assertEquals(offer.getName(), kept.getName());

        // A server error of type SYSTEM (here: a token the server does not know) is reported.
        Object[] refused = new Object[2];
        // A fresh offer is built here rather than resending the first one, whose id the first add
        // has already set.
        new OfferRepository(context).addOffer("unknown", offer(offer.getName()),
                StandIn.listener(OfferRepository.AddOfferListener.class, refused));
        StandIn.await(refused, "onSystemError");
    }

    @Test
    public void uploadReportsItsProgressUpToAHundredBeforeItsSuccess() throws Exception {
        StandIn.start();
        StandIn.signInNewUser(context, true);
        Object[] added = new Object[2];
        new OfferRepository(context).addOffer(StandIn.token(context), offer("کتاب " + System.nanoTime()),
                StandIn.listener(OfferRepository.AddOfferListener.class, added));
        // This waits for any callback, not only onSuccess. Slot 1 is then cast to Offer, which
        // holds only if the add succeeded.
        StandIn.idleUntil(() -> added[0] != null);
        byte[] image = new byte[40000];
        // The fixed seed gives the same 40000 bytes on every run. The final comparison only needs
        // them to come back unchanged, so they need not form a real image.
        new Random(7).nextBytes(image);
        File file = new File(context.getCacheDir(), "cover.jpg");
        FileUtils.writeByteArrayToFile(file, image);

        ArrayList<Integer> progress = new ArrayList<>();
        // The upload's final callbacks append here, so the wait below ends on whichever of success
        // or error comes first.
        ArrayList<String> done = new ArrayList<>();
        new OfferRepository(context).uploadImage(StandIn.token(context), ((Offer) added[1]).getId(), file,
                new OfferRepository.UploadListener() {
                    @Override
                    public void onProgress(int percentage) {
                        progress.add(percentage);
                    }

                    @Override
                    public void onSuccess() {
                        // Records the last progress value seen at success. The one string compared
                        // below then checks both that success was the only final call and that
                        // progress had reached 100 before it.
                        done.add("success after " + progress.get(progress.size() - 1));
                    }

                    @Override
                    public void onSystemError(String message) {
                        done.add(message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        done.add(String.valueOf(throwable));
                    }
                });
        StandIn.idleUntil(() -> !done.isEmpty());

        assertEquals("[success after 100]", done.toString());
        // With more than ten reports that strictly rise, a repeated percentage fails, and the
        // progress cannot jump straight to 100.
        assertTrue(progress.size() > 10);
        for (int i = 1; i < progress.size(); i++)
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        // The stand-in serves the uploaded file at the offer's cover address.
        String coverUrl = StandIn.myOffers(context).get(0).getCoverUrl();
        assertArrayEquals(image, IOUtils.toByteArray(new URL(coverUrl)));
    }

    /** A sell offer as the book page builds it. */
    private static Offer offer(String name) {
        Offer offer = StandIn.sellOffer(name, 1);
        offer.setUnderline("زیر چند خط کشیده شده");
        Category category = new Category();
        // Only the category id is set. The first test reads the title back from the server's
        // answer.
        category.setId(2);
        RealmList<Category> categories = new RealmList<>();
        categories.add(category);
        offer.setCategories(categories);
        return offer;
    }
}
