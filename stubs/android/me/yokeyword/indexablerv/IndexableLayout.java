// Small stand-in for indexablerv 1.3.0 (me.yokeyword.indexablerv), which no registry here serves.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A RecyclerView listing the header adapters' rows, then the IndexableAdapter's entities grouped
 * under title rows by initial letter (A-Z, then "#" for the rest), with a letter bar on the right
 * that scrolls to a group. The letter comes from the entity's index field: Latin text as it is, a
 * "#pinyin#" prefix if given, otherwise (API 29+) the platform's Han-Latin transliteration.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0, MODE_ALL_LETTERS = 1, MODE_NONE = 2;
    private static final int TYPE_TITLE = Integer.MAX_VALUE, TYPE_CONTENT = Integer.MAX_VALUE - 1;
    private static final Pattern POLYPHONE = Pattern.compile("^#([a-zA-Z]+)#(.+)$", Pattern.DOTALL);
    private static Transliterator hanLatin;

    private final RecyclerView recycler;
    private final TextView overlay;
    private final IndexBar bar;
    private boolean centerOverlay;
    private int compareMode = MODE_FAST;
    private IndexableAdapter adapter;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final List<String> indexes = new ArrayList<>();
    private final List<Integer> indexRows = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // Title rows here scroll away with their groups; indexablerv also keeps the current
        // group's title pinned at the top while the list scrolls.
        recycler.setAdapter(new RowAdapter());
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new IndexBar(context);
        addView(bar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    /** While the letter bar is touched, the letter shows large in the middle. */
    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    /** MODE_FAST: by initial letter only (data order inside a group); MODE_ALL_LETTERS: by the whole reading; MODE_NONE: as MODE_FAST. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headers.add(headerAdapter);
        rebuild();
    }

    void rebuild() {
        rows.clear();
        indexes.clear();
        indexRows.clear();
        for (IndexableHeaderAdapter h : headers) {
            addIndex(h.index);
            if (h.indexTitle != null) rows.add(new Row(TYPE_TITLE, h.indexTitle, null, -1, -1, null));
            if (h.datas != null) for (Object d : h.datas) rows.add(new Row(h.getItemViewType(), null, d, -1, -1, h));
        }
        if (adapter != null && adapter.datas != null) {
            List<Row> entries = new ArrayList<>();
            for (int i = 0; i < adapter.datas.size(); i++) {
                IndexableEntity entity = (IndexableEntity) adapter.datas.get(i);
                String field = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy();
                Matcher m = POLYPHONE.matcher(field);
                String pinyin;
                if (m.matches()) {
                    pinyin = m.group(1);
                    entity.setFieldIndexBy(m.group(2));
                } else {
                    pinyin = toPinyin(field).trim();
                }
                entity.setFieldPinyinIndexBy(pinyin);
                char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
                entries.add(new Row(TYPE_CONTENT, c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#", entity, i, pinyin));
            }
            Collections.sort(entries, (a, b) -> { // stable: equal keys keep the data order
                int c = Boolean.compare(a.title.equals("#"), b.title.equals("#"));
                if (c == 0) c = a.title.compareTo(b.title);
                return c == 0 && compareMode == MODE_ALL_LETTERS ? a.pinyin.compareToIgnoreCase(b.pinyin) : c;
            });
            String last = null;
            for (int i = 0; i < entries.size(); i++) {
                Row entry = entries.get(i);
                if (!entry.title.equals(last)) {
                    last = entry.title;
                    addIndex(last);
                    rows.add(new Row(TYPE_TITLE, last, null, -1, -1, null));
                }
                entry.current = i;
                rows.add(entry);
            }
        }
        recycler.getAdapter().notifyDataSetChanged();
        bar.invalidate();
    }

    private void addIndex(String index) {
        indexes.add(index);
        indexRows.add(rows.size());
    }

    private static String toPinyin(String text) {
        // Below API 29, or when the transliterator throws, Han text comes back as it is, so its
        // first character is not A-Z and the entity files under "#"; indexablerv turns Chinese
        // into pinyin on every API level.
        if (text.isEmpty() || text.charAt(0) < 0x80 || Build.VERSION.SDK_INT < 29) return text;
        try {
            if (hanLatin == null) hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            return hanLatin.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static class Row {
        final int type, original;
        final String title;
        final Object data;
        final IndexableHeaderAdapter header;
        String pinyin;
        int current;

        Row(int type, String title, Object data, int original, int current, IndexableHeaderAdapter header) {
            this.type = type;
            this.title = title;
            this.data = data;
            this.original = original;
            this.current = current;
            this.header = header;
        }

        Row(int type, String letter, Object data, int original, String pinyin) {
            this(type, letter, data, original, -1, null);
            this.pinyin = pinyin;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || adapter.contentClickListener == null) return;
                    Row row = rows.get(position);
                    adapter.contentClickListener.onItemClick(v, row.original, row.current, row.data);
                });
                return holder;
            }
            for (IndexableHeaderAdapter h : headers)
                if (h.getItemViewType() == viewType) return h.onCreateContentViewHolder(parent);
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.type == TYPE_TITLE) adapter.onBindTitleViewHolder(holder, row.title);
            else if (row.type == TYPE_CONTENT) adapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            else row.header.onBindContentViewHolder(holder, row.data);
        }
    }

    /** The letter bar: touching a letter scrolls its group to the top. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        private float cell() {
            return indexes.isEmpty() ? 0 : Math.min(getHeight() / (float) indexes.size(), dp(18));
        }

        private float top() {
            return (getHeight() - cell() * indexes.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cell(), top = top();
            for (int i = 0; i < indexes.size(); i++)
                canvas.drawText(indexes.get(i), getWidth() / 2f, top + cell * i + (cell + paint.getTextSize()) / 2 - paint.descent() / 2, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) return false;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                overlay.setVisibility(GONE);
                return true;
            }
            int i = Math.max(0, Math.min(indexes.size() - 1, (int) ((event.getY() - top()) / cell())));
            RecyclerView.LayoutManager lm = recycler.getLayoutManager();
            if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(indexRows.get(i), 0);
            else recycler.scrollToPosition(indexRows.get(i));
            if (centerOverlay) {
                overlay.setText(indexes.get(i));
                overlay.setVisibility(VISIBLE);
            }
            return true;
        }
    }
}
