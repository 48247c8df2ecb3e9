/*
 * Declares one DBFlow property per column of the Account table, which AccountAdapter uses as
 * ContentValues keys and in its id condition. Integer columns use LongProperty and the rest use
 * the generic Property typed by the Java value they hold. Property names follow the columns, not
 * the Account fields: userIdProperty, for instance, is the column AccountAdapter fills from email.
 */
package app.fax3;

import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

import vd.a_2;

public final class AccountProperties {
    public static final a_2 typeAdapter = new a_2() {
    };
    /**
     * The only property used to find a row; getPrimaryConditionClause compares it with accountId.
     */
    public static final LongProperty idProperty = new LongProperty(Account.class, "id");
    public static final Property<String> userIdProperty = new Property<>(Account.class, "user_id");
    public static final Property<String> userNameProperty = new Property<>(Account.class, "user_name");
    public static final Property<String> tokenProperty = new Property<>(Account.class, "token");
    /**
     * Typed Date while the column is INTEGER; AccountAdapter converts through its DateConverter
     * before storing.
     */
    public static final Property<Date> lastUpdateProperty = new Property<>(Account.class, "last_update");
    public static final Property<Date> lastModifiedProperty = new Property<>(Account.class, "last_modified");
    public static final Property<String> freePagesAvailableProperty = new Property<>(Account.class, "free_pages_available");
    public static final Property<Date> freePagesAvailableValidUtilProperty = new Property<>(Account.class, "free_pages_available_valid_util");
    public static final Property<String> creditsProperty = new Property<>(Account.class, "credits");
    public static final LongProperty lastMessageIdProperty = new LongProperty(Account.class, "last_message_id");
    public static final Property<String> emailProperty = new Property<>(Account.class, "email");
    public static final Property<String> pageSizeProperty = new Property<>(Account.class, "page_size");
    public static final Property<String> freeCreditPeriodProperty = new Property<>(Account.class, "free_credit_period");
    public static final LongProperty serviceEndDateProperty = new LongProperty(Account.class, "service_end_date");
    public static final LongProperty currentCutOffDateProperty = new LongProperty(Account.class, "current_cut_off_date");
    public static final Property<String> accountNoProperty = new Property<>(Account.class, "accountNo");
    /**
     * Typed Boolean, while the adapter writes 1 or 0 and reads only 1 as true.
     */
    public static final Property<Boolean> showPortalLinkProperty = new Property<>(Account.class, "showPortalLink");
    public static final Property<String> renewPlanUrlProperty = new Property<>(Account.class, "renew_plan_url");
    public static final Property<String> fullNameProperty = new Property<>(Account.class, "full_name");
}
