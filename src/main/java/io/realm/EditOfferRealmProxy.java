/*
 * Maps the EditOffer model onto the Realm table class_EditOffer. Each realmGet$/realmSet$ accessor
 * reads or writes one column of the backing row, using column indices that EditOfferColumnInfo
 * resolves by name. initTable creates the table, and any linked tables, on a fresh file.
 * validateTable checks an existing file against the 16 expected columns and returns the index map
 * the constructor needs. JSON import, copyOrUpdate, copy and update write through the proxy's
 * realmSet$ accessors, so their null, validity and same-Realm checks apply there. Link fields
 * recurse into the BookState, OfferType, City, State and Category proxies, sharing one cache map
 * so each source object yields a single managed object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import ir.talneto.booksharing.business.model.BookState;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.EditOffer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.model.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed EditOffer backed by one table row. The realm and row fields come from the superclass
 * and are used unqualified throughout. Every accessor calls realm.checkIfValid() before touching
 * the row, so a closed Realm fails before any column is read or written. The static helpers
 * create, validate, import, copy and detach objects of this type.
 */
public class EditOfferRealmProxy extends EditOffer
    implements RealmObjectProxy, EditOfferRealmProxyInterface {

    /**
     * Holds the physical index of each of the 16 columns, looked up by column name in the given
     * table. Accessors therefore depend on the names in the file, not on declaration order. A file
     * whose columns were added in another order still resolves correctly.
     */
    static final class EditOfferColumnInfo extends ColumnInfo {

        /**
         * Index of the primary-key column. initTable gives it a search index, and validateTable
         * requires it to be both the primary key and indexed.
         */
        public final long AgahiIdIndex;
        public final long BookStateIndex;
        public final long AgahiTypeIndex;
        public final long NameIndex;
        public final long DescriptionIndex;
        public final long PriceIndex;
        public final long SharayetIndex;
        public final long PublicationIndex;
        public final long AuthorsIndex;
        public final long RuptureIndex;
        public final long CityIndex;
        public final long StateIndex;
        public final long AgahiCategoriesIndex;
        public final long CoverPriceIndex;
        public final long PublishedYearIndex;
        public final long PageShortageIndex;

        EditOfferColumnInfo(String path, Table table) {
            // The capacity of 16 matches the number of columns registered below, one map entry per
            // column.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(16);
            this.AgahiIdIndex = getValidColumnIndex(path, table, "EditOffer", "AgahiId");
            indicesMap.put("AgahiId", this.AgahiIdIndex);

            this.BookStateIndex = getValidColumnIndex(path, table, "EditOffer", "BookState");
            indicesMap.put("BookState", this.BookStateIndex);

            this.AgahiTypeIndex = getValidColumnIndex(path, table, "EditOffer", "AgahiType");
            indicesMap.put("AgahiType", this.AgahiTypeIndex);

            this.NameIndex = getValidColumnIndex(path, table, "EditOffer", "Name");
            indicesMap.put("Name", this.NameIndex);

            this.DescriptionIndex = getValidColumnIndex(path, table, "EditOffer", "Description");
            indicesMap.put("Description", this.DescriptionIndex);

            this.PriceIndex = getValidColumnIndex(path, table, "EditOffer", "Price");
            indicesMap.put("Price", this.PriceIndex);

            this.SharayetIndex = getValidColumnIndex(path, table, "EditOffer", "Sharayet");
            indicesMap.put("Sharayet", this.SharayetIndex);

            this.PublicationIndex = getValidColumnIndex(path, table, "EditOffer", "Publication");
            indicesMap.put("Publication", this.PublicationIndex);

            this.AuthorsIndex = getValidColumnIndex(path, table, "EditOffer", "Authors");
            indicesMap.put("Authors", this.AuthorsIndex);

            this.RuptureIndex = getValidColumnIndex(path, table, "EditOffer", "Rupture");
            indicesMap.put("Rupture", this.RuptureIndex);

            this.CityIndex = getValidColumnIndex(path, table, "EditOffer", "City");
            indicesMap.put("City", this.CityIndex);

            this.StateIndex = getValidColumnIndex(path, table, "EditOffer", "State");
            indicesMap.put("State", this.StateIndex);

            this.AgahiCategoriesIndex = getValidColumnIndex(path, table, "EditOffer", "AgahiCategories");
            indicesMap.put("AgahiCategories", this.AgahiCategoriesIndex);

            this.CoverPriceIndex = getValidColumnIndex(path, table, "EditOffer", "CoverPrice");
            indicesMap.put("CoverPrice", this.CoverPriceIndex);

            this.PublishedYearIndex = getValidColumnIndex(path, table, "EditOffer", "PublishedYear");
            indicesMap.put("PublishedYear", this.PublishedYearIndex);

            this.PageShortageIndex = getValidColumnIndex(path, table, "EditOffer", "PageShortage");
            indicesMap.put("PageShortage", this.PageShortageIndex);

            // Publishes the name-to-index map through ColumnInfo, so other code can resolve a
            // column index from a field name without reading the final fields above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared per-schema column indices, fixed at construction. The constructor casts its argument,
     * so passing any other ColumnInfo subclass throws ClassCastException there.
     */
    private final EditOfferColumnInfo columnInfo;
    /**
     * Lazily created wrapper around this row's link list. It is built on the first
     * realmGet$AgahiCategories call and returned unchanged by later calls.
     */
    private RealmList<Category> AgahiCategoriesRealmList;
    /**
     * Lists the same 16 names, in the same order, as the columns initTable adds. It is made
     * unmodifiable so getFieldNames can return the shared instance directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("AgahiId");
        fieldNames.add("BookState");
        fieldNames.add("AgahiType");
        fieldNames.add("Name");
        fieldNames.add("Description");
        fieldNames.add("Price");
        fieldNames.add("Sharayet");
        fieldNames.add("Publication");
        fieldNames.add("Authors");
        fieldNames.add("Rupture");
        fieldNames.add("City");
        fieldNames.add("State");
        fieldNames.add("AgahiCategories");
        fieldNames.add("CoverPrice");
        fieldNames.add("PublishedYear");
        fieldNames.add("PageShortage");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Sets only the column indices. The realm and row fields must be assigned by the caller before
     * any accessor runs, as createOrUpdateUsingJsonObject and copyOrUpdate do right after
     * construction.
     */
    EditOfferRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (EditOfferColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public long realmGet$AgahiId() {
        // Checks validity first, so reading from a closed Realm fails here rather than inside the
        // native row.
        realm.checkIfValid();
        // AgahiId is a non-nullable INTEGER column, so getLong always yields a number; the cast to
        // long changes nothing.
        return (long) row.getLong(columnInfo.AgahiIdIndex);
    }

    public void realmSet$AgahiId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.AgahiIdIndex, value);
    }

    public BookState realmGet$BookState() {
        realm.checkIfValid();
        // A link column may point at no row. Testing isNullLink first means getLink is only called
        // when a target row exists.
        if (row.isNullLink(columnInfo.BookStateIndex)) {
            return null;
        }
        // Builds a managed BookState for the linked row index in this same Realm.
        return realm.get(BookState.class, row.getLink(columnInfo.BookStateIndex));
    }

    public void realmSet$BookState(BookState value) {
        realm.checkIfValid();
        // A null value clears only the link; the BookState row it pointed at stays in its own
        // table.
        if (value == null) {
            row.nullifyLink(columnInfo.BookStateIndex);
            return;
        }
        // The link stores a row index, so the value must have a valid row. An unmanaged or deleted
        // BookState is rejected here.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Compares Realm instances by reference. An object from another Realm instance is rejected
        // even when both open the same file.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Stores the target's row index in this row's link column.
        row.setLink(columnInfo.BookStateIndex, value.row.getIndex());
    }

    /**
     * Uses the same null-link handling as BookState, but resolves into the OfferType table.
     */
    public OfferType realmGet$AgahiType() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.AgahiTypeIndex)) {
            return null;
        }
        return realm.get(OfferType.class, row.getLink(columnInfo.AgahiTypeIndex));
    }

    /**
     * Follows the same rules as realmSet$BookState: null clears the link, and otherwise the value
     * must be valid and belong to this Realm instance.
     */
    public void realmSet$AgahiType(OfferType value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.AgahiTypeIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.AgahiTypeIndex, value.row.getIndex());
    }

    @SuppressWarnings("cast")
    public String realmGet$Name() {
        realm.checkIfValid();
        // Name is a nullable STRING column (initTable passes true), so this getter can return
        // null.
        return (java.lang.String) row.getString(columnInfo.NameIndex);
    }

    public void realmSet$Name(String value) {
        realm.checkIfValid();
        // Null is written with setNull rather than passed to setString; the column accepts it
        // because initTable created it nullable.
        if (value == null) {
            row.setNull(columnInfo.NameIndex);
            return;
        }
        row.setString(columnInfo.NameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$Description() {
        realm.checkIfValid();
        // Description is nullable, so the result may be null.
        return (java.lang.String) row.getString(columnInfo.DescriptionIndex);
    }

    public void realmSet$Description(String value) {
        realm.checkIfValid();
        // Null clears the value through setNull, as with the other string fields.
        if (value == null) {
            row.setNull(columnInfo.DescriptionIndex);
            return;
        }
        row.setString(columnInfo.DescriptionIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$Price() {
        realm.checkIfValid();
        // Price is a non-nullable INTEGER column, so unset rows read as a number, never null.
        return (long) row.getLong(columnInfo.PriceIndex);
    }

    public void realmSet$Price(long value) {
        realm.checkIfValid();
        // Any long is accepted and no range check is made.
        row.setLong(columnInfo.PriceIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$Sharayet() {
        realm.checkIfValid();
        // Sharayet is a nullable string column; null is returned as stored.
        return (java.lang.String) row.getString(columnInfo.SharayetIndex);
    }

    public void realmSet$Sharayet(String value) {
        realm.checkIfValid();
        // Null clears the column with setNull; any other string is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.SharayetIndex);
            return;
        }
        row.setString(columnInfo.SharayetIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$Publication() {
        realm.checkIfValid();
        // Publication is stored as a nullable string.
        return (java.lang.String) row.getString(columnInfo.PublicationIndex);
    }

    public void realmSet$Publication(String value) {
        realm.checkIfValid();
        // Null clears the column with setNull; any other string is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.PublicationIndex);
            return;
        }
        row.setString(columnInfo.PublicationIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$Authors() {
        realm.checkIfValid();
        // Authors is held as a single nullable string column, not a list.
        return (java.lang.String) row.getString(columnInfo.AuthorsIndex);
    }

    public void realmSet$Authors(String value) {
        realm.checkIfValid();
        // Null clears the column with setNull; any other string is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.AuthorsIndex);
            return;
        }
        row.setString(columnInfo.AuthorsIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$Rupture() {
        realm.checkIfValid();
        // Rupture is stored as a nullable string.
        return (java.lang.String) row.getString(columnInfo.RuptureIndex);
    }

    public void realmSet$Rupture(String value) {
        realm.checkIfValid();
        // Null clears the column with setNull; any other string is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.RuptureIndex);
            return;
        }
        row.setString(columnInfo.RuptureIndex, value);
    }

    /**
     * Uses the same link read as the other object fields, resolving into the City table.
     */
    public City realmGet$City() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.CityIndex)) {
            return null;
        }
        return realm.get(City.class, row.getLink(columnInfo.CityIndex));
    }

    /**
     * Null clears the City link. Otherwise the value must be valid and belong to this Realm
     * instance before its row index is stored.
     */
    public void realmSet$City(City value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.CityIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.CityIndex, value.row.getIndex());
    }

    /**
     * Resolves the State link, returning null when the link is empty.
     */
    public State realmGet$State() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.StateIndex)) {
            return null;
        }
        return realm.get(State.class, row.getLink(columnInfo.StateIndex));
    }

    /**
     * Null clears the State link. Otherwise the value must be valid and belong to this Realm
     * instance.
     */
    public void realmSet$State(State value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.StateIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.StateIndex, value.row.getIndex());
    }

    public RealmList<Category> realmGet$AgahiCategories() {
        // No null-link case is needed here: a LIST column always has a (possibly empty) link list,
        // so this never returns null.
        realm.checkIfValid();
        // use the cached value if available
        if (AgahiCategoriesRealmList != null) {
            return AgahiCategoriesRealmList;
        } else {
            // The LinkView is a live view of this row's list column. Adding to or clearing the
            // returned RealmList writes straight to the row.
            LinkView linkView = row.getLinkList(columnInfo.AgahiCategoriesIndex);
            AgahiCategoriesRealmList = new RealmList<Category>(Category.class, linkView, realm);
            return AgahiCategoriesRealmList;
        }
    }

    /**
     * Replaces the whole list. Existing links are cleared first, so a null or empty value leaves
     * the list empty. Elements are then checked and appended one by one. An invalid element throws
     * after earlier elements have already been linked.
     */
    public void realmSet$AgahiCategories(RealmList<Category> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.AgahiCategoriesIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // The cast reaches the realm and row fields each element needs for the checks and for its
        // row index.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends the element's row index, keeping the order of the given list.
            links.add(linkedObject.row.getIndex());
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$CoverPrice() {
        realm.checkIfValid();
        // CoverPrice is a non-nullable INTEGER column like Price.
        return (long) row.getLong(columnInfo.CoverPriceIndex);
    }

    public void realmSet$CoverPrice(long value) {
        realm.checkIfValid();
        // Any long is accepted and no range check is made.
        row.setLong(columnInfo.CoverPriceIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$PublishedYear() {
        realm.checkIfValid();
        // PublishedYear is stored as a nullable string, not as a number.
        return (java.lang.String) row.getString(columnInfo.PublishedYearIndex);
    }

    public void realmSet$PublishedYear(String value) {
        realm.checkIfValid();
        // Null clears the column; any other string, numeric or not, is stored as is.
        if (value == null) {
            row.setNull(columnInfo.PublishedYearIndex);
            return;
        }
        row.setString(columnInfo.PublishedYearIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$PageShortage() {
        realm.checkIfValid();
        // PageShortage is stored as a nullable string.
        return (java.lang.String) row.getString(columnInfo.PageShortageIndex);
    }

    public void realmSet$PageShortage(String value) {
        realm.checkIfValid();
        // Null clears the column with setNull; any other string is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.PageShortageIndex);
            return;
        }
        row.setString(columnInfo.PageShortageIndex, value);
    }

    /**
     * Builds class_EditOffer only when the file lacks it; otherwise it returns the existing table
     * without checking it, which validateTable covers. Each linked table is initialised before its
     * link column is added, because addColumnLink needs the target Table object. The order of
     * addColumn calls fixes the column indices in a new file.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_EditOffer")) {
            // getTable is called for a name hasTable just reported absent, and columns are then
            // added to what it returns, so here it yields a new empty table.
            Table table = transaction.getTable("class_EditOffer");
            // The third argument is nullability. INTEGER columns are created non-nullable and
            // STRING columns nullable, which is exactly what validateTable later demands.
            table.addColumn(RealmFieldType.INTEGER, "AgahiId", false);
            // Each hasTable guard creates a linked table only when missing, so a table already
            // created by another proxy is not initialised twice.
            if (!transaction.hasTable("class_BookState")) {
                BookStateRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "BookState", transaction.getTable("class_BookState"));
            if (!transaction.hasTable("class_OfferType")) {
                OfferTypeRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "AgahiType", transaction.getTable("class_OfferType"));
            table.addColumn(RealmFieldType.STRING, "Name", true);
            table.addColumn(RealmFieldType.STRING, "Description", true);
            table.addColumn(RealmFieldType.INTEGER, "Price", false);
            table.addColumn(RealmFieldType.STRING, "Sharayet", true);
            table.addColumn(RealmFieldType.STRING, "Publication", true);
            table.addColumn(RealmFieldType.STRING, "Authors", true);
            table.addColumn(RealmFieldType.STRING, "Rupture", true);
            if (!transaction.hasTable("class_City")) {
                CityRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "City", transaction.getTable("class_City"));
            if (!transaction.hasTable("class_State")) {
                StateRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "State", transaction.getTable("class_State"));
            if (!transaction.hasTable("class_Category")) {
                CategoryRealmProxy.initTable(transaction);
            }
            // AgahiCategories is a LIST link to Category, unlike the single OBJECT links above.
            table.addColumnLink(RealmFieldType.LIST, "AgahiCategories", transaction.getTable("class_Category"));
            table.addColumn(RealmFieldType.INTEGER, "CoverPrice", false);
            table.addColumn(RealmFieldType.STRING, "PublishedYear", true);
            table.addColumn(RealmFieldType.STRING, "PageShortage", true);
            // AgahiId gets a search index and then becomes the primary key. Both are later
            // required by validateTable, and primary-key lookups go through findFirstLong on this
            // column.
            table.addSearchIndex(table.getColumnIndex("AgahiId"));
            table.setPrimaryKey("AgahiId");
            return table;
        }
        // An existing table is returned as found, without adding or checking any column.
        return transaction.getTable("class_EditOffer");
    }

    /**
     * Checks the stored class_EditOffer against the expected schema and throws
     * RealmMigrationNeededException, carrying the file path, at the first mismatch. The checks run
     * in field order. For each field they confirm it exists, then its type, then its nullability
     * or link target. On success it returns the resolved column indices used to build proxies.
     */
    public static EditOfferColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_EditOffer")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The EditOffer class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_EditOffer");
        // The column count must be exactly 16. An extra or missing column fails here, before any
        // per-field check runs.
        if (table.getColumnCount() != 16) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 16 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Records each column's name and type. Later checks look fields up by name, so a different
        // column order in the file still passes.
        for (long i = 0; i < 16; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolves every column index by name before the per-field checks, which need these
        // indices for the nullability and link-target tests.
        final EditOfferColumnInfo columnInfo = new EditOfferColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("AgahiId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'AgahiId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // AgahiId maps to a Java long, so the stored column must be INTEGER.
        if (columnTypes.get("AgahiId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'AgahiId' in existing Realm file.");
        }
        // A primitive long cannot hold null, so a nullable AgahiId column counts as a mismatch.
        if (table.isColumnNullable(columnInfo.AgahiIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'AgahiId' does support null values in the existing Realm file. Use corresponding boxed type for field 'AgahiId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's primary key must be the AgahiId column itself. Any other key, or none,
        // fails.
        if (table.getPrimaryKey() != table.getColumnIndex("AgahiId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'AgahiId' in existing Realm file. Add @PrimaryKey.");
        }
        // A primary key without a search index also fails, matching what initTable sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("AgahiId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'AgahiId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("BookState")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'BookState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // A link field must be an OBJECT column. A plain value column under this name is rejected.
        if (columnTypes.get("BookState") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'BookState' for field 'BookState'");
        }
        // The linked class table must exist before its shape can be compared.
        if (!transaction.hasTable("class_BookState")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_BookState' for field 'BookState'");
        }
        Table table_2 = transaction.getTable("class_BookState");
        // The link column's actual target table must match class_BookState in schema; otherwise
        // the message names both tables.
        if (!table.getLinkTarget(columnInfo.BookStateIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'BookState': '" + table.getLinkTarget(columnInfo.BookStateIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("AgahiType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'AgahiType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("AgahiType") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'OfferType' for field 'AgahiType'");
        }
        if (!transaction.hasTable("class_OfferType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_OfferType' for field 'AgahiType'");
        }
        Table table_3 = transaction.getTable("class_OfferType");
        // Checks the AgahiType link the same way, against class_OfferType.
        if (!table.getLinkTarget(columnInfo.AgahiTypeIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'AgahiType': '" + table.getLinkTarget(columnInfo.AgahiTypeIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("Name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Name' in existing Realm file.");
        }
        // String fields are checked for the opposite of the long fields: each STRING column must
        // be nullable here.
        if (!table.isColumnNullable(columnInfo.NameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Name' is required. Either set @Required to field 'Name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Description") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Description' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.DescriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Description' is required. Either set @Required to field 'Description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Price")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Price' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Price") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'Price' in existing Realm file.");
        }
        // Price, a primitive long, must be stored non-nullable.
        if (table.isColumnNullable(columnInfo.PriceIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Price' does support null values in the existing Realm file. Use corresponding boxed type for field 'Price' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("Sharayet")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Sharayet' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Sharayet") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Sharayet' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.SharayetIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Sharayet' is required. Either set @Required to field 'Sharayet' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Publication")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Publication' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Publication") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Publication' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.PublicationIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Publication' is required. Either set @Required to field 'Publication' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Authors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Authors' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Authors") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Authors' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.AuthorsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Authors' is required. Either set @Required to field 'Authors' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Rupture")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Rupture' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Rupture") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Rupture' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.RuptureIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Rupture' is required. Either set @Required to field 'Rupture' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("City")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'City' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("City") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'City' for field 'City'");
        }
        if (!transaction.hasTable("class_City")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_City' for field 'City'");
        }
        Table table_7 = transaction.getTable("class_City");
        // Compares the City link target with class_City.
        if (!table.getLinkTarget(columnInfo.CityIndex).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'City': '" + table.getLinkTarget(columnInfo.CityIndex).getName() + "' expected - was '" + table_7.getName() + "'");
        }
        if (!columnTypes.containsKey("State")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'State' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("State") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'State' for field 'State'");
        }
        if (!transaction.hasTable("class_State")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_State' for field 'State'");
        }
        Table table_8 = transaction.getTable("class_State");
        // Compares the State link target with class_State.
        if (!table.getLinkTarget(columnInfo.StateIndex).hasSameSchema(table_8)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'State': '" + table.getLinkTarget(columnInfo.StateIndex).getName() + "' expected - was '" + table_8.getName() + "'");
        }
        if (!columnTypes.containsKey("AgahiCategories")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'AgahiCategories'");
        }
        // AgahiCategories must be a LIST column rather than a single OBJECT link.
        if (columnTypes.get("AgahiCategories") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Category' for field 'AgahiCategories'");
        }
        if (!transaction.hasTable("class_Category")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Category' for field 'AgahiCategories'");
        }
        Table table_9 = transaction.getTable("class_Category");
        // The list's target table must match class_Category in schema.
        if (!table.getLinkTarget(columnInfo.AgahiCategoriesIndex).hasSameSchema(table_9)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'AgahiCategories': '" + table.getLinkTarget(columnInfo.AgahiCategoriesIndex).getName() + "' expected - was '" + table_9.getName() + "'");
        }
        if (!columnTypes.containsKey("CoverPrice")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'CoverPrice' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("CoverPrice") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'CoverPrice' in existing Realm file.");
        }
        // CoverPrice, like Price, must be non-nullable.
        if (table.isColumnNullable(columnInfo.CoverPriceIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'CoverPrice' does support null values in the existing Realm file. Use corresponding boxed type for field 'CoverPrice' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("PublishedYear")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'PublishedYear' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PublishedYear") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'PublishedYear' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.PublishedYearIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'PublishedYear' is required. Either set @Required to field 'PublishedYear' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("PageShortage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'PageShortage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PageShortage") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'PageShortage' in existing Realm file.");
        }
        // PageShortage is the last field checked. Reaching the return means all 16 columns
        // matched.
        if (!table.isColumnNullable(columnInfo.PageShortageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'PageShortage' is required. Either set @Required to field 'PageShortage' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // These indices are what the constructor casts and stores, so they must come from this
        // method for the same file.
        return columnInfo;
    }

    public static String getTableName() {
        // The class_ prefix matches the name initTable creates and validateTable checks.
        return "class_EditOffer";
    }

    public static List<String> getFieldNames() {
        // Returns the shared unmodifiable list built in the static block.
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null AgahiId, finds the row with that key and wraps it; otherwise
     * it creates a new object. It then applies only the keys present in the JSON. For example,
     * updating with {"AgahiId":5,"Price":100} when row 5 exists changes Price to 100 and leaves
     * every other field as stored.
     */
    @SuppressWarnings("cast")
    public static EditOffer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        EditOffer obj = null;
        if (update) {
            Table table = realm.getTable(EditOffer.class);
            long pkColumnIndex = table.getPrimaryKey();
            // isNull is true both for a JSON null and for a missing key, so either skips the
            // lookup.
            if (!json.isNull("AgahiId")) {
                // findFirstLong searches the primary-key column. json.getLong also accepts numeric
                // strings, as org.json coerces them.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("AgahiId"));
                // -1 means no row has this key, and obj stays null so the create branch below
                // runs.
                if (rowIndex != -1L) {
                    // Wraps the found row directly with this file's column indices, without
                    // creating a new row.
                    obj = new EditOfferRealmProxy(realm.schema.getColumnInfo(EditOffer.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false or no existing row was found.
        if (obj == null) {
            if (json.has("AgahiId")) {
                if (json.isNull("AgahiId")) {
                    obj = (EditOfferRealmProxy) realm.createObject(EditOffer.class, null);
                } else {
                    // Creates the row with the given key value, so the new object is findable by
                    // AgahiId.
                    obj = (EditOfferRealmProxy) realm.createObject(EditOffer.class, json.getLong("AgahiId"));
                }
            } else {
                // With no AgahiId key at all, the object is created without passing a key value.
                obj = (EditOfferRealmProxy) realm.createObject(EditOffer.class);
            }
        }
        // AgahiId is written again even when it was just used to find or create the row; the value
        // is the same.
        if (json.has("AgahiId")) {
            if (json.isNull("AgahiId")) {
                // A JSON null for a primitive field cannot be stored and throws.
                throw new IllegalArgumentException("Trying to set non-nullable field AgahiId to null.");
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$AgahiId((long) json.getLong("AgahiId"));
            }
        }
        if (json.has("BookState")) {
            if (json.isNull("BookState")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$BookState(null);
            } else {
                // The nested JSON object is created or updated through the BookState proxy with
                // the same update flag, then linked. A JSON null clears the link instead.
                BookState BookStateObj = BookStateRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("BookState"), update);
                ((EditOfferRealmProxyInterface) obj).realmSet$BookState(BookStateObj);
            }
        }
        if (json.has("AgahiType")) {
            if (json.isNull("AgahiType")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$AgahiType(null);
            } else {
                // The nested AgahiType object is created or updated through the OfferType proxy
                // with the same update flag, then linked. A JSON null clears the link.
                OfferType AgahiTypeObj = OfferTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("AgahiType"), update);
                ((EditOfferRealmProxyInterface) obj).realmSet$AgahiType(AgahiTypeObj);
            }
        }
        if (json.has("Name")) {
            // For string fields a JSON null stores null, since these columns are nullable.
            if (json.isNull("Name")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Name(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Name((String) json.getString("Name"));
            }
        }
        if (json.has("Description")) {
            if (json.isNull("Description")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Description(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Description((String) json.getString("Description"));
            }
        }
        // A JSON null Price throws, while a missing Price key leaves the stored value unchanged.
        if (json.has("Price")) {
            if (json.isNull("Price")) {
                throw new IllegalArgumentException("Trying to set non-nullable field Price to null.");
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Price((long) json.getLong("Price"));
            }
        }
        if (json.has("Sharayet")) {
            if (json.isNull("Sharayet")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Sharayet(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Sharayet((String) json.getString("Sharayet"));
            }
        }
        if (json.has("Publication")) {
            if (json.isNull("Publication")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Publication(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Publication((String) json.getString("Publication"));
            }
        }
        if (json.has("Authors")) {
            if (json.isNull("Authors")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Authors(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Authors((String) json.getString("Authors"));
            }
        }
        if (json.has("Rupture")) {
            if (json.isNull("Rupture")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$Rupture(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$Rupture((String) json.getString("Rupture"));
            }
        }
        if (json.has("City")) {
            if (json.isNull("City")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$City(null);
            } else {
                // The nested City object is created or updated through the City proxy with the
                // same update flag, then linked. A JSON null clears the link.
                City CityObj = CityRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("City"), update);
                ((EditOfferRealmProxyInterface) obj).realmSet$City(CityObj);
            }
        }
        if (json.has("State")) {
            if (json.isNull("State")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$State(null);
            } else {
                // The nested State object is created or updated through the State proxy with the
                // same update flag, then linked. A JSON null clears the link.
                State StateObj = StateRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("State"), update);
                ((EditOfferRealmProxyInterface) obj).realmSet$State(StateObj);
            }
        }
        // A JSON null empties the list through the setter. An array replaces the list: it is
        // cleared, then each element is created or updated as a Category and appended in array
        // order.
        if (json.has("AgahiCategories")) {
            if (json.isNull("AgahiCategories")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$AgahiCategories(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmGet$AgahiCategories().clear();
                // getJSONArray throws JSONException if the value is not an array.
                JSONArray array = json.getJSONArray("AgahiCategories");
                for (int i = 0; i < array.length(); i++) {
                    // Each array entry must be a JSON object, or getJSONObject throws
                    // JSONException.
                    Category item = CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((EditOfferRealmProxyInterface) obj).realmGet$AgahiCategories().add(item);
                }
            }
        }
        if (json.has("CoverPrice")) {
            if (json.isNull("CoverPrice")) {
                // A JSON null CoverPrice throws, matching the non-nullable column.
                throw new IllegalArgumentException("Trying to set non-nullable field CoverPrice to null.");
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$CoverPrice((long) json.getLong("CoverPrice"));
            }
        }
        if (json.has("PublishedYear")) {
            if (json.isNull("PublishedYear")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$PublishedYear(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$PublishedYear((String) json.getString("PublishedYear"));
            }
        }
        if (json.has("PageShortage")) {
            if (json.isNull("PageShortage")) {
                ((EditOfferRealmProxyInterface) obj).realmSet$PageShortage(null);
            } else {
                ((EditOfferRealmProxyInterface) obj).realmSet$PageShortage((String) json.getString("PageShortage"));
            }
        }
        // The returned object is managed by the given Realm, whether it was found or newly
        // created.
        return obj;
    }

    /**
     * Always creates a new object and never looks up an existing primary key. Fields are set in
     * the order the stream presents them, and unknown keys are skipped. The reader must be
     * positioned at the start of a JSON object, and the whole object is consumed.
     */
    @SuppressWarnings("cast")
    public static EditOffer createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before any field is read, so the AgahiId from the stream is written
        // later through the setter.
        EditOffer obj = realm.createObject(EditOffer.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("AgahiId")) {
                // The null token is consumed before the exception, so the reader has moved past
                // the value when the error surfaces.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field AgahiId to null.");
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$AgahiId((long) reader.nextLong());
                }
            } else if (name.equals("BookState")) {
                // For every nullable field, a JSON null is skipped and stored as null; otherwise
                // the value token is read directly.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$BookState(null);
                } else {
                    // The nested object is parsed from the same reader, which must be at that
                    // object's opening brace. The recursion returns after its closing brace.
                    BookState BookStateObj = BookStateRealmProxy.createUsingJsonStream(realm, reader);
                    ((EditOfferRealmProxyInterface) obj).realmSet$BookState(BookStateObj);
                }
            } else if (name.equals("AgahiType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$AgahiType(null);
                } else {
                    OfferType AgahiTypeObj = OfferTypeRealmProxy.createUsingJsonStream(realm, reader);
                    ((EditOfferRealmProxyInterface) obj).realmSet$AgahiType(AgahiTypeObj);
                }
            } else if (name.equals("Name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Name(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Name((String) reader.nextString());
                }
            } else if (name.equals("Description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Description(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Description((String) reader.nextString());
                }
            } else if (name.equals("Price")) {
                // Price, like the other long fields, rejects JSON null and otherwise reads with
                // nextLong.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field Price to null.");
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Price((long) reader.nextLong());
                }
            } else if (name.equals("Sharayet")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Sharayet(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Sharayet((String) reader.nextString());
                }
            } else if (name.equals("Publication")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Publication(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Publication((String) reader.nextString());
                }
            } else if (name.equals("Authors")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Authors(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Authors((String) reader.nextString());
                }
            } else if (name.equals("Rupture")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$Rupture(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$Rupture((String) reader.nextString());
                }
            } else if (name.equals("City")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$City(null);
                } else {
                    City CityObj = CityRealmProxy.createUsingJsonStream(realm, reader);
                    ((EditOfferRealmProxyInterface) obj).realmSet$City(CityObj);
                }
            } else if (name.equals("State")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$State(null);
                } else {
                    State StateObj = StateRealmProxy.createUsingJsonStream(realm, reader);
                    ((EditOfferRealmProxyInterface) obj).realmSet$State(StateObj);
                }
            } else if (name.equals("AgahiCategories")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$AgahiCategories(null);
                } else {
                    // Each array element is parsed as a new Category and appended in stream order.
                    // Existing list contents are not cleared first.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Category item = CategoryRealmProxy.createUsingJsonStream(realm, reader);
                        ((EditOfferRealmProxyInterface) obj).realmGet$AgahiCategories().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("CoverPrice")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // A JSON null CoverPrice throws after the null token is consumed.
                    throw new IllegalArgumentException("Trying to set non-nullable field CoverPrice to null.");
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$CoverPrice((long) reader.nextLong());
                }
            } else if (name.equals("PublishedYear")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$PublishedYear(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$PublishedYear((String) reader.nextString());
                }
            } else if (name.equals("PageShortage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EditOfferRealmProxyInterface) obj).realmSet$PageShortage(null);
                } else {
                    ((EditOfferRealmProxyInterface) obj).realmSet$PageShortage((String) reader.nextString());
                }
            } else {
                // Unrecognised keys are skipped whole, including any nested objects or arrays
                // under them.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; the reader is left after its closing brace.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the argument unchanged when it already belongs to a Realm on the same file.
     * Otherwise, with update true, an existing row with the same AgahiId is overwritten through
     * update. Without such a row, or without update, copy creates a new row. The cache maps each
     * source object to its managed counterpart across the recursion.
     */
    public static EditOffer copyOrUpdate(Realm realm, EditOffer object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The comparison is by file path, not Realm instance, so an object from another instance
        // on the same file is returned as is.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        EditOffer realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(EditOffer.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up the existing row by the source object's primary key.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((EditOfferRealmProxyInterface) object).realmGet$AgahiId());
            if (rowIndex != -1L) {
                realmObject = new EditOfferRealmProxy(realm.schema.getColumnInfo(EditOffer.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache entry is added before update runs, so nested objects that lead back to
                // this source reuse this proxy instead of creating another.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the copy path runs and creates one.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static EditOffer copy(Realm realm, EditOffer newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Creates the row with the source's AgahiId as its primary key.
        EditOffer realmObject = realm.createObject(EditOffer.class, ((EditOfferRealmProxyInterface) newObject).realmGet$AgahiId());
        // Registered before any link is followed, so a cycle back to newObject resolves to this
        // realmObject.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiId(((EditOfferRealmProxyInterface) newObject).realmGet$AgahiId());
        // For each link, a source object already in the cache is reused; otherwise it is copied or
        // updated through its own proxy with the same update flag. A null link is stored as null.
        BookState BookStateObj = ((EditOfferRealmProxyInterface) newObject).realmGet$BookState();
        if (BookStateObj != null) {
            BookState cacheBookState = (BookState) cache.get(BookStateObj);
            if (cacheBookState != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(cacheBookState);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(BookStateRealmProxy.copyOrUpdate(realm, BookStateObj, update, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(null);
        }
        // The AgahiType link follows the same cache-or-copyOrUpdate rule as BookState, using the
        // OfferType proxy.
        OfferType AgahiTypeObj = ((EditOfferRealmProxyInterface) newObject).realmGet$AgahiType();
        if (AgahiTypeObj != null) {
            OfferType cacheAgahiType = (OfferType) cache.get(AgahiTypeObj);
            if (cacheAgahiType != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(cacheAgahiType);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(OfferTypeRealmProxy.copyOrUpdate(realm, AgahiTypeObj, update, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(null);
        }
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Name(((EditOfferRealmProxyInterface) newObject).realmGet$Name());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Description(((EditOfferRealmProxyInterface) newObject).realmGet$Description());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Price(((EditOfferRealmProxyInterface) newObject).realmGet$Price());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Sharayet(((EditOfferRealmProxyInterface) newObject).realmGet$Sharayet());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Publication(((EditOfferRealmProxyInterface) newObject).realmGet$Publication());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Authors(((EditOfferRealmProxyInterface) newObject).realmGet$Authors());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Rupture(((EditOfferRealmProxyInterface) newObject).realmGet$Rupture());
        // The City link follows the same cache-or-copyOrUpdate rule, using the City proxy.
        City CityObj = ((EditOfferRealmProxyInterface) newObject).realmGet$City();
        if (CityObj != null) {
            City cacheCity = (City) cache.get(CityObj);
            if (cacheCity != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$City(cacheCity);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$City(CityRealmProxy.copyOrUpdate(realm, CityObj, update, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$City(null);
        }
        // The State link follows the same cache-or-copyOrUpdate rule, using the State proxy.
        State StateObj = ((EditOfferRealmProxyInterface) newObject).realmGet$State();
        if (StateObj != null) {
            State cacheState = (State) cache.get(StateObj);
            if (cacheState != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$State(cacheState);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$State(StateRealmProxy.copyOrUpdate(realm, StateObj, update, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$State(null);
        }
        // Appends each source Category to the new row's list, in order, without clearing first. A
        // null source list leaves the new list empty.
        RealmList<Category> AgahiCategoriesList = ((EditOfferRealmProxyInterface) newObject).realmGet$AgahiCategories();
        if (AgahiCategoriesList != null) {
            // This is the live list of the newly created row, so each add writes straight into the
            // row's link list.
            RealmList<Category> AgahiCategoriesRealmList = ((EditOfferRealmProxyInterface) realmObject).realmGet$AgahiCategories();
            for (int i = 0; i < AgahiCategoriesList.size(); i++) {
                Category AgahiCategoriesItem = AgahiCategoriesList.get(i);
                // A Category already copied earlier in this call is reused, so one source item
                // appearing twice links to one managed row.
                Category cacheAgahiCategories = (Category) cache.get(AgahiCategoriesItem);
                if (cacheAgahiCategories != null) {
                    AgahiCategoriesRealmList.add(cacheAgahiCategories);
                } else {
                    // An uncached Category is copied or updated with the same update flag, and the
                    // result is appended.
                    AgahiCategoriesRealmList.add(CategoryRealmProxy.copyOrUpdate(realm, AgahiCategoriesList.get(i), update, cache));
                }
            }
        }
        ((EditOfferRealmProxyInterface) realmObject).realmSet$CoverPrice(((EditOfferRealmProxyInterface) newObject).realmGet$CoverPrice());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$PublishedYear(((EditOfferRealmProxyInterface) newObject).realmGet$PublishedYear());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$PageShortage(((EditOfferRealmProxyInterface) newObject).realmGet$PageShortage());
        // The result is the new managed object, with every field taken from newObject.
        return realmObject;
    }

    /**
     * Builds an unmanaged EditOffer holding the managed object's values, following links up to
     * maxDepth. The cache records each copied object with the lowest depth it was reached at, so
     * shared or cyclic references map to one unmanaged object.
     */
    public static EditOffer createDetachedCopy(EditOffer realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Past the depth limit the link is cut off as null. For example, with maxDepth 1 this
        // object is copied at depth 0, its links at depth 1, and their own links at depth 2 become
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        EditOffer standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // The object was already filled at this depth or a shallower one, so its links
                // reach at least as deep and it is reused unchanged.
                return (EditOffer)cachedObject.object;
            } else {
                // The object was first filled at a deeper level and may have cut-off links. It is
                // refilled below at the new, shallower depth. For example, first met at depth 2
                // with maxDepth 2, then met at depth 1, its links are copied again at depth 2.
                standaloneObject = (EditOffer)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new EditOffer();
            // Registered before the fields are filled, so a cycle back to this object returns it
            // instead of recursing forever.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$AgahiId(((EditOfferRealmProxyInterface) realmObject).realmGet$AgahiId());

        // Deep copy of BookState
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$BookState(BookStateRealmProxy.createDetachedCopy(((EditOfferRealmProxyInterface) realmObject).realmGet$BookState(), currentDepth + 1, maxDepth, cache));

        // Deep copy of AgahiType
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$AgahiType(OfferTypeRealmProxy.createDetachedCopy(((EditOfferRealmProxyInterface) realmObject).realmGet$AgahiType(), currentDepth + 1, maxDepth, cache));
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Name(((EditOfferRealmProxyInterface) realmObject).realmGet$Name());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Description(((EditOfferRealmProxyInterface) realmObject).realmGet$Description());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Price(((EditOfferRealmProxyInterface) realmObject).realmGet$Price());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Sharayet(((EditOfferRealmProxyInterface) realmObject).realmGet$Sharayet());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Publication(((EditOfferRealmProxyInterface) realmObject).realmGet$Publication());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Authors(((EditOfferRealmProxyInterface) realmObject).realmGet$Authors());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$Rupture(((EditOfferRealmProxyInterface) realmObject).realmGet$Rupture());

        // Deep copy of City
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$City(CityRealmProxy.createDetachedCopy(((EditOfferRealmProxyInterface) realmObject).realmGet$City(), currentDepth + 1, maxDepth, cache));

        // Deep copy of State
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$State(StateRealmProxy.createDetachedCopy(((EditOfferRealmProxyInterface) realmObject).realmGet$State(), currentDepth + 1, maxDepth, cache));

        // Deep copy of AgahiCategories
        if (currentDepth == maxDepth) {
            ((EditOfferRealmProxyInterface) standaloneObject).realmSet$AgahiCategories(null);
        } else {
            // Reached only when currentDepth is below maxDepth; at maxDepth the list is set to
            // null rather than filled with cut-off items.
            RealmList<Category> managedAgahiCategoriesList = ((EditOfferRealmProxyInterface) realmObject).realmGet$AgahiCategories();
            // A fresh unmanaged list is attached to the copy first and then filled, so the copy
            // owns a list separate from the managed one.
            RealmList<Category> standaloneAgahiCategoriesList = new RealmList<Category>();
            ((EditOfferRealmProxyInterface) standaloneObject).realmSet$AgahiCategories(standaloneAgahiCategoriesList);
            // nextDepth is at most maxDepth here, so each Category is copied rather than cut off.
            int nextDepth = currentDepth + 1;
            int size = managedAgahiCategoriesList.size();
            for (int i = 0; i < size; i++) {
                // Items go through the shared cache, so a Category repeated in the list, or also
                // reachable elsewhere, becomes one unmanaged object.
                Category item = CategoryRealmProxy.createDetachedCopy(managedAgahiCategoriesList.get(i), nextDepth, maxDepth, cache);
                standaloneAgahiCategoriesList.add(item);
            }
        }
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$CoverPrice(((EditOfferRealmProxyInterface) realmObject).realmGet$CoverPrice());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$PublishedYear(((EditOfferRealmProxyInterface) realmObject).realmGet$PublishedYear());
        ((EditOfferRealmProxyInterface) standaloneObject).realmSet$PageShortage(((EditOfferRealmProxyInterface) realmObject).realmGet$PageShortage());
        // The result holds plain values and unmanaged links, with no row or Realm attached.
        return standaloneObject;
    }

    /**
     * Overwrites every field of the existing managed object with newObject's values, except
     * AgahiId, which is the key the row was found by. Linked objects go through their own
     * copyOrUpdate with update forced to true, so nested rows with matching keys are overwritten
     * too.
     */
    static EditOffer update(Realm realm, EditOffer realmObject, EditOffer newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // A cached BookState is reused; otherwise it is copied or updated with update true. A null
        // link clears the stored one.
        BookState BookStateObj = ((EditOfferRealmProxyInterface) newObject).realmGet$BookState();
        if (BookStateObj != null) {
            BookState cacheBookState = (BookState) cache.get(BookStateObj);
            if (cacheBookState != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(cacheBookState);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(BookStateRealmProxy.copyOrUpdate(realm, BookStateObj, true, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$BookState(null);
        }
        // The AgahiType link follows the same cache-or-copyOrUpdate rule with update forced to
        // true.
        OfferType AgahiTypeObj = ((EditOfferRealmProxyInterface) newObject).realmGet$AgahiType();
        if (AgahiTypeObj != null) {
            OfferType cacheAgahiType = (OfferType) cache.get(AgahiTypeObj);
            if (cacheAgahiType != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(cacheAgahiType);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(OfferTypeRealmProxy.copyOrUpdate(realm, AgahiTypeObj, true, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$AgahiType(null);
        }
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Name(((EditOfferRealmProxyInterface) newObject).realmGet$Name());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Description(((EditOfferRealmProxyInterface) newObject).realmGet$Description());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Price(((EditOfferRealmProxyInterface) newObject).realmGet$Price());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Sharayet(((EditOfferRealmProxyInterface) newObject).realmGet$Sharayet());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Publication(((EditOfferRealmProxyInterface) newObject).realmGet$Publication());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Authors(((EditOfferRealmProxyInterface) newObject).realmGet$Authors());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$Rupture(((EditOfferRealmProxyInterface) newObject).realmGet$Rupture());
        // The City link follows the same cache-or-copyOrUpdate rule with update forced to true.
        City CityObj = ((EditOfferRealmProxyInterface) newObject).realmGet$City();
        if (CityObj != null) {
            City cacheCity = (City) cache.get(CityObj);
            if (cacheCity != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$City(cacheCity);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$City(CityRealmProxy.copyOrUpdate(realm, CityObj, true, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$City(null);
        }
        // The State link follows the same cache-or-copyOrUpdate rule with update forced to true.
        State StateObj = ((EditOfferRealmProxyInterface) newObject).realmGet$State();
        if (StateObj != null) {
            State cacheState = (State) cache.get(StateObj);
            if (cacheState != null) {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$State(cacheState);
            } else {
                ((EditOfferRealmProxyInterface) realmObject).realmSet$State(StateRealmProxy.copyOrUpdate(realm, StateObj, true, cache));
            }
        } else {
            ((EditOfferRealmProxyInterface) realmObject).realmSet$State(null);
        }
        // Fetches the source list and the live list of the existing row before rebuilding it.
        RealmList<Category> AgahiCategoriesList = ((EditOfferRealmProxyInterface) newObject).realmGet$AgahiCategories();
        RealmList<Category> AgahiCategoriesRealmList = ((EditOfferRealmProxyInterface) realmObject).realmGet$AgahiCategories();
        // The stored list is emptied first, so afterwards it holds exactly newObject's items in
        // order. A null source list leaves it empty.
        AgahiCategoriesRealmList.clear();
        if (AgahiCategoriesList != null) {
            for (int i = 0; i < AgahiCategoriesList.size(); i++) {
                Category AgahiCategoriesItem = AgahiCategoriesList.get(i);
                // Items already in the cache are linked directly rather than copied a second time.
                Category cacheAgahiCategories = (Category) cache.get(AgahiCategoriesItem);
                if (cacheAgahiCategories != null) {
                    AgahiCategoriesRealmList.add(cacheAgahiCategories);
                } else {
                    // Uncached items are copied or updated with update forced to true.
                    AgahiCategoriesRealmList.add(CategoryRealmProxy.copyOrUpdate(realm, AgahiCategoriesList.get(i), true, cache));
                }
            }
        }
        ((EditOfferRealmProxyInterface) realmObject).realmSet$CoverPrice(((EditOfferRealmProxyInterface) newObject).realmGet$CoverPrice());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$PublishedYear(((EditOfferRealmProxyInterface) newObject).realmGet$PublishedYear());
        ((EditOfferRealmProxyInterface) realmObject).realmSet$PageShortage(((EditOfferRealmProxyInterface) newObject).realmGet$PageShortage());
        // Returns the same managed object that was passed in, now carrying newObject's values.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object reports "Invalid object" instead of reading columns.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("EditOffer = [");
        stringBuilder.append("{AgahiId:");
        stringBuilder.append(realmGet$AgahiId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{BookState:");
        // Linked objects appear only as their type name or "null", so printing does not recurse
        // into linked rows.
        stringBuilder.append(realmGet$BookState() != null ? "BookState" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{AgahiType:");
        stringBuilder.append(realmGet$AgahiType() != null ? "OfferType" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Name:");
        // String fields print their value, or the text null when empty.
        stringBuilder.append(realmGet$Name() != null ? realmGet$Name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Description:");
        stringBuilder.append(realmGet$Description() != null ? realmGet$Description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Price:");
        stringBuilder.append(realmGet$Price());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Sharayet:");
        stringBuilder.append(realmGet$Sharayet() != null ? realmGet$Sharayet() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Publication:");
        stringBuilder.append(realmGet$Publication() != null ? realmGet$Publication() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Authors:");
        stringBuilder.append(realmGet$Authors() != null ? realmGet$Authors() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Rupture:");
        stringBuilder.append(realmGet$Rupture() != null ? realmGet$Rupture() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{City:");
        stringBuilder.append(realmGet$City() != null ? "City" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{State:");
        stringBuilder.append(realmGet$State() != null ? "State" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{AgahiCategories:");
        // The list appears only as its size, for example RealmList<Category>[3]. This call also
        // creates the cached list wrapper if it did not exist yet.
        stringBuilder.append("RealmList<Category>[").append(realmGet$AgahiCategories().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{CoverPrice:");
        stringBuilder.append(realmGet$CoverPrice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PublishedYear:");
        stringBuilder.append(realmGet$PublishedYear() != null ? realmGet$PublishedYear() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PageShortage:");
        stringBuilder.append(realmGet$PageShortage() != null ? realmGet$PageShortage() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity rests on Realm file path, table name and row index, not on field values, so
        // this hash stays consistent with equals.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Uses the usual 17/31 combining scheme over the three parts.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. For a row index of 5 the high half is zero, so
        // this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another EditOfferRealmProxy can be equal; a plain
        // EditOffer never is.
        if (o == null || getClass() != o.getClass()) return false;

        EditOfferRealmProxy aEditOffer = (EditOfferRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aEditOffer.realm.getPath();
        // A null-safe comparison: two null paths count as equal, while null against a value does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aEditOffer.row.getTable().getName();
        // Table names are compared the same way, so proxies over different tables differ even at
        // the same row index.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances over the same file, table and row are equal.
        if (row.getIndex() != aEditOffer.row.getIndex()) return false;

        return true;
    }

}
