/*
 * Input filter for the address field that rejects any edit that would leave text that is not a
 * partial dotted IPv4 address, or that contains a part above 255.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.text.InputFilter;
import android.text.Spanned;

final class IpAddressInputFilter implements InputFilter {
	private SocketActivity activity;

	IpAddressInputFilter(SocketActivity a) {
		activity = a;
	}

	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Deletions (an empty source range) are always accepted without checks.
		if (end > start) {
			String destText = dest.toString();
			// Builds the full text as it would look after this edit.
			String resultingTxt = destText.substring(0, dstart)
					+ source.subSequence(start, end)
					+ destText.substring(dend);
			// Allows one to four groups of 1–3 digits, and a trailing dot; for example, "192.168."
			// matches but "1..2" does not.
			if (!resultingTxt
					.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
				// Returning an empty string drops the inserted characters.
				return "";
			} else {
				// split drops trailing empty strings, so "192." gives ["192"] and Integer.valueOf
				// never receives an empty part.
				String[] splits = resultingTxt.split("\\.");
				for (int i = 0; i < splits.length; i++) {
					// For example, "10.256" is rejected at its second part.
					if (Integer.valueOf(splits[i]) > 255) {
						return "";
					}
				}
			}
		}
		// null accepts the source text unchanged.
		return null;
	}
	
}
