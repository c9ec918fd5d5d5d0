/*
 * A spinner adapter for offer types that shows an every-type entry ahead of the given types, with
 * each title passed through TextUtil.convertToPersianNumbers.
 */
package ir.talneto.booksharing.application.view.filterOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

class OfferTypeSpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OfferType> offerTypes;

    OfferTypeSpinnerAdapter(Context context, ArrayList<OfferType> offerTypes) {
        this.context = context;
        // The list is copied so that inserting the placeholder leaves the caller's list untouched.
        // The placeholder gets a title but no id, and every real type shifts up one position.
        this.offerTypes = new ArrayList<>(offerTypes);

        OfferType everyType = new OfferType();
        everyType.setTitle(context.getString(R.string.everyType));
        this.offerTypes.add(0, everyType);
    }

    @Override
    public int getCount() {
        return offerTypes == null ? 0 : offerTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return offerTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, not the offer type's id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_spinner_dialog_filter, viewGroup, false);

            viewHolder = new ViewHolder(view);
            // The holder's TextView, not the inflated root, is returned, and it carries the holder
            // as its tag for reuse.
            convertView = viewHolder.nameTextView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(TextUtil.convertToPersianNumbers(offerTypes.get(position).getTitle()));

        return convertView;
    }

    private static final class ViewHolder {
        TextView nameTextView;

        public ViewHolder(View view) {
            nameTextView = view.findViewById(R.id.textView);
        }
    }

    public int getPosition(Long offerTypeId) {
        // A null id skips the loop and returns -1. Example: types with ids 3 and 4 become entries
        // 1 and 2, so id 4 returns 2.
        for (int i=0; offerTypeId != null && i < this.offerTypes.size(); i++) {
            if (this.offerTypes.get(i).getId() == offerTypeId) {
                return i;
            }
        }
        return -1;
    }
}
