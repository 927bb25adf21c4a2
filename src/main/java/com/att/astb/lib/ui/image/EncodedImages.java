package com.att.astb.lib.ui.image;

/**
 * Placeholder art for the sign-in screens: base64 of small PNGs, decoded by ImageDecoder.
 */
public class EncodedImages {

	/** Banner logo: a blue disc, 48x48. */
	public static String getLogoImage() {

		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAApUlEQVR42u3aMRKAMAhEURpv7LG8\no3Y2jg4akGWzmbH/rzMQs8CzrNvu+QzpeKOhMKPRpZis+HREdngq5O/4UERVfAiiOn4IgRL/CYEW\n/wqBGu9GtAagxz8iusTfIgSoBHSLvyAEqAR0jT8RAggggAACCNAaoH8hASa9E+hKqcnErLMh/tFi\n++EuxXidYsFBsWKiWPJRrFkpFt00Tw0oHnsgPbc5AHMnFpLn8f68AAAAAElFTkSuQmCC\n";
	}

	/** Header image: an orange bar, 144x48. */
	public static String getHeaderImage() {

		return "iVBORw0KGgoAAAANSUhEUgAAAJAAAAAwCAYAAAD+WvNWAAAAcElEQVR42u3SMREAAAjEsHeMdCSA\nAwbmDDHQa7oy8BURMBAGwkAYCAyEgTAQBgIDYSAMhIHAQBgIA2EgMBAGwkAYCAOBgTAQBsJAYCAM\nhIEwEBgIA2EgDAQGwkAYCANhIDAQBsJAGAgMhIEwEAaCywJxbdKyX7KvXQAAAABJRU5ErkJggg==\n";
	}

	/** Checked box, the same image as getEncodedPng2. */
	public static String getCheckedImage() {

		return getEncodedPng2();
	}

	/** Unchecked box, the same image as getEncodedPng3. */
	public static String getUncheckedImage() {

		return getEncodedPng3();
	}

	/** Checked box: a filled blue square, 48x48. */
	public static String getEncodedPng2() {

		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAQ0lEQVR42u3PIQ0AAAgAMAyNiUVH\nqIBlu3iAR1bPZyEgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgcLXGVEUeAbubdgAA\nAABJRU5ErkJggg==\n";
	}

	/** Unchecked box: a white square with a grey border, 48x48. */
	public static String getEncodedPng3() {

		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAASUlEQVR42u3ZwQ0AMAgDMcbP1mUJ\nHlQ40g3gdyrJ+7kCABgGbB8AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAwCzAUw9wDNBEzwgh\nojjCtwAAAABJRU5ErkJggg==\n";
	}

	/** Hint and error icon: a grey disc, 24x24. */
	public static String getEncodedPng5() {

		return "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAVElEQVR42mNgIAKkpaX9x4YZKAG4\nDKWKZaQaTpIl5BpOlCWUGo7XEmoZjtUSahuOYcnQtoBWhsMtGbVgBFgwmtEGrDyif3FNlwqHLlUm\nXSp9ajZbAGH51e7vOtQRAAAAAElFTkSuQmCC\n";
	}

	/** Focused hint icon: a light blue disc, 24x24. */
	public static String getEncodedPng6() {

		return "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAU0lEQVR42mNgIAbMv/0fK6YI4DKU\nKpaRajhJlpBrOFGWUGo4XkuoZThWS6htOIYlQ9sCWhkOt2TUghFgwWhGG7DyiP7FNV0qHLpUmXSp\n9KnYbAEAKz1T/fB+nXYAAAAASUVORK5CYII=\n";
	}

	/** Focused hint icon of the native sign-in page: a dark blue disc, 24x24. */
	public static String getEncodedPng42() {

		return "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAVElEQVR42mNgIAIwB5T9x4YZKAG4\nDKWKZaQaTpIl5BpOlCWUGo7XEmoZjtUSahuOYcnQtoBWhsMtGbVgBFgwmtEGrDyif3FNlwqHLlUm\nXSp9ajZbAI7OHi5SEpcoAAAAAElFTkSuQmCC\n";
	}
}
