/*
 * Shows a cancelable, title-less dialog that lists offer statuses as radio buttons and lets the
 * user apply one to an offer. Construction inflates the layout and at once asks the presenter for
 * statuses. The presenter later calls showStatuses, which hides the progress bar and adds one
 * button per status, tagged with its Status. Checking a button stores that Status in a field.
 * Pressing select sends it with the offer to the presenter and dismisses the dialog, so
 * offerStatusUpdated arrives after the dialog has closed and reports the stored status to the
 * listener.
 */
package ir.talneto.booksharing.application.view.statusSelection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.Status;

import java.util.ArrayList;

public class StatusSelectionDialog extends Dialog implements StatusSelectionContract.View {

    private StatusSelectionContract.Presenter statusSelectionPresenter;
    private Context context;
    private Offer offer;
    private OnStatusChangedListener onStatusChangedListener;
    private RadioGroup statusesRadioGroup;
    /**
     * Last checked status; it stays null until the user checks a radio button, which is how the
     * select handler refuses an empty choice.
     */
    private Status status;

    public StatusSelectionDialog(Context context, Offer offer, OnStatusChangedListener onStatusChangedListener) {
        super(context);
        this.context = context;
        this.offer = offer;
        this.onStatusChangedListener = onStatusChangedListener;
        init(context);
    }

    public StatusSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected StatusSelectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(context, context.getString(R.string.failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStatuses(ArrayList<Status> statuses) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        for (Status status : statuses) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(status.getTitle());
            // The tag carries the Status object, so the checked-change listener can recover it
            // from the view id alone.
            radioButton.setTag(status);
            statusesRadioGroup.addView(radioButton);
        }
    }

    @Override
    public void offerStatusUpdated() {
        onStatusChangedListener.onChanged(status);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_status);
        setCancelable(true);

        this.context = context;

        statusesRadioGroup = (RadioGroup) findViewById(R.id.statusesRadioGroup);
        findViewById(R.id.selectButton).setOnClickListener(onSelectButtonClickListener);
        statusesRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        // The radio group must be assigned before loading starts, because the result lands in
        // showStatuses, which adds buttons to that group.
        statusSelectionPresenter = new StatusSelectionPresenter(this, context);
        statusSelectionPresenter.getStatuses();
    }

    private View.OnClickListener onSelectButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (status == null) {
                Toast.makeText(context, context.getString(R.string.pleaseSelectOne), Toast.LENGTH_SHORT).show();
            } else {
                statusSelectionPresenter.updateOfferStatus(offer, status);
                dismiss();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            status = (Status) radioGroup.findViewById(checkedId).getTag();
        }
    };

    public interface OnStatusChangedListener {
        void onChanged(Status status);
    }

}
