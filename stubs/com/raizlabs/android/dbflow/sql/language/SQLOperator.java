// Stand-in for DBFlow 3's SQLOperator (not served): a WHERE part that appends itself with its values as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<String> args);
}
