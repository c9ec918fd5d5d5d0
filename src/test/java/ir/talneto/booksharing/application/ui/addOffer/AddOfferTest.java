/*
 * Drives AddOfferActivity under Robolectric through its two pages, the book page in
 * BookInfoFragment and the seller page in UserInfoFragment, with the done action moving between
 * them. Photos come either from a camera reply written to the app's FileProvider Uri or from a
 * gallery Uri in the result. The tests cover a full send from the overview, the order in which
 * empty fields are reported, phone verification, activity recreation mid-flow, and the error
 * snackbar when the presenter is called straight after StandIn.start(). Results are read back
 * through myOffers and the offer's cover URL.
 */
package ir.talneto.booksharing.application.ui.addOffer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.addOffer.BookInfo.BookInfoFragment;
import ir.talneto.booksharing.application.ui.addOffer.UserInfo.UserInfoFragment;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.application.ui.verifynumber.VerifyPhoneNumberActivity;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;

import static ir.talneto.booksharing.StandIn.chooseCategory;
import static ir.talneto.booksharing.StandIn.error;
import static ir.talneto.booksharing.StandIn.lastSnack;
import static ir.talneto.booksharing.StandIn.myOffers;
import static ir.talneto.booksharing.StandIn.request;
import static ir.talneto.booksharing.StandIn.signInNewUser;
import static ir.talneto.booksharing.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding an offer: the overview's add menu, the book page with its photo, the seller page, the
 * offer sent and its cover uploaded. Native graphics, so that photos are real images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddOfferTest {

    /**
     * Used as the color extra in sellIntent, to find the sell button by its OfferType's primary
     * color, and to check the toolbar's background.
     */
    private static final String SELL_COLOR = "#388E3C"; // the stand-in's sell type

    /**
     * Robolectric gives each test a fresh application, so this context, its cache folder and its
     * package manager belong to the current test only.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps the folders of its authority in a static cache, which outlives a test here,
     * while each test's application has folders of its own.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no field by this exact
        // name, which fails every test here before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void addsASellOfferWithACameraPhotoFromTheOverview() throws Exception {
        StandIn.start();
        String phone = signInNewUser(context, true);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        FloatingActionsMenu menu = overview.findViewById(R.id.fab);
        // The add menu's type buttons appear later, so this polls sellButton until it finds one.
        StandIn.idleUntil(() -> sellButton(menu) != null);
        menu.expand();
        sellButton(menu).performClick();
        // Reuses the intent the overview started, so the activity gets whatever extras the
        // overview put on it for the sell type.
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        assertEquals(Color.parseColor(SELL_COLOR), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        // The status bar takes the type's dark color, the same value sellIntent passes as
        // OFFER_TYPE_PRIMARY_DARK_COLOR.
        assertEquals(Color.parseColor("#277D2B"), activity.getWindow().getStatusBarColor());

        takePhoto(activity, 1200, 1600);
        String name = "کتاب " + System.nanoTime();
        type(activity, R.id.bookNameTextInputLayout, name);
        type(activity, R.id.bookAuthorsTextInputLayout, "نویسنده");
        type(activity, R.id.priceTextInputLayout, "12000");
        type(activity, R.id.coverPriceTextInputLayout, "20000");
        // A two-digit year; the stored offer's year is asserted below as 1395.
        type(activity, R.id.publishYearTextInputLayout, "95");
        activity.findViewById(R.id.usable).performClick();
        View rupture = activity.findViewById(R.id.ruptureOptionView);
        // Answering yes to rupture is what makes the details text, set next, part of the offer.
        rupture.findViewById(R.id.positive).performClick();
        ((TextView) rupture.findViewById(R.id.moreDetailsEditText)).setText("جلد کمی پاره است");
        chooseCategory(activity, "ادبیات");
        // Done on a valid book page replaces the fragment with the seller page, which the next
        // wait looks for.
        shadowOf(activity).clickMenuItem(R.id.actionDone);

        StandIn.idleUntil(() -> page(activity) instanceof UserInfoFragment);
        Spinner states = activity.findViewById(R.id.statesSpinner);
        Spinner cities = activity.findViewById(R.id.citiesSpinner);
        // More than one city is needed because position 1 is selected later.
        StandIn.idleUntil(() -> cities.getCount() > 1);
        states.setSelection(1);
        // Picking the second state reloads the cities; waiting until the first city has stateId 2
        // keeps the next selection from landing on the old list.
        StandIn.idleUntil(() -> cities.getCount() > 0 && ((City) cities.getItemAtPosition(0)).getStateId() == 2);
        cities.setSelection(1);
        StandIn.idleFor(100);
        // Done through the toolbar's own menu, which ignores it while it is disabled.
        Menu toolbarMenu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // A phone with letters is rejected with the field's error before the valid phone is tried.
        type(activity, R.id.phoneTextInputLayout, "0912-بد");
        toolbarMenu.performIdentifierAction(R.id.actionDone, 0);
        assertEquals(activity.getString(R.string.invalidPhoneNumber), error(activity, R.id.phoneTextInputLayout));
        type(activity, R.id.phoneTextInputLayout, phone);
        toolbarMenu.performIdentifierAction(R.id.actionDone, 0);

        // Polls until the activity finishes, then reads the toast and the progress bar still held
        // by the finishing activity.
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("کتاب شما ثبت شد، لطفا منتظر تایید آن بمانید.", ShadowToast.getTextOfLatestToast());
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        assertTrue(progressBar.isShown());
        assertEquals(100, progressBar.getProgress());

        Offer offer = myOffers(context).get(0);
        assertEquals(name, offer.getName());
        assertEquals(12000, offer.getPrice());
        assertEquals("1395", offer.getPublishedYear());
        assertEquals(3, offer.getBookState().getId());
        assertEquals("جلد کمی پاره است", offer.getRupture());
        assertEquals("ادبیات", offer.getCategories().get(0).getTitle());
        assertEquals("کاشان", offer.getCity().getName());
        // The photo, compressed to at most 720 by 1280, is what the offer's cover shows.
        Bitmap cover = BitmapFactory.decodeStream(new URL(offer.getCoverUrl()).openStream());
        // 1200 by 1600 scaled by 720 / 1200 = 0.6 gives 720 by 960; the height stays under 1280,
        // so here the width sets the scale.
        assertEquals(720, cover.getWidth());
        assertEquals(960, cover.getHeight());
    }

    /**
     * Done is pressed after each fix, so the test pins the order problems are reported in: image,
     * book name, category, price, page-shortage description, then seller phone.
     */
    @Test
    public void aRequiredFieldLeftEmptyShowsItsErrorAndSendsNothing() throws Exception {
        StandIn.start();
        signInNewUser(context, false);
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class, sellIntent()).setup().get();

        // With nothing filled in, the missing image comes first, as a snackbar rather than a field
        // error.
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.imageIsRequired), lastSnack(activity));

        // A photo picked from the gallery this time.
        File picked = new File(context.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A gallery reply carries the picked file's Uri as its data, unlike the camera reply in
        // takePhoto, whose data is null.
        shadowOf(activity).receiveResult(tapPicture(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.invalidBookName), error(activity, R.id.bookNameTextInputLayout));

        type(activity, R.id.bookNameTextInputLayout, "کتاب");
        type(activity, R.id.bookAuthorsTextInputLayout, "نویسنده");
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.categoryIsRequired), lastSnack(activity));

        chooseCategory(activity, "ادبیات");
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.invalidPrice), error(activity, R.id.priceTextInputLayout));

        type(activity, R.id.priceTextInputLayout, "12000");
        type(activity, R.id.coverPriceTextInputLayout, "20000");
        type(activity, R.id.publishYearTextInputLayout, "95");
        View pageShortage = activity.findViewById(R.id.pageShortageOptionView);
        pageShortage.findViewById(R.id.positive).performClick();
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.compeleteDescription),
                ((TextInputLayout) pageShortage.findViewById(R.id.descriptionTextInput)).getError().toString());
        // The description error keeps the user on the book page.
        assertTrue(page(activity) instanceof BookInfoFragment);

        // Switching the answer to no drops that requirement, so done now reaches the seller page.
        pageShortage.findViewById(R.id.negative).performClick();
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        StandIn.idleUntil(() -> page(activity) instanceof UserInfoFragment);
        type(activity, R.id.phoneTextInputLayout, "12345");
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        assertEquals(activity.getString(R.string.invalidPhoneNumber), error(activity, R.id.phoneTextInputLayout));
        // Nothing was sent: the stand-in would have asked this new user to verify the phone.
        StandIn.idleFor(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnverifiedPhoneLeadsToPhoneVerification() throws Exception {
        StandIn.start();
        signInNewUser(context, false);
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class, sellIntent()).setup().get();
        // The presenter is called directly with a bare offer holding only a name and type id 1,
        // without going through the form's pages.
        Offer offer = new Offer();
        offer.setName("کتاب");
        OfferType type = new OfferType();
        type.setId(1);
        offer.setType(type);

        new AddOfferPresenter(activity, activity).addOffer(offer);

        // The answer comes back later, so the test polls for the snackbar before checking its text
        // and the started VerifyPhoneNumberActivity.
        StandIn.idleUntil(() -> lastSnack(activity) != null);
        assertEquals("ابتدا شماره تلفن همراه خود را تایید کنید", lastSnack(activity));
        assertEquals(VerifyPhoneNumberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOfferOutlivesRotationsWhileSigningInAndOnTheSellerPage() throws Exception {
        StandIn.start();
        // The controller is kept so the same activity can be recreated, as on a rotation, with its
        // saved state.
        ActivityController<AddOfferActivity> controller = Robolectric.buildActivity(AddOfferActivity.class, sellIntent()).setup();
        AddOfferActivity activity = controller.get();
        takePhoto(activity, 300, 400);
        type(activity, R.id.bookNameTextInputLayout, "کتاب");
        type(activity, R.id.bookAuthorsTextInputLayout, "نویسنده");
        type(activity, R.id.priceTextInputLayout, "12000");
        type(activity, R.id.coverPriceTextInputLayout, "20000");
        type(activity, R.id.publishYearTextInputLayout, "95");
        chooseCategory(activity, "ادبیات");
        shadowOf(activity).clickMenuItem(R.id.actionDone);
        // Before signInNewUser, done on the valid book page starts an activity for a result; its
        // intent is kept as the login request.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        String phone = signInNewUser(context, true);
        // Recreated before the login result arrives, so the result lands on a new instance that
        // must still hold the book form.
        AddOfferActivity signedIn = controller.recreate().get();
        shadowOf(signedIn).receiveResult(login, Activity.RESULT_OK, null);
        StandIn.idleUntil(() -> page(signedIn) instanceof UserInfoFragment);

        AddOfferActivity rotated = controller.recreate().get();
        Spinner cities = rotated.findViewById(R.id.citiesSpinner);
        StandIn.idleUntil(() -> cities.getCount() > 1);
        cities.setSelection(1);
        StandIn.idleFor(100);
        type(rotated, R.id.phoneTextInputLayout, phone);
        shadowOf(rotated).clickMenuItem(R.id.actionDone);
        StandIn.idleUntil(rotated::isFinishing);
        assertEquals("کتاب شما ثبت شد، لطفا منتظر تایید آن بمانید.", ShadowToast.getTextOfLatestToast());
        // The stored city equals the one selected on the recreated instance, so the choice made
        // after the second recreation is the one sent.
        assertEquals(((City) cities.getSelectedItem()).getName(), myOffers(context).get(0).getCity().getName());
    }

    @Test
    public void aFailedTokenWhileAddingShowsAnError() {
        StandIn.start();
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class, sellIntent()).setup().get();
        // Straight after StandIn.start() and with no signInNewUser, the generic error snackbar is
        // read right away, with no idling in between.
        new AddOfferPresenter(activity, activity).addOffer(new Offer());
        assertEquals(activity.getString(R.string.error), lastSnack(activity));
    }

    @Test
    public void aFailedTokenWhileUploadingShowsAnError() {
        StandIn.start();
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class, sellIntent()).setup().get();
        // cover.jpg is never written here; only the error snackbar is checked.
        new AddOfferPresenter(activity, activity).uploadImage(1, new File("cover.jpg"));
        assertEquals(activity.getString(R.string.error), lastSnack(activity));
    }

    /**
     * Opens AddOfferActivity directly for the sell type, id 1, with the same two colors the first
     * test sees after coming from the overview.
     */
    private static Intent sellIntent() {
        Bundle extras = new Bundle();
        extras.putLong("OFFER_TYPE_ID", 1);
        extras.putString("OFFER_TYPE_TITLE", "فروشی");
        extras.putString("OFFER_TYPE_PRIMARY_COLOR", SELL_COLOR);
        extras.putString("OFFER_TYPE_PRIMARY_DARK_COLOR", "#277D2B");
        return new Intent(RuntimeEnvironment.getApplication(), AddOfferActivity.class).putExtras(extras);
    }

    /**
     * Taps the book's picture and answers from the camera: the platform's chooser is there to
     * start, the camera writes the photo where the app's FileProvider Uri points, and the result
     * comes back to the activity.
     */
    private void takePhoto(AddOfferActivity activity, int width, int height) throws Exception {
        Intent request = tapPicture(activity);
        Intent camera = (Intent) request.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent and JPEG keeps no alpha, so a solid fill
        // gives a photo with known, even pixels.
        photo.eraseColor(Color.rgb(200, 120, 40));
        // Writes through the content resolver, so the app's FileProvider serves this Uri; this is
        // why its cached folders are cleared before each test.
        try (OutputStream out = context.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Taps the book's picture, with the platform's chooser there to start; returns its request. */
    private Intent tapPicture(AddOfferActivity activity) throws Exception {
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        activity.findViewById(R.id.bookImageView).performClick();
        // A start for a result also lands in the plain started-activity queue; taking it off here
        // keeps later getNextStartedActivity checks, such as the assertNull after the phone error,
        // from seeing this start.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Returns the first child tagged with an OfferType of SELL_COLOR, or null while there is none,
     * which is what idleUntil polls on; untagged children are skipped before the cast.
     */
    private static FloatingActionButton sellButton(FloatingActionsMenu menu) {
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i).getTag() instanceof OfferType
                    && SELL_COLOR.equals(((OfferType) menu.getChildAt(i).getTag()).getPrimaryColor()))
                return (FloatingActionButton) menu.getChildAt(i);
        return null;
    }

    /**
     * The fragment now in addOfferFrame tells which page is showing; it may be null before the
     * first page is added, and instanceof treats null as false.
     */
    private static Fragment page(AddOfferActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.addOfferFrame);
    }
}
