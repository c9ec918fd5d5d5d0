/*
 * Binds each saved address to a row of item_list_address and turns a tap on a row's radio button
 * into the hosting activity's result. The tapped row's current adapter position is sent back as
 * the "position" extra with RESULT_OK, and the activity finishes, so a caller that started it for
 * a result learns which index was picked. The context must be an Activity, because
 * onCreateViewHolder inflates with it and the click handler casts it to one.
 */
package ir.talneto.booksharing.application.ui.setAddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.util.TextUtil;

import java.util.List;

public class SetAddressAdapter extends RecyclerView.Adapter<SetAddressAdapter.AddAddressHolder> {

    private Context context;
    /**
     * The list object the activity passes in; the adapter only reads it, and null counts as empty.
     */
    private List<AddUserAddress> addUserAddress;

    public SetAddressAdapter(Context context, List<AddUserAddress> addUserAddress) {
        this.context = context;
        this.addUserAddress = addUserAddress;
    }


    /**
     * Looks up the row's views once when the row is created, so binding a recycled row does not
     * search for them again.
     */
    public static class AddAddressHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private TextView lastNameTextView;
        private TextView phoneNumberTextView;
        private TextView provinceTextView;
        private TextView cityTextView;
        private TextView postalCodeTextView;
        private TextView mobileNumberTextView;
        private TextView addressTextView;
        private RadioButton listAddressRadioButton;

        public AddAddressHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            lastNameTextView = (TextView) itemView.findViewById(R.id.lastNameTextView);
            phoneNumberTextView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            provinceTextView = (TextView) itemView.findViewById(R.id.provinceTextView);
            cityTextView = (TextView) itemView.findViewById(R.id.cityTextView);
            postalCodeTextView = (TextView) itemView.findViewById(R.id.postalCodeTextView);
            mobileNumberTextView = (TextView) itemView.findViewById(R.id.mobileNumberTextView);
            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
            listAddressRadioButton = (RadioButton)itemView.findViewById(R.id.listAddressRadioButton);

        }
    }

    @Override
    public AddAddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_list_address, parent, false);
        return new AddAddressHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return addUserAddress == null ? 0 : addUserAddress.size();
    }

    @Override
    public void onBindViewHolder(final AddAddressHolder holder, int position) {

        if (addUserAddress.size() > 0) {

            AddUserAddress address = addUserAddress.get(position);

            holder.nameTextView.setText(address.getName());
            holder.lastNameTextView.setText(address.getFamily());
            holder.phoneNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(address.getLandLine())));
            holder.provinceTextView.setText(address.getStateName());
            holder.cityTextView.setText(address.getCityName());
            holder.postalCodeTextView.setText(TextUtil.convertToPersianNumbers(address.getPostalCode()));
            holder.mobileNumberTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(address.getPhoneNumber())));
            holder.addressTextView.setText(address.getPostalAddress());

            // A new listener is set at every bind and replaces the one left over from the row's
            // previous item.
            holder.listAddressRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The radio is unchecked again, so the choice travels only in the result and
                    // no row stays checked.
                    holder.listAddressRadioButton.setChecked(false);
                    Intent intent = new Intent();
                    // getAdapterPosition is read at tap time, so it gives the row's current index
                    // even if rows moved after it was bound.
                    intent.putExtra("position",holder.getAdapterPosition());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            });

        }
    }
}
