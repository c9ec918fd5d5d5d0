/*
 * Shows a list of Category objects as rows of item_category, with each row's title, its icon
 * (loaded by Picasso) and a tap that opens that category's offers. The adapter keeps the list it
 * is given, not a copy, so the caller must notify the adapter after changing it.
 * onCreateViewHolder builds a row once and onBindViewHolder refills it for each position it is
 * reused for.
 */
package ir.talneto.booksharing.application.ui.categories;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.ui.categoryOffers.CategoryOffersActivity;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.util.ConvertUtil;

import java.util.ArrayList;

/**
 * Lists categories with their icon and title. Tapping a row opens that category's offers.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows and no row is ever bound.
     */
    private ArrayList<Category> categories;

    public CategoriesAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are read.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Final so the click listener created below can capture this position's category.
        final Category category = categories.get(position);
        holder.titleTextView.setText(category.getTitle());
        // Without an icon the image is cleared, so a recycled row does not keep the previous
        // category's icon.
        if (category.getIconUrl() != null) {
            // Width and height use the same value, so centerCrop scales the icon to cover a square
            // and trims what overflows.
            Picasso.with(context)
                    .load(category.getIconUrl())
                    .resize(
                            ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)),
                            ConvertUtil.dipToPixels(context, context.getResources().getDimension(R.dimen.offerTypeIconSize)))
                    .centerCrop()
                    .into(holder.iconImageView);
        } else {
            holder.iconImageView.setImageDrawable(null);
        }

        // The listener is replaced on every bind, so a recycled row opens the category now bound
        // to it. The extra keys must match what CategoryOffersActivity reads.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategoryOffersActivity.class);
                intent.putExtra("CATEGORY_ID", category.getId());
                intent.putExtra("CATEGORY_TITLE", category.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treating null as zero rows lets the adapter be set before its data arrives.
        return categories == null ? 0 : categories.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter or its context.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImageView;
        public TextView titleTextView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind only sets them and does not
            // search the row again.
            iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        }
    }
}
