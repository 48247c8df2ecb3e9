package app.fax2;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.config.c_2;

import app.fax3.AccountAdapter;
import app.fax3.AttachmentAdapter;
import app.fax3.CreditEntryDataAdapter;
import app.fax3.FavouriteAdapter;
import app.fax3.GalteBexAdapter;
import app.fax3.GroupMemberStatements;
import app.fax3.MessageAdapter;
import app.fax3.RecipientAdapter;

/**
 * The app's database, FAX852db.db, with its eight tables. Jobs come before recipients and
 * attachments, and favourites before their members, so the tables are created in that order.
 */
public class FaxDatabase extends b_2 {
    public static final String NAME = "FAX852db";

    public static final int VERSION = 1;

    public FaxDatabase(c_2 holder) {
        addModelAdapter(new GalteBexAdapter(holder, this), holder);
        addModelAdapter(new RecipientAdapter(holder, this), holder);
        addModelAdapter(new AttachmentAdapter(holder, this), holder);
        addModelAdapter(new FavouriteAdapter(holder, this), holder);
        addModelAdapter(new GroupMemberStatements(holder, this), holder);
        addModelAdapter(new MessageAdapter(holder, this), holder);
        addModelAdapter(new AccountAdapter(holder, this), holder);
        addModelAdapter(new CreditEntryDataAdapter(holder, this), holder);
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
