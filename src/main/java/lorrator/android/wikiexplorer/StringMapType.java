/*
 * Gson type token for reading JSON into a HashMap of String to String.
 */
package lorrator.android.wikiexplorer;

import java.util.HashMap;

final class StringMapType extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {}
