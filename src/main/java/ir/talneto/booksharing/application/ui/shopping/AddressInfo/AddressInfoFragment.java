/*
 * Runs the address step of the shopping flow. On creation it asks the presenter for the user's
 * addresses and fills the text views with the entry at the current position. It then asks for that
 * address's delivery methods, which fill a spinner with a price label beside it. The change button
 * and an empty address list both launch an activity under one request code, and its result either
 * shows another stored address or reloads the list. The next button sends the chosen method and
 * address id, and a success moves the host activity to its review page. Progress starts before
 * each address load and stops when delivery methods arrive or any error is shown.
 */
package ir.talneto.booksharing.application.ui.shopping.AddressInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.addAddress.AddAddressActivity;
import ir.talneto.booksharing.application.ui.setAddress.SetAddressActivity;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoFragment extends Fragment implements AddressInfoContract.View{

    private TextView nameTextView;
    private TextView lastNameTextView;
    private TextView phoneNumberTextView;
    private TextView provinceTextView;
    private TextView cityTextView;
    private TextView postalCodeTextView;
    private TextView mobileNumberTextView;
    private TextView addressTextView;
    private Spinner deliveryMethodsSpinner;
    private Button changeAddressButtonView;
    private Button nextStepInfoAddressButton;
    private TextView deliveryMethodPrice;

    /**
     * Holds the last list the presenter delivered and stays null until the first reply. The
     * next-step click and onActivityResult both check it before using it.
     */
    private List<AddUserAddress> addUserAddressList;
    private boolean delivery = false;
    /**
     * Index into addUserAddressList of the address on screen. It starts at 0 and is replaced by
     * the "position" extra returned under ADDRESS_SELECT. showUserAddress and the next-step click
     * both read it.
     */
    private int position;
    /**
     * One request code serves both SetAddressActivity and AddAddressActivity, so onActivityResult
     * handles both results in the same branches.
     */
    private final static int ADDRESS_SELECT = 1;
    /**
     * A single request object is reused across clicks, and each click overwrites both of its
     * fields before sending.
     */
    private SetDeliveryMethod setDeliveryMethod = new SetDeliveryMethod();

    AddressInfoContract.Presenter presenter;

    public static AddressInfoFragment newInstance() {
        return new AddressInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh presenter is built on every attach, bound to this view and to the attaching
        // context for account lookups.
        presenter = new AddressInfoPresenter(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the loaded list and position, when the host activity is
        // recreated on a configuration change.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_address, container, false);
        // initViews binds the text views and turns progress on before the request, so a reply or
        // a failure reported at once finds them.
        initViews(view);
        presenter.getUserAddress();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_SELECT && resultCode == Activity.RESULT_OK) {
            if(data != null && data.getExtras() != null){
                // Without extras the earlier position stays in effect.
                position = data.getExtras().getInt("position");
            }
            // If the list already holds an entry at that index, it is shown directly. Otherwise
            // the list is fetched again and showUserAddress displays the entry at position. For
            // example, after the first address is added to an empty list, size 0 > 0 fails, so the
            // list is reloaded.
            if (addUserAddressList != null && addUserAddressList.size() >  position) {
                showSelectedAddress(position);
            } else {
                ShoppingActivity.showInProgress(getContext(),true);
                presenter.getUserAddress();
            }
        }

        // Cancelling while no address is stored leaves the step, since nothing could be shown or
        // submitted.
        if (requestCode == ADDRESS_SELECT && resultCode == Activity.RESULT_CANCELED) {
            if(addUserAddressList == null || addUserAddressList.size() == 0)
                getActivity().onBackPressed();
        }
    }

    /**
     * Fills the card from an address that is already loaded, then requests its delivery methods,
     * which replace the spinner's adapter.
     */
    private void showSelectedAddress(int position)
    {
        AddUserAddress addUserAddress = addUserAddressList.get(position);
        nameTextView.setText(addUserAddress.getName());
        lastNameTextView.setText(addUserAddress.getFamily());
        phoneNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(addUserAddress.getLandLine())));
        provinceTextView.setText(addUserAddress.getStateName());
        cityTextView.setText(addUserAddress.getCityName());
        postalCodeTextView.setText(addUserAddress.getPostalCode());
        mobileNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(addUserAddress.getPhoneNumber())));
        addressTextView.setText(addUserAddress.getPostalAddress());

        presenter.getDeliveryMethods(addUserAddress.getUserAdressId());
    }

    private View.OnClickListener changeAddressButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SetAddressActivity.class);
            startActivityForResult(intent, ADDRESS_SELECT);
        }
    };

    private View.OnClickListener nextStepInfoAddressButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing to submit until the address and its delivery methods have loaded.
            if (addUserAddressList == null || deliveryMethodsSpinner.getAdapter() == null)
                return;
            // ArrayAdapter reports the row position as the item id, so the id is the selected
            // index. For example, picking the second row gives 1 and then
            // SendMethodType.values()[1]. The enum's order therefore has to follow the order in
            // which the methods were listed.
            String deliveryId =
                    String.valueOf(deliveryMethodsSpinner.getAdapter().getItemId(deliveryMethodsSpinner.getSelectedItemPosition()));
            setDeliveryMethod.setDeliveryMethodId(ResponseGetDeliveryMethod.SendMethodType.values()[Integer.valueOf(deliveryId)]);
            // The address id comes from the entry at position, which is the one currently on
            // screen.
            setDeliveryMethod.setUserAddressId(addUserAddressList.get(position).getUserAdressId());

            presenter.setDeliveryMethod(setDeliveryMethod);
        }
    };

    private void initViews(View view) {

        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        lastNameTextView = (TextView) view.findViewById(R.id.lastNameTextView);
        phoneNumberTextView = (TextView) view.findViewById(R.id.phoneNumberTextView);
        provinceTextView = (TextView) view.findViewById(R.id.provinceTextView);
        cityTextView = (TextView) view.findViewById(R.id.cityTextView);
        postalCodeTextView = (TextView) view.findViewById(R.id.postalCodeTextView);
        mobileNumberTextView = (TextView) view.findViewById(R.id.mobileNumberTextView);
        addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        deliveryMethodsSpinner = (Spinner) view.findViewById(R.id.deliveryMethodsSpinner);
        deliveryMethodPrice = (TextView) view.findViewById(R.id.deliveryMethodPrice);


        changeAddressButtonView = (Button) view.findViewById(R.id.changeAddressButtonView);
        changeAddressButtonView.setOnClickListener(changeAddressButtonListener);

        nextStepInfoAddressButton = (Button) view.findViewById(R.id.nextStepInfoAddressButton);
        nextStepInfoAddressButton.setOnClickListener(nextStepInfoAddressButtonListener);
        ShoppingActivity.showInProgress(getContext(),true);

    }

    /**
     * Stores the list, shows the entry at position and chains the delivery-method request for it.
     * An empty list opens AddAddressActivity instead, and its result comes back through
     * onActivityResult. Progress stays on until delivery methods or an error arrive.
     */
    @Override
    public void showUserAddress(List<AddUserAddress> addUserAddresses) {

        addUserAddressList = addUserAddresses;
        if (addUserAddresses.size() > 0) {
            AddUserAddress addUserAddress = addUserAddresses.get(position);
            nameTextView.setText(addUserAddress.getName());
            lastNameTextView.setText(addUserAddress.getFamily());
            phoneNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(addUserAddress.getLandLine())));
            provinceTextView.setText(addUserAddress.getStateName());
            cityTextView.setText(addUserAddress.getCityName());
            postalCodeTextView.setText(TextUtil.convertToPersianNumbers(addUserAddress.getPostalCode()));
            mobileNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(addUserAddress.getPhoneNumber())));
            addressTextView.setText(addUserAddress.getPostalAddress());
            presenter.getDeliveryMethods(addUserAddress.getUserAdressId());

        } else {
            Intent intent = new Intent(getActivity(), AddAddressActivity.class);
            startActivityForResult(intent, ADDRESS_SELECT);
        }
    }

    @Override
    public void showUserDeliveryMethods(List<ResponseGetDeliveryMethod> deliveryMethods) {

        // On an empty list the spinner keeps whatever adapter it had, possibly none, and only the
        // progress indicator is turned off.
        if (deliveryMethods.size() > 0) {

            final List<String> items = new ArrayList<>();
            final List<String> itemPrices = new ArrayList<>();
            for (ResponseGetDeliveryMethod deliveryObj : deliveryMethods) {
                items.add(deliveryObj.getName());
                itemPrices.add(TextUtil.convertToPersianNumbers(String.valueOf(deliveryObj.getPrice())));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, items) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Styles the spinner's row view with the app font at size 12, loading the font
                    // from assets on every call.
                    View v = super.getView(position, convertView, parent);

                    Typeface externalFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRAN_Sans_Light.ttf");
                    ((TextView) v).setTextSize(12);
                    ((TextView) v).setTypeface(externalFont);

                    return v;
                }
            };

            deliveryMethodsSpinner.setAdapter(adapter);

            deliveryMethodsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    deliveryMethodPrice.setText(itemPrices.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Runs for empty and non-empty lists alike, ending the load that initViews or
        // onActivityResult started.
        ShoppingActivity.showInProgress(getContext(),false);

    }

    /**
     * Requires the host activity to be ShoppingActivity, because of the cast.
     */
    @Override
    public void showDeliveryMethodSuccess() {
        ((ShoppingActivity)getActivity()).goToShoppingReviewPage();
    }

    /**
     * Network and token failures place the snackbar on the activity's shoppingFrame, while the
     * message and throwable variants attach it to this fragment's root view.
     */
    @Override
    public void showNetworkError() {
        ShoppingActivity.showInProgress(getContext(),false);
        String networkErrorString = getString(R.string.networkError);
        BaseApplication.showSnack(getActivity().findViewById(R.id.shoppingFrame), networkErrorString,null, null);
    }

    @Override
    public void showError(String message) {
        ShoppingActivity.showInProgress(getContext(),false);
        BaseApplication.showSnack(getView(), message,null, null);
    }

    @Override
    public void showError(Throwable throwable) {
        ShoppingActivity.showInProgress(getContext(),false);
        BaseApplication.showSnack(getView(), throwable.getMessage(), null, null);
    }

    @Override
    public void showError() {
        ShoppingActivity.showInProgress(getContext(),false);
        BaseApplication.showSnack(getActivity().findViewById(R.id.shoppingFrame), getString(R.string.failure),null, null);

    }
}
