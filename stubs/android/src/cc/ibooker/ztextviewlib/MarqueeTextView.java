package cc.ibooker.ztextviewlib;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Stand-in for ZTextView's MarqueeTextView (not served): a one-line text that scrolls sideways without
 * end, whether or not it has the focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /** The marquee runs only in a focused text view. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
