/*
 * Declares an empty adapter class with no fields or methods.
 */
package ir.talneto.booksharing.application.view.statusSelection;

public class StatusesRecyclerViewAdapter {
}
