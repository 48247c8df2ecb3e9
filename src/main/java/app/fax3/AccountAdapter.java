/*
 * Maps Account objects to and from rows of one SQLite table through DBFlow's ModelAdapter
 * contract. Writes go either through bindToInsertStatement, which fills the 19 positional
 * placeholders of getInsertStatementQuery, or through putValues, which fills ContentValues keyed
 * by the AccountProperties columns. loadFromCursor is the read path back. All three share the Date
 * converter made in the constructor, so every Date field is stored as an INTEGER. Several fields
 * live in columns with other names, for example email in user_id and phone in user_name, and the
 * same pairing must be kept in all three methods.
 */
package app.fax3;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class AccountAdapter extends ModelAdapter<Account> {
    /**
     * Shared by every bind, put and load method to turn each Date field into the long stored in
     * its INTEGER column and back again.
     */
    private final DateConverter dateConverter;

    public AccountAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder returns a general type converter, so the cast throws ClassCastException if
        // anything other than a DateConverter is registered for Date.
        this.dateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Account account) {
        // The id is written too, inside putValues, because the table declares id as a plain
        // primary key without AUTOINCREMENT and the insert query lists it explicitly.
        putValues(contentValues, account);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Account account, int i) {
        // i is the caller's offset and placeholders are 1-based, so with i = 0 the id lands in
        // slot 1 and full_name in slot 19; the slot order must match the column list in
        // getInsertStatementQuery exactly.
        statement.bindLong(i + 1, account.accountId);
        // email is stored in the user_id column; a null binds SQL NULL, and since getCreationQuery
        // declares user_id NOT NULL, SQLite rejects such a row.
        if (account.email != null) {
            statement.bindString(i + 2, account.email);
        } else {
            statement.bindNull(i + 2);
        }
        if (account.phone != null) {
            statement.bindString(i + 3, account.phone);
        } else {
            statement.bindNull(i + 3);
        }
        if (account.userName != null) {
            statement.bindString(i + 4, account.userName);
        } else {
            statement.bindNull(i + 4);
        }
        // l stays null unless lastSyncDate is set, which sends that case to bindNull below; the
        // two dates before it reach the same result with inline ternaries.
        Long l = null;
        // createdDate is stored in last_update as the converter's epoch-millisecond value.
        Long dbValue = account.createdDate != null ? this.dateConverter.getDBValue(account.createdDate) : null;
        if (dbValue != null) {
            statement.bindLong(i + 5, dbValue.longValue());
        } else {
            statement.bindNull(i + 5);
        }
        Long dbValue2 = account.expiryDate != null ? this.dateConverter.getDBValue(account.expiryDate) : null;
        if (dbValue2 != null) {
            statement.bindLong(i + 6, dbValue2.longValue());
        } else {
            statement.bindNull(i + 6);
        }
        if (account.balance != null) {
            statement.bindString(i + 7, account.balance);
        } else {
            statement.bindNull(i + 7);
        }
        if (account.lastSyncDate != null) {
            l = this.dateConverter.getDBValue(account.lastSyncDate);
        }
        if (l != null) {
            statement.bindLong(i + 8, l.longValue());
        } else {
            statement.bindNull(i + 8);
        }
        if (account.creditsDisplay != null) {
            statement.bindString(i + 9, account.creditsDisplay);
        } else {
            statement.bindNull(i + 9);
        }
        // pollInterval is a primitive long stored in last_message_id, so it has no null branch.
        statement.bindLong(i + 10, account.pollInterval);
        // Three text columns get a fallback instead of NULL: senderName becomes the empty string,
        // paperSize "a4" and authToken "D". loadFromCursor applies no fallback, so an Account
        // saved with senderName null reads back with senderName equal to "".
        if (account.senderName != null) {
            statement.bindString(i + 11, account.senderName);
        } else {
            statement.bindString(i + 11, "");
        }

        if (account.paperSize != null) {
            statement.bindString(i + 12, account.paperSize);
        } else {
            statement.bindString(i + 12, "a4");
        }
        if (account.authToken != null) {
            statement.bindString(i + 13, account.authToken);
        } else {
            statement.bindString(i + 13, "D");
        }

        // quota and pendingCredits go into service_end_date and current_cut_off_date as plain
        // longs, with no date conversion.
        statement.bindLong(i + 14, account.quota);
        statement.bindLong(i + 15, account.pendingCredits);
        if (account.coverNote != null) {
            statement.bindString(i + 16, account.coverNote);
        } else {
            statement.bindNull(i + 16);
        }
        // active is stored as 1 or 0 in showPortalLink; the read path treats only 1 as true.
        statement.bindLong(i + 17, account.active ? 1 : 0);
        if (account.footer != null) {
            statement.bindString(i + 18, account.footer);
        } else {
            statement.bindNull(i + 18);
        }
        if (account.accountName != null) {
            statement.bindString(i + 19, account.accountName);
        } else {
            statement.bindNull(i + 19);
        }
    }

    /**
     * Builds the same 19 column values as bindToInsertStatement, including id, but keyed by the
     * AccountProperties columns instead of by position. It applies the same null handling and the
     * same three fallbacks, so a change to either method must be mirrored in the other.
     */
    public final void putValues(ContentValues contentValues, Account account) {
        contentValues.put(AccountProperties.idProperty.a(), Long.valueOf(account.accountId));
        if (account.email != null) {
            contentValues.put(AccountProperties.userIdProperty.a(), account.email);
        } else {
            contentValues.putNull(AccountProperties.userIdProperty.a());
        }
        if (account.phone != null) {
            contentValues.put(AccountProperties.userNameProperty.a(), account.phone);
        } else {
            contentValues.putNull(AccountProperties.userNameProperty.a());
        }
        if (account.userName != null) {
            contentValues.put(AccountProperties.tokenProperty.a(), account.userName);
        } else {
            contentValues.putNull(AccountProperties.tokenProperty.a());
        }
        // The converter's Long is unboxed before put, so no Date object ever reaches the
        // ContentValues.
        Long dbValue = account.createdDate != null ? this.dateConverter.getDBValue(account.createdDate) : null;
        if (dbValue != null) {
            contentValues.put(AccountProperties.lastUpdateProperty.a(), dbValue.longValue());
        } else {
            contentValues.putNull(AccountProperties.lastUpdateProperty.a());
        }
        Long dbValue2 = account.expiryDate != null ? this.dateConverter.getDBValue(account.expiryDate) : null;
        if (dbValue2 != null) {
            contentValues.put(AccountProperties.lastModifiedProperty.a(), dbValue2.longValue());
        } else {
            contentValues.putNull(AccountProperties.lastModifiedProperty.a());
        }
        if (account.balance != null) {
            contentValues.put(AccountProperties.freePagesAvailableProperty.a(), account.balance);
        } else {
            contentValues.putNull(AccountProperties.freePagesAvailableProperty.a());
        }
        Long dbValue3 = account.lastSyncDate != null ? this.dateConverter.getDBValue(account.lastSyncDate) : null;
        if (dbValue3 != null) {
            contentValues.put(AccountProperties.freePagesAvailableValidUtilProperty.a(), dbValue3.longValue());
        } else {
            contentValues.putNull(AccountProperties.freePagesAvailableValidUtilProperty.a());
        }
        if (account.creditsDisplay != null) {
            contentValues.put(AccountProperties.creditsProperty.a(), account.creditsDisplay);
        } else {
            contentValues.putNull(AccountProperties.creditsProperty.a());
        }
        contentValues.put(AccountProperties.lastMessageIdProperty.a(), Long.valueOf(account.pollInterval));
        if (account.senderName != null) {
            contentValues.put(AccountProperties.emailProperty.a(), account.senderName);
        } else {
            contentValues.put(AccountProperties.emailProperty.a(), "");
        }
        if (account.paperSize != null) {
            contentValues.put(AccountProperties.pageSizeProperty.a(), account.paperSize);
        } else {
            contentValues.put(AccountProperties.pageSizeProperty.a(), "a4");
        }

        if (account.authToken != null) {
            contentValues.put(AccountProperties.freeCreditPeriodProperty.a(), account.authToken);
        } else {
            contentValues.put(AccountProperties.freeCreditPeriodProperty.a(), "D");
        }

        contentValues.put(AccountProperties.serviceEndDateProperty.a(), Long.valueOf(account.quota));
        contentValues.put(AccountProperties.currentCutOffDateProperty.a(), Long.valueOf(account.pendingCredits));

        if (account.coverNote != null) {
            contentValues.put(AccountProperties.accountNoProperty.a(), account.coverNote);
        } else {
            contentValues.putNull(AccountProperties.accountNoProperty.a());
        }

        // An int 1 or 0 is stored, matching the insert path, even though showPortalLinkProperty is
        // typed Boolean.
        contentValues.put(AccountProperties.showPortalLinkProperty.a(), account.active ? 1 : 0);
        if (account.footer != null) {
            contentValues.put(AccountProperties.renewPlanUrlProperty.a(), account.footer);
        } else {
            contentValues.putNull(AccountProperties.renewPlanUrlProperty.a());
        }

        if (account.accountName != null) {
            contentValues.put(AccountProperties.fullNameProperty.a(), account.accountName);
        } else {
            contentValues.putNull(AccountProperties.fullNameProperty.a());
        }
    }

    @Override
    public final boolean exists(Account account, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the id clause, and any count above zero means the row exists; there
        // is no id > 0 guard, so an Account with id 0 still queries the table.
        return new Select(Method.count()).from(Account.class).where(getPrimaryConditionClause(account)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Account account) {
        ConditionGroup clause = ConditionGroup.clause();
        // The id column alone identifies a row, matching PRIMARY KEY(id) in the creation query.
        clause.and(AccountProperties.idProperty.eq(account.accountId));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Account account) {
        // getColumnIndex returns -1 when the cursor's projection lacks the column. That case and a
        // SQL NULL both reset the field to 0, null or false, so every field is overwritten and a
        // reused Account keeps nothing from an earlier row.
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.accountId = cursor.getLong(columnIndex);
        } else {
            account.accountId = 0;
        }
        columnIndex = cursor.getColumnIndex("user_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.email = cursor.getString(columnIndex);
        } else {
            account.email = null;
        }
        columnIndex = cursor.getColumnIndex("user_name");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.phone = cursor.getString(columnIndex);
        } else {
            account.phone = null;
        }
        columnIndex = cursor.getColumnIndex("token");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.userName = cursor.getString(columnIndex);
        } else {
            account.userName = null;
        }
        columnIndex = cursor.getColumnIndex("last_update");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // The stored milliseconds are turned back into a Date by the same converter that wrote
            // them.
            account.createdDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex)));
        } else {
            account.createdDate = null;
        }
        columnIndex = cursor.getColumnIndex("last_modified");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.expiryDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex)));
        } else {
            account.expiryDate = null;
        }
        columnIndex = cursor.getColumnIndex("free_pages_available");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.balance = cursor.getString(columnIndex);
        } else {
            account.balance = null;
        }
        columnIndex = cursor.getColumnIndex("free_pages_available_valid_util");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.lastSyncDate = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex)));
        } else {
            account.lastSyncDate = null;
        }
        columnIndex = cursor.getColumnIndex("credits");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.creditsDisplay = cursor.getString(columnIndex);
        } else {
            account.creditsDisplay = null;
        }
        columnIndex = cursor.getColumnIndex("last_message_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.pollInterval = cursor.getLong(columnIndex);
        } else {
            account.pollInterval = 0;
        }
        // The email column holds senderName; a row written through this adapter has "" here rather
        // than NULL when senderName was null.
        columnIndex = cursor.getColumnIndex("email");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.senderName = cursor.getString(columnIndex);
        } else {
            account.senderName = null;
        }

        columnIndex = cursor.getColumnIndex("page_size");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.paperSize = cursor.getString(columnIndex);
        } else {
            account.paperSize = null;
        }
        columnIndex = cursor.getColumnIndex("free_credit_period");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.authToken = cursor.getString(columnIndex);
        } else {
            account.authToken = null;
        }
        columnIndex = cursor.getColumnIndex("service_end_date");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.quota = cursor.getLong(columnIndex);
        } else {
            account.quota = 0;
        }
        columnIndex = cursor.getColumnIndex("current_cut_off_date");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.pendingCredits = cursor.getLong(columnIndex);
        } else {
            account.pendingCredits = 0;
        }
        columnIndex = cursor.getColumnIndex("accountNo");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.coverNote = cursor.getString(columnIndex);
        } else {
            account.coverNote = null;
        }
        columnIndex = cursor.getColumnIndex("showPortalLink");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // Only exactly 1 reads as true; 0 or any other integer, such as 2, gives false.
            account.active = cursor.getInt(columnIndex) == 1;
        } else {
            account.active = false;
        }
        columnIndex = cursor.getColumnIndex("renew_plan_url");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            account.footer = cursor.getString(columnIndex);
        } else {
            account.footer = null;
        }
        columnIndex = cursor.getColumnIndex("full_name");
        // Same rule as the other columns with the test inverted: a missing column or NULL gives
        // null.
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            account.accountName = null;
        } else {
            account.accountName = cursor.getString(columnIndex);
        }
    }

    @Override
    public final Account newInstance() {
        // loadFromCursor overwrites every field, so whatever the bare constructor sets never
        // survives a load.
        return new Account();
    }

    @Override
    public final String getTableName() {
        return "`EFaxUser`";
    }

    @Override
    public final Class<Account> getModelClass() {
        return Account.class;
    }

    @Override
    public final String getCreationQuery() {
        // Date fields map to INTEGER columns to hold the converter's longs, and showPortalLink is
        // INTEGER for the 1/0 boolean. IF NOT EXISTS makes the statement do nothing when the table
        // is already there.
        return "CREATE TABLE IF NOT EXISTS `EFaxUser`(`id` INTEGER,`user_id` TEXT NOT NULL,`user_name` TEXT NOT NULL,`token` TEXT NOT NULL,`last_update` INTEGER,`last_modified` INTEGER NOT NULL,`free_pages_available` TEXT NOT NULL,`free_pages_available_valid_util` INTEGER,`credits` TEXT,`last_message_id` INTEGER NOT NULL,`email` TEXT,`page_size` TEXT,`free_credit_period` TEXT NOT NULL,`service_end_date` INTEGER NOT NULL,`current_cut_off_date` INTEGER NOT NULL,`accountNo` TEXT NOT NULL,`showPortalLink` INTEGER NOT NULL,`renew_plan_url` TEXT NOT NULL,`full_name` TEXT NOT NULL, PRIMARY KEY(`id`));";
    }

    @Override
    public final String getInsertStatementQuery() {
        // The placeholder order here defines the slot numbers bindToInsertStatement uses, id first
        // and full_name last.
        return "INSERT INTO `EFaxUser`(`id`,`user_id`,`user_name`,`token`,`last_update`,`last_modified`,`free_pages_available`,`free_pages_available_valid_util`,`credits`,`last_message_id`,`email`,`page_size`,`free_credit_period`,`service_end_date`,`current_cut_off_date`,`accountNo`,`showPortalLink`,`renew_plan_url`,`full_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
