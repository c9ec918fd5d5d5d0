/*
 * A RecyclerView adapter that lists offers as cards. Each card shows the offer name, a type title
 * coloured with the type's primary colour, the cover and sale prices, a cover image and a type
 * icon loaded by Picasso. Tapping a card opens OfferDetailActivity for that offer. The adapter
 * keeps the list it was given rather than a copy. addMore appends later pages to that same list
 * and notifies only the inserted range, so existing rows are not rebound.
 */
package ir.talneto.booksharing.application.ui.overview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.util.ConvertUtil;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.OverviewViewHolder>{

    private Context context;
    /**
     * May be null. getItemCount treats null as empty, and addMore creates the list on first use.
     */
    private ArrayList<Offer> offers;

    public OverviewAdapter(Context context, ArrayList<Offer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed for its layout params while attachToRoot stays false, because
        // RecyclerView attaches the row itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_list_overview, parent, false);
        return new OverviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OverviewViewHolder holder, int position) {
        // Final so that the click listener below can capture the offer bound to this position.
        final Offer offer = offers.get(position);
        holder.offerNameTextView.setText(offer.getName());
        // getType() must be non-null. Color.parseColor throws IllegalArgumentException unless the
        // primary colour is a format it accepts, such as "#RRGGBB".
        holder.offerTypeTextView.setText(offer.getType().getTitle());
        holder.offerTypeTextView.setTextColor(Color.parseColor(offer.getType().getPrimaryColor()));
        // Holders are recycled, so both visibilities are set in each branch. A row that last
        // showed a priced offer would otherwise keep a stale price and separator. A cover price of
        // 0 or less hides the price and its separator together.
        if (offer.getCoverPrice() > 0) {
            holder.offerCoverPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(offer.getCoverPrice())));
            holder.offerCoverPriceTextView.setVisibility(View.VISIBLE);
            holder.offerPriceSeparatorTextView.setVisibility(View.VISIBLE);
        } else {
            holder.offerCoverPriceTextView.setVisibility(View.GONE);
            holder.offerPriceSeparatorTextView.setVisibility(View.GONE);
        }
        if (offer.getPrice() > 0) {
            // For example, price 15000 becomes "15000", then passes through
            // convertToPersianNumbers and is followed by a space and the toman string.
            holder.offerPriceTextView.setText(TextUtil.convertToPersianNumbers(String.valueOf(offer.getPrice()))
                    + " " + context.getResources().getString(R.string.toman));
            holder.priceIconImageView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared explicitly so a recycled row does not keep the previous offer's
            // price.
            holder.offerPriceTextView.setText("");
            holder.priceIconImageView.setVisibility(View.GONE);
        }
        // The target size comes from dimension resources passed through ConvertUtil.dipToPixels.
        // centerCrop fills that box by cropping the overflow of the cover.
        Picasso.with(context)
                .load(offer.getCoverUrl())
                .resize(
                        ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageWidth)),
                        ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerImageHeight)))
                .centerCrop()
                .into(holder.offerImageView);
        // The type icon is square, so the same dimension is used for width and height.
        Picasso.with(context)
                .load(offer.getType().getIconUrl())
                .resize(
                        ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)),
                        ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)))
                .centerCrop()
                .into(holder.offerTypeIconImageView);

        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the offer it currently shows. The extras use the plain keys "OFFER_ID" and
        // "OFFER_TITLE".
        holder.offerItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OfferDetailActivity.class);
                intent.putExtra("OFFER_ID", offer.getId());
                intent.putExtra("OFFER_TITLE", offer.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers == null ? 0 : offers.size();
    }

    /**
     * For example, with 20 offers held and 10 new ones, startPosition is 20 and rows 20 to 29 are
     * reported as inserted. newOffers must not be null, because addAll throws on a null
     * collection.
     */
    public void addMore(ArrayList<Offer> newOffers){
        if (offers == null)
            offers = new ArrayList<>();
        int startPosition = offers.size();
        offers.addAll(newOffers);
        notifyItemRangeInserted(startPosition, newOffers.size());
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    public static class OverviewViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout offerItemContainer;
        public ImageView offerImageView;
        public ImageView offerTypeIconImageView;
        public ImageView priceIconImageView;
        public TextView offerNameTextView;
        public TextView offerTypeTextView;
        public TextView offerPriceTextView;
        public TextView offerCoverPriceTextView;
        public TextView offerPriceSeparatorTextView;

        public OverviewViewHolder(View itemView) {
            super(itemView);
            offerItemContainer = (LinearLayout) itemView.findViewById(R.id.offerItemContainer);
            offerImageView = (ImageView) itemView.findViewById(R.id.offerImageView);
            offerTypeIconImageView = (ImageView) itemView.findViewById(R.id.offerTypeIconImageView);
            priceIconImageView = (ImageView) itemView.findViewById(R.id.priceIconImageView);
            offerNameTextView = (TextView) itemView.findViewById(R.id.offerNameTextView);
            offerTypeTextView = (TextView) itemView.findViewById(R.id.offerTypeTextView);
            offerPriceTextView = (TextView) itemView.findViewById(R.id.offerPriceTextView);
            offerCoverPriceTextView = (TextView) itemView.findViewById(R.id.offerCoverPriceTextView);
            offerPriceSeparatorTextView = (TextView) itemView.findViewById(R.id.offerPriceSeparatorTextView);
        }

    }
}
