/*
 * Wraps raw payload text. payload is the only field Gson serializes, because store is transient;
 * the ExperimentsDataStore is built from the payload on first access and reused afterwards.
 */
package com.yahoo.android.yconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A parsed payload; stored as JSON (gson) by the etag it came with. */
public final class ParserResult {
	final String payload;
	private transient ExperimentsDataStore store;

	ParserResult(String payload) {
		this.payload = payload;
	}

	ExperimentsDataStore store() {
		if (store == null) {
			try {
				// A null payload is treated as "{}", and unparsable text yields an empty store
				// instead of an exception, so a damaged cache reads as no values.
				store = new ExperimentsDataStore(new JSONObject(payload == null ? "{}" : payload));
			} catch (JSONException e) {
				store = new ExperimentsDataStore(new JSONObject());
			}
		}
		return store;
	}

	public HashMap<PropertyKey, Object> getPropertyValues() {
		return store().getExperimentsData();
	}

	public HashMap<String, String> getExperimentsMetaInfo() {
		return store().getExperimentsMetaInfo();
	}

	/** Times at which scheduled values change; payloads here carry none. */
	public List<Long> getCheckPoints() {
		return new ArrayList<>();
	}

	public String getLogString() {
		// Produces, for example, "2 properties, experiments {a=b}".
		return getPropertyValues().size() + " properties, experiments " + getExperimentsMetaInfo();
	}

	public boolean isEmpty() {
		// True only when there are neither property values nor experiments.
		return getPropertyValues().isEmpty() && getExperimentsMetaInfo().isEmpty();
	}
}
