/*
 * Feeds the profile list. Position 0 is a header with the user's name and phone, and every later
 * row is either an offer or a single empty-state row. Offers build up across pages through
 * addMore. Each offer row can open the offer's detail screen, open its edit screen or show a
 * status dialog, and a change made in that dialog is written back into the Offer. The view type
 * and the binding are both chosen from whether the offer list is empty, so every row after the
 * header has the same kind.
 */
package ir.talneto.booksharing.application.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.edit.EditOfferActivity;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.application.view.statusSelection.StatusSelectionDialog;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.Status;
import ir.talneto.booksharing.util.ConvertUtil;
import ir.talneto.booksharing.util.TextUtil;
import ir.talneto.commonslibrary.model.User;

import java.util.ArrayList;

class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the user header, one offer, or the single row shown when there are no offers.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final int EMPTY = 2;

    /**
     * Used only as the anchor for the snackbar shown after a status change.
     */
    private RecyclerView recyclerView;
    /**
     * Starts empty and only grows. The row at position p shows offers[p - 1], because the header
     * takes position 0.
     */
    private ArrayList<Offer> offers;
    private User user;
    private Context context;

    ProfileAdapter(Context context, User user, RecyclerView recyclerView) {
        this.context = context;
        this.user = user;
        this.recyclerView = recyclerView;
        offers = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return HEADER;

        // Every position after the header gets the same type: ITEM when any offer is held,
        // otherwise EMPTY.
        return offers != null && !offers.isEmpty() ? ITEM : EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater comes from the context passed in, not from the parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == HEADER) {
            view = inflater.inflate(R.layout.item_profile_detail, parent, false);
            holder = new ProfileDetailViewHolder(view);
        } else if (viewType == EMPTY) {
            view = inflater.inflate(R.layout.item_profile_empty, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_profile_list, parent, false);
            holder = new ProfileOfferViewHolder(view, context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Position 0 is always bound as the header, matching getItemViewType.
        if (position == 0) {
            ProfileDetailViewHolder viewHolder = (ProfileDetailViewHolder) holder;

            if (user != null) {
                // The name is set only when both parts are present, so a recycled header keeps its
                // earlier text otherwise.
                if (user.getName() != null && user.getFamily() != null)
                    viewHolder.nameTextView.setText(String.format("%s %s", user.getName(), user.getFamily()));
                String phoneNumber = user.getPhoneNumber();
                // A phone number that does not start with '0' gets one added, so "912" becomes
                // "0912" before TextUtil.convertToPersianNumbers. A null or empty number goes to
                // the else branch unchanged.
                if (phoneNumber != null && phoneNumber.length() > 0 && phoneNumber.charAt(0) != '0')
                    viewHolder.userPhoneTextView.setText(TextUtil.convertToPersianNumbers("0" + user.getPhoneNumber()));
                else viewHolder.userPhoneTextView.setText(TextUtil.convertToPersianNumbers(user.getPhoneNumber()));

            }
        } else {
            // An EMPTY holder falls through here with nothing to bind.
            if (offers != null && !offers.isEmpty()) {
                final ProfileOfferViewHolder viewHolder = (ProfileOfferViewHolder) holder;
                // Position 1 maps to offers[0], because the header takes position 0.
                final Offer mOffer = offers.get(position - 1);

                viewHolder.offerNameTextView.setText(mOffer.getName());
                viewHolder.offerTypeTextView.setText(mOffer.getType().getTitle());
                // The dimen values go through ConvertUtil.dipToPixels for the target size, and
                // centerCrop fills that size without stretching.
                Picasso.with(context).load(mOffer.getCoverUrl())
                        .resize(ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerCoverWith)),
                                ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerCoverHeight)))
                        .centerCrop()
                        .into(viewHolder.offerImageView);
                Picasso.with(context).load(mOffer.getType().getIconUrl())
                        .resize(ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)),
                                ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)))
                        .centerCrop()
                        .into(viewHolder.offerTypeIconImageView);

                // The approval text is only a first guess: it stays only when the status id is 5.
                if (mOffer.isApproved()) {
                    viewHolder.offerStatusTextView.setText(context.getResources().getString(R.string.approved));
                } else {
                    viewHolder.offerStatusTextView.setText(context.getResources().getString(R.string.notApproved));
                }

                // For any status id other than 5, the status title replaces the approval text and
                // both actions are removed. The edit button is removed with GONE and frees its
                // space, while the change-status button uses INVISIBLE and keeps its space.
                if (mOffer.getStatus().getId() != 5) {
                    viewHolder.offerStatusTextView.setText(mOffer.getStatus().getTitle());
                    viewHolder.editButtonView.setVisibility(View.GONE);

                    viewHolder.changeStatusButton.setVisibility(View.INVISIBLE);
                } else {
                    // A recycled row may come with the buttons of another offer hidden.
                    viewHolder.editButtonView.setVisibility(View.VISIBLE);
                    viewHolder.changeStatusButton.setVisibility(View.VISIBLE);
                    // Re-enabled because onChanged below disables the button, and this holder may
                    // be reused for another offer.
                    viewHolder.changeStatusButton.setEnabled(true);
                }

                // Listeners are set again on every bind so that they refer to this row's offer,
                // not to one from an earlier bind of a recycled holder.
                viewHolder.offerItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, OfferDetailActivity.class);
                        // The detail screen gets the offer id and title, with MY_OFFER marked
                        // true.
                        intent.putExtra("OFFER_ID", mOffer.getId());
                        intent.putExtra("OFFER_TITLE", mOffer.getName());
                        intent.putExtra("MY_OFFER", true);
                        context.startActivity(intent);
                    }
                });

                viewHolder.changeStatusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatusSelectionDialog dialog = new StatusSelectionDialog(context, mOffer, new StatusSelectionDialog.OnStatusChangedListener() {
                            @Override
                            public void onChanged(Status newStatus) {
                                // Only this row's views are updated, with no adapter notify; the
                                // snackbar is anchored on the list.
                                BaseApplication.showSnack(recyclerView, context.getString(R.string.successfullyDeleted), null, null);
                                // Hidden and disabled so the same offer cannot be changed twice
                                // from this row.
                                viewHolder.changeStatusButton.setVisibility(View.INVISIBLE);
                                viewHolder.changeStatusButton.setEnabled(false);
                                // Kept on the offer, so the row shows it when bound again.
                                mOffer.setStatus(newStatus);

                                // Updated in place, so the row shows the new title without being
                                // rebound.
                                viewHolder.offerStatusTextView.setText(newStatus.getTitle());
                            }
                        });
                        dialog.show();
                    }
                });

                viewHolder.editButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditOfferActivity.class);
                        // The edit screen gets only the offer id.
                        intent.putExtra("OFFER_ID", mOffer.getId());
                        context.startActivity(intent);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: with a user and 3 offers the count is 1 + 3 = 4. With a user and no offers it
        // is 1 + 1 = 2, the header plus the empty row.
        int itemCount = 0;
        if (user != null) itemCount++;
        if (offers != null && !offers.isEmpty()) itemCount += offers.size();
        else itemCount++;
        return itemCount;
    }

    void addMore(ArrayList<Offer> offers) {
        if (offers != null && !offers.isEmpty()) {
            this.offers.addAll(offers);
            // The first page also takes the place of the empty row, so every row is told again.
            notifyDataSetChanged();
        } else {
            // A null or empty page adds nothing. A range of zero items leaves every row as it is.
            notifyItemRangeInserted(this.offers.size(), 0);
        }
    }

    /**
     * Holds the header's name and phone views, bound only at position 0.
     */
    private class ProfileDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private TextView userPhoneTextView;

        ProfileDetailViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            userPhoneTextView = (TextView) itemView.findViewById(R.id.userPhoneTextView);
        }
    }

    /**
     * Caches the views of one offer row so that binding does not search the layout each time.
     */
    private static class ProfileOfferViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout offerItemContainer;
        private ImageView offerImageView;
        private ImageView offerTypeIconImageView;
        private View changeStatusButton;
        private TextView offerNameTextView;
        private TextView offerTypeTextView;
        private TextView offerStatusTextView;
        private Button editButtonView;

        ProfileOfferViewHolder(View itemView, Context context) {
            super(itemView);

            offerItemContainer = (LinearLayout) itemView.findViewById(R.id.offerItemContainer);
            offerImageView = (ImageView) itemView.findViewById(R.id.offerImageView);
            offerTypeIconImageView = (ImageView) itemView.findViewById(R.id.offerTypeIconImageView);
            changeStatusButton = itemView.findViewById(R.id.changeStatusButton);
            offerNameTextView = (TextView) itemView.findViewById(R.id.offerNameTextView);
            offerTypeTextView = (TextView) itemView.findViewById(R.id.offerTypeTextView);
            offerStatusTextView = (TextView) itemView.findViewById(R.id.offerStatusTextView);
            editButtonView = (Button) itemView.findViewById(R.id.editButtonView);

        }
    }

    /**
     * Only inflates the empty-state layout; onBindViewHolder sets nothing on it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
