package backup;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveBackupListTask implements Continuation {
	@Override
	public Object then(final Task task) {
		final FileList files = (FileList) task.getResult();
		final Map<String, File> jsonFiles = new HashMap<>();
		final Map<String, File> zipFiles = new HashMap<>();
		// For example, "x-abcdefgh-123-12345678901234.json" gives prefix "x-abcdefgh-123",
		// timestamp "12345678901234" and extension "json". Names that do not match are skipped.
		final Pattern patternFileName = Pattern.compile("^(\\w{1}-\\w{8}-\\w{3})-(\\d{14})\\.(\\w+)$");

		for (final File file : files.getFiles()) {
			final Matcher matcher = patternFileName.matcher(file.getName());
			if (matcher.find()) {
				final MatchResult matchResult = matcher.toMatchResult();
				final String namePrefix = matchResult.group(1);
				final String timestamp = matchResult.group(2);
				final String extension = matchResult.group(3);
				if ("json".equalsIgnoreCase(extension)) {
					// A later file with the same key replaces an earlier one, so only the last one
					// listed is kept.
					jsonFiles.put(namePrefix + '-' + timestamp, file);
				} else if ("zip".equalsIgnoreCase(extension)) {
					zipFiles.put(namePrefix + '-' + timestamp, file);
				}
			}
		}

		final List<BackupInfo> backupList = new ArrayList<>();
		// The output order follows HashMap iteration and is unspecified. Sort the list through
		// BackupInfo's compareTo if order matters.
		for (Map.Entry<String, File> entry : jsonFiles.entrySet()) {
			final String namePrefix = entry.getKey();
			if (zipFiles.containsKey(namePrefix)) {
				final BackupInfo backupInfo = new BackupInfo();
				// The key is a 14-character prefix, a dash and 14 digits, so these substrings
				// split it back. Both widths are fixed by the regex.
				backupInfo.namePrefix = namePrefix.substring(0, 14);
				backupInfo.timestamp = namePrefix.substring(15, 29);
				backupInfo.jsonFileId = entry.getValue().getId();
				backupInfo.zipFileId = zipFiles.get(namePrefix).getId();
				backupList.add(backupInfo);
			}
		}

		return backupList;
	}
}
