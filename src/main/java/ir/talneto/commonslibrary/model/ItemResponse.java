/*
 * Pairs a typed payload with a ServiceResponse, so one call can return its result and its service
 * status together.
 */
package ir.talneto.commonslibrary.model;

public class ItemResponse<T> {
    private T item ;

    private ServiceResponse response ;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public ServiceResponse getResponse() {
        return response;
    }

    public void setResponse(ServiceResponse response) {
        this.response = response;
    }
}
