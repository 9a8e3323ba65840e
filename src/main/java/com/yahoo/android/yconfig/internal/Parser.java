/*
 * parsePayload rejects a null payload with IOException and text that is not a JSON object with
 * JSONException. It then wraps the raw text in a ParserResult, which parses it again lazily.
 * parseExperimentsJson turns the payload's "experiments" object into Experiment entries.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Parses a config payload: {"experiments": {name: bucket}, "<domain>": {"<key>": value}}. */
public final class Parser {
	public ParserResult parsePayload(FeatureMetaTagProcessor processor, String payload, String userId) throws JSONException, IOException {
		if (payload == null) throw new IOException("No config payload");
		// Only validates the text; the parsed object is discarded.
		new JSONObject(payload);
		return new ParserResult(payload);
	}

	public List<Experiment> parseExperimentsJson(FeatureMetaTagProcessor processor, String payload, String userId) throws JSONException {
		List<Experiment> experiments = new ArrayList<>();
		// The order of the entries follows the HashMap, not the payload.
		for (Map.Entry<String, String> e : new ExperimentsDataStore(new JSONObject(payload)).getExperimentsMetaInfo().entrySet()) {
			experiments.add(new Experiment(e.getKey(), e.getValue()));
		}
		return experiments;
	}
}
