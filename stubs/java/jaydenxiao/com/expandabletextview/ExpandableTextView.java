// Stand-in for the expandable text library (jaydenxiao.com.expandabletextview): a text that shows its first lines and a 全文/收起 toggle when it is longer.
package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text view and, below it, a toggle. Text longer than maxCollapsedLines (attribute read by name,
 * default 8) shows collapsed to that many lines with 全文 under it; a tap on the toggle expands it
 * (收起 collapses it again). Shorter text shows whole, without the toggle.
 */
public class ExpandableTextView extends LinearLayout {

    private final TextView mText;
    private final TextView mToggle;
    private int mMaxCollapsedLines = 8;
    private boolean mCollapsed = true;
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("maxCollapsedLines".equals(attrs.getAttributeName(i))) {
                    try {
                        mMaxCollapsedLines = Integer.decode(attrs.getAttributeValue(i));
                    } catch (NumberFormatException e) {
                        // keeps the default
                    }
                }
            }
        }
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(0xFF333333);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextColor(0xFF1E88E5);
        mToggle.setText("全文");
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                mToggle.setText(mCollapsed ? "全文" : "收起");
                mText.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mText.setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mToggle.setVisibility(GONE);
        mText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mText.getLineCount() <= mMaxCollapsedLines) return;
        if (mCollapsed) mText.setMaxLines(mMaxCollapsedLines);
        mToggle.setText(mCollapsed ? "全文" : "收起");
        mToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
