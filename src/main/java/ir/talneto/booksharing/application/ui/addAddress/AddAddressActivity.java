/*
 * Screen that collects a new postal address, checks it, and passes it to AddAddressPresenter. On
 * submit, validate walks the fields in a fixed order and stops at the first bad one. Only when
 * every field passes is an AddUserAddress built from the inputs plus the LocationView's state and
 * city ids, then sent to the presenter. The presenter answers through the View methods. On error
 * the activity-level progress bar is hidden and a snack appears. On success a snack appears, the
 * screen waits 1.5 s, then finishes with RESULT_OK.
 */
package ir.talneto.booksharing.application.ui.addAddress;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseActivity;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.view.locationView.LocationView;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.State;
import ir.talneto.commonslibrary.authenticating.Validator;

public class AddAddressActivity extends BaseActivity implements AddAddressContract.View {

    private TextInputLayout nameTextInputLayout;
    private TextInputLayout lastNameTextInputLayout;
    private TextInputLayout areaCodeTextInputLayout;
    private TextInputLayout phoneNumberTextInputLayout;
    private TextInputLayout postalCodeInputLayout;
    private TextInputLayout mobileNUmberTextInputLayout;
    private TextInputLayout addressTextInputLayout;
    private TextInputLayout districtTextInputLayout;
    private LocationView locationView;
    private Button setNewAddressButton;
    private ProgressBar progressBarAddAddress;
    private AddAddressContract.Presenter presenter;
    /**
     * Null until the first valid submit; each later submit replaces it with a new object, and the
     * state and city listeners only write into whichever object is current.
     */
    private AddUserAddress addUserAddress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_address );
        // Must follow setContentView, because initToolbar looks up R.id.toolbar in the inflated
        // layout.
        initToolbar( getString( R.string.addOrUpdateAddresses ) );
        initViews();
        // The activity serves as both the View and the Context of the presenter.
        presenter = new AddAddressPresenter( this, this );

    }

    private void initViews() {

        nameTextInputLayout = (TextInputLayout) findViewById( R.id.nameTextInputLayout );
        lastNameTextInputLayout = (TextInputLayout) findViewById( R.id.lastNameTextInputLayout );
        areaCodeTextInputLayout = (TextInputLayout) findViewById( R.id.areaCodeTextInputLayout );
        phoneNumberTextInputLayout = (TextInputLayout) findViewById( R.id.phoneNumberTextInputLayout );
        districtTextInputLayout = (TextInputLayout) findViewById( R.id.districtTextInputLayout );
        postalCodeInputLayout = (TextInputLayout) findViewById( R.id.postalCodeInputLayout );
        mobileNUmberTextInputLayout = (TextInputLayout) findViewById( R.id.mobileNUmberTextInputLayout );
        addressTextInputLayout = (TextInputLayout) findViewById( R.id.addressTextInputLayout );
        locationView = (LocationView) findViewById( R.id.locationView );
        setNewAddressButton = (Button) findViewById( R.id.setNewAddressButton );
        progressBarAddAddress = (ProgressBar) findViewById( R.id.progressBarAddAddress );
        locationView.getData( false );
        setNewAddressButton.setOnClickListener( setNewAddressButtonListener );

        locationView.setOnStateSelectedListener( new LocationView.OnStateSelectedListener() {
            @Override
            public void onStateSelected(State state) {

                if (addUserAddress != null) {
                    // String.valueOf uses State's toString, and a null state becomes the text
                    // "null".
                    addUserAddress.setStateName( String.valueOf( state ) );
                }
            }
        } );
        locationView.setOnCitySelectedListener( new LocationView.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {

                if (addUserAddress != null) {
                    // As with the state, String.valueOf uses City's toString and turns a null city
                    // into "null".
                    addUserAddress.setCityName( String.valueOf( city ) );
                }
            }
        } );


    }

    /**
     * As a field initializer this runs while the activity is constructed, before onCreate, so it
     * is already non-null when initViews registers it.
     */
    private View.OnClickListener setNewAddressButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A false result means an error is already shown on the first bad field, and nothing
            // is built or sent.
            if (validate()) {
                addUserAddress = new AddUserAddress();
                addUserAddress.setName( nameTextInputLayout.getEditText().getText().toString() );
                addUserAddress.setFamily( lastNameTextInputLayout.getEditText().getText().toString() );
                addUserAddress.setPhoneNumber( mobileNUmberTextInputLayout.getEditText().getText().toString() );
                addUserAddress.setLandLine( phoneNumberTextInputLayout.getEditText().getText().toString() );
                // String.valueOf on a String gives back the same text, so the postal code stays a
                // string exactly as typed.
                addUserAddress.setPostalCode( String.valueOf( postalCodeInputLayout.getEditText().getText().toString() ) );
                addUserAddress.setPostalAddress( addressTextInputLayout.getEditText().getText().toString() );
                addUserAddress.setAreaCode( areaCodeTextInputLayout.getEditText().getText().toString() );
                addUserAddress.setDistrict( districtTextInputLayout.getEditText().getText().toString() );
                // State and city ids come from the LocationView's current selection; validate does
                // not check them.
                addUserAddress.setStateId( locationView.getStateId() );
                addUserAddress.setCityId( locationView.getCityId() );
                // The result comes back later through showAddressAddedOrUpdated or one of the
                // error methods.
                presenter.addOrUpdateUserAddress( addUserAddress );
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home triggers back navigation, and the item is then still passed on to BaseActivity,
        // which stores it as its last selected item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void showError(Throwable throwable) {

        // Hides the view R.id.progressBarActivityAddAddress, looked up on each call, not the
        // progressBarAddAddress field.
        findViewById( R.id.progressBarActivityAddAddress ).setVisibility( View.GONE );
        BaseApplication.showSnack(findViewById( R.id.addAddressLayout ), throwable.getMessage(), null, null );
    }

    @Override
    public void showError(String message) {

        findViewById( R.id.progressBarActivityAddAddress ).setVisibility( View.GONE );
        // The passed message is not shown; the snack always carries R.string.networkError.
        String networkError = getString( R.string.networkError );
        BaseApplication.showSnack(findViewById( R.id.addAddressLayout ), networkError, null, null );
    }

    @Override
    public void showAddressAddedOrUpdated() {

        // Shows the progress bar during the 1500 ms wait before the screen closes.
        findViewById( R.id.progressBarActivityAddAddress ).setVisibility( View.VISIBLE );
        String addressAddedString = getString( R.string.successfullyAddressAdded );
        BaseApplication.showSnack(findViewById( R.id.addAddressLayout ), addressAddedString, null, null );
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                // Hides the progressBarAddAddress field, which is a different view from the one
                // made visible above.
                progressBarAddAddress.setVisibility( View.INVISIBLE );
                // RESULT_OK tells an activity that started this screen for a result that an
                // address was saved; the 1500 ms delay gives the snack time to be read first.
                setResult( RESULT_OK );
                finish();
            }
        }, 1500 );
    }

    @Override
    public void showNetworkError() {

        // Same handling as showError(String): the progress bar is hidden and the generic network
        // message is shown.
        findViewById( R.id.progressBarActivityAddAddress ).setVisibility( View.GONE );
        String networkErrorString = getString( R.string.networkError );
        BaseApplication.showSnack(findViewById( R.id.addAddressLayout ), networkErrorString, null, null );

    }

    /**
     * Checks fields in this order: name, last name, landline, area code, postal code, mobile
     * (empty, then format), address, district. It clears the error on each field that passes and
     * stops at the first that fails, focusing it. For example, with the name filled and the last
     * name empty, the name error is hidden, the last name gets focus and an error, and false is
     * returned. Later fields are not checked, so their old errors stay.
     */
    private boolean validate() {

        boolean validate = false;
        // A length test only, so text made only of spaces counts as filled in.
        if (nameTextInputLayout.getEditText().getText().length() <= 0) {
            nameTextInputLayout.getEditText().requestFocus();
            BaseApplication.showError(this, nameTextInputLayout, getString( R.string.invalidFirstName ) );
        }
        else {
            BaseApplication.hideError( nameTextInputLayout );
            if (lastNameTextInputLayout.getEditText().getText().length() <= 0) {
                lastNameTextInputLayout.getEditText().requestFocus();
                BaseApplication.showError(this, lastNameTextInputLayout, getString( R.string.invalidLastName ) );
            }
            else {
                BaseApplication.hideError( lastNameTextInputLayout );
                if (phoneNumberTextInputLayout.getEditText().getText().length() <= 0) {
                    phoneNumberTextInputLayout.getEditText().requestFocus();
                    BaseApplication.showError(this, phoneNumberTextInputLayout, getString( R.string.emptyLandPhoneNumber ) );
                }
                else {
                    BaseApplication.hideError( phoneNumberTextInputLayout );
                    if (areaCodeTextInputLayout.getEditText().getText().length() <= 0) {
                        areaCodeTextInputLayout.getEditText().requestFocus();
                        BaseApplication.showError(this, areaCodeTextInputLayout, getString( R.string.emptyAreaCode ) );
                    }
                    else {
                        BaseApplication.hideError( areaCodeTextInputLayout );
                        if (postalCodeInputLayout.getEditText().getText().length() <= 0) {
                            postalCodeInputLayout.getEditText().requestFocus();
                            BaseApplication.showError(this, postalCodeInputLayout, getString( R.string.emptyPostalCode ) );
                        }

                        else {
                            BaseApplication.hideError( postalCodeInputLayout );
                            if (mobileNUmberTextInputLayout.getEditText().getText().length() <= 0) {
                                mobileNUmberTextInputLayout.getEditText().requestFocus();
                                BaseApplication.showError(this, mobileNUmberTextInputLayout, getString( R.string.emptyPhoneNumber ) );
                            }
                            else if (!Validator.isPhoneNumberValid( mobileNUmberTextInputLayout.getEditText().getText().toString() )) {
                                // Reached only for a non-empty mobile number that
                                // Validator.isPhoneNumberValid rejects.
                                mobileNUmberTextInputLayout.getEditText().requestFocus();
                                BaseApplication.showError(this, mobileNUmberTextInputLayout, getString( R.string.invalidPhoneNumber ) );
                            }

                            else {
                                BaseApplication.hideError( mobileNUmberTextInputLayout );
                                if (addressTextInputLayout.getEditText().getText().length() <= 0) {
                                    addressTextInputLayout.getEditText().requestFocus();
                                    BaseApplication.showError(this, addressTextInputLayout, getString( R.string.emptyAddress ) );
                                }
                                else {
                                    BaseApplication.hideError( addressTextInputLayout );
                                    if (districtTextInputLayout.getEditText().getText().length() <= 0) {
                                        districtTextInputLayout.getEditText().requestFocus();
                                        BaseApplication.showError(this, districtTextInputLayout, getString( R.string.emptyDistrict ) );
                                    }
                                    else {

                                        BaseApplication.hideError(districtTextInputLayout);
                                        // The keyboard is hidden only when every check has passed.
                                        BaseApplication.hideSoftKeyboard(AddAddressActivity.this,findViewById(R.id.addAddressLayout));
                                        validate = true;
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }
        // True only when the innermost else branch is reached.
        return validate;
    }
}
