// Stand-in for the indexed list library (me.yokeyword.indexablerv): a RecyclerView list grouped under index letters, with an index bar that jumps to a letter and an overlay showing it.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The header sections come first, then the adapter's entities grouped by the first letter of the
 * pinyin of getFieldIndexBy() (A to Z, anything else under # at the end), each group under a
 * title row. Compare mode 0 sorts by that letter only, 1 by the whole pinyin, 2 keeps the given
 * order. The index bar on the right lists the sections; touching or tapping an entry scrolls to it
 * and shows the entry in the overlay.
 */
public class IndexableLayout extends FrameLayout {

    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;
    private static Object sTransliterator;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final LinearLayout mIndexBar;
    private final TextView mOverlay;
    private final List<Row> mRows = new ArrayList<>();
    private final Map<Row, String> mIndexOfTitle = new HashMap<>();
    private final List<SimpleHeaderAdapter<?>> mHeaders = new ArrayList<>();
    private final RowAdapter mRowAdapter = new RowAdapter();
    private IndexableAdapter<?> mAdapter;
    private int mCompareMode = MODE_FAST;

    private static final class Row {
        final int type;
        final String title;
        final IndexableEntity entity;
        final int originalPosition;

        Row(int type, String title, IndexableEntity entity, int originalPosition) {
            this.type = type;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The list here has no pinned section title, while the library keeps the current title row
        // stuck to the top while scrolling.
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRowAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndexBar = new LinearLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (getChildCount() == 0) return false;
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mOverlay.setVisibility(GONE);
                    return true;
                }
                int i = (int) (ev.getY() / (getHeight() / (float) getChildCount()));
                jumpTo(((TextView) getChildAt(Math.max(0, Math.min(i, getChildCount() - 1)))).getText().toString());
                return true;
            }
        };
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        mIndexBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mIndexBar, barParams);

        mOverlay = new TextView(context);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mOverlay.setVisibility(GONE);
        int size = (int) (70 * density);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
        setOverlayStyle_MaterialDesign(0xFF3F51B5);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (mAdapter != null) mAdapter.mLayout = null;
        mAdapter = adapter;
        adapter.mLayout = this;
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> adapter) {
        adapter.mLayout = this;
        mHeaders.add(adapter);
        rebuild();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    /** The overlay as a round bubble in the given colour. */
    public void setOverlayStyle_MaterialDesign(int color) {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(color);
        mOverlay.setBackground(bubble);
    }

    /** Scrolls the list to the section of the given index entry and shows the entry in the overlay. */
    public void jumpTo(String index) {
        for (int i = 0; i < mRows.size(); i++) {
            Row row = mRows.get(i);
            if (row.type == TYPE_TITLE && index.equals(mIndexOfTitle.get(row))) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        mOverlay.setText(index);
        mOverlay.setVisibility(VISIBLE);
    }

    /** Sorts the adapter's data, lays out the rows and the index bar, then calls the adapter's IndexCallback. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        // Sorting and grouping run on the calling thread here, whereas the library sorts on a
        // background executor and delivers the IndexCallback afterwards on the main thread.
        mRows.clear();
        mIndexOfTitle.clear();
        List<String> indexes = new ArrayList<>();
        for (SimpleHeaderAdapter<?> header : mHeaders) {
            if (header.mDatas == null || header.mDatas.isEmpty()) continue;
            Row title = new Row(TYPE_TITLE, header.mIndexTitle, null, -1);
            mRows.add(title);
            mIndexOfTitle.put(title, header.mIndex);
            indexes.add(header.mIndex);
            for (IndexableEntity entity : header.mDatas) mRows.add(new Row(TYPE_CONTENT, null, entity, -1));
        }
        if (mAdapter != null) {
            final List<IndexableEntity> datas = (List<IndexableEntity>) (List) mAdapter.mDatas;
            final List<String> letters = new ArrayList<>();
            final List<String> pinyins = new ArrayList<>();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                String pinyin = pinyin(datas.get(i).getFieldIndexBy());
                datas.get(i).setFieldPinyinIndexBy(pinyin);
                pinyins.add(pinyin);
                char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
                letters.add(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
                order.add(i);
            }
            if (mCompareMode != MODE_NONE) {
                Collections.sort(order, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        int byLetter = letterKey(letters.get(a)).compareTo(letterKey(letters.get(b)));
                        if (byLetter != 0 || mCompareMode != MODE_ALL_LETTERS) return byLetter;
                        return pinyins.get(a).compareToIgnoreCase(pinyins.get(b));
                    }
                });
            }
            String last = null;
            List sorted = new ArrayList();
            for (int i : order) {
                if (!letters.get(i).equals(last)) {
                    last = letters.get(i);
                    Row title = new Row(TYPE_TITLE, last, null, -1);
                    mRows.add(title);
                    mIndexOfTitle.put(title, last);
                    if (!indexes.contains(last)) indexes.add(last);
                }
                mRows.add(new Row(TYPE_CONTENT, null, datas.get(i), i));
                sorted.add(datas.get(i));
            }
            IndexableAdapter.IndexCallback callback = mAdapter.mCallback;
            mAdapter.mCallback = null;
            if (callback != null) callback.onFinished(sorted);
        }
        buildIndexBar(indexes);
        mRowAdapter.notifyDataSetChanged();
    }

    private static String letterKey(String letter) {
        return "#".equals(letter) ? "\uffff" : letter;
    }

    private void buildIndexBar(List<String> indexes) {
        mIndexBar.removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (final String index : indexes) {
            TextView entry = new TextView(getContext());
            entry.setText(index);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            entry.setTextColor(Color.DKGRAY);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(pad, 0, pad, 0);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpTo(index);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOverlay.setVisibility(GONE);
                        }
                    }, 500);
                }
            });
            mIndexBar.addView(entry);
        }
    }

    /** The pinyin of the text (Chinese characters through ICU's Han-Latin, lower case, no spaces). */
    static String pinyin(String text) {
        // Only ICU's transliterator is used here, so without it Chinese text keeps its characters
        // and falls under #, while the library turns Chinese into pinyin through its bundled
        // converter on every Android version.
        if (text == null) return "";
        try {
            if (sTransliterator == null) {
                sTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            text = ((android.icu.text.Transliterator) sTransliterator).transliterate(text);
        } catch (Throwable noIcuTransliterator) {
            // before Android 10 the text stays as it is
        }
        return text.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mAdapter == null ? 0 : mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return mAdapter.onCreateTitleViewHolder(parent);
            final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = mAdapter.mContentClickListener;
                    if (position == RecyclerView.NO_POSITION || listener == null) return;
                    Row row = mRows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                }
            });
            return holder;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) mAdapter.onBindTitleViewHolder(holder, row.title);
            else ((IndexableAdapter) mAdapter).onBindContentViewHolder(holder, row.entity);
        }
    }
}
