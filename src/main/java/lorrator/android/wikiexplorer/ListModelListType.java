/*
 * Gson type token for reading JSON into a List of ListModel.
 */
package lorrator.android.wikiexplorer;

import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.util.List;

final class ListModelListType extends com.google.gson.reflect.TypeToken<List<ListModel>> {}
