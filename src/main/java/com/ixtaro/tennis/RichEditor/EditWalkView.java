package com.ixtaro.tennis.RichEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Rich-text editor of the publish and edit screens: styled text with inline images and links,
 * read and written as HTML.
 * <p>
 * Bold, underline, font size and text colour apply to the selected text when there is a
 * selection, and to the text typed next otherwise. Moving the cursor takes over the styles of
 * the character before it (or of the first selected one).
 */
public class EditWalkView extends EditText {

    public enum Type {
        BOLD,
        UNDERLINE
    }

    public interface OnTextChangeListener {
        /** @param text the editor's HTML */
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        /** @param text the names of types joined by commas, e.g. "BOLD,UNDERLINE" */
        void onStateChangeListener(String text, List<Type> types);
    }

    private static final int KIND_BOLD = 0;
    private static final int KIND_UNDERLINE = 1;
    private static final int KIND_SIZE = 2;
    private static final int KIND_COLOR = 3;

    /** Pixel (dip) sizes of the HTML font sizes 1 to 7. Size 4 is the view's own text size. */
    private static final int[] FONT_SIZES = {10, 13, 16, 18, 24, 32, 48};
    private static final int DEFAULT_FONT_SIZE = 4;
    private static final int UNDO_STEPS = 20;

    private OnTextChangeListener mTextChangeListener;
    private OnDecorationStateListener mDecorationStateListener;

    private boolean mBold;
    private boolean mUnderline;
    private int mFontSize = DEFAULT_FONT_SIZE;
    /** null: the view's own text colour. */
    private Integer mTextColor;

    private final LinkedList<CharSequence> mHistory = new LinkedList<>();
    /** Set while the editor replaces its whole text (setHtml, undo). */
    private boolean mRestoring;
    /** TextView calls onSelectionChanged from its constructor, before these fields exist. */
    private boolean mReady;
    /** Range of the text inserted by the current change. */
    private int mChangeStart;
    private int mChangeEnd;

    private final Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            loadImage(source);
            return placeholder();
        }
    };

    public EditWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mRestoring) {
                    pushHistory();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mChangeStart = start;
                mChangeEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mRestoring && mChangeEnd > mChangeStart) {
                    for (int kind = KIND_BOLD; kind <= KIND_COLOR; kind++) {
                        applyKind(s, mChangeStart, mChangeEnd, kind);
                    }
                }
                notifyTextChange();
            }
        });
        mReady = true;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        mDecorationStateListener = listener;
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    /**
     * @return the text as HTML, or null while the editor is empty
     */
    public String getHtml() {
        if (length() == 0) {
            return null;
        }
        return Html.toHtml(getText());
    }

    public void setHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, mImageGetter, null));
        // fromHtml ends each paragraph with line breaks; without dropping the last ones a text
        // that is saved and restored would grow by them every time.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        mRestoring = true;
        setText(text);
        mRestoring = false;
        mHistory.clear();
        setSelection(length());
    }

    public void setBold() {
        mBold = !mBold;
        applyToSelection(KIND_BOLD);
        notifyDecoration();
    }

    public void setUnderline() {
        mUnderline = !mUnderline;
        applyToSelection(KIND_UNDERLINE);
        notifyDecoration();
    }

    /**
     * @param size HTML font size, 1 (smallest) to 7
     */
    public void setFontSize(int size) {
        mFontSize = size;
        applyToSelection(KIND_SIZE);
    }

    /**
     * Colours the selected or the next typed text, not the whole view.
     */
    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        applyToSelection(KIND_COLOR);
    }

    public void insertImage(String url, String alt) {
        SpannableString image = new SpannableString("\uFFFC");
        image.setSpan(new ImageSpan(placeholder(), url), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        replaceSelection(image);
        loadImage(url);
    }

    public void insertLink(String href, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SpannableString link = new SpannableString(title);
        link.setSpan(new URLSpan(href), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        replaceSelection(link);
    }

    /**
     * Goes back to the text before the last change (up to UNDO_STEPS changes).
     */
    public void undo() {
        if (mHistory.isEmpty()) {
            return;
        }
        mRestoring = true;
        setText(mHistory.pop());
        mRestoring = false;
        setSelection(length());
    }

    public void clearFocusEditor() {
        clearFocus();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!mReady) {
            return;
        }
        int at = Math.min(selStart, selEnd) < Math.max(selStart, selEnd) ? Math.min(selStart, selEnd) : selStart - 1;
        Editable text = getText();
        if (at < 0 || at >= text.length()) {
            return;
        }
        mBold = false;
        mUnderline = false;
        mFontSize = DEFAULT_FONT_SIZE;
        mTextColor = null;
        for (Object span : text.getSpans(at, at + 1, Object.class)) {
            if (isKind(span, KIND_BOLD)) {
                mBold = true;
            } else if (isKind(span, KIND_UNDERLINE)) {
                mUnderline = true;
            } else if (isKind(span, KIND_SIZE)) {
                int size = ((AbsoluteSizeSpan) span).getSize();
                for (int i = 0; i < FONT_SIZES.length; i++) {
                    if (FONT_SIZES[i] == size) {
                        mFontSize = i + 1;
                    }
                }
            } else if (isKind(span, KIND_COLOR)) {
                mTextColor = ((ForegroundColorSpan) span).getForegroundColor();
            }
        }
        notifyDecoration();
    }

    private void replaceSelection(CharSequence inserted) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0) {
            start = end = length();
        }
        getText().replace(start, end, inserted);
    }

    private void applyToSelection(int kind) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start >= 0 && start < end) {
            pushHistory();
            applyKind(getText(), start, end, kind);
            notifyTextChange();
        }
    }

    /**
     * Gives [start, end) the current setting of one kind of style: the spans of that kind are cut
     * out of the range, and a new span, joined with equal ones touching it, is laid over it.
     */
    private void applyKind(Editable text, int start, int end, int kind) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!isKind(span, kind)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(copy(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(copy(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Object style = newSpan(kind);
        if (style == null) {
            return;
        }
        int from = start;
        int to = end;
        for (Object span : text.getSpans(start, start, Object.class)) {
            if (isKind(span, kind) && sameValue(span, style) && text.getSpanEnd(span) == start) {
                from = text.getSpanStart(span);
                text.removeSpan(span);
            }
        }
        for (Object span : text.getSpans(end, end, Object.class)) {
            if (isKind(span, kind) && sameValue(span, style) && text.getSpanStart(span) == end) {
                to = text.getSpanEnd(span);
                text.removeSpan(span);
            }
        }
        text.setSpan(style, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static boolean isKind(Object span, int kind) {
        switch (kind) {
            case KIND_BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case KIND_UNDERLINE:
                return span instanceof UnderlineSpan;
            case KIND_SIZE:
                return span instanceof AbsoluteSizeSpan;
            default:
                return span instanceof ForegroundColorSpan;
        }
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof AbsoluteSizeSpan) {
            return ((AbsoluteSizeSpan) a).getSize() == ((AbsoluteSizeSpan) b).getSize();
        }
        if (a instanceof ForegroundColorSpan) {
            return ((ForegroundColorSpan) a).getForegroundColor() == ((ForegroundColorSpan) b).getForegroundColor();
        }
        return true;
    }

    private static Object copy(Object span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        }
        if (span instanceof UnderlineSpan) {
            return new UnderlineSpan();
        }
        if (span instanceof AbsoluteSizeSpan) {
            AbsoluteSizeSpan size = (AbsoluteSizeSpan) span;
            return new AbsoluteSizeSpan(size.getSize(), size.getDip());
        }
        return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
    }

    /** The span of the current setting of a kind, or null when that setting is plain text. */
    private Object newSpan(int kind) {
        switch (kind) {
            case KIND_BOLD:
                return mBold ? new StyleSpan(Typeface.BOLD) : null;
            case KIND_UNDERLINE:
                return mUnderline ? new UnderlineSpan() : null;
            case KIND_SIZE:
                return mFontSize == DEFAULT_FONT_SIZE ? null : new AbsoluteSizeSpan(FONT_SIZES[mFontSize - 1], true);
            default:
                return mTextColor == null ? null : new ForegroundColorSpan(mTextColor);
        }
    }

    private void pushHistory() {
        mHistory.push(new SpannableStringBuilder(getText()));
        if (mHistory.size() > UNDO_STEPS) {
            mHistory.removeLast();
        }
    }

    private void notifyTextChange() {
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(getHtml());
        }
    }

    private void notifyDecoration() {
        if (mDecorationStateListener == null) {
            return;
        }
        List<Type> types = new ArrayList<>();
        if (mBold) {
            types.add(Type.BOLD);
        }
        if (mUnderline) {
            types.add(Type.UNDERLINE);
        }
        mDecorationStateListener.onStateChangeListener(TextUtils.join(",", types), types);
    }

    private int imageWidth() {
        int width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels / 2;
    }

    /** Grey box an image shows as until it is loaded. */
    private Drawable placeholder() {
        Drawable drawable = new ColorDrawable(0xFFE0E0E0);
        drawable.setBounds(0, 0, imageWidth(), imageWidth() / 2);
        return drawable;
    }

    /** Loads the image at url and shows it, at the editor's width, in every image span of url. */
    private void loadImage(String url) {
        ImageLoaderFactory.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                int width = imageWidth();
                drawable.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
                Editable text = getText();
                for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                    if (imageUri.equals(span.getSource())) {
                        int start = text.getSpanStart(span);
                        int end = text.getSpanEnd(span);
                        text.removeSpan(span);
                        text.setSpan(new ImageSpan(drawable, imageUri), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }
}
