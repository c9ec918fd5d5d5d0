/*
 * Wraps the basket's cart lines in one list, readable through a getter only.
 */
package ir.talneto.booksharing.business.model;

import java.util.List;

public class ListBasket {

    private List<ProductItem> cartListItems;

    public List<ProductItem> getCartListItems() {
        return cartListItems;
    }
}
