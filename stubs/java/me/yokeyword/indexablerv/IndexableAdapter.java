// Stand-in for the indexed list library (me.yokeyword.indexablerv): builds the title and content rows of an IndexableLayout and holds its data.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Title rows show an index letter; content rows show one entity. setDatas hands the data to the
 * IndexableLayout the adapter is set on, which sorts and groups it by the pinyin of
 * getFieldIndexBy() and then calls the IndexCallback with the sorted entities.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** Called once the data is sorted, with the entities in list order. */
    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    /** Taps on a content row: originalPosition in the list given to setDatas (-1 for header rows), currentPosition in the shown list. */
    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    List<T> mDatas = new ArrayList<>();
    IndexCallback<T> mCallback;
    OnItemContentClickListener<T> mContentClickListener;
    IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mCallback = callback;
        if (mLayout != null) mLayout.rebuild();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }
}
