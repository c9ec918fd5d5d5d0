/*
 * Binds invoice entries to rows of the item_shopping_report layout. Most fields are passed through
 * TextUtil.convertToPersianNumbers before display, and the creation time is formatted by
 * CalenderUtil first. The adapter holds the list it is given and grows it in place through
 * addMore, reporting only the inserted range so existing rows are not rebound.
 */
package ir.talneto.booksharing.application.ui.invoiceHistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.UserInvoiceViewModel;
import ir.talneto.booksharing.util.CalenderUtil;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

class InvoiceHistoryAdapter extends RecyclerView.Adapter<InvoiceHistoryAdapter.InvoiceHistoryHolder> {
    /**
     * May be null; getItemCount treats null as zero rows, and addMore replaces it with a new list.
     */
    private ArrayList<UserInvoiceViewModel> invoiceViewModels;
    private Context context;

    InvoiceHistoryAdapter(Context context, ArrayList<UserInvoiceViewModel> invoiceViewModels) {
        this.context = context;
        this.invoiceViewModels = invoiceViewModels;
    }

    @Override
    public InvoiceHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent so its layout params apply, but attachToRoot is
        // false because the RecyclerView attaches rows itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_shopping_report, parent, false);

        return new InvoiceHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceHistoryHolder holder, int position) {
        UserInvoiceViewModel userInvoice = invoiceViewModels.get(position);

        // The numeric invoice id, payment id and total price go through String.valueOf before
        // digit conversion. The send method is the only field shown without conversion.
        holder.invoiceIdTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(userInvoice.getInvoiceId())));
        holder.addressTextView.setText(TextUtil.convertToPersianNumbers(userInvoice.getAddress()));
        holder.statusTextView.setText(TextUtil.convertToPersianNumbers(userInvoice.getStatus()));
        holder.sendMethodTextView.setText(userInvoice.getSendMethod());
        holder.paymentIdTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(userInvoice.getPaymentId())));
        // The creation time in milliseconds is formatted by CalenderUtil.examineDate with the
        // context, then its digits are converted.
        holder.createdAtTextView.setText(TextUtil.convertToPersianNumbers(CalenderUtil.examineDate(context, userInvoice.getCreatedAtMillisecond())));
        holder.totalPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(userInvoice.getTotalPrice())));
    }

    @Override
    public int getItemCount() {
        return invoiceViewModels == null ? 0 : invoiceViewModels.size();
    }

    /**
     * positionStart is taken before addAll so the notification covers only the new rows. For
     * example, 10 existing plus 10 new items notifies a start of 10 with a count of 10.
     */
    public void addMore(ArrayList<UserInvoiceViewModel> userInvoiceViewModels) {
        if (invoiceViewModels == null)
            invoiceViewModels = new ArrayList<>();

        int positionStart = invoiceViewModels.size();
        invoiceViewModels.addAll(userInvoiceViewModels);
        notifyItemRangeInserted(positionStart, userInvoiceViewModels.size());
    }

    /**
     * Looks up each TextView once, when the holder is created, so binding does not search the view
     * tree on every scroll.
     */
    static class InvoiceHistoryHolder extends RecyclerView.ViewHolder {
        TextView invoiceIdTextView,
                createdAtTextView,
                paymentIdTextView,
                totalPriceTextView,
                sendMethodTextView,
                statusTextView,
                addressTextView;


        InvoiceHistoryHolder(View itemView) {

            super(itemView);
            invoiceIdTextView = (TextView) itemView.findViewById(R.id.invoiceIdTextView);
            createdAtTextView = (TextView) itemView.findViewById(R.id.createdAtTextView);
            paymentIdTextView = (TextView) itemView.findViewById(R.id.paymentIdTextView);
            totalPriceTextView = (TextView) itemView.findViewById(R.id.totalPriceTextView);
            sendMethodTextView = (TextView) itemView.findViewById(R.id.sendMethodTextView);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
        }

    }
}
