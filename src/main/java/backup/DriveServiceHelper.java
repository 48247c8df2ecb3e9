package backup;

import com.google.api.services.drive.Drive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DriveServiceHelper {

	public static final Logger LOG = LoggerFactory.getLogger("DriveServiceHelper");

	public final Drive drive;
	/**
	 * Work submitted here runs one task at a time, in submission order.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();

	public DriveServiceHelper(Drive drive) {
		this.drive = drive;
	}
}
