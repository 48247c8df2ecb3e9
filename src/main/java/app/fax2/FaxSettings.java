/*
 * Holds fax preferences in memory and moves them to and from SharedPreferences under fixed string
 * keys. load reads each key with a default and fills a new instance through its setters, and save
 * writes all seven fields back in one edit. The key strings must match between the two methods, or
 * a saved value would come back as its default.
 */
package app.fax2;

import android.content.SharedPreferences;

public class FaxSettings {
	/**
	 * name and userId have setters but no getters here; they are only persisted through save.
	 */
	String name, userId, pageSize, from, coverPageId;
	String countryCode;
	boolean attachmentOnly;

	public String getCountryCode() {
		return countryCode;
	}

	public String getCoverPageId() {
		return coverPageId;
	}

	public String getFrom() {
		return from;
	}
	
	public String getPageSize() {
		return pageSize;
	}
	public boolean isAttachmentOnly() {
		return attachmentOnly;
	}

	/**
	 * commit writes synchronously, so this blocks the calling thread until the preferences are
	 * stored.
	 */
	public void save(SharedPreferences preferences) {
		preferences.edit().putString("pref_your_name", this.name)
				.putString("pref_user_id", this.userId)
				.putString("pref_page_size", this.pageSize)
				.putString("pref_country_code", this.countryCode)
				.putBoolean("pref_fax_attachment_only", this.attachmentOnly)
				.putString("pref_from", this.from)
				.putString("pref_cover_page_id", this.coverPageId)
				.commit();
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCoverPageId(String coverPageId) {
		this.coverPageId = coverPageId;
	}

	public void setAttachmentOnly(boolean attachmentOnly) {
		this.attachmentOnly = attachmentOnly;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static FaxSettings load(SharedPreferences preferences) {
		String myName = preferences.getString("pref_your_name", "");
		String myEmail = preferences.getString("pref_email_address", "");
		String myUserId = preferences.getString("pref_user_id", "");

		// When a key is absent, page size defaults to a4 and attachment-only to true, and the
		// other strings to empty.
		String pageSize = preferences.getString("pref_page_size", "a4");
		String countryCode = preferences.getString("pref_country_code", "");
		boolean attachmentOnly = preferences.getBoolean(
				"pref_fax_attachment_only", true);
		String from = preferences.getString("pref_from", "");
		String coverPageId = preferences.getString("pref_cover_page_id", "");

		FaxSettings settings = new FaxSettings();
		settings.setName(myName);

		settings.setUserId(myUserId);
		settings.setPageSize(pageSize);
		settings.setCountryCode(countryCode);
		settings.setFrom(from);
		settings.setAttachmentOnly(attachmentOnly);
		settings.setCoverPageId(coverPageId);
		return settings;
	}
}
