/*
 * Exposes a result code, and withResult yields a ResultData from a code and an Intent.
 */
package unnamed;

import android.content.Intent;

public interface ResultData {
	int getResultCode();
	ResultData withResult(int resultCode, Intent data);
}
