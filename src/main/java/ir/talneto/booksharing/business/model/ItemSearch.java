package ir.talneto.booksharing.business.model;

import java.util.ArrayList;

/**
 * First page of search results, plus the ids of all remaining matches.
 */
public class ItemSearch<T> {

    private ArrayList<T> items;
    private ArrayList<Long> ids;

    public ArrayList<T> getItems() {
        return items;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }
}
