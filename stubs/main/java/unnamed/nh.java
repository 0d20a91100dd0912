package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's event hit builder (Google Analytics v4
 * "HitBuilders.EventBuilder"): category, action, label and value of one event.
 */
public class nh {
	private final Map<String, String> hit = new HashMap<String, String>();

	public nh() {
		hit.put("type", "event");
	}

	public nh a(String category) {
		hit.put("category", category);
		return this;
	}

	public nh b(String action) {
		hit.put("action", action);
		return this;
	}

	public nh c(String label) {
		hit.put("label", label);
		return this;
	}

	public nh a(long value) {
		hit.put("value", String.valueOf(value));
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
