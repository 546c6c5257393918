package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's memory: named tables of JSON rows, each row with a numeric "id" as a
 * string, and the files it serves. Each area seeds what the app cannot create itself from its
 * file in the seed folder; the pictures that rows name are served from the files folder.
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Adds the rows of a seed file (tables by name) from the data folder. */
	public void load(String resource) throws Exception {
		InputStream in = Store.class.getResourceAsStream(resource);
		JSONObject seed = new JSONObject(new String(StubServer.readAll(in), "UTF-8"));
		in.close();
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++)
				insert(name, rows.getJSONObject(i));
		}
	}

	/** The rows of a table, in the order they were added; an empty table when there is none. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Adds a row, giving it the next id of its table unless it has one. */
	public synchronized JSONObject insert(String name, JSONObject row) throws Exception {
		int last = lastIds.containsKey(name) ? lastIds.get(name) : 0;
		if (row.has("id"))
			last = Math.max(last, row.getInt("id"));
		else
			row.put("id", String.valueOf(++last));
		lastIds.put(name, last);
		table(name).add(row);
		return row;
	}

	/** The first row of a table whose field holds the value, or null. */
	public synchronized JSONObject find(String name, String field, String value) {
		for (JSONObject row : table(name))
			if (value != null && value.equals(row.optString(field, null)))
				return row;
		return null;
	}

	/** The rows of a table whose field holds the value. */
	public synchronized List<JSONObject> where(String name, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(name))
			if (value != null && value.equals(row.optString(field, null)))
				found.add(row);
		return found;
	}

	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** A file stored by the app, else one shipped in the files folder, else null. */
	public synchronized byte[] file(String path) throws Exception {
		if (files.containsKey(path))
			return files.get(path);
		InputStream in = Store.class.getResourceAsStream("/files" + path);
		if (in == null)
			return null;
		try {
			return StubServer.readAll(in);
		} finally {
			in.close();
		}
	}

	/** An answer in the server's usual shape: errcode, errstr and, when given, result. */
	public static JSONObject answer(int errcode, String errstr, Object result) throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("errcode", errcode);
		answer.put("errstr", errstr);
		if (result != null)
			answer.put("result", result);
		return answer;
	}
}
