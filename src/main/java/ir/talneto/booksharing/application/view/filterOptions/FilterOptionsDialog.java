/*
 * A filter dialog where the user picks a state and city through a LocationView and an offer type
 * through a spinner. init stores the starting ids, sets up the views, seeds the location view and
 * asks a presenter for offer types, which arrive in showOfferTypes and fill the spinner. The
 * chosen ids stay in the fields until a button handler wired by setOnDialogButtonsClickListener
 * hands them to the caller. A null typeId stands for the every-type entry.
 */
package ir.talneto.booksharing.application.view.filterOptions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.view.locationView.LocationView;
import ir.talneto.booksharing.business.model.OfferType;

import java.util.ArrayList;

public class FilterOptionsDialog extends Dialog implements OfferTypesContract.View{
    private Context context;
    private Long stateId;
    private Long cityId;
    private Long typeId;
    private LocationView locationView;
    private AppCompatSpinner offerTypesSpinner;
    private TextView submitTextView;
    private OfferTypesContract.Presenter filterOptionsPresenter;

    public FilterOptionsDialog(Context context, Long stateId, Long cityId, Long typeId) {
        super(context);
        init(context,stateId,cityId, typeId);
    }

    public FilterOptionsDialog(Context context, Long stateId, Long cityId, Long typeId, int themeResId) {
        super(context, themeResId);
        init(context,stateId,cityId, typeId);
    }

    protected FilterOptionsDialog(Context context, Long stateId,Long cityId, Long typeId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context,stateId,cityId, typeId);
    }

    @Override
    public void showOfferTypes(final ArrayList<OfferType> offerTypes) {
        final OfferTypeSpinnerAdapter adapter = new OfferTypeSpinnerAdapter(context, offerTypes);
        offerTypesSpinner.setAdapter(adapter);

        // The adapter puts an every-type entry at position 0, so positions are looked up through
        // the adapter. A null or unknown typeId gives -1, and the spinner keeps position 0.
        int typeIdSelectedPosition = adapter.getPosition(typeId);
        if (typeIdSelectedPosition != -1) {
            offerTypesSpinner.setSelection(typeIdSelectedPosition);
        }
        offerTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the every-type entry, which clears the type filter in the same way
                // as selecting nothing.
                if (position == 0) {
                    onNothingSelected(adapterView);
                }
                else {
                    typeId = ((OfferType) adapter.getItem(position)).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                typeId = null;
            }
        });
    }

    @Override
    public void showError(String message) {
        // Errors show as a snackbar in the dialog's own container.
        BaseApplication.showSnack(findViewById(R.id.dialogContainer), message, null, null);
    }

    private void init(Context context, Long stateId, Long cityId, Long typeId) {
        this.context = context;
        this.stateId = stateId;
        this.cityId = cityId;
        // The fields are set before initObjects, which passes stateId and cityId into the location
        // view.
        this.typeId = typeId;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter);
        setCancelable(true);

        initViews();
        initObjects(context);

        // The presenter exists only after initObjects, so this call must come last.
        filterOptionsPresenter.getOfferTypes();
    }

    private void initViews() {
        locationView = findViewById(R.id.locationView);
        offerTypesSpinner = findViewById(R.id.offerTypesSpinner);
        submitTextView = findViewById(R.id.submitTextView);
    }

    private void initObjects(Context context) {
        locationView.setStateId(stateId);
        locationView.setCityId(cityId);
        locationView.getData(true);

        filterOptionsPresenter = new OfferTypesPresenter(this, context);
    }

    /**
     * Until this is called, this class gives none of the three buttons a click handler.
     */
    public void setOnDialogButtonsClickListener(final OnDialogButtonClickListener onDialogButtonsClickListener) {
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State and city are read from the location view at click time, while only the
                // type id is tracked by the spinner listener. This handler does not dismiss the
                // dialog.
                stateId = locationView.getStateId();
                cityId = locationView.getCityId();
                onDialogButtonsClickListener.onSubmitClicked(stateId, cityId, typeId);
            }
        });

        findViewById(R.id.closeDialogImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both close and no-filter dismiss the dialog first and then notify the listener,
                // and neither passes any ids.
                dismiss();
                onDialogButtonsClickListener.onCancel();
            }
        });

        findViewById(R.id.noFilterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onDialogButtonsClickListener.onNoFilterClicked();
            }
        });
    }

    public interface OnDialogButtonClickListener {
        void onSubmitClicked(Long stateId, Long cityId, Long typeId);
        void onCancel();
        void onNoFilterClicked();
    }
}
