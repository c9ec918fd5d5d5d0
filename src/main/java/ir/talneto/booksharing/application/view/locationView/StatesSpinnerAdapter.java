/*
 * Supplies State rows to the state spinner, with an optional first entry named from
 * R.string.everyWhere. It works on a private copy of the loaded list, so inserting that entry
 * leaves LocationView's states list unshifted. getItem, getView and getPosition count positions in
 * the copy.
 */
package ir.talneto.booksharing.application.view.locationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.State;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

public class StatesSpinnerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<State> states;

    /**
     * A null states list fails at the copy. With hasEveryWhere and five states, getCount returns
     * six and the state at index 0 appears at position 1.
     */
    public StatesSpinnerAdapter(Context context, ArrayList<State> states, boolean hasEveryWhere) {
        this.context = context;
        this.states = new ArrayList<>(states);
        if (hasEveryWhere) {
            State everyWhere = new State();
            everyWhere.setName(context.getString(R.string.everyWhere));
            this.states.add(0, everyWhere);
        }
    }

    @Override
    public int getCount() {
        return states == null ? 0 : states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position and carries no state id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated only when no recycled one is given; the holder stored in the tag
        // spares repeat findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_spinner_dialog_filter, parent, false);
            viewHolder = new ViewHolder(view);
            // The text view itself is used as the item view
            convertView = viewHolder.nameTextView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(TextUtil.convertToPersianNumbers(states.get(position).getName()));

        return convertView;
    }

    /**
     * Gives the position for setSelection, or -1 for a null id or no match. The first match wins,
     * and the loop condition stops the search on a null id before any comparison.
     */
    public int getPosition(Long stateId) {
        for (int i = 0; stateId != null && i < states.size(); i++) {
            if (states.get(i).getId() == stateId) {
                return i;
            }
        }
        return -1;
    }

    private static final class ViewHolder {
        TextView nameTextView;

        public ViewHolder(View view) {
            this.nameTextView = (TextView) view.findViewById(R.id.textView);
        }
    }
}
