// Stands in for the app's backend: one in-memory table, rows are JSON objects seeded from seed/NAME.json.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** Values compare as strings, so "1" finds 1. Every method holds Db.LOCK. */
public final class Table {
	public final String name;
	private final List<JSONObject> rows;

	Table(String name, List<JSONObject> rows) {
		this.name = name;
		this.rows = rows;
	}

	/** A copy of the row list; the rows themselves are live. */
	public List<JSONObject> all() {
		synchronized (Db.LOCK) {
			return new ArrayList<>(rows);
		}
	}

	public List<JSONObject> where(Predicate<JSONObject> test) {
		synchronized (Db.LOCK) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject row : rows) {
				if (test.test(row)) {
					out.add(row);
				}
			}
			return out;
		}
	}

	public List<JSONObject> where(String key, Object value) {
		return where(row -> Db.eq(row.get(key), value));
	}

	public JSONObject find(String key, Object value) {
		List<JSONObject> found = where(key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject first() {
		synchronized (Db.LOCK) {
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	public int count(Predicate<JSONObject> test) {
		return where(test).size();
	}

	public int size() {
		synchronized (Db.LOCK) {
			return rows.size();
		}
	}

	public JSONObject insert(JSONObject row) {
		synchronized (Db.LOCK) {
			rows.add(row);
			return row;
		}
	}

	public int remove(Predicate<JSONObject> test) {
		synchronized (Db.LOCK) {
			int n = 0;
			for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
				if (test.test(it.next())) {
					it.remove();
					n++;
				}
			}
			return n;
		}
	}

	public int remove(String key, Object value) {
		return remove(row -> Db.eq(row.get(key), value));
	}

	/** One more than the largest numeric value under key (ids are strings). */
	public String nextId(String key) {
		synchronized (Db.LOCK) {
			long max = 0;
			for (JSONObject row : rows) {
				try {
					max = Math.max(max, Long.parseLong(row.getString(key)));
				} catch (RuntimeException e) {
					// not a number
				}
			}
			return String.valueOf(max + 1);
		}
	}
}
