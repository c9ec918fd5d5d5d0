/*
 * Shows the final invoice review before payment: the ordered items, the delivery contact and
 * address, and the price breakdown. Creating the view finds the widgets, turns on the activity's
 * progress indicator and asks the presenter for the current invoice. showCurrentInvoice fills the
 * screen and stores the invoice id, and every error method turns the indicator off. The payment
 * button starts with the blur background and is re-enabled with the bottomSheet colour when the
 * bank option is clicked. Pressing it opens the payment page for the stored invoice id in a
 * browser tab and finishes the activity.
 */
package ir.talneto.booksharing.application.ui.shopping.ShoppingReview;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.util.TextUtil;

public class ShoppingReviewFragment extends Fragment implements ShoppingReviewContract.View {

    ShoppingReviewContract.Presenter presenter;

    private RecyclerView reviewRecyclerView;
    private TextView finalPrice1TextView;
    private TextView discountPriceTextView;
    private TextView deliveryPriceTextView;
    private TextView totalPrice1TextView;
    private TextView nameTextView;
    private TextView lastNameTextView;
    private TextView phoneNumberTextView;
    private TextView provinceTextView;
    private TextView cityTextView;
    private TextView postalCodeTextView;

    private TextView mobileNumberTextView;
    private TextView addressTextView;
    private Button paymentButton;

    private AccountManager accountManager;
    /**
     * Set only by showCurrentInvoice and read when the payment link is built.
     */
    private String invoiceId;
    private RadioButton radioButtonBank;
    private ShoppingReviewAdapter adapter;


    public static ShoppingReviewFragment newInstance() {
        return new ShoppingReviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the presenter and widgets are reassigned on each
        // attach and view creation.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter must exist before onCreateView calls getCurrentInvoice.
        presenter = new ShoppingReviewPresenter(this, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_review, container, false);
        initViews(view);
        // Requested right after initViews so the callbacks find their widgets; accountManager is
        // assigned next, before initObjects needs it.
        presenter.getCurrentInvoice();
        accountManager = AccountManager.get(getActivity());
        initObjects();
        return view;
    }

    private void initViews(View view) {

        reviewRecyclerView = (RecyclerView) view.findViewById(R.id.reviewRecyclerView);
        reviewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        finalPrice1TextView = (TextView) view.findViewById(R.id.finalPrice1TextView);
        // The discount amount is written to the view with the totalCartPriceTextView id, and the
        // total to totalsPrice1TextView.
        discountPriceTextView = (TextView) view.findViewById(R.id.totalCartPriceTextView);
        deliveryPriceTextView = (TextView) view.findViewById(R.id.deliveryPriceTextView);
        totalPrice1TextView = (TextView) view.findViewById(R.id.totalsPrice1TextView);
        paymentButton = (Button) view.findViewById(R.id.paymentButton);
        // Starts in the blur colour; radioButtonBankListener switches it to the bottomSheet colour
        // and enables it.
        paymentButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blur));
        paymentButton.setOnClickListener(paymentButtonListener);
        radioButtonBank = (RadioButton) view.findViewById(R.id.radioButtonBank);
        radioButtonBank.setOnClickListener(radioButtonBankListener);

        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        lastNameTextView = (TextView) view.findViewById(R.id.lastNameTextView);
        phoneNumberTextView = (TextView) view.findViewById(R.id.phoneNumberTextView);
        provinceTextView = (TextView) view.findViewById(R.id.provinceTextView);
        cityTextView = (TextView) view.findViewById(R.id.cityTextView);
        postalCodeTextView = (TextView) view.findViewById(R.id.postalCodeTextView);
        mobileNumberTextView = (TextView) view.findViewById(R.id.mobileNumberTextView);
        addressTextView = (TextView) view.findViewById(R.id.completeAddressTextView);
        ShoppingActivity.showInProgress(getContext(), true);

    }

    private View.OnClickListener paymentButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The query carries the invoice id saved by showCurrentInvoice, with the payment
            // method and gateway ids fixed at 2.
            String PROJECT_URI = "https://www.bookstore.example/Cart/DoPayment?invoiceId=" + invoiceId + "&paymentMethodId=2&gatewayId=2";

            openBrowser(getActivity(), PROJECT_URI);

            // The activity is finished right after the browser is launched, so going back from the
            // payment page does not return to this screen.
            getActivity().finish();

        }
    };
    private View.OnClickListener radioButtonBankListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the bank option is what makes the payment button usable.
            paymentButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomSheet));
            paymentButton.setEnabled(true);
        }
    };

    private void initObjects() {
        getCurrentUserAccount();
    }

    @Override
    public void showError(Throwable throwable) {
        BaseApplication.showSnack(getView(), throwable.getMessage(), null, null);
        ShoppingActivity.showInProgress(getContext(),false);
    }

    @Override
    public void showError() {
        // This variant shows no message; it only turns the progress indicator off.
        ShoppingActivity.showInProgress(getContext(),false);
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(getView(),message,null,null);
        ShoppingActivity.showInProgress(getContext(),false);

    }

    @Override
    public void showNetworkError() {
        String message = getString(R.string.networkError);
        BaseApplication.showSnack(getView(), message, null, null);
        ShoppingActivity.showInProgress(getContext(),false);
    }


    @Override
    public void showCurrentInvoice(InvoiceReview invoiceReview) {
        ShoppingActivity.showInProgress(getContext(),false);
        // A new adapter is made for each invoice; the layout manager was already attached in
        // initViews.
        adapter = new ShoppingReviewAdapter(getActivity(), invoiceReview);
        reviewRecyclerView.setAdapter(adapter);
        nameTextView.setText(invoiceReview.getName());
        lastNameTextView.setText(invoiceReview.getFamily());
        phoneNumberTextView.setText(TextUtil.convertToPersianNumbers(invoiceReview.getLandLine()));
        provinceTextView.setText(invoiceReview.getStateName());
        cityTextView.setText(invoiceReview.getCityName());
        postalCodeTextView.setText(invoiceReview.getPostalCode());
        mobileNumberTextView.setText(TextUtil.convertToPersianNumbers(invoiceReview.getPhoneNumber()));
        addressTextView.setText(invoiceReview.getPostalAddress());
        // Each amount from the payment review goes through String.valueOf and then
        // TextUtil.convertToPersianNumbers before display.
        finalPrice1TextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(invoiceReview.getPaymentReview().getFinalPrice())));
        totalPrice1TextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(invoiceReview.getPaymentReview().getTotalPrice())));
        discountPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(invoiceReview.getPaymentReview().getDiscountPrice())));
        deliveryPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(invoiceReview.getPaymentReview().getSendPrice())));
        // Kept as text so paymentButtonListener can add it directly to the payment query string.
        invoiceId = String.valueOf(invoiceReview.getPaymentReview().getInvoiceId());
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void openBrowser(final Context context, String url) {
        // Above API level 14 (ICE_CREAM_SANDWICH) the URL opens in a Custom Tab with the toolbar
        // in the primary colour; otherwise a plain ACTION_VIEW intent passes it to any app that
        // handles it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.primary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Returns the first account of the ir.booksharing.account type, or null when the device has
     * none; with several accounts, the order AccountManager returns decides which one is used.
     */
    private Account getCurrentUserAccount() {
        Account[] accounts = accountManager.getAccountsByType("ir.booksharing.account");
        return 0 < accounts.length ? accounts[0] : null;
    }
}
