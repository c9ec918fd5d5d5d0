/*
 * Collects a phone number, state and city for an offer being added, then hands the filled offer to
 * a listener. The offer comes through newInstance and is also kept as JSON in the arguments, so
 * onCreate can rebuild it when the field is null. onCreateView inflates the layout, wires the
 * location view so state and city choices are written straight into the offer, and asks the
 * presenter to fill the phone field. Tapping done disables the action, validates the phone number
 * and, on success, attaches a UserInfo and passes the offer on. A failed check, showError and
 * onResume re-enable the action.
 */
package ir.talneto.booksharing.application.ui.addOffer.UserInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.view.locationView.LocationView;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.State;
import ir.talneto.booksharing.business.model.UserInfo;
import ir.talneto.commonslibrary.authenticating.Validator;

public class UserInfoFragment extends Fragment implements UserInfoContract.View {

    private UserInfoPresenter userInfoPresenter;
    private TextInputLayout phoneTextInputLayout;
    private LocationView locationView;
    private OnUserInfoAddListener onUserInfoAddListener;
    /**
     * Null until the done action is first tapped, hence the null checks in onResume and showError.
     */
    private MenuItem actionDoneMenuItem;
    /**
     * Root of the inflated layout, kept so showError can find the view the snackbar is shown on.
     */
    private View mainView;
    /**
     * Shared by the location listeners and the done action, which all change this one instance.
     */
    private Offer offer;

    /**
     * The offer is set through the setter, and the location listeners and the done action write
     * into that same instance. A copy kept in the arguments gives it back when the fragment is
     * recreated.
     */
    public static UserInfoFragment newInstance(Offer offer) {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        userInfoFragment.setOffer(offer);
        Bundle arguments = new Bundle();
        arguments.putString("OFFER", new Gson().toJson(offer));
        userInfoFragment.setArguments(arguments);
        return userInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null when the fragment was created without newInstance, such as on
        // recreation. The copy read here holds the offer as it was at newInstance, without later
        // state or city choices.
        if (offer == null)
            setOffer(new Gson().fromJson(getArguments().getString("OFFER"), Offer.class));
        // Without this, the fragment's menu callbacks below are not called.
        setHasOptionsMenu(true);
        // Created here, before onCreateView, which calls getCache on it.
        userInfoPresenter = new UserInfoPresenter(this, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disabling done by an earlier tap on the done action.
        if (actionDoneMenuItem != null)
            actionDoneMenuItem.setEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initViews(view);
        // Must follow initViews: the presenter calls showCache straight away, and showCache writes
        // into phoneTextInputLayout.
        userInfoPresenter.getCache();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_offer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two handled items; other items take the superclass result.
        boolean isEventHandled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.actionDone:
                // The item is kept so a failed check, showError and onResume can re-enable it.
                // Disabling it first blocks repeated taps while the offer is handed on.
                actionDoneMenuItem = item;
                actionDoneMenuItem.setEnabled(false);
                onActionDoneClicked();
                break;
            default:
                isEventHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isEventHandled;
    }

    @Override
    public void showCache(String phoneNumber, State state, City city) {
        // Only the phone number is used here; the presenter passes null for both state and city.
        phoneTextInputLayout.getEditText().setText(phoneNumber);
    }

    @Override
    public void showError(String message) {
        // Uses mainView, so this must only run after onCreateView.
        BaseApplication.showSnack(mainView.findViewById(R.id.addOfferLayout), message, null, null);
        if (actionDoneMenuItem != null)
            actionDoneMenuItem.setEnabled(true);
    }

    public void setOnUserInfoAddListener(OnUserInfoAddListener onUserInfoAddListener) {
        this.onUserInfoAddListener = onUserInfoAddListener;
    }

    private void setOffer(Offer offer) {
        this.offer = offer;
    }

    private void initViews(View mainView) {
        this.mainView = mainView;
        phoneTextInputLayout = (TextInputLayout) mainView.findViewById(R.id.phoneTextInputLayout);
        locationView = (LocationView) mainView.findViewById(R.id.locationView);
        // The state and city listeners write into offer, so offer must already be set when a
        // choice is made.
        locationView.getData(false);
        locationView.setOnStateSelectedListener(new LocationView.OnStateSelectedListener() {
            @Override
            public void onStateSelected(State state) {
                offer.setState(state);
            }
        });
        locationView.setOnCitySelectedListener(new LocationView.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                offer.setCity(city);
            }
        });
    }

    private void onActionDoneClicked() {
        // validate has already shown the message, so only the action is re-enabled for another
        // try.
        if (!validate())
            actionDoneMenuItem.setEnabled(true);
        else if (onUserInfoAddListener != null) {
            // A new UserInfo holding only the phone number replaces any earlier one on the offer.
            UserInfo userInfo = new UserInfo();
            userInfo.setPhoneNumber(phoneTextInputLayout.getEditText().getText().toString());
            offer.setUserInfo(userInfo);
            onUserInfoAddListener.onUserInfoAdded(offer);
        }
    }

    /**
     * A valid number gives true; an invalid one gives whatever BaseApplication.showError returns
     * after it gets the layout and message.
     */
    private boolean validate() {
        return !Validator.isPhoneNumberValid(phoneTextInputLayout.getEditText().getText().toString())
                ? BaseApplication.showError(getContext(), phoneTextInputLayout, getString(R.string.invalidPhoneNumber))
                : true;
    }

    /**
     * Receives the same offer instance the fragment was built with, now carrying the user info and
     * any chosen state and city.
     */
    public interface OnUserInfoAddListener {
        void onUserInfoAdded(Offer offer);
    }
}
