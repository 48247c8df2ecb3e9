/*
 * Callback contract that receives an ApiResult carrying a CoverPageQueryResult.
 */
package app.fax;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPageQueryResult;

public interface ResultCallback {
    void onResult(ApiResult<CoverPageQueryResult> result);
}
