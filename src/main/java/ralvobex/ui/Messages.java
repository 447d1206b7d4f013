package ralvobex.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user interface's texts, from the bundle ralvobex/ui/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ralvobex.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the text of the key, or the key between '!' when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
