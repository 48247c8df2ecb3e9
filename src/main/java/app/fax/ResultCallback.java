package app.fax;

import com.gartaza.faxlib.Api.ApiResponse;
import com.gartaza.faxlib.Api.CoverPageQueryResult;

/**
 * Receives the response of a cover page query.
 */
public interface ResultCallback {
    void onResult(ApiResponse<CoverPageQueryResult> result);
}
