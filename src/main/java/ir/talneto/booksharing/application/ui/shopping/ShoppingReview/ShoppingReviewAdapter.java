/*
 * Binds each product of an invoice review into one row of a read-only list. A row shows the name,
 * cover price, price with the currency label, quantity and a cover image. Numbers are turned into
 * text and passed through TextUtil.convertToPersianNumbers before display, and values of zero or
 * less hide or blank their field. The row count comes from the invoice's cart list, or is zero
 * when there is no invoice.
 */
package ir.talneto.booksharing.application.ui.shopping.ShoppingReview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ProductItem;
import ir.talneto.booksharing.util.ConvertUtil;
import ir.talneto.booksharing.util.TextUtil;

public class ShoppingReviewAdapter extends RecyclerView.Adapter<ShoppingReviewAdapter.ShoppingHolder> {
    private Context context;
    private InvoiceReview invoiceReview;

    public ShoppingReviewAdapter(Context context, InvoiceReview invoiceReview) {
        this.context = context;
        this.invoiceReview = invoiceReview;
    }

    @Override
    public ShoppingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the stored context's system service, so the context must stay
        // usable for as long as the list creates rows.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_shopping_list_review, parent, false);
        return new ShoppingHolder(view);
    }

    @Override
    public void onBindViewHolder(ShoppingHolder holder, int position) {
        // Positions index directly into the invoice's cart list, the same list getItemCount
        // measures.
        ProductItem productItem = invoiceReview.getCartListItems().get(position);
        holder.listBasketNameTextView.setText(productItem.getName());
        // Holders are reused, so both branches set visibility explicitly; otherwise a row with no
        // cover price could keep a previous row's visible price and separator.
        if (productItem.getCoverPrice() > 0) {
            holder.listBasketCoverPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(productItem.getCoverPrice())));
            holder.listBasketCoverPriceTextView.setVisibility(View.VISIBLE);
            holder.listBasketPriceSeparatorTextView.setVisibility(View.VISIBLE);
        } else {
            holder.listBasketCoverPriceTextView.setVisibility(View.GONE);
            holder.listBasketPriceSeparatorTextView.setVisibility(View.GONE);
        }
        // Example: a price of 25000 becomes its Persian-digit form, a space and the toman string;
        // a price of 0 clears the text and hides the price icon.
        if (productItem.getPrice() > 0) {
            holder.listBasketPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(productItem.getPrice())) + " " + context.getResources().getString(R.string.toman));
            holder.priceIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.listBasketPriceTextView.setText("");
            holder.priceIconImageView.setVisibility(View.GONE);
        }
        // A quantity of zero or less shows an empty field instead of a number.
        if (productItem.getQuantity() > 0) {
            holder.productQuantityTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(productItem.getQuantity())));
        } else {
            holder.productQuantityTextView.setText("");
        }
        // Picasso loads the cover asynchronously into the row's image view, resizes it to the
        // offer image width and height passed through ConvertUtil.dipToPixels, and center-crops it
        // to fill those bounds.
        Picasso.with(context)
                .load(productItem.getCover())
                .resize((ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageWidth)))
                        , (ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageHeight))))
                .centerCrop()
                .into(holder.listBasketImageView);
    }

    @Override
    public int getItemCount() {
        // A null invoice gives zero rows; a non-null invoice must have a non-null cart list, or
        // this call throws.
        return (invoiceReview == null) ? 0 : invoiceReview.getCartListItems().size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets values on cached
     * references.
     */
    public static class ShoppingHolder extends RecyclerView.ViewHolder {
        public ImageView listBasketImageView;
        public ImageView listBasketTypeIconImageView;
        public ImageView priceIconImageView;
        public TextView listBasketNameTextView;
        public TextView listBasketPriceTextView;
        public TextView productQuantityTextView;
        public TextView listBasketCoverPriceTextView;
        public TextView listBasketPriceSeparatorTextView;
        public TextView listBasketRemove;

        public ShoppingHolder(View itemView) {
            super(itemView);
            listBasketImageView = (ImageView) itemView.findViewById(R.id.listBasketImageView);
            listBasketTypeIconImageView = (ImageView) itemView.findViewById(R.id.listBasketTypeIconImageView);
            priceIconImageView = (ImageView) itemView.findViewById(R.id.priceIconImageView);
            listBasketNameTextView = (TextView) itemView.findViewById(R.id.listBasketNameTextView);
            listBasketPriceTextView = (TextView) itemView.findViewById(R.id.listBasketPriceTextView);
            productQuantityTextView = (TextView) itemView.findViewById(R.id.productQuantityTextView);
            listBasketCoverPriceTextView = (TextView) itemView.findViewById(R.id.listBasketCoverPriceTextView);
            listBasketPriceSeparatorTextView = (TextView) itemView.findViewById(R.id.listBasketPriceSeparatorTextView);
            listBasketRemove = (TextView) itemView.findViewById(R.id.listBasketRemove);
        }

    }
}
