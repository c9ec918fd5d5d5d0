package ir.talneto.booksharing.business.model;

import java.util.ArrayList;

/**
 * One page of a server list. pageIndex is the 1-based page returned; pageCount is 0 when there
 * are no items at all.
 */
public class ListInformation<T> {

    private ArrayList<T> items;
    private int pageIndex;
    private int pageCount;

    public ArrayList<T> getItems() {
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
