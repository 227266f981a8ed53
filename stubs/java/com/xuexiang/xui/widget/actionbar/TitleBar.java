// Stand-in for XUI's TitleBar (library not served by Maven Central): a horizontal bar with a back
// arrow on the left, a centred title and text actions on the right; inflatable from layouts.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {

    private final TextView mLeftText;
    private final TextView mCenterText;

    /**
     * Only the plain bar is built: its own XML attributes, such as a title or left text, are never
     * read, unlike XUI, which applies them from the layout.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        mLeftText = newText("\u2190");
        mCenterText = newText(null);
        mCenterText.setGravity(Gravity.CENTER);
        addView(mLeftText);
        addView(mCenterText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView newText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public TextView getCenterText() {
        return mCenterText;
    }

    public TitleBar setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }

    public TitleBar setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void addAction(Action action) {
        TextView view = newText(action.getText());
        view.setOnClickListener(action::performAction);
        addView(view);
    }

    public interface Action {
        String getText();

        void performAction(View view);
    }

    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
