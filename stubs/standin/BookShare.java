// Stand-in for the book-sharing backend behind business/net/API/*.java (api/Advertisement/*,
// api/Cart/*): catalogues, offers and their covers, basket, addresses, delivery methods,
// invoices and phone verification, kept in memory and built from what the app sends. Offers are
// listed publicly when approved and active; the stand-in has no one to approve: offers added or
// edited wait for approval for good. Invoices stay unpaid (payment is a bank page, not here).
package standin;

import java.awt.Color;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.StandInServer.Envelope;
import static standin.StandInServer.Image;
import static standin.StandInServer.Req;
import static standin.StandInServer.fail;
import static standin.StandInServer.log;
import static standin.StandInServer.notSignedIn;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.route;

/**
 * Handlers for the app's offer and cart calls, working over in-memory maps that seed() fills; each
 * offer is owned by a user taken from Accounts.users, so that Accounts must already hold the seed
 * ids 4315 and 1001. A handler that needs a caller gets it from accounts.user(req), and the public
 * lists all go through listed(), which keeps offers that are approved, not expired and in the
 * ACTIVE status, newest first, before page() cuts them into PAGE_SIZE rows. An added or edited
 * offer gets approved set to false, so it leaves the lists but can still be fetched by id. A
 * basket holds offer ids per user and accepts only approved, active SELL offers of SELLER_ID whose
 * count is above zero. setDeliveryMethod turns the basket, an address and a method into a new
 * invoice and a history row, and currentInvoice returns the latest one. Shipping is the method
 * price plus 10000 outside state 1, so EXPRESS_POST to state 2 costs 25000 + 10000 = 35000.
 */
class BookShare {

    static final int PAGE_SIZE = 10;
    static final long SELLER_ID = 4315;   // the only seller whose offers the app lets users buy
    static final long ACTIVE = 5;         // the status the app treats as active and editable
    static final long SELL = 1;           // OfferType.Type.SELL
    private static final Comparator<Offer> NEWEST_FIRST = Comparator.comparingLong((Offer o) -> o.createdAtMillisecond).reversed();

    /** ResponseGetDeliveryMethod.SendMethodType names: the app picks by position, so this order. */
    static final String[] METHOD_IDS = {"POST", "EXPRESS_POST", "COURIER"};
    private static final String[] METHOD_NAMES = {"پست سفارشی", "پست پیشتاز", "پیک"};
    private static final long[] METHOD_PRICES = {15000, 25000, 40000};

    // JSON shapes: the field names are the keys of the app's business/model classes.
    static class State { long id; String name; }
    static class City { long id; String name; long stateId; }
    static class Category { long id; String title; String iconUrl; }
    static class OfferType { long id; String title; String iconUrl; String primaryColor; }
    static class Status { long id; String title; }
    static class BookState { long id; String name; }
    static class UserInfo { long id; String name; String family; String phoneNumber; }

    static class Offer {
        long id;
        String name, coverUrl, description;
        BookState bookState;
        long price, coverPrice;
        int count;
        String authors, translators, editors, rupture, publishedYear, conditions, publication;
        OfferType type;
        int edition;
        UserInfo userInfo;
        Status status;
        String underline, highlight, annotation;
        boolean approved, expired;
        String pageShortage;
        long createdAtMillisecond;
        State state;
        City city;
        List<Category> categories;
        List<Long> categoryIds;   // sent by the app on add, never sent back
    }

    /** The edit body: the PascalCase fields of the app's EditOffer. */
    static class EditOffer {
        long AgahiId;
        String Name, Description, Rupture, Authors, Sharayet, Publication, PublishedYear, PageShortage;
        long Price, CoverPrice;
        BookState BookState;
        City City;
        State State;
        List<Long> Categories;
        List<Category> AgahiCategories;
    }

    static class ItemSearch { List<Offer> items; List<Long> ids; }
    static class ProductItem { long id; String name; long price; long coverPrice; String cover; int quantity; }
    static class ListBasket { List<ProductItem> cartListItems; }
    static class DeleteBasket { long agahiId; }
    static class DeliveryMethod { String name; long price; }
    static class SetDeliveryMethod { String DeliveryMethodId; long UserAddressId; }

    static class Address {
        long userAdressId;
        String name, family, phoneNumber, landLine, stateName, cityName, postalCode, postalAddress, areaCode, district;
        Long stateId, cityId;
    }

    static class PaymentReview { long invoiceId; int totalPrice, sendPrice, discountPrice, creditPolicyPrice, finalPrice; }

    static class InvoiceReview {
        List<ProductItem> cartListItems;
        String name, family, landLine, phoneNumber, stateName, cityName, postalCode, postalAddress;
        PaymentReview paymentReview;
    }

    static class UserInvoiceViewModel {
        long invoiceId;
        String address, status, sendMethod, paymentId;
        long createdAtMillisecond, totalPrice;
    }

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, State> states = new LinkedHashMap<>();
    private final Map<Long, City> cities = new LinkedHashMap<>();
    private final Map<Long, Category> categories = new LinkedHashMap<>();
    private final Map<Long, OfferType> types = new LinkedHashMap<>();
    private final Map<Long, Status> statuses = new LinkedHashMap<>();
    private final Map<Long, BookState> bookStates = new LinkedHashMap<>();
    private final Map<Long, Offer> offers = new LinkedHashMap<>();
    private final Map<Long, Image> covers = new HashMap<>();
    private final Map<Long, List<Long>> baskets = new HashMap<>();          // user id -> offer ids
    private final Map<Long, List<Address>> addresses = new HashMap<>();     // user id -> addresses
    private final Map<Long, List<InvoiceReview>> invoices = new HashMap<>();       // user id -> invoices, oldest first
    private final Map<Long, List<UserInvoiceViewModel>> history = new HashMap<>(); // user id -> the same, as history rows
    private long nextOfferId = 101, nextAddressId = 1, nextInvoiceId = 1001;

    BookShare(Accounts accounts) throws IOException {
        this.accounts = accounts;
        seed();

        route("GET", "/api/Advertisement/GetCategorys", r -> ok(new ArrayList<>(categories.values())));
        route("GET", "/api/Advertisement/GetStates", r -> ok(new ArrayList<>(states.values())));
        route("GET", "/api/Advertisement/GetCitiesByStateId", r -> ok(cities.values().stream()
                .filter(c -> c.stateId == r.longParam("stateId")).collect(Collectors.toList())));
        route("GET", "/api/Advertisement/GetTypes", r -> ok(new ArrayList<>(types.values())));
        route("GET", "/Api/Advertisement/GetStatus", r -> ok(new ArrayList<>(statuses.values())));

        route("GET", "/api/Advertisement/Get", this::get);
        route("GET", "/api/Advertisement/GetUserLibrary", this::library);
        route("GET", "/api/Advertisement/GetByCategory", r -> ok(page(listed(o ->
                o.categories.stream().anyMatch(c -> c.id == r.longParam("categoryId"))), r.intParam("page", 1), PAGE_SIZE)));
        route("POST", "/api/Advertisement/GetByFilter", r -> ok(page(listed(o -> matches(o, null,
                r.longParam("StateId"), r.longParam("CityId"), r.longParam("TypeId"))), r.intParam("Page", 1), PAGE_SIZE)));
        route("GET", "/api/Advertisement/GetSearch", this::search);
        route("GET", "/api/Advertisement/GetByIds", r -> ok(r.params("ids").stream().map(id -> offers.get(Long.valueOf(id)))
                .filter(o -> o != null && o.approved).collect(Collectors.toList())));
        route("POST", "/api/advertisement/Add", this::add);
        route("POST", "/api/Advertisement/AddCover", this::addCover);
        route("GET", "/covers/", r -> {
            Image cover = covers.get(Long.valueOf(r.path.substring(r.path.lastIndexOf('/') + 1)));
            return cover != null ? cover : new StandInServer.Answer(404, "no such cover");
        });
        route("GET", "/api/Advertisement/GetEditAgahiItem", this::getForEdit);
        route("POST", "/api/Advertisement/EditAgahi", this::edit);
        route("POST", "/Api/Advertisement/UpdateAgahiStatus", this::changeStatus);

        route("POST", "/Api/Advertisement/SendSmsVerify", this::sendCode);
        route("POST", "/Api/Advertisement/VerifyPhone", this::verifyCode);

        route("POST", "/api/Cart/AddItemToBasket", this::addToBasket);
        route("GET", "/api/Cart/GetBasketsByUserId", this::basket);
        route("POST", "/api/Cart/DeleteItemFromBasket", this::removeFromBasket);
        route("GET", "/api/Cart/GetUserAddress", this::addressList);
        route("POST", "/api/Cart/AddOrUpdateUserAddress", this::saveAddress);
        route("GET", "/api/Cart/GetDeliveryMethods", this::deliveryMethods);
        route("POST", "/api/Cart/SetDeliveryMethod", this::setDeliveryMethod);
        route("GET", "/api/Cart/GetCurrentInvoice", this::currentInvoice);
        route("GET", "/api/Cart/GetUserInvoiceHistory", this::invoiceHistory);
    }

    private void seed() throws IOException {
        String[] stateNames = {"تهران", "اصفهان", "فارس"};
        String[][] cityNames = {{"تهران", "شمیرانات"}, {"اصفهان", "کاشان"}, {"شیراز", "مرودشت"}};
        for (int s = 0; s < stateNames.length; s++) {
            State state = new State();
            state.id = s + 1;
            state.name = stateNames[s];
            states.put(state.id, state);
            for (String cityName : cityNames[s]) {
                City city = new City();
                city.id = cities.size() + 1;
                city.name = cityName;
                city.stateId = state.id;
                cities.put(city.id, city);
            }
        }
        // Every seed book is in category 3 as well, so that category has two pages of offers.
        String[] categoryTitles = {"کتاب درسی", "ادبیات", "نویسندگان ایرانی"};
        for (int i = 0; i < categoryTitles.length; i++) {
            Category category = new Category();
            category.id = i + 1;
            category.title = categoryTitles[i];
            categories.put(category.id, category);
        }
        // Upper-case #RRGGBB without the digit A: the app shifts each digit (ColorUtil).
        String[][] typeRows = {{"فروشی", "#388E3C"}, {"معاوضه", "#1976D2"}, {"اهدایی", "#F57C00"}};
        for (int i = 0; i < typeRows.length; i++) {
            OfferType type = new OfferType();
            type.id = i + 1;
            type.title = typeRows[i][0];
            type.primaryColor = typeRows[i][1];
            types.put(type.id, type);
        }
        String[] statusTitles = {"فروخته شد", "معاوضه شد", "اهدا شد", "لغو شد", "فعال"};
        for (int i = 0; i < statusTitles.length; i++) {
            Status status = new Status();
            status.id = i + 1;
            status.title = statusTitles[i];
            statuses.put(status.id, status);
        }
        String[] bookStateNames = {"نو", "در حد نو", "بدون مشکل", "قابل استفاده", "کارکرده"};
        for (int i = 0; i < bookStateNames.length; i++) { // ids 0-4, as the app's radio buttons
            BookState bookState = new BookState();
            bookState.id = i;
            bookState.name = bookStateNames[i];
            bookStates.put(bookState.id, bookState);
        }
        // name, authors, publication, year, category, type, price, cover price, count, owner, city, book state
        String[][] books = {
                {"ریاضی ۱", "گروه مولفان", "کتاب های درسی ایران", "1396", "1", "1", "9000", "12000", "4", "4315", "1", "0"},
                {"فیزیک ۲", "گروه مولفان", "کتاب های درسی ایران", "1395", "1", "1", "8000", "11000", "2", "4315", "1", "1"},
                {"شیمی ۳", "گروه مولفان", "کتاب های درسی ایران", "1395", "1", "1", "7500", "10000", "0", "4315", "1", "2"},
                {"زیست شناسی ۱", "گروه مولفان", "کتاب های درسی ایران", "1396", "1", "1", "8500", "12000", "5", "4315", "2", "1"},
                {"عربی ۲", "گروه مولفان", "کتاب های درسی ایران", "1394", "1", "1", "5000", "8000", "1", "4315", "1", "3"},
                {"شاهنامه", "فردوسی", "امیرکبیر", "1390", "2", "1", "45000", "60000", "3", "4315", "1", "1"},
                {"دیوان حافظ", "حافظ", "زوار", "1392", "2", "1", "30000", "38000", "2", "4315", "2", "0"},
                {"گلستان", "سعدی", "خوارزمی", "1389", "2", "1", "18000", "25000", "1", "4315", "1", "2"},
                {"بوستان", "سعدی", "خوارزمی", "1389", "2", "2", "0", "0", "1", "1001", "3", "2"},
                {"مثنوی معنوی", "مولوی", "هرمس", "1391", "2", "2", "0", "0", "1", "1001", "3", "3"},
                {"رباعیات خیام", "خیام", "نگاه", "1393", "2", "3", "0", "0", "1", "1001", "4", "1"},
                {"ادبیات فارسی ۳", "گروه مولفان", "کتاب های درسی ایران", "1395", "1", "3", "0", "0", "1", "1001", "3", "4"},
                {"هندسه ۱", "گروه مولفان", "کتاب های درسی ایران", "1396", "1", "2", "0", "0", "1", "1001", "5", "2"},
                {"تاریخ بیهقی", "ابوالفضل بیهقی", "سخن", "1388", "2", "1", "26000", "35000", "1", "1001", "5", "3"}};
        long created = System.currentTimeMillis() - books.length * 3600_000L; // an hour apart, rising with the id
        for (String[] book : books) {
            Offer offer = new Offer();
            offer.id = nextOfferId++;
            offer.name = book[0];
            offer.authors = book[1];
            offer.publication = book[2];
            offer.publishedYear = book[3];
            offer.categories = new ArrayList<>(Arrays.asList(categories.get(Long.valueOf(book[4])), categories.get(3L)));
            offer.type = types.get(Long.valueOf(book[5]));
            offer.price = Long.parseLong(book[6]);
            offer.coverPrice = Long.parseLong(book[7]);
            offer.count = Integer.parseInt(book[8]);
            Accounts.User owner = accounts.users.get(Long.valueOf(book[9]));
            offer.userInfo = userInfo(owner, owner.phoneNumber);
            offer.city = cities.get(Long.valueOf(book[10]));
            offer.state = states.get(offer.city.stateId);
            offer.bookState = bookStates.get(Long.valueOf(book[11]));
            offer.edition = 1;
            offer.description = "نسخه ای تمیز از " + offer.name;
            offer.status = statuses.get(ACTIVE);
            offer.approved = true;
            offer.createdAtMillisecond = created += 3600_000L;
            covers.put(offer.id, new Image("image/png", StandInServer.png(StandInServer.picture(180, 260,
                    Color.decode(offer.type.primaryColor), String.valueOf(offer.id), Color.WHITE, 8))));
            offer.coverUrl = StandInServer.baseUrl + "/covers/" + offer.id;
            offers.put(offer.id, offer);
        }
    }

    private static UserInfo userInfo(Accounts.User user, String phone) {
        UserInfo info = new UserInfo();
        info.id = user.id;
        info.name = user.name;
        info.family = user.family;
        info.phoneNumber = phone;
        return info;
    }

    /** Offers shown to everyone (approved and active) that pass the filter, newest first. */
    private List<Offer> listed(Predicate<Offer> filter) {
        return offers.values().stream().filter(o -> o.approved && !o.expired && o.status.id == ACTIVE && filter.test(o))
                .sorted(NEWEST_FIRST).collect(Collectors.toList());
    }

    private static boolean matches(Offer offer, String word, Long stateId, Long cityId, Long typeId) {
        String text = (offer.name + " " + offer.authors + " " + offer.translators + " " + offer.publication).toLowerCase();
        return (word == null || text.contains(word.trim().toLowerCase()))
                && (stateId == null || offer.state != null && offer.state.id == stateId)
                && (cityId == null || offer.city != null && offer.city.id == cityId)
                && (typeId == null || offer.type.id == typeId);
    }

    /** The caller's own offer, or null. */
    private Offer own(Accounts.User user, Long offerId) {
        Offer offer = offerId == null ? null : offers.get(offerId);
        return offer != null && offer.userInfo.id == user.id ? offer : null;
    }

    private List<Category> categoriesOf(List<Long> ids) {
        return ids.stream().map(categories::get).filter(c -> c != null).collect(Collectors.toList());
    }

    /**
     * By id: any offer, approved or not. The app asks without a token, also when the owner opens
     * an own offer that waits for approval from the profile (its details show the offer as added
     * or edited), so unapproved offers are kept out of the lists only.
     */
    private Object get(Req req) {
        Long id = req.longParam("id");
        if (id == null)
            return ok(page(listed(o -> true), req.intParam("page", 1), PAGE_SIZE));
        Offer offer = offers.get(id);
        if (offer == null)
            return fail("SYSTEM", "آگهی پیدا نشد");
        return ok(offer);
    }

    /** By userId: that user's listed offers. Without it: all of the caller's own offers. */
    private Object library(Req req) {
        Long userId = req.longParam("userId");
        int page = req.intParam("page", 1);
        if (userId != null)
            return ok(page(listed(o -> o.userInfo.id == userId), page, PAGE_SIZE));
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        return ok(page(offers.values().stream().filter(o -> o.userInfo.id == user.id)
                .sorted(NEWEST_FIRST)
                .collect(Collectors.toList()), page, PAGE_SIZE));
    }

    /** The first page of matches, and the ids of the rest for GetByIds. */
    private Object search(Req req) {
        List<Offer> found = listed(o -> matches(o, req.param("word"), req.longParam("stateId"),
                req.longParam("cityId"), req.longParam("typeId")));
        ItemSearch search = new ItemSearch();
        search.items = found.subList(0, Math.min(PAGE_SIZE, found.size()));
        search.ids = found.stream().skip(PAGE_SIZE).map(o -> o.id).collect(Collectors.toList());
        return ok(search);
    }

    /** The owner is the caller; only the type id, ids of the lists and the contact phone are taken from the body's objects. */
    private Object add(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        if (!user.phoneVerified)
            return fail("PHONE_NOT_VERIFIED", "ابتدا شماره تلفن همراه خود را تایید کنید");
        Offer offer = req.json(Offer.class);
        if (offer.name == null || offer.name.trim().isEmpty() || offer.type == null || types.get(offer.type.id) == null)
            return fail("SYSTEM", "نام کتاب و نوع آگهی را وارد کنید");
        offer.id = nextOfferId++;
        offer.type = types.get(offer.type.id);
        offer.bookState = offer.bookState == null ? null : bookStates.get(offer.bookState.id);
        offer.state = offer.state == null ? null : states.get(offer.state.id);
        offer.city = offer.city == null ? null : cities.get(offer.city.id);
        offer.categories = categoriesOf(offer.categoryIds != null ? offer.categoryIds : offer.categories == null
                ? new ArrayList<>() : offer.categories.stream().map(c -> c.id).collect(Collectors.toList()));
        offer.categoryIds = null;
        if (offer.type.id != SELL) {
            offer.price = 0;
            offer.coverPrice = 0;
        }
        boolean phoneGiven = offer.userInfo != null && offer.userInfo.phoneNumber != null && !offer.userInfo.phoneNumber.isEmpty();
        offer.userInfo = userInfo(user, phoneGiven ? Accounts.normalize(offer.userInfo.phoneNumber) : user.phoneNumber);
        offer.count = 1;
        offer.status = statuses.get(ACTIVE);
        offer.approved = false;
        offer.expired = false;
        offer.coverUrl = null;
        offer.createdAtMillisecond = System.currentTimeMillis();
        offers.put(offer.id, offer);
        return ok(offer, "آگهی شما ثبت شد و پس از تایید نمایش داده می شود");
    }

    /** Multipart: the offer id in part "id", the picture in part "image"; served back at coverUrl. */
    private Object addCover(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        Offer offer = own(user, req.longParam("id"));
        if (offer == null)
            return fail("SYSTEM", "این آگهی متعلق به شما نیست");
        Image image = req.files.get("image");
        if (image == null || image.bytes.length == 0)
            return fail("SYSTEM", "تصویر جلد ارسال نشده است");
        covers.put(offer.id, image);
        offer.coverUrl = StandInServer.baseUrl + "/covers/" + offer.id;
        return ok(offer);
    }

    private Object getForEdit(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        Offer offer = own(user, req.longParam("id"));
        return offer == null ? fail("SYSTEM", "این آگهی متعلق به شما نیست") : ok(offer);
    }

    /** The edited offer waits for approval again. */
    private Object edit(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        EditOffer edit = req.json(EditOffer.class);
        Offer offer = own(user, edit.AgahiId);
        if (offer == null)
            return fail("SYSTEM", "این آگهی متعلق به شما نیست");
        offer.name = edit.Name;
        offer.authors = edit.Authors;
        offer.publication = edit.Publication;
        offer.publishedYear = edit.PublishedYear;
        offer.description = edit.Description;
        offer.conditions = edit.Sharayet;
        offer.pageShortage = edit.PageShortage;
        offer.rupture = edit.Rupture;
        if (offer.type.id == SELL) {
            offer.price = edit.Price;
            offer.coverPrice = edit.CoverPrice;
        }
        if (edit.BookState != null && bookStates.containsKey(edit.BookState.id))
            offer.bookState = bookStates.get(edit.BookState.id);
        if (edit.State != null && states.containsKey(edit.State.id))
            offer.state = states.get(edit.State.id);
        if (edit.City != null && cities.containsKey(edit.City.id))
            offer.city = cities.get(edit.City.id);
        if (edit.Categories != null)
            offer.categories = categoriesOf(edit.Categories);
        else if (edit.AgahiCategories != null)
            offer.categories = categoriesOf(edit.AgahiCategories.stream().map(c -> c.id).collect(Collectors.toList()));
        offer.approved = false;
        return ok(true, "ویرایش آگهی ثبت شد و پس از تایید نمایش داده می شود");
    }

    private Object changeStatus(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        Offer offer = own(user, req.longParam("agahiId"));
        Status status = statuses.get(req.longParam("statusId"));
        if (offer == null)
            return fail("SYSTEM", "این آگهی متعلق به شما نیست");
        if (status == null)
            return fail("SYSTEM", "وضعیت انتخاب شده معتبر نیست");
        offer.status = status;
        return ok(true, "وضعیت آگهی تغییر کرد");
    }

    /** The code goes to the server's log, where an SMS would carry it. */
    private Object sendCode(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        user.verifyCode = String.format("%05d", random.nextInt(100000));
        log("verification code for " + user.phoneNumber + ": " + user.verifyCode);
        return ok(true, "کد تایید برای شما ارسال شد");
    }

    /** item is always a boolean: the app unboxes it. */
    private Object verifyCode(Req req) {
        Accounts.User user = accounts.user(req);
        Envelope answer;
        if (user != null && user.verifyCode != null && user.verifyCode.equals(StandInServer.latinDigits(req.param("code")))) {
            user.phoneVerified = true;
            user.verifyCode = null;
            return ok(true, "شماره تلفن همراه شما تایید شد");
        }
        answer = user == null ? notSignedIn() : fail("SYSTEM", "کد تایید اشتباه است");
        answer.item = false;
        return answer;
    }

    private Object addToBasket(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        if (!user.phoneVerified)
            return fail("PHONE_NOT_VERIFIED", "ابتدا شماره تلفن همراه خود را تایید کنید");
        Offer offer = offers.get(req.longParam("productId"));
        if (offer == null || !offer.approved || offer.status.id != ACTIVE || offer.userInfo.id != SELLER_ID
                || offer.type.id != SELL || offer.count <= 0)
            return fail("SYSTEM", "این کتاب برای خرید موجود نیست");
        List<Long> basket = baskets.computeIfAbsent(user.id, k -> new ArrayList<>());
        if (!basket.contains(offer.id))
            basket.add(offer.id);
        Map<String, Integer> code = new HashMap<>();
        code.put("responseCode", 0);
        return ok(code, "به سبد خرید اضافه شد");
    }

    private List<ProductItem> basketItems(Accounts.User user) {
        List<ProductItem> items = new ArrayList<>();
        for (long id : baskets.getOrDefault(user.id, new ArrayList<>())) {
            Offer offer = offers.get(id);
            ProductItem item = new ProductItem();
            item.id = offer.id;
            item.name = offer.name;
            item.price = offer.price;
            item.coverPrice = offer.coverPrice;
            item.cover = offer.coverUrl;
            item.quantity = 1;
            items.add(item);
        }
        return items;
    }

    private Object basket(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        ListBasket basket = new ListBasket();
        basket.cartListItems = basketItems(user);
        return ok(basket);
    }

    private Object removeFromBasket(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        baskets.getOrDefault(user.id, new ArrayList<>()).remove((Long) req.json(DeleteBasket.class).agahiId);
        return ok(null, "از سبد خرید حذف شد");
    }

    private Object addressList(Req req) {
        Accounts.User user = accounts.user(req);
        return user == null ? notSignedIn() : ok(addresses.getOrDefault(user.id, new ArrayList<>()));
    }

    private Address address(Accounts.User user, long id) {
        return addresses.getOrDefault(user.id, new ArrayList<>()).stream().filter(a -> a.userAdressId == id).findFirst().orElse(null);
    }

    /** Names come from stateId and cityId. A known userAdressId is replaced; otherwise the address is added. */
    private Object saveAddress(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        Address address = req.json(Address.class);
        State state = address.stateId == null ? null : states.get(address.stateId);
        City city = address.cityId == null ? null : cities.get(address.cityId);
        address.stateName = state == null ? null : state.name;
        address.cityName = city == null ? null : city.name;
        List<Address> list = addresses.computeIfAbsent(user.id, k -> new ArrayList<>());
        Address old = address(user, address.userAdressId);
        if (old != null)
            list.set(list.indexOf(old), address);
        else {
            address.userAdressId = nextAddressId++;
            list.add(address);
        }
        return ok(address, "آدرس ثبت شد");
    }

    /** In SendMethodType order; outside the seller's state (Tehran) each costs 10000 more. */
    private List<DeliveryMethod> methods(Address address) {
        List<DeliveryMethod> methods = new ArrayList<>();
        for (int i = 0; i < METHOD_IDS.length; i++) {
            DeliveryMethod method = new DeliveryMethod();
            method.name = METHOD_NAMES[i];
            method.price = METHOD_PRICES[i] + (address.stateId != null && address.stateId == 1 ? 0 : 10000);
            methods.add(method);
        }
        return methods;
    }

    private Object deliveryMethods(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        Address address = address(user, req.intParam("userAddressId", 0));
        return address == null ? fail("SYSTEM", "آدرس پیدا نشد") : ok(methods(address));
    }

    /** Opens a new unpaid invoice from the basket, the address and the method: the current invoice. */
    private Object setDeliveryMethod(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        SetDeliveryMethod choice = req.json(SetDeliveryMethod.class);
        Address address = address(user, choice.UserAddressId);
        int method = Arrays.asList(METHOD_IDS).indexOf(choice.DeliveryMethodId);
        List<ProductItem> items = basketItems(user);
        if (address == null)
            return fail("SYSTEM", "آدرس پیدا نشد");
        if (method < 0)
            return fail("SYSTEM", "روش ارسال معتبر نیست");
        if (items.isEmpty())
            return fail("SYSTEM", "سبد خرید شما خالی است");
        InvoiceReview invoice = new InvoiceReview();
        invoice.cartListItems = items;
        invoice.name = address.name;
        invoice.family = address.family;
        invoice.landLine = address.landLine;
        invoice.phoneNumber = address.phoneNumber;
        invoice.stateName = address.stateName;
        invoice.cityName = address.cityName;
        invoice.postalCode = address.postalCode;
        invoice.postalAddress = address.postalAddress;
        PaymentReview payment = invoice.paymentReview = new PaymentReview();
        payment.invoiceId = nextInvoiceId++;
        payment.totalPrice = (int) items.stream().mapToLong(i -> i.price * i.quantity).sum();
        payment.sendPrice = (int) methods(address).get(method).price;
        payment.finalPrice = payment.totalPrice + payment.sendPrice - payment.discountPrice - payment.creditPolicyPrice;
        invoices.computeIfAbsent(user.id, k -> new ArrayList<>()).add(invoice);
        UserInvoiceViewModel row = new UserInvoiceViewModel();
        row.invoiceId = payment.invoiceId;
        row.address = address.stateName + "، " + address.cityName + "، " + address.postalAddress;
        row.status = "در انتظار پرداخت";
        row.sendMethod = METHOD_NAMES[method];
        row.paymentId = "";
        row.createdAtMillisecond = System.currentTimeMillis();
        row.totalPrice = payment.finalPrice;
        history.computeIfAbsent(user.id, k -> new ArrayList<>()).add(row);
        return ok(methods(address));
    }

    private Object currentInvoice(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        List<InvoiceReview> list = invoices.getOrDefault(user.id, new ArrayList<>());
        return list.isEmpty() ? fail("SYSTEM", "ابتدا آدرس و روش ارسال را انتخاب کنید") : ok(list.get(list.size() - 1));
    }

    private Object invoiceHistory(Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null)
            return notSignedIn();
        List<UserInvoiceViewModel> rows = new ArrayList<>(history.getOrDefault(user.id, new ArrayList<>()));
        Collections.reverse(rows); // newest first
        return ok(page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", PAGE_SIZE)));
    }
}
