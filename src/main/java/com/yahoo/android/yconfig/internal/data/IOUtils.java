package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The config files: the YUID mapping (sha1 of a YUID, or "default", to the etag of its last payload;
 * "latest": the etag of the current user's payload; "active": sha1 of the current user's YUID),
 * the parsed payloads by etag, and the GUID of the last good fetch.
 */
public final class IOUtils {
	private static final String YUID_MAPPING = "yuid_mapping.json";
	private static final String GUID = "guid";
	private static volatile File dir;

	private IOUtils() {
	}

	public static void init(Context context) {
		dir = new File(context.getFilesDir(), "yconfig");
		dir.mkdirs();
	}

	private static String read(String name) {
		File file = new File(dir, name);
		if (dir == null || !file.exists()) return null;
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e("YCONFIG", "Exception while reading " + name, e);
			return null;
		}
	}

	private static void write(String name, String text) {
		if (dir == null) return;
		try {
			Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e("YCONFIG", "Exception while writing " + name, e);
		}
	}

	public static synchronized JSONObject readYUIDMapping() {
		String text = read(YUID_MAPPING);
		try {
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static synchronized void updateYUIDMapping(FetchCommand fetchCommand) {
		String eTag = fetchCommand.fetcher.getETag();
		if (Utils.isEmpty(eTag)) return;
		JSONObject mapping = readYUIDMapping();
		if (mapping == null) mapping = new JSONObject();
		String yuid = fetchCommand.fetcher.getYUID();
		String user = Utils.isEmpty(yuid) ? "" : Utils.toSHA1(yuid);
		try {
			mapping.put(Utils.isEmpty(user) ? "default" : user, eTag);
			if (!NetworkRequestType.MAIL_FORCE_REFRESH.equals(fetchCommand.requestType)) {
				mapping.put("latest", eTag);
				mapping.put("active", user);
			}
		} catch (JSONException e) {
			return;
		}
		write(YUID_MAPPING, mapping.toString());
	}

	/** Whether the user of that YUID is the one the app's config is for. */
	public static boolean isActiveUser(String userId) {
		JSONObject mapping = readYUIDMapping();
		String active = mapping == null ? "" : mapping.optString("active");
		return (Utils.isEmpty(userId) ? "" : Utils.toSHA1(userId)).equals(active);
	}

	/** A forced fetch for another user is not the app's own: its listeners hear nothing. */
	public static boolean isNotifyFetchListeners(FetchCommand fetchCommand) {
		return !NetworkRequestType.MAIL_FORCE_REFRESH.equals(fetchCommand.requestType)
				|| isActiveUser(fetchCommand.fetcher.getYUID());
	}

	public static void storeParsedData(String parsedData, String eTag) {
		write("parsed_" + Utils.toSHA1(eTag) + ".json", parsedData);
	}

	public static String readParsedData(String eTag) {
		return read("parsed_" + Utils.toSHA1(eTag) + ".json");
	}

	public static void storeGUIDSuccessfulFetch(String guid) {
		write(GUID, guid);
	}

	public static void clearGUIDSuccessfulFetch() {
		if (dir != null) new File(dir, GUID).delete();
	}
}
