/*
 * Gson type token for reading JSON into a List of ArticleModel.
 */
package lorrator.android.wikiexplorer;

import lorrator.android.wikiexplorer.localdb.models.ArticleModel;

import java.util.List;

final class ArticleModelListType extends com.google.gson.reflect.TypeToken<List<ArticleModel>> {}
