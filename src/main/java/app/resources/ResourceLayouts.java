/*
 * Gives the recent search item layout resource a symbolic name for other code.
 */
package app.resources;

import app.R;

/*
 * Symbolic constants of layout resources.
 */

public final class ResourceLayouts {

    public static int DHP_RECENT_SEARCH_ITEM_LAYOUT = R.layout.dhp_recent_search_item;

}
