/*
 * Turns an exception into display text: null gives the fixed fallback, an ApiException gives its
 * first error-info message, then its own message, then the fallback, and an unknown host gives a
 * localized string.
 */
package app.fax2;

import app.fax.UpgradeManager;
import com.gartaza.faxlib.Api.ApiException;

import java.net.UnknownHostException;

public class ExceptionMessages {
	public static String getErrorMessage(Exception exception)
	{
		String errorText = "unknown exception";
		
		if (null == exception) {
			return errorText;
		}
		
		if (exception instanceof ApiException) {
			ApiException ae = (ApiException) exception;
			
			if (ae.getErrorInfos().size() > 0) { 
				errorText = ae.getErrorInfos().get(0).message;
			} else if (ae.getMessage() != null) {
				errorText = ae.getMessage();
			}
		}
		else if (exception instanceof UnknownHostException) {
			errorText = UpgradeManager.getInstance().getString(ResourceIds.unknownHostMessage);
		} else {
			// Can be null when the exception was built without a message.
			errorText = exception.getMessage();
		}

		return errorText;
	}	
}
