/*
 * Shows the basket's items as rows of item_shopping_list and removes a row when its remove label
 * is tapped. Each row shows the name, an optional cover price, the price with the toman suffix, a
 * cover image loaded by Picasso, and a quantity fixed at 1. Removal works in two steps: the
 * product id goes to BasketInfoFragment.deleteBasketItem, and then the item is deleted from the
 * ListBasket's own item list and the row is animated away. Because of this, the adapter and
 * whoever holds that ListBasket see the same shortened list.
 */
package ir.talneto.booksharing.application.ui.shopping;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.shopping.BasketInfo.BasketInfoFragment;
import ir.talneto.booksharing.business.model.ListBasket;
import ir.talneto.booksharing.business.model.ProductItem;
import ir.talneto.booksharing.util.ConvertUtil;
import ir.talneto.booksharing.util.TextUtil;

public class ShoppingAdapter extends RecyclerView.Adapter<ShoppingAdapter.ShoppingHolder> {
    private Context context;
    /**
     * Its cart list is changed in place by removeRow; null counts as an empty basket.
     */
    private ListBasket listBasket;
    /**
     * Receives the id of each product removed from the list.
     */
    private BasketInfoFragment basketInfoFragment;

    public ShoppingAdapter(Context context, ListBasket listBasket, BasketInfoFragment basketInfoFragment) {
        this.context = context;
        this.listBasket = listBasket;
        this.basketInfoFragment = basketInfoFragment;

    }

    /**
     * Public fields filled once from the row view, so later binds do not repeat findViewById.
     */
    public static class ShoppingHolder extends RecyclerView.ViewHolder {
        public TextView listBasketNameTextView;
        public ImageView listBasketImageView;
        public ImageView listBasketTypeIconImageView;
        public TextView listBasketPriceTextView;
        public TextView listBasketCoverPriceTextView;
        public TextView listBasketPriceSeparatorTextView;
        public TextView listBasketRemove;
        public TextView productQuantityTextView;
        public ImageView priceIconImageView;

        public ShoppingHolder(View itemView) {
            super(itemView);
            listBasketImageView = (ImageView) itemView.findViewById(R.id.listBasketImageView);
            listBasketTypeIconImageView = (ImageView) itemView.findViewById(R.id.listBasketTypeIconImageView);
            priceIconImageView = (ImageView) itemView.findViewById(R.id.priceIconImageView);
            listBasketNameTextView = (TextView) itemView.findViewById(R.id.listBasketNameTextView);
            listBasketPriceTextView = (TextView) itemView.findViewById(R.id.listBasketPriceTextView);
            listBasketCoverPriceTextView = (TextView) itemView.findViewById(R.id.listBasketCoverPriceTextView);
            listBasketPriceSeparatorTextView = (TextView) itemView.findViewById(R.id.listBasketPriceSeparatorTextView);
            listBasketRemove = (TextView) itemView.findViewById(R.id.listBasketRemove);
            productQuantityTextView=(TextView)itemView.findViewById(R.id.productQuantityTextView);

        }
    }


    @Override
    public ShoppingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_shopping_list, parent, false);
        return new ShoppingHolder(v);

    }


    @Override
    public int getItemCount() {
        // A null basket gives zero rows; a non-null basket is expected to return a non-null item
        // list.
        return listBasket == null ? 0 : listBasket.getCartListItems().size();
    }

    @Override
    public void onBindViewHolder(final ShoppingHolder holder, int position) {
        final ProductItem product = listBasket.getCartListItems().get(position);
        holder.listBasketNameTextView.setText(product.getName());

        // Both branches set visibility because a recycled row keeps what the previous item left. A
        // cover price of 0 or less hides the cover price and its separator.
        if (product.getCoverPrice() > 0) {
            holder.listBasketCoverPriceTextView.setText(
                    TextUtil.convertToPersianNumbers(String.valueOf(product.getCoverPrice())));

            holder.listBasketCoverPriceTextView.setVisibility(View.VISIBLE);
            holder.listBasketPriceSeparatorTextView.setVisibility(View.VISIBLE);
        } else {
            holder.listBasketCoverPriceTextView.setVisibility(View.GONE);
            holder.listBasketPriceSeparatorTextView.setVisibility(View.GONE);

        }
        // For example, a price of 25000 becomes "25000" through String.valueOf and goes through
        // TextUtil.convertToPersianNumbers, then " " and the toman string are appended. A price of
        // 0 or less blanks the text and hides the price icon.
        if (product.getPrice() > 0) {
            holder.listBasketPriceTextView.setText(TextUtil.convertToPersianNumbers(
                    String.valueOf(product.getPrice()))
                    + " " + context.getResources().getString(R.string.toman));
            holder.priceIconImageView.setVisibility(View.VISIBLE);

        } else {
            holder.listBasketPriceTextView.setText("");
            holder.priceIconImageView.setVisibility(View.GONE);
        }
        // Picasso loads the cover asynchronously, resizes it to the offerImageWidth and
        // offerImageHeight dimensions passed through ConvertUtil.dipToPixels, and center-crops it
        // into the row's image view.
        Picasso.with(context).load(product.getCover()).resize(
                ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageWidth)),
                ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageHeight))).centerCrop()
                .into(holder.listBasketImageView);
        // Quantity is always shown as 1, whatever the item.
        holder.productQuantityTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(1)));
        // product is captured at bind time, but the position is read at tap time. A row that moved
        // up after an earlier removal therefore still deletes its own item at its current index.
        holder.listBasketRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the row slides out finds it already removed.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // The fragment gets the product id before the row is removed from the local list.
                basketInfoFragment.deleteBasketItem(product.getId());
                removeRow(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Example: with three items, removing position 1 deletes that entry from the shared list, and
     * the item that was at index 2 moves to index 1.
     */
    private void removeRow(final int position) {
        listBasket.getCartListItems().remove(position);
        // notifyItemRemoved animates only this row out and shifts the rows below it, instead of
        // redrawing the whole list.
        notifyItemRemoved(position);

    }
}
