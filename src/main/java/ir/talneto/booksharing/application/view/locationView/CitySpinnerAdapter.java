/*
 * Supplies City rows to a spinner, optionally led by an extra entry named from R.string.everyWhere
 * that has only its name set. The constructor copies the given list, so inserting that entry
 * leaves the caller's list untouched. getItem, getView and getPosition all work on the copy, so
 * the positions they use already count the leading entry.
 */
package ir.talneto.booksharing.application.view.locationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.util.TextUtil;

import java.util.ArrayList;

public class CitySpinnerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<City> cities;

    /**
     * The list passed in must not be null, because the ArrayList copy constructor fails on null.
     * With hasEveryWhere and three cities, the copy holds four items and the first loaded city
     * sits at position 1.
     */
    public CitySpinnerAdapter(Context context, ArrayList<City> cities,boolean hasEveryWhere) {
        this.context = context;
        this.cities = new ArrayList<>(cities);
        if (hasEveryWhere) {
            City everyWhere = new City();
            everyWhere.setName(context.getString(R.string.everyWhere));
            this.cities.add(0, everyWhere);
        }
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it identifies a row only within this adapter's
        // current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a fresh row is inflated; a recycled row carries its holder in its tag, so the
        // findViewById lookup runs once per row.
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

        viewHolder.nameTextView.setText(TextUtil.convertToPersianNumbers(cities.get(position).getName()));

        return convertView;
    }

    /**
     * Returns the adapter position of the city with this id, which LocationView passes to
     * setSelection, or -1 when cityId is null or no city matches. Because the search runs over the
     * copy, a match already counts the leading entry, so with hasEveryWhere a city at loaded index
     * 2 comes back as 3.
     */
    public int getPosition(Long cityId) {
        for (int i = 0; cityId != null && i < cities.size(); i++) {
            if (cities.get(i).getId() == cityId) {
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
