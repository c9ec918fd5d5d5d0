/*
 * Binds a list of offers to rows that reuse OverviewAdapter's view holder and item layout. Each
 * row loads its cover and type icon with Picasso and opens OfferDetailActivity when tapped. The
 * list may start null; addData creates it and appends later pages.
 */
package ir.talneto.booksharing.application.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewAdapter;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.util.ConvertUtil;

import java.util.ArrayList;

class SearchAdapter extends RecyclerView.Adapter<OverviewAdapter.OverviewViewHolder> {
    private Context context;
    private ArrayList<Offer> offers;

    SearchAdapter(Context context, ArrayList<Offer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public OverviewAdapter.OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the shared overview item layout, so OverviewAdapter's holder
        // finds every view it expects.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View offerView = layoutInflater.inflate(R.layout.item_list_overview, parent, false);
        return new OverviewAdapter.OverviewViewHolder(offerView);
    }

    @Override
    public void onBindViewHolder(OverviewAdapter.OverviewViewHolder holder, int position) {
        final Offer offer = offers.get(position);
        holder.offerNameTextView.setText(offer.getName());
        holder.offerTypeTextView.setText(offer.getType().getTitle());
        // The target sizes come from dimension resources passed through ConvertUtil.dipToPixels;
        // centerCrop fills the resized box.
        Picasso.with(context).load(offer.getCoverUrl()).resize(ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerCoverWith)), ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerCoverHeight))).centerCrop().into(holder.offerImageView);
        Picasso.with(context).load(offer.getType().getIconUrl()).resize(ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)), ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize))).centerCrop().into(holder.offerTypeIconImageView);
        holder.offerItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OfferDetailActivity.class);
                // The detail screen receives the offer id and name under these two extra keys.
                intent.putExtra("OFFER_ID", offer.getId());
                intent.putExtra("OFFER_TITLE", offer.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never calls get on it.
        return (offers != null && !offers.isEmpty()) ? offers.size() : 0;
    }

    void addData(ArrayList<Offer> newOffers) {
        if (offers == null) {
            offers = new ArrayList<>();
        }
        // The inserted range starts at the old size. For example, 4 rows plus 3 new offers
        // notifies positions 4 to 6.
        int insertStart = offers.size();
        offers.addAll(newOffers);
        notifyItemRangeInserted(insertStart, newOffers.size());
    }
}
