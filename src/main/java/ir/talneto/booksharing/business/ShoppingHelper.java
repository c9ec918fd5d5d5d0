/*
 * Wraps each shopping server call (basket, addresses, delivery methods, invoices and phone
 * verification) in the same pattern: ask ShoppingAPI for an Observable, run the subscription on
 * the io scheduler, deliver the outcome on the Android main thread, and route it to a listener
 * made for that call. A reply whose response reports success goes to onSuccess, usually with the
 * response item. A reply reporting failure goes to onServerError with its error type and message,
 * except that addItemToBasket gives PHONE_NOT_VERIFIED its own callback. Any Throwable the stream
 * emits goes to onError. Calls share only the ShoppingAPI built in the constructor and the fixed
 * page size, and each returns before its reply arrives.
 */
package ir.talneto.booksharing.business;

import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.DeleteBasket;
import ir.talneto.booksharing.business.model.EditBasket;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ListBasket;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.ResponseCode;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;
import ir.talneto.booksharing.business.net.API.ShoppingAPI;
import ir.talneto.booksharing.business.net.RetrofitHelper;
import ir.talneto.commonslibrary.model.ItemResponse;
import ir.talneto.commonslibrary.model.ServiceResponse;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShoppingHelper
{
    /**
     * Created once in the constructor and shared by every request method. Each call builds its own
     * Observable from it, so calls do not depend on one another or on their order.
     */
    private ShoppingAPI shoppingAPI;
    /**
     * Sent as the page size on every invoice-history request. It is the only paging value held
     * here; the caller supplies the page index each time.
     */
    private final int PAGE_SIZE = 10;

    public ShoppingHelper()
    {
        // Built eagerly, so requests can be made as soon as the object exists. Each new
        // ShoppingHelper makes its own RetrofitHelper and service.
        this.shoppingAPI = new RetrofitHelper().getService(ShoppingAPI.class);
    }

    /**
     * Fetches the basket tied to authToken. On success the listener receives the ListBasket item;
     * on a failed reply it receives the error type and message. Stream failures go to the
     * Throwable overload of onError, never to the String overload.
     */
    public void getBasketsByUserId(
            final String authToken,
            final ListBasketListener listener
    )
    {
        Observable<ItemResponse<ListBasket>> itemResponseObservable
                = shoppingAPI.getBasketsByUserId(authToken);

        // subscribeOn moves the work done on subscription onto the io scheduler, keeping it off
        // the caller's thread. observeOn hands every callback to the Android main thread, so
        // listeners may update views directly. The same pair precedes every subscribe in this
        // class.
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<ListBasket>>()
                        {
                            @Override
                            public void call(ItemResponse<ListBasket> listBasketItemResponse)
                            {
                                // isSuccessful alone decides the branch, and getItem is read only
                                // on the success side, so the item of a failed reply is never
                                // passed on.
                                if (listBasketItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(listBasketItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            listBasketItemResponse.getResponse().getErrorType(),
                                            listBasketItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                // Receives any Throwable the Observable emits instead of a reply.
                                // Such failures never reach onServerError, because no
                                // ServiceResponse exists to read a type or message from.
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Adds the product with productId to the user's basket. It is the only call here that splits
     * failed replies by error type.
     */
    public void addItemToBasket(
            final String authToken,
            final long productId,
            final AddItemToBasketListener listener
    )
    {
        Observable<ItemResponse<ResponseCode>> itemResponseObservable
                = shoppingAPI.addItemToBasket(authToken, productId);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<ResponseCode>>()
                        {
                            @Override
                            public void call(ItemResponse<ResponseCode> responseCodeItemResponse)
                            {
                                if (responseCodeItemResponse.getResponse().isSuccessful())
                                {
                                    listener.onSuccess(responseCodeItemResponse.getItem());
                                }
                                else
                                {
                                    // Read once and reused both for the switch and for the
                                    // onServerError argument.
                                    ServiceResponse.ErrorType errorType =
                                            responseCodeItemResponse.getResponse().getErrorType();
                                    // Only PHONE_NOT_VERIFIED changes the outcome. SYSTEM and
                                    // every other type end in onServerError with the same type and
                                    // message; for example, a SYSTEM reply with message m calls
                                    // onServerError(SYSTEM, m).
                                    switch (errorType)
                                    {
                                        case SYSTEM:
                                            listener.onServerError(
                                                    errorType,
                                                    responseCodeItemResponse.getResponse().getMessage()
                                            );
                                            break;
                                        case PHONE_NOT_VERIFIED:
                                            // This callback receives only the message, not the
                                            // error type.
                                            listener.onPhoneNotVerified(responseCodeItemResponse.getResponse().getMessage());
                                            break;
                                        default:
                                            listener.onServerError(errorType, responseCodeItemResponse.getResponse().getMessage());

                                    }
                                }
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Sends the EditBasket change for the user's basket. The reply is typed as a raw ItemResponse
     * because only its status is used, never an item.
     */
    public void changeItemQuantity(
            final String authToken,
            final EditBasket editBasket,
            final ChangeItemQuantityListener listener
    )
    {
        Observable<ItemResponse> itemResponseObservable
                = shoppingAPI.changeItemQuantity(authToken, editBasket);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse>()
                        {
                            @Override
                            public void call(ItemResponse itemResponse)
                            {
                                // onSuccess receives isSuccessful(), which is true on this branch,
                                // so the boolean it gets is always true.
                                if (itemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(itemResponse.getResponse().isSuccessful());
                                else
                                    listener.onServerError(
                                            itemResponse.getResponse().getErrorType(),
                                            itemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Removes the basket entry described by deleteBasket. Success carries no data, so onSuccess
     * takes no argument.
     */
    public void deleteItemFromBasket(
            final String authToken,
            final DeleteBasket deleteBasket,
            final DeleteItemFromBasketListener listener
    )
    {
        Observable<ItemResponse> itemResponseObservable
                = shoppingAPI.deleteItemFromBasket(authToken, deleteBasket);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse>()
                        {
                            @Override
                            public void call(ItemResponse itemResponse)
                            {
                                if (itemResponse.getResponse().isSuccessful())
                                    listener.onSuccess();
                                else
                                    listener.onServerError(
                                            itemResponse.getResponse().getErrorType(),
                                            itemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Sends addUserAddress to the API as given; nothing here chooses between adding and updating.
     * As in changeItemQuantity, onSuccess always receives true.
     */
    public void addOrUpdateUserAddress(
            final String authToken,
            final AddUserAddress addUserAddress,
            final AddOrUpdateUserAddressListener listener
    )
    {
        Observable<ItemResponse> itemResponseObservable =
                shoppingAPI.addOrUpdateUserAddress(authToken, addUserAddress);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse>()
                        {
                            @Override
                            public void call(ItemResponse itemResponse)
                            {
                                if (itemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(itemResponse.getResponse().isSuccessful());
                                else
                                    listener.onServerError(
                                            itemResponse.getResponse().getErrorType(),
                                            itemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Fetches the user's stored addresses and passes the list item to onSuccess exactly as
     * received, with no check here for an empty or null list.
     */
    public void getUserAddress(
            final String authToken,
            final GetUserAddressListener listener
    )
    {
        Observable<ItemResponse<List<AddUserAddress>>> itemResponseObservable =
                shoppingAPI.getUserAddress(authToken);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<List<AddUserAddress>>>()
                        {
                            @Override
                            public void call(ItemResponse<List<AddUserAddress>> arrayListItemResponse)
                            {
                                if (arrayListItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(arrayListItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            arrayListItemResponse.getResponse().getErrorType(),
                                            arrayListItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }
    /**
     * Empties the user's basket. The API returns a bare ServiceResponse rather than an
     * ItemResponse, so the status, error type and message are read from it directly instead of
     * through getResponse().
     */
    public void userBasketClear(
            final String authToken,
            final UserBasketClearListener listener
    )
    {
        Observable<ServiceResponse> itemResponseObservable =
                shoppingAPI.userBasketClear(authToken);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ServiceResponse>()
                        {
                            @Override
                            public void call(ServiceResponse serviceResponse)
                            {
                                // The value passed is isSuccessful(), which is true on this
                                // branch.
                                if (serviceResponse.isSuccessful())
                                    listener.onSuccess(serviceResponse.isSuccessful());
                                else
                                    listener.onServerError(
                                            serviceResponse.getErrorType(),
                                            serviceResponse.getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Lists the delivery methods for the user address with userAddressId. userAddressId is
     * forwarded unchecked, and the list goes to onSuccess unchanged.
     */
    public void getDeliveryMethods(
            final String authToken,
            final long userAddressId,
            final GetDeliveryMethodsListener listener
    )
    {
        Observable<ItemResponse<List<ResponseGetDeliveryMethod>>> itemResponseObservable =
                shoppingAPI.getDeliveryMethods(authToken, userAddressId);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<List<ResponseGetDeliveryMethod>>>()
                        {
                            @Override
                            public void call(ItemResponse<List<ResponseGetDeliveryMethod>> arrayListItemResponse)
                            {
                                if (arrayListItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(arrayListItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            arrayListItemResponse.getResponse().getErrorType(),
                                            arrayListItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Submits the chosen SetDeliveryMethod. Its reply has the same type as in getDeliveryMethods,
     * a list of ResponseGetDeliveryMethod, which goes to onSuccess as received.
     */
    public void setDeliveryMethod(
            final String authToken,
            final SetDeliveryMethod setDeliveryMethod,
            final SetDeliveryMethodListener listener
    )
    {
        Observable<ItemResponse<List<ResponseGetDeliveryMethod>>> itemResponseObservable =
                shoppingAPI.setDeliveryMethod(authToken, setDeliveryMethod);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<List<ResponseGetDeliveryMethod>>>()
                        {
                            @Override
                            public void call(ItemResponse<List<ResponseGetDeliveryMethod>> arrayListItemResponse)
                            {
                                if (arrayListItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(arrayListItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            arrayListItemResponse.getResponse().getErrorType(),
                                            arrayListItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Fetches the InvoiceReview for the user's current invoice and passes the item to onSuccess; a
     * failed reply goes to onServerError instead.
     */
    public void getCurrentInvoice(
            final String authToken,
            final GetCurrentInvoiceListener listener
    )
    {
        Observable<ItemResponse<InvoiceReview>> itemResponseObservable =
                shoppingAPI.getCurrentInvoice(authToken);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<InvoiceReview>>()
                        {
                            @Override
                            public void call(ItemResponse<InvoiceReview> invoiceReviewItemResponse)
                            {
                                if (invoiceReviewItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(invoiceReviewItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            invoiceReviewItemResponse.getResponse().getErrorType(),
                                            invoiceReviewItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Requests one page of the user's invoice history. pageIndex is forwarded unchecked together
     * with PAGE_SIZE, so every request asks for a page of 10 at the given index. The
     * ListInformation result goes to onSuccess as received.
     */
    public void getUserInvoiceHistory(
            final String authToken,
            final int pageIndex,
            final GetUserInvoiceHistoryListener listener
    )
    {

        Observable<ItemResponse<ListInformation<UserInvoiceViewModel>>> itemResponseObservable =
                shoppingAPI.getUserInvoiceHistory(authToken, pageIndex, PAGE_SIZE);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<ListInformation<UserInvoiceViewModel>>>()
                        {
                            @Override
                            public void call(ItemResponse<ListInformation<UserInvoiceViewModel>> listItemResponse)
                            {
                                if (listItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(listItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            listItemResponse.getResponse().getErrorType(),
                                            listItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Asks the server about the user's phone verification. A successful reply goes to onSuccess
     * with its Boolean item, even when that item is false or null; only a failed reply goes to
     * onServerError.
     */
    public void isPhoneNumberVerified(
            final String authToken,
            final IsPhoneNumberVerifiedListener listener
    )
    {
        Observable<ItemResponse<Boolean>> itemResponseObservable =
                shoppingAPI.isPhoneNumberVerified(authToken);
        itemResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ItemResponse<Boolean>>()
                        {
                            @Override
                            public void call(ItemResponse<Boolean> booleanItemResponse)
                            {
                                if (booleanItemResponse.getResponse().isSuccessful())
                                    listener.onSuccess(booleanItemResponse.getItem());
                                else
                                    listener.onServerError(
                                            booleanItemResponse.getResponse().getErrorType(),
                                            booleanItemResponse.getResponse().getMessage()
                                    );
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable throwable)
                            {
                                listener.onError(throwable);
                            }
                        }
                );
    }

    /**
     * Its callbacks run on the Android main thread. The Boolean passed to onSuccess is the reply
     * item as received, so it may be null.
     */
    public interface IsPhoneNumberVerifiedListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(Boolean result);

        void onSystemError(String message);
    }

    /**
     * The ListInformation passed to onSuccess holds one page of at most the size that
     * getUserInvoiceHistory requested.
     */
    public interface GetUserInvoiceHistoryListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(ListInformation<UserInvoiceViewModel> result);

        void onSystemError(String message);
    }

    public interface GetCurrentInvoiceListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(InvoiceReview result);

        void onSystemError(String message);
    }

    /**
     * Has the same shape as GetDeliveryMethodsListener, because setDeliveryMethod also returns a
     * list of delivery methods.
     */
    public interface SetDeliveryMethodListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(List<ResponseGetDeliveryMethod> result);

        void onSystemError(String message);
    }

    public interface GetDeliveryMethodsListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(List<ResponseGetDeliveryMethod> result);

        void onSystemError(String message);
    }

    /**
     * When userBasketClear calls onSuccess, the boolean passed is true.
     */
    public interface UserBasketClearListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(boolean result);

        void onSystemError(String message);
    }

    public interface GetUserAddressListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(List<AddUserAddress> result);

        void onSystemError(String message);
    }

    /**
     * When addOrUpdateUserAddress calls onSuccess, the boolean passed is true.
     */
    public interface AddOrUpdateUserAddressListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(boolean result);

        void onSystemError(String message);
    }

    /**
     * onSuccess takes no argument because deleteItemFromBasket passes nothing from the reply.
     */
    public interface DeleteItemFromBasketListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess();

        void onSystemError(String message);
    }

    /**
     * When changeItemQuantity calls onSuccess, the boolean passed is true.
     */
    public interface ChangeItemQuantityListener
    {
        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(boolean result);

        void onSystemError(String message);
    }

    /**
     * The only listener with onPhoneNotVerified; addItemToBasket calls it for PHONE_NOT_VERIFIED
     * replies in place of onServerError.
     */
    public interface AddItemToBasketListener
    {
        void onError(Throwable throwable);

        void onPhoneNotVerified(String message);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(ResponseCode result);

        void onSystemError(String message);
    }

    /**
     * Unlike the other listeners, it has two onError overloads and no onSystemError.
     * getBasketsByUserId uses the Throwable overload.
     */
    public interface ListBasketListener
    {
        void onError(String errormessage);

        void onError(Throwable throwable);

        void onServerError(ServiceResponse.ErrorType error, String message);

        void onSuccess(ListBasket result);
    }
}
