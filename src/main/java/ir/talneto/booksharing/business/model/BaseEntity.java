/*
 * Contract for entities identified by a long, read and written through getId and setId.
 */
package ir.talneto.booksharing.business.model;

public interface BaseEntity {
    void setId(long id);
    long getId();
}
