// Stand-in for the indexed list library (me.yokeyword.indexablerv): a header section (own index, title and entities) shown above the indexed rows.
package me.yokeyword.indexablerv;

import java.util.List;

/**
 * A section before the letters: index is its entry in the index bar, indexTitle its title row,
 * datas its entities, all shown with the rows of the given IndexableAdapter (taps on them reach
 * that adapter's OnItemContentClickListener with originalPosition -1).
 */
public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final IndexableAdapter<T> mAdapter;
    final String mIndex;
    final String mIndexTitle;
    final List<T> mDatas;
    IndexableLayout mLayout;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        mAdapter = adapter;
        mIndex = index;
        mIndexTitle = indexTitle;
        mDatas = datas;
    }

    /** Shows the section's entities again after its list changed. */
    public void notifyDataSetChanged() {
        if (mLayout != null) mLayout.rebuild();
    }
}
